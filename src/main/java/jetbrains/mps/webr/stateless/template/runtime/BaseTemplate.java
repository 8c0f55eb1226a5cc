/*
 * Serves as the base for templates that produce HTML, and returns it as a JAX-RS Response, a
 * StreamingOutput, a String, or a direct write to an OutputStream or Writer. Every output path
 * creates a TemplateBuilderContext over its target, seeds that context's JS and CSS dependency
 * collections from the templates registered through exludeDependencies, runs
 * render(TemplateBuilderContext) and then closes the context. Building a Response only attaches a
 * StreamingOutput, so the template body is rendered later, when the JAX-RS runtime writes the
 * entity. Builder holds a template reference for init, which does nothing in this class.
 */
package jetbrains.mps.webr.stateless.template.runtime;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.webr.stateless.template.dependency.CssDependencyCache;
import jetbrains.mps.webr.stateless.template.dependency.DependencyCache;
import jetbrains.mps.webr.stateless.template.dependency.DependencyCollection;
import jetbrains.mps.webr.stateless.template.dependency.JsDependencyCache;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("WeakerAccess")
public abstract class BaseTemplate implements IRenderable {

  /**
   * Names of classes whose JS and CSS dependencies are added to each new context. The list stays
   * null until the first registration creates it, and it keeps duplicate names as given.
   */
  private List<String> excludeDependenciesOfTemplates;

  protected BaseTemplate() {
  }

  protected void init(Builder builder) {
  }

  public BaseTemplate exludeDependencies(@NotNull Class<? extends BaseTemplate> templateClass) {
    return exludeDependencies(templateClass.getName());
  }

  /**
   * Records the name and returns this so calls can be chained. The name has no effect until a
   * later render call creates its context.
   */
  public BaseTemplate exludeDependencies(String templateClassName) {
    if (this.excludeDependenciesOfTemplates == null) {
      this.excludeDependenciesOfTemplates = ListSequence.fromList(new ArrayList<>());
    }
    ListSequence.fromList(this.excludeDependenciesOfTemplates).addElement(templateClassName);
    return this;
  }

  /**
   * For each recorded name, gets the JS and CSS dependency caches from ServiceLocator by bean
   * name. It asks each cache for that template's dependency names and adds them to the matching
   * collection of the context, then returns the context for chaining.
   */
  private TemplateBuilderContext addExcludeDependencies(@NotNull TemplateBuilderContext context) {
    if (this.excludeDependenciesOfTemplates != null) {
      for (String templateClassName : ListSequence.fromList(this.excludeDependenciesOfTemplates)) {
        addExcludeDependencies(templateClassName,
            (JsDependencyCache) ServiceLocator.getBean("statelessJsDependencies"),
            context.getJsDependencyCollection());
        addExcludeDependencies(templateClassName,
            (CssDependencyCache) ServiceLocator.getBean("statelessCssDependencies"),
            context.getCssDependencyCollection());
      }
    }
    return context;
  }

  private void addExcludeDependencies(@NotNull String templateClassName, @NotNull DependencyCache dependencyCache,
                                      @NotNull DependencyCollection dependencyCollection) {
    // The collection itself is passed to collectDependencyNames, so the cache can see what is
    // already present when it builds the names it returns.
    dependencyCollection.addNewDependencies(
        dependencyCache.collectDependencyNames(templateClassName, dependencyCollection));
  }

  public StreamingOutput renderToStreamingOutput() {
    // Nothing is rendered when this is created. Each call of write renders the whole template
    // again into the stream it receives.
    return new StreamingOutput() {
      @Override
      public void write(@NotNull OutputStream out) throws IOException, WebApplicationException {
        BaseTemplate.this.render(out);
      }
    };
  }

  public Response render() {
    Response.ResponseBuilder builder = Response.ok();
    render(builder);
    return builder.build();
  }

  /**
   * Marks the response as not to be stored or reused without revalidation. It sets the type to
   * UTF-8 HTML, which matches the UTF-8 writer that the OutputStream context uses.
   */
  public Response.ResponseBuilder render(Response.ResponseBuilder builder) {
    CacheControl cacheControl = new CacheControl();
    cacheControl.setNoStore(true);
    cacheControl.setNoCache(true);
    cacheControl.setMustRevalidate(true);

    MediaType utf8Html = MediaType.valueOf("text/html;charset=UTF-8");
    return render(builder, utf8Html, cacheControl);
  }

  public Response.ResponseBuilder render(Response.ResponseBuilder builder, MediaType mediaType, CacheControl cacheControl) {
    // A null cacheControl leaves any caching header already on the builder unchanged.
    if (cacheControl != null) {
      builder.cacheControl(cacheControl);
    }
    builder.type(mediaType);
    return builder.entity(renderToStreamingOutput());
  }

  public String renderToString() {
    final StringWriter writer = new StringWriter();
    render(writer);
    return writer.toString();
  }

  public void render(@NotNull OutputStream out) throws IOException {
     // Dependencies have to be seeded before render runs. Closing the context flushes the buffered
     // UTF-8 writer and closes the stream, and output can stay in that buffer until then.
     TemplateBuilderContext builderContext = addExcludeDependencies(new TemplateBuilderContext(out));
     render(builderContext);
     builderContext.close();
  }

  public void render(@NotNull Writer writer) {
    TemplateBuilderContext builderContext = addExcludeDependencies(new TemplateBuilderContext(writer));
    render(builderContext);
    try {
      // An IOException from close is rethrown unchecked because this overload declares none. When
      // renderToString calls this, the writer is a StringWriter, whose content is still readable
      // after close.
      builderContext.close();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Passes a null callback, so in this class the call ends in IllegalArgumentException unless a
   * subclass overrides this method or the two-argument render.
   */
  protected void render(@NotNull TemplateBuilderContext builderContext) {
    render(builderContext, null);
  }

  @Override
  public void render(@NotNull TemplateBuilderContext builderContext, @Nullable IRenderable callback) {
    if (callback == null) {
      throw new IllegalArgumentException("Call to BaseTemplate render with empty callback.");
    }
    callback.render(builderContext, null);
  }

  /**
   * Renders a nested renderable into the same context, so it shares the output and both dependency
   * collections. A null renderable writes nothing.
   */
  protected static void include(@Nullable IRenderable renderable, @NotNull  TemplateBuilderContext context) {
    if (renderable != null) {
      renderable.render(context, null);
    }
  }

  public static abstract class Builder {

    public BaseTemplate template;

    protected Builder(BaseTemplate template) {
      this.template = template;
    }
  }

}
