/*
 * Tests the CSS and JavaScript dependency templates against the beans in testTemplates.xml. Pages
 * built from Page parts are rendered inside a mock request whose context path is /app. The tests
 * check the tag order and that each file appears once, scripts placed after those they require,
 * and bundling into one _resourceBundle file whose name depends on the locale and on what the page
 * still needs. They also check exclusion of another template's files, and how the request
 * parameter and the system property together choose bundling. Settings a test changes are reset
 * after each test, so the result does not depend on test order.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.function.Supplier;

import jetbrains.mps.internationalization.runtime.Localizer;
import jetbrains.mps.webr.runtime.resource.ResourceBundle;
import jetbrains.mps.webr.runtime.resource.ResourceBundleManager;
import jetbrains.mps.webr.stateless.template.dependency.StaticCssDependenciesTemplate.StaticCssDependenciesBuilder;
import jetbrains.mps.webr.stateless.template.dependency.StaticJavascriptDependenciesTemplate.StaticJavascriptDependenciesBuilder;
import jetbrains.mps.webr.stateless.template.runtime.BaseTemplate;
import jetbrains.mps.webr.stateless.template.runtime.BaseTemplateTest.Page;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import webr.framework.controller.BaseApplication;

public class DependencyTemplatesTest {
  /**
   * The expected tag shapes. Each tag ends with a newline, and the href is filled in by
   * String.format.
   */
  private static final String LINK = "<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"%s\"/>\n";
  private static final String SCRIPT = "<script type=\"text/javascript\" src=\"%s\"></script>\n";

  /**
   * Built once for all tests; resetSettings restores the beans the tests change.
   */
  private static ClassPathXmlApplicationContext context;

  @BeforeAll
  public static void startApplication() {
    context = new ClassPathXmlApplicationContext("testTemplates.xml");
  }

  /**
   * Clears the bundling property, sets the locale back to English and empties the CSS cache, so a
   * bundle cached by one test is not reused by the next.
   */
  @AfterEach
  public void resetSettings() {
    System.clearProperty("useResourceBundle");
    context.getBean("localizer", Localizer.class).setLocale(Locale.ENGLISH);
    context.getBean("statelessCssDependencies", CssDependencyCache.class).clear();
  }

  /**
   * Renders the page in a request that passes through the application's filter, as a server would.
   */
  private static String get(String debugUseResourceBundles, Supplier<BaseTemplate> page) throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setContextPath("/app");
    // A null value leaves the parameter absent, while an empty string sets it to empty; the last
    // test shows the two differ from other values.
    if (debugUseResourceBundles != null) {
      request.setParameter("debugUseResourceBundles", debugUseResourceBundles);
    }
    String[] html = new String[1];
    // The filter binds the request before the chain lambda renders, so local URLs resolve under
    // /app. The one-element array carries the HTML out of the lambda.
    new BaseApplication().doFilter(request, new MockHttpServletResponse(), (req, res) -> html[0] = page.get().renderToString());
    return html[0];
  }

  private static StaticCssDependenciesTemplate css(String templateClassName) {
    return StaticCssDependenciesTemplate.build(StaticCssDependenciesBuilder.create().templateClassName(templateClassName));
  }

  private static StaticCssDependenciesTemplate bundledCss(String templateClassName) {
    return StaticCssDependenciesTemplate.build(StaticCssDependenciesBuilder.create().templateClassName(templateClassName).bundle(true));
  }

  private static StaticJavascriptDependenciesTemplate js(String templateClassName) {
    return StaticJavascriptDependenciesTemplate.build(StaticJavascriptDependenciesBuilder.create().templateClassName(templateClassName));
  }

  /**
   * Takes the text from after /app/_resourceBundle/ up to the closing quote. For example,
   * href="/app/_resourceBundle/css_en_1a2b.css" gives css_en_1a2b.css.
   */
  private static String bundlePath(String html) {
    String prefix = "/app/_resourceBundle/";
    int start = html.indexOf(prefix) + prefix.length();
    return html.substring(start, html.indexOf('"', start));
  }

  @Test
  public void linksStylesheetsInWalkOrderOncePerPage() throws Exception {
    String html = get(null, () -> new Page(css("test.Page"), css("test.Widget")));

    // The second template adds no link, because test.Page already linked everything it needs. Each
    // CSS template still ends with one newline, hence the two at the end. The widget URL's & and
    // quotes are HTML-escaped in the href.
    assertEquals(String.format(LINK, "/app/layout.css") + String.format(LINK, "/app/page.css")
        + String.format(LINK, "/app/widget.css?v=1&amp;x=&quot;2&quot;") + String.format(LINK, "/app/footer.css") + "\n\n", html);
  }

  @Test
  public void writesScriptsAfterThoseTheyRequireOncePerPage() throws Exception {
    String html = get(null, () -> new Page(js("test.Widget"), js("test.Page")));

    // Although test.Widget comes first, each script follows the ones it requires. Script output
    // has no per-template trailing newline, unlike stylesheets.
    assertEquals(String.format(SCRIPT, "/app/jquery.js") + String.format(SCRIPT, "/app/util.js")
        + String.format(SCRIPT, "/app/widget.js") + String.format(SCRIPT, "/app/page.js"), html);
  }

  @Test
  public void bundlesAreCachedPerLocaleUntilCleared() throws Exception {
    String html = get(null, () -> new Page(bundledCss("test.Page")));
    String path = bundlePath(html);
    assertEquals(String.format(LINK, "/app/_resourceBundle/" + path) + "\n", html);
    // The name starts with css_en_ because the locale is English. ResourceBundle.getPath joins the
    // prefix, the locale and a hex hash of the URL list.
    assertTrue(path.startsWith("css_en_") && path.endsWith(".css"));
    ResourceBundle bundle = ResourceBundleManager.getInstance().getResourceBundle(path);

    get(null, () -> new Page(bundledCss("test.Page")));
    // A second render reuses the cached bundle object itself.
    assertSame(bundle, ResourceBundleManager.getInstance().getResourceBundle(path));

    context.getBean("statelessCssDependencies", CssDependencyCache.class).clear();
    // After the cache is cleared, the same URLs and locale give the same HTML and path, but a new
    // bundle replaces the old one in the manager.
    assertEquals(html, get(null, () -> new Page(bundledCss("test.Page"))));
    assertNotSame(bundle, ResourceBundleManager.getInstance().getResourceBundle(path));

    context.getBean("localizer", Localizer.class).setLocale(Locale.FRENCH);
    // Only the locale part of the name changes with the locale.
    assertTrue(bundlePath(get(null, () -> new Page(bundledCss("test.Page")))).startsWith("css_fr_"));
  }

  @Test
  public void bundlesOnlyWhatThePageHasNotLoaded() throws Exception {
    String partial = bundlePath(get(null, () -> new Page(css("test.Layout"), bundledCss("test.Page"))));
    String whole = bundlePath(get(null, () -> new Page(bundledCss("test.Page"))));
    // With layout already linked plainly, the bundle leaves it out. Its URL list differs, so its
    // hashed name differs from the bundle that holds everything.
    assertNotEquals(partial, whole);
    // The same inputs always give the same name.
    assertEquals(partial, bundlePath(get(null, () -> new Page(css("test.Layout"), bundledCss("test.Page")))));

    // The second bundled template needs nothing new, so it writes only its newline.
    assertEquals(String.format(LINK, "/app/_resourceBundle/" + whole) + "\n\n",
        get(null, () -> new Page(bundledCss("test.Page"), bundledCss("test.Widget"))));
  }

  @Test
  public void excludesWhatAnotherTemplateWouldLoad() throws Exception {
    // Excluding test.Layout drops layout.css and jquery.js, and the scripts left keep test.Page's
    // own order.
    String html = get(null, () -> new Page(css("test.Page"), js("test.Page")).exludeDependencies("test.Layout"));

    assertEquals(String.format(LINK, "/app/page.css") + String.format(LINK, "/app/widget.css?v=1&amp;x=&quot;2&quot;")
        + String.format(LINK, "/app/footer.css") + "\n" + String.format(SCRIPT, "/app/util.js")
        + String.format(SCRIPT, "/app/page.js") + String.format(SCRIPT, "/app/widget.js"), html);
  }

  @Test
  public void requestParameterDecidesBundlingBeforeTheGlobalSetting() throws Exception {
    System.setProperty("useResourceBundle", "true");
    // With the property set, an empty parameter counts as absent and the property turns bundling
    // on. A non-empty "yes" reads as false and overrides it.
    assertTrue(get("", () -> css("test.Footer")).contains("_resourceBundle"));
    assertEquals(String.format(LINK, "/app/footer.css") + "\n", get("yes", () -> css("test.Footer")));

    System.clearProperty("useResourceBundle");
    // With no parameter and no property, bundling is off. "TRUE" turns it on, since the parameter
    // is read without regard to case.
    assertEquals(String.format(LINK, "/app/footer.css") + "\n", get(null, () -> css("test.Footer")));
    assertTrue(get("TRUE", () -> css("test.Footer")).contains("_resourceBundle"));
  }
}
