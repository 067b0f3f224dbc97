/*
 * Base for per-class JSON converters. Each subclass names the type it handles as the type argument
 * of its generic superclass, and the constructor reads it by reflection so JSONContext can key the
 * marshaller by that class.
 */
package com.soldalix.framework.render.json;

import org.json.*;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JSONMarshaller<T> {
	protected Class<T> objectClass;
	protected JSONMarshaller() {
        
        // Walk up the hierarchy to the first class whose superclass is parametrized.
        ParameterizedType genericSuperclass = null;
        // Starts at the concrete subclass and climbs, so an intermediate class that fixes T also
        // works. Only the first type argument is taken, e.g. Data for a JSONMarshaller<Data>
        // subclass.
        for(Class clazz=getClass(); clazz!=null; clazz = clazz.getSuperclass()) {
            Type generic = clazz.getGenericSuperclass();
            if (generic instanceof ParameterizedType) {
                genericSuperclass = (ParameterizedType) generic;
                break;
            }
        }
        
        if (null == genericSuperclass) {
            throw new IllegalStateException("Implementation should be parametrized");
        }  
        objectClass = (Class<T>) genericSuperclass.getActualTypeArguments()[0];
	}
	
	protected abstract void marshall(T bean,JSONStringer json,JSONContext context) throws JSONException;
	protected abstract T unmarshall(Object json,JSONContext context) throws JSONException;
	
	public Class<T> getObjectClass() {
		return objectClass;
	}
	
}
