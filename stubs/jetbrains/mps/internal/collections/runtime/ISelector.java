package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the maker's collections runtime: maps one element to another.
 */
public interface ISelector<T, U> {
  U select(T element);
}
