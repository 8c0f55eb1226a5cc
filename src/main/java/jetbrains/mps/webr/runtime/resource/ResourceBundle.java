package jetbrains.mps.webr.runtime.resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jetbrains.mps.webr.javascript.runtime.jsDependencies.UrlGetter;

/**
 * One file that serves several resources of one mime type together.
 */
public class ResourceBundle {
  private final String myMimeType;
  private final Locale myLocale;
  private final String myNamePrefix;
  private final String myNameExt;
  private final Iterable<UrlGetter> myUrlGetters;

  public ResourceBundle(String mimeType, Locale locale, String namePrefix, String nameExt, Iterable<UrlGetter> urlGetters) {
    myMimeType = mimeType;
    myLocale = locale;
    myNamePrefix = namePrefix;
    myNameExt = nameExt;
    myUrlGetters = urlGetters;
  }

  /**
   * The file name: the same resources in the same order for the same locale give the same name.
   */
  public String getPath() {
    List<String> urls = new ArrayList<String>();
    for (UrlGetter urlGetter : myUrlGetters) {
      urls.add(urlGetter.getUrl());
    }
    // Calls every getter, so it needs what they need, such as a current request for UrlUtil's
    // getters. Example: prefix "css", English, ".css" gives css_en_<hex of the URL list's
    // hash>.css. A null locale drops the "_en" part.
    return myNamePrefix + (myLocale == null ? "" : "_" + myLocale) + "_" + Integer.toHexString(urls.hashCode()) + myNameExt;
  }
}
