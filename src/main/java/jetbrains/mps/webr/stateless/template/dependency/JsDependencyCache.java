/*
 * Supplies the JavaScript half of DependencyCache. A template's own script names come from its
 * TemplateDependency, while filtering against loaded names, ordering and URL mapping are all
 * handed to a JsDependencyManager.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import java.util.Set;

import jetbrains.mps.webr.javascript.runtime.jsDependencies.JsDependencyManager;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;

public class JsDependencyCache extends DependencyCache {

  /**
   * This must be injected before any lookup, because all three overrides call through it.
   */
  private JsDependencyManager myJsDependencyManager;

  @Override
  protected Iterable<String> getImmediateDependecies(TemplateDependency templateDependency) {
    return templateDependency.getJsDependencies();
  }

  @Override
  protected Iterable<String> sortDependencies(Iterable<String> dependencyNames, Set<String> exclude) {
    // The exclusion set is the page's loaded names, so scripts already emitted are left out.
    return getJsDependencyManager().sortDependencies(dependencyNames, exclude);
  }

  @Override
  protected Iterable<UrlGetter> selectUrlGetters(Iterable<String> dependencyNames) {
    return getJsDependencyManager().toUrlGetters(dependencyNames);
  }

  public JsDependencyManager getJsDependencyManager() {
    return myJsDependencyManager;
  }

  public void setJsDependencyManager(JsDependencyManager value) {
    myJsDependencyManager = value;
  }

}
