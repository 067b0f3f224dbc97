/*
 * Checks a JavaScript workflow for a host that speaks through an IScriptDelegate. init takes the
 * script and resets state; then lex, syntax and semantics run in that order. semantics needs
 * syntax's tree, and every offset-to-line conversion needs the line starts that lex records.
 * semantics first declares all scopes and symbols, then walks the statements typing each
 * expression, tracing script functions as calls reach them and asking the delegate to resolve Java
 * methods. Last it checks required return types and unused variables, and every finding goes into
 * one de-duplicated message list.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.IScriptDelegate;
import com.soldalix.framework.scripting.IScriptParser;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.ITypeInfo;
import com.soldalix.framework.scripting.MethodLookupResult;
import com.soldalix.framework.scripting.ParserMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Token;
import org.mozilla.javascript.ast.ArrayLiteral;
import org.mozilla.javascript.ast.Assignment;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.Block;
import org.mozilla.javascript.ast.BreakStatement;
import org.mozilla.javascript.ast.CatchClause;
import org.mozilla.javascript.ast.ConditionalExpression;
import org.mozilla.javascript.ast.ContinueStatement;
import org.mozilla.javascript.ast.ElementGet;
import org.mozilla.javascript.ast.EmptyExpression;
import org.mozilla.javascript.ast.EmptyStatement;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.mozilla.javascript.ast.ForInLoop;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.IfStatement;
import org.mozilla.javascript.ast.InfixExpression;
import org.mozilla.javascript.ast.KeywordLiteral;
import org.mozilla.javascript.ast.LabeledStatement;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NewExpression;
import org.mozilla.javascript.ast.NodeVisitor;
import org.mozilla.javascript.ast.NumberLiteral;
import org.mozilla.javascript.ast.ObjectLiteral;
import org.mozilla.javascript.ast.ObjectProperty;
import org.mozilla.javascript.ast.ParenthesizedExpression;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.RegExpLiteral;
import org.mozilla.javascript.ast.ReturnStatement;
import org.mozilla.javascript.ast.StringLiteral;
import org.mozilla.javascript.ast.SwitchCase;
import org.mozilla.javascript.ast.SwitchStatement;
import org.mozilla.javascript.ast.TemplateLiteral;
import org.mozilla.javascript.ast.TryStatement;
import org.mozilla.javascript.ast.UnaryExpression;
import org.mozilla.javascript.ast.UpdateExpression;
import org.mozilla.javascript.ast.VariableDeclaration;
import org.mozilla.javascript.ast.VariableInitializer;

/**
 * Parses and checks JavaScript with Rhino's own parser and AST. Stages: lex keeps the text and
 * its line starts, syntax parses it (every error is kept and the parser still yields a tree),
 * semantics builds the scopes and symbols, types the expressions, resolves the Java methods that
 * calls reach through the delegate, and traces the functions from the delegate's entry function
 * with the types of their arguments. Lines are 1-based and columns 0-based.
 */
public class JavascriptParser implements IScriptParser
{
    /**
     * Supplies the script and every host-specific answer: the trace start, argument types, Java
     * methods, assignability, expected returns and whether an unused symbol is reported.
     */
    protected IScriptDelegate delegate;
    protected Parser parser;
    protected AstRoot tree;
    /**
     * Protected, so subclasses can set it; parseExpression reads it, and init clears it.
     */
    protected TreeNodeStream nodeStream;
    protected Scope global;
    /**
     * Function scopes plus the global one, kept sorted by Scope.compareTo; catch scopes live only
     * in catchScopes.
     */
    protected Set<Scope> scopeTree;
    /**
     * The scope where name lookups start; walkStatements and traceFunction swap it and restore it
     * in finally blocks, so a nested walk or an exception leaves it as it was.
     */
    protected Scope currentScope;

    private String script;
    private int[] lineStarts = {0};
    private List<ParserMessage> messages = new ArrayList<ParserMessage>();
    /**
     * Every function node declared, in declaration order, mapped to the Function made for it.
     */
    private Map<FunctionNode, Function> functions = new LinkedHashMap<FunctionNode, Function>();
    private List<ISymbol> globalFunctions = new ArrayList<ISymbol>();
    /**
     * The function whose body is being walked, which collects what its return statements find;
     * null at top level, where returns change nothing.
     */
    private Function currentFunction;
    /**
     * Nesting depth of trace; beyond 32 a call returns the function's last result without walking,
     * which bounds chains of calls between different functions.
     */
    private int traceDepth;

    /**
     * Starts with an empty global scope, so the lookups answer before a script was parsed.
     */
    public JavascriptParser()
    {
        global = new Scope(null, 0, 0);
        scopeTree = new TreeSet<Scope>();
        scopeTree.add(global);
        currentScope = global;
    }

    public void init(IScriptDelegate delegate)
    {
        this.delegate = delegate;
        delegate.setParser(this);
        script = delegate.getScript();
        // A missing script is checked as empty text rather than causing a failure.
        if (script == null)
            script = "";
        messages = new ArrayList<ParserMessage>();
        functions = new LinkedHashMap<FunctionNode, Function>();
        globalFunctions = new ArrayList<ISymbol>();
        // catchScopes is final, so it is emptied in place, while the other collections are
        // replaced.
        catchScopes.clear();
        tree = null;
        nodeStream = null;
        // A fresh global scope and scope set keep the symbols of an earlier script out; lineStarts
        // is not reset here, so lex must run again for a new script.
        global = new Scope(null, 0, 0);
        scopeTree = new TreeSet<Scope>();
        scopeTree.add(global);
        currentScope = global;
        currentFunction = null;
    }

    /**
     * Rhino reports lexical errors while it parses, so this stage only records where the lines
     * start.
     */
    public void lex()
    {
        List<Integer> starts = new ArrayList<Integer>();
        starts.add(0);
        // Each newline starts a line at the next offset: for the text ab, newline, cd the starts
        // are 0 and 3.
        for (int i = 0; i < script.length(); i++)
            if (script.charAt(i) == '\n')
                starts.add(i + 1);
        lineStarts = new int[starts.size()];
        for (int i = 0; i < lineStarts.length; i++)
            lineStarts[i] = starts.get(i);
    }

