/*
 * Resolves the CSS or JavaScript files a template needs and turns them into URLs, either one per
 * file or a single bundle URL. The names are gathered by a depth-first walk over super and
 * included templates in the TemplateDependencyContainer. Subclasses then filter or order them
 * against the request's DependencyCollection and map them to UrlGetters. Every path adds the
 * returned names to that collection, so later calls in the same page skip them. Bundles are cached
 * per locale and template only while the collection is still empty.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jetbrains.mps.baseLanguage.tuples.runtime.MultiTuple;
import jetbrains.mps.baseLanguage.tuples.runtime.Tuples;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.internationalization.runtime.Localizer;
import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;
import jetbrains.mps.webr.runtime.resource.ResourceBundle;
import jetbrains.mps.webr.runtime.resource.ResourceBundleManager;
import jetbrains.mps.webr.runtime.templateComponent.LinkUtil;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webr.framework.controller.BaseApplication;
import webr.framework.url.UrlUtil;

/**
 * Common functionality for {@link CssDependencyCache} and {@link JsDependencyCache}.
 */
public abstract class DependencyCache {

  // cache of resource bundles and their dependency names, keyed by locale and template class name
  private ConcurrentMap<String, Tuples._2<ResourceBundle, Iterable<String>>> bundles = new ConcurrentHashMap<String, Tuples._2<ResourceBundle, Iterable<String>>>();

  /**
   * This must be set before any lookup; every traversal step reads templates from it.
   */
  private TemplateDependencyContainer myDependencyContainer;

  // mimetype of resourceBundle
  private String myMimeType;

  // bundle name prefix
  private String myBundleNamePrefix;

  // bundle name extension
  private String myBundleNameExt;

  /**
   * With bundled true, the result has one bundle URL, or nothing when no names remain after
   * exclusion. Otherwise it has one URL per remaining dependency.
   */
  public Iterable<String> getDependencyUrls(@NotNull String templateClassName, boolean bundled, @NotNull DependencyCollection dependencyCollection) {
    Iterable<String> urls;
    if (bundled) {
      String bundleUrl = getBundleUrl(templateClassName, dependencyCollection);
      if (bundleUrl != null) {
        urls = Sequence.singleton(bundleUrl);
      } else {
        urls = Sequence.fromIterable(Collections.<String> emptyList());
      }
    } else {
      urls = getAllUrls(templateClassName, dependencyCollection);
    }
    return urls;
  }

  private Iterable<String> getAllUrls(@NotNull String templateClassName, @NotNull DependencyCollection dependencyCollection) {

    Iterable<String> dependencyNames = collectDependencyNames(templateClassName, dependencyCollection);
    // Names are recorded before the URLs are produced, so the next template rendered into the same
    // page excludes them.
    dependencyCollection.addNewDependencies(dependencyNames);

    return Sequence.fromIterable(selectUrlGetters(dependencyNames)).<String>select(new ISelector<UrlGetter, String>() {
      public String select(UrlGetter it) {
        return it.getUrl();
      }
    });
  }

  /**
   * Builds a local URL whose path is "_resourceBundle" followed by the bundle's path. It returns
   * null when there is nothing to bundle.
   */
  private String getBundleUrl(@NotNull String templateClassName, @Nullable DependencyCollection dependencyCollection) {
    ResourceBundle bundle = getDependencyResourceBundle(templateClassName, dependencyCollection);
    if (bundle == null)
      return null;
    String bundleFileName = bundle.getPath();

    UrlUtil.Url u = new UrlUtil.Url();
    u.setIsLocal();
    u.addPathElements(new String[]{"_resourceBundle", bundleFileName});
    return u.toString();
  }

  public void clear() {
    // The map is replaced rather than emptied. A lookup already running keeps working against the
    // map it read earlier.
    bundles = new ConcurrentHashMap<String, Tuples._2<ResourceBundle, Iterable<String>>>();
  }

