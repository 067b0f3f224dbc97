/*
 * Manual check that decodes the classpath resource /page2.xml with XstreamContentHandler as a Page
 * and prints its fields and UTF-8 content. It exits with status 0 on success; any failure,
 * including a failed cast, is logged and exits with status 1.
 */
package com.soldalix.palbuilder.webstart.services;

import com.veldalor.pal.Page;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.util.StreamReader;

public class XMLEncTest {
	
	public static void main(String[] args) {
		try {
			byte[] data = StreamReader.readStreamAsBytes(XMLEncTest.class.getResourceAsStream("/page2.xml"));
			XstreamContentHandler handler = new XstreamContentHandler();
			Page page = (Page) handler.decode(data);
			System.out.println(page.getContentType());
			System.out.println(page.getFilename());
			System.out.println(page.getPalType());
			System.out.println(new String(page.getContent(), "UTF-8"));
			System.out.println("XSTREAM SUCCESS");
			
		} catch (Throwable ex) {
			Log.error(ex);
			System.exit(1);
		}
		
		System.exit(0);
	}


}