    public void syntax()
    {
        CompilerEnvirons env = new CompilerEnvirons();
        // With recovery on, Rhino records an error and carries on, so one run lists every syntax
        // error and still returns a tree for semantics.
        env.setRecoverFromErrors(true);
        env.setIdeMode(true);
        // XML literals are not accepted as syntax.
        env.setXmlAvailable(false);
        parser = new Parser(env, new ErrorReporter()
        {
            // Rhino's warnings are dropped; only its errors become messages.
            public void warning(String message, String sourceName, int line, String lineSource, int lineOffset)
            {
            }

            public void error(String message, String sourceName, int line, String lineSource, int lineOffset)
            {
                // The offset Rhino reports is lowered by one to give the 0-based column, and it
                // never goes below 0.
                addError(line, Math.max(0, lineOffset - 1), message);
            }

            public EvaluatorException runtimeError(String message, String sourceName, int line, String lineSource, int lineOffset)
            {
                // A runtime error is returned for Rhino to throw rather than recorded here; the
                // catch below turns it into a message if no error was recorded before it.
                return new EvaluatorException(message, sourceName, line, lineSource, lineOffset);
            }
        });
        try
        {
            // No source name and a first line of 1, so Rhino's line numbers match this parser's
            // 1-based lines.
            tree = parser.parse(script, null, 1);
        }
        catch (RuntimeException e)
        {
            if (!hasErrors())
                addError(1, 0, e.getMessage());
        }
    }

    public void semantics()
    {
        // Without a tree, because syntax did not run or the parse was aborted, there is nothing to
        // check.
        if (tree == null)
            return;
        // All declarations come first, so a function or var used before its textual declaration
        // already resolves, as JavaScript hoisting would allow.
        declare(tree, global);
        // The top-level walk types each statement, and the calls it meets trace the functions they
        // reach.
        walkStatements(tree, global);
        String start = delegate.getTraceStart();
        if (start != null)
        {
            // getGlobalFunction yields a Function or null, so the cast holds; a start name that
            // names no global function traces nothing here.
            Function entry = (Function)getGlobalFunction(start);
            if (entry != null)
                trace(entry, delegate.resolveArgumentTypes(start));
        }
        // Functions that no call reached are still walked, without argument types, so every
        // function body is checked at least once.
        for (Function f : new ArrayList<Function>(functions.values()))
        {
            if (!f.traced)
            {
                // Only a function with parameters gets this info, since untyped parameters are all
                // that tracing it without arguments loses.
                if (start != null && !f.node.getParams().isEmpty())
                    addInfo(f.getLine(), f.getColumn(), "Unable to validate parameters of function ",
                            f.getName().isEmpty() ? "(anonymous)" : f.getName(),
                            ": it is not called from ", start);
                trace(f, null);
            }
        }
        // The return checks and unused-variable warnings run last, once every trace has set
        // returnsValue, returns and used.
        checkReturns();
        reportUnused();
    }

    public List<ParserMessage> getMessages()
    {
        return messages;
    }

    public List<ParserMessage> getMessages(ParserMessage.Severity severity)
    {
        List<ParserMessage> list = new ArrayList<ParserMessage>();
        for (ParserMessage m : messages)
            if (m.getSeverity() == severity)
                list.add(m);
        return list;
    }

    public boolean hasErrors()
    {
        return has(ParserMessage.Severity.ERROR);
    }

    public boolean hasWarnings()
    {
        return has(ParserMessage.Severity.WARNING);
    }

    public boolean hasInfos()
    {
        return has(ParserMessage.Severity.INFO);
    }

    private boolean has(ParserMessage.Severity severity)
    {
        for (ParserMessage m : messages)
            if (m.getSeverity() == severity)
                return true;
        return false;
    }

    public ParserMessage addError(int line, int column, Object... messageParts)
    {
        return add(ParserMessage.Severity.ERROR, line, column, messageParts);
    }

    public ParserMessage addWarning(int line, int column, Object... messageParts)
    {
        return add(ParserMessage.Severity.WARNING, line, column, messageParts);
    }

    public ParserMessage addInfo(int line, int column, Object... messageParts)
    {
        return add(ParserMessage.Severity.INFO, line, column, messageParts);
    }

    /**
     * A function traced more than once gives the same finding once.
     */
    private ParserMessage add(ParserMessage.Severity severity, int line, int column, Object... parts)
    {
        // The comparison covers severity, line, column and the built text. The same error found on
        // two traces of one function yields one message, and the existing message is returned so a
        // caller can still adjust it.
        ParserMessage message = new ParserMessage(severity, line, column, parts);
        for (ParserMessage m : messages)
            if (m.getSeverity() == severity && m.getLine() == line && m.getColumn() == column && m.getMessage().equals(message.getMessage()))
                return m;
        messages.add(message);
        return message;
    }

    public List<ISymbol> getGlobalVariables()
    {
        List<ISymbol> list = new ArrayList<ISymbol>();
        // Functions share the symbol map with variables, so they are filtered out here; the order
        // is declaration order, because the map is a LinkedHashMap.
        for (ISymbol s : global.symbols.values())
            if (!(s instanceof Function))
                list.add(s);
        return list;
    }

    /**
     * Every function declared at the top level, in order, one declared twice included twice.
     */
    public List<ISymbol> getGlobalFunctions()
    {
        // A copy is returned, so callers cannot change the parser's own list.
        return new ArrayList<ISymbol>(globalFunctions);
    }

    public ISymbol getGlobalFunction(String name)
    {
        // A name declared both as a function and as a var resolves to the function:
        // declareFunction overwrites the symbol, and a later var never replaces an existing one.
        ISymbol s = global.symbols.get(name);
        return s instanceof Function ? s : null;
    }

    public Iterable<ISymbol> getScopeSymbols(Scope scope)
    {
        // A snapshot of the scope's symbols in declaration order.
        return new ArrayList<ISymbol>(scope.symbols.values());
    }

