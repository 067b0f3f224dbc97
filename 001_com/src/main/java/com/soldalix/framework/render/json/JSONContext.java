/*
 * Keeps a table of marshallers keyed by the class each one handles, and dispatches to them to turn
 * an object into JSON bytes and back. Marshallers call marshall and unmarshall on this context
 * again for nested values.
 */
package com.soldalix.framework.render.json;

import org.json.*;

import com.soldalix.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Context to manage the writing and reading of objects to and from JSON format
 */
public class JSONContext {
	private Map<Class,JSONMarshaller> serializers = new HashMap<Class,JSONMarshaller>();

	/**
	 * Each marshaller is keyed by getObjectClass(); a later one for the same class replaces an
	 * earlier one.
	 */
	public JSONContext(JSONMarshaller... serializers) {
		if (null!=serializers) {
			for(JSONMarshaller s:serializers) {
				this.serializers.put(s.getObjectClass(),s);
			}
		}
	}
	
	public byte[] serialize(Object o) throws JSONException {
		JSONStringer stringer = new JSONStringer();
		marshall(stringer,o);
		return StringUtil.toUTF8Bytes(stringer.toString());
	}
	
	@SuppressWarnings("unchecked")
	public <T> T deserialize(byte[] bytes,Class<T> toClass) throws JSONException {
		try {
			// The bytes must hold a top-level JSON object; any failure while parsing or
			// unmarshalling is rethrown wrapped in a JSONException.
			JSONObject json = new JSONObject(StringUtil.fromUTF8Bytes(bytes));
			return unmarshall(json,toClass);
		} catch (Exception e) {
			throw new JSONException(e);
		}		
	}
	
	@SuppressWarnings("unchecked")
	public void marshall(JSONStringer json,Object o) throws JSONException {
		// Lookup uses the exact runtime class, so a subclass of a registered class finds no entry.
		JSONMarshaller marshaller = serializers.get(o.getClass());
		marshaller.marshall(o, json, this);
	}

	@SuppressWarnings("unchecked")
	public <T> T unmarshall(Object json,Class<T> toClass) throws JSONException {
		JSONMarshaller<T> marshaller = serializers.get(toClass);
		return marshaller.unmarshall(json, this);
	}
	
}
