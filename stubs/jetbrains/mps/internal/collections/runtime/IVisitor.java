package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the maker's collections runtime: called once per element.
 */
public interface IVisitor<T> {
  void visit(T element);
}
