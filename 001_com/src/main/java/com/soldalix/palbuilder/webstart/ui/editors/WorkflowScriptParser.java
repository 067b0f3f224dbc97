/*
 * Validates a workflow script against a controller class and answers editor questions about the
 * symbols and method calls at a given position. validate() runs the inherited lex, syntax and
 * semantics stages through a WorkflowDelegate. If syntax fails, it comments out the failing lines
 * once and retries, returning null when errors remain. After semantics it snapshots the scope tree
 * and the catch scopes, so getSymbols can keep using the last good run while the text is being
 * edited. nodeTypeResolved fills a cache of source ranges with their resolved methods, which
 * getExpressionMethod searches, and reset clears the per-run state.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.ValidationResult;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.ITypeInfo;
import com.soldalix.framework.scripting.ParserMessage;
import com.soldalix.framework.scripting.javascript.JavascriptParser;
import com.soldalix.framework.scripting.javascript.WorkflowDelegate;
import com.soldalix.palbuilder.editor.ICodeParser;
import com.soldalix.palbuilder.webstart.ui.editors.js.WorkflowUtil;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.mozilla.javascript.ast.AstNode;

public class WorkflowScriptParser extends JavascriptParser implements ICodeParser
{
	/**
	 * Replaced on every validate call and returned by getErrors, so it is null until validate
	 * first runs.
	 */
	private             List<ValidationResult> results;
	/**
	 * Maps the source range of each node with a resolved method to that method; only reset clears
	 * it.
	 */
	private Map<Marker, Pair>      typesCache           = new HashMap<Marker, Pair>();
	private ExpressionParser       expressionParser;
	/**
	 * Copy of the scopes from the last validate that reached semantics; getSymbols falls back to
	 * it while parsingStagePassed is false.
	 */
	Set<Scope> lastGoodScopeTree;
	private boolean                       validationEnabled;
	/**
	 * Set once syntax succeeds in validate, possibly after the retry, and cleared by reset. It
	 * picks the scope set getSymbols reads and gates the add* overrides.
	 */
	private boolean                       parsingStagePassed;
	/**
	 * Filled by catchVariableScope during the current run; copied into catchScopesCommitted only
	 * after semantics and a full snapshot.
	 */
	private Set<Scope> catchScopesUncommitted = new HashSet<Scope>();
	Set<Scope> catchScopesCommitted   = new HashSet<Scope>();

	private String scriptName;

	public WorkflowScriptParser(String scriptName)
	{
		this.scriptName = scriptName;
		this.expressionParser = new ExpressionParser(this);
	}

	/**
	 * Leaves lastGoodScopeTree and catchScopesCommitted alone, so getSymbols can still answer from
	 * the previous good run after a reset.
	 */
	public void reset(String scriptName)
	{
		this.scriptName = scriptName;
		init(this.delegate);
		typesCache.clear();
		parsingStagePassed = false;
		catchScopesUncommitted.clear();
	}

	protected void nodeTypeResolved(AstNode node, Method method, ITypeInfo type)
	{
		// Nodes without a resolved method are not cached, so getExpressionMethod can find only
		// method calls.
		if(method == null)
		{
			return;
		}

		// The start position comes from the node's absolute offset, turned into a line and a
		// column by the inherited getLine and getColumn.
		Marker m       = new Marker();
		m.lineStart = getLine(node.getAbsolutePosition());
		m.columnStart = getColumn(node.getAbsolutePosition());

		// The range ends just past the node's last character, its closing parenthesis.
		int end = node.getAbsolutePosition() + node.getLength();
		m.lineEnd = getLine(end);
		m.columnEnd = getColumn(end);

		Pair pair = new Pair();
		pair.type = type.getType();
		pair.method = method;
		typesCache.put(m, pair);
	}

	public List<ISymbol> getGlobalFunctions()
	{
		return super.getGlobalFunctions();
	}

	public List<ISymbol> getGlobalVariables()
	{
		return super.getGlobalVariables();
	}

	public ISymbol findGlobalFunction(String token)
	{
		return super.getGlobalFunction(token);
	}

	public List<ISymbol> getSymbols(int line, int column)
	{
		// Shifts the caller's line by one into the parser's numbering, e.g. 4 becomes 5;
		// getExpressionType and getExpressionMethod do the same.
		line += 1;
		List<ISymbol>  syms       = new ArrayList<ISymbol>();
		Scope          scope      = global;
		Set<Scope>     tree;
		Set<Scope> catchScopes;

		if(parsingStagePassed)//parsing for current text is done
		{
			tree = scopeTree;
			catchScopes = catchScopesUncommitted;
		}
		else if(lastGoodScopeTree != null) //use previous scope tree - to preserve context during changes
		{
			tree = lastGoodScopeTree;
			catchScopes = catchScopesCommitted;
			
		}
		else //first validation
		{
			tree = scopeTree;
			catchScopes = catchScopesUncommitted;
		}

		// Every catch scope that contains the position adds all its symbols, with no line check.
		for(Scope cs : catchScopes)
		{
			if(inScope(line, column, cs))
			{
				for(ISymbol s : getScopeSymbols(cs))
				{
					syms.add(s);
				}
			}
		}

		// Takes the first non-global scope in the set's iteration order that contains the
		// position; if none does, the global scope stays selected.
		for(Scope s : tree)
		{
			if(s != scope)
			{
				if(inScope(line, column, s))
				{
					scope = s;
					break;
				}
			}
		}

		// Only symbols of the chosen scope declared on or before the position's line are offered.
		for(ISymbol s : getScopeSymbols(scope))
		{
			if(s.getLine() <= line)
			{
				syms.add(s);
			}
		}

		// Adds the symbols of one parent level only, with no line check.
		if(scope.getParent() != null)
		{
			for(ISymbol s : getScopeSymbols(scope.getParent()))
			{
				syms.add(s);
			}
		}

		return syms;
	}

	public boolean isFunction(ISymbol symbol)
	{
		return symbol instanceof Function;
	}

	/**
	 * Both ends are inclusive: for a scope from 3:5 to 7:2, position 3:4 is outside, while 3:5 and
	 * 7:2 are inside and 7:3 is outside.
	 */
	private boolean inScope(int line, int column, Scope scope)
	{
		return (
		       ((line == scope.getLineStart() && column >= scope.getColumnStart()) || line > scope.getLineStart())
		       &&
		       ((line == scope.getLineEnd() && column <= scope.getColumnEnd()) || line < scope.getLineEnd())
		);
	}


	/**
	 * These scopes reach the fallback set only after validate finishes semantics.
	 */
	protected void catchVariableScope(Scope s)
	{
		catchScopesUncommitted.add(s);
	}

	/**
	 * @return A list of the messages found during parsing (empty if validation
	 *         is disabled), and <code>null</code> if the script still has errors
	 *         after the failing lines were commented out.
	 */
	public List<ValidationResult> validate(final String script, Class controller, int... range)
	{
		results = new ArrayList<ValidationResult>();
		Class[] expectedReturnType = WorkflowUtil.getExpectedReturnTypeInterfaces(controller);
		boolean responseRequired = WorkflowUtil.isResponseRequired(controller);

		// A one-element array lets the anonymous delegate return the rewritten script after the
		// retry without building a new delegate.
		final String [] scriptSource = new String[1]; scriptSource[0] = script;
		// The overrides read validationEnabled at call time, so method checks and method caching
		// in the delegate happen only while validation is enabled.
		init(new WorkflowDelegate(script, controller, true, expectedReturnType, responseRequired, range)
		{
			@Override
			public String getScript()
			{
				return scriptSource[0];
			}

			@Override
			public void methodCalled(int line, int row, ITypeInfo clazz, Method method, ITypeInfo ... args)
			{
				if(WorkflowScriptParser.this.validationEnabled)
				{
					super.methodCalled(line, row, clazz, method, args);
				}
			}

			@Override
			protected void setCachedMethod(Method method, Class clazz, String name, ITypeInfo ... arguments)
			{
				if(WorkflowScriptParser.this.validationEnabled)
				{
					super.setCachedMethod(method, clazz, name, arguments);
				}
			}
		});
		
		lex();

		syntax();

		if(hasErrors())
		{
			//attempt to eliminate errors by commenting invalid lines and re-validating
			List<ParserMessage> errors = getMessages(ParserMessage.Severity.ERROR);
			// A set, so several errors on one line comment that line out once.
			Set<Integer> lineNumbers = new HashSet<Integer>();

			//prefill line numbers
			for(ParserMessage pm : errors)
			{
				lineNumbers.add(pm.getLine());
			}

			//build string with comments for previous errors
			LineNumberReader r = new LineNumberReader(new StringReader(script));
			String s;
			StringBuilder repl = new StringBuilder();
			try
			{
				while((s = r.readLine())!= null)
				{
					if(lineNumbers.contains(r.getLineNumber()))
					{
						repl.append("//");
					}
					// A newline is appended after every line, including the last.
					repl.append(s).append('\n');
				}
			}
			catch (IOException e) {}

			// Swaps the text the delegate's getScript returns, then reruns both stages on the
			// commented version.
			scriptSource[0] = repl.toString();
			init(delegate);
			lex();
			syntax();
			if(hasErrors())
			{
				// Null, unlike an empty list, tells the caller the script could not be repaired.
				return null; //give up
			}
			// The first pass's errors stay reported, at their lines, beside what the rest yields.
			for(ParserMessage pm : errors)
			{
				addError(pm.getLine(), pm.getColumn(), pm.getMessage());
			}
		}

		// Set before semantics so that, with validation disabled, messages raised during semantics
		// are dropped by the add* overrides.
		parsingStagePassed = true;
		semantics();
		try
		{
			// Each non-global scope is cloned and reparented to the cloned global scope, so every
			// scope in the snapshot has the global clone as its parent.
			lastGoodScopeTree = new TreeSet<Scope>();
			Scope gScope = global.clone();
			lastGoodScopeTree.add(gScope);
			for(Scope s : scopeTree)
			{
				if(s.getParent() != null)
				{
					Scope clone = s.clone();
					clone.setParent(gScope);
					lastGoodScopeTree.add(clone);
				}
			}
			
			// Reached only when every clone succeeded, which keeps the committed catch scopes in
			// step with the snapshot.
			catchScopesCommitted.clear();
			catchScopesCommitted.addAll(catchScopesUncommitted);

		}
		catch (CloneNotSupportedException e) {}

		// With validation disabled, the result is an empty list.
		if(validationEnabled)
		{
			for(ParserMessage message : getMessages())
			{
				this.results.add(convert(message));
			}
		}

		return results;
	}

	@Override
	public ParserMessage addError(int line, int column, Object... messageParts)
	{
		// Messages are always recorded while parsing, so hasErrors still drives the retry. After
		// parsing, they are dropped and null is returned if validation is off.
		if(parsingStagePassed && !validationEnabled)
		{
			return null;
		}

		return super.addError(line, column, messageParts);
	}

	@Override
	public ParserMessage addInfo(int line, int column, Object... messageParts)
	{
		if(parsingStagePassed && !validationEnabled)
		{
			return null;
		}

		return super.addInfo(line, column, messageParts);
	}

	@Override
	public ParserMessage addWarning(int line, int column, Object... messageParts)
	{
		if(parsingStagePassed && !validationEnabled)
		{
			return null;
		}

		return super.addWarning(line, column, messageParts);
	}

	@Override
	public List<ValidationResult> getErrors()
	{
		return results;
	}

	public Class getExpressionType(int line, int column, String expr)
	{
		line += 1;
		return expressionParser.parseExpression(expr, line, column);
	}

	public Method getExpressionMethod(int line, int column, String expr)
	{
		line += 1;
		Method found = null;

		// The expression's columns run from column to colEnd, e.g. column 9 with a length of 3
		// gives colEnd 12.
		int colEnd = column + expr.length();
		int bestStart = -1;
		int bestEnd = Integer.MAX_VALUE;

		// Marker does not override equals/hashCode, so each key is distinct. Entries build up
		// until reset. The innermost marker covering the expression is kept.
		for(Marker wt : typesCache.keySet())
		{
			// A marker must start on the same line and cover the expression's columns. A later
			// start wins, and a tie goes to the narrower end: for markers 4–20 and 8–15 and the
			// expression 9–12, 8–15 is kept.
			if(wt.lineStart == line && wt.columnStart <= column && wt.columnEnd >= colEnd
			   && (wt.columnStart > bestStart || (wt.columnStart == bestStart && wt.columnEnd < bestEnd)))
			{
				if(null != typesCache.get(wt))
				{
					found = typesCache.get(wt).method;
					bestStart = wt.columnStart;
					bestEnd = wt.columnEnd;
				}
			}
		}

		return found;
	}

	/**
	 * @return the validationEnabled
	 */
	public boolean isValidationEnabled()
	{
		return validationEnabled;
	}

	/**
	 * @param validationEnabled the validationEnabled to set
	 */
	public void setValidationEnabled(boolean validationEnabled)
	{
		this.validationEnabled = validationEnabled;
	}

	private ValidationResult convert(ParserMessage message)
	{
		short code;
		// INFO maps to 3, WARNING to 2, and every other severity to 1.
		switch(message.getSeverity())
		{
			case INFO :
				code = 3;
				break;
			case WARNING :
				code = 2;
				break;
			default :
				code = 1;
				break;
		}
		return new ValidationResult("workflow",
									scriptName,
									code,
									message.getMessage(),
									message.getLine(),
									message.getColumn());
	}

	/**
	 * Used as an identity key for typesCache, since it defines no equality.
	 */
	private class Marker
	{
		int lineStart;
		int columnStart;
		int lineEnd;
		int columnEnd;
	}

	private class Pair
	{
		Class    type;
		Method   method;
	}

}
