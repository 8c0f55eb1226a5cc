/*
 * Holds, for one template class, its super template, the templates it includes, and the JavaScript
 * and CSS names it needs directly. DependencyCache walks these entries to gather the full
 * dependency set.
 */
package jetbrains.mps.webr.stateless.template.dependency;

import java.util.List;

public class TemplateDependency {

  private String myClassName;
  /**
   * A null or empty value means there is no super template; DependencyCache checks this with
   * isNotEmpty before recursing.
   */
  private String mySuperTemplate;
  /**
   * These are walked after the template's own dependencies, in list order.
   */
  private List<String> myIncludedTemplates;
  private List<String> myJsDependencies;
  private List<String> myCssDependecies;

  public String getClassName() {
    return myClassName;
  }

  public void setClassName(String value) {
    myClassName = value;
  }

  public String getSuperTemplate() {
    return mySuperTemplate;
  }

  public void setSuperTemplate(String value) {
    mySuperTemplate = value;
  }

  public List<String> getIncludedTemplates() {
    return myIncludedTemplates;
  }

  public void setIncludedTemplates(List<String> value) {
    myIncludedTemplates = value;
  }

  public List<String> getJsDependencies() {
    return myJsDependencies;
  }

  public void setJsDependencies(List<String> value) {
    myJsDependencies = value;
  }

  public List<String> getCssDependecies() {
    return myCssDependecies;
  }

  public void setCssDependecies(List<String> value) {
    myCssDependecies = value;
  }

}
