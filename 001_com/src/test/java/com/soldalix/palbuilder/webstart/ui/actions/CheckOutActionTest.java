/*
 * Drives ShadowSyncAction's private doCheckIn on the CheckOutAction singleton by reflection, after
 * replacing the model's session, palManager and connector before each test. The connector throws
 * for the "CheckOut" task. Every other task gets a successful result carrying the parent that the
 * test built, so the shadow is compared with that parent, while taking a file from it fails.
 * changedByAnother adds ShadowInfo entries that mark items as changed in the parent. The tests
 * then look among all open windows for a showing ConflictsDialog, and any dialog still showing is
 * disposed after each test.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.webstart.model.ClientSession;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.dialogs.ConflictsDialog;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;

import java.awt.Window;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Update Shadow from Parent: the shadow is compared with its parent as the server sends it again,
 * and what another user changed in the parent is listed as a conflict. The session is set on the
 * model directly, as in PalManagerTest; the connector answers in place of the server. Needs a
 * display (Xvfb in CI).
 */
class CheckOutActionTest {

	private final PalbuilderModel model = PalbuilderModel.getInstance();
	private final ShadowPal shadow = new ShadowPal();
	private final Pal parent = new Pal();
	/**
	 * Shadow infos handed to the session; each test fills it through changedByAnother.
	 */
	private final List<ShadowInfo> infos = new ArrayList<>();

	@BeforeEach
	void openShadowPal() throws Exception {
		EditorFixture.install();
		// ClientSession's no-argument constructor is made accessible by reflection before it is
		// called.
		Constructor<ClientSession> open = ClientSession.class.getDeclaredConstructor();
		open.setAccessible(true);
		ClientSession session = open.newInstance();
		session.setPal(shadow);
		// The session's own parent is an empty pal; the parent the shadow is compared with is the
		// one the connector sends back.
		session.setParent(new Pal());
		session.setShadowInfos(infos);
		set("session", session);
		set("palManager", new PalManager(shadow));
		model.setConnector(new PalbuilderTaskConnector(model.getLocalConfiguration()) {
			@Override
			public ComposerResult runTask(String task, Object object, String param) throws Exception {
				// Only the CheckOut task fails, which gives the file test its error while the
				// reload of the parent still succeeds.
				if ("CheckOut".equals(task)) {
					throw new Exception("The server can't be reached");
				}
				ComposerResult reloaded = new ComposerResult();
				reloaded.setSuccess(true);
				reloaded.setParent(parent);
				return reloaded;
			}
		});
	}

	@AfterEach
	void closeConflicts() {
		if (conflictsDialog() != null) {
			conflictsDialog().dispose();
		}
	}

	private void set(String name, Object value) throws Exception {
		// getDeclaredField finds only fields declared on PalbuilderModel itself, not inherited
		// ones.
		Field field = PalbuilderModel.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(model, value);
	}

	/** Another user changed the item in the parent after the shadow was made. */
	private void changedByAnother(String name, String type) {
		ShadowInfo info = new ShadowInfo();
		info.setName(name);
		info.setType(type);
		info.setUser("pat");
		info.setDate(new Date());
		info.setModified(new Date());
		infos.add(info);
	}

	private void checkOut() throws Exception {
		// doCheckIn is declared on ShadowSyncAction, so it is looked up there and called on the
		// CheckOutAction instance; anything it throws reaches the test wrapped in
		// InvocationTargetException.
		Method doCheckIn = ShadowSyncAction.class.getDeclaredMethod("doCheckIn");
		doCheckIn.setAccessible(true);
		doCheckIn.invoke(CheckOutAction.getInstance());
	}

	private static ConflictsDialog conflictsDialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof ConflictsDialog && w.isShowing()) {
				return (ConflictsDialog) w;
			}
		}
		return null;
	}

	private static Dataview dataview(String alias, String dataset) {
		Dataview view = new Dataview();
		view.setName("orders");
		// new String gives copies that are equal in content but are not the same objects, so the
		// two dataviews only match when compared by value.
		view.getDatasets().put(new String(alias), new String(dataset));
		return view;
	}

	@Test
	void aDataviewTheParentHasAsTheShadowIsNoConflict() throws Exception {
		shadow.getDataviews().put("orders", dataview("o", "order"));
		parent.getDataviews().put("orders", dataview("o", "order"));
		// The dataview is marked as changed by another user, yet both sides hold equal content, so
		// no conflict may be listed.
		changedByAnother("orders", "dataview");

		checkOut();

		assertEquals(null, conflictsDialog());
	}

	@Test
	void aShadowWithoutSecureFieldsIsCheckedOut() throws Exception {
		// A null secure field list on the shadow against a parent with one entry; the test passes
		// as long as checkOut throws nothing.
		shadow.setSecureFields(null);
		parent.getSecureFields().add("ssn");

		checkOut();
	}

	@Test
	void theParentFileThatCantBeCheckedOutLeavesTheShadowFileAsItWas() throws Exception {
		Page mine = new Page();
		mine.setFilename("a.html");
		mine.setContent("mine".getBytes(StandardCharsets.UTF_8));
		shadow.getPages().put("a.html", mine);
		Page listed = new Page();
		listed.setFilename("a.html");
		parent.getPages().put("a.html", listed);
		// Marking the page as changed by another user makes it a row of the conflicts dialog.
		changedByAnother("a.html", "page");
		checkOut();
		ConflictsDialog conflicts = conflictsDialog();

		// Queued on the event thread: select the first conflict row, choose the parent's version
		// and apply it, which runs the CheckOut task that the connector makes fail.
		SwingUtilities.invokeLater(() -> {
			EditorFixture.components(conflicts, JTable.class).get(0).setRowSelectionInterval(0, 0);
			EditorFixture.button(conflicts, "Use From Parent").doClick();
			EditorFixture.button(conflicts, "Apply to this Shadow").doClick();
		});
		JDialog error = null;
		// Polls up to 100 times, 50 ms apart (about five seconds), for a showing dialog titled
		// "Error".
		for (int i = 0; i < 100 && error == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "Error".equals(((JDialog) w).getTitle())) {
					error = (JDialog) w;
				}
			}
		}
		assertTrue(error != null);
		error.dispose();
		// An empty task run through invokeAndWait lets the events queued by closing the error
		// dialog finish before the checks.
		SwingUtilities.invokeAndWait(() -> { });

		assertFalse(conflicts.isShowing());
		// The shadow page still holds its own bytes, "mine", after the failed take from the
		// parent.
		assertEquals("mine", new String(mine.getContent(), StandardCharsets.UTF_8));
	}
}
