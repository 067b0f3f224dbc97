package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.Document;

import java.util.List;

import javax.swing.JComponent;

/**
 * Operations a PDF editing component calls back into, including access to the Swing component it
 * owns.
 */
public interface PdfComponentController {

	public void savePdfDocument(Document palDoc, byte[] pdfContent);
	public void deletePdfDocument(Document d);
	public List<String> getRoles();
	public void savePal();
	public void pagesDetected(int pages);
	public void setInitializationProgress(int progress);
	/**
	 * returns the Component owned by this controller 
	 * @return the Component owned by this controller
	 */
	public JComponent getComponent();
}
