/*
 * Serializes a PdfDocument to a stream. Both modes first stamp the producer into the document
 * info. They then write objects while the shared offset field counts every byte, so
 * cross-reference entries can hold exact positions. Each write ends with a trailer and a startxref
 * that points at the xref keyword. The out and offset fields are reset on each write call, so two
 * writes must not run at once on one writer.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.model.PDFileID;
import com.soldalix.core.pdf.model.PDTrailer;
import com.soldalix.core.pdf.model.PDXRef;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a PdfDocument as PDF bytes. NORMAL writes the whole document with one cross-reference
 * table; INCREMENTAL appends the changed objects to the bytes it was read from, so earlier
 * revisions (and their signatures) stay as they were. Object numbers are kept in both modes.
 */
public class PdfWriter {

	public enum WriteMode {
		NORMAL, INCREMENTAL
	}

	/**
	 * Written right after the header line; its length is added to offset by hand because it
	 * bypasses writeBytes.
	 */
	private static final byte[] BINARY_COMMENT = { '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\r', '\n' };

	private PdfDocument pdfdoc;
	private DataOutputStream out;
	/**
	 * Byte position in the output so far; in incremental mode it starts at the length of the
	 * original bytes.
	 */
	private long offset;

	public PdfWriter(PdfDocument pdfdoc) {
		this.pdfdoc = pdfdoc;
	}

	/**
	 * Appends to a parsed document unless its structure needs a full rewrite.
	 */
	public void write(OutputStream outputStream) throws PdfException {
		boolean incremental = pdfdoc.reader != null && !pdfdoc.forceNormalMode();
		write(outputStream, incremental ? WriteMode.INCREMENTAL : WriteMode.NORMAL);
	}

