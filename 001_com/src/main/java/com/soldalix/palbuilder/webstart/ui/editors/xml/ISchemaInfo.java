/*
 * Lookup of schema elements: the whole list, or one element by name.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import java.util.List;

public interface ISchemaInfo {

	public List<Schemas.Element> getAllElements();
	public Schemas.Element getElement(String name);
}
