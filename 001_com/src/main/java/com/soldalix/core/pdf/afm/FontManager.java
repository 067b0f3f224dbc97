/*
 * Provides one shared, lazily created FontManager that loads font metrics by font name from a
 * classpath AFM resource and caches them. The first request for a name parses the resource with
 * AdobeFontMetricsParser, and later requests return the cached object. Lookups and the cache are
 * guarded by the instance lock, so concurrent first requests for a name parse it only once.
 */
package com.soldalix.core.pdf.afm;

import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfLogObserver;
import com.soldalix.core.pdf.parser.PdfParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FontManager {
	
	private static FontManager instance;
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized FontManager getInstance() {
		if (instance == null) {
			instance = new FontManager();
		}
		return instance;
	}
	
	/**
	 * Font name to FontMetrics; it grows with every distinct name loaded and is never cleared.
	 */
	private Map fontMetricsTable = new HashMap();

	public synchronized FontMetrics getFontMetrics(String fontName) throws PdfException {
		return getFontMetrics(fontName, null);
	}
	
	/**
	 * A failed load throws before the put, so nothing is cached for that name and the next call
	 * tries the load again. The log is used only on that first load.
	 */
	public synchronized FontMetrics getFontMetrics(String fontName, PdfLogObserver log) throws PdfException {
		if (fontMetricsTable.containsKey(fontName)) {
			return (FontMetrics) fontMetricsTable.get(fontName);
		}
		FontMetrics fontMetrics = loadFontMetrics(fontName, log);
		fontMetricsTable.put(fontName, fontMetrics);
		return fontMetrics;
	}

	/**
	 * Builds the resource path from the font name and parses it. I/O and parse errors are rethrown
	 * as PdfException, and a missing resource throws with the path in the message.
	 */
	private FontMetrics loadFontMetrics(String fontName, PdfLogObserver log) throws PdfException {
		// For example, "Abc" maps to "org/apache/pdfbox/resources/afm/Abc.afm" in the pdfbox jar.
		String resourceName = "org/apache/pdfbox/resources/afm/" + fontName + ".afm";
		InputStream in = this.getClass().getClassLoader().getResourceAsStream(resourceName);
		if (in != null) {
			AdobeFontMetricsParser parser = new AdobeFontMetricsParser(log);
			try {
				FontMetrics fontMetrics = parser.parse(in);
				// Closed here after a successful parse, since parse leaves the stream open.
				in.close();
				return fontMetrics;
			} catch (IOException e) {
				throw new PdfException(e);
			} catch (PdfParserException e) {
				throw new PdfException(e);
			}
		} else {
			throw new PdfException("Unable to load resource: " + resourceName);
		}
	}
	
}