    /**
     * The 1-based line of an offset in the script.
     */
    protected int getLine(int offset)
    {
        int i = Arrays.binarySearch(lineStarts, offset);
        return i >= 0 ? i + 1 : -i - 1;
    }

    /**
     * The 0-based column of an offset in the script.
     */
    protected int getColumn(int offset)
    {
        // Subtracts the start of the offset's line: with starts {0, 3}, offset 4 is column 1.
        return offset - lineStarts[getLine(offset) - 1];
    }

    /**
     * A walker over the statements of a tree, at the first one.
     */
    protected TreeNodeStream createTreeNodeStream(Object tree)
    {
        // The tree must be an AstNode, and its child nodes become the stream.
        return new TreeNodeStream((AstNode)tree);
    }

    /**
     * Types the expression at the node stream in the current scope.
     */
    protected ITypeInfo parseExpression()
    {
        // Only the stream's first node is typed, and an expression statement is unwrapped first;
        // typing it may resolve calls and add findings along the way.
        AstNode node = nodeStream == null ? null : nodeStream.LT(1);
        if (node instanceof ExpressionStatement)
            node = ((ExpressionStatement)node).getExpression();
        return node == null ? null : typeOf(node);
    }

    /**
     * Walks a function of the script, its parameters typed by the arguments of the call.
     */
    protected void traceFunction(Function function, JavascriptTree functionNode)
    {
        // Parameters take the call's argument types by position, and a missing argument leaves a
        // parameter untyped. With argTypes null, a parameter keeps whatever type an earlier trace
        // or assignment gave it.
        List<AstNode> params = function.node.getParams();
        ITypeInfo[] argTypes = function.argTypes;
        for (int i = 0; i < params.size(); i++)
        {
            // Parameters that are not plain names, such as destructuring patterns, are skipped.
            Symbol p = params.get(i) instanceof Name ? function.scope.symbols.get(((Name)params.get(i)).getIdentifier()) : null;
            if (p != null && (argTypes != null || p.type == null))
                p.type = argTypes != null && i < argTypes.length ? argTypes[i] : null;
        }
        Scope saved = currentScope;
        Function savedFunction = currentFunction;
        currentFunction = function;
        try
        {
            // walkStatements makes the function's scope current for the body, so lookups there
            // find parameters and locals first.
            walkStatements(((FunctionNode)functionNode.getNode()).getBody(), function.scope);
        }
        finally
        {
            currentScope = saved;
            currentFunction = savedFunction;
        }
    }

    /**
     * Told of each call that resolved to a Java method: the node spans the call from the start of
     * its chain to just past its ')'.
     */
    protected void nodeTypeResolved(AstNode node, Method method, ITypeInfo type)
    {
    }

    /**
     * Told of the scope of each catch clause.
     */
    protected void catchVariableScope(Scope scope)
    {
    }

    // ---------------------------------------------------------------- declarations

    /**
     * Builds the scopes of the functions and catch clauses under a node, and declares their
     * symbols: functions and variables in the function (or global) scope that holds them.
     */
    private void declare(AstNode root, final Scope scope)
    {
        // The visitor returns false for nodes whose inside it handles itself, so Rhino never
        // descends into a function or catch body a second time.
        root.visit(new NodeVisitor()
        {
            public boolean visit(AstNode node)
            {
                if (node == root)
                    return true;
                if (node instanceof FunctionNode)
                {
                    declareFunction((FunctionNode)node, scope);
                    return false;
                }
                if (node instanceof CatchClause)
                {
                    CatchClause c = (CatchClause)node;
                    // The catch scope spans the clause from its first to its last character
                    // inclusive, and it is registered only in catchScopes, not in scopeTree.
                    Scope catchScope = new Scope(scope, c.getAbsolutePosition(), c.getAbsolutePosition() + c.getLength() - 1);
                    catchScope.catchScope = true;
                    catchScopes.add(catchScope);
                    if (c.getVarName() != null)
                        catchScope.add(new Symbol(c.getVarName(), JSException.INTERN));
                    catchVariableScope(catchScope);
                    // The catch condition is visited with this same visitor, so it is declared in
                    // the enclosing scope rather than in the catch scope.
                    if (c.getCatchCondition() != null)
                        c.getCatchCondition().visit(this);
                    // The body is declared with the catch scope as holder, but vars inside it
                    // still go to the enclosing function scope through functionScope.
                    declare(c.getBody(), catchScope);
                    return false;
                }
                if (node instanceof VariableInitializer)
                {
                    AstNode target = ((VariableInitializer)node).getTarget();
                    // Vars are hoisted to the nearest function or global scope, skipping catch
                    // scopes. A name already there, whether parameter, function or earlier var, is
                    // kept, so the first declaration fixes the symbol's position.
                    if (target instanceof Name && scope.functionScope().symbols.get(((Name)target).getIdentifier()) == null)
                        scope.functionScope().add(new Symbol((Name)target, null));
                }
                return true;
            }
        });
    }

    private void declareFunction(FunctionNode node, Scope scope)
    {
        // The function's scope spans its whole node, last character included, and joins scopeTree
        // so reportUnused covers its variables.
        Scope fnScope = new Scope(scope, node.getAbsolutePosition(), node.getAbsolutePosition() + node.getLength() - 1);
        scopeTree.add(fnScope);
        Function f = new Function(node, fnScope);
        functions.put(node, f);
        if (node.getFunctionName() != null)
        {
            // A function statement binds its name in the enclosing function scope, and at top
            // level it is also listed among the global functions. A named function expression
            // binds its name only inside itself, as in JavaScript.
            if (node.getFunctionType() == FunctionNode.FUNCTION_STATEMENT)
            {
                scope.functionScope().add(f);
                if (scope.functionScope() == global)
                    globalFunctions.add(f);
            }
            else
                fnScope.add(f);
        }
        // Parameters are marked so that reportUnused skips them.
        for (AstNode param : node.getParams())
            if (param instanceof Name)
                fnScope.add(new Symbol((Name)param, null)).parameter = true;
        // The body is declared in the function's scope, so nested functions get that scope as
        // their parent.
        declare(node.getBody(), fnScope);
    }

