package com.soldalix.framework.scripting;

/**
 * A named identifier (variable, function, etc.) found in a script.
 */
public interface ISymbol {
    String getName();
    /**
     * Line and column locate the symbol in the script text.
     */
    int getLine();
    int getColumn();
    ITypeInfo getType();
}
