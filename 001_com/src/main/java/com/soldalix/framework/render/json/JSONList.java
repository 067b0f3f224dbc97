/*
 * Extends ArrayList to record, as elements are appended, whether neighbouring values share a class
 * and what the latest value was. Callers can then ask what kind of content the list holds and
 * render it as bracketed text.
 */
package com.soldalix.framework.render.json;

import org.json.*;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of values which records some info about the content of the list.
 * 
 * @param <E>
 */
public class JSONList<E> extends ArrayList<E> {
	private boolean same = true;
	private Object last;

	public JSONList(int i) {
		super(i);
	}

	public JSONList() {
	}

	public JSONList(Collection<? extends E> es) {
		super(es);
	}

	@Override
	public boolean add(E e) {
		// Record any changes in the type of object.
		if (last != null && e != null && !e.getClass().equals(last.getClass())) {
			same = false;
		}
		last = e;
		return super.add(e);
	}

	public boolean isSame() {
		return same;
	}

	/**
	 * All three kind checks look only at the latest element added.
	 */
	public boolean isText() {
		if (last == null)
			return false;
		return last instanceof String || last instanceof Number || last instanceof Boolean;
	}

	public boolean isObject() {
		return last != null && last instanceof JSONObject;
	}

	public boolean isArray() {
		return last != null && last instanceof JSONArray;
	}

	public String unWrap() {
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < size(); i++) {
			Object obj = get(i);
			if (obj != null) {
				if (i > 0)
					sb.append(",");
				sb.append(obj.toString());
			}
		}
		sb.append("]");
		return sb.toString();
	}


}
