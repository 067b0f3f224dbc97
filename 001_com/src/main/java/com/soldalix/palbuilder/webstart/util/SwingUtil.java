/*
 * Modal dialog helpers that parent each dialog on MainFrame's top window component and block until
 * the user closes it.
 */
package com.soldalix.palbuilder.webstart.util;

import com.soldalix.palbuilder.webstart.ui.MainFrame;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SwingUtil
{
   private static boolean skipThreadAccess;

   public static void showError(String message, JFrame... parent)
   {
   	// Error dialogs always use the fixed title "Error".
   	JOptionPane.showMessageDialog(MainFrame.getInstance().getTopWindowComponent(), message, "Error", JOptionPane.ERROR_MESSAGE);
   }

   public static void showMessage(String title, String message, JFrame... parent)
   {
   	JOptionPane.showMessageDialog(MainFrame.getInstance().getTopWindowComponent(), message, title, JOptionPane.INFORMATION_MESSAGE);
   }

   public static boolean confirm(String title, String message, JFrame... parent)
   {
      int result = JOptionPane.showConfirmDialog(MainFrame.getInstance().getTopWindowComponent(), message, title, JOptionPane.YES_NO_OPTION);
      // Only a Yes answer gives true; No, or closing the dialog, gives false.
      return result == JOptionPane.YES_OPTION;
   }
}
