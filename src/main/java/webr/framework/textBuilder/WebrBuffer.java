package webr.framework.textBuilder;

/**
 * Base of the text builders: the current indent level and the indentation for each level.
 */
public abstract class WebrBuffer {
  /**
   * SPACES[n] holds 2n spaces, for levels 0 to 63.
   */
  protected static final String[] SPACES = new String[64];

  static {
    SPACES[0] = "";
    for (int i = 1; i < SPACES.length; i++) {
      SPACES[i] = SPACES[i - 1] + "  ";
    }
  }

  protected int indent;
}
