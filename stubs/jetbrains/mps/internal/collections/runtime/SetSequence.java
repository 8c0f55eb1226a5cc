package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for the maker's collections runtime: a live view of the set passed in.
 */
public class SetSequence<T> extends AbstractSet<T> {
  private final Set<T> mySet;

  protected SetSequence(Set<T> set) {
    mySet = set;
  }

  public static <T> SetSequence<T> fromSet(Set<T> set) {
    return new SetSequence<T>(set);
  }

  public T addElement(T element) {
    mySet.add(element);
    return element;
  }

  public SetSequence<T> addSequence(Iterable<? extends T> elements) {
    for (T element : elements) {
      mySet.add(element);
    }
    return this;
  }

  public boolean contains(Object element) {
    return mySet.contains(element);
  }

  public boolean add(T element) {
    return mySet.add(element);
  }

  public Iterator<T> iterator() {
    return mySet.iterator();
  }

  public int size() {
    return mySet.size();
  }
}
