/*
 * Builds the fixed set of JavaScript snippet actions for one text editor: comment, function, if,
 * for, switch and try templates, each a Snippet bound to the editor passed to the constructor.
 * Each inner class gives Snippet its template and a short text, and sets a display name, tooltip
 * and icon. Its isApplicable decides from the token at the caret whether insertion is allowed, and
 * its useSelection decides whether selected text feeds the template. Only the comment snippet
 * overrides insert, where it expands its own template markers and replaces the selection in the
 * buffer.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.Selection;
import com.soldalix.palbuilder.webstart.ui.editors.Snippet;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class WorkflowSnippets
{
  /**
   * Filled once in the constructor in a fixed order; getSnippets hands out this same list, so a
   * caller that changes it changes what every later caller sees.
   */
  private List<Snippet> snippets;
  private TextEditor editor;

  public WorkflowSnippets
  (
    TextEditor editor
  )
  {
    // Must be set before the snippets below are built, because each inner constructor passes this
    // field to Snippet.
    this.editor = editor;
    snippets = new ArrayList<>();
    snippets.add(new CommentSnippet());
    snippets.add(new FunctionSnippet());
    snippets.add(new IfSnippet());
    snippets.add(new ForSnippet());
    snippets.add(new SwitchSnippet());
    snippets.add(new TrySnippet());
  }

  public List<Snippet> getSnippets()
  {
    return snippets;
  }

  /**
   * Wraps the selection, or an empty body at the caret, in a block comment; '*' is the short text
   * handed to Snippet beside the template, as "fnc" is for the function snippet.
   */
  private class CommentSnippet extends Snippet 
  {
    public CommentSnippet()
    {
      super(editor, "/*${selection}*/", "*");
      putValue("Name", "Comment");
      putValue("ShortDescription","Insert comment");
      putValue("SmallIcon", 
        IconCache.getInstance().get("snip-js-comment"));
    }

    public boolean isApplicable()
    {
      // With a selection, both ends must lie outside comment and literal tokens, so the new
      // comment never starts or ends inside one; a selection ending inside an existing comment is
      // refused.
      if (isSelected())
      {
        Selection sel = getEditorTextArea().getSelection()[0];
        Token token1 = getToken(sel.getStart());
        Token token2 = getToken(sel.getEnd());	
        return
        (
          !token1.isComment() && 
          !token2.isComment() && 
          !token1.isLiteral() && 
          !token2.isLiteral()
        );
      } 
      else
      {	
        Token token = getCurrentToken();
        return (!token.isComment() && !token.isLiteral());
      }
    }

    protected boolean useSelection()
    {
      return isSelected();
    }

    /**
     * Expands the template in a fixed order: $V{key} values, then $[key]...$[/key] repeat blocks,
     * then ${selection}. It then replaces the selection or inserts at the caret and reindents the
     * touched lines. Focus returns to the text area even when nothing was inserted.
     */
    public void insert()
    {
      EditorTextArea textArea = textEditor.getEditorTextArea();

      if (isApplicable())
      {
        // A null map from the dialog ends the insert with nothing changed.
        Map<String,String> options = showOptionsDialog();

        if (null != options)
        {
          boolean useSelection = useSelection();
          int start = -1;
          int end = -1;
          int caret = textArea.getCaretPosition();
          String selectionText = "";
          String replacement = ""+code;
          boolean selectionSupported = code.contains("${selection}");

          // The selection is used only when the snippet wants it and the template has a
          // ${selection} slot; otherwise start and end stay -1 and the text goes in at the caret.
          if (useSelection && selectionSupported)
          {
            selectionText = textArea.getSelectedText();

            if ( null != selectionText )
            {
              start = textArea.getSelection()[0].getStart();
              end = textArea.getSelection()[0].getEnd();
            }
            else
            {
              selectionText = "";
            }
          }

          // Keys are placed into the regex unquoted and values go in as replacement strings, so
          // '$' or '\' in a value has replaceAll's special meaning; the selection text below is
          // quoted instead.
          for (String key : options.keySet())
          {
            replacement = replacement.replaceAll("\\$V\\{"+key+"\\}", options.get(key));
          }

          // Repeats the body between $[key] and $[/key] as many times as the option's value says,
          // e.g. "3" turns "$[n]x$[/n]" into "xxx". A non-numeric value makes parseInt throw, only
          // the first block per key is expanded, and any $V{key} inside it was already replaced
          // above.
          for (String key : options.keySet())
          {
            String startMarker = "$["+key+"]";
            int loopStart = replacement.indexOf(startMarker);
            String endMarker = "$[/"+key+"]";
            int loopEnd = replacement.indexOf(endMarker);

            if (-1 != loopStart && -1 != loopEnd && loopEnd > loopStart)
            {
              int count = Integer.parseInt(options.get(key));

              String value = replacement.substring(
                loopStart + startMarker.length(), loopEnd);
              StringBuilder repl = new StringBuilder();

              for (int i=0; i < count; i++)
              {
                repl.append(value);
              }
              replacement = replacement.substring(0,loopStart)+repl.toString()
                +replacement.substring(loopEnd + endMarker.length());
            }
          }

          // Offsets of the first and last '|' are taken before ${selection} is substituted and are
          // relative to the replacement; start is added below to turn them into buffer offsets.
          int selStart = replacement.indexOf("|");
          int selEnd = replacement.lastIndexOf("|");

          replacement = replacement.replaceAll("\\$\\{selection\\}", 
              Matcher.quoteReplacement(selectionText));

          // Removal and insertion are grouped as one compound edit of the buffer.
          textArea.getBuffer().beginCompoundEdit();

          if ( start == -1 )
          {
            start = caret;
          }

          if ( end == -1 )
          {
            end = caret;
          }

          // Only a real selection is removed; at the caret start equals end and nothing is
          // deleted.
          if ( end > start )
          {
            textArea.getBuffer().remove( start, end - start );
          }

          textArea.getBuffer().insert(start, replacement );
          textArea.getBuffer().endCompoundEdit();

          // E.g. with '|' at 10 and 21 and the text inserted at 100, the caret goes to 110 and the
          // range 110 to 120 is selected; a single '|' or two adjacent ones only move the caret.
          if ( selStart != -1 )
          {
            textArea.moveCaretPosition(selStart + start );

            if ( selEnd > selStart + 1 )
            {
              Selection sel = 
                new Selection.Range(selStart + start, selEnd + start - 1);
              textArea.setSelection(sel);
            }
          }

          // Every line from the insertion start to the end of the inserted text is passed to
          // indentLine.
          int lineStart = textArea.getLineOfOffset(start);
          int lineEnd = textArea.getLineOfOffset(start + replacement.length());

          for (int i = lineStart; i <= lineEnd; i++)
          {
            textArea.getBuffer().indentLine( i, true );
          }
        }
      }
      textArea.requestFocusInWindow();
    }
  }

  /**
   * The template puts a blank line before and after the function and wraps the name in '|'
   * markers; useSelection is false, so selected text is never fed to it.
   */
  private class FunctionSnippet extends Snippet
  {
    public FunctionSnippet()
    {
      super(editor, "\nfunction |myFunction|() {\n\n}\n", "fnc");
      putValue("Name", "Function");
      putValue("ShortDescription","Insert function template");
      putValue("SmallIcon", 
        IconCache.getInstance().get("snip-js-function"));
    }

    /**
     * A NULL token is always accepted; an END token only when the caret line is blank or holds
     * just "fnc", the text given to the constructor.
     */
    protected boolean isApplicable()
    {
      Token token = getCurrentToken();
      return (
        ( token.id == Token.NULL ) || 
        ( 
          token.id == Token.END &&
          (
            getEditorTextArea().getLineText(
                getEditorTextArea().getCaretLine()).trim().equals("fnc") ||
              getEditorTextArea().getLineText(
                getEditorTextArea().getCaretLine()).trim().length() == 0
          )
        )
      );
    }

    protected boolean useSelection()
    {
      return false;
    }
  }

  private class IfSnippet extends Snippet
  {
    public IfSnippet()
    {
      // ${selection} sits on its own line inside the braces, and '|' marks the caret slot inside
      // the parentheses.
      super(editor, "if (|) {\n${selection}\n}\n", "if");
      putValue("Name", "If template");
      putValue("ShortDescription","Insert if () {...} template");
      putValue("SmallIcon", 
        IconCache.getInstance().get("snip-js-if"));
    }

    /**
     * Accepted only for NULL and END tokens; the For, Switch and Try snippets use the same test.
     */
    protected boolean isApplicable()
    {
      Token token = getCurrentToken();
      return (
        ( token.id == Token.NULL ) || ( token.id == Token.END )
      );
    }

    protected boolean useSelection()
    {
      return isSelected();
    }
  }

  private class ForSnippet extends Snippet
  {
    public ForSnippet()
    {
      // Same layout as the if template: '|' in the parentheses and ${selection} alone inside the
      // braces.
      super(editor, 
        "for (|) {\n${selection}\n}\n", "for");
      putValue("Name", "For template");
      putValue("ShortDescription","Insert for () {...} template");
      putValue("SmallIcon", 
        IconCache.getInstance().get("snip-js-for"));
    }

    protected boolean isApplicable()
    {
      Token token = getCurrentToken();
      return (
        ( token.id == Token.NULL ) || ( token.id == Token.END )
      );
    }

    protected boolean useSelection()
    {
      return isSelected();
    }
  }

  private class SwitchSnippet extends Snippet
  {
    public SwitchSnippet()
    {
      // A three-case skeleton with no ${selection} slot, so selected text has no place in it even
      // though useSelection reports the selection.
      super(editor, 
        "switch (|)\n{\n"+
        "    case 1:\n    break;\n"+
        "    case 2:\n    break;\n"+
        "    default:\n    break;\n"+
        "}\n", "sw");
      putValue("Name", "Switch template");
      putValue("ShortDescription","Insert switch () {...} template");
      putValue("SmallIcon", 
        IconCache.getInstance().get("snip-js-switch"));
    }

    protected boolean isApplicable()
    {
      Token token = getCurrentToken();
      return (
        ( token.id == Token.NULL ) || ( token.id == Token.END )
      );
    }

    protected boolean useSelection()
    {
      return isSelected();
    }
  }

  private class TrySnippet extends Snippet
  {
    public TrySnippet()
    {
      // The '|' caret marker sits inside the try block; as with the switch template there is no
      // ${selection} slot.
      super(editor, "try {\n|\n} catch (e) {\n\n}\n", "try");
      putValue("Name", "Try-catch template");
      putValue("ShortDescription","Insert try-catch template");
      putValue("SmallIcon", 
        IconCache.getInstance().get("snip-js-try"));
    }

    protected boolean isApplicable()
    {
      Token token = getCurrentToken();
      return (
        ( token.id == Token.NULL ) || ( token.id == Token.END )
      );
    }

    protected boolean useSelection()
    {
      return isSelected();
    }
  }
}
