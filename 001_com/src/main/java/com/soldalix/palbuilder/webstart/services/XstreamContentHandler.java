/*
 * ContentHandler for XStream XML, labelled "plain/xstream", that delegates encoding and decoding
 * to the XStream held by PalXStreamUtil.getInstance().
 */
package com.soldalix.palbuilder.webstart.services;

import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.ClientSession;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * ContentHandler that offers encoding and decoding of objects in XStream.
 *
 */
public class XstreamContentHandler implements ContentHandler{

	/**
	 * Registers both the PalMeta name and "ClientSession" as aliases for ClientSession on that
	 * XStream, so data written under either name reads back as ClientSession.
	 */
	XstreamContentHandler() {
		XStream xStream = PalXStreamUtil.getInstance().getXstream();
        xStream.alias("com.soldalix.palbuilder.webstart.model.PalMeta", ClientSession.class);
        xStream.alias("ClientSession", ClientSession.class);
	}
	
	@Override
	public byte[] encode(Object o) {
		return PalXStreamUtil.getInstance().toByteArray(o);
	}

	@Override
	public Object decode(byte[] b) {
		// If the first read throws, the input is rewritten by parse and read once more. A second
		// failure propagates to the caller.
		try {
			return PalXStreamUtil.getInstance().read(b);
		} catch (Throwable t){
			return  PalXStreamUtil.getInstance().read(parse(b));
		}
		
	}
	
	/**
	 * Escapes hexadecimal character references so they are read as literal text: "&#x1F;" becomes
	 * "&amp;#x1F;". Lines are rejoined with '\n', and an I/O failure is rethrown unchecked.
	 */
	private byte[] parse(byte[] b) {
		try {
			InputStream in = new ByteArrayInputStream(b);
			InputStreamReader rin = new InputStreamReader(in, StandardCharsets.UTF_8);
			BufferedReader reader = new BufferedReader(rin);
			StringBuffer sb = new StringBuffer();
			String line = reader.readLine();
			while (line != null) {
				if (line.contains("&#x")) {
					line = line.replace("&#x", "&amp;#x");
				}
				sb.append(line).append('\n');
				line = reader.readLine();
			}
			
			return sb.toString().getBytes(StandardCharsets.UTF_8);
			
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	@Override
	public String getFormatHeader() {
		return  "plain/xstream";
	}

}
