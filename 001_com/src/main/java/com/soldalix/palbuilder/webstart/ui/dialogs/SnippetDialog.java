/*
 * Modal editor for one UserSnippet, used both to create a snippet and to change an existing one.
 * The constructor keeps the snippet under edit (null for a new one) and the caller's snippet list,
 * builds the form and copies the snippet's fields into it. OK validates the form against that
 * list, writes the values into the edited snippet or into a new one appended to the list, saves
 * the local configuration and closes. Cancel and escapePressed only dispose, so they leave the
 * list and every snippet untouched.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.UserSnippet;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class SnippetDialog extends EscapeSupportDialog 
{
	/**
	 * Snippet being edited, or null when the dialog creates a new one. OK writes into this object
	 * in place and compares identity against it, so a snippet never clashes with its own old
	 * values.
	 */
	private UserSnippet edited;
	/**
	 * Caller's list of all snippets. OK searches it for duplicate descriptions and abbreviations,
	 * and appends a newly created snippet to it, so the caller sees the addition through its own
	 * reference.
	 */
	private List<UserSnippet> snippets;

    /** Creates new form SnippetDialog */
    public SnippetDialog(final UserSnippet snippet, List<UserSnippet> snippets) 
    {
    	super(PalbuilderModel.getInstance().getTopFrame(), true);
    	this.edited = snippet;
    	this.snippets = snippets;
        initComponents();
        // The model holds every Type constant in declaration order, so a constant's ordinal equals
        // its combo index, which the selection below relies on. With no snippet the first type
        // stays preselected and the combo stays enabled.
        DefaultComboBoxModel model = new DefaultComboBoxModel(UserSnippet.Type.values());
        typeComboBox.setModel(model);
        
        if (snippet != null) {
	        // An existing snippet without a type lets the user pick one, and OK then fills it in.
	        // A snippet that has a type shows it locked, so editing never changes a snippet's
	        // type.
	        if (snippet.getType() == null) {
	            typeComboBox.setEnabled(true);
	        } else {
	            typeComboBox.setSelectedIndex(snippet.getType().ordinal());
	            typeComboBox.setEnabled(false);
	        }
	        
	        // Null fields are skipped, so that input keeps its initial empty text.
	        if (snippet.getAbbreviation()!=null)
                abbrTextField.setText(snippet.getAbbreviation());
	        if (snippet.getDescription()!=null)
                descriptionTextField.setText(snippet.getDescription());
	        if (snippet.getCode()!=null)
                codeTextArea.setText(snippet.getCode());
        }
        setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

	/**
	 * Escape takes the Cancel path: the dialog closes and nothing is saved.
	 */
	protected void escapePressed()
	{
		cancelButtonActionPerformed(null);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {                                   

        mainPanel = new JPanel();
        descrLabel = new JLabel();
        descriptionTextField = new JTextField();
        abbrLabel = new JLabel();
        abbrTextField = new JTextField();
        abbrHintLabel = new JLabel();
        snippetLabel = new JLabel();
        scrollPane = new JScrollPane();
        codeTextArea = new JTextArea();
        pipeHintLabel = new JLabel();
        typeComboBox = new JComboBox();
        typeLabel = new JLabel();
        cancelButton = new JButton();
        okButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Snippet");

        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        descrLabel.setText("Description");

        abbrLabel.setText("Abbreviation");

        abbrHintLabel.setText("(optional. You can enter abbreviation text in editor and press Shift+Space to insert snippet)");

        snippetLabel.setText("Snippet code:");

        codeTextArea.setColumns(20);
        // Plain (style 0) 13-point monospaced font, so typed code keeps its column alignment.
        codeTextArea.setFont(new java.awt.Font("Monospaced", 0, 13));
        codeTextArea.setRows(5);
        scrollPane.setViewportView(codeTextArea);

        pipeHintLabel.setText("Use | (pipe) char to specify cursor position on snippet insert");

        typeLabel.setText("Type");

        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        // Labels form one column, and the description, abbreviation, hint and type controls form a
        // second column 18 pixels to the right. The snippet label, code area and pipe hint span
        // the full width below them.
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 537, Short.MAX_VALUE)
                    .addComponent(pipeHintLabel)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(abbrLabel)
                            .addComponent(descrLabel)
                            .addComponent(typeLabel))
                        .addGap(18, 18, 18)
                        .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(abbrTextField, GroupLayout.Alignment.LEADING)
                            .addComponent(descriptionTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 203, Short.MAX_VALUE)
                            .addComponent(abbrHintLabel, GroupLayout.Alignment.LEADING)
                            .addComponent(typeComboBox, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(snippetLabel))
                .addContainerGap())
        );
        // Vertically the code area is fixed at 247 pixels, and the gap above the snippet label
        // takes up any extra height.
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descrLabel)
                    .addComponent(descriptionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(abbrLabel)
                    .addComponent(abbrTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(abbrHintLabel)
                .addGap(18, 18, 18)
                .addGroup(mainPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(typeLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(snippetLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 247, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pipeHintLabel)
                .addContainerGap())
        );

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // OK and Cancel sit right-aligned under the main panel, which takes all the remaining
        // space.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton))
                    .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mainPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap())
        );

        pack();
    }                                

    private void cancelButtonActionPerformed(ActionEvent evt) {                                             
        dispose();
    }                                            

    /**
     * Checks run in a fixed order and stop at the first failure: empty description, duplicate
     * description, duplicate abbreviation, blank code. A failure is reported through error() and
     * returns without dispose, so the dialog stays open with the input intact.
     */
    private void okButtonActionPerformed(ActionEvent evt) {                                         
        // Description and abbreviation are trimmed, so "  for " is checked and stored as "for".
        // The code is kept exactly as typed, so leading indentation and the pipe cursor marker
        // survive.
        String description = descriptionTextField.getText().trim();
        String abbr = abbrTextField.getText().trim();
        UserSnippet.Type type = (UserSnippet.Type) typeComboBox.getSelectedItem();
        String code = codeTextArea.getText();
        
        if (description.length() == 0) {
            error("Description required");
            return;
        }
        
        // Descriptions must be unique across all types, but an abbreviation only clashes with a
        // snippet of the selected type, so "for" can exist once per type. An empty abbreviation
        // never clashes.
        UserSnippet descrCheck = null;
        UserSnippet abbrCheck = null;
        for (UserSnippet us : snippets) {
            if (description.equals(us.getDescription())) 
                descrCheck = us;
            
            if (abbr.length() > 0 && abbr.equals(us.getAbbreviation()) && us.getType() == type) 
                abbrCheck = us;
        }
        
        // A match that is the edited snippet itself is not a duplicate. The test compares
        // identity, so a distinct snippet with equal values still counts as a clash.
        if (descrCheck != null && (edited == null || descrCheck != edited)) {
            error("Snippet with such description already exists");
            return;
        }
        
        if (abbrCheck != null && (edited == null || abbrCheck != edited)) {
            error("Snippet with such abbreviation already exists");
            return;
        }
        
        // Whitespace-only code counts as empty, but code that passes is stored untrimmed.
        if (code.trim().length() == 0) {
            error("Snippet code required");
            return;
        }
        
        UserSnippet s;
        // An edited snippet is updated in place. A new one is added to the shared list and takes
        // the selected type.
        if (edited != null) {
            s = edited;
        } else {
            s = new UserSnippet();
            snippets.add(s);
            s.setType(type);
        }
        s.setAbbreviation(abbr);
        s.setDescription(description);
        s.setCode(code);
        // This covers an edited snippet that had no type, whose combo the constructor left
        // enabled.
        if (s.getType() == null)
        	s.setType(type);
        
        // The configuration is saved only after every check has passed and the snippet has been
        // updated. The dialog closes after that.
        PalbuilderModel.getInstance().getLocalConfiguration().save();
        dispose();
    }                                        

    // Variables declaration
    private JLabel abbrHintLabel;
    private JTextField abbrTextField;
    private JLabel descrLabel;
    private JTextField descriptionTextField;
    private JScrollPane scrollPane;
    private JComboBox typeComboBox;
    private JButton cancelButton;
    private JButton okButton;
    private JTextArea codeTextArea;
    private JLabel pipeHintLabel;
    private JLabel snippetLabel;
    private JPanel mainPanel;
    private JLabel abbrLabel;
    private JLabel typeLabel;
    // End of variables declaration                   
}
