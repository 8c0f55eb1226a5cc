/*
 * Supplies the stylesheet half of DependencyCache. A template's own CSS names come from its
 * TemplateDependency, and names the page has already loaded are dropped while the traversal order
 * is kept. Each remaining name is turned into a deferred resource URL getter, which feeds either
 * the separate link URLs or a resource bundle.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IVisitor;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;

import webr.framework.url.UrlUtil;

public class CssDependencyCache extends DependencyCache {

  @Override
  protected Iterable<String> getImmediateDependecies(TemplateDependency templateDependency) {
    return templateDependency.getCssDependecies();
  }

  @Override
  protected Iterable<String> sortDependencies(Iterable<String> dependencyNames, final Set<String> exclude) {
    // With no exclusion set, the names come back unchanged, in the order the template traversal
    // produced them.
    if (exclude == null)
      return dependencyNames;
    // This filters without reordering. For names [a.css, b.css, c.css] and exclude {b.css}, the
    // result is [a.css, c.css]. The list is presized to the input count.
    final List<String> deps = ListSequence.fromList(new ArrayList<String>(Sequence.fromIterable(dependencyNames).count()));
    Sequence.fromIterable(dependencyNames).visitAll(new IVisitor<String>() {
      public void visit(String it) {
        if (!(exclude.contains(it))) {
          ListSequence.fromList(deps).addElement(it);
        }
      }
    });
    return deps;
  }

  @Override
  protected Iterable<UrlGetter> selectUrlGetters(Iterable<String> dependencyNames) {
    return Sequence.fromIterable(dependencyNames).<UrlGetter>select(new ISelector<String, UrlGetter>() {
      public UrlGetter select(String it) {
        // Each CSS name maps one-to-one to a getter, so the output keeps the input order.
        return UrlUtil.getDeferredResourceUri(it);
      }
    });
  }

}
