/*
 * Compares a Pal file with the text currently on the system clipboard. getPalFile clones the
 * compared file's target, replaces its content with the clipboard string and renames it CLIPBOARD.
 * actionPerformed wraps that clone in a ComposerResult and passes it to displayEditor, and
 * getSettings titles the two sides.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.ui.dialogs.DiffTextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class ClipboardDiffAction extends AbstractDiffAction {
	public ClipboardDiffAction(PalFile file) {
		super(new SCMContentPalFile(file), "Clipboard");
		putValue(Action.NAME, "Compare with Clipboard");
		putValue(Action.SHORT_DESCRIPTION, "Compare content with clipboard");
		putValue(Action.SMALL_ICON, IconCache.getInstance().get("compare-clipboard"));
	}

	@Override
	protected DiffTextEditor.Settings getSettings() {
		return new DiffTextEditor.Settings() {
			@Override
			public String getTitle() {
				return "Clipboard Comparison";
			}

			@Override
			public String getCompareTitle() {
				return "Clipboard";
			}

			@Override
			public String getActiveTitle() {
				return file.getFilename();
			}
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ComposerResult result = new ComposerResult();
		result.setPalFile(getPalFile());
		displayEditor(result);
	}

	protected PalFile getPalFile() {
		Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		// An empty clipboard or non-text content gives an empty string, and a read failure gives
		// the literal text Error; that string becomes the compared content.
		String s = "";
		if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			try {
				Object o = t.getTransferData(DataFlavor.stringFlavor);
				s = o.toString();
			} catch (Throwable err) {
				s = "Error";
			}
		}
		PalFile palFile = null;
		try {
			// The content bytes use the platform default charset. If the cast, the clone or either
			// setter throws, the error is dropped and null is returned.
			palFile = ((PalFile) file.getTarget()).clone();
			palFile.setContent(s.getBytes());
			palFile.setFilename("CLIPBOARD");
		} catch (Throwable t1) {
		}
		return palFile;
	}
}
