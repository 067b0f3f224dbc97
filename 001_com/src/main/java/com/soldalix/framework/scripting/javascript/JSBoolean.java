/*
 * Declares the JavaScript Boolean type as a member-less JSObject subtype, with an INTERN type-info
 * built from its class.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ITypeInfo;

public interface JSBoolean extends JSObject {
    
    /******************************
     * SUPPORT                      *
     ******************************/
    
    public static final ITypeInfo INTERN = new SimpleTypeInfo( JSBoolean.class );
 
}
