/*
 * A value that writes its marker followed by spaces, so that it always takes up exactly the
 * reserved number of bytes.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.cos.COSBase;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A placeholder value: a marker padded with spaces to a fixed size, overwritten in the written
 * bytes once the real value is known.
 */
public class PDMarkedArray extends COSBase {

	private byte[] marker;
	private int size;

	public PDMarkedArray(byte[] marker, int size) {
		this.marker = marker;
		this.size = size;
	}

	public int write(DataOutputStream out) throws PdfException {
		try {
			// A marker longer than size is cut to size bytes. For example, a 5-byte marker with
			// size 12 writes those 5 bytes and 7 spaces.
			int length = Math.min(marker.length, size);
			out.write(marker, 0, length);
			for (int i = length; i < size; i++) {
				out.write(' ');
			}
			// Returns size, the number of bytes written, whatever the marker's length.
			return size;
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}
}
