/*
 * Declares one method through which a type gives its own JSON text.
 */
package com.soldalix.framework.render.json;

import org.json.*;

public interface JSONString {
	public String toJSONString() throws JSONException;
}
