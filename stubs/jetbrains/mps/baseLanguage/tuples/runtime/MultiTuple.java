package jetbrains.mps.baseLanguage.tuples.runtime;

/**
 * Stand-in for the maker's tuples runtime: makes a pair.
 */
public class MultiTuple {

  public static <T0, T1> Tuples._2<T0, T1> from(T0 first, T1 second) {
    return new Tuples._2<T0, T1>(first, second);
  }
}
