package com.soldalix.core.pdf;

/**
 * Receives the PDF library's log messages.
 */
public interface PdfLogObserver extends org.apache.commons.logging.Log {
}
