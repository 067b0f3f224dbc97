/*
 * Shows two texts side by side as a line-by-line diff and, when the revised side accepts changes,
 * lets the user edit it and return the result. buildUI decodes both SCMContent byte arrays,
 * normalises line endings and hands the lines to recalcDiffs. recalcDiffs runs DiffRowGenerator
 * and rebuilds both editors so that editor line i in either pane is always display row i of diffs.
 * Caret, painting, gutter, navigation and revert code all index diffs by that shared line number.
 * Edits in the revised pane reach contentChanged through the buffer listener, and listenerEnabled
 * stops recalcDiffs from re-entering while it or revert rewrites the buffers. accept joins the
 * edited lines, and dispose reports the outcome to the ResultListener.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.PalFile;
import com.veldalor.pal.SCMInfo;
import com.veldalor.palbuilder.PalInfoEx;
import com.google.code.difflib.DiffRow;
import com.google.code.difflib.DiffRow.Tag;
import com.google.code.difflib.DiffRowGenerator;
import com.soldalix.palbuilder.editor.EditorModel;
import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.editor.ICodeParser;
import com.soldalix.palbuilder.editor.api.IAPISelectionManager;
import com.soldalix.palbuilder.editor.buffer.Buffer;
import com.soldalix.palbuilder.editor.buffer.BufferChangeAdapter;
import com.soldalix.palbuilder.editor.buffer.BufferChangeListener;
import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.CaretListener;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.ScrollListener;
import com.soldalix.palbuilder.editor.textarea.TextAreaExtension;
import com.soldalix.palbuilder.editor.textarea.hightlight.IOccurrenceHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SyntaxType;
import com.soldalix.palbuilder.webstart.ui.actions.AbstractDiffAction;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.plain.PlainTextWithJexlTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.python.PythonTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLTokenMarker;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

/**
 * DiffTextEditor is a dialog that allows a user to determine the differences between two blocks of text. This text 
 * comparison is done as a line-by-line comparison.  When diffs are presented, you can jump to the diff and cause it to 
 * match the other diff.  You can do this editor via the replace or delete button.
 */
public class DiffTextEditor extends JFrame {

	/**
	 * Background for CHANGE rows; each colour has a darker partner used for the legend border and
	 * for the caret-row outline drawn by PainterExtension.
	 */
	static final Color CHANGED = new Color(188,207,249);
	static final Color CHANGED_DARK = new Color(148, 167, 209);

	static final Color ADDED = new Color(186, 238, 186);
	static final Color ADDED_DARK = new Color(146, 198, 146);

	static final Color REMOVED = new Color(203, 203, 203);
	static final Color REMOVED_DARK = new Color(163, 163, 163);

	/**
	 * Passed to DiffRowGenerator as the empty marker; code below treats a row side equal to it as
	 * "no line on this side" and leaves that pane's line blank. A random UUID keeps real text from
	 * being mistaken for it.
	 */
	private final String emptyMarker = UUID.randomUUID().toString();

	/**
	 * Display rows currently shown, one per editor line in both panes; replaced wholesale by each
	 * recalcDiffs run.
	 */
	private List<DiffRow> diffs;
	private EditorTextArea originalEditor;
	private EditorTextArea revisedEditor;

	private SyntaxType type;

	private Content content;
	private SCMContent originalFile;
	private SCMContent revisedFile;
	/**
	 * False while recalcDiffs or revert changes editor text, so buffer events they cause do not
	 * start another diff.
	 */
	private boolean listenerEnabled;

	private AbstractAction revertModification;
	private AbstractAction removeModification;

	private EditorTextArea currentEditor;
	/**
	 * Display row under the last caret move in either pane; revert works on the block of same-tag
	 * rows that contains it.
	 */
	private DiffRow currentDiff;
	private final JCheckBox checkbox = new JCheckBox("All");
	private final JCheckBox filebox = new JCheckBox("File");
	private final JCheckBox changedOnlyBox = new JCheckBox("Changed Only");
	private boolean changedOnly;
	/**
	 * Inputs of the last diff, kept so toggling "Changed Only" can rediff without rereading or
	 * re-splitting anything.
	 */
	private String[] lastOriginalLines;
	private String[] lastRevisedLines;

	/**
	 * Stays null unless accept() ran; dispose reports ok as result != null.
	 */
	private String result;
	private ResultListener listener;

	private Settings settings;

	/**
	 * Static, so the window geometry is shared by every instance: captured when a window is hidden
	 * and applied by the next buildUI.
	 */
	private static Dimension savedSize;
	private static Point savedLocation;
	/**
	 * Integer.MIN_VALUE means no extended state has been saved yet, so buildUI leaves the frame's
	 * default state alone.
	 */
	private static int savedState = Integer.MIN_VALUE;

	/**
	 * One side of the comparison. acceptChanges on the revised side turns on the Accept, Replace,
	 * Remove and File controls and disables "Changed Only".
	 */
	public interface SCMContent {
		byte[] getSCMContent();
		SyntaxType getSyntaxType();
		String getFilename();
		Object getTarget();
		boolean acceptChanges();
	}

	/**
	 * Supplies the list behind the toolbar combo box (SCM versions first, otherwise pals) and the
	 * action that reloads this editor with another selection.
	 */
	public interface Content {
		SCMContent getContent();
		List<PalFile> getPalFiles();
		List<SCMInfo> getSCMInfo();
		List<PalInfoEx> getPals();
		AbstractDiffAction getAction();
		int getOptionIndex();
		boolean getSearchAll();
		boolean getSearchFile();
		
	}
	
	public interface ResultListener {
		void diffEditorFinished(boolean ok, String result);
	}
	
	public interface Settings {
		String getTitle();
		String getActiveTitle();
		String getCompareTitle();
	}
	
