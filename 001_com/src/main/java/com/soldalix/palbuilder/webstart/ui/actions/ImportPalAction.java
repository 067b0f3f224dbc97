/*
 * Action that opens the import dialog for the current Pal. It shows an error instead for
 * repositories and shadow Pals, and it stays disabled in offline mode.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.ImportPalDialog;
import com.soldalix.palbuilder.webstart.util.SwingUtil;

import java.awt.event.ActionEvent;

public class ImportPalAction extends SwingSupportAction {

	private static ImportPalAction instance = new ImportPalAction();

	public static ImportPalAction getInstance() {
		return instance;
	}

	ImportPalAction() {
		putValue(NAME, "Import this Pal");
		putValue(SHORT_DESCRIPTION, "Import this Pal into selected environment");
		setIcon("import_pal");
	}

	public void actionPerformed(ActionEvent e) {
		// Either flag blocks the import; only a regular, non-shadow Pal reaches the dialog.
		if (PalbuilderModel.getInstance().isRepository() || PalbuilderModel.getInstance().isShadow()) {
			SwingUtil.showError("Import is not available for repositories and shadow Pals");
		} else {
			new ImportPalDialog().setVisible(true);
		}
	}
	
	@Override
	public void setEnabled(boolean newValue) {
		// An enable request is turned into a disable while offline; disabling always passes
		// through.
		if (newValue && PalbuilderModel.getInstance().isOfflineMode())
			newValue = false;
		super.setEnabled(newValue);
	}
}
