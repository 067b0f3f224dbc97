/*
 * Maps Java classes to script type descriptors and resolves which public Java method a script call
 * binds to. Two parallel tables drive the mapping: getScriptableClass reads them from Java to
 * script, getJavaClass reads them the other way, and isAssignable and getClassDistance use row
 * positions to treat numeric types as compatible. findMethod scores same-named methods through
 * ClassCostMethodComparator and getClassDistance and lets getBestMethod choose one. It then
 * derives the script return type, refining array element types.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.IScriptDelegate;
import com.soldalix.framework.scripting.IScriptParser;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.ITypeInfo;
import com.soldalix.framework.scripting.MethodLookupResult;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This delegate resolves Java methods and types for js code
 * shared between different parsers.
 */
public abstract class JavascriptDelegate implements IScriptDelegate
{
    /**
     * Row order matters: rows 0-5 are the primitive numbers ordered by width, rows 0-8 are all the
     * numeric types, and the first row for a script class gives its Java type in getJavaClass.
     */
    private final Class[][] bidiMap = new Class[][] {
            {Double.TYPE, JSNumber.class}, 
            {Float.TYPE, JSNumber.class}, 
            {Long.TYPE, JSNumber.class}, 
            {Integer.TYPE, JSNumber.class}, 
            {Short.TYPE, JSNumber.class}, 
            {Byte.TYPE, JSNumber.class}, 
            {Double.class, JSNumber.class}, 
            {Integer.class, JSNumber.class},
            {Number.class, JSNumber.class}, 
            {Boolean.TYPE, JSBoolean.class},
            {Boolean.class, JSBoolean.class}, 
            {Date.class, JSDate.class}, 
            {String.class, JSString.class}};

    /**
     * Entry i is the descriptor for bidiMap row i, so both arrays must keep the same length and
     * order.
     */
    private final ITypeInfo[] typeInfoMap =
    {
        JSNumber.INTERN, JSNumber.INTERN, JSNumber.INTERN, JSNumber.INTERN,
        JSNumber.INTERN, JSNumber.INTERN, JSNumber.INTERN, JSNumber.INTERN,
        JSNumber.INTERN, JSBoolean.INTERN, JSBoolean.INTERN, JSDate.INTERN,
        JSString.INTERN

    };

    protected JavascriptParser parser;


    public void setParser(IScriptParser parser)
    {
        // The cast means only a JavascriptParser is accepted.
        this.parser = (JavascriptParser)parser;
    }

    /**
     * Null gives null. JSArray gets an untyped ArrayTypeInfo, and Java arrays get one built
     * recursively from the component type, so int[][] nests two levels. Table types get their
     * shared descriptor, and anything else gets a new SimpleTypeInfo.
     */
    public ITypeInfo getScriptableClass(Class javaClass)
    {
        ITypeInfo info = null;
        if (javaClass != null)
        {
        	if (javaClass == JSArray.class)
        	{
        		info = new ArrayTypeInfo();
        	}
        	else if (javaClass.isArray())
        	{
        		info = new ArrayTypeInfo(getScriptableClass(javaClass.getComponentType()));
        	}
        	else
        	{
	            int bidiMapLength = bidiMap.length;
	            for (int i = 0; i < bidiMapLength; i++)
	            {
	                Class[] entry = bidiMap[i];
	                if (entry[0] == javaClass)
	                {
	                	info = typeInfoMap[i];
	                }
	            }
        	}
        	if (info == null)
                info = new SimpleTypeInfo(javaClass);
        }
        return info;
    }

    /**
     * JSNumber maps to primitive double and JSBoolean to primitive boolean; classes without a row
     * come back unchanged.
     */
    protected Class getJavaClass(Class scriptableClass)
    {
        if (scriptableClass != null && JSObject.class.isAssignableFrom(scriptableClass))
            for (Class[] entry : bidiMap)
                if (entry[1] == scriptableClass)
                    return entry[0];
        return scriptableClass;
    }

