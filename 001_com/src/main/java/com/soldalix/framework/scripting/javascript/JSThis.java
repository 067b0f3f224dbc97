package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ITypeInfo;

/**
 * "this" Object
 */
public interface JSThis {

    /**
     * Declares no members, so its type info describes an empty type.
     */
    public static final ITypeInfo INTERN = new SimpleTypeInfo(JSThis.class);
    
    // Properties
    //[No Properties Defined]
    
    // Methods
    //[No Methods Defined]
}
