package com.soldalix.core.pdf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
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
		try {
			return ASN1OctetString.getInstance(ASN1Primitive.fromByteArray(derBytes)).getOctets();
		} catch (IllegalArgumentException e) {
			throw new IOException("Not a DER encoded octet string", e);
		}
	}
}
