/*
 * Asks whether to lock the Pal for editing, with Yes and No buttons and a force lock checkbox.
 * showDialog makes Yes the default button, shows the dialog and returns the result field, which
 * actionPerformed sets to YES, YES_FORCE or NO before hiding the dialog.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class LockDialog extends EscapeSupportDialog implements ActionListener {

    /**
     * result starts at 0, which equals NO.
     */
    public static final int YES = 1;
    public static final int YES_FORCE = 2;
    public static final int NO = 0;

    private int result;
    private JCheckBox force;
    private JButton yes;

    public LockDialog() {
        super(PalbuilderModel.getInstance().getTopFrame(), "Lock Pal", true);

        JPanel panel = new JPanel();
        // SpringLayout here pins only each child's top and left edges, so the panel's size is set
        // explicitly.
        panel.setPreferredSize(new Dimension(420, 120));
        SpringLayout layout = new SpringLayout();
        panel.setLayout(layout);

        yes = new JButton("Yes");
        yes.setPreferredSize(new Dimension(90, 22));
        yes.addActionListener(this);

        JButton no = new JButton("No");
        no.setPreferredSize(new Dimension(90, 22));
        no.addActionListener(this);

        force = new JCheckBox("force lock");

        // The HTML markup lets the label show three lines.
        JLabel text = new JLabel(
                "<html>This action locks Pal for editing so other users are not able to edit Pal."
                + "<br>Lock invalidates in 30 minutes after last save or testing of Pal."
                + "<br>Do you want to lock Pal for editing?");

        layout.putConstraint(SpringLayout.NORTH, text, 10, SpringLayout.NORTH, panel);
        layout.putConstraint(SpringLayout.WEST, text, 10, SpringLayout.WEST, panel);
        panel.add(text);

        // Yes sits 90 pixels down and 110 in; No sits 10 pixels to its right at the same top, and
        // the checkbox's bottom is 5 pixels above Yes.
        layout.putConstraint(SpringLayout.NORTH, yes, 90, SpringLayout.NORTH, panel);
        layout.putConstraint(SpringLayout.WEST, yes, 110, SpringLayout.WEST, panel);
        panel.add(yes);

        layout.putConstraint(SpringLayout.NORTH, no, 0, SpringLayout.NORTH, yes);
        layout.putConstraint(SpringLayout.WEST, no, 10, SpringLayout.EAST, yes);
        panel.add(no);

        layout.putConstraint(SpringLayout.SOUTH, force, -5, SpringLayout.NORTH, yes);
        layout.putConstraint(SpringLayout.WEST, force, 10, SpringLayout.WEST, panel);
        panel.add(force);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);

        pack();
        setResizable(false);
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    /**
     * Both buttons share this listener. A JButton's default action command is its text, so Yes
     * gives "Yes", which matches ignoring case, while No, or the null event from Escape, gives NO.
     * The force box counts only when Yes is chosen.
     */
    public void actionPerformed(ActionEvent e) {
        if (null != e && "yes".equalsIgnoreCase(e.getActionCommand())) {
            result = force.isSelected() ? YES_FORCE : YES;
        } else {
            result = NO;
        }

        setVisible(false);
    }

    /**
     * Enter triggers Yes as the default button; the value returned is whatever result holds when
     * setVisible(true) returns.
     */
    public int showDialog() {
        force.requestFocusInWindow();
        getRootPane().setDefaultButton(yes);
        setVisible(true);
        return result;
    }

    public int getResult() {
        return result;
    }

    /**
     * Escape passes null, which yields NO.
     */
    @Override
    protected void escapePressed() {
        actionPerformed(null);
    }

}
