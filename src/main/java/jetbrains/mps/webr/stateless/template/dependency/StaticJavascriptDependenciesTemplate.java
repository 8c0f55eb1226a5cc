/*
 * Renders a script tag for each JavaScript URL that the statelessJsDependencies bean returns for
 * the configured template class. It uses the builder context's JavaScript dependency collection,
 * so scripts emitted earlier on the same page are not repeated. The bundle flag chooses between
 * one bundle URL and individual URLs. It defaults to DependencyCache.useResourceBundle() and can
 * be overridden through the builder.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import jetbrains.mps.webr.stateless.template.runtime.BaseTemplate;
import jetbrains.mps.webr.stateless.template.runtime.IRenderable;
import jetbrains.mps.webr.stateless.template.runtime.TemplateBuilderContext;
import jetbrains.springframework.configuration.runtime.ServiceLocator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webr.framework.function.HtmlStringUtil;

public class StaticJavascriptDependenciesTemplate extends BaseTemplate {

  protected StaticJavascriptDependenciesTemplate() {
    // The default is computed at construction from the current request. A later bundle(value) call
    // on the builder replaces it.
    bundle = DependencyCache.useResourceBundle();
  }

  protected void init(StaticJavascriptDependenciesBuilder builder) {
    super.init(builder);
  }

  private String templateClassName;
  private boolean bundle;

  private final void doRenderStaticJavascriptDependencies(@NotNull TemplateBuilderContext builderContext, @Nullable final IRenderable inheritor) {
    // With bundling on, at most one script tag is written. With bundling off, the order comes from
    // the JsDependencyManager.
    for (String jsRootUrl : ((JsDependencyCache) ServiceLocator.getBean("statelessJsDependencies")).getDependencyUrls(templateClassName, bundle, builderContext.getJsDependencyCollection())) {
      
      builderContext.appendIndent();
      builderContext.append("<script type=\"text/javascript\" src=\"");
      // The URL goes through HtmlStringUtil.html before it is placed inside the quoted src
      // attribute.
      builderContext.append(HtmlStringUtil.html(jsRootUrl));
      builderContext.append("\"></script>");
      builderContext.appendNewLine();
    }
  }

  @Override
  public void render(@NotNull TemplateBuilderContext builderContext, @Nullable final IRenderable callback) {
    // The body is wrapped in an IRenderable that the base template invokes. The callback is
    // forwarded but not rendered here.
    super.render(builderContext, new IRenderable() {

      public void render(TemplateBuilderContext builderContext, IRenderable __ignore) {
        doRenderStaticJavascriptDependencies(builderContext, callback);
      }
      
    });
  }

  public static StaticJavascriptDependenciesTemplate build(BaseTemplate.Builder builder) {
    // The casts throw unless the builder is a StaticJavascriptDependenciesBuilder holding this
    // template type.
    StaticJavascriptDependenciesTemplate template = ((StaticJavascriptDependenciesTemplate)builder.template);
    template.init((StaticJavascriptDependenciesBuilder)builder);
    return template;
  }

  public static class StaticJavascriptDependenciesBuilder extends BaseTemplate.Builder {

    protected StaticJavascriptDependenciesBuilder(StaticJavascriptDependenciesTemplate template) {
      super(template);
    }

    public StaticJavascriptDependenciesBuilder templateClassName(String value) {
      ((StaticJavascriptDependenciesTemplate)template).templateClassName = value;
      return this;
    }

    public StaticJavascriptDependenciesBuilder bundle(boolean value) {
      ((StaticJavascriptDependenciesTemplate)template).bundle = value;
      return this;
    }

    /**
     * Creating the template here runs the constructor, so the bundle default is in place before
     * any setter runs.
     */
    public static StaticJavascriptDependenciesBuilder create() {
      return new StaticJavascriptDependenciesBuilder(new StaticJavascriptDependenciesTemplate());
    }
  }

}
