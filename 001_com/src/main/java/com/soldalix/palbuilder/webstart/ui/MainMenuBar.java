/*
 * Builds the application's menu bar with three menus, File, Tools and Help, in that order, adding
 * action objects as items with separators between groups. One field is reused for all three menus:
 * after File is added to the bar, the field is reassigned to a new Tools menu, then to Help. On
 * macOS the Exit, properties and About items are left out. Each top-level menu's popup is made
 * heavyweight before the menu is added.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.soldalix.palbuilder.webstart.ui.actions.AboutAction;
import com.soldalix.palbuilder.webstart.ui.actions.BackupSettingsAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckInAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckOutAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckUpdateAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.CreatePalAction;
import com.soldalix.palbuilder.webstart.ui.actions.CreateShadowAction;
import com.soldalix.palbuilder.webstart.ui.actions.CubeViewerAction;
import com.soldalix.palbuilder.webstart.ui.actions.DataSchemaAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeployPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.DesktopRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.EmailMonitorAction;
import com.soldalix.palbuilder.webstart.ui.actions.EnterpriseRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ExitAction;
import com.soldalix.palbuilder.webstart.ui.actions.ExportPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.ForceSaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.ForumAction;
import com.soldalix.palbuilder.webstart.ui.actions.GlobalSearchAction;
import com.soldalix.palbuilder.webstart.ui.actions.ImportPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.LockPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.MobileRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.OfflineAction;
import com.soldalix.palbuilder.webstart.ui.actions.OpenAction;
import com.soldalix.palbuilder.webstart.ui.actions.OpenShortCutsAction;
import com.soldalix.palbuilder.webstart.ui.actions.PacketValidatorAction;
import com.soldalix.palbuilder.webstart.ui.actions.PalRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.PalbuilderPropertiesAction;
import com.soldalix.palbuilder.webstart.ui.actions.RefreshParentAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReloadAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReplaceAndMergeAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReportBugFeatureAction;
import com.soldalix.palbuilder.webstart.ui.actions.RestTesterAction;
import com.soldalix.palbuilder.webstart.ui.actions.RestoreSettingsAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.SendToEmailAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestConsoleAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestSystemAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestTransactionAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestWebAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.TunnelWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.UnlockPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.UserRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.UserWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.ViewLogsAction;
import com.soldalix.palbuilder.webstart.ui.actions.WebAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.WikiAction;
import com.soldalix.palbuilder.webstart.ui.actions.WizardSchemaAction;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Builds File, Tools and Help menus. Most items are shared instances from getInstance();
 * OfflineAction is created new for each menu bar. Each menu is fully
 * populated before it is added to the bar.
 */
public class MainMenuBar extends JMenuBar {
	/**
	 * Holds whichever top-level menu is being built; after the constructor returns it refers to
	 * Help.
	 */
	private JMenu menu = new JMenu("File");
	/**
	 * Used only for the API submenu under Help.
	 */
	private JMenu subMenu;

