/*
 * Opens a pal built in memory in the main window, once for the whole class, and drives its
 * explorer tree as a user does. Right-clicks sent to the tree open context menus whose items are
 * clicked, and dialogs the program shows are found among all open windows, then answered or
 * closed. Tests share the static pal and tree, and several of them move, copy or delete items, so
 * what one test changes stays for the tests after it. Each look at Swing components goes through
 * onEdt, which runs the code on the event thread and rethrows its failures on the test thread.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.DataSchemaAction;
import com.soldalix.palbuilder.webstart.ui.actions.DesktopRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.EnterpriseRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.MobileRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.PalRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.UserRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.WebAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.WizardSchemaAction;
import com.soldalix.palbuilder.webstart.ui.themes.DarculaTheme;
import com.soldalix.palbuilder.webstart.util.PalToFileSystem;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Pal;
import com.veldalor.pal.Script;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window as the program starts it when the platform names a pal: it opens the pal's
 * local copy (offline) into its explorer, whose context menus then change the pal through the
 * PalManager. Needs a display (Xvfb in CI).
 */
class ExplorerTest {

	private static final PalbuilderModel model = PalbuilderModel.getInstance();
	private static Pal pal;
	/**
	 * The explorer's tree, found once in openPal; node and menuItem both work on it.
	 */
	private static JTree tree;

	@BeforeAll
	static void openPal() throws Exception {
		pal = new Pal();
		pal.getLayout().setName("Orders");
		pal.getScripts().put("a.js", script("a.js"));
		pal.getScripts().put("lib/b.js", script("lib/b.js"));
		pal.getScripts().put("lib/c.js", script("lib/c.js"));
		pal.getFolders().add(new Folder("Scripts", "lib"));
		// The top-level "old" and "archive/old" share their last name, which the move test relies
		// on to tell the two apart.
		pal.getFolders().add(new Folder("Scripts", "old"));
		pal.getFolders().add(new Folder("Scripts", "archive"));
		pal.getFolders().add(new Folder("Scripts", "archive/old"));
		pal.getFolders().add(new Folder("Scripts", "tools"));
		pal.getDatalists().put("codes", datalist("codes"));
		pal.getDatalists().put("regions", datalist("regions"));
		Dataset dataset = new Dataset();
		dataset.setName("customers");
		dataset.setFields(new ArrayList<>());
		pal.getDatasets().put("customers", dataset);
		Dataset leads = new Dataset();
		leads.setName("leads");
		leads.setFields(new ArrayList<>());
		pal.getDatasets().put("leads", leads);

		EditorFixture.openInMainWindow(pal, "orders-1");
		// pal is read back from the model so the tests work on the pal the window holds, whether
		// or not it is the object built above.
		pal = model.getPal();
		SwingUtilities.invokeAndWait(() -> tree = find(model.getExplorer(), JTree.class));
	}

	@Test
	void treeShowsTheOpenPal() throws Exception {
		onEdt(() -> {
			assertEquals("Orders", node().getUserObject());
			assertNotNull(node("Scripts", "lib", "lib/b.js"));
			assertNotNull(node("Datasets", "customers"));
		});
	}

	@Test
	void datasetDeletedWithoutTheTrashIsNotKeptInIt() throws Exception {
		// the delete dialog answered with Delete rather than Trash
		SwingUtilities.invokeAndWait(() -> model.getPalManager().removeDataset(pal.getDatasets().get("leads"), false));
		assertEquals(List.of(), pal.getTrashCan());
	}

	@Test
	void offlineExportWritesThePalAsFolders() throws Exception {
		assertTrue(model.isOfflineMode());
		Path dir = Files.createTempDirectory("export");
		PalToFileSystem.export(dir.resolve("orders.pal").toString(), true, false);
		// Exporting orders.pal writes a directory orders_pal, with one subdirectory per script
		// folder.
		assertTrue(Files.isDirectory(dir.resolve("orders_pal").resolve("scripts").resolve("lib")));
	}

	@Test
	void cutAndPasteMovesAFileIntoAFolder() throws Exception {
		onEdt(() -> menuItem(node("Scripts", "a.js"), "Cut").doClick());
		// Pasting onto the lib folder node moves the cut script to lib/a.js.
		onEdt(() -> menuItem(node("Scripts", "lib"), "Paste").doClick());
		onEdt(() -> {
			assertTrue(pal.getScripts().containsKey("lib/a.js"));
			assertFalse(pal.getScripts().containsKey("a.js"));
			assertNotNull(node("Scripts", "lib", "lib/a.js"));
			assertEquals(null, node("Scripts", "a.js"));
		});
	}

