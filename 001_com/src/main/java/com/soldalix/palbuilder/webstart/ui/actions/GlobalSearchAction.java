/*
 * Singleton action that shows a search dialog and runs a model-wide search with its pattern,
 * case-sensitivity and whole-word options. It then passes the matches to the Messages view.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SearchElement;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.dialogs.GlobalSearchDialog;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class GlobalSearchAction extends SwingSupportAction {
    private static GlobalSearchAction action = new GlobalSearchAction();
    /**
     * Created once in the constructor, so the same dialog instance serves every invocation.
     */
    private GlobalSearchDialog dialog;

    public static GlobalSearchAction getInstance() {
        return action;
    }

    private GlobalSearchAction() {
        this.putValue(NAME, "Search / Replace");
        this.putValue(SHORT_DESCRIPTION, "Search / Replace");
        this.dialog = new GlobalSearchDialog();
        setIcon("search-global");
        // The accelerator comes from the user's global shortcut map under the "global-search" key.
        KeyStroke keyStroke = ShortCuts.getInstance().getUserGlobalShortcut("global-search");
        putValue(ACCELERATOR_KEY, keyStroke);
    }

    public void actionPerformed(ActionEvent e) {
        // Searches only when the dialog returns true. The same pattern and flags go to both the
        // search and processSearch, so the shown results match the query; the last two arguments
        // are null.
        if (dialog.showDialog()) {
            List<SearchElement> elements = PalbuilderModel.getInstance().searchGlobally(dialog.getPattern(), dialog.isCaseSensitive(), dialog.isWholeWords());
            MessagesView.getInstance().processSearch(elements, dialog.getPattern(), dialog.isCaseSensitive(), dialog.isWholeWords(), null, null);
        }
    }
}