  @Nullable
  protected ResourceBundle getDependencyResourceBundle(@NotNull String templateClassName, @NotNull DependencyCollection dependencyCollection) {
    // The field is read once, so the get and the putIfAbsent below hit the same map even if clear
    // runs in between.
    ConcurrentMap<String, Tuples._2<ResourceBundle, Iterable<String>>> _bundles = bundles;

    // The names depend on what is already loaded, because loaded names are excluded. So a bundle
    // is only a function of locale and template when nothing is loaded yet, and only then is it
    // cached.
    boolean cacheBundles = dependencyCollection.getLoadedDependencies().isEmpty();
    Tuples._2<ResourceBundle, Iterable<String>> bundlePair = null;

    // Without a localizer bean the locale is null, and the cache key then starts with the text
    // "null".
    Locale locale = localeOrNull((Localizer) ServiceLocator.getOptionalBean("localizer"));

    if (cacheBundles)
      bundlePair = _bundles.get(locale + "_" + templateClassName);

    if (bundlePair == null) {
      Iterable<String> dependencyNames = collectDependencyNames(templateClassName, dependencyCollection);
      // Everything needed is already loaded (or the templates declare nothing), so no bundle is
      // built.
      if (Sequence.fromIterable(dependencyNames).isEmpty()) {
        return null;
      }
      Iterable<UrlGetter> urlGetters = selectUrlGetters(dependencyNames);

      bundlePair = MultiTuple.from(new ResourceBundle(getMimeType(), locale, getBundleNamePrefix(), getBundleNameExt(), urlGetters), dependencyNames);

      Tuples._2<ResourceBundle, Iterable<String>> oldPair = null;

      // When another thread stored a pair first, putIfAbsent returns that pair. The bundle built
      // here is then not registered with the manager.
      if (cacheBundles)
        oldPair = _bundles.putIfAbsent(locale + "_" + templateClassName, bundlePair);

      // With caching off, oldPair stays null, so each such call registers a fresh bundle.
      if (oldPair == null) {
        ResourceBundleManager.getInstance().putResourceBundle(bundlePair._0());
      }
    }

    // This marks the bundle's names as loaded for later calls in the same page, whether the pair
    // came from the cache or was just built.
    dependencyCollection.addNewDependencies(bundlePair._1());
    return bundlePair._0();
  }

  protected abstract Iterable<String> getImmediateDependecies(TemplateDependency templateDependency);
  protected abstract Iterable<String> sortDependencies(Iterable<String> dependencyNames, Set<String> exclude);

  protected abstract Iterable<UrlGetter> selectUrlGetters(Iterable<String> dependencyNames);

  /**
   * The visited set is separate from the result, so cyclic or repeated template references are
   * walked only once.
   */
  private Set<String> templatesDFS(String templateName) {
    Set<String> dependencies = SetSequence.fromSet(new LinkedHashSet<String>());
    // prevent recursion
    Set<String> reviewedTemplates = SetSequence.fromSet(new HashSet<String>());
    templatesDFS(templateName, dependencies, reviewedTemplates);
    return dependencies;
  }

  private void templatesDFS(String currentTemplateName, Set<String> dependencies, Set<String> reviewedTemplates) {
    if (SetSequence.fromSet(reviewedTemplates).contains(currentTemplateName)) {
      return;
    }

    SetSequence.fromSet(reviewedTemplates).addElement(currentTemplateName);

    TemplateDependency currentTemplate = getDependencyContainer().getTemplateDependency(currentTemplateName);

    // Super templates go first, so inherited files come before the template's own. For example, A
    // extends B; B needs x.css; A needs y.css and x.css and includes C, which needs z.css. The
    // result is [x.css, y.css, z.css].
    if (isNotEmpty(currentTemplate.getSuperTemplate())) {
      templatesDFS(currentTemplate.getSuperTemplate(), dependencies, reviewedTemplates);
    }

    // The LinkedHashSet keeps the first position of a name seen twice.
    SetSequence.fromSet(dependencies).addSequence(Sequence.fromIterable(getImmediateDependecies(currentTemplate)));

    for (String includedTemplate : ListSequence.fromList(currentTemplate.getIncludedTemplates())) {
      templatesDFS(includedTemplate, dependencies, reviewedTemplates);
    }
  }

  public Iterable<String> collectDependencyNames(String templateName, DependencyCollection dependencyCollection) {
    Iterable<String> dependencyNames = templatesDFS(templateName);
    // The exclusion set is the live loaded set of the collection, not a copy.
    dependencyNames = sortDependencies(dependencyNames, dependencyCollection.getLoadedDependencies());
    return dependencyNames;
  }

  public TemplateDependencyContainer getDependencyContainer() {
    return myDependencyContainer;
  }

  public void setDependencyContainer(TemplateDependencyContainer value) {
    myDependencyContainer = value;
  }

  public String getMimeType() {
    return myMimeType;
  }

  public void setMimeType(String value) {
    myMimeType = value;
  }

  public String getBundleNamePrefix() {
    return myBundleNamePrefix;
  }

  public void setBundleNamePrefix(String value) {
    myBundleNamePrefix = value;
  }

  public String getBundleNameExt() {
    return myBundleNameExt;
  }

  public void setBundleNameExt(String value) {
    myBundleNameExt = value;
  }

  public static boolean useResourceBundle() {

    // A non-empty debugUseResourceBundles request parameter overrides the default. Boolean.valueOf
    // yields true only for "true" in any case, so "yes" gives false.
    String s = BaseApplication.getRequest().getParameter("debugUseResourceBundles");
    if (s != null && s.length() != 0)
      return Boolean.valueOf(s);
    return LinkUtil.useResourceBundle();

  }

  private static Locale localeOrNull(Localizer localizer) {
    if (null != localizer)
      return localizer.getLocale();
    return null;
  }

  public static boolean isNotEmpty(String s) {
    return s != null && s.length() > 0;
  }
}
