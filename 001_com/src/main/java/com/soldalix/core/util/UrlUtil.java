/*
 * Turns a string into a URL by parsing it as a URI first, so that every parse failure reaches the
 * caller as a MalformedURLException.
 */
package com.soldalix.core.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class UrlUtil {
	private UrlUtil() {
	}

	public static URL toURL(String spec) throws MalformedURLException {
		if (spec == null) {
			throw new MalformedURLException("No URL");
		}
		try {
			// URI.toURL throws IllegalArgumentException when the URI is not absolute, which is why
			// that exception is caught as well.
			return new URI(spec).toURL();
		} catch (URISyntaxException | IllegalArgumentException e) {
			MalformedURLException mue = new MalformedURLException(e.getMessage());
			mue.initCause(e);
			throw mue;
		}
	}
}
