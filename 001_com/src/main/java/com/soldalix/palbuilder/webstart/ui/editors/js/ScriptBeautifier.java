/*
 * Runs a JavaScript pretty-printer inside Rhino. The first format call evaluates the bundled
 * beautify script once into a shared static scope and keeps its js_beautify function. Each call
 * then enters a Context, builds an options object from this instance's Options, and calls that
 * function with the source. Instances differ only in their options; the scope and the function are
 * shared by all of them.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Formats JavaScript with js-beautify (the org.webjars.npm:js-beautify bundle), run by Rhino.
 */
public class ScriptBeautifier
{
  private static final String BEAUTIFY_JS = "/META-INF/resources/webjars/js-beautify/1.15.4/js/lib/beautify.js";

  /**
   * Set once by getBeautify, then shared by every instance and thread.
   */
  private static Scriptable scope;
  private static Function beautify;

  private final Options options;

  public ScriptBeautifier(Options options)
  {
    this.options = options;
  }

  public String format(String source)
  {
    Context cx = Context.enter();
    try
    {
      // Level -1 makes Rhino interpret the script rather than compile it to classes.
      cx.setOptimizationLevel(-1);
      Function f = getBeautify(cx);
      Scriptable opts = cx.newObject(scope);
      // True maps to js-beautify's expand style, with the opening brace on its own line; false
      // maps to collapse.
      ScriptableObject.putProperty(opts, "brace_style", options.bracesOnNewLine ? "expand" : "collapse");
      ScriptableObject.putProperty(opts, "indent_char", String.valueOf(options.indentChar));
      ScriptableObject.putProperty(opts, "indent_level", options.indentLevel);
      ScriptableObject.putProperty(opts, "indent_size", options.indentSize);
      ScriptableObject.putProperty(opts, "keep_array_indentation", options.keepArrayIndentation);
      ScriptableObject.putProperty(opts, "max_preserve_newlines", options.maxPreserveNewlines);
      ScriptableObject.putProperty(opts, "preserve_newlines", options.preserveNewlines);
      ScriptableObject.putProperty(opts, "space_after_anon_function", options.spaceAfterAnonFunction);
      // js_beautify is called with the source and the options, with the shared scope as this; the
      // result is converted to a Java string.
      return Context.toString(f.call(cx, scope, scope, new Object[] {source, opts}));
    }
    finally
    {
      // Every enter is paired with an exit, even when the call throws.
      Context.exit();
    }
  }

  /**
   * Evaluates the bundle once, in a scope that is its own window, where it leaves js_beautify.
   */
  private static synchronized Function getBeautify(Context cx)
  {
    if (beautify == null)
    {
      ScriptableObject s = cx.initStandardObjects();
      // Defines window as the global object itself, so whatever the script attaches to window
      // becomes a global that get can find.
      s.put("window", s, s);
      try (Reader in = new InputStreamReader(ScriptBeautifier.class.getResourceAsStream(BEAUTIFY_JS), StandardCharsets.UTF_8))
      {
        cx.evaluateReader(s, in, "beautify.js", 1, null);
      }
      catch (IOException e)
      {
        // beautify stays null on failure, so the next call tries again.
        throw new IllegalStateException("Cannot read " + BEAUTIFY_JS, e);
      }
      // scope is set before beautify, so whenever beautify is non-null the scope it belongs to is
      // already there.
      scope = s;
      beautify = (Function)s.get("js_beautify", s);
    }
    return beautify;
  }

  /**
   * The settings of the formatter.
   */
  public static class Options
  {
    /**
     * Defaults: collapsed braces, four spaces per indent, base indent level 0, blank lines kept,
     * at most 10 in a row.
     */
    private boolean bracesOnNewLine;
    private char indentChar = ' ';
    private int indentLevel;
    private int indentSize = 4;
    private boolean keepArrayIndentation;
    private int maxPreserveNewlines = 10;
    private boolean preserveNewlines = true;
    private boolean spaceAfterAnonFunction;

    public void setBracesOnNewLine(boolean bracesOnNewLine)
    {
      this.bracesOnNewLine = bracesOnNewLine;
    }

    public void setIndentChar(char indentChar)
    {
      this.indentChar = indentChar;
    }

    public void setIndentLevel(int indentLevel)
    {
      this.indentLevel = indentLevel;
    }

    public void setIndentSize(int indentSize)
    {
      this.indentSize = indentSize;
    }

    public void setKeepArrayIndentation(boolean keepArrayIndentation)
    {
      this.keepArrayIndentation = keepArrayIndentation;
    }

    public void setMaxPreserveNewlines(int maxPreserveNewlines)
    {
      this.maxPreserveNewlines = maxPreserveNewlines;
    }

    public void setPreserveNewlines(boolean preserveNewlines)
    {
      this.preserveNewlines = preserveNewlines;
    }

    public void setSpaceAfterAnonFunction(boolean spaceAfterAnonFunction)
    {
      this.spaceAfterAnonFunction = spaceAfterAnonFunction;
    }
  }
}
