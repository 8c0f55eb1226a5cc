/*
 * Tracks, for one page render, which dependency names have already been emitted. Duplicates are
 * ignored, and first-insertion order is kept.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import java.util.Collection;
import java.util.Set;

import jetbrains.exodus.core.dataStructures.hash.LinkedHashSet;

public class DependencyCollection {

  /**
   * {@link LinkedHashSet} preserves insertion order
   */
  private Set<String> loadedDependencies = new LinkedHashSet<String>();

  public void addNewDependencies(Iterable<String> dependencies) {

    // Collections are added in one addAll call. Any other Iterable is copied element by element.
    if (dependencies instanceof Collection)
      loadedDependencies.addAll((Collection<String>)dependencies);
    else {
      for (String dep : dependencies) {
        loadedDependencies.add(dep);
      }
    }
  }

  /**
   * This returns the live set, which DependencyCache uses directly as its exclusion set.
   */
  public Set<String> getLoadedDependencies() {
    return loadedDependencies;
  }

}
