/*
 * Indexes TemplateDependency entries by class name so the dependency walk can look up each super
 * or included template by name.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;

public class TemplateDependencyContainer {

  private Map<String, TemplateDependency> templateDependencies;

  public void setTemplateDependencies(List<TemplateDependency> templateDependencies) {
    // Each call builds a fresh map and replaces earlier contents. Entries sharing a class name
    // leave only the later one.
    this.templateDependencies = MapSequence.fromMap(new HashMap<String, TemplateDependency>());
    for (TemplateDependency templateDependency : ListSequence.fromList(templateDependencies)) {
      MapSequence.fromMap(this.templateDependencies).put(templateDependency.getClassName(), templateDependency);
    }
  }

  /**
   * Lookup is by the exact name given to setClassName.
   */
  public TemplateDependency getTemplateDependency(String templateClassName) {
    return MapSequence.fromMap(templateDependencies).get(templateClassName);
  }

}
