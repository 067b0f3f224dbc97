/*
 * Runs a subclass's perform on a SwingWorker background thread and reports progress in the
 * workbench status bar. It shows startMessage and the busy state when work begins, and
 * completeMessage and the available state when it ends. During application shutdown, status
 * updates are skipped and the model lock isn't taken. The caller blocks until perform finishes,
 * and failures go to MessagesView.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.util.List;

import javax.swing.SwingWorker;

public abstract class AbstractTask implements Runnable {

	private String startMessage;
	
	protected String completeMessage;
	
	protected boolean nullEvent;

	public AbstractTask(String startMessage, String completeMessage) {
		this.startMessage = startMessage;
		this.completeMessage = completeMessage;
	}
	
	protected AbstractTask(String startMessage, String completeMessage, boolean nullEvent) {
		this.startMessage = startMessage;
		this.completeMessage = completeMessage;
		this.nullEvent = nullEvent;
	}

	@Override
	public void run() {
		SwingWorker<Object, String> worker = new SwingWorker<Object, String>() {
			@Override
			protected void done() {
				PalbuilderModel model = PalbuilderModel.getInstance();
				
				// The status bar is left alone once shutdown has begun. Otherwise the complete
				// message is shown even if perform threw.
				if (model.isShutdownSequence()) {
					// We are shutting down do nothing...
				} else {
					model.getWorkbench().setStatus(completeMessage, false);
					model.getWorkbench().setAvailable();
				}
			}

			@Override
			protected void process(List<String> chunks) {
			    
			    // If we have a start message then update status bar
			    if (null != chunks && chunks.size() > 0) {
    			    if ("start".equals(chunks.get(0))) {
    			        PalbuilderModel model = PalbuilderModel.getInstance();
    	                if (model.isShutdownSequence()) {
    	                    // We are shutting down do nothing...
    	                } else {
    	                    model.getWorkbench().setBusy();
    	                    model.getWorkbench().setStatus(startMessage, true);
    	                }
    			    }
			    }

			}
			
			@Override
			protected Object doInBackground() throws Exception {

				publish(new String[] { "start" });
				
				// During shutdown perform runs without the model lock. At all other times it
				// synchronizes on the model singleton, so tasks never overlap one another.
				if (PalbuilderModel.getInstance().isShutdownSequence()) {
					perform();
				} else {
					// Lock on the model to stop other changes by other streams
					synchronized (PalbuilderModel.getInstance()) {
						perform();
					}
				}
				return null;
			}
		};
		worker.execute();
		try {
			// The calling thread waits for completion. Exceptions from perform arrive wrapped and
			// are passed to MessagesView.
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
