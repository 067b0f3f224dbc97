/*
 * Builds the diff editor over two scripts on the event thread without showing it and reads its two
 * text areas: the first is the original side, the second the revised. One test checks gap rows and
 * gutter numbers; the other reverts changed blocks with the Replace and Remove actions.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The diff view between two scripts, built but not shown.
 */
class DiffViewTest {

	@BeforeAll
	static void workbench() throws Exception {
		EditorFixture.install();
	}

	/**
	 * A JavaScript workflow with the given name and UTF-8 content, wrapped by the tests in
	 * SCMContentPalFile.
	 */
	private static Workflow script(String name, String text) {
		Workflow workflow = new Workflow();
		workflow.setFilename(name);
		workflow.setContentType("text/javascript");
		workflow.setContent(text.getBytes(StandardCharsets.UTF_8));
		return workflow;
	}

	@Test
	void missingLinesShowAsEmptyRowsOnTheOtherSide() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DiffTextEditor diff = new DiffTextEditor(new SCMContentPalFile(script("a.js", "a\nb\nc")),
					new SCMContentPalFile(script("b.js", "a\nc\nd")), (ok, result) -> {
					});
			List<EditorTextArea> areas = EditorFixture.components(diff.getContentPane(), EditorTextArea.class);
			EditorTextArea original = areas.get(0);
			EditorTextArea revised = areas.get(1);
			// For "a b c" against "a c d", b has an empty row on the revised side and d an empty
			// last row on the original side.
			assertEquals("a\nb\nc\n", original.getText());
			assertEquals("a\n\nc\nd", revised.getText());
			// the gutters number the source lines, not the rows
			assertEquals("2", revised.getEditorModel().overrideGutterLineNumber(2));
			assertEquals(null, original.getEditorModel().overrideGutterLineNumber(3));
			diff.dispose();
		});
	}

	/**
	 * Finds a button by its action's NAME; get() fails the test if none matches.
	 */
	private static JButton button(DiffTextEditor diff, String name) {
		return EditorFixture.components(diff.getContentPane(), JButton.class).stream()
				.filter(b -> b.getAction() != null && name.equals(b.getAction().getValue(Action.NAME)))
				.findFirst().get();
	}

	@Test
	void revertTakesTheWholeBlockAtEitherEnd() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// x,y,c against p,q,c,r,s: the first block changes x,y into p,q and the last block
			// adds r,s.
			DiffTextEditor diff = new DiffTextEditor(new SCMContentPalFile(script("a.js", "x\ny\nc")),
					new SCMContentPalFile(script("b.js", "p\nq\nc\nr\ns")), (ok, result) -> {
					});
			EditorTextArea revised = EditorFixture.components(diff.getContentPane(), EditorTextArea.class).get(1);
			// the caret sits on the second row of the first block, then on the first row of the last
			revised.setCaretPosition(revised.getLineStartOffset(1));
			button(diff, "Replace").doClick();
			// After the first revert, row 3 is r, so Remove must drop both r and s.
			revised.setCaretPosition(revised.getLineStartOffset(3));
			button(diff, "Remove").doClick();
			// With both blocks reverted, the revised text equals the original.
			assertEquals("x\ny\nc", revised.getText());
			diff.dispose();
		});
	}
}
