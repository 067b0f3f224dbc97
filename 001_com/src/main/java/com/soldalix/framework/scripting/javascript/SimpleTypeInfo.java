/*
 * Describes a script type by a single Java class, giving it a display name and class-based
 * equality.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ITypeInfo;

public class SimpleTypeInfo implements ITypeInfo
{
	private Class type;

	public SimpleTypeInfo(Class type)
	{
		this.type = type;
	}

	public Class getType()
	{
		return type;
	}

	/**
	 * Nested classes named __Static take their enclosing class's name, and script classes lose
	 * their JS prefix, so JSNumber shows as Number.
	 */
	public String getName() 
	{
		String className = type.getSimpleName();
		if ("__Static".equals(className))
		{
			Class parent = type.getEnclosingClass();
			if (parent != null)
				className = parent.getSimpleName();
		}
		if (JSObject.class.isAssignableFrom(type) && className.startsWith("JS"))
			className = className.substring(2);
		return className;
	}
	
	/**
	 * No per-argument type information is offered.
	 */
	public ITypeInfo[] getFunctionArgumentTypes(String functionName, int argNumber, ITypeInfo[] arguments) 
    {
    	return null;
    }
	
	
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Equal only for the same runtime class and the identical Class object, so a subclass
        // instance never equals a SimpleTypeInfo.
        if (o == null || getClass() != o.getClass()) return false;

        SimpleTypeInfo that = (SimpleTypeInfo) o;

        return type == that.type;
    }

    @Override
    public int hashCode()
    {
        return type.hashCode();
    }

}