	/**
	 * Compares two files with no option list; content stays null, so getOptions returns null and
	 * the combo section is not built.
	 */
	public DiffTextEditor(SCMContent originalFile, SCMContent revisedFile, ResultListener listener) {
		init(originalFile, revisedFile, listener, new Settings() {
			@Override
			public String getTitle() {
				return "Content difference: "+revisedFile.getFilename();
			}
			@Override
			public String getCompareTitle() {
				return "Parent";
			}
			@Override
			public String getActiveTitle() {
				return "Shadow";
			}
		});
	}

	public DiffTextEditor(Content content, SCMContent revisedFile, ResultListener listener, Settings settings) {
		// Must be set before init, because init calls buildUI, which reads content through
		// getOptions.
		this.content = content;
		init(content.getContent(), revisedFile, listener, settings);
	}
	
	protected void init(SCMContent originalFile, SCMContent revisedFile, 
			ResultListener listener, Settings settings) {
		this.originalFile = originalFile;
		this.revisedFile = revisedFile;
		this.listener = listener;
		this.settings = settings;		
		setTitle(settings.getTitle());
		// Set before buildUI, which creates the DiffEditorModels whose getSyntaxType and
		// getTokenMarker read this field.
		type = revisedFile.getSyntaxType();
		buildUI();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds combo labels, preferring SCM info over pals, same as getOption, so a combo index
	 * refers to the same list entry. An SCM label is version, comment and, only for a positive
	 * create time, the Date text; a pal label is name, optional "(branch)" and guid. Null means no
	 * combo section.
	 */
	private String[] getOptions() {
		if(content == null) {
			return null;
		}
		if(content.getSCMInfo() != null) {
			List<SCMInfo> list = content.getSCMInfo();
			String[] array = new String[list.size()];
			int index = 0;
			for(SCMInfo info : list) {
				String sdate = "";
				if(info.getCreateDateTime() > 0){
					sdate = new Date(info.getCreateDateTime()).toString();
				}
				array[index] = info.getVersion() + " " + info.getComment() + " " + sdate;
				++index;
			}
			return array;	
		} else if(content.getPals() != null){
			List<PalInfoEx> list = content.getPals();
			String[] array = new String[list.size()];
			int index = 0;
			for(PalInfoEx info : list){
				if(info.getBranchName() != null){
					array[index] = info.getName()+" ("+info.getBranchName()+") "+info.getGuid();
				} else {
					array[index] = info.getName()+" "+info.getGuid();
				}
				++index;
			}
			return array;
		}
		
		return null;
	}

	/**
	 * Maps a combo index back to the entry whose label getOptions built at that index; null for an
	 * empty list.
	 */
	private Object getOption(int index) {
		if(content.getSCMInfo() != null){
			if(content.getSCMInfo().isEmpty()) {
				return null;
			}
			return content.getSCMInfo().get(index);
		} else if(content.getPals() != null){
			if(content.getPals().isEmpty()) {
				return null;
			}
			return content.getPals().get(index);
		}
		return null;
	}

	/**
	 * Oldest and newest SCM entries by list position, passed to reloadEditor by the "Previous
	 * list" and "Next list" buttons; null when there is no SCM list.
	 */
	private SCMInfo getFirst() {
		if(content.getSCMInfo() != null && content.getSCMInfo().size() > 0) {
			return content.getSCMInfo().get(0);
		}
		return null;
	}

	private SCMInfo getLast() {
		if(content.getSCMInfo() != null && content.getSCMInfo().size() > 0) {
			return content.getSCMInfo().get(content.getSCMInfo().size() - 1);
		}
		return null;
	}

	/**
	 * Builds toolbar, legend, buttons and the two editor panes, restores saved window geometry,
	 * then runs the first diff. The diff comes last because recalcDiffs writes into both editors.
	 */
	protected void buildUI() {
		String[] options = getOptions();
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		JToolBar toolbar = new JToolBar();
		toolbar.setRollover(true);
		contentPane.add(toolbar, BorderLayout.NORTH);

		JPanel bottom = new JPanel(new BorderLayout());
		contentPane.add(bottom, BorderLayout.SOUTH);

		JPanel legend = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bottom.add(legend, BorderLayout.WEST);

		{
			JPanel changed = new JPanel();
			changed.setPreferredSize(new Dimension(50, 16));
			changed.setBackground(CHANGED);
			changed.setBorder(new LineBorder(CHANGED_DARK, 1));
			legend.add(changed);
			legend.add(new JLabel("Changed      "));
			
			JPanel inserted = new JPanel();
			inserted.setPreferredSize(new Dimension(50, 16));
			inserted.setBackground(ADDED);
			inserted.setBorder(new LineBorder(ADDED_DARK, 1));
			legend.add(inserted);
			legend.add(new JLabel("Inserted      "));
			
			JPanel deleted = new JPanel();
			deleted.setPreferredSize(new Dimension(50, 16));
			deleted.setBackground(REMOVED);
			deleted.setBorder(new LineBorder(REMOVED_DARK, 1));
			legend.add(deleted);
			legend.add(new JLabel("Deleted      "));
			
			changedOnlyBox.setSelected(changedOnly);
			changedOnlyBox.setOpaque(false);
			changedOnlyBox.setToolTipText("Show only lines that differ");
			// With acceptChanges the box is disabled and changedOnly keeps its default false, so
			// an editable revised pane always shows every row.
			changedOnlyBox.setEnabled(!revisedFile.acceptChanges());
			changedOnlyBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					changedOnly = changedOnlyBox.isSelected();
					// Rediffs the stored lines instead of reading the editors, since the editors
					// may hold only the filtered rows.
					recalcDiffs(lastOriginalLines, lastRevisedLines);
				}
			});
			legend.add(changedOnlyBox);
		}

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(buttons, BorderLayout.EAST);
		
		boolean showAdvanced = false;
		if(revisedFile.acceptChanges()) {
			showAdvanced = true;
			JButton ok = new JButton("Accept");
			buttons.add(ok);
			ok.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					accept();
				}
			});
		}

		JButton cancel = new JButton("Cancel");
		buttons.add(cancel);
		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				escapePressed();
			}
		});

		{
			AbstractAction a = new AbstractAction("Previous", IconCache.getInstance().get("previous")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					prevDiff();
				}
			};
			a.putValue(Action.SHORT_DESCRIPTION, "Previous difference");
			toolbar.add(a);
			a = new AbstractAction("Next", IconCache.getInstance().get("next")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					nextDiff();
				}
			};
			a.putValue(Action.SHORT_DESCRIPTION, "Next difference");
			toolbar.add(a);
		}
		
		if(revisedFile.acceptChanges()){
			{
				toolbar.addSeparator();
				// Replace and Remove both call revert(), which chooses its behaviour from
				// currentDiff's tag; the caret listeners enable Replace only for DELETE/CHANGE
				// rows and Remove only for INSERT rows.
				AbstractAction a = revertModification = new AbstractAction("Replace", IconCache.getInstance().get("column-right")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						revert();
					}
				};
				
				a.putValue(Action.SHORT_DESCRIPTION, "Add/Replace code");
				toolbar.add(a);
				a = removeModification = new AbstractAction("Remove", IconCache.getInstance().get("column-delete")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						revert();
					}
				};
				
				a.putValue(Action.SHORT_DESCRIPTION, "Remove code");
				toolbar.add(a);
			}
		}
		
		if(options != null){
			toolbar.addSeparator();
			final JComboBox comboBox = new JComboBox<>(options);

			comboBox.setPreferredSize(new Dimension(300, 20));
			comboBox.setMinimumSize(new Dimension(50, 20));
			comboBox.setMaximumSize(new Dimension(800, 20));

			toolbar.add(comboBox, BorderLayout.EAST);
			comboBox.setEnabled(true);
			if (options.length > 0) {
				// Selected before the action listener is added, so setting the initial index does
				// not trigger a reload.
				comboBox.setSelectedIndex(content.getOptionIndex());
			}

			final DiffTextEditor item = this;
			comboBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index = ((JComboBox) e.getSource()).getSelectedIndex();
					boolean all = checkbox.isSelected();
					// Reloads for the chosen entry, passing the All and File checkbox states;
					// filebox stays unselected when it is not shown.
					content.getAction().reloadEditor(getOption(index), index, item, false, all, filebox.isSelected(), false, false);
				}
			});

			checkbox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean all = checkbox.isSelected();
					content.getAction().reloadEditor(null, 0, item, true, all, filebox.isSelected(), false, false);
				}
			});

			checkbox.setOpaque(false);

			toolbar.addSeparator();
			toolbar.add(checkbox, BorderLayout.EAST);
			checkbox.setEnabled(true);
			checkbox.setSelected(content.getSearchAll());
			
			// The File checkbox is offered only when the revised side accepts changes.
			if(showAdvanced){

				filebox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						boolean file = filebox.isSelected();
						content.getAction().reloadEditor(null, 0, item, true, checkbox.isSelected(), file, false, false);
					}
				});

				filebox.setOpaque(false);

				toolbar.add(filebox, BorderLayout.EAST);
				filebox.setEnabled(true);
				filebox.setSelected(content.getSearchFile());
				
			}
			
			toolbar.addSeparator();
			{
				AbstractAction a = new AbstractAction("Previous", IconCache.getInstance().get("previous")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Jumps to the first SCM entry (getFirst) with the second-to-last flag
						// set; the Next list action mirrors it with getLast and the last flag.
						content.getAction().reloadEditor(getFirst(), 0, item, true, checkbox.isSelected(), filebox.isSelected(), true, false);
					}
				};
				
				a.putValue(Action.SHORT_DESCRIPTION, "Previous list");
				toolbar.add(a);
				a = new AbstractAction("Next", IconCache.getInstance().get("next")) {
					@Override
					public void actionPerformed(ActionEvent e) {
						content.getAction().reloadEditor(getLast(), 0, item, true, checkbox.isSelected(), filebox.isSelected(), false, true);
					}
				};
				a.putValue(Action.SHORT_DESCRIPTION, "Next list");
				toolbar.add(a);
			}
		}		

		{
			SpringLayout layout = new SpringLayout();
			JPanel editors = new JPanel(layout);
			contentPane.add(editors, BorderLayout.CENTER);

			JLabel parentEditorLabel = new JLabel(settings.getCompareTitle());
			editors.add(parentEditorLabel);
			layout.putConstraint(SpringLayout.NORTH, parentEditorLabel, 8, SpringLayout.NORTH, editors);
			layout.putConstraint(SpringLayout.WEST, parentEditorLabel, 10, SpringLayout.WEST, editors);

			// Left pane: read-only original text, its right edge fixed 10px short of the panel
			// centre; the revised pane mirrors it on the right half.
			DiffEditorModel originalModel = new DiffEditorModel(originalFile, true);
			
			originalEditor = new EditorTextArea(originalModel);
			originalEditor.setEditEnabled(false);

			originalEditor.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			editors.add(originalEditor);
			layout.putConstraint(SpringLayout.NORTH, originalEditor, 4, SpringLayout.SOUTH, parentEditorLabel);
			layout.putConstraint(SpringLayout.WEST, originalEditor, 10, SpringLayout.WEST, editors);
			layout.putConstraint(SpringLayout.EAST, originalEditor, -10, SpringLayout.HORIZONTAL_CENTER, editors);
			layout.putConstraint(SpringLayout.SOUTH, originalEditor, -10, SpringLayout.SOUTH, editors);
			originalEditor.startCaretBlinkTimer();
			// Paints each row's background by diff tag; registered on both panes so the colours
			// line up row for row.
			originalEditor.getPainter().addExtension(-39, new PainterExtension(originalEditor));
			originalEditor.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					currentEditor = originalEditor;
				}
			});

			// The caret line indexes diffs directly because every editor line is one display row.
			// removeModification is null unless acceptChanges, so read-only views skip this.
			originalEditor.addCaretListener(new CaretListener() {

				@Override
				public void caretPositionChanged(int line, int position) {
					if (removeModification != null) {
						if (line >= 0 && line < diffs.size()) {
							currentDiff = diffs.get(line);
							Tag tag = currentDiff.getTag();
							revertModification.setEnabled(tag == Tag.DELETE || tag == Tag.CHANGE);
							removeModification.setEnabled(tag == Tag.INSERT);
						} else {
							currentDiff = null;
							revertModification.setEnabled(false);
							removeModification.setEnabled(false);
						}
					}
				}
			});

			JLabel shadowEditorLabel = new JLabel(settings.getActiveTitle());
			editors.add(shadowEditorLabel);
			layout.putConstraint(SpringLayout.NORTH, shadowEditorLabel, 8, SpringLayout.NORTH, editors);
			layout.putConstraint(SpringLayout.EAST, shadowEditorLabel, -10, SpringLayout.EAST, editors);

			DiffEditorModel revisedModel = new DiffEditorModel(revisedFile, false);

			revisedEditor = new EditorTextArea(revisedModel);
			revisedEditor.setEditEnabled(true);

			revisedEditor.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			editors.add(revisedEditor);
			layout.putConstraint(SpringLayout.NORTH, revisedEditor, 4, SpringLayout.SOUTH, shadowEditorLabel);
			layout.putConstraint(SpringLayout.EAST, revisedEditor, -10, SpringLayout.EAST, editors);
			layout.putConstraint(SpringLayout.WEST, revisedEditor, 10, SpringLayout.HORIZONTAL_CENTER, editors);
			layout.putConstraint(SpringLayout.SOUTH, revisedEditor, -10, SpringLayout.SOUTH, editors);
			revisedEditor.startCaretBlinkTimer();
			// Only the revised buffer is watched, as the original pane is not editable.
			revisedEditor.getBuffer().addBufferChangeListener(bufferChangeListener, 0);
			revisedEditor.getPainter().addExtension(-39, new PainterExtension(revisedEditor));
			revisedEditor.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					currentEditor = revisedEditor;
				}
			});

			revisedEditor.addCaretListener(new CaretListener() {

				@Override
				public void caretPositionChanged(int line, int position) {
					if (removeModification != null) {
						if (line >= 0 && line < diffs.size()) {
							currentDiff = diffs.get(line);
							Tag tag = currentDiff.getTag();
							revertModification.setEnabled(tag == Tag.DELETE || tag == Tag.CHANGE);
							removeModification.setEnabled(tag == Tag.INSERT);
						} else {
							currentDiff = null;
							revertModification.setEnabled(false);
							removeModification.setEnabled(false);
						}
					}
				}
			});

			// Keeps both panes on the same first line. prev starts at -100 so the first real line
			// always differs. Example: scrolling the left pane to 40 sets the right pane to 40;
			// its listener then sets the left pane to 40, and the left listener stops because prev
			// is already 40.
			originalEditor.addScrollListener(new ScrollListener() {
				int prev = -100;
				public void scrolledVertically(EditorTextArea textArea) {
					int line = textArea.getFirstLine();
					if (prev != line) {
						prev = line;
						revisedEditor.setFirstLine(line);
					}
				}
				public void scrolledHorizontally(EditorTextArea textArea) {
				}
			});

			revisedEditor.addScrollListener(new ScrollListener() {
				int prev = -100;
				public void scrolledVertically(EditorTextArea textArea) {
					int line = textArea.getFirstLine();
					if (prev != line) {
						prev = line;
						originalEditor.setFirstLine(line);
					}
				}
				public void scrolledHorizontally(EditorTextArea textArea) {
				}
			});
		}

		setContentPane(contentPane);
		pack();
		// pack() computes the layout; the size is then overridden with 800x600 or the size saved
		// from the last hidden window.
		if(savedSize == null){
			setSize(800, 600);
		} else {
			setSize(savedSize);
		}
		if(savedLocation != null){
			setLocation(savedLocation);
		} else {
			setLocationRelativeTo(null);
		}
		if(savedState != Integer.MIN_VALUE) {
			setExtendedState(savedState);
		}

		String original = PalbuilderUtil.fromUTF8Bytes(originalFile.getSCMContent());
		// "\r\n" must be folded before lone "\r", or each Windows line ending would become two
		// lines. String.split drops trailing empty strings, so "a\nb\n\n" gives ["a","b"].
		String[] originalLines = original.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n");
		String revised = PalbuilderUtil.fromUTF8Bytes(revisedFile.getSCMContent());
		String[] revisedLines = revised.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n");

		recalcDiffs(originalLines, revisedLines);
	}
	
	/**
	 * Rediffs the two line arrays and rewrites both editors with aligned text. Both panes receive
	 * a line for every kept row, using an empty line where that side's value is the empty marker,
	 * so line counts match. Example: rows EQUAL a/a, INSERT marker/b, EQUAL c/c give left "a\n\nc"
	 * and right "a\nb\nc".
	 */
	protected void recalcDiffs(String[] originalLines, String[] revisedLines) {		
		currentDiff = null;
		listenerEnabled = false;
		if (removeModification != null) {
			revertModification.setEnabled(false);
			removeModification.setEnabled(false);
		}
		try {
			lastOriginalLines = originalLines;
			lastRevisedLines = revisedLines;
			// Unbounded column width and no inline diffs keep each row's text as the plain line;
			// blank lines and whitespace are ignored when matching.
			DiffRowGenerator generator = new DiffRowGenerator.Builder().columnWidth(Integer.MAX_VALUE)
					.ignoreBlankLines(true).ignoreWhiteSpaces(true).showInlineDiffs(false).emptyMarker(emptyMarker)
					.build();
			List<DiffRow> allRows = generator.generateDiffRows(Arrays.asList(originalLines), Arrays.asList(revisedLines));
			StringBuilder originalText = new StringBuilder();
			StringBuilder revisedText = new StringBuilder();
			int originalLine = 0;
			int revisedLine = 0;
			List<DiffRow> displayRows = new ArrayList<>();
			int allSize = allRows.size();
			for (int i = 0; i < allSize; i++) {
				DiffRow row = allRows.get(i);
				// The numeric fields get the count of real lines before this row; the string, used
				// by the gutter, is set only when this side has a real line. Example: for the rows
				// above the old side gets "1", none, "2" and the new side "1", "2", "3".
				row.setOldLineNumber(originalLine);
				row.setNewLineNumber(revisedLine);
				if (!emptyMarker.equals(row.getOldLine())) {
					++originalLine;
					row.setOldLineNumberString(Integer.toString(originalLine));
				}
				if (!emptyMarker.equals(row.getNewLine())) {
					++revisedLine;
					row.setNewLineNumberString(Integer.toString(revisedLine));
				}
				// A row is dropped only when Changed Only is on, the row is EQUAL and
				// isFilterableUnchangedRow allows it.
				if (!changedOnly || row.getTag() != Tag.EQUAL || !isFilterableUnchangedRow(row)) {
					// The separator goes before every kept row except the first, so display row i
					// lands on editor line i with no trailing newline.
					if (!displayRows.isEmpty()) {
						originalText.append("\n");
						revisedText.append("\n");
					}
					if (!emptyMarker.equals(row.getOldLine())) {
						originalText.append(row.getOldLine());
					}
					if (!emptyMarker.equals(row.getNewLine())) {
						revisedText.append(row.getNewLine());
					}
					displayRows.add(row);
				}
			}
			diffs = displayRows;
			// The old caret offset is put back after the text is replaced; if it no longer fits
			// the new text the caret goes to 0 instead.
			int c = originalEditor.getCaretPosition();
			originalEditor.setText(originalText.toString(), false);
			try {
				originalEditor.setCaretPosition(c);
			} catch(Exception e) {
				originalEditor.setCaretPosition(0);
			}
			c = revisedEditor.getCaretPosition();
			revisedEditor.setText(revisedText.toString(), false);
			try {
				revisedEditor.setCaretPosition(c);
			} catch(Exception e) {
				revisedEditor.setCaretPosition(0);
			}
		} finally {
			// Re-enabled in finally so a failed diff does not leave edits permanently ignored.
			listenerEnabled = true;
		}
	}

	/**
	 * Decides whether an unchanged row may be hidden by Changed Only. Non-folder content and
	 * folders with a known type hide every unchanged row. Other folders hide only item lines
	 * matching FOLDER_ITEM_LINE, so header lines stay visible for resolveFolderClickTarget to find
	 * above an item.
	 */
	private boolean isFilterableUnchangedRow(DiffRow row) {
		if(!(revisedFile instanceof SCMContentFolder)) {
			return true;
		}
		if(getKnownFolderType() != null) {
			return true;
		}
		String line = row.getNewLine();
		return line != null && FOLDER_ITEM_LINE.matcher(line.trim()).matches();
	}

	private void nextDiff() {
		if(diffs.isEmpty()) {
			return;
		}
		if(currentEditor == null) {
			currentEditor = revisedEditor;
		}
		int line = currentEditor.getCaretLine();
		if(line < 0) {
			line = 0;
		}
		if(line >= diffs.size()) {
			line = diffs.size()-1;
		}
		Tag tag = diffs.get(line).getTag();
		int start;
		int end = diffs.size()-1;
		
		if(tag == Tag.EQUAL) {
			start = line+1;
		} else {
			// Inside a difference the rest of its block is skipped, so the jump never lands on the
			// same block.
			start = findDiffEnd(line)+1;
		}
		
		if(start < end) {
			for(int i = start; i <= end; ++i) {
				if(diffs.get(i).getTag() != Tag.EQUAL) {
					currentEditor.moveCaretPosition(currentEditor.getLineStartOffset(i));
					break;
				}
			}
		}
		currentEditor.requestFocusInWindow();
	}

	private void prevDiff() {
		if(diffs.isEmpty()) {
			return;
		}
		if(currentEditor == null) {
			currentEditor = revisedEditor;
		}
		int line = currentEditor.getCaretLine();
		if(line < 0) {
			line = 0;
		}
		if(line >= diffs.size()) {
			line = diffs.size()-1;
		}
		Tag tag = diffs.get(line).getTag();
		int start;
		
		if(tag == Tag.EQUAL) {
			start = line-1;
		} else {
			start = findDiffStart(line)-1;
		}
		
		if(start > 0) {
			for(int i = start; i >= 0; --i) {
				if(diffs.get(i).getTag() != Tag.EQUAL) {
					currentEditor.moveCaretPosition(currentEditor.getLineStartOffset(findDiffStart(i)));
					break;
				}
			}
		}
		currentEditor.requestFocusInWindow();
	}

	/**
	 * Makes the revised side match the original for the whole block containing currentDiff.
	 * Listener events are muted during the buffer edits; finally re-enables them and calls
	 * contentChanged once, which rediffs the new text.
	 */
	private void revert() {
		if(currentDiff != null) {
			try {
				listenerEnabled = false;
				int line = diffs.indexOf(currentDiff);
				int start = findDiffStart(line);
				int end = findDiffEnd(line);

				switch(currentDiff.getTag()) {
					case DELETE: {
							for(int i = start; i <= end; ++i) {
								DiffRow r = diffs.get(i);
								String oldLine = r.getOldLine();
								// An empty original line is inserted as "\n" so the placeholder
								// line still becomes a line of its own.
								if(oldLine.length() == 0) {
									oldLine = "\n";
								}
								revisedEditor.getBuffer().insert(revisedEditor.getLineStartOffset(i), oldLine);
							}
						}
						break;
					// Lines are removed from the block's end toward its start so each removal
					// leaves the offsets of the lines still to be handled unchanged.
					case INSERT: for(int i = end;  i >= start; --i) {
							int lineStartOffset = revisedEditor.getLineStartOffset(i);
							revisedEditor.getBuffer().remove(lineStartOffset, revisedEditor.getLineEndOffset(i) - lineStartOffset);
						}
						break;
					case CHANGE:
						for(int i = end;  i >= start; --i) {
							DiffRow r = diffs.get(i);
							String oldLine = r.getOldLine();
							if(oldLine.length() == 0) {
								oldLine = "\n";
							}							
							int lineStartOffset = revisedEditor.getLineStartOffset(i);
							// A CHANGE row with no original line loses its revised line entirely;
							// otherwise the line's text, one character shorter than in the INSERT
							// case, is removed and replaced with the original text.
							if(emptyMarker.equals(oldLine)) {
								revisedEditor.getBuffer().remove(lineStartOffset, revisedEditor.getLineEndOffset(i) - lineStartOffset);
							} else {
								revisedEditor.getBuffer().remove(lineStartOffset, revisedEditor.getLineEndOffset(i) - lineStartOffset - 1);
								revisedEditor.getBuffer().insert(lineStartOffset, oldLine);
							}
						}
						break;
					default:					
				}
			} finally {
				currentDiff = null;
				listenerEnabled = true;
				contentChanged();
			}
		}
		if(currentEditor != null) {
			currentEditor.requestFocusInWindow();
		} else {
			revisedEditor.requestFocusInWindow();
		}
	}

	private int findDiffStart(int line) {
		Tag tag = diffs.get(line).getTag();
		if(tag == Tag.EQUAL) {
			return line;
		}
		for(int i = line-1; i >= 0; --i) {
			if(diffs.get(i).getTag() != tag) {
				return i+1;
			}
		}
		return 0;
	}

	private int findDiffEnd(int line) {
		Tag tag = diffs.get(line).getTag();
		if(tag == Tag.EQUAL) {
			return line;
		}
		int s = diffs.size();
		for(int i = line+1; i < s; ++i) {
			if(diffs.get(i).getTag() != tag) {
				return i-1;
			}
		}
		return s-1;
	}

	/**
	 * Joins the cleaned editor lines with "\n" and no trailing newline, e.g. ["a","b"] becomes
	 * "a\nb". The non-null result is what makes dispose report ok.
	 */
	protected void accept() {
		String[] lines = getEditorLines();
		StringBuilder sb = new StringBuilder();
		int linesLength = lines.length;
		for(int i=0; i<linesLength; ++i){
			String line = lines[i];
			if(i > 0){
				sb.append("\n");
			}
			sb.append(line);
		}

		result = sb.toString();
		dispose();
	}

	/**
	 * Closes without setting result, so the listener is told ok is false.
	 */
	protected void escapePressed() {
		dispose();
	}

	@Override
	public void setVisible(boolean b) {
		// Geometry is stored only when hiding, for the next window's buildUI to restore.
		if(!b) {
			savedSize = getSize();
			savedLocation = getLocation();
			savedState = getExtendedState();
		}
		super.setVisible(b);
	}

	@Override
	public void dispose() {
		if (originalEditor != null) {
			originalEditor.dispose();
		}
		if (revisedEditor != null) {
			revisedEditor.dispose();
		}
		// The listener is notified after the frame and both editors are disposed, with whatever
		// result accept stored.
		super.dispose();
		if (listener != null) {
			listener.diffEditorFinished(result != null, result);
		}
	}

	/**
	 * Copies the user's editor settings from the local configuration into the properties of both
	 * panes. Font size, font style, font name and antialiasing always get a value (13, 0,
	 * Monospaced and off by default); an unparseable number keeps its default. The remaining keys
	 * are set only when present in the configuration.
	 */
	protected void initBasicProperties(EditorProperties editorProperties) {

		final LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		final Map<String, String> props = config.getEditorProperties();

		String fontName = props.get("user font");
		String fontSize = props.get("font_size");
		String fontStyle = props.get("font_style");
		String textAntialias = props.get("text_antialiasing");

		int size = 13;

		if (fontSize != null) {
			try {
				size = Integer.parseInt(fontSize);
			} catch (NumberFormatException e) {
			}
		}

		int style = 0;

		if (fontStyle != null) {
			try {
				style = Integer.parseInt(fontStyle);
			} catch (NumberFormatException e) {
			}
		}

		editorProperties.setProperty("painter.font", null == fontName ? "Monospaced" : fontName);
		editorProperties.setProperty("painter.fontsize",  Integer.toString(size));
		editorProperties.setProperty("painter.fontstyle",  Integer.toString(style));
		editorProperties.setProperty("painter.textAntialiasing", null == textAntialias ? "off" : textAntialias);

		String highlight = props.get("highlight_occurrences");
		String highlightDelay = props.get("highlight_occurrences_delay");
		if (null != highlight) {
			editorProperties.setProperty("editor.occurrenceHighlight", highlight);
		}

		if (null != highlightDelay) {
			editorProperties.setProperty("editor.occurrenceHighlightDelay", highlightDelay);
		}
		String completion = props.get("completion_popup");
		if (null != completion) {
			editorProperties.setProperty("editor.completionPopup",  completion);
		}

		completion = props.get("completion_popup_cssa");
		if (null != completion) {
			editorProperties.setProperty("editor.cssAttributesCompletionPopup",  completion);
		}

		completion = props.get("completion_popup_cssv");
		if (null != completion) {
			editorProperties.setProperty("editor.cssValuesCompletionPopup",  completion);
		}

		completion = props.get("completion_popup_tagc");
		if (null != completion) {
			editorProperties.setProperty("editor.cTagsCompletionPopup",  completion);
		}

		completion = props.get("completion_popup_tag");
		if (null != completion) {
			editorProperties.setProperty("editor.tagsCompletionPopup",  completion);
		}

		String completionDelay = props.get("completion_popup_delay");
		if (null != completionDelay) {
			editorProperties.setProperty("editor.completionPopupDelay",  completionDelay);
		}

		String pairs = props.get("highlight_pairs");
		if (null != pairs) {
			editorProperties.setProperty("editor.highlightPairs", pairs);
		}

		String close = props.get("close_matches");
		if (null != close) {
			editorProperties.setProperty("editor.closeMatches", close);
		}

		String autocompleteMatches = props.get("autocomplete_matches");
		if (autocompleteMatches != null) {
			editorProperties.setProperty("editor.autocompleteMatches", autocompleteMatches);
		}
		String wrapSelectedText = props.get("wrap_selected_text");
		if (wrapSelectedText != null) {
			editorProperties.setProperty("editor.wrapSelectedText", wrapSelectedText);
		}

		String lines = props.get("show_line_numbers");
		if (null != lines) {
			editorProperties.setProperty("painter.gutter.lineNumbers", lines);
		}

		// Format
		editorProperties.setProperty("buffer.indentSize",  Integer.toString(config.getIntProperty("FMT_INDENT_SIZE", 4)));
		editorProperties.setProperty("buffer.initialIndent",  Integer.toString(config.getIntProperty("FMT_JS_INITIAL_INDENT")));
	}

	/**
	 * Returns the revised editor's lines without the alignment padding. A line is dropped only if
	 * it is empty and its CHANGE or DELETE row has the empty marker on the new side; lines beyond
	 * diffs are kept. Example: rows E a/a, D x/marker, E b/b with text "a\n\nb" give ["a","b"].
	 * Text typed into a padding line makes it non-empty, so it is kept.
	 */
	protected String[] getEditorLines() {
		String revised = revisedEditor.getText();
		String[] revisedLines = revised.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n");
		List<String> buffer = new ArrayList<>(revisedLines.length);
		int revisedLinesLength = revisedLines.length;
		for(int i=0; i<revisedLinesLength; ++i) {
			String line = revisedLines[i];
			Tag tag;
			if(i < diffs.size()) {
				tag = diffs.get(i).getTag();
			} else {
				tag = null;
			}
			if(tag != null) {
				DiffRow row = diffs.get(i);
				// empty placeholder lines of changed/deleted rows are not part of the content
				if(line.length() != 0 || ((tag != Tag.CHANGE || !emptyMarker.equals(row.getNewLine())) &&
					(tag != Tag.DELETE || !emptyMarker.equals(row.getNewLine())))) {
					buffer.add(line);
				}
			} else {
				buffer.add(line);
			}
		}
		return buffer.toArray(new String[buffer.size()]);
	}


	/**
	 * An item line ends in a hyphen and 32 hex digits; the greedy group 1 takes everything before
	 * the last such hyphen, e.g. "a-b-" followed by 32 hex digits gives "a-b".
	 */
	private static final Pattern FOLDER_ITEM_LINE = Pattern.compile("^(.*)-([0-9A-Fa-f]{32})$");

	/**
	 * For an item line at offset, returns {folder type, item name}. The type is the known folder
	 * type or, failing that, the nearest non-empty line above that is not itself an item line.
	 * Returns null when there is no content or action, the line is not an item, or no such heading
	 * exists; any exception also yields null.
	 */
	private String[] resolveFolderClickTarget(EditorTextArea editor, int offset) {
		try {
			if(content == null || content.getAction() == null) {
				return null;
			}
			int line = editor.getLineOfOffset(offset);
			String lineText = getLineText(editor, line);
			if(lineText == null) {
				return null;
			}
			Matcher m = FOLDER_ITEM_LINE.matcher(lineText.trim());
			if(!m.matches()) {
				return null;
			}
			String filename = m.group(1);

			String knownFolderType = getKnownFolderType();
			if(knownFolderType != null) {
				return new String[] { knownFolderType, filename };
			}

			for(int i = line - 1; i >= 0; i--) {
				String candidate = getLineText(editor, i);
				if(candidate == null) {
					return null;
				}
				candidate = candidate.trim();
				if(candidate.isEmpty()) {
					continue;
				}
				if(FOLDER_ITEM_LINE.matcher(candidate).matches()) {
					continue;
				}
				return new String[] { candidate, filename };
			}

			return null;
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Returns the revised folder's name unless it is null or "pal" in any case; only then are
	 * folder headings read from the text.
	 */
	private String getKnownFolderType() {
		if(revisedFile instanceof SCMContentFolder) {
			String folder = ((SCMContentFolder)revisedFile).getFolder();
			if(folder != null && !folder.equalsIgnoreCase("pal")) {
				return folder;
			}
		}
		return null;
	}

	/**
	 * Reads one editor line; null for a negative line number or a negative length reported by the
	 * editor.
	 */
	private String getLineText(EditorTextArea editor, int line) {
		if(line < 0) {
			return null;
		}
		int length = editor.getLineLength(line);
		if(length < 0) {
			return null;
		}
		return editor.getText(editor.getLineStartOffset(line), length);
	}

	/**
	 * Rediffs the edited text against the original file, fetched again from originalFile rather
	 * than from lastOriginalLines. Passing getEditorLines strips the padding lines first, so
	 * padding from the last diff is not fed back as content.
	 */
	private void contentChanged() {
		if(listenerEnabled) {
			String original = PalbuilderUtil.fromUTF8Bytes(originalFile.getSCMContent());
			String[] originalLines = original.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n");
			recalcDiffs(originalLines, getEditorLines());
		}
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener exists by the
	 * time buildUI registers it.
	 */
	private BufferChangeListener bufferChangeListener = new BufferChangeAdapter() {
		public void contentInserted(Buffer buffer, int startLine, int offset, int numLines, int length) {
			contentChanged();
		}
		public void contentRemoved(Buffer buffer, int startLine, int offset, int numLines, int length) {
			contentChanged();
		}
	};

	/**
	 * Fills each painted row with the colour of its diff tag, using the pane's background for
	 * EQUAL rows and rows beyond diffs. On the caret's row in a changed, inserted or deleted block
	 * it also draws top and bottom rules in the darker colour.
	 */
	private class PainterExtension extends TextAreaExtension {
		EditorTextArea textArea;

		private PainterExtension(EditorTextArea editor) {
			textArea = editor;
		}

		@Override
		public void paintValidLine(Graphics2D gfx, int screenLine,
			int physicalLine, int start, int end, int y) {
			if(textArea.getDisplayManager().isLineVisible(physicalLine + 1)) {
				FontMetrics fm = textArea.getPainter().getFontMetrics();

				Color bgColor;
				Color dark = null;
				int caret = textArea.getCaretPosition();
				boolean paintCaretLine = caret >= start && caret < end;

				if(physicalLine >= 0 && physicalLine < diffs.size()) {
					Tag tag = diffs.get(physicalLine).getTag();
					switch(tag) {
						case DELETE:
							bgColor = REMOVED;
							dark = REMOVED_DARK;
							break;
						case INSERT:
							bgColor = ADDED;
							dark = ADDED_DARK;
							break;
						case CHANGE:
							bgColor = CHANGED;
							dark = CHANGED_DARK;
							break;
						default:
							bgColor = textArea.getPainter().getBackground();
							break;
					}
				} else {
					bgColor = textArea.getPainter().getBackground();
				}

				gfx.setColor(bgColor);
				int width = textArea.getPainter().getWidth();
				int height = fm.getHeight();
				gfx.fillRect(0, y, width, height);

				if(paintCaretLine && dark != null) {
					gfx.setColor(dark);
			    	gfx.drawLine(0, y, width, y);
			    	gfx.drawLine(0, y+height-1, width, y+height-1);
				}
			}
		}
	}

	/**
	 * Minimal editor model for the diff panes: parsing, indentation, completion helpers, bookmarks
	 * and drag-and-drop are all turned off or return nothing. It supplies the shared settings,
	 * syntax colouring from type, folder-item hyperlinks and gutter numbers taken from diffs.
	 */
	private class DiffEditorModel implements EditorModel {
		private boolean leftPane;
		private SCMContent file;

		private DiffEditorModel(SCMContent file, boolean leftPane) {
			this.file = file;
			this.leftPane = leftPane;
		}

		@Override
		public ICodeParser parseSync() {
			return null;
		}

		@Override
		public void initEditorProperties(EditorProperties editorProperties) {
			initBasicProperties(editorProperties);
			if(leftPane) {
				// Puts the left pane's gutter on its right edge, next to the centre split.
				editorProperties.setProperty("painter.gutter.location", "right");
			}
		}

		@Override
		public ITextIndentationEngine getIndetationEngine() {
			return null;
		}

		@Override
		public String beautifyCode() {
			return null;
		}

		@Override
		public SyntaxType getSyntaxType() {
			return type;
		}

		@Override
		public IPairHighlightMatcher getPairHighlightMatcher() {
			return null;
		}

		@Override
		public IOccurrenceHighlightMatcher getOccurrenceHighlightMatcher() {
			return null;
		}

		@Override
		public IAPISelectionManager getAPISelectionManager() {
			return null;
		}

		@Override
		public void processAbbreviation(String abbreviation) {
		}

		@Override
		public void switchMode() {
		}

		@Override
		public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
			return false;
		}

		@Override
		public boolean importData(JComponent comp, Transferable t) {
			return false;
		}

		@Override
		public boolean acceptsHyperLink(Token token, int offset, String tokenText) {
			// Only folder item lines with a resolvable folder type are offered as links.
			return resolveFolderClickTarget(leftPane ? originalEditor : revisedEditor, offset) != null;
		}

		@Override
		public boolean processNavigation(int position) {
			// Resolves the clicked item to a file through the content action and runs a new diff
			// action for it; false at any step that yields null.
			String[] target = resolveFolderClickTarget(leftPane ? originalEditor : revisedEditor, position);
			if(target == null) {
				return false;
			}
			PalFile palFile = content.getAction().resolveFile(target[0], target[1]);
			if(palFile == null) {
				return false;
			}
			AbstractDiffAction fileAction = content.getAction().createFileAction(palFile);
			if(fileAction == null) {
				return false;
			}
			fileAction.actionPerformed(null);
			return true;
		}

		@Override
		public void showSnippets() {
		}

		@Override
		public TokenMarker getTokenMarker(EditorTextArea area) {
			TokenMarker result;
			// Chooses a token marker for the revised file's syntax; any other type gets the
			// plain-text marker with Jexl support.
			switch(type) {
				case JAVASCRIPT:
					result = new JavascriptTokenMarker(area);
					break;
				case XML:
					result = new XMLTokenMarker(area);
					break;
				case CSS:
					result = new CSSTokenMarker(area);
					break;
				case PYTHON:
					result = new PythonTokenMarker(area);
					break;
				default:
					result = new PlainTextWithJexlTokenMarker(area);
					break;
			}
			return result;
		}

		@Override
		public boolean showQuickDoc(int position, Point point) {
			return false;
		}

		@Override
		public boolean showExternalDoc(int position) {
			return false;
		}

		@Override
		public Image getGutterImage(int line) {
			return null;
		}

		@Override
		public boolean toggleBookMark(int line, boolean shift) {
			return false;
		}

		@Override
		public void nextBookmark(int line, boolean nextPrev) {
		}

		@Override
		public void parseAsync(boolean initParse) {
		}

		@Override
		public String overrideGutterLineNumber(int lineNumber) {
			// Shows each side's real line number instead of the display row number, so after a
			// three-row insertion on the right, left row 5 may read "2". Rows where this side has
			// only a placeholder never got a number string in recalcDiffs.
			if(lineNumber >= 0 && lineNumber < diffs.size()) {
				return leftPane ? diffs.get(lineNumber).getOldLineNumberString(): diffs.get(lineNumber).getNewLineNumberString();
			}
			return null;
		}
	}
}
