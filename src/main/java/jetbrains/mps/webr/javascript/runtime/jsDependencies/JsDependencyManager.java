package jetbrains.mps.webr.javascript.runtime.jsDependencies;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import webr.framework.url.UrlUtil;

/**
 * Orders scripts so that each one follows the scripts it requires.
 */
public class JsDependencyManager {

  // script name to the names of the scripts it requires
  private Map<String, List<String>> myDependencies;

  /**
   * Returns a new list of the names not in exclude, each after those it requires among them and
   * otherwise in the given order.
   */
  public List<String> sortDependencies(Iterable<String> dependencyNames, Set<String> exclude) {
    // Drops duplicates but keeps each name at its first position.
    Set<String> names = new LinkedHashSet<String>();
    for (String name : dependencyNames) {
      if (!exclude.contains(name)) {
        names.add(name);
      }
    }
    List<String> sorted = new ArrayList<String>();
    Set<String> visited = new HashSet<String>();
    for (String name : names) {
      place(name, names, visited, sorted);
    }
    return sorted;
  }

  /**
   * Depth-first: requirements go in before the name. Example: for [a, b] with a requiring b, the
   * result is b, a.
   */
  private void place(String name, Set<String> names, Set<String> visited, List<String> sorted) {
    // Marked before its requirements, so a cycle ends here.
    if (!names.contains(name) || !visited.add(name)) {
      return;
    }
    // setDependencies must have been called first. A name with no entry requires nothing.
    for (String required : myDependencies.getOrDefault(name, Collections.<String>emptyList())) {
      place(required, names, visited, sorted);
    }
    sorted.add(name);
  }

  /**
   * Builds no URL here. Each one is made when its getter is called, so that must happen within a
   * request.
   */
  public List<UrlGetter> toUrlGetters(Iterable<String> dependencyNames) {
    List<UrlGetter> urlGetters = new ArrayList<UrlGetter>();
    for (String name : dependencyNames) {
      urlGetters.add(UrlUtil.getDeferredResourceUri(name));
    }
    return urlGetters;
  }

  public Map<String, List<String>> getDependencies() {
    return myDependencies;
  }

  public void setDependencies(Map<String, List<String>> value) {
    myDependencies = value;
  }
}
