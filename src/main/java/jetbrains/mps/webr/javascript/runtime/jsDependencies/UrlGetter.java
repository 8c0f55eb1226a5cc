/*
 * Yields a URL only when asked; UrlUtil's getters build it from the current request.
 */
package jetbrains.mps.webr.javascript.runtime.jsDependencies;

public interface UrlGetter {
  String getUrl();
}
