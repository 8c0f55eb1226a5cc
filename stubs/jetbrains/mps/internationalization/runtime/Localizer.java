package jetbrains.mps.internationalization.runtime;

import java.util.Locale;

/**
 * Stand-in for the maker's localizer: a bean that holds the locale it was configured with.
 */
public class Localizer {
  private Locale myLocale;

  public Locale getLocale() {
    return myLocale;
  }

  public void setLocale(Locale value) {
    myLocale = value;
  }
}
