package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for the maker's collections runtime: a live view of the list passed in.
 */
public class ListSequence<T> extends AbstractList<T> {
  private final List<T> myList;

  protected ListSequence(List<T> list) {
    myList = list;
  }

  public static <T> ListSequence<T> fromList(List<T> list) {
    return new ListSequence<T>(list);
  }

  public T addElement(T element) {
    myList.add(element);
    return element;
  }

  public T get(int index) {
    return myList.get(index);
  }

  public int size() {
    return myList.size();
  }

  public void add(int index, T element) {
    myList.add(index, element);
  }
}