	public void write(OutputStream outputStream, WriteMode mode) throws PdfException {
		out = new DataOutputStream(outputStream);
		offset = 0;
		try {
			// The producer is set and the info dictionary marked before writing, so the change
			// appears in either mode; this step is skipped when the producer already matches.
			if (pdfdoc.docinfo != null && !PdfDocument.PDF_PRODUCER.equals(pdfdoc.docinfo.getProducer())) {
				pdfdoc.docinfo.setProducer(PdfDocument.PDF_PRODUCER);
				pdfdoc.updateObject(pdfdoc.docinfo.getCOSObject());
			}
			// INCREMENTAL without a reader falls back to a full write, since there are no original
			// bytes to append to.
			if (mode == WriteMode.INCREMENTAL && pdfdoc.reader != null) {
				writeIncremental();
			} else {
				writeNormal();
			}
			out.flush();
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	private void writeNormal() throws IOException, PdfException {
		writeBytes("%PDF-" + pdfdoc.version + "\r\n");
		out.write(BINARY_COMMENT);
		offset += BINARY_COMMENT.length;

		int size = pdfdoc.countObjects();
		List<Integer> excluded = (pdfdoc.reader != null) ? pdfdoc.reader.getExcludeList() : new ArrayList<Integer>();
		long[] offsets = new long[size];
		int[] generations = new int[size];
		// Object 0 is skipped; it only heads the free list.
		for (int i = 1; i < size; i++) {
			PDXRef xref = pdfdoc.getObjectEx(i);
			if (xref == null) {
				continue;
			}
			COSObject object = xref.getCOSObject();
			generations[i] = object.getId().generationNumber;
			if (xref.getState() != PDXRef.State.FREE && !excluded.contains(i) && !pdfdoc.isIllegalObject(i)) {
				// Every object starts after the header, so a real offset is never 0, and 0 can
				// mean not written.
				offsets[i] = offset;
				offset += object.write(out, pdfdoc);
			}
		}

		// free entries form a list from entry 0 through every free number back to 0
		long xrefOffset = offset;
		writeBytes("xref\r\n0 " + size + "\r\n");
		int nextFree = 0;
		String[] entries = new String[size];
		// Walking backwards links each free entry to the next higher free number. Example: with
		// size 5 and objects 2 and 4 free, entry 4 points to 0, entry 2 to 4 and entry 0 to 2.
		for (int i = size - 1; i > 0; i--) {
			if (offsets[i] > 0) {
				entries[i] = entry(offsets[i], generations[i], 'n');
			} else {
				entries[i] = entry(nextFree, generations[i], 'f');
				nextFree = i;
			}
		}
		// Entry 0 always carries generation 65535 and points to the lowest free number.
		entries[0] = entry(nextFree, 65535, 'f');
		for (String entry : entries) {
			writeBytes(entry);
		}

		PDTrailer trailer = newTrailer(size);
		writeTrailer(trailer, xrefOffset);
	}

	private void writeIncremental() throws IOException, PdfException {
		if (!pdfdoc.hasUpdates()) {
			// With nothing changed, the original bytes are copied as they are, without a new table
			// or trailer.
			out.write(pdfdoc.reader.getBytes());
			return;
		}
		// the catalog's setters do not mark it, so it is always written
		pdfdoc.updateObject(pdfdoc.catalog.getCOSObject());

		byte[] original = pdfdoc.reader.getBytes();
		out.write(original);
		// New offsets are counted from the start of the original bytes, so they are absolute
		// positions in the combined file.
		offset = original.length;
		// A line break is added when the original does not end with one, so the first appended
		// object starts on its own line.
		if (original.length > 0 && original[original.length - 1] != '\n' && original[original.length - 1] != '\r') {
			writeBytes("\r\n");
		}

		int size = pdfdoc.countObjects();
		String[] entries = new String[size];
		for (int i = 1; i < size; i++) {
			PDXRef xref = pdfdoc.pdXRefTable.getEntry(i);
			if (xref == null) {
				continue;
			}
			COSObject object = xref.getCOSObject();
			// Only updated objects are rewritten; unchanged ones keep their entries in the earlier
			// table.
			if (xref.getState() == PDXRef.State.UPDATE && !pdfdoc.isIllegalObject(i)) {
				entries[i] = entry(offset, object.getId().generationNumber, 'n');
				offset += object.write(out, pdfdoc);
			} else if (xref.getState() == PDXRef.State.FREE) {
				// A freed object gets a free entry that carries its generation and has 0 as the
				// next free number.
				entries[i] = entry(0, object.getId().generationNumber, 'f');
			}
		}

		// one subsection for each run of consecutive entries
		long xrefOffset = offset;
		writeBytes("xref\r\n");
		int i = 1;
		// Example: entries at 3, 4 and 7 give the subsections "3 2" and "7 1"; entry 0 is never
		// written here.
		while (i < size) {
			if (entries[i] == null) {
				i++;
				continue;
			}
			int start = i;
			while (i < size && entries[i] != null) {
				i++;
			}
			writeBytes(start + " " + (i - start) + "\r\n");
			for (int j = start; j < i; j++) {
				writeBytes(entries[j]);
			}
		}

		PDTrailer trailer = newTrailer(size);
		// /Prev points at the original cross-reference table, so readers can follow the chain back
		// through earlier revisions.
		trailer.setPrevOffset(pdfdoc.reader.getStartXRef());
		writeTrailer(trailer, xrefOffset);
	}

	/**
	 * The trailer dictionary. An encrypted input keeps its /Encrypt and /ID; otherwise the first
	 * ID of the input is kept and the second is new.
	 */
	private PDTrailer newTrailer(int size) {
		PDTrailer trailer = new PDTrailer();
		trailer.setSize(size);
		trailer.setCatalog(pdfdoc.catalog);
		trailer.setDocumentInfo(pdfdoc.docinfo);
		PDFileID fileID = (pdfdoc.reader != null) ? pdfdoc.reader.getFileID() : null;
		// When the document is encrypted, the input's ID is kept unchanged, or none is written if
		// the input had none, since the standard key derivation depends on the ID.
		if (pdfdoc.getStandardEncryption() != null) {
			trailer.setEncrypt(pdfdoc.getStandardEncryption());
		} else {
			byte[] id = pdfdoc.calculateID();
			// For a document not read from bytes, both IDs are the freshly calculated one.
			fileID = new PDFileID((fileID != null) ? fileID.getID(0) : id, id);
		}
		if (fileID != null) {
			trailer.setFileID(fileID);
		}
		return trailer;
	}

	private void writeTrailer(PDTrailer trailer, long xrefOffset) throws IOException, PdfException {
		writeBytes("trailer\r\n");
		trailer.getCOSObject().write(out);
		// startxref gives the position of the xref keyword recorded before the table; offset is
		// not advanced past the trailer because nothing later needs it.
		writeBytes("\r\nstartxref\r\n" + xrefOffset + "\r\n%%EOF\r\n");
	}

	private static String entry(long position, int generation, char state) {
		// Each entry is exactly 20 bytes, for example 0000000017 00000 n followed by CRLF, as the
		// fixed-width table format requires.
		return String.format("%010d %05d %c\r\n", position, generation, state);
	}

	private void writeBytes(String s) throws IOException {
		out.writeBytes(s);
		// Counting chars as bytes holds because writeBytes writes one low byte per char.
		offset += s.length();
	}
}