    // ---------------------------------------------------------------- statements

    private void walkStatements(AstNode root, Scope scope)
    {
        final Scope saved = currentScope;
        currentScope = scope;
        try
        {
            root.visit(new NodeVisitor()
            {
                public boolean visit(AstNode node)
                {
                    if (node == root)
                        return true;
                    // Function bodies are walked only by trace, when a call reaches the function,
                    // so they are skipped here; jumps and empty nodes carry nothing to type.
                    if (node instanceof FunctionNode || node instanceof BreakStatement || node instanceof ContinueStatement
                        || node instanceof EmptyStatement || node instanceof EmptyExpression)
                        return false;
                    if (node instanceof ExpressionStatement)
                    {
                        typeOf(((ExpressionStatement)node).getExpression());
                        return false;
                    }
                    if (node instanceof VariableDeclaration)
                    {
                        for (VariableInitializer v : ((VariableDeclaration)node).getVariables())
                        {
                            // A variable declared without an initializer keeps its type. With one,
                            // it takes the initializer's type without any mismatch warning, since
                            // check is false.
                            ITypeInfo type = v.getInitializer() == null ? null : typeOf(v.getInitializer());
                            if (v.getTarget() instanceof Name && v.getInitializer() != null)
                                assign((Name)v.getTarget(), type, false);
                        }
                        return false;
                    }
                    if (node instanceof ReturnStatement)
                    {
                        returned((ReturnStatement)node);
                        return false;
                    }
                    if (node instanceof CatchClause)
                    {
                        // A catch body is walked in the scope that declare made for that clause,
                        // matched by start offset, or in the current scope if none matches.
                        Scope catchScope = findCatchScope((CatchClause)node);
                        walkStatements(((CatchClause)node).getBody(), catchScope != null ? catchScope : currentScope);
                        return false;
                    }
                    if (node instanceof ForInLoop)
                    {
                        ForInLoop loop = (ForInLoop)node;
                        ITypeInfo iterated = typeOf(loop.getIteratedObject());
                        // for-in walks keys, typed as strings. for-of over an array gives the
                        // array's element type; over anything else the variable's type is left as
                        // it was.
                        ITypeInfo element = !loop.isForOf() ? JSString.INTERN
                            : iterated instanceof ArrayTypeInfo ? ((ArrayTypeInfo)iterated).findSimpleType() : null;
                        AstNode it = loop.getIterator();
                        if (it instanceof VariableDeclaration && !((VariableDeclaration)it).getVariables().isEmpty())
                            it = ((VariableDeclaration)it).getVariables().get(0).getTarget();
                        if (it instanceof Name)
                            assign((Name)it, element, false);
                        loop.getBody().visit(this);
                        return false;
                    }
                    // Compound statements are entered, so this visitor handles their parts one by
                    // one.
                    if (node instanceof Block || node instanceof org.mozilla.javascript.ast.Scope || node instanceof IfStatement
                        || node instanceof SwitchStatement || node instanceof SwitchCase || node instanceof TryStatement
                        || node instanceof LabeledStatement || node instanceof org.mozilla.javascript.ast.ThrowStatement
                        || node instanceof org.mozilla.javascript.ast.WithStatement)
                        return true;
                    if (node instanceof org.mozilla.javascript.ast.Label)
                        return false;
                    // Any other node that arrives here, such as the condition of an if or a loop,
                    // is typed as an expression and not entered further, since typeOf handles its
                    // inside.
                    typeOf(node);
                    return false;
                }
            });
        }
        finally
        {
            currentScope = saved;
        }
    }

    private Scope findCatchScope(CatchClause c)
    {
        // Catch clauses are told apart by start offset alone, because no two clauses of one script
        // start at the same offset.
        for (Scope s : catchScopes)
            if (s.start == c.getAbsolutePosition())
                return s;
        return null;
    }

    private void returned(ReturnStatement node)
    {
        // The value is typed even at top level, so the calls inside it are still resolved.
        ITypeInfo type = node.getReturnValue() == null ? null : typeOf(node.getReturnValue());
        if (currentFunction == null)
            return;
        if (node.getReturnValue() != null)
            currentFunction.returnsValue = true;
        // The first typed return fixes the function's return type for this trace. Every typed
        // return is also kept per statement for checkReturns, and that map is not cleared between
        // traces.
        if (type != null && currentFunction.returnType == null)
            currentFunction.returnType = type;
        if (type != null)
            currentFunction.returns.put(node, type);
    }

    // ---------------------------------------------------------------- functions

    /**
     * Walks a function with the types of its arguments, once per set of types; returns what it
     * returns.
     */
    private ITypeInfo trace(Function f, ITypeInfo[] argTypes)
    {
        // The earlier result comes back without a walk when the function is already being walked,
        // when the nesting is too deep, or when the last trace had equal argument types. A
        // function traced with a number argument and called again with a number is not walked
        // twice; a call with a string walks it again and replaces argTypes.
        if (f.tracing || traceDepth > 32 || (f.traced && Arrays.equals(argTypes, f.argTypes)))
            return f.returnType;
        f.traced = true;
        f.tracing = true;
        f.argTypes = argTypes;
        // The return type is reset so the new argument types can produce a new result, while
        // returns and returnsValue keep accumulating.
        f.returnType = null;
        traceDepth++;
        try
        {
            traceFunction(f, new JavascriptTree(f.node));
        }
        finally
        {
            // The flags and the depth are restored in finally, so a failed walk does not leave the
            // function marked as in progress.
            traceDepth--;
            f.tracing = false;
        }
        return f.returnType;
    }

