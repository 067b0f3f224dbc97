package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A quick way to save messages to a file for logging purposes.
 */
public class SaveToFileDialog {
    /**
     * Must be an EditorTextArea. showDialog casts it and would throw otherwise.
     */
    private Component parent;

    /**
     * Takes the text area whose contents are saved; the dialog is centered on it.
     */
    public SaveToFileDialog(Component parent){
        this.parent = parent;
    }

    /**
     * Displays a save dialog that can write the text to a file.
     */
    public void showDialog(){
        JFileChooser fileChooser = new JFileChooser() {
            @Override
            protected JDialog createDialog(Component main) throws HeadlessException {
                JDialog dialog = super.createDialog(main);
                ImageIcon icon
                        = new ImageIcon(getClass().
                        getResource(
                                "/com/soldalix/palbuilder/webstart/ui/icons/debug.png"));
                dialog.setIconImage(icon.getImage());
                return dialog;
            }
        };
        fileChooser.setFileFilter(new FileNameExtensionFilter("Text Documents (*.txt)", "txt"));
        fileChooser.setDialogTitle("Save As:");

        // The text is read before the chooser opens, so later edits are not saved.
        String content = ((EditorTextArea) parent).getText();
        //replace all the \n's with system line separator since textarea uses \n.
        content = content.replaceAll("\n", System.lineSeparator());

        FileWriter fileWriter;
        BufferedWriter bufferedWriter;
        fileChooser.setSelectedFile(new File("Debug Messages.txt"));
        int userSelection = fileChooser.showSaveDialog(parent);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File defaultFile = fileChooser.getSelectedFile();
            // Uses contains, so "log" becomes "log.txt" while "a.txt.bak" is kept as is.
            if(!defaultFile.getName().contains(".txt")) {
                fileChooser.setSelectedFile(new File(defaultFile.getPath() + ".txt"));
            }
            try {
                // false means overwrite. An existing file is replaced without a prompt, using the
                // platform default charset.
                fileWriter = new FileWriter(fileChooser.getSelectedFile(), false);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(content);
                bufferedWriter.close();
            } catch (IOException e) {
                // Write failures are only logged; the user gets no message.
                Log.error(e);
            }
        }
    }
}
