/*
 * Shows the progress dialog modally on the event thread; a worker started when the window opens
 * sleeps, sets a flag and hides the dialog. The test then checks the flag was set and the dialog
 * hidden once the show returned.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The web-service panes run each server call behind this dialog: the call starts on a worker
 * thread once the dialog shows, hides it when done, and only then does the modal show return.
 * Needs a display (Xvfb in CI).
 */
class InProgressDialogTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void showReturnsOnceTheWorkerHidesTheDialog() throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		try (TopFrame frame = new TopFrame()) {
			SwingUtilities.invokeAndWait(() -> {
				InProgressDialog dialog = new InProgressDialog(null);
				dialog.setCancelVisible(false);
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowOpened(WindowEvent e) {
						// Started from windowOpened, so the worker cannot hide the dialog before
						// it is shown.
						new Thread(() -> {
							try {
								Thread.sleep(200);
								done.set(true);
							} catch (InterruptedException ex) {
								Thread.currentThread().interrupt();
							} finally {
								// Hiding in finally ends the modal loop even if the sleep is
								// interrupted, so the test cannot wait on a dialog left open.
								dialog.setVisible(false);
							}
						}).start();
					}
				});
				// Returns only after the worker hides the dialog.
				dialog.setVisible(true);
				// The worker sets the flag before it hides the dialog, so the flag is true here
				// unless the sleep was interrupted.
				assertTrue(done.get());
				assertFalse(dialog.isVisible());
			});
		}
	}
}
