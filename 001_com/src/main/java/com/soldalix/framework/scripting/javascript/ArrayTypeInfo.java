/*
 * Describes a script array type as a JSArray SimpleTypeInfo plus a list of element types, which
 * may mix plain types and FunctionTypeInfo entries. The first entry that is not a function serves
 * as the element type: accepts checks candidates against it through the delegate, and
 * getFunctionArgumentTypes uses it to type callback parameters of sort, filter, every, forEach,
 * some and map. Function entries are gathered separately by getFunctions.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.IScriptDelegate;
import com.soldalix.framework.scripting.ITypeInfo;

import java.util.ArrayList;
import java.util.List;

public class ArrayTypeInfo extends SimpleTypeInfo {

    /**
     * Null until a type is given; kept in insertion order, and addArrayType skips duplicates,
     * while the constructor copies entries as given.
     */
    private List<ITypeInfo> arrayTypes;

    public ArrayTypeInfo(ITypeInfo... arrayTypes) {
        super(JSArray.class);
        // A null or empty argument leaves the list null, which findSimpleType and accepts treat as
        // no known element type.
        if(arrayTypes != null && arrayTypes.length > 0) {
            this.arrayTypes = new ArrayList<ITypeInfo>(arrayTypes.length);
            for(ITypeInfo clazz : arrayTypes) {
                this.arrayTypes.add(clazz);
            }
        }
    }

    public List<ITypeInfo> getArrayTypes() {
        return arrayTypes;
    }

    public void setArrayTypes(List<ITypeInfo> arrayTypes) {
        this.arrayTypes = arrayTypes;
    }

    public void addArrayType(ITypeInfo clazz) {
        if(clazz != null) {
            if (arrayTypes == null)
                arrayTypes = new ArrayList<ITypeInfo>();
            if (!arrayTypes.contains(clazz))
                arrayTypes.add(clazz);
        }
    }

    /**
     * Returns the first entry in list order that is not a FunctionTypeInfo; for [function, Number,
     * String] it returns Number, and null when the list is null or holds only functions.
     */
    public ITypeInfo findSimpleType() {
        if(arrayTypes != null) {
            for(ITypeInfo info : arrayTypes) {
                if(!(info instanceof FunctionTypeInfo))
                    return info;
            }
        }
        return null;
    }

    protected List<JavascriptParser.Function> getFunctions() {
        List<JavascriptParser.Function> functions = new ArrayList<JavascriptParser.Function>();
        if(arrayTypes != null) {
            for(ITypeInfo info : arrayTypes) {
                if(info instanceof FunctionTypeInfo && ((FunctionTypeInfo)info).getFunction() != null)
                    functions.add(((FunctionTypeInfo) info).getFunction());
            }
        }
        return functions;
    }

    /**
     * Anything is accepted when the list is null, info is null or a function, or every entry is a
     * function; otherwise info must be assignable to the first plain element type.
     */
    public boolean accepts(ITypeInfo info, IScriptDelegate delegate) {
        if(arrayTypes != null && info != null && !(info instanceof FunctionTypeInfo)) {
            ITypeInfo simpleType = findSimpleType();
            return simpleType == null || delegate.isAssignable(simpleType, info);
        }
        return true;
    }

    public String getName() {
        return new StringBuilder(super.getName()).append("[]").toString();
    }

    @Override
    public ITypeInfo[] getFunctionArgumentTypes(String functionName, int argNumber, ITypeInfo[] arguments) {
        // A sort comparator gets two parameters of the element type, or JSObject.INTERN when none
        // is known; argNumber is not consulted in either branch.
        if("sort".equals(functionName) && arguments != null && arguments.length == 1 && arguments[0].getType() == JSFunction.class) {
            ITypeInfo simpleType = findSimpleType();
            if(simpleType == null)
                simpleType = JSObject.INTERN;
            return new ITypeInfo[] { simpleType, simpleType };
        } else if(("filter".equals(functionName) || "every".equals(functionName) || "forEach".equals(functionName) || "some".equals(functionName) || "map".equals(functionName))
                  && arguments != null && arguments.length == 1 && arguments[0].getType() == JSFunction.class) {
            ITypeInfo simpleType = findSimpleType();
            if(simpleType == null)
                simpleType = JSObject.INTERN;
            // These callbacks get the element, its index as a JSNumber, and this array type
            // itself.
            return new ITypeInfo[] { simpleType, JSNumber.INTERN, this };
        }
        // Other function names or argument shapes fall back to SimpleTypeInfo.
        return super.getFunctionArgumentTypes(functionName, argNumber, arguments);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ArrayTypeInfo that = (ArrayTypeInfo) o;

        // The comparison follows list order, so [Number, String] and [String, Number] are unequal.
        return arrayTypes != null ? arrayTypes.equals(that.arrayTypes) : that.arrayTypes == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (arrayTypes != null ? arrayTypes.hashCode() : 0);
        return result;
    }
}
