/*
 * Holds one process-wide map from each bundle's getPath() to the bundle, so a bundle path written
 * into a page can be looked up again.
 */
package jetbrains.mps.webr.runtime.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application's resource bundles, by path.
 */
public class ResourceBundleManager {
  private static final ResourceBundleManager ourInstance = new ResourceBundleManager();

  /**
   * A concurrent map, so bundles can be put and read from several request threads at once.
   */
  private final Map<String, ResourceBundle> myBundles = new ConcurrentHashMap<String, ResourceBundle>();

  public static ResourceBundleManager getInstance() {
    return ourInstance;
  }

  public void putResourceBundle(ResourceBundle bundle) {
    // A bundle with an equal path replaces the earlier one, as DependencyTemplatesTest checks
    // after clearing its cache. getPath calls every UrlGetter, so deferred local URLs need a
    // request bound by BaseApplication.
    myBundles.put(bundle.getPath(), bundle);
  }

  public ResourceBundle getResourceBundle(String path) {
    // Null when no bundle has been put under this path.
    return myBundles.get(path);
  }
}