    /**
     * Missing descriptors or types give false, and identical types give true.
     */
    public boolean isAssignable(ITypeInfo varTypeInfo, ITypeInfo newTypeInfo)
    {
    	if (varTypeInfo == null || newTypeInfo == null)
    		return false;

    	Class varType = varTypeInfo.getType();
    	Class newType = newTypeInfo.getType();
        if (varType == null || newType == null)
            return false;

        if (varType == newType)
            return true;

        boolean num1 = false;
        boolean num2 = false;

        // Only the nine numeric rows are checked, so two distinct numeric Java types, such as int
        // and Double, count as compatible.
        for (int i = 0; i < 9; i++)
        	if (varType == bidiMap[i][0])
        		num1 = true;
        	else if (newType == bidiMap[i][0])
        		num2 = true;
        
        if (num1 && num2)
        	return true;

        boolean js1 = JSObject.class.isAssignableFrom(varType);
        boolean js2 = JSObject.class.isAssignableFrom(newType);
        if (js1 && js2)
            return true;
        
        // A script class is compared through its Java counterpart: JSString against String gives
        // true, but JSNumber becomes double and so fails against Integer.
        if (js1 && newType != Object.class)
        {
            Class real = getJavaClass(varType);
            return real == newType || real.isAssignableFrom(newType) || newType.isAssignableFrom(real);
        }
        else if (js2 && varType != Object.class)
        {
            Class real = getJavaClass(newType);
            return real == varType || real.isAssignableFrom(varType) || varType.isAssignableFrom(real);
        }

        if (newType.isAssignableFrom(varType) || varType.isAssignableFrom(newType))
            return true;

        // As a last resort, shared or related interfaces count. Comparable and Serializable are
        // left out so that these common interfaces alone do not make two types match.
        Set<Class> if1 = new HashSet<Class>();
        Set<Class> if2 = new HashSet<Class>();
        getAllInterfaces(varType, if1);
        getAllInterfaces(newType, if2);
        if (if1.size() > 0 && if2.size() > 0)
        {
            for (Class intf1 : if1)
            {
                for (Class intf2 : if2)
                {
                	if(intf1 == intf2)
                		return true;
                    if (intf1.isAssignableFrom(intf2) || intf2.isAssignableFrom(intf1))
                        return true;
                }
            }
        }
        return false;
    }

    private static final Set<Class> IGNORED_INTERFACES = new HashSet<Class>(Arrays.asList(Comparable.class, Serializable.class)); 
    /**
     * Gathers the interfaces declared on clazz and, recursively, their super-interfaces; ignored
     * interfaces are still walked for their parents.
     */
    private void getAllInterfaces(Class clazz, Set<Class> list)
    {
    	Class[] ifs = clazz.getInterfaces();
		if(ifs.length > 0)
			for(Class _if : ifs) 
			{
				if(!IGNORED_INTERFACES.contains(_if))
					list.add(_if);
				getAllInterfaces(_if, list);
			}
    }

    /**
     * Gives the cost of passing a script type to a parameter. It is 0 for exact, inherited, array
     * or table pairs, and the row gap for two primitive numbers, e.g. int (row 3) to long (row 2)
     * costs 1. Null or a number passed to a string costs 99, and anything else costs -10000.
     */
    protected int getClassDistance(Class scriptType, Class realType)
    {
        if (scriptType == null || realType == null)
            return 99;

        if (scriptType == realType || realType.isAssignableFrom(scriptType)
            || (scriptType.isArray() && realType.isArray())
            || (scriptType.isArray() && realType == JSArray.class)
            || (realType.isArray() && scriptType == JSArray.class))
            return 0;

        int li = -1;
        int ri = -1;
        int bidiMapLength = bidiMap.length;
        for (int i = 0; i < bidiMapLength; i++)
        {
            Class[] entry = bidiMap[i];
            if ((entry[0] == scriptType && entry[1] == realType) || (entry[1] == scriptType && entry[0] == realType))
                return 0;
            else if (scriptType == entry[0])
                li = i;
            else if (realType == entry[0])
                ri = i;
        }
        if (li > -1 && li < 6 && ri > -1 && ri < 6)  //-- only numbers here
            return Math.abs(li - ri);
        
        // Such a call stays possible but costs more than any numeric widening.
        if (isString(realType) && isNumber(scriptType))
            return 99;

        return -10000;
    }

	protected boolean isString(Class clazz)
    {
    	return clazz == String.class || clazz == JSString.class; 
    }

	protected boolean isNumber(Class clazz)
    {
    	return clazz == JSNumber.class || clazz == int.class || clazz == long.class || clazz == short.class || clazz == double.class || clazz == float.class || clazz == byte.class; 
    }

	/**
	 * Only public fields found by getField qualify. Fields declared by Object, transient fields
	 * and any field named INTERN in any case give null, as does a missing field.
	 */
	public Class getClassFieldType(Class clazz, String fieldName)
    {
    	try
        {
            Field field = clazz.getField(fieldName);
            int mod = field.getModifiers();
            if (field.getDeclaringClass() == Object.class
            	|| !Modifier.isPublic(mod) 
            	|| Modifier.isTransient(mod)
            	|| "INTERN".equalsIgnoreCase(fieldName))	//Ignore the INTERN field
            {
                return null;
            }
            return field.getType();
        }
        catch (NoSuchFieldException e)
        {
            return null;
        }
    }

