/*
 * Starts the application and applies the look and feel on the Swing event thread. main queues the
 * theme task, sets system properties and startup values synchronously, then queues the main frame.
 * invokeLater runs tasks in the order they were queued, so the theme task runs first.
 * setLookAndFeel picks the theme from the model's local configuration, or uses the system look and
 * feel when there is no model yet. It records the theme name and text color in static fields, then
 * restyles and repacks the main frame's top window, so it can be called again to switch themes.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.themes.DarculaTheme;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.Color;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

public class AppMain {

    /**
     * Null until the first queued theme task runs; after that it is either "Default" or "Darcula".
     */
    static private String currentTheme;
    static private Color themeTextColor;

    public static void main(String[] args) {
        // setup themes
        setLookAndFeel();
        
        // set system properties and startup values
            initProperties(args);
            
            SwingUtilities.invokeLater(MainFrame::getInstance);

    }
    
    private static void initProperties(String [] args) {
        System.setProperty("cp.palbuilder", "true");
        System.setProperty("sun.awt.noerasebackground", "true");

        // Initialise startup values
        PalbuilderUtil.initStartup(args);   
    }
    
    public static void setLookAndFeel() {
        // run on SWING event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	 if (OSDetector.isMacOS()) try{
                         // The Mac handler is loaded by name, so the class is needed only on
                         // macOS. Any failure is ignored and startup goes on.
                         Class<?> c = Class.forName("com.soldalix.palbuilder.mac.MacMenuHandler");
                         c.getDeclaredConstructor().newInstance();
                         
            	    } catch (Throwable t) {}
                        
                PalbuilderModel model = PalbuilderModel.getInstance();
                try {
                    // model not initialized during app startup
                    if (model == null) {
                        currentTheme = "Default";
                        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                        themeTextColor = Color.BLACK;
                    } else {
                        currentTheme = model.getLocalConfiguration().getProperty("theme");
                        // Switching on a null string would throw, so a missing property becomes
                        // empty and falls to the default branch. That branch also turns any
                        // unknown name, such as "Light", into "Default".
                        if (currentTheme == null) currentTheme = "";

                        switch (currentTheme) {
                          
                            case "Darcula":
                                DarculaTheme darculaTheme = new DarculaTheme();
                                MetalLookAndFeel.setCurrentTheme(darculaTheme);
                                UIManager.setLookAndFeel(new MetalLookAndFeel());
                                themeTextColor = darculaTheme.getSystemTextColor();
                                break;
                            default:
                                currentTheme = "Default";
                                // Resets Metal's static current theme so that a later Metal look
                                // and feel does not keep Darcula colors.
                                MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                                themeTextColor = Color.BLACK;
                        }
                    } // end of model not null
                    // Restyles components that already exist, since changing the look and feel
                    // alone only affects components created afterwards.
                    SwingUtilities.updateComponentTreeUI(MainFrame.getInstance().getTopWindowComponent());
                    MainFrame.getInstance().getTopWindowComponent().pack(); // needed when updating theme
                    
                } catch (UnsupportedLookAndFeelException |  IllegalAccessException  | ClassNotFoundException 
                        | InstantiationException e) {
                    e.printStackTrace();
                }
            } // end of run 
        });
    }

    public static String getCurrentTheme() {
        return currentTheme;
    }

    public static Color getThemeTextColor() {
        return themeTextColor;
    }
}
