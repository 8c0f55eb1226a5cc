/*
 * Checks that BaseTemplate writes the same nested page as a JAX-RS Response, a String, to a
 * Writer, to an OutputStream and as StreamingOutput. It also checks the response's status, media
 * type and cache headers, and that a template without a render method is refused. Page, a template
 * that includes its parts in order, is also used by DependencyTemplatesTest.
 */
package jetbrains.mps.webr.stateless.template.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import org.junit.jupiter.api.Test;

public class BaseTemplateTest {
  /**
   * The two spaces come from one indent level. The é checks that every output path encodes UTF-8.
   */
  private static final String PAGE = "<div>\n  <p>42 é</p>\n</div>\n";

  /**
   * A template that includes each of its parts in turn.
   */
  public static class Page extends BaseTemplate {
    /**
     * The array is kept as passed and may hold nulls.
     */
    private final IRenderable[] myParts;

    public Page(IRenderable... parts) {
      myParts = parts;
    }

    @Override
    public void render(TemplateBuilderContext builderContext, IRenderable callback) {
      for (IRenderable part : myParts) {
        // page() passes a null part, and PAGE shows nothing for it, so include must accept null
        // and write nothing.
        include(part, builderContext);
      }
    }
  }

  private static Page page() {
    // The paragraph is a nested Page. Its part raises the indent, lets appendIndent write it, then
    // lowers it after the newline so that </div> starts at column zero. append(42) writes the
    // number as text.
    Page paragraph = new Page((context, callback) -> {
      context.increaseIndent();
      context.appendIndent();
      context.append("<p>");
      context.append(42);
      context.append(" é</p>");
      context.appendNewLine();
      context.decreaseIndent();
    });
    return new Page((context, callback) -> {
      context.append("<div>");
      context.appendNewLine();
    }, paragraph, null, (context, callback) -> {
      context.append("</div>");
      context.appendNewLine();
    });
  }

  private static String write(StreamingOutput output) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    output.write(out);
    // Decoded as UTF-8 so that the é compares equal.
    return out.toString(StandardCharsets.UTF_8);
  }

  @Test
  public void rendersAsResponse() throws IOException {
    Response response = page().render();

    assertEquals(200, response.getStatus());
    assertEquals(MediaType.valueOf("text/html;charset=UTF-8"), response.getMediaType());
    CacheControl cacheControl = (CacheControl) response.getMetadata().getFirst("Cache-Control");
    // All three directives must be present, so the page is never served from a cache.
    assertTrue(cacheControl.isNoStore() && cacheControl.isNoCache() && cacheControl.isMustRevalidate());
    assertEquals(PAGE, write((StreamingOutput) response.getEntity()));
  }

  @Test
  public void nullCacheControlKeepsBuildersHeaders() {
    // A null CacheControl leaves the builder's own header in place.
    Response response = page().render(Response.ok().header("Cache-Control", "max-age=60"), MediaType.TEXT_HTML_TYPE, null).build();

    assertEquals("max-age=60", response.getHeaderString("Cache-Control"));
  }

  @Test
  public void rendersTheSamePageEveryWay() throws IOException {
    // Each call builds a fresh page, so no output path depends on an earlier render.
    assertEquals(PAGE, page().renderToString());

    StringWriter writer = new StringWriter();
    page().render(writer);
    assertEquals(PAGE, writer.toString());

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    page().render(out);
    assertEquals(PAGE, out.toString(StandardCharsets.UTF_8));

    assertEquals(PAGE, write(page().renderToStreamingOutput()));
  }

  @Test
  public void templateWithoutRenderRefuses() {
    // An anonymous subclass that does not override render must throw IllegalArgumentException when
    // rendered.
    assertThrows(IllegalArgumentException.class, () -> new BaseTemplate() {
    }.renderToString());
  }
}