    private void checkReturns()
    {
        // The delegate names the functions whose returns are checked; null means none are.
        String[] names = delegate.getValidateReturnTypeFunctions();
        if (names == null)
            return;
        for (String name : names)
        {
            Function f = (Function)getGlobalFunction(name);
            if (f == null)
                continue;
            ITypeInfo[] expected = delegate.getExpectedReturnTypes(name);
            // A missing valued return is an error only when the delegate requires a return and
            // gives expected types; the message names the first expected type.
            if (!f.returnsValue && delegate.isFunctionReturnRequired(name) && expected != null && expected.length > 0)
                addError(f.getLine(), f.getColumn(), "Function ", name, " must return a ", expected[0].getName());
            if (expected == null || expected.length == 0)
                continue;
            for (Map.Entry<ReturnStatement, ITypeInfo> r : f.returns.entrySet())
            {
                boolean ok = false;
                // A return passes when any expected type accepts it; returns of unknown type were
                // never recorded, so they are never reported.
                for (ITypeInfo e : expected)
                    ok |= delegate.isAssignable(e, r.getValue());
                if (!ok)
                    addError(line(r.getKey()), column(r.getKey()), "Function ", name, " returns a ", r.getValue().getName(),
                             " where a ", expected[0].getName(), " is expected");
            }
        }
    }

    private void reportUnused()
    {
        // Catch scopes are added to the list, but the catchScope test below skips their symbols,
        // so an unused catch variable is never reported.
        List<Scope> scopes = new ArrayList<Scope>(scopeTree);
        scopes.addAll(catchScopes);
        // Functions and parameters are never reported, and the delegate can exclude any other
        // symbol.
        for (Scope scope : scopes)
            for (Symbol s : scope.symbols.values())
                if (!s.used && !s.parameter && !(s instanceof Function) && !scope.catchScope && delegate.isReportUnusedSymbol(s))
                    addWarning(s.getLine(), s.getColumn(), "Variable ", s.getName(), " is never used");
    }

    // ---------------------------------------------------------------- expressions

    /**
     * The type of an expression in the current scope, or null when it is not known; resolves the
     * calls in it on the way.
     */
    private ITypeInfo typeOf(AstNode node)
    {
        if (node == null)
            return null;
        // A template literal types its embedded expressions so their calls resolve, and then
        // counts as a string.
        if (node instanceof StringLiteral || node instanceof TemplateLiteral)
        {
            if (node instanceof TemplateLiteral)
                for (AstNode e : ((TemplateLiteral)node).getElements())
                    typeOf(e);
            return JSString.INTERN;
        }
        if (node instanceof NumberLiteral)
            return JSNumber.INTERN;
        if (node instanceof RegExpLiteral)
            return JSRegex.INTERN;
        if (node instanceof KeywordLiteral)
        {
            // Only true, false and this are typed; other keywords such as null give null.
            switch (node.getType())
            {
                case Token.TRUE:
                case Token.FALSE:
                    return JSBoolean.INTERN;
                case Token.THIS:
                    return JSThis.INTERN;
                default:
                    return null;
            }
        }
        if (node instanceof ParenthesizedExpression)
            return typeOf(((ParenthesizedExpression)node).getExpression());
        if (node instanceof FunctionNode)
            return new FunctionTypeInfo(functions.get(node));
        if (node instanceof ArrayLiteral)
        {
            // Each element's type is added to one ArrayTypeInfo, which later checks and indexing
            // rely on.
            ArrayTypeInfo array = new ArrayTypeInfo();
            for (AstNode e : ((ArrayLiteral)node).getElements())
                array.addArrayType(typeOf(e));
            return array;
        }
        if (node instanceof ObjectLiteral)
        {
            // Property values are typed only for the calls they contain; every object literal is a
            // plain JSObject.
            for (ObjectProperty p : ((ObjectLiteral)node).getElements())
                typeOf(p.getRight());
            return JSObject.INTERN;
        }
        if (node instanceof Name)
            return typeOfName((Name)node);
        if (node instanceof NewExpression)
            return typeOfNew((NewExpression)node);
        if (node instanceof FunctionCall)
            return typeOfCall((FunctionCall)node);
        if (node instanceof PropertyGet)
        {
            PropertyGet get = (PropertyGet)node;
            // A property read takes the type of the Java field the delegate finds on the target's
            // class, converted to its script type; an unknown target or an unknown field gives
            // null.
            ITypeInfo target = typeOf(get.getTarget());
            if (target == null)
                return null;
            Class field = delegate.getClassFieldType(target.getType(), get.getProperty().getIdentifier());
            return field == null ? null : delegate.getScriptableClass(field);
        }
        if (node instanceof ElementGet)
        {
            ITypeInfo target = typeOf(((ElementGet)node).getTarget());
            typeOf(((ElementGet)node).getElement());
            // Indexing an array gives its element type, and anything else gives null; the index is
            // typed for its calls.
            return target instanceof ArrayTypeInfo ? ((ArrayTypeInfo)target).findSimpleType() : null;
        }
        if (node instanceof Assignment)
            return typeOfAssignment((Assignment)node);
        if (node instanceof ConditionalExpression)
        {
            ConditionalExpression c = (ConditionalExpression)node;
            typeOf(c.getTestExpression());
            ITypeInfo t = typeOf(c.getTrueExpression());
            ITypeInfo f = typeOf(c.getFalseExpression());
            // The true branch's type wins, and the false branch is the fallback: c ? 1 : 'x' types
            // as a number.
            return t != null ? t : f;
        }
        if (node instanceof InfixExpression)
            return typeOfInfix((InfixExpression)node);
        if (node instanceof UnaryExpression)
        {
            ITypeInfo operand = typeOf(((UnaryExpression)node).getOperand());
            switch (((UnaryExpression)node).getOperator())
            {
                // ! and delete give a boolean, typeof a string, void undefined; the remaining
                // unary operators give a number only when the operand's type is known.
                case Token.NOT:
                case Token.DELPROP:
                    return JSBoolean.INTERN;
                case Token.TYPEOF:
                    return JSString.INTERN;
                case Token.VOID:
                    return JSUndefined.INTERN;
                default:
                    return operand == null ? null : JSNumber.INTERN;
            }
        }
        if (node instanceof UpdateExpression)
        {
            typeOf(((UpdateExpression)node).getOperand());
            return JSNumber.INTERN;
        }
        return null;
    }

