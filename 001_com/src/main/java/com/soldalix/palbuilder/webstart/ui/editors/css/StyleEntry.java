/*
 * Loads a catalogue of CSS properties from a bundled XML resource and keeps it for as long as the
 * class stays loaded. list() configures XStream so that style, value and browser elements map to
 * StyleEntry, Value and Browser. It deserialises the whole resource once and hands every caller
 * the same list. The nested types only expose what XStream wrote into their fields.
 */
package com.soldalix.palbuilder.webstart.ui.editors.css;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.veldalor.palbuilder.XStreamSetup;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One CSS property as read from css.xml by list(): its name, description, keyword values and the
 * browsers listed for it.
 */
public class StyleEntry {

	private String name;
	private String description;
	private List<Value> values = new ArrayList<>();
	private List<Browser> browsers = new ArrayList<>();

	/**
	 * Shared cache: null until the first call to list(), after which every caller gets this same
	 * list object.
	 */
	private static List<StyleEntry> list;

	/**
	 * @return the entries of css.xml, read on the first call; empty if it can't be read
	 */
	@SuppressWarnings("unchecked")
	public static synchronized List<StyleEntry> list() {
		// The method is synchronized, so concurrent first calls parse the resource only once.
		if (list == null) {
			try {
				XStream xstream = XStreamSetup.configure(new XStream(XStreamSetup.reflectionProvider(), new DomDriver()));
				xstream.alias("style", StyleEntry.class);
				xstream.alias("value", Value.class);
				xstream.alias("browser", Browser.class);
				list = (List<StyleEntry>) xstream.fromXML(new InputStreamReader(StyleEntry.class.getResourceAsStream(
						"/com/soldalix/palbuilder/webstart/ui/editors/css/css.xml"), StandardCharsets.UTF_8));
			} catch (Exception ex) {
				System.out.println("Can't get css.xml " + ex.getMessage());
				// A failed read is cached as an empty list, so later calls do not try the resource
				// again.
				list = new ArrayList<>();
			}
		}
		return list;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<Value> getValues() {
		return values;
	}

	public List<Browser> getBrowsers() {
		return browsers;
	}

	public static class Value {
		private String name;
		private String description;
		private List<Browser> browsers = new ArrayList<>();

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public List<Browser> getBrowsers() {
			return browsers;
		}
	}

	public static class Browser {
		private String name;
		private String version;

		public String getName() {
			return name;
		}

		public String getVersion() {
			return version;
		}
	}
}
