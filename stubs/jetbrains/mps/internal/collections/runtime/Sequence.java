package jetbrains.mps.internal.collections.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the maker's collections runtime: a sequence over any iterable.
 */
public class Sequence<T> implements Iterable<T> {
  private final Iterable<T> myIterable;

  protected Sequence(Iterable<T> iterable) {
    myIterable = iterable;
  }

  public static <T> Sequence<T> fromIterable(Iterable<T> iterable) {
    return new Sequence<T>(iterable);
  }

  public static <T> Sequence<T> singleton(T element) {
    return fromIterable(Collections.singletonList(element));
  }

  public Iterator<T> iterator() {
    return myIterable.iterator();
  }

  public int count() {
    int count = 0;
    for (T ignored : myIterable) {
      count++;
    }
    return count;
  }

  public boolean isEmpty() {
    return !myIterable.iterator().hasNext();
  }

  public <U> Sequence<U> select(ISelector<T, U> selector) {
    List<U> selected = new ArrayList<U>();
    for (T element : myIterable) {
      selected.add(selector.select(element));
    }
    return fromIterable(selected);
  }

  public void visitAll(IVisitor<T> visitor) {
    for (T element : myIterable) {
      visitor.visit(element);
    }
  }
}
