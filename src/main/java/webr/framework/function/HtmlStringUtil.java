/*
 * Escapes the five HTML special characters in a string, one character at a time.
 */
package webr.framework.function;

public class HtmlStringUtil {

  /**
   * Escapes the text for HTML content and quoted attributes.
   */
  public static String html(String text) {
    // Starts at the input length; the builder grows as entities lengthen the text. A null text
    // throws here.
    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Each input character is visited once, so the entities written are never escaped again. For
      // example, ?v=1&x="2" becomes ?v=1&amp;x=&quot;2&quot;.
      switch (c) {
        case '&': escaped.append("&amp;"); break;
        case '<': escaped.append("&lt;"); break;
        case '>': escaped.append("&gt;"); break;
        case '"': escaped.append("&quot;"); break;
        case '\'': escaped.append("&#39;"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
}
