package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ITypeInfo;

/**
 * "undefined" Object
 */
public interface JSUndefined {

    /**
     * Has no members and, unlike JSString, does not extend JSObject.
     */
    public static final ITypeInfo INTERN = new SimpleTypeInfo(JSUndefined.class);
    
    // Properties
    //[No Properties Defined]
    
    // Methods
    //[No Methods Defined]
}
