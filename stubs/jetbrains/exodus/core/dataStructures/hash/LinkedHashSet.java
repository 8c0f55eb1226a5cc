package jetbrains.exodus.core.dataStructures.hash;

/**
 * Stand-in for the maker's hash set: an insertion-ordered set.
 */
public class LinkedHashSet<E> extends java.util.LinkedHashSet<E> {
}
