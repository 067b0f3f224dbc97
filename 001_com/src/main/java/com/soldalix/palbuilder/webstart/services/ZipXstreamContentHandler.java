/*
 * Adds compression around the XStream handler: encode zips the XStream bytes, decode unzips before
 * decoding, and the header becomes "zip/xstream".
 */
package com.soldalix.palbuilder.webstart.services;

import com.soldalix.palbuilder.webstart.util.StreamReader;

public class ZipXstreamContentHandler extends XstreamContentHandler {

	public ZipXstreamContentHandler() {
		super();
	}
	
	@Override
	public Object decode(byte[] b) {
		return super.decode(StreamReader.unzip(b));
	}

	@Override
	public byte[] encode(Object o) {
		return StreamReader.zip(super.encode(o));
	}

	@Override
	public String getFormatHeader() {
		return "zip/xstream";
	}

}
