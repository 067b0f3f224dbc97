/*
 * Script type of a function value, with JSFunction as its class. Two such types are equal only
 * when they also refer to the same parsed function, or both to none. hashCode mixes the function's
 * hash into the superclass hash, so equal values hash alike.
 */
package com.soldalix.framework.scripting.javascript;

import java.util.Objects;

/**
 * The type of a function value in a script, with the script's function when it is known.
 */
public class FunctionTypeInfo extends SimpleTypeInfo {
    private final JavascriptParser.Function function;

    public FunctionTypeInfo(JavascriptParser.Function function) {
        super(JSFunction.class);
        this.function = function;
    }

    public JavascriptParser.Function getFunction() {
        return function;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(function, ((FunctionTypeInfo) o).function);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hashCode(function);
    }
}