	@Test
	void pasteRefusesANameThatIsTaken() throws Exception {
		onEdt(() -> {
			menuItem(node("Scripts", "lib", "lib/c.js"), "Cut").doClick();
			// back into its own folder, where the name is taken
			SwingUtilities.invokeLater(menuItem(node("Scripts", "lib"), "Paste")::doClick);
		});
		assertEquals("File with such name already exists", closeDialog());
		onEdt(() -> {
			assertTrue(pal.getScripts().containsKey("lib/c.js"));
			assertNotNull(node("Scripts", "lib", "lib/c.js"));
		});
	}

	@Test
	void pasteRefusesADatalistNameThatIsTaken() throws Exception {
		DataList codes = pal.getDatalists().get("codes");
		onEdt(() -> {
			menuItem(node("Datalists", "regions"), "Copy").doClick();
			// Pasting the copy of regions onto the Datalists node asks for a name in a prompt.
			SwingUtilities.invokeLater(menuItem(node("Datalists"), "Paste")::doClick);
		});
		JDialog prompt = showingDialog();
		onEdt(() -> {
			// The prompt's first text field gets "codes", a name that is taken.
			find(prompt, JTextField.class).setText("codes");
			EditorFixture.button(prompt, "OK").doClick();
		});
		assertEquals("Datalist with such name already exists", closeDialog());
		// the name is asked for again; closing that prompt cancels the paste
		assertEquals("Please enter datalist name", closeDialog());
		onEdt(() -> {
			// The taken name keeps its original DataList object, and no third datalist was added.
			assertSame(codes, pal.getDatalists().get("codes"));
			assertEquals(2, pal.getDatalists().size());
		});
	}

	@Test
	void moveFolderGoesToTheChosenFolderAndNotToANamesake() throws Exception {
		// Move Folder opens a modal chooser, so its click is queued and the test thread waits in
		// showingDialog.
		onEdt(() -> SwingUtilities.invokeLater(menuItem(node("Scripts", "tools"), "Move Folder")::doClick));
		JDialog dialog = showingDialog();
		onEdt(() -> {
			JTree folders = find(dialog, JTree.class);
			DefaultMutableTreeNode archive = child((DefaultMutableTreeNode) folders.getModel().getRoot(), "archive");
			// The target is old under archive, not the top-level folder that is also named old.
			folders.setSelectionPath(new TreePath(child(archive, "old").getPath()));
			EditorFixture.button(dialog, "OK").doClick();
		});
		onEdt(() -> {
			List<String> names = new ArrayList<>();
			for (Folder f : pal.getFolders()) {
				names.add(f.getName());
			}
			assertTrue(names.contains("archive/old/tools"), names.toString());
			assertFalse(names.contains("old/tools"), names.toString());
		});
	}

