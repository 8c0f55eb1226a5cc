/*
 * Renders a complete HTML document: a head that links the stylesheets and scripts registered for
 * this template, then a body holding the nested ExampleMenu. The menu requests its own scripts
 * through the same dependency template before writing a list of two links. Those links reload the
 * page with the debugUseResourceBundles parameter set to true or false. DependencyTemplatesTest
 * shows that this parameter chooses between one bundled file and one tag per file.
 */
package webr.example;

import jetbrains.mps.webr.stateless.template.dependency.StaticCssDependenciesTemplate;
import jetbrains.mps.webr.stateless.template.dependency.StaticCssDependenciesTemplate.StaticCssDependenciesBuilder;
import jetbrains.mps.webr.stateless.template.dependency.StaticJavascriptDependenciesTemplate;
import jetbrains.mps.webr.stateless.template.dependency.StaticJavascriptDependenciesTemplate.StaticJavascriptDependenciesBuilder;
import jetbrains.mps.webr.stateless.template.runtime.BaseTemplate;
import jetbrains.mps.webr.stateless.template.runtime.IRenderable;
import jetbrains.mps.webr.stateless.template.runtime.TemplateBuilderContext;

/**
 * The page: its head links what it, its super template ExampleLayout and its included ExampleMenu
 * need.
 */
public class ExamplePage extends BaseTemplate {

  @Override
  public void render(TemplateBuilderContext builderContext, IRenderable callback) {
    builderContext.append("<!DOCTYPE html>");
    builderContext.appendNewLine();
    builderContext.append("<html>");
    builderContext.appendNewLine();
    builderContext.append("<head>");
    builderContext.appendNewLine();
    // The indent is raised around the two dependency includes so that any indented output they
    // write sits one level inside head. It is lowered again before the closing tag.
    builderContext.increaseIndent();
    // Stylesheets come before scripts in the head. The class name passed in selects the
    // dependencies recorded for this template.
    include(StaticCssDependenciesTemplate.build(StaticCssDependenciesBuilder.create().templateClassName(ExamplePage.class.getName())), builderContext);
    include(StaticJavascriptDependenciesTemplate.build(StaticJavascriptDependenciesBuilder.create().templateClassName(ExamplePage.class.getName())), builderContext);
    builderContext.decreaseIndent();
    builderContext.append("</head>");
    builderContext.appendNewLine();
    builderContext.append("<body>");
    builderContext.appendNewLine();
    // The body adds no indent of its own, because the menu raises and lowers the indent around its
    // own markup.
    include(new ExampleMenu(), builderContext);
    builderContext.append("</body>");
    builderContext.appendNewLine();
    builderContext.append("</html>");
    builderContext.appendNewLine();
  }

  /**
   * Asks for its own scripts again; the page has written them already, so it writes none.
   */
  public static class ExampleMenu extends BaseTemplate {

    @Override
    public void render(TemplateBuilderContext builderContext, IRenderable callback) {
      include(StaticJavascriptDependenciesTemplate.build(StaticJavascriptDependenciesBuilder.create().templateClassName(ExampleMenu.class.getName())), builderContext);
      // The indent is raised before appendIndent writes it, so the list starts two spaces in. It
      // is lowered after the newline so that the page's closing body tag starts at its own level.
      builderContext.increaseIndent();
      builderContext.appendIndent();
      // The two parameter values match what DependencyTemplatesTest expects: "true" turns bundling
      // on and "false" turns it off, whatever the global setting.
      builderContext.append("<ul><li><a href=\"?debugUseResourceBundles=true\">bundled</a></li><li><a href=\"?debugUseResourceBundles=false\">one tag a file</a></li></ul>");
      builderContext.appendNewLine();
      builderContext.decreaseIndent();
    }
  }
}
