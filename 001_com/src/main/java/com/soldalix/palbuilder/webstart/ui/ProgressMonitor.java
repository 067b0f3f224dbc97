/*
 * Runs an Operation on a background SwingWorker while a modal dialog shows its messages, an
 * indeterminate bar and a Cancel button, then returns the result. The static run method picks its
 * path by thread: on the event dispatch thread the worker starts once the window opens and the
 * modal setVisible call blocks until done() disposes the dialog; on any other thread the worker
 * starts at once and the dialog is shown later on the EDT. Cancel, Escape and window closing all
 * go through close(), which interrupts an unfinished worker.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class ProgressMonitor<T> extends EscapeSupportDialog {

	/**
	 * Creates new form ProgressMonitor
	 */
	private ProgressMonitor() {
		// The dialog is modal and owned by the model's top frame, so while it is visible input to
		// that frame is blocked.
		super(PalbuilderModel.getInstance().getTopFrame(), true);
		initComponents();
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		progressBar.setIndeterminate(true);
	}

	/**
	 * Blocks until the operation ends and returns its value; get() rethrows a failure of the
	 * operation wrapped in ExecutionException, and throws CancellationException if the user
	 * cancelled.
	 */
	public static <T> T run(final Operation<T> o) throws Exception {
		final ProgressMonitor<T> dialog = new ProgressMonitor<T>();
		dialog.runnable = o;
		// On the EDT the modal setVisible blocks in a nested event loop, so the worker must be
		// started from windowOpened rather than before the call.
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowOpened(WindowEvent e) {
					dialog.label.setText(o.getDescription());
					dialog.run();
				}
			});
			dialog.setVisible(true);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dialog.label.setText(o.getDescription());
					// The check skips showing the dialog when the worker has already finished,
					// since done() would already have disposed it; a null worker means run() has
					// not yet assigned it.
					if (dialog.worker == null || !dialog.worker.isDone()) {
						dialog.setVisible(true);
					}
				}
			});
			dialog.run();
		}
		// On the EDT path the worker is normally done here because done() closed the dialog; on
		// the other path this call blocks the calling thread.
		return dialog.worker.get();
	}

	private void run() {
		this.worker = new SwingWorker<T, String>() {
			@Override
			protected void process(List<String> chunks) {
				for (String s : chunks) {
					label.setText(s);
				}
			}

			@Override
			protected void done() {
				ProgressMonitor.this.dispose();
			}

			@Override
			protected T doInBackground() throws Exception {
				// The callback lets the operation report text through publish, which hands each
				// message to process() on the EDT.
				OperationCallback callback = new OperationCallback() {
					@Override
					public void setProgressMessage(String message) {
						publish(message);
					}
				};
				return ProgressMonitor.this.runnable.run(callback);
			}
		};
		this.worker.execute();
	}

	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed(null);
	}

	private void close() {
		if (null != this.worker) {
			// If still running
			if (!this.worker.isDone()) {
				// Passing true interrupts the worker thread, so an operation that checks
				// interruption can stop early.
				this.worker.cancel(true);
			}
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		label = new javax.swing.JLabel();
		progressBar = new javax.swing.JProgressBar();
		cancelButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Operation in progress...");
		setResizable(false);

		label.setText(" ");

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(progressBar, javax.swing.GroupLayout.DEFAULT_SIZE, 414,
														Short.MAX_VALUE)
												.addComponent(label, javax.swing.GroupLayout.DEFAULT_SIZE, 414,
														Short.MAX_VALUE)
												.addComponent(cancelButton, javax.swing.GroupLayout.Alignment.TRAILING))
								.addContainerGap()));
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup().addContainerGap().addComponent(label).addGap(18, 18, 18)
								.addComponent(progressBar, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addComponent(cancelButton).addContainerGap()));
		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cancelButtonActionPerformed
		close();
		dispose();
	}// GEN-LAST:event_cancelButtonActionPerformed

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton cancelButton;
	javax.swing.JLabel label;
	private javax.swing.JProgressBar progressBar;
	// End of variables declaration//GEN-END:variables

	Operation<T> runnable;
	private SwingWorker<T, String> worker;
}
