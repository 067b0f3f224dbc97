/*
 * Immutable result of resolving a script call to a Java method, as returned by the delegate's
 * findMethod. JavascriptParser takes its return type as the type of the call expression.
 */
package com.soldalix.framework.scripting;

import java.lang.reflect.Method;

/**
 * A method found for a call in a script, with the script type of what it returns.
 */
public class MethodLookupResult {
    private final ITypeInfo returnType;
    private final Method method;

    public MethodLookupResult(ITypeInfo returnType, Method method) {
        this.returnType = returnType;
        this.method = method;
    }

    public ITypeInfo getReturnType() {
        return returnType;
    }

    public Method getMethod() {
        return method;
    }
}
