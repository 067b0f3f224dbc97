/*
 * Parses a bundled XML list of HTML element definitions with XStream into HtmlEntry beans, each
 * holding attributes and browser entries, and turns them into a schema of Schemas.Element objects
 * keyed by element name. list() parses once and keeps the result in a static field. getSchemaInfo
 * reads that list and builds and caches the schema, and SchemaInfoImpl serves the finished map to
 * ISchemaInfo callers.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.veldalor.palbuilder.XStreamSetup;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HtmlEntry {

	private String name; // tag name (a, table, td)
	private String description;
	private List<Attribute> values = new ArrayList<>();
	private List<Browser> browsers = new ArrayList<>();
	/**
	 * Parsed entries, null until a load succeeds; while null, every call to list() tries the
	 * resource again.
	 */
	private static transient List<HtmlEntry> list;
	/**
	 * Cached schema, assigned only after list() has returned entries, so a failed load is never
	 * cached.
	 */
	private static SchemaInfoImpl info;
	/**
	 * Built on the first call that loads html.xml and cached; later calls return the same instance. Element and
	 * attribute descriptions are HTML: the entry's own text, then a "Browsers:" list when any
	 * browsers are given. Schemas.getXhtmlSchema is the synchronized way in.
	 */
	public static ISchemaInfo getSchemaInfo(){
		if (info==null){
			List<HtmlEntry> es = list();
			// A failed load yields a fresh empty schema that is not stored, so a later call can
			// still load the data.
			if (es == null) {
				return new SchemaInfoImpl();
			}
			info = new SchemaInfoImpl();
			for (HtmlEntry e : es) {
				// Example: description "Anchor" with one browser of name N and version 7 becomes
				// "Anchor" followed by the Browsers heading and a list with the single item "N 7".
				// With no browsers only "Anchor" remains, and a null description with no browsers
				// gives an empty string.
				StringBuilder descr = new StringBuilder();
				if (e.getDescription()!=null){
					descr.append(e.getDescription());
				}
				if (e.getBrowsers().size() > 0){
					descr.append("<div style='margin-top: 5px; font-size: 11px;'>Browsers:</div><ul style='margin-top:5px; font-size: 11px'>");
					for (Browser browser : e.getBrowsers()) {
						descr.append("<li>").append(browser.getName()).append(" ").append(browser.getVersion()).append("</li>");
					}
					descr.append("</ul>");
				}
				Schemas.Element element = new Schemas.Element();
				element.name = e.getName();
				element.description = descr.toString();
				// Attributes keep their file order here; alphabetical order is applied only when
				// Schemas.Element.getAttributes is called.
				element.attributes = new Schemas.Attribute[e.getAttributes().size()];
				for (int i = 0; i < element.attributes.length; i++) {
					Attribute att = e.getAttributes().get(i);
					Schemas.Attribute a = new Schemas.Attribute();
					a.name = att.getName();
					// A new builder per attribute keeps the element's text out of each attribute
					// description.
					descr = new StringBuilder();
					if (att.getDescription() != null) {
						descr.append(att.getDescription());
					}
					if (att.getBrowsers().size() > 0){
						descr.append("<div style='margin-top: 5px; font-size: 11px;'>Browsers:</div><ul style='margin-top:5px; font-size: 11px'>");
						for (Browser browser : att.getBrowsers()) {
							descr.append("<li>").append(browser.getName()).append(" ").append(browser.getVersion()).append("</li>");
						}
						descr.append("</ul>");
					}
					a.description = descr.toString();
					element.attributes[i] = a;
				}
				// Element names are case-sensitive keys; a later entry with the same name replaces
				// the earlier one.
				info.elements.put(element.name, element);
			}
		}
		return info;
	}
	
	/**
	 * Synchronized so concurrent first callers parse the resource once. The aliases map the XML
	 * tags element, attribute and browser onto these classes. Any exception while opening or
	 * parsing is printed to standard output and leaves list null.
	 */
	static synchronized List<HtmlEntry> list(){
		if (null==list){
			try {
				XStream xstream = XStreamSetup.configure(new XStream(XStreamSetup.reflectionProvider(), new DomDriver()));
		        xstream.alias("element", HtmlEntry.class);
		        xstream.alias("attribute", Attribute.class);
		        xstream.alias("browser", Browser.class);
		        // The document root must deserialize to a List of entries; the reader decodes with
		        // the platform default charset.
		        list = (List<HtmlEntry>) xstream.fromXML(new InputStreamReader(HtmlEntry.class.getResourceAsStream("/com/soldalix/palbuilder/webstart/ui/editors/xml/html.xml")));
			} catch(Exception ex){
				System.out.println("Can't get html.xml " + ex.getMessage());
			}
		}
		
		return list;
	}
	
	public List<Browser> getBrowsers() {
		return browsers;
	}

	public void setBrowsers(List<Browser> browsers) {
		this.browsers = browsers;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Attribute> getAttributes() {
		return values;
	}

	public void setAttributes(List<Attribute> values) {
		this.values = values;
	}

	
	/**
	 * Bean target for each attribute of an element: its name, description and supporting browsers.
	 */
	public static class Attribute{
		private String name;
		private String description;
		private List<Browser> browsers = new ArrayList<>();
		
		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public List<Browser> getBrowsers() {
			return browsers;
		}

		public void setBrowsers(List<Browser> browsers) {
			this.browsers = browsers;
		}
	}
	
	/**
	 * Bean target for a browser entry; name and version are joined with one space in generated
	 * descriptions.
	 */
	public static class Browser{
		private String name;
		private String version;
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}
	
	/**
	 * Holds the built elements keyed by name; filled only by getSchemaInfo.
	 */
	private static class SchemaInfoImpl implements ISchemaInfo{
		private Map<String, Schemas.Element> elements = new HashMap<>();

		/**
		 * Copies the values into a new list sorted by name through Attribute.compareTo, so each
		 * call returns a fresh list and callers cannot change the map.
		 */
		@Override
		public List<Schemas.Element> getAllElements() {
			List<Schemas.Element> list = new ArrayList<>(elements.values());
			Collections.sort(list);
			return list;
		}

		/**
		 * Exact, case-sensitive lookup; returns null for an unknown name.
		 */
		@Override
		public Schemas.Element getElement(String name) {
			return elements.get(name);
		}
	}
}
