/*
 * Runs a subclass's perform on a SwingWorker background thread while holding the PalbuilderModel
 * lock, and switches the PDF editor's progress display on at start and off when done. The calling
 * thread blocks until the work ends, and any failure is handed to MessagesView.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.editors.pdf.PDFEditor;

import java.util.List;

import javax.swing.SwingWorker;

public abstract class AbstractPDFTask implements Runnable {
    
    // =========================================================================
	// = Fields 
	// =========================================================================

	private final PalbuilderModel model;
	
    PDFEditor controller;
    
    // =========================================================================
	// = Constructor 
	// =========================================================================

    public AbstractPDFTask(PDFEditor controller) {
        this.model = PalbuilderModel.getInstance();
        this.controller = controller;
    }

	@Override
	public void run() {
		SwingWorker<Object, String> worker = new SwingWorker<Object, String>() {
	    	
	    	@Override
	    	protected void done() {
	    		// done runs whether perform succeeded or threw, so progress is always switched
	    		// off.
	    		controller.setProgress(false);
	    	}
	    	
			@Override
			protected void process(List<String> chunks) {
			    
			    // If we have a start message then show the progress
			    if (null != chunks && chunks.size() > 0) {
    			    // Published chunks may be merged, so only the first chunk is checked for the
    			    // "start" marker.
    			    if ("start".equals(chunks.get(0))) {
    			        controller.setProgress(true);
                    }                   
			    }
			}
			
			@Override
			protected Object doInBackground() throws Exception {

				publish(new String[] { "start" });
				
				// Lock on the model to stop other changes by other streams
				synchronized (model) {
					// Holding the model instance's monitor serializes this work with other code
					// that synchronizes on the same model.
					perform();
				}
				return null;
			}
		};
		worker.execute();
		try {
			// get blocks until doInBackground ends. An exception from perform arrives wrapped and
			// is passed to MessagesView.
			worker.get();
		} catch (Exception ex) {
			MessagesView.getInstance().processResult(ex);
		}
	}
	
	// =========================================================================
	// = Abstract's 
	// =========================================================================

	public abstract void perform() throws Exception; 
}
