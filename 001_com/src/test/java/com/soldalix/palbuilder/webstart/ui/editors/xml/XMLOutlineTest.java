package com.soldalix.palbuilder.webstart.ui.editors.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldalor.pal.Wizard;
import com.soldalix.palbuilder.editor.textarea.EditorFixture;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The outline of a long XML file, updated again while an earlier parse still runs or before its
 * tree is shown.
 */
class XMLOutlineTest {

    private static final int ELEMENTS = 6000;

    private static TextEditor editor;
    private XMLOutline outline;

    @BeforeAll
    static void open() throws Exception {
        EditorFixture.install();
        PalbuilderModel model = PalbuilderModel.getInstance();
        model.setConnector(new PalbuilderTaskConnector(model.getLocalConfiguration()));
        Wizard file = new Wizard();
        file.setFilename("long.xml");
        StringBuilder element = new StringBuilder("<e");
        for (int i = 0; i < 40; i++) {
            element.append(" a").append(i).append("=\"").append(i).append('"');
        }
        file.setContent(("<root>\n" + (element + "/>\n").repeat(ELEMENTS) + "</root>\n").getBytes(StandardCharsets.UTF_8));
        SwingUtilities.invokeAndWait(() -> {
            editor = new TextEditor(file);
            editor.editorOpened();
        });
        // the parse that opening the editor queued ends before the tests start
        TextEditor.getExecutorService().submit(() -> { }).get();
    }

    @BeforeEach
    void outline() throws Exception {
        SwingUtilities.invokeAndWait(() -> outline = new XMLOutline(editor));
    }

    /** The outline's top-level node count and the first one's child count. */
    private List<Integer> tree() {
        TreeNode root = (TreeNode) EditorFixture.components(outline, JTree.class).get(0).getModel().getRoot();
        return List.of(root.getChildCount(), root.getChildCount() == 0 ? 0 : root.getChildAt(0).getChildCount());
    }

    /** Waits on the event thread until the outline's parse is under way, or has added every element. */
    private void parsed(boolean whole) throws InterruptedException {
        for (List<Integer> t = tree(); t.get(0) != 1 || (whole ? t.get(1) < ELEMENTS : t.get(1) == 0 || t.get(1) == ELEMENTS); t = tree()) {
            Thread.sleep(1);
        }
    }

    /** The tree once it shows the whole file, or after 10 s, and a second later. */
    private List<Integer> settledTree() throws Exception {
        List<Integer>[] shape = new List[1];
        for (int i = 0; i < 100 && !List.of(1, ELEMENTS).equals(shape[0]); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> shape[0] = tree());
        }
        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> shape[0] = tree());
        return shape[0];
    }

    @Test
    void anUpdateDuringAParseShowsTheFileOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                outline.update();
                parsed(false);
                outline.update();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(List.of(1, ELEMENTS), settledTree());
    }

    @Test
    void anUpdateBeforeTheLastParseIsShownKeepsItsOwnParseWhole() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                outline.update();
                // the first parse ends, and its tree waits for the event thread
                parsed(true);
                Thread.sleep(200);
                outline.update();
                // the second parse is under way when the first one's tree is shown
                parsed(false);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(List.of(1, ELEMENTS), settledTree());
    }
}
