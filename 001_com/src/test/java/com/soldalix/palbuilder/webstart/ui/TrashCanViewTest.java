package com.soldalix.palbuilder.webstart.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soldalix.palbuilder.webstart.model.LocalPalCopy;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Pal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The trash can of the main window, with a pal opened from its local copy as in the explorer's
 * test. Needs a display (Xvfb in CI).
 */
class TrashCanViewTest {

	@Test
	void datasetDeletedWithoutTheTrashIsNotKeptInIt() throws Exception {
		PalbuilderModel model = PalbuilderModel.getInstance();
		Pal pal = new Pal();
		Dataset dataset = new Dataset();
		dataset.setName("customers");
		dataset.setFields(new ArrayList<>());
		pal.getDatasets().put("customers", dataset);
		Path sessions = Files.createTempDirectory("sessions");
		model.getLocalConfiguration().setProperty("sessionPath", sessions.toString());
		LocalPalCopy.write(pal, "orders-1", sessions);
		PalbuilderTaskConnector connector = new PalbuilderTaskConnector(model.getLocalConfiguration());
		connector.setPalId("orders-1");
		connector.setOfflineOpen("orders-1");
		model.setConnector(connector);
		SwingUtilities.invokeAndWait(MainFrame::getInstance);
		for (int i = 0; i < 200 && (model.getPal() == null || !model.getExplorer().isEnabled()); i++) {
			Thread.sleep(50);
		}

		// the delete dialog answered with Delete rather than Trash
		SwingUtilities.invokeAndWait(() -> model.getPalManager().removeDataset(model.getPal().getDatasets().get("customers"), false));
		assertEquals(List.of(), model.getPal().getTrashCan());
	}
}
