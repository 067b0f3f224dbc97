/*
 * Writes JSON into an in-memory StringWriter; toString gives the text only in mode 'd', once the
 * outermost value is closed, and null otherwise.
 */
package com.soldalix.framework.render.json;

import org.json.*;

import java.io.StringWriter;

public class JSONStringer extends JSONWriter {

	public JSONStringer() {
		super(new StringWriter());
	}
	
	@Override
	public String toString() {
		return mode == 'd' ? this.writer.toString() : null;
	}
}
