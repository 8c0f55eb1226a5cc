/*
 * Renders a stylesheet link tag for each CSS URL that the statelessCssDependencies bean returns
 * for the configured template class. It uses the builder context's CSS dependency collection, so
 * stylesheets emitted earlier on the same page are skipped. Whether a single bundle URL or
 * individual URLs are emitted comes from the bundle flag. The flag defaults to
 * DependencyCache.useResourceBundle() and may be overridden through the builder.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import jetbrains.mps.webr.stateless.template.runtime.BaseTemplate;
import jetbrains.mps.webr.stateless.template.runtime.IRenderable;
import jetbrains.mps.webr.stateless.template.runtime.TemplateBuilderContext;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webr.framework.function.HtmlStringUtil;

public class StaticCssDependenciesTemplate extends BaseTemplate {

  protected StaticCssDependenciesTemplate() {
    // The default is computed at construction, which reads the current request. A later
    // bundle(value) call on the builder replaces it.
    bundle = DependencyCache.useResourceBundle();
  }

  protected void init(StaticCssDependenciesBuilder builder) {
    super.init(builder);
  }

  private String templateClassName;
  private boolean bundle;

  private final void doRenderStaticCssDependencies(@NotNull TemplateBuilderContext builderContext, @Nullable final IRenderable inheritor) {
    {
      // With bundling on, at most one link is written. With bundling off, one link is written per
      // stylesheet not yet loaded.
      for (String stylesheetUrl : ((CssDependencyCache) ServiceLocator.getBean("statelessCssDependencies")).getDependencyUrls(templateClassName, bundle, builderContext.getCssDependencyCollection())) {
        {
          
          builderContext.appendIndent();
          builderContext.append("<link rel=\"stylesheet\" type=\"text/css\" media=\"all\" href=\"");
          // The URL goes through HtmlStringUtil.html before it is placed inside the quoted href
          // attribute.
          builderContext.append(HtmlStringUtil.html(stylesheetUrl));
          builderContext.append("\"/>");
          builderContext.appendNewLine();
        }
      }
      // After the links, one indented empty line is always written, even when no URL was returned.
      builderContext.appendIndent();
      builderContext.append("");
      builderContext.appendNewLine();
      
    }
  }

  @Override
  public void render(@NotNull TemplateBuilderContext builderContext, @Nullable final IRenderable callback) {
    // The body is wrapped in an IRenderable so the base template decides when it runs. The
    // caller's callback is passed along but not rendered here.
    super.render(builderContext, new IRenderable() {

      public void render(TemplateBuilderContext builderContext, IRenderable __ignore) {
        doRenderStaticCssDependencies(builderContext, callback);
      }
      
    });
  }

  public static StaticCssDependenciesTemplate build(BaseTemplate.Builder builder) {
    // The builder must be a StaticCssDependenciesBuilder holding a StaticCssDependenciesTemplate,
    // otherwise the casts throw.
    StaticCssDependenciesTemplate template = ((StaticCssDependenciesTemplate)builder.template);
    template.init((StaticCssDependenciesBuilder)builder);
    return template;
  }

  public static class StaticCssDependenciesBuilder extends BaseTemplate.Builder {

    protected StaticCssDependenciesBuilder(StaticCssDependenciesTemplate template) {
      super(template);
    }

    /**
     * This sets the template whose super and included templates are walked for stylesheets.
     */
    public StaticCssDependenciesBuilder templateClassName(String value) {
      ((StaticCssDependenciesTemplate)template).templateClassName = value;
      return this;
    }

    public StaticCssDependenciesBuilder bundle(boolean value) {
      ((StaticCssDependenciesTemplate)template).bundle = value;
      return this;
    }

    /**
     * Creating the template here runs the constructor, so the bundle default is set before any
     * builder setter runs.
     */
    public static StaticCssDependenciesBuilder create() {
      return new StaticCssDependenciesBuilder(new StaticCssDependenciesTemplate());
    }
  }

}
