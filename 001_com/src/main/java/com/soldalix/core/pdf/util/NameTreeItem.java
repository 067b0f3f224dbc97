/*
 * Pairs a string name with an object reference so that items can be sorted by name and written out
 * as a two-element name/reference list.
 */
package com.soldalix.core.pdf.util;

import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;

import java.util.ArrayList;
import java.util.List;

public class NameTreeItem implements Comparable {

	private COSString name;
	private COSObjectRef ref;

	public NameTreeItem(COSString name, COSObjectRef ref) {
		this.name = name;
		this.ref = ref;
	}

	/**
	 * Unwraps the base objects, so it expects a string and an object reference. Any other base
	 * type throws ClassCastException.
	 */
	public NameTreeItem(COSObject name, COSObject ref) {
		this.name = (COSString) name.getBase();
		this.ref = (COSObjectRef) ref.getBase();
	}

	/**
	 * Compares by the name's string value. Any other object is compared against its String.valueOf
	 * text.
	 */
	public int compareTo(Object o) {
		String x = this.name.stringValue();
		if (o instanceof NameTreeItem) {
			NameTreeItem item = (NameTreeItem) o;
			String y = item.name.stringValue();
			return x.compareTo(y);
		}
		return x.compareTo(String.valueOf(o));
	}

	public List<COSBase> toArray() {
		List<COSBase> array = new ArrayList<COSBase>(2);
		array.add(this.name);
		array.add(this.ref);
		return array;
	}
}