	/**
	 * On a cache miss, every public method with this name and a non-negative cost is a candidate;
	 * getBestMethod picks one and it is cached. Returns null when none fits.
	 */
	public MethodLookupResult findMethod(ITypeInfo typeInfo, String methodName, ITypeInfo... argTypes)
    {
        //-- look for the method in the given type
        MethodLookupResult result = null;
        Class clazz = typeInfo.getType();
        Method method = getCachedMethod(clazz, methodName, argTypes);
        if (method == null)
        {
            ClassCostMethodComparator cmp = new ClassCostMethodComparator(clazz, argTypes);
            List<Method> methods = new ArrayList<Method>(1);
            for (Method m : clazz.getMethods())
            {
                if (m.getName().equals(methodName) && cmp.getMethodCost(m) >= 0)
                {
                    methods.add(m);
                }
            }
            if (methods.size() > 0)
            {
                method = getBestMethod(methods, cmp);
                setCachedMethod(method, clazz, methodName, argTypes);
            }
        }
		if (method != null)
        {
            Class type = method.getReturnType();
            ITypeInfo returnTypeInfo = getScriptableClass(type);
            // A JSObject result from an array method takes the array's element type, or JSObject
            // when that is unknown; a JSArray result copies the receiver's element types.
            if (clazz == JSArray.class)
            {
		        if (type == JSObject.class && (typeInfo instanceof ArrayTypeInfo))
		        {
		        	returnTypeInfo = ((ArrayTypeInfo)typeInfo).findSimpleType();
		        	if (returnTypeInfo == null)
		        		returnTypeInfo = JSObject.INTERN;
		        }
		        else if (type == JSArray.class && (typeInfo instanceof ArrayTypeInfo))
		        	((ArrayTypeInfo)returnTypeInfo).setArrayTypes(((ArrayTypeInfo)typeInfo).getArrayTypes());
            }
            else if (clazz == JSString.class && type == JSArray.class)
            	((ArrayTypeInfo)returnTypeInfo).addArrayType(JSString.INTERN);
            result = new MethodLookupResult(returnTypeInfo, method);
        }
        return result;
    }

	private class ClassCostMethodComparator implements Comparator<Method>
    {
        ITypeInfo[] argTypes;
        Class caller;
        boolean internal;

        ClassCostMethodComparator(Class caller, ITypeInfo[] argTypes)
        {
            this.argTypes = argTypes;
            this.caller = caller;
            internal = caller.getName().contains(".Internal");

        }

        public int compare(Method o1, Method o2)
        {
            Class dec1 = o1.getDeclaringClass();
            Class dec2 = o2.getDeclaringClass();
            int cost1 = getMethodCost(o1);
            int cost2 = getMethodCost(o2);
            return cost1 < cost2 ? -1 : cost2 < cost1 ? 1 : 0;
        }

        /**
         * A non-varargs method needs exactly one argument per parameter, and a call without
         * arguments fits a varargs method only if the varargs parameter is its sole one. A single
         * unmatched argument adds -10000, which normally drives the total below zero.
         */
        int getMethodCost(Method o1)
        {
            int cost1 = 0;
            Class[] args1 = o1.getParameterTypes();
            Class unboxed = null;
            int unboxedIndex = Integer.MAX_VALUE;
            if (o1.isVarArgs())
            {
                unboxedIndex = args1.length - 1;
                unboxed = args1[unboxedIndex].getComponentType();
            }
            if ((argTypes.length == 0 && args1.length > 0 && unboxedIndex > 0) ||
                (unboxedIndex == Integer.MAX_VALUE && argTypes.length != args1.length))
            {
                return -10000;
            }

            //-- fixed parameters are compared directly, trailing varargs against their component type
            for (int i = 0; i < argTypes.length; i++)
            {
                // For f(String, Object...) called with JSString, JSNumber, JSNumber, the first
                // argument is scored against String (0) and the rest against Object (0 each), so f
                // costs 0.
                if (i < args1.length && (i < unboxedIndex || unboxed == null))
                    cost1 += getClassDistance(argTypes[i] != null ? argTypes[i].getType() : null, args1[i]);
                else if (unboxed != null)
                    cost1 += getClassDistance(argTypes[i] != null ? argTypes[i].getType() : null, unboxed);
                else
                    return -10000;
            }

            return cost1;
        }
    }

    /**
     * Return type names decide first: the first name containing ".Internal" or ".PacketData" wins,
     * otherwise the last with ".DataSetRecord", then the last with ".DataViewRecord". Only after
     * that does the lowest cost decide, with ties keeping getMethods order because the sort is
     * stable.
     */
    private Method getBestMethod(List<Method> methods, ClassCostMethodComparator cmp)
    {
        if (methods.size() == 1)
            return methods.get(0);

        Method better = null, best = null;
        for (Method method : methods)
        {
            final String ttype = method.getReturnType().getName();
            if (ttype.contains(".Internal"))
                return method;

            if (ttype.contains(".PacketData"))
                return method;

            if (ttype.contains(".DataSetRecord"))
                best = method;

            if (ttype.contains(".DataViewRecord"))
                better = method;
        }
        if (best != null)
            return best;

        if (better != null)
            return better;

        Collections.sort(methods, cmp);
        return methods.get(0);
    }

    /**
     * By default nothing is cached, so each findMethod call rescans the methods.
     */
    protected Method getCachedMethod(Class clazz, String methodName, ITypeInfo... args)
    {
        return null;
    }

    protected void setCachedMethod(Method method, Class clazz, String methodName, ITypeInfo... args)
    {
    }

    public void methodCalled(int line, int row, ITypeInfo clazz, Method method, ITypeInfo... args)
    {
    }

    /**
     * Every unused symbol is reported by default.
     */
    public boolean isReportUnusedSymbol(ISymbol symbol)
    {
        return true;
    }
}
