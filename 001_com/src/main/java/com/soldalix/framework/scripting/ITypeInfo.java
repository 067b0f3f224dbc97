package com.soldalix.framework.scripting;

/**
 * Describes the type of a script object.
 */
public interface ITypeInfo {
    public Class getType();
    public String getName();
    /**
     * Lets a type supply the parameter types of a function passed as an argument to its named
     * method.
     */
    ITypeInfo[] getFunctionArgumentTypes(String functionName, int argNumber, ITypeInfo[] argTypes);
}
