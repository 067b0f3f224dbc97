/*
 * Tests PalManager renames against the PalbuilderModel singleton, whose private session field is
 * swapped by reflection before each test and put back after it. The parent pal holds one folder
 * "forms" with the page forms/order.html. Each test renames something, then reads the result from
 * one of three places: the shadow's change list, the model's repository payload or the name that
 * is returned. The last test replaces the model's connector with one that answers every task with
 * a bare ComposerResult, and restores the old connector in a finally block.
 */
package com.soldalix.palbuilder.webstart.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.TeamInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Renames in a shadow pal, which are recorded as rename items of its changes, and in a team pal,
 * which the server must allow first. The session is set on the model directly, as in
 * PalbuilderModelTest.
 */
class PalManagerTest {

	private final PalbuilderModel model = PalbuilderModel.getInstance();
	/**
	 * Reflective handle on the model's private session field, looked up again in each setup.
	 */
	private Field session;
	/**
	 * The session the model held before the test; the model is a shared singleton, so
	 * closeShadowPal puts this back to keep the shadow session out of other tests.
	 */
	private Object open;
	private final Pal parent = new Pal();
	private final ShadowPal shadow = new ShadowPal();
	private final Folder forms = new Folder("Pages", "forms");

	@BeforeEach
	void openShadowPal() throws Exception {
		parent.getFolders().add(forms);
		Page page = new Page();
		page.setFilename("forms/order.html");
		parent.getPages().put(page.getFilename(), page);

		ClientSession shadowSession = new ClientSession();
		shadowSession.setPal(shadow);
		shadowSession.setParent(parent);
		session = PalbuilderModel.class.getDeclaredField("session");
		session.setAccessible(true);
		open = session.get(model);
		session.set(model, shadowSession);
	}

	@AfterEach
	void closeShadowPal() throws Exception {
		session.set(model, open);
	}

	@Test
	void renamingAParentFolderRecordsTheNewPathsOfItsFiles() {
		// Renaming "forms" to "views" must also record a rename item for each file inside it, here
		// forms/order.html.
		new PalManager(shadow).renameFolderInParent(forms, "views");

		RepositoryItem fileRename = shadow.getChanges().getChanges().stream()
				.filter(i -> "forms/order.html".equals(i.getOldName())).findFirst().get();
		assertEquals("views/order.html", fileRename.getName());
	}

	@Test
	void aFileRenamedAndRenamedBackIsCheckedForChangesUnderItsName() {
		Page page = new Page();
		page.setFilename("notes.html");
		PalManager manager = new PalManager(shadow);
		page.setFilename("memo.html");
		// The filename is changed first and the old name passed, so registerFileRename sees the
		// page under its new name.
		manager.registerFileRename(page, "notes.html");
		page.setFilename("notes.html");
		manager.registerFileRename(page, "memo.html");

		RepositoryPayload payload = model.getRepositoryPayload();
		// None of changed, deleted or added holds for notes.html, so the two renames cancel out in
		// the payload.
		assertFalse(payload.isChanged("notes.html", "page"));
		assertFalse(payload.isDeleted("notes.html", "page"));
		assertFalse(payload.isAdded("notes.html", "page"));
	}

	@Test
	void aLocalFolderRenamedBeforeStillFindsItsParentFolder() {
		// A shadow folder with the same name as the parent folder, which renameFolderInParent
		// renames along with it.
		shadow.getFolders().add(new Folder("Pages", "forms"));
		PalManager manager = new PalManager(shadow);
		manager.renameFolderInParent(forms, "views");
		Folder views = shadow.getFolders().get(0);
		assertEquals("views", views.getName());

		// The renamed shadow folder must still lead back to the very Folder object of the parent
		// that was renamed.
		assertSame(forms, manager.findMatchingParentFolder(views));
	}

	@Test
	void aRenameTheTeamServerRefusesKeepsTheName() throws Exception {
		ClientSession teamSession = new ClientSession();
		teamSession.setPal(parent);
		// One team info makes this a team session, where the server is asked before a rename.
		teamSession.setTeamInfos(List.of(new TeamInfo()));
		session.set(model, teamSession);
		PalbuilderTaskConnector connector = model.getConnector();
		model.setConnector(new PalbuilderTaskConnector(model.getLocalConfiguration()) {
			@Override
			public ComposerResult runTask(String task, Object object, String param) {
				// A result whose success flag is never set stands for the server refusing the
				// rename.
				return new ComposerResult();
			}
		});
		try {
			Page page = parent.getPages().get("forms/order.html");
			// renameFile returns the name the page ends up with, here still the old one.
			assertEquals("forms/order.html", new PalManager(parent).renameFile(page, "forms/invoice.html"));
		} finally {
			model.setConnector(connector);
		}
	}
}
