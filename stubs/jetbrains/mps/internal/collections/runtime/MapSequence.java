package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's collections runtime: a live view of the map passed in; a view of null
 * maps every key to null.
 */
public class MapSequence<K, V> extends AbstractMap<K, V> {
  private final Map<K, V> myMap;

  protected MapSequence(Map<K, V> map) {
    myMap = map;
  }

  public static <K, V> MapSequence<K, V> fromMap(Map<K, V> map) {
    return new MapSequence<K, V>(map);
  }

  public V get(Object key) {
    return myMap == null ? null : myMap.get(key);
  }

  public V put(K key, V value) {
    return myMap.put(key, value);
  }

  public Set<Map.Entry<K, V>> entrySet() {
    return myMap.entrySet();
  }
}