	public MainMenuBar() {
		// set up file menus
		menu.add(OpenAction.getInstance());
		// A menu item made from an Action takes its text, icon and enabled state from that action.
		// Enabling or disabling a shared instance elsewhere therefore changes its item here too.
		menu.add(CreatePalAction.getInstance());
		menu.add(SaveAction.getInstance());
		menu.add(ForceSaveAction.getInstance());
		menu.add(DeployPalAction.getInstance());
		menu.add(ReloadAction.getInstance());
		menu.add(ImportPalAction.getInstance());
		menu.add(new OfflineAction());

		// Separators split File into groups: open, create, save and deploy items, then locking and
		// export, then shadow and check-in/out items, then email, then exit.
		menu.addSeparator();
		menu.add(LockPalAction.getInstance());
		menu.add(UnlockPalAction.getInstance());
		menu.add(ExportPalAction.getInstance());

		menu.addSeparator();
		menu.add(CreateShadowAction.getInstance());
		menu.add(RefreshParentAction.getInstance());
		menu.add(CheckOutAction.getInstance());
		menu.add(CheckInAction.getInstance());
		menu.add(ReplaceAndMergeAction.getInstance());
		
		menu.addSeparator();
		menu.add(SendToEmailAction.getInstance());

		menu.addSeparator();
		// On macOS Exit is left out, but the separator above is still added, so the menu then ends
		// with a separator.
		if (!OSDetector.isMacOS()) {
			menu.add(ExitAction.getInstance());
		}

		// A heavyweight popup paints above heavyweight components in the window, which a
		// lightweight popup can fall behind.
		menu.getPopupMenu().setLightWeightPopupEnabled(false);
		// Must come before menu is reassigned below; otherwise File would never reach the bar.
		add(menu);

		// set up tools menus
		menu = new JMenu("Tools");
		// Tools groups are search, then the testers, then properties, email monitor and cube
		// viewer, then the web services items and the packet validator.
		menu.add(GlobalSearchAction.getInstance());

		menu.addSeparator();
		menu.add(TestTransactionAction.getInstance());
		menu.add(TestWebAction.getInstance());
		menu.add(TestConsoleAction.getInstance());
		menu.add(TestSystemAction.getInstance());
		menu.add(RestTesterAction.getInstance());
		
		menu.addSeparator();
		// The properties item is skipped on macOS; the email monitor and cube viewer still follow,
		// so that group keeps two items.
		if (!OSDetector.isMacOS()) {
			menu.add(PalbuilderPropertiesAction.getInstance());
		}
		menu.add(EmailMonitorAction.getInstance());
		menu.add(CubeViewerAction.getInstance());

		menu.addSeparator();
		menu.add(TransactionWebServicesAction.getInstance());
		menu.add(UserWebServicesAction.getInstance());
		menu.add(ConsoleWebServicesAction.getInstance());
		menu.add(TunnelWebServicesAction.getInstance());
		menu.add(PacketValidatorAction.getInstance());
		

		menu.getPopupMenu().setLightWeightPopupEnabled(false);
		add(menu);

		// set up help menus
		menu = new JMenu("Help");

		// The API submenu becomes the first Help item and is filled after it is added, which Swing
		// allows because items can be added at any time.
		subMenu = new JMenu("API");
		menu.add(subMenu);
		subMenu.add(TransactionAPIAction.getInstance());
		subMenu.add(WebAPIAction.getInstance());
		subMenu.add(ConsoleAPIAction.getInstance());
		// Separates the three plain API entries from the REST API and schema entries.
		subMenu.addSeparator();
		subMenu.add(PalRestAPIAction.getInstance());
		subMenu.add(TransactionRestAPIAction.getInstance());
		subMenu.add(EnterpriseRestAPIAction.getInstance());
		subMenu.add(ConsoleRestAPIAction.getInstance());
		subMenu.add(UserRestAPIAction.getInstance());
		subMenu.add(DesktopRestAPIAction.getInstance());
		subMenu.add(MobileRestAPIAction.getInstance());
		subMenu.add(DataSchemaAction.getInstance());
		subMenu.add(WizardSchemaAction.getInstance());

		menu.add(OpenShortCutsAction.getInstance());
		menu.add(WikiAction.getInstance());
		menu.add(ForumAction.getInstance());

		menu.addSeparator();
		menu.add(ReportBugFeatureAction.getInstance());
		menu.add(ViewLogsAction.getInstance());
		menu.add(BackupSettingsAction.getInstance());
		menu.add(RestoreSettingsAction.getInstance());

		menu.addSeparator();
		menu.add(CheckUpdateAction.getInstance());
		// About is omitted on macOS, so Help then ends with the update check.
		if (!OSDetector.isMacOS()) {
			menu.add(AboutAction.getInstance());
		}
		// Only the top-level menus get heavyweight popups; the API submenu keeps Swing's default.
		menu.getPopupMenu().setLightWeightPopupEnabled(false);
		add(menu);

	}

}
