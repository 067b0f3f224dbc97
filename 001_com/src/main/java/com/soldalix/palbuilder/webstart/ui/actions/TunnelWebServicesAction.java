/*
 * Opens the Tunnel Service pane, first creating a tunnel session through the composer when none is
 * usable. A click with a live, unexpired session resets and opens the pane straight away.
 * Otherwise the shared "CreateTunnel" task is started with the pal GUID. Its processResult stores
 * a new Session built from the returned username, password and URL, then opens the pane.
 * setEnabled requires a tunnel-service workflow in the pal or a shadow pal's parent, and is off
 * when offline.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.webservices.TunnelPane;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.awt.event.ActionEvent;

public class TunnelWebServicesAction extends SwingSupportAction {

	private static final TunnelWebServicesAction instance = new TunnelWebServicesAction();

	public static TunnelWebServicesAction getInstance() {
		return instance;
	}

	/**
	 * A single pane is kept for the action's life, and it is reset before each opening.
	 */
	private TunnelPane tunnelPane;

	private TunnelWebServicesAction() {
		putValue(NAME, "Tunnel Service");
		putValue(SHORT_DESCRIPTION, "Tunnel Service");
		setIcon("webservice_tunnel");
		tunnelPane = new TunnelPane();
	}

	@Override
	public void setEnabled(boolean newValue) {
		if (newValue) {
			if (PalbuilderModel.getInstance().isOfflineMode()) {
				super.setEnabled(false);
				return;
			}
			// Enabled at the first workflow marked as a tunnel service. Each WORKFLOW file is cast
			// to Workflow.
			for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW)) {
				if (((Workflow) f).isTunnelService()) {
					super.setEnabled(true);
					return;
				}
			}
			// Shadow pals also search their parent pal's workflows.
			if (PalbuilderModel.getInstance().isShadow()) {
				for (PalFile f : FileType.getFilesFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW)) {
					if (((Workflow) f).isTunnelService()) {
						super.setEnabled(true);
						return;
					}
				}
			}
			super.setEnabled(false);
		} else {
			super.setEnabled(newValue);
		}
	}

	/**
	 * One task instance is reused, and its object is set just before each start.
	 */
	private PalbuilderTask task = new PalbuilderTask("CreateTunnel", null, null, "Creating tunnel", "Completed") {
		@Override
		public void processResult(ComposerResult result) {
			PalbuilderModel model = PalbuilderModel.getInstance();
			Session session = new Session();
			// The session holds exactly the three values the composer returned for the tunnel.
			session.setUserName(result.getTunnelUsername());
			session.setPassword(result.getTunnelPassword());
			session.setEnvironmentUrl(result.getTunnelUrl());
			model.setTunnelSession(session);
			// Opens the pane only after the session has been stored, so the pane opens with that
			// session already in the model.
			TunnelWebServicesAction.this.actionPerformed();
		}
	};

	/**
	 * Resets the pane before opening it, so it does not show state left from an earlier opening.
	 */
	protected void actionPerformed() {
		tunnelPane.reset();
		PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(tunnelPane);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PalbuilderModel model = PalbuilderModel.getInstance();
		Session s = model.getTunnelSession();
		// A null or expired session sends the click down the task path instead.
		if (s != null && !s.isExpired()) {
			actionPerformed();
		} else {
			// The pal GUID must be set before the thread starts, because the shared task may still
			// hold the previous GUID.
			task.setObject(model.getPalGUID());
			new Thread(task).start();
		}
	}
}
