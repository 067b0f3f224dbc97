/*
 * Pairs a list of variable symbols with a list of function symbols, storing and returning both
 * lists as given, without copying or checks.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ISymbol;

import java.util.List;

public class ScopeSymbols
{
    private List<ISymbol> variables, functions;

    public ScopeSymbols(List<ISymbol> variables, List<ISymbol> functions)
    {
        this.variables = variables;
        this.functions = functions;
    }

    public List<ISymbol> getVariables()
    {
        return variables;
    }

    public List<ISymbol> getFunctions()
    {
        return functions;
    }
}
