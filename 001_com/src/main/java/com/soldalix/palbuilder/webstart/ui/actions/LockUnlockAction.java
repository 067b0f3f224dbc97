/*
 * Singleton action that toggles the Pal's edit lock or, for a team Pal, opens a team lock pane
 * instead. For a non-team Pal, the locked flag picks the path. When unlocked, LockDialog is shown
 * and the reused lockTask runs on a new thread. When locked, the reused unlockTask runs through
 * SaveWrapper. Both tasks clear messages, repaint the current editor and call changeIcon, which
 * sets the lock or unlock image on the inherited menu items and toolbar buttons on the event
 * thread. adjustTeam replaces all four icon fields with the team lead's avatar and sets locked to
 * true.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.ProfileInfo;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.TeamLockPane;
import com.soldalix.palbuilder.webstart.ui.dialogs.LockDialog;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class LockUnlockAction extends SwingSupportAction {
    private static LockUnlockAction action = new LockUnlockAction();
    /**
     * Two icon pairs with separate getters start from the same "lock" and "unlock" cache entries,
     * and adjustTeam always replaces all four together.
     */
    private ImageIcon lockedIcon;
    private ImageIcon unlockedIcon;
    /**
     * Both tasks are built once in the constructor and reused for every lock or unlock.
     */
    private PalbuilderTask lockTask;
    private PalbuilderTask unlockTask;
    /**
     * Picks the lock or unlock path in actionPerformed and the image changeIcon applies.
     */
    private boolean locked;
    private ImageIcon lockedImage;
    private ImageIcon unlockedImage;
    /**
     * Created on the first team invocation, then reused and reloaded on each later one.
     */
    private TeamLockPane view;

    public static LockUnlockAction getInstance() {
        return action;
    }

    private LockUnlockAction() {
        lockedIcon = IconCache.getInstance().get("lock");
        unlockedIcon = IconCache.getInstance().get("unlock");
        lockedImage = IconCache.getInstance().get("lock");
        unlockedImage = IconCache.getInstance().get("unlock");
        // Shift plus the platform's menu shortcut key plus L.
        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx() | InputEvent.SHIFT_DOWN_MASK);
        this.putValue(ACCELERATOR_KEY, keyStroke);
        // setLocked(false) runs first, so for a team Pal adjustTeam's name, icon and locked=true
        // replace these defaults.
        setLocked(false);
        adjustTeam();
        
        lockTask = new PalbuilderTask("LockPal", null, null, "Attempt to lock...", "Locking complete") {
            public void processResult(ComposerResult result) {
                MessagesView.getInstance().clearMessages();
                // Icons are refreshed only when an editor is open; with no current editor the menu
                // and toolbar icons are left as they were.
                if (null != PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor()) {
                    PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor().repaint();
                    changeIcon();
                }
            }
        };
        unlockTask = new PalbuilderTask("UnlockPal", null, null, "Unlocking Pal...", "Unlocking complete") {
            public void processResult(ComposerResult result) {
                MessagesView.getInstance().clearMessages();
                if (null != PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor()) {
                    PalbuilderModel.getInstance().getWorkbench().getEditorsView().getCurrentEditor().repaint();
                    changeIcon();
                }
            }
        };
    }

    private void changeIcon() {
        // Skips queueing when neither inherited collection exists; the icon swap itself runs on
        // the event dispatch thread.
        if (menuItems != null || toolbarItems != null) {
            SwingUtilities.invokeLater(() -> {
                if (menuItems != null) {
                    for (JMenuItem i : menuItems)
                        i.setIcon(locked ? lockedImage : unlockedImage);
                }
                if (toolbarItems != null) {
                    for (JButton i : toolbarItems)
                        i.setIcon(locked ? lockedImage : unlockedImage);
                }
            });
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Team Pals never lock or unlock here, whatever the locked flag says.
        if (PalbuilderModel.getInstance().isTeam()) {
            if (view == null) {
                view = new TeamLockPane(PalbuilderModel.getInstance().getProfile());
            }
            view.loadFeatures();
            PalbuilderModel.getInstance().getWorkbench().getEditorsView().openEditorView(view);
        } else {
            if (!locked) {
                LockDialog dialog = new LockDialog();
                // A dialog result of NO cancels. The message must be reset each time because
                // lockTask is reused: YES_FORCE sets "Lock-Force" and anything else clears it to
                // null.
                if (LockDialog.NO != dialog.showDialog())
                    lockTask.setMessage(LockDialog.YES_FORCE == dialog.getResult() ? "Lock-Force" : null);
                else
                    return;
                // The same task object is started on a fresh thread each time.
                new Thread(lockTask).start();
            } else {
                // Only the unlock path goes through SaveWrapper; locking starts its task directly.
                SaveWrapper locker = new SaveWrapper(unlockTask);
                locker.start();
            }
        }
    }

    /**
     * Being final, this call from the constructor cannot reach a subclass override. Locked true
     * labels the action "Unlock Pal", the next step the user can take, and false labels it "Lock
     * Pal".
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            this.setIcon("lock");
            this.putValue(NAME, "Unlock Pal");
            this.putValue(SHORT_DESCRIPTION, "Unlock Pal");
        } else {
            this.setIcon("unlock");
            this.putValue(NAME, "Lock Pal");
            this.putValue(SHORT_DESCRIPTION, "Lock Pal");
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public ImageIcon getLockedIcon() {
        return lockedIcon;
    }

    public ImageIcon getUnlockedIcon() {
        return unlockedIcon;
    }

    public ImageIcon getLockedImage() {
        return lockedImage;
    }

    public ImageIcon getUnlockedImage() {
        return unlockedImage;
    }

    @Override
    public void setEnabled(boolean newValue) {
        if (newValue && PalbuilderModel.getInstance().isOfflineMode())
            newValue = false;
        super.setEnabled(newValue);
    }

    public void adjustTeam() {
        if (PalbuilderModel.getInstance().isTeam()) {
            ProfileInfo teamLead = PalbuilderModel.getInstance().getProfile();
            // Uses the lead's first name, or "Team" when there is no profile.
            String teamName = (teamLead == null) ? "Team" : teamLead.getFirstName();
            ImageIcon icon;
            // A lead's avatar becomes the small icon directly. Otherwise a cached avatar keyed by
            // the name's lowercased first letter is used, falling back to "avatar/a" when that key
            // has none.
            if ((teamLead != null) && (null != (teamLead.getAvatar()))) {
                icon = new ImageIcon(teamLead.getAvatar());
                this.putValue(SMALL_ICON, icon);
            } else {
                // For example, the name "Team" looks up "avatar/t".
                icon = IconCache.getInstance().getAvatar("avatar/" + teamName.toLowerCase().charAt(0));
                if (icon == null) {
                    icon = IconCache.getInstance().getAvatar("avatar/a");
                    this.setIcon("avatar/a");
                } else {
                    this.setIcon("avatar/" + teamName.toLowerCase().charAt(0));
                }
                this.putValue(SMALL_ICON, icon);
            }
            this.putValue(NAME, teamName);
            this.putValue(SHORT_DESCRIPTION, teamName);
            lockedIcon = icon;
            unlockedIcon = icon;
            lockedImage = icon;
            unlockedImage = icon;
            // Team mode forces locked to true; since all four icons are the same avatar,
            // changeIcon shows that avatar either way.
            locked = true;
        } else {
            // Outside team mode the four icons return to the cache's lock and unlock images.
            lockedIcon = IconCache.getInstance().get("lock");
            unlockedIcon = IconCache.getInstance().get("unlock");
            lockedImage = IconCache.getInstance().get("lock");
            unlockedImage = IconCache.getInstance().get("unlock");
        }
        changeIcon();
    }
}
