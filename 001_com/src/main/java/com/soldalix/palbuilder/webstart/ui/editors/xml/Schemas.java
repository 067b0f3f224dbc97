/*
 * Holds the schema node types used by completion and a synchronized way into the HTML schema that
 * HtmlEntry builds. Element reuses Attribute's name and description, adds its own attributes, and
 * both sort by name.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Schemas {

	public static synchronized ISchemaInfo getXhtmlSchema() {
		return HtmlEntry.getSchemaInfo();
	}

	public static class Element extends Attribute {

		Attribute[] attributes;

		public List<Attribute> getAttributes() {
			// Arrays.asList wraps the array itself, so sorting reorders the attributes array in
			// place.
			List<Attribute> list = Arrays.asList(attributes);
			Collections.sort(list);
			return list;
		}
	}

	public static class Attribute implements Comparable<Attribute> {

		String name;
		String description;

		public String getDescription() {
			return description;
		}

		public String getName() {
			return name;
		}

		@Override
		public int compareTo(Attribute o) {
			return name.compareTo(o.name);
		}
	}
}
