package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ITypeInfo;

/**
 * Base Script Object Interface. Denotes the most generic object type.
 */
public interface JSObject {

    public static final ITypeInfo INTERN = new SimpleTypeInfo(JSObject.class);
    
    /**
     * Declared here because interface reflection otherwise omits Object's methods.
     */
    @Override
    public String toString();
}
