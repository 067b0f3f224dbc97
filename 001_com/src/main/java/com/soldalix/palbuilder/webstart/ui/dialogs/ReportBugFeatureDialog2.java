/*
 * Shows a modal bug/feature report form and returns whether the user pressed Submit. The static
 * showDialog creates a new dialog on each call and runs init. init builds the description field,
 * text area, checkbox and buttons, places them at fixed offsets and shows the dialog, blocking
 * until it is hidden. Submit stores true in the static result, while Cancel, Escape and closing
 * the window leave or set it false.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.Dimension;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.text.PlainDocument;

public class ReportBugFeatureDialog2 extends EscapeSupportDialog {

    /**
     * Static so that the static showDialog can still read it after the instance is hidden.
     */
    private static Boolean result;
    private PlainDocument doc;
    private JFrame owner = PalbuilderModel.getInstance().getTopFrame();
    private JTextField fDescription;
    private JTextArea fText;
    private JCheckBox fAttachPal;

    /**
     * Private, so dialogs are created only through showDialog.
     */
    private ReportBugFeatureDialog2() {
        super(PalbuilderModel.getInstance().getTopFrame(), "Report a Bug/Feature", true);
    }

    private void init() {
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });

        result = false;

        fDescription = new JTextField();
        fText = new JTextArea();
        fAttachPal = new JCheckBox();
        JButton fSubmit = new JButton("Submit");
        JButton fCancel = new JButton("Cancel");
        fSubmit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = true;
                setVisible(false);
            }
        });
        fCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                result = false;
                setVisible(false);
            }
        });

        ScrollPane spDescription = new ScrollPane();
        spDescription.add(fDescription);
        fDescription.setSize(new Dimension(200, 24));

        SpringLayout sl = new SpringLayout();
        JPanel p = new JPanel(sl);
        p.add(fDescription);
        p.add(fText);
        p.add(fAttachPal);
        p.add(fSubmit);
        p.add(fCancel);

        getContentPane().add(p);

        // Each component is pinned a fixed distance below the panel's top (10, 40, 70 and 110 px)
        // and 10 px from its left edge. Only Cancel is placed 100 px in, so it sits beside Submit
        // on the same row.
        sl.putConstraint(SpringLayout.NORTH, fDescription, 10, SpringLayout.NORTH, p);
        sl.putConstraint(SpringLayout.WEST, fDescription, 10, SpringLayout.WEST, p);

        sl.putConstraint(SpringLayout.NORTH, fText, 40, SpringLayout.NORTH, p);
        sl.putConstraint(SpringLayout.WEST, fText, 10, SpringLayout.WEST, p);

        sl.putConstraint(SpringLayout.NORTH, fAttachPal, 70, SpringLayout.NORTH, p);
        sl.putConstraint(SpringLayout.WEST, fAttachPal, 10, SpringLayout.WEST, p);

        sl.putConstraint(SpringLayout.NORTH, fSubmit, 110, SpringLayout.NORTH, p);
        sl.putConstraint(SpringLayout.WEST, fSubmit, 10, SpringLayout.WEST, p);

        sl.putConstraint(SpringLayout.NORTH, fCancel, 110, SpringLayout.NORTH, p);
        sl.putConstraint(SpringLayout.WEST, fCancel, 100, SpringLayout.WEST, p);
        // The explicit size replaces the packed size, giving a 330 by 250 window centred on the
        // top frame.
        pack();
        setSize(330, 250);
        setLocationRelativeTo(owner);

        setResizable(false);
        // Pressing Enter triggers Submit, which sets result to true.
        getRootPane().setDefaultButton(fSubmit);

        setVisible(true);
    }

    public static Boolean showDialog() {
        ReportBugFeatureDialog2 d = new ReportBugFeatureDialog2();
        d.init();
        // This is read only after setVisible(true) in init has returned.
        return result;
    }

    @Override
    protected void escapePressed() {
        result = false;
        setVisible(false);
    }
}
