package com.soldalix.palbuilder.webstart.ui.editors;

import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.ITypeInfo;
import com.soldalix.framework.scripting.javascript.JavascriptDelegate;
import com.soldalix.framework.scripting.javascript.JavascriptParser;

/**
 *  Expression parser makes use of internal javascript functionality to parse
 *  and identify types of variable expression mid-way.
 */
public class ExpressionParser extends JavascriptParser
{
  // Internal parser delegate to support parsing of expressions
  private InternalDelegate internalDelegate = new InternalDelegate();

  /**
   *  Main parser, to leverage its scopes and other data structure.
   */
  private WorkflowScriptParser mainParser;

  /**
   *  Expression currently parsed for type.
   */
  private String expression;

  /**
   *  Create an expression parser backed by the main workflow parser.
   *
   *  @param workflowParser -- Main workflow script parser.
   */
  ExpressionParser(WorkflowScriptParser workflowParser)
  {
    super();

    this.mainParser = workflowParser;
  }

  /*
     *  (non-Javadoc)
     * @see com.soldalix.framework.scripting.javascript.JavascriptParser#traceFunction(com.soldalix.framework.scripting.javascript.JavascriptParser.Function, com.soldalix.framework.scripting.javascript.JavascriptParser.JavascriptTree)
     */
  @Override
  protected void traceFunction(Function function, JavascriptTree functionNode)
  {
    /* Nothing to trace */
  }

  /**
   * Parse the javascript expression and return its type.
   *
   *  @param  expression  Expressions to evaluate type of.
   *  @param  line        Line number for checking scope.
   *  @param  column      Column number of the expression.
   */
  public Class parseExpression(String expression, int line, int column)
  {
    // No type can be resolved until the main parser has a non-empty scope tree; before that, null
    // is returned.
    if ((mainParser.lastGoodScopeTree == null) || mainParser.lastGoodScopeTree.isEmpty())
    {
      return(null);
    }

    this.expression = expression;
    // The delegate hands back the expression as the whole script, so lex and syntax parse only
    // this string.
    init(internalDelegate);

    Class type = null;

    // Each stage stops at the first errors and returns null.
    lex();
    if (hasErrors()) {
      return(type);
    }

    syntax();
    if (hasErrors()) {
      return(type);
    }

    nodeStream = createTreeNodeStream(tree); // prepare for parsing
    // Reusing the main parser's scope tree makes symbols declared in the workflow script
    // resolvable here.
    scopeTree  = mainParser.lastGoodScopeTree;

    //  Initial (scope)
    currentScope = null;
    // Catch scopes are searched first. The first one whose line range holds the line becomes the
    // current scope.
    for (Scope s : mainParser.catchScopesCommitted)
    {
      if ((line >= s.getLineStart()) && (line <= s.getLineEnd()))
      {
        currentScope = s;
        break;
      }
    }
    if (currentScope == null)
    {
      // Otherwise the first scope seeds the global scope (itself if it is a root, else its
      // parent). The first non-root scope containing the line then wins, with global as the
      // fallback.
      for (Scope s : scopeTree)
      {
        if (currentScope == null)
        {
          global = (s.getParent() == null) ? s : s.getParent();
          currentScope = global;
        }

        if ((s.getParent() != null) && (line >= s.getLineStart()) && (line <= s.getLineEnd()))
        {
          currentScope = s;
          break;
        }
      }
    }

    // A recognition failure is swallowed and leaves the type null.
    try
    {
      ITypeInfo info = parseExpression();
      if (info != null)
      {
        type = info.getType();
      }
    }
    catch (RuntimeException e)
    {
    }

    // A void result is reported as null, the same as an unresolved type.
    return((type != void.class) ? type : null);
  }

  /**
   *  Delegate for internal parser.
   */
  private class InternalDelegate extends JavascriptDelegate
  {

    /** @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#getScript() */
    @Override
    public String getScript()
    {
      return(expression);
    }

    /** @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#getTraceStart() */
    @Override
    public String getTraceStart()
    {
      // Tracing, argument typing, return checks and unused-symbol reports are all turned off; only
      // the expression's type is wanted.
      return(null);
    }

    /** @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#resolveArgumentTypes(java.lang.String, java.lang.String[]) */
    @Override
    public ITypeInfo[] resolveArgumentTypes(String functionName, String... argumentNames)
    {
      return(null);
    }

    /**
     * @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#getValidateReturnTypeFunctions()
     */
    @Override
    public String[] getValidateReturnTypeFunctions()
    {
      return(null);
    }

    /**
     * @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#getExpectedReturnTypes(java.lang.String)
     */
    @Override
    public ITypeInfo[] getExpectedReturnTypes(String functionName)
    {
      return(null);
    }

    /*
     * @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#isFunctionReturnRequired(java.lang.String)
     */
    @Override
    public boolean isFunctionReturnRequired(String functionName)
    {
      return(false);
    }

    /**
     * @see com.soldalix.framework.scripting.javascript.JavascriptDelegate#isReportUnusedSymbol(com.soldalix.framework.scripting.ISymbol)
     */
    @Override
    public boolean isReportUnusedSymbol(ISymbol symbol)
    {
      return(false);
    }
  }
}
