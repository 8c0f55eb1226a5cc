package webr.framework.url;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;

import webr.framework.controller.BaseApplication;

public class UrlUtil {

  /**
   * The URL of a resource, built anew on each call from the request being handled.
   */
  public static UrlGetter getDeferredResourceUri(final String resourceName) {
    // Nothing is read yet. The context path is taken when getUrl runs, so the getter is only
    // usable within a filtered request.
    return () -> {
      Url url = new Url();
      url.setIsLocal();
      url.addPathElements(new String[]{resourceName});
      return url.toString();
    };
  }

  public static class Url {
    private boolean myLocal;
    private List<String> myPathElements = new ArrayList<String>();

    /**
     * A local URL starts with the context path of the current request.
     */
    public void setIsLocal() {
      myLocal = true;
    }

    public void addPathElements(String[] pathElements) {
      Collections.addAll(myPathElements, pathElements);
    }

    @Override
    public String toString() {
      // Outside BaseApplication's filter there is no request, and this throws. Example: context
      // /app and element page.css give /app/page.css.
      StringBuilder url = new StringBuilder(myLocal ? BaseApplication.getRequest().getContextPath() : "");
      for (String pathElement : myPathElements) {
        // Elements are joined as given, with no encoding.
        url.append('/').append(pathElement);
      }
      return url.toString();
    }
  }
}
