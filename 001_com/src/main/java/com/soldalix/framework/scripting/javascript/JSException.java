/*
 * Declares the JavaScript error object type, exposing message and name as null JSString constants,
 * with an INTERN type-info built from its class.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.scripting.ITypeInfo;

public interface JSException extends JSObject {
    
    /******************************
     * SUPPORT                      *
     ******************************/
    
    public static final ITypeInfo INTERN = new SimpleTypeInfo( JSException.class );
    
    /******************************
     * BASIC                      *
     ******************************/

    final JSString message = null;
    
    final JSString name = null;    
}