    private ITypeInfo typeOfName(Name name)
    {
        Symbol s = lookup(name.getIdentifier());
        if (s != null)
        {
            // Any read of a name marks its symbol as used, which is what reportUnused checks.
            s.used = true;
            // A function name types as a function value, so a call made through it later can trace
            // the function.
            return s instanceof Function ? new FunctionTypeInfo((Function)s) : s.type;
        }
        // Script symbols shadow these built-ins, and any other undeclared name gives null.
        if ("Math".equals(name.getIdentifier()))
            return JSMath.INTERN;
        if ("Date".equals(name.getIdentifier()))
            return JSDate.__Static.INTERN;
        if ("undefined".equals(name.getIdentifier()))
            return JSUndefined.INTERN;
        return null;
    }

    private Symbol lookup(String name)
    {
        // Walks outward through the parents of the current scope, so an inner declaration shadows
        // an outer one with the same name.
        for (Scope s = currentScope; s != null; s = s.getParent())
        {
            Symbol symbol = s.symbols.get(name);
            if (symbol != null)
                return symbol;
        }
        return null;
    }

    private ITypeInfo typeOfNew(NewExpression node)
    {
        // The arguments are typed first, resolving their calls, and they become the argument types
        // for a traced constructor function.
        ITypeInfo[] args = argumentTypes(node.getArguments());
        if (node.getTarget() instanceof Name)
        {
            String name = ((Name)node.getTarget()).getIdentifier();
            Symbol s = lookup(name);
            // new on a script function traces it as a constructor and yields a plain object,
            // whatever the function returns.
            if (s instanceof Function)
            {
                s.used = true;
                trace((Function)s, args);
                return JSObject.INTERN;
            }
            // Built-in constructors give their own script types, and any other name gives
            // JSObject.
            switch (name)
            {
                case "Date":
                    return JSDate.INTERN;
                case "Array":
                    return new ArrayTypeInfo();
                case "String":
                    return JSString.INTERN;
                case "Number":
                    return JSNumber.INTERN;
                case "Boolean":
                    return JSBoolean.INTERN;
                case "RegExp":
                    return JSRegex.INTERN;
                case "Error":
                    return JSException.INTERN;
                default:
                    return JSObject.INTERN;
            }
        }
        // A computed constructor such as new a.b() is typed only for its calls.
        typeOf(node.getTarget());
        return JSObject.INTERN;
    }

    private ITypeInfo[] argumentTypes(List<AstNode> arguments)
    {
        // An argument of unknown type leaves a null slot, so the array always has exactly one
        // entry per argument.
        ITypeInfo[] types = new ITypeInfo[arguments.size()];
        for (int i = 0; i < types.length; i++)
            types[i] = typeOf(arguments.get(i));
        return types;
    }

