package com.soldalix.core.pdf;

/**
 * A <code>PdfStyle</code> object is a container for style properties
 * that are global by type.
 * 
 * <p>This container is used and extended by the hierarchy.
 * 
 * 
 */
public interface PdfStyle {
	
}
