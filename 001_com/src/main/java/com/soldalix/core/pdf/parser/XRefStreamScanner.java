/*
 * Turns decoded cross-reference stream bytes into XRefStreamEntry objects added to the given
 * XRefStream. Each record is bytesPerEntry bytes long. It may start with up to four control bytes,
 * followed by one big-endian field per width, each zero-padded to a four-byte int. When a record's
 * control value is 2, its field bytes are added byte by byte to the previous record's field bytes,
 * which stay in the per-field buffers between records.
 */
package com.soldalix.core.pdf.parser;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSNumber;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Utility class for scanning XRef streams
 */
public class XRefStreamScanner {

	/**
	 * Scans contents of an XRef stream
	 * 
	 * @param xRefStream
	 *            XRefStream
	 * @param inputStream
	 *            stream of XRef data
	 * @param widths
	 *            array containing field widths
	 * @param limit
	 *            max number of entries to scan
	 * @param bytesPerEntry
	 *            number of bytes in one record, including control bytes
	 */
	public static void scan(XRefStream xRefStream, InputStream inputStream, COSArray widths, int limit, int bytesPerEntry) throws PdfParserException {
		// Each field must fit into a four-byte int, so widths outside 0 to 4 are rejected before
		// any data is read.
		for (COSBase width : widths) {
			int w = ((COSNumber) width).intValue();
			if (w < 0 || w > 4) {
				throw new PdfParserException(new IOException("Invalid XRef stream field width"));
			}
		}

		// These buffers are reused for every record, so each one keeps the bytes of the previous
		// record's field for the control value 2 case.
		ByteBuffer controlByteBuffer = ByteBuffer.allocate(4);
		ByteBuffer[] byteBuffers = new ByteBuffer[widths.size()];
		for (int i = 0; i < byteBuffers.length; i++) {
			byteBuffers[i] = ByteBuffer.allocate(4);
		}

		try {
			int recordSize = calcRecordSize(widths);
			// Whatever the record holds beyond the field widths counts as control bytes. For
			// example, widths [1,2,1] with bytesPerEntry 5 leave one control byte.
			int controlBytes = bytesPerEntry - recordSize;
			if (bytesPerEntry <= 0 || controlBytes < 0 || controlBytes > 4) {
				throw new PdfParserException(new IOException("Invalid XRef stream record size"));
			}
			
			// Row control value; 2 means fields are added to the previous row
			int controlState = -1;
			
			byte[] record = new byte[bytesPerEntry];
			byte[] empty = new byte[4];
			int currentRecord = 0;
			
			// Reading stops once a full record can no longer be read or the record counter passes
			// limit.
			while (inputStream.readNBytes(record, 0, bytesPerEntry) == bytesPerEntry && currentRecord++ < limit ) {
				XRefStreamEntry streamEntry = new XRefStreamEntry(widths.size());
				
				int currentOffset = 0;
				if(controlBytes > 0) {
					// The control bytes are right-aligned after zero padding. A single control
					// byte 0x02 therefore reads as the int 2.
					int cdelta = 4 - controlBytes;
					controlByteBuffer.put(empty, 0, cdelta);
					controlByteBuffer.put(record, 0, controlBytes);
					controlByteBuffer.rewind();
					controlState = controlByteBuffer.getInt();
					controlByteBuffer.rewind();
					currentOffset += controlBytes;
				}
				
				for (int i = 0; i < widths.size(); i++) {
					int length = ((COSNumber) widths.get(i)).intValue();
					int delta = 4 - length;
					ByteBuffer byteBuffer = byteBuffers[i];
					// Each byte is added without carry into the next byte. For example, a previous
					// field 0x01 0xFF plus record bytes 0x00 0x02 becomes 0x01 0x01.
					if(controlState == 2) {
						for(int j=delta; j<4; j++) {
							byte newByte = (byte)((byteBuffer.get(j) + record[currentOffset++] ) & 0xFF);
							byteBuffer.put(j, newByte);
						}						
					} else {
						// Leading zeros pad a short field to four bytes. A width of 0 consumes no
						// record bytes and gives the value 0.
						byteBuffer.put(empty, 0, delta);
						byteBuffer.put(record, currentOffset, length);
						currentOffset += length;
					}
					byteBuffer.rewind();
					int value = byteBuffer.getInt();
					byteBuffer.rewind();
					streamEntry.setField(i, value);
				}

				xRefStream.addEntry(streamEntry);
			}
		} catch (IOException e) {
			throw new PdfParserException(e);
		}
	}

	private static int calcRecordSize(COSArray widths) {
		int result = 0;
		for (COSBase width : widths) {
			result += ((COSNumber) width).intValue();
		}

		return result;
	}
}