    private ITypeInfo typeOfCall(FunctionCall call)
    {
        AstNode target = call.getTarget();
        // A call through a property is a method call and goes to Java method lookup.
        if (target instanceof PropertyGet)
            return typeOfMethodCall(call, (PropertyGet)target);
        ITypeInfo targetType = typeOf(target);
        ITypeInfo[] args = argumentTypes(call.getArguments());
        // A call of a known script function traces it with the argument types and takes its return
        // type.
        if (targetType instanceof FunctionTypeInfo && ((FunctionTypeInfo)targetType).getFunction() != null)
            return trace(((FunctionTypeInfo)targetType).getFunction(), args);
        // Built-in functions are assumed only for names no scope declares, so a variable named
        // parseInt is not mistaken for the built-in.
        if (target instanceof Name && lookup(((Name)target).getIdentifier()) == null)
        {
            switch (((Name)target).getIdentifier())
            {
                case "parseInt":
                case "parseFloat":
                case "Number":
                    return JSNumber.INTERN;
                case "String":
                    return JSString.INTERN;
                case "isNaN":
                case "isFinite":
                case "Boolean":
                    return JSBoolean.INTERN;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * target.name(args): finds the Java method through the delegate, tells the delegate and the
     * hook of the call, traces the functions passed to it, and checks what arrays take.
     */
    private ITypeInfo typeOfMethodCall(FunctionCall call, PropertyGet get)
    {
        ITypeInfo target = typeOf(get.getTarget());
        ITypeInfo[] args = argumentTypes(call.getArguments());
        String name = get.getProperty().getIdentifier();
        if (target == null)
        {
            // With an unknown target no lookup is possible, but function arguments are still
            // traced, untyped.
            traceCallbacks(null, name, args);
            return null;
        }
        // Findings about the call point at the method name, not at the start of the chain.
        int line = line(get.getProperty());
        int column = column(get.getProperty());
        MethodLookupResult result = delegate.findMethod(target, name, args);
        // Callbacks passed as arguments are traced whether or not the method was found, with the
        // argument types the target type gives for their position.
        traceCallbacks(target, name, args);
        if (result == null)
        {
            // Types the checks cannot reason about — no class, Object, JSObject, this, functions
            // and undefined — report nothing.
            if (isCheckable(target))
            {
                // A method name that does not exist at all is an error. A name that exists with
                // other parameters is an error for other types, while a JSObject subtype takes the
                // first method of that name and its return type.
                Method named = firstMethod(target.getType(), name);
                if (named == null)
                    addError(line, column, "Method ", name, " is not defined for ", target.getName());
                else if (!JSObject.class.isAssignableFrom(target.getType()))
                    addError(line, column, "Method ", name, " of ", target.getName(), " does not take (", names(args), ")");
                else
                    return delegate.getScriptableClass(named.getReturnType());
            }
            return null;
        }
        Method method = result.getMethod();
        // push and unshift on a typed array warn for each argument the array does not accept, then
        // add that argument's type, so later arguments are checked against the enlarged array
        // type.
        if (target instanceof ArrayTypeInfo && ("push".equals(name) || "unshift".equals(name)))
        {
            ArrayTypeInfo array = (ArrayTypeInfo)target;
            for (ITypeInfo arg : args)
            {
                if (!array.accepts(arg, delegate))
                    addWarning(line, column, "Array of ", array.findSimpleType().getName(), " is given a ", arg.getName());
                array.addArrayType(arg);
            }
        }
        // Only resolved calls reach the delegate and nodeTypeResolved, and the call's type is the
        // one the lookup computed.
        delegate.methodCalled(line, column, target, method, args);
        nodeTypeResolved(call, method, target);
        return result.getReturnType();
    }

    private void traceCallbacks(ITypeInfo target, String name, ITypeInfo[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] instanceof FunctionTypeInfo && ((FunctionTypeInfo)args[i]).getFunction() != null)
            {
                // The target type says what a callback in position i receives; with no target the
                // callback is traced without types.
                ITypeInfo[] types = target == null ? null : target.getFunctionArgumentTypes(name, i, args);
                trace(((FunctionTypeInfo)args[i]).getFunction(), types);
            }
        }
    }

    private boolean isCheckable(ITypeInfo type)
    {
        Class c = type.getType();
        return c != null && c != Object.class && c != JSObject.class && c != JSThis.class && c != JSFunction.class
               && c != JSUndefined.class;
    }

    private static Method firstMethod(Class c, String name)
    {
        // Takes the first public method of that name in getMethods order, which Java leaves
        // unspecified, so with overloads any one of them may be chosen.
        for (Method m : c.getMethods())
            if (m.getName().equals(name))
                return m;
        return null;
    }

    private static String names(ITypeInfo[] types)
    {
        StringBuilder b = new StringBuilder();
        // Unknown types print as ?, so a known type named x followed by an unknown one gives x, ?.
        for (int i = 0; i < types.length; i++)
            b.append(i > 0 ? ", " : "").append(types[i] == null ? "?" : types[i].getName());
        return b.toString();
    }

    private ITypeInfo typeOfAssignment(Assignment node)
    {
        // The right side is typed first, so its calls resolve before the target is considered.
        ITypeInfo right = typeOf(node.getRight());
        AstNode left = node.getLeft();
        if (node.getType() != Token.ASSIGN)
        {
            ITypeInfo leftType = typeOf(left);
            // += gives a string when either side is a string, and every other compound operator
            // gives a number: s += 1 with s a string stays a string, while n -= 1 is a number. The
            // variable takes that type without a warning.
            right = node.getType() == Token.ASSIGN_ADD && (isString(leftType) || isString(right)) ? JSString.INTERN : JSNumber.INTERN;
            if (left instanceof Name)
                assign((Name)left, right, false);
            return right;
        }
        if (left instanceof Name)
            assign((Name)left, right, true);
        else if (left instanceof ElementGet)
        {
            ITypeInfo array = typeOf(((ElementGet)left).getTarget());
            typeOf(((ElementGet)left).getElement());
            // Storing into an indexed array checks the value against the array as push does, then
            // adds the value's type.
            if (array instanceof ArrayTypeInfo && right != null)
            {
                if (!((ArrayTypeInfo)array).accepts(right, delegate))
                    addWarning(line(left), column(left), "Array of ", ((ArrayTypeInfo)array).findSimpleType().getName(),
                               " is given a ", right.getName());
                ((ArrayTypeInfo)array).addArrayType(right);
            }
        }
        else
            typeOf(left);
        return right;
    }

    private ITypeInfo typeOfInfix(InfixExpression node)
    {
        ITypeInfo left = typeOf(node.getLeft());
        ITypeInfo right = typeOf(node.getRight());
        switch (node.getOperator())
        {
            case Token.ADD:
                // + gives a string if either side is a string, a number only when both sides are
                // numbers, and otherwise null: 1 + 'a' is a string, while 1 + x with x untyped is
                // null.
                if (isString(left) || isString(right))
                    return JSString.INTERN;
                return left != null && right != null && left.getType() == JSNumber.class && right.getType() == JSNumber.class
                       ? JSNumber.INTERN : null;
            case Token.SUB:
            case Token.MUL:
            case Token.DIV:
            case Token.MOD:
            case Token.BITAND:
            case Token.BITOR:
            case Token.BITXOR:
            case Token.LSH:
            case Token.RSH:
            case Token.URSH:
                return JSNumber.INTERN;
            case Token.OR:
                // || gives the left type when it is known, else the right one; && and the comma
                // operator give the type of the right side.
                return left != null ? left : right;
            case Token.AND:
            case Token.COMMA:
                return right;
            default:
                // Every other operator, comparisons and equality among them, gives a boolean.
                return JSBoolean.INTERN;
        }
    }

    private static boolean isString(ITypeInfo type)
    {
        return type != null && type.getType() == JSString.class;
    }

    /**
     * Gives a variable the type of what it is assigned; a later value of another type is
     * reported.
     */
    private void assign(Name name, ITypeInfo type, boolean check)
    {
        Symbol s = lookup(name.getIdentifier());
        // Undeclared names and functions are left alone, so assigning to a function's name never
        // changes its type.
        if (s == null || s instanceof Function)
            return;
        // With check on, a known type meeting an unassignable known type warns: after var a = 1,
        // the statement a = 'x' warns when the delegate does not accept a string where a number
        // was.
        if (check && s.type != null && type != null && !delegate.isAssignable(s.type, type))
            addWarning(line(name), column(name), "Variable ", s.getName(), " of type ", s.type.getName(),
                       " is assigned a ", type.getName());
        // An unknown type never erases a known one, so the symbol keeps its last known type.
        if (type != null)
            s.type = type;
    }

    private int line(AstNode node)
    {
        return getLine(node.getAbsolutePosition());
    }

    private int column(AstNode node)
    {
        return getColumn(node.getAbsolutePosition());
    }

    // ---------------------------------------------------------------- types

    private final List<Scope> catchScopes = new ArrayList<Scope>();

    /**
     * A variable, parameter or function of the script.
     */
    public class Symbol implements ISymbol
    {
        private final String name;
        private final int line;
        private final int column;
        /**
         * The parser changes type, used and parameter during declaration and walks, while name and
         * position are fixed when the symbol is made.
         */
        ITypeInfo type;
        boolean used;
        boolean parameter;

        Symbol(Name name, ITypeInfo type)
        {
            this.name = name.getIdentifier();
            this.line = JavascriptParser.this.line(name);
            this.column = JavascriptParser.this.column(name);
            this.type = type;
        }

        /**
         * Functions use this constructor, with a name and position computed before the node is at
         * hand.
         */
        Symbol(String name, int line, int column)
        {
            this.name = name;
            this.line = line;
            this.column = column;
        }

        public String getName()
        {
            return name;
        }

        public int getLine()
        {
            return line;
        }

        public int getColumn()
        {
            return column;
        }

        public ITypeInfo getType()
        {
            return type;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * A function of the script; its type is what it returns, once traced.
     */
    public class Function extends Symbol
    {
        final FunctionNode node;
        final Scope scope;
        ITypeInfo returnType;
        ITypeInfo[] argTypes;
        boolean traced;
        boolean tracing;
        boolean returnsValue;
        /**
         * Typed return statements found in any trace, in order, for checkReturns.
         */
        final Map<ReturnStatement, ITypeInfo> returns = new LinkedHashMap<ReturnStatement, ITypeInfo>();

        Function(FunctionNode node, Scope scope)
        {
            super(node.getName(), JavascriptParser.this.getLine(position(node)), JavascriptParser.this.getColumn(position(node)));
            this.node = node;
            this.scope = scope;
        }

        @Override
        public ITypeInfo getType()
        {
            // A function's type is its return type from the latest trace: null before any trace,
            // or when that trace saw no typed return.
            return returnType;
        }
    }

    private static int position(FunctionNode node)
    {
        // A function's position is that of its name when it has one, and otherwise the start of
        // the function node.
        return node.getFunctionName() != null ? node.getFunctionName().getAbsolutePosition() : node.getAbsolutePosition();
    }

    /**
     * The scope of a function or catch clause, or the global scope (no parent, no range). Scopes
     * order the global one first, then by position from the last to the first, so the first one
     * that holds a position is the innermost.
     */
    public class Scope implements Comparable<Scope>, Cloneable
    {
        private Scope parent;
        final int start;
        final int end;
        private final boolean root;
        /**
         * Line and column of start and end, fixed at construction, so lex must already have run;
         * the global scope has 0 for all four.
         */
        private final int lineStart, columnStart, lineEnd, columnEnd;
        boolean catchScope;
        /**
         * Keyed by name in declaration order; adding a name again replaces the symbol but keeps
         * its first place in the order.
         */
        Map<String, Symbol> symbols = new LinkedHashMap<String, Symbol>();

        Scope(Scope parent, int start, int end)
        {
            this.parent = parent;
            this.start = start;
            this.end = end;
            root = parent == null;
            lineStart = root ? 0 : getLine(start);
            columnStart = root ? 0 : getColumn(start);
            lineEnd = root ? 0 : getLine(end);
            columnEnd = root ? 0 : getColumn(end);
        }

        Symbol add(Symbol symbol)
        {
            symbols.put(symbol.getName(), symbol);
            return symbol;
        }

        Scope functionScope()
        {
            Scope s = this;
            // Climbs only out of catch scopes; the global scope is never a catch scope, so the
            // climb stops there at the latest.
            while (s.catchScope)
                s = s.parent;
            return s;
        }

        public Scope getParent()
        {
            return parent;
        }

        public void setParent(Scope parent)
        {
            this.parent = parent;
        }

        public int getLineStart()
        {
            return lineStart;
        }

        public int getColumnStart()
        {
            return columnStart;
        }

        public int getLineEnd()
        {
            return lineEnd;
        }

        public int getColumnEnd()
        {
            return columnEnd;
        }

        @Override
        public Scope clone() throws CloneNotSupportedException
        {
            // The clone gets its own symbol map but shares the Symbol objects and the parent.
            Scope clone = (Scope)super.clone();
            clone.symbols = new LinkedHashMap<String, Symbol>(symbols);
            return clone;
        }

        public int compareTo(Scope o)
        {
            // The global scope comes first; after it a later start sorts earlier, and equal starts
            // sort by end. For scopes starting at 10 and 40, the one at 40 comes first, so an
            // inner scope is met before the scope that encloses it.
            if (root != o.root)
                return root ? -1 : 1;
            if (start != o.start)
                return start > o.start ? -1 : 1;
            return Integer.compare(end, o.end);
        }

        @Override
        public boolean equals(Object o)
        {
            // Equality follows compareTo, so two scopes with the same range are one element in
            // scopeTree.
            return o instanceof Scope && compareTo((Scope)o) == 0;
        }

        @Override
        public int hashCode()
        {
            // Uses start and end, as compareTo does, so equal scopes hash alike.
            return 31 * start + end;
        }
    }

    /**
     * A node of the tree, with the type resolved for it.
     */
    public static class JavascriptTree
    {
        /**
         * The wrapped node; trace wraps a function's node so that traceFunction can reach its
         * body.
         */
        private final AstNode node;
        private ITypeInfo type;

        public JavascriptTree(AstNode node)
        {
            this.node = node;
        }

        public AstNode getNode()
        {
            return node;
        }

        public ITypeInfo getType()
        {
            return type;
        }

        public void setType(ITypeInfo type)
        {
            this.type = type;
        }
    }

    /**
     * The statements of a tree in order, read from the first.
     */
    protected static class TreeNodeStream
    {
        private final List<AstNode> nodes = new ArrayList<AstNode>();

        TreeNodeStream(AstNode root)
        {
            // Iterating the root yields its child nodes in order, so the stream lists the root's
            // own statements, not nested ones.
            if (root != null)
                for (org.mozilla.javascript.Node n : root)
                    nodes.add((AstNode)n);
        }

        /**
         * The node i places ahead (1 is the current one), or null past the end.
         */
        public AstNode LT(int i)
        {
            int at = i - 1;
            // LT(1) is the first node; 0, negative values and positions past the end give null.
            return at >= 0 && at < nodes.size() ? nodes.get(at) : null;
        }
    }
}
