/*
 * Builds and shows a fixed-size About window with an icon on top and a read-only, word-wrapped
 * text block below. The text holds a notice, the application version, the running Java version and
 * the working directory. The static showDialog is the only way in, since the constructor is
 * private. Pressing F1 inside the window opens a second window with support text from
 * PalbuilderUtil and a button that copies that text to the system clipboard. Escape hides either
 * window through the escapePressed hook.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;

public class AboutDialog extends EscapeSupportDialog implements ActionListener {

    /**
     * Lays out everything with one SpringLayout on a white panel. No pack is called, so the fixed
     * 350 by 370 size set below decides how much room the text gets.
     */
    private AboutDialog(JFrame owner, Icon icon) {
        super(owner, "About", true);

        SpringLayout layout = new SpringLayout();
        JPanel content = new JPanel(layout);

        this.setBackground(Color.WHITE);
        content.setBackground(Color.WHITE);

        JLabel imageLabel = new JLabel(icon);
        // Pinning the icon label to both the west and east edges stretches it to the panel width,
        // and an icon-only JLabel draws its icon centred in that width by default.
        layout.putConstraint(SpringLayout.NORTH, imageLabel, 10, SpringLayout.NORTH, content);
        layout.putConstraint(SpringLayout.WEST, imageLabel, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.EAST, imageLabel, -10, SpringLayout.EAST, content);
        content.add(imageLabel);

        JTextArea text = new JTextArea(aboutText());
        text.setEditable(false);
        text.setFont(new Font("SansSerif", Font.PLAIN, 10));
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(text);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane fills the space between the icon's bottom and the panel's bottom, with a
        // 10 pixel margin at each end. Text taller than that scrolls vertically, while line
        // wrapping keeps horizontal scrolling switched off.
        layout.putConstraint(SpringLayout.NORTH, scrollPane, 10, SpringLayout.SOUTH, imageLabel);
        layout.putConstraint(SpringLayout.WEST, scrollPane, 10, SpringLayout.WEST, content);
        layout.putConstraint(SpringLayout.EAST, scrollPane, -10, SpringLayout.EAST, content);
        layout.putConstraint(SpringLayout.SOUTH, scrollPane, -10, SpringLayout.SOUTH, content);
        content.add(scrollPane);

        this.setResizable(false);
        this.setSize(350, 370);

        this.getContentPane().add(content);

        // Called after setSize so that centring over the owner uses the final window size.
        this.setLocationRelativeTo(owner);

        // F1 opens the support information dialog
        getRootPane().getActionMap().put("_SUPPORT", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showSupportDialog();
            }
        });
        // The key "_SUPPORT" ties this input-map entry to the action registered just above, so
        // both strings must match. WHEN_IN_FOCUSED_WINDOW makes F1 work whichever component in the
        // window holds focus, including the read-only text area.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                "_SUPPORT");
    }

    /**
     * Version and subversion are joined with no separator between them. A system property that is
     * absent shows up as the word null, because string concatenation prints null that way.
     */
    private String aboutText() {
        return "© 2007 - 2025, Acme Software, Inc. All rights reserved.\n\n"
                + "THIS SOFTWARE IS PROVIDED AS IS AND WITHOUT ANY WARRANTIES "
                + "OF ANY KIND, INCLUDING ANY IMPLIED WARRANTIES OF "
                + "MERCHANTABILITY, NON-INFRINGEMENT "
                + "OR FITNESS FOR A PARTICULAR PURPOSE.\n\n"
                + "Palbuilder Version: "
                + PalbuilderUtil.getPalbuilderVersion()
                + PalbuilderUtil.getPalbuilderSubversion()
                + "\nJava Version: " + System.getProperty("java.version")
                + "\nUser Dir: " + System.getProperty("user.dir");
    }

    /**
     * Each call builds a new dialog instance; Escape and actionPerformed only hide it and do not
     * dispose it.
     */
    public static void showDialog(JFrame owner, Icon icon) {
        new AboutDialog(owner, icon).setVisible(true);
    }

    /**
     * Hides the window, the same effect as pressing Escape.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    @Override
    protected void escapePressed() {
        this.setVisible(false);
    }

    /**
     * Show additional support information with an option to copy it to the clipboard.
     */
    private void showSupportDialog() {
        // The 400 by 300 preferred size is what pack uses for the support window below, since the
        // SpringLayout constraints here place the components but do not size the panel.
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(400, 300));
        SpringLayout layout = new SpringLayout();
        panel.setLayout(layout);

        JLabel label = new JLabel("Additional Support Information");
        layout.putConstraint("West", label, 5, "West", panel);
        layout.putConstraint("North", label, 5, "North", panel);
        panel.add(label);

        JTextArea area = new JTextArea(PalbuilderUtil.getSupportInfo());
        area.setEditable(false);
        area.setFont(label.getFont());
        area.setWrapStyleWord(true);
        area.setLineWrap(true);

        JScrollPane scrolls = new JScrollPane(area);
        scrolls.setPreferredSize(new Dimension(380, 230));

        layout.putConstraint("North", scrolls, 10, "South", label);
        layout.putConstraint("West", scrolls, 5, "West", panel);
        panel.add(scrolls);

        JButton button = new JButton("Close");
        // Close sits 5 pixels in from the bottom-right corner. Copy is placed 5 pixels to its left
        // with its bottom aligned, so both move together if Close changes size.
        layout.putConstraint("East", button, -5, "East", panel);
        layout.putConstraint("South", button, -5, "South", panel);
        panel.add(button);

        JButton copy = new JButton("Copy to clipboard");
        layout.putConstraint("East", copy, -5, "West", button);
        layout.putConstraint("South", copy, 0, "South", button);
        panel.add(copy);

        // Setting clipboard contents needs an owner to notify when other content replaces ours.
        // Nothing here needs that notice, so the callback is empty.
        ClipboardOwner owner = (Clipboard clipboard, Transferable contents) -> {
            // Nothing to do
            };

        copy.addActionListener((ActionEvent e) -> {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // Reads the area's text at click time, which is the text getSupportInfo returned when
            // this window was built, since the area is not editable.
            StringSelection text = new StringSelection(area.getText());
            clipboard.setContents(text, owner);
        });

        // Owned by the About dialog, so it is centred over it. Escape only hides this window,
        // while the Close button disposes it.
        EscapeSupportDialog dialog = new EscapeSupportDialog(this, "Support Information") {
            @Override
            protected void escapePressed() {
                this.setVisible(false);
            }
        };
        dialog.setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(this);

        // Registered after the dialog exists because the lambda captures that local variable.
        button.addActionListener((ActionEvent e) -> {
            dialog.dispose();
        });

        dialog.setVisible(true);
    }
}