	@Test
	void savedRootOrderIsRestored() throws Exception {
		Map<String, Integer> order = new HashMap<>();
		order.put("Datalists", 0);
		order.put("Scripts", 1);
		order.put("Readme", 2);
		// The saved order maps root labels to positions, and a new Explorer reads it when it
		// builds its tree.
		model.getLocalConfiguration().setObject("root_nodes_order", order);
		onEdt(() -> {
			// A fresh Explorer is built rather than the window's, so that it reads the order just
			// saved.
			JTree restored = find(new Explorer(), JTree.class);
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) restored.getModel().getRoot();
			List<String> first = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				first.add(root.getChildAt(i).toString());
			}
			assertEquals(List.of("Datalists", "Scripts", "Readme"), first);
		});
	}

	@Test
	void themeSwitchRestylesTheOpenWindow() throws Exception {
		model.getLocalConfiguration().setProperty("theme", "Darcula");
		try {
			// setLookAndFeel applies the theme property, after which the open tree should show
			// Darcula's window background.
			AppMain.setLookAndFeel();
			onEdt(() -> assertEquals(new DarculaTheme().getWindowBackground(), tree.getBackground()));
		} finally {
			model.getLocalConfiguration().setProperty("theme", "Default");
			AppMain.setLookAndFeel();
			// Resetting to Default and flushing the event queue keeps the dark theme out of later
			// tests.
			onEdt(() -> { });
		}
	}

	@Test
	void defaultThemeAfterDarculaGivesTheLightWindowBack() throws Exception {
		model.getLocalConfiguration().setProperty("theme", "Darcula");
		AppMain.setLookAndFeel();
		model.getLocalConfiguration().setProperty("theme", "Default");
		AppMain.setLookAndFeel();
		onEdt(() -> assertNotEquals(new DarculaTheme().getWindowBackground(), tree.getBackground()));
	}

	@Test
	void helpMenuReachesEveryDocumentationAction() throws Exception {
		onEdt(() -> {
			JMenuBar bar = MainFrame.getInstance().getTopWindowComponent().getJMenuBar();
			// The help menu is taken as the last menu of the bar and the API submenu as its first
			// entry.
			JMenu help = bar.getMenu(bar.getMenuCount() - 1);
			JMenu api = (JMenu) help.getMenuComponent(0);
			List<Action> actions = new ArrayList<>();
			for (Component c : api.getMenuComponents()) {
				// Only menu items carry actions; separators and other components are skipped.
				if (c instanceof JMenuItem) {
					actions.add(((JMenuItem) c).getAction());
				}
			}
			assertEquals(List.of(TransactionAPIAction.getInstance(), WebAPIAction.getInstance(),
					ConsoleAPIAction.getInstance(), PalRestAPIAction.getInstance(),
					TransactionRestAPIAction.getInstance(), EnterpriseRestAPIAction.getInstance(),
					ConsoleRestAPIAction.getInstance(), UserRestAPIAction.getInstance(),
					DesktopRestAPIAction.getInstance(), MobileRestAPIAction.getInstance(),
					DataSchemaAction.getInstance(), WizardSchemaAction.getInstance()), actions);
		});
	}

	private static Script script(String name) {
		Script script = new Script();
		script.setFilename(name);
		script.setContent("var x = 1;".getBytes(StandardCharsets.UTF_8));
		return script;
	}

	private static DataList datalist(String name) {
		DataList datalist = new DataList();
		datalist.setName(name);
		return datalist;
	}

	/**
	 * The node reached from the root by the given labels, or null.
	 */
	private static DefaultMutableTreeNode node(String... labels) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (String label : labels) {
			DefaultMutableTreeNode next = null;
			for (int i = 0; i < node.getChildCount() && next == null; i++) {
				if (label.equals(node.getChildAt(i).toString())) {
					next = (DefaultMutableTreeNode) node.getChildAt(i);
				}
			}
			if (next == null) {
				return null;
			}
			node = next;
		}
		return node;
	}

	/**
	 * Right-clicks the node as a user does and returns the entry of the context menu that opens.
	 */
	private static JMenuItem menuItem(DefaultMutableTreeNode node, String text) {
		TreePath path = new TreePath(node.getPath());
		tree.scrollPathToVisible(path);
		Rectangle r = tree.getPathBounds(path);
		// A button-3 click flagged as a popup trigger, 2 pixels inside the node's bounds, so it
		// lands on that node.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		// The opened popup is the first element of the menu selection path; it is hidden before
		// its items are searched.
		MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
		JPopupMenu popup = (JPopupMenu) open[0];
		popup.setVisible(false);
		for (Component c : popup.getComponents()) {
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("no " + text + " in the menu");
	}

	/**
	 * Waits for the modal message the program shows, closes it and returns its text.
	 */
	private static String closeDialog() throws Exception {
		AtomicReference<String> text = new AtomicReference<>();
		// Up to 100 polls, 50 ms apart (about five seconds); the result stays null if no dialog
		// showed.
		for (int i = 0; i < 100 && text.get() == null; i++) {
			Thread.sleep(50);
			onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// Takes the text of the first JLabel found depth first; every showing
						// dialog is disposed, and if several show, the last one's text is kept.
						text.set(find((Container) w, JLabel.class).getText());
						w.dispose();
					}
				}
			});
		}
		return text.get();
	}

	/**
	 * Waits for the modal dialog the program opens and returns it, still open.
	 */
	private static JDialog showingDialog() throws Exception {
		AtomicReference<JDialog> dialog = new AtomicReference<>();
		for (int i = 0; i < 100 && dialog.get() == null; i++) {
			Thread.sleep(50);
			onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						// If several dialogs show, the last one in window order is the one
						// returned.
						dialog.set((JDialog) w);
					}
				}
			});
		}
		return dialog.get();
	}

	private static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String label) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (label.equals(node.getChildAt(i).toString())) {
				return (DefaultMutableTreeNode) node.getChildAt(i);
			}
		}
		throw new AssertionError("no " + label + " under " + node);
	}

	/**
	 * Searches depth first and returns the first match in component order, or null if there is
	 * none.
	 */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void onEdt(Runnable r) throws Exception {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				// The throwable is caught here so it can be rethrown on the test thread without
				// the InvocationTargetException that invokeAndWait would wrap it in.
				failure.set(t);
			}
		});
		// Errors, among them the AssertionError of a failed assert, are rethrown as they are; any
		// other throwable is wrapped in an AssertionError.
		if (failure.get() instanceof Error) {
			throw (Error) failure.get();
		}
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
	}
}
