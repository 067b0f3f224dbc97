/*
 * Extends the script writer so that closing it renders the collected operators into the content
 * stream given at construction. A render failure is logged, when a log exists, instead of being
 * thrown.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.model.PDContentStream;

/**
 * A script writer whose close() renders the operators written so far into its content stream.
 */
public class PdfContentStreamWriter extends PdfScriptWriter {

	private PDContentStream stream;

	public PdfContentStreamWriter(PDContentStream stream, PdfLogObserver log) {
		super(log);
		this.stream = stream;
	}

	@Override
	public void close() {
		super.close();
		try {
			stream.render(getBytes());
		} catch (PdfException pdfEx) {
			if (log != null) {
				log.error("", pdfEx);
			}
		}
	}
}
