/*
 * A search dialog that collects search text and options, then hands them to the editor text area's
 * text search. Callers use showDialog to fill in the text and restore the remembered "Match case"
 * and "Whole words" states; the scope is reset to the entire scope each time. Enter in the field
 * or the Search button calls doSearch. doSearch reads the options, queues
 * EditorTextArea.doTextSearch on the event thread and disposes the dialog. Cancel and Escape only
 * hide the dialog, so the typed text stays for the next showing.
 */
package com.soldalix.palbuilder.editor.search;

import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SearchTextDialog extends EscapeSupportDialog {

	private JButton searchButton;
	private JTextArea searchField;
	private JLabel searchLabel;
	private JCheckBox wordsCheckBox;
	private JCheckBox caseCheckBox;
	private JRadioButton cursorRadioButton;
	private JRadioButton entireRadioButton;
	private final EditorTextArea textArea;
	/**
	 * Option states remembered between showings. Only the checkbox item listeners update them, and
	 * both start false. showDialog copies them back into the checkboxes.
	 */
	private boolean wordsChecked;
	private boolean caseChecked;

	public SearchTextDialog(JFrame parent, EditorTextArea textArea) {
		super(parent, true);
		this.textArea = textArea;
		// Must run before the listeners and setFont below, because searchField, searchLabel and
		// searchButton stay null until initComponents creates them.
		initComponents();
		
		// Each time the dialog appears, the old text is selected so typing replaces it. Search
		// becomes the default button and the field takes the keyboard focus.
		addComponentListener(new ComponentAdapter() {
                    @Override
                    public void componentShown(ComponentEvent evt) {
                        searchField.selectAll();
                        getRootPane().setDefaultButton(searchButton);
                        searchField.requestFocusInWindow();

                    }
                });

		// Repeats the show-time setup whenever the dialog window regains focus, for example after
		// the user switches back to it.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
                            searchField.selectAll();
                            getRootPane().setDefaultButton(searchButton);
                            searchField.requestFocusInWindow();
			}
		});

		searchField.setFont(searchLabel.getFont());
		// The field is a multi-line JTextArea, so by default Enter would insert a newline and Tab
		// a tab character. Consuming both in keyPressed stops the text area's own key bindings
		// from running. Enter then starts the search and Tab moves focus to the Search button.
		searchField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
                            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                                e.consume();
                                searchButtonActionPerformed();

                            } else if (e.getKeyCode() == KeyEvent.VK_TAB) {
                            e.consume();
                            searchButton.requestFocusInWindow();
                            }
                        }
		});
	}

	/**
	 * A null, empty or whitespace-only src, such as "  ", leaves the previous search text in
	 * place. Only text with a non-blank character replaces it.
	 */
	public void showDialog(String src) {
		if (null != src && src.trim().length() > 0) {
			searchField.setText(src);
		}
		entireRadioButton.setSelected(true);
		wordsCheckBox.setSelected(wordsChecked);
		caseCheckBox.setSelected(caseChecked);
		setVisible(true);
	}

	/**
	 * Clears the field, so the next showDialog with a blank src opens with an empty field.
	 */
	public void clearSearchField() {
		searchField.setText("");
	}

	/**
	 * Reads every option into local finals before dispose, so the queued search gets the values
	 * shown at the moment of the click.
	 */
	private void doSearch() {

		final String searchText = searchField.getText();

		// Empty text returns without closing the dialog. Whitespace-only text such as " " is not
		// trimmed and is still searched.
		if (searchText == null || searchText.equals("")) {
			return;
		}

		final boolean caseSensitive = caseCheckBox.isSelected();
		final boolean wholeWords = wordsCheckBox.isSelected();
		final boolean fromCursor = cursorRadioButton.isSelected();

		// invokeLater queues the search so it runs after this handler returns and the dispose call
		// below has run.
		SwingUtilities.invokeLater(() -> {
                    textArea.doTextSearch(searchText, caseSensitive, wholeWords, fromCursor);
                });

		dispose();
	}

	/**
	 * Builds the widgets and the GroupLayout. Both radio buttons share one ButtonGroup, so
	 * selecting one deselects the other.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
            ButtonGroup buttonGroup = new ButtonGroup();
            searchLabel = new JLabel();
            caseCheckBox = new JCheckBox();
            wordsCheckBox = new JCheckBox();
            cursorRadioButton = new JRadioButton();
            entireRadioButton = new JRadioButton();
            JButton cancelButton = new JButton();
            searchButton = new JButton();
            searchField = new JTextArea();
            JScrollPane scrollPane1 = new JScrollPane();

            setTitle("Search text"); 
            setResizable(false);

            searchLabel.setText("Text to find"); 

            caseCheckBox.setText("Match case");
            caseCheckBox.addItemListener(evt -> caseCheckBoxItemStateChanged());

            wordsCheckBox.setText("Whole words");
            wordsCheckBox.addItemListener(evt -> wordsCheckBoxItemStateChanged());

            buttonGroup.add(cursorRadioButton);
            cursorRadioButton.setText("From cursor"); 
            // The scope is not stored on change. doSearch reads cursorRadioButton.isSelected() at
            // search time instead.
            cursorRadioButton.addItemListener(evt -> { });

            entireRadioButton.setSelected(true);
            buttonGroup.add(entireRadioButton);
            entireRadioButton.setText("Entire scope");
            entireRadioButton.addItemListener(evt -> { });

            cancelButton.setText("Cancel"); 
            cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

            searchButton.setText("Search"); 
            searchButton.addActionListener(evt -> searchButtonActionPerformed());

            // The field shows 20 columns by 5 rows and wraps at word boundaries. With the
            // horizontal scrollbar turned off, long text wraps instead of scrolling sideways.
            searchField.setColumns(20);
            searchField.setLineWrap(true);
            searchField.setRows(5);
            searchField.setWrapStyleWord(true);
            scrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane1.setViewportView(searchField);

            GroupLayout layout = new GroupLayout(getContentPane());
            getContentPane().setLayout(layout);
            // Horizontally, the label, a 32-pixel gap and the scroll pane form one row. The scroll
            // pane starts at 192 pixels and may grow. The checkboxes and radio buttons sit under
            // that row, and an 18-pixel gap separates the right-hand column, where both buttons
            // stretch to the same width.
            layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(searchLabel))
                                .addGap(32, 32, 32)
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(scrollPane1, GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)))
                            .addComponent(wordsCheckBox)
                            .addComponent(cursorRadioButton)
                            .addComponent(entireRadioButton)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(caseCheckBox)
                                .addGap(8, 8, 8)))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(searchButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
            );
            // Vertically, the label, the scroll pane and the Search button start on one band. The
            // four options stack below on the left, and Cancel sits under Search.
            layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(searchLabel)
                                .addGap(20, 20, 20))
                            .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(scrollPane1, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                                .addComponent(searchButton, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(caseCheckBox)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(wordsCheckBox)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(cursorRadioButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(entireRadioButton)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGap(11, 11, 11))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(cancelButton)))))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
            // Sizes the dialog to the layout's preferred sizes. Because setResizable(false) was
            // called earlier, this size stays fixed.
            pack();
	}// GEN-END:initComponents

    /**
     * Also fires when showDialog calls setSelected and the state changes; in that case it just
     * stores the value being restored.
     */
    private void caseCheckBoxItemStateChanged() {
        caseChecked = caseCheckBox.isSelected();
    }

    private void wordsCheckBoxItemStateChanged() {
        wordsChecked = wordsCheckBox.isSelected();
    }

    /**
     * Only hides the dialog and does not clear anything, so the search text and options survive
     * until the next showDialog.
     */
    private void cancelButtonActionPerformed() {
        setVisible(false);
    }

    private void searchButtonActionPerformed() {
        doSearch();
    }

    /**
     * Makes Escape behave exactly like the Cancel button.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }
}
