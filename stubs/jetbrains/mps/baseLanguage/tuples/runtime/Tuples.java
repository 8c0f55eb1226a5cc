package jetbrains.mps.baseLanguage.tuples.runtime;

/**
 * Stand-in for the maker's tuples runtime: a pair.
 */
public class Tuples {

  public static class _2<T0, T1> {
    private final T0 my0;
    private final T1 my1;

    _2(T0 first, T1 second) {
      my0 = first;
      my1 = second;
    }

    public T0 _0() {
      return my0;
    }

    public T1 _1() {
      return my1;
    }
  }
}
