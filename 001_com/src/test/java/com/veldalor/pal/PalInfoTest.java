/*
 * Checks that a JTable's default renderer, given a PalInfoEx as cell value, shows the pal's name,
 * which is the text it takes from the value's toString.
 */
package com.veldalor.pal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veldalor.palbuilder.PalInfoEx;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class PalInfoTest {

    /** The open dialog's offline table holds the PalInfoEx in its Name cell; the cell shows the name. */
    @Test
    void offlineTableCellShowsThePalName() {
        PalInfoEx info = new PalInfoEx();
        info.setName("QaPal");
        JTable table = new JTable(new Object[][] { { info } }, new Object[] { "Name" });
        // prepareRenderer also applies the cell's value; the cast holds because the default
        // renderer for Object columns is a JLabel.
        JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
        assertEquals("QaPal", cell.getText());
    }
}
