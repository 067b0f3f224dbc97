/*
 * Declares the callbacks a script parser uses to get the script text and trace start, resolve
 * types, fields, methods and assignability, learn expected return types, and report method calls
 * and unused symbols.
 */
package com.soldalix.framework.scripting;

import java.lang.reflect.Method;

public interface IScriptDelegate {

    String getScript();

    String getTraceStart();

    ITypeInfo[] resolveArgumentTypes(final String objectName, final String... methods);

    String[] getValidateReturnTypeFunctions();

    ITypeInfo[] getExpectedReturnTypes(String name);

    boolean isFunctionReturnRequired(final String functionName);

    ITypeInfo getScriptableClass(Class clazz);

    /**
     * ArrayTypeInfo.accepts calls this with the array's element type as the target and the
     * candidate type as the source.
     */
    boolean isAssignable(ITypeInfo targetClass, ITypeInfo sourceClass);

    Class getClassFieldType(Class clazz, String name);

    MethodLookupResult findMethod(ITypeInfo targetClass, String methodName, ITypeInfo... argTypes);

    void methodCalled(int line, int col, ITypeInfo clazz, Method method, ITypeInfo... argClasses);

    void setParser(IScriptParser parser);

    boolean isReportUnusedSymbol(ISymbol symbol);
}
