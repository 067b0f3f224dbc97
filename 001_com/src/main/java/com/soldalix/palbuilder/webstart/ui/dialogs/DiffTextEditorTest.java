/*
 * Runs DiffTextEditor on its own for manual checking. main loads two JavaScript workflows, wraps
 * each one in SCMContentPalFile and shows the diff editor on the Swing event thread. When the user
 * accepts the diff, the resulting content is printed to standard output.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.util.StreamReader;

import javax.swing.SwingUtilities;

public class DiffTextEditorTest extends DiffTextEditor {

    public DiffTextEditorTest(PalFile originalFile, PalFile revisedFile) {
        super(new SCMContentPalFile(originalFile), new SCMContentPalFile(revisedFile), new ResultListener() {
            @Override
            public void diffEditorFinished(boolean accept, String content) {
                // A rejected diff prints nothing.
                if( accept ) {
                    System.out.println(content);
                }
            }
        });
    }

    @Override
    protected void initBasicProperties(EditorProperties editorProperties) {
        //empty for testing
    }

    public static void main(String...args) throws Exception {
        Workflow original = new Workflow();
        original.setFilename("original.js");
        original.setContentType("application/javascript");
        // Both scripts are read from classpath resources under /com/soldalix/webstart/ui/dialogs/.
        original.setContent(StreamReader.readStreamAsBytes(DiffTextEditorTest.class.getResourceAsStream("/com/soldalix/webstart/ui/dialogs/original.js")));

        Workflow revised = new Workflow();
        revised.setFilename("revised.js");
        revised.setContentType("application/javascript");
        revised.setContent(StreamReader.readStreamAsBytes(DiffTextEditorTest.class.getResourceAsStream("/com/soldalix/webstart/ui/dialogs/revised.js")));
        final DiffTextEditorTest editor = new DiffTextEditorTest(original, revised);

        // The editor is built on the main thread but shown through invokeLater, so it becomes
        // visible on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                editor.setVisible(true);
            }
        });
    }
}
