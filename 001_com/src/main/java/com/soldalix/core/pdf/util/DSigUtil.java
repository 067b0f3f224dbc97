package com.soldalix.core.pdf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.DEROctetString;

public class DSigUtil {

	/**
	 * Wraps signature bytes into a DER encoded octet string
	 * 
	 * @param dsigBytes
	 *            signature bytes
	 * 
	 * @return DER encoded message
	 */
	public static byte[] encodeDSig(byte[] dsigBytes) throws IOException {
		// DER octet string: tag 0x04, length, then the bytes; 3 input bytes give 04 03 followed by
		// them.
		DEROctetString obj = new DEROctetString(dsigBytes);
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		byteStream.write(obj.toASN1Primitive().getEncoded("DER"));
		return byteStream.toByteArray();
	}

	/**
	 * Extracts signature bytes from a DER encoded octet string
	 * 
	 * @param derBytes
	 *            DER encoded message
	 * 
	 * @return DER decoded message
	 */
	public static byte[] decodeDSig(byte[] derBytes) throws IOException {
		// The ASN.1 parser is loaded by reflection
		try {
			// Looked up by name at run time; every failure, including a parse error or a result
			// that is not an octet string, surfaces as the same IOException.
			Class parserClass = Class.forName("com.soldalix.core.engine.security.ASN1Parser");
			// Calls parse(byte[]) on a new instance made with the no-arg constructor.
			Object obj = parserClass.getDeclaredMethod("parse", derBytes.getClass()).invoke(parserClass.getDeclaredConstructor().newInstance(), (java.lang.Object)derBytes);
			DEROctetString dsigObj = (DEROctetString) obj;
			return dsigObj.getOctets();
		} catch (Exception e) {
			throw new IOException("BouncyCastle not found");
		}
	}
}
