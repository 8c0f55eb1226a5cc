/*
 * Contract for anything that writes itself into a TemplateBuilderContext, optionally given a
 * callback.
 */
package jetbrains.mps.webr.stateless.template.runtime;

public interface IRenderable {
  void render(TemplateBuilderContext builderContext, IRenderable callback);
}
