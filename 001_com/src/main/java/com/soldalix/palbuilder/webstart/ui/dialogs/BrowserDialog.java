/*
 * Edits a browser setting made of an executable command line and a description. showDialog fills
 * the two text fields from a given configuration, or from a new empty one. It then shows the
 * window and, once the window is hidden, returns that configuration or null depending on the ok
 * flag. OK writes both fields into the same configuration object, but sets ok only when neither
 * field is blank; Cancel and Escape clear ok. Browse fills the command field from a file chooser
 * whose starting folder depends on the operating system.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * Dialog to let the user select a web browser
 */
public class BrowserDialog extends EscapeSupportDialog {

	/**
	 * The object edited by the current showDialog call. On OK the caller's own instance is changed
	 * in place; on Cancel it is left untouched.
	 */
	private BrowserConfiguration config;
	/**
	 * Set to true only by a valid OK. showDialog resets it first, so a result from an earlier
	 * showing can't leak into the next one.
	 */
	private boolean ok;
	
	// The file chooser for selecting the executable for the browser
	private JFileChooser chooser = new JFileChooser();
	
	/**
	 * Construct a new instance
	 * @param owner	The owner dialog
	 */
	public BrowserDialog(JDialog owner) {
		super(owner, true);
		
		// These start folders are set once, and other systems keep the chooser's default. The same
		// chooser is reused across Browse clicks.
		if (OSDetector.isWindows()) chooser.setCurrentDirectory(new File("C:\\Program Files (x86)"));
		if (OSDetector.isMacOS()) chooser.setCurrentDirectory(new File("/Applications"));
		
		// Must run before showDialog, because it creates the text fields that showDialog writes
		// to. Centring follows it, so it uses the packed size.
		initComponents();
		setLocationRelativeTo(owner);
	}

	/**
	 * Shows the browser dialog
	 * @param conf	The configuration to use
	 * @return	The edited configuration, or null if the dialog was cancelled
	 */
	public BrowserConfiguration showDialog(BrowserConfiguration conf) {
		ok = false;
		if (null != conf) {
			this.config = conf;
			locationTextField.setText(conf.getLocation());
			descriptionTextField.setText(conf.getDescription());
		} else {
			this.config = new BrowserConfiguration();
			locationTextField.setText("");
			descriptionTextField.setText("");
		}
		// The return below relies on setVisible blocking until OK, Cancel or Escape hides the
		// window, as it does for a modal dialog.
		setVisible(true);
		// Whenever conf was non-null, the returned object is that same instance, not a copy.
		return ok ? config : null;
	}
	
	private void initComponents() {

        panel = new javax.swing.JPanel();
        label1 = new javax.swing.JLabel();
        locationTextField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        label2 = new javax.swing.JLabel();
        descriptionTextField = new javax.swing.JTextField();
        label3 = new javax.swing.JLabel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // The title-bar close button does nothing, so the window can only be left through OK,
        // Cancel or Escape, each of which sets ok explicitly.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Browser");
        setResizable(false);

        panel.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        label1.setText("Browser executable");

        browseButton.setText("Browse...");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        label2.setText("Description");

        label3.setText("Use ${URL} as placeholder for url passed to browser");

        GroupLayout panelLayout = new GroupLayout(panel);
        panel.setLayout(panelLayout);
        // Horizontally, the browser label is followed by a column that holds the placeholder hint
        // above the command field and the Browse button. The description row uses a fixed 46 pixel
        // gap after its label. Both text fields can grow without limit from preferred widths of
        // 255 and 342.
        panelLayout.setHorizontalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(label1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(label3)
                            .addGroup(panelLayout.createSequentialGroup()
                                .addComponent(locationTextField, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(browseButton))))
                    .addGroup(panelLayout.createSequentialGroup()
                        .addComponent(label2)
                        .addGap(46, 46, 46)
                        .addComponent(descriptionTextField, GroupLayout.DEFAULT_SIZE, 342, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the label, field and button of each row share a baseline, with an 18 pixel
        // gap between the hint and the description row.
        panelLayout.setVerticalGroup(
            panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(browseButton)
                    .addComponent(label1)
                    .addComponent(locationTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(label3)
                .addGap(18, 18, 18)
                .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descriptionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(label2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // OK and Cancel sit right-aligned under the bordered panel, which stretches to the window
        // width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        // Sizes the window to the preferred sizes of the layouts. With resizing turned off, this
        // is its final size.
        pack();
    }                       

    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
    	if (JFileChooser.APPROVE_OPTION==chooser.showOpenDialog(this)) {
    		// Appends a space and the ${URL} placeholder to the chosen path; for example, choosing
    		// /Applications/Browser.app gives "/Applications/Browser.app ${URL}". Cancelling the
    		// chooser leaves the field unchanged.
    		locationTextField.setText(chooser.getSelectedFile().getAbsolutePath()+" ${URL}");
    	}
    }                                            

    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {                                             
    	// Clearing ok makes showDialog return null. The event argument is unused, which lets
    	// escapePressed pass null.
    	ok = false;
    	setVisible(false);
    }                                            

    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {                                         
    	// The blank check uses trimmed text, so a field holding "   " has a trimmed length of 0
    	// and is refused. The values stored are the untrimmed text.
    	if (locationTextField.getText().trim().length()>0 && descriptionTextField.getText().trim().length()>0) {
	    	// ok is set before hiding, so that showDialog sees it when it resumes as the window is
	    	// hidden.
	    	ok = true;
	    	config.setDescription(descriptionTextField.getText());
	    	config.setLocation(locationTextField.getText());		    		
	    	setVisible(false);
    	} else {
    		JOptionPane.showMessageDialog(this, "Browser executable and Description fields are mandatory.");
    	}
    }                                        

	@Override
	protected void escapePressed() {
		// Escape behaves exactly like Cancel.
		cancelButtonActionPerformed(null);		
	}

    /**
     * Created in initComponents; these fields stay null until it runs.
     */
    private javax.swing.JButton browseButton;
    private javax.swing.JButton cancelButton;
    private javax.swing.JTextField descriptionTextField;
    private javax.swing.JLabel label1;
    private javax.swing.JLabel label2;
    private javax.swing.JLabel label3;
    private javax.swing.JTextField locationTextField;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel panel;
}
