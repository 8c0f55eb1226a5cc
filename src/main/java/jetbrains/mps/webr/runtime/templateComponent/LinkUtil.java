package jetbrains.mps.webr.runtime.templateComponent;

public class LinkUtil {

  /**
   * The global bundling setting: the system property useResourceBundle, false where unset.
   */
  public static boolean useResourceBundle() {
    // Only the value "true", in any case, turns it on. Any other value counts as false.
    return Boolean.getBoolean("useResourceBundle");
  }
}
