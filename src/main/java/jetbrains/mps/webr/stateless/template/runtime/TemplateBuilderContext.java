/*
 * Carries one render pass. Text appended through it goes straight to the target writer, and it
 * also holds the JS and CSS dependency collections and the time the pass started. Its constructors
 * and close are package-private, so only code in this package, such as BaseTemplate, creates and
 * closes it.
 */
package jetbrains.mps.webr.stateless.template.runtime;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import jetbrains.mps.webr.stateless.template.dependency.DependencyCollection;

import webr.framework.textBuilder.WebrBuffer;

public class TemplateBuilderContext extends WebrBuffer {
  private Writer out;
  /**
   * System.nanoTime reading taken at construction; only differences from it are meaningful.
   */
  private long created;

  private DependencyCollection jsDependencyCollection = new DependencyCollection();
  private DependencyCollection cssDependencyCollection = new DependencyCollection();

  TemplateBuilderContext(OutputStream outputStream) {
    // The writer is buffered, so text can stay in memory until flush or close.
    out = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
    created = System.nanoTime();
  }

  TemplateBuilderContext(Writer writer) {
    out = writer;
    created = System.nanoTime();
  }

  void close() throws IOException {
    out.close();
  }

  public long getTimeSpent() {
    return System.nanoTime() - created;
  }

  public void flush() throws IOException {
    out.flush();
  }

  public void append(String text) {
    write(text);
  }

  public void append(int i) {
    write(String.valueOf(i));
  }

  public void appendNewLine() {
    write("\n");
  }

  public void appendIndent() {
    // indent indexes SPACES directly, so increaseIndent and decreaseIndent calls have to stay
    // balanced to keep it within the array's range.
    append(SPACES[indent]);
  }

  public void increaseIndent() {
    indent++;
  }

  public void decreaseIndent() {
    indent--;
  }

  public void flushTo(Writer writer) {
    // Text is written through instead of being kept, so there is nothing to copy or count, and
    // both flushTo and getSize throw.
    throw new UnsupportedOperationException();
  }

  public int getSize() {
    throw new UnsupportedOperationException();
  }

  public DependencyCollection getCssDependencyCollection() {
    return cssDependencyCollection;
  }

  public DependencyCollection getJsDependencyCollection() {
    return jsDependencyCollection;
  }

  private void write(String s) {
    // The IOException is wrapped so the append methods need no throws clause.
    try {
      out.write(s, 0, s.length());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
