/*
 * Hosts one PAL file in a syntax-aware text area and connects everything around it: toolbars,
 * snippets, drag-and-drop insertion, bookmarks, navigation and local validation. The constructor
 * picks indentation, pair matching, outline and snippet support from getSyntaxType. It then calls
 * initEditor, which builds the EditorTextArea; fontChanged can rebuild that area later. Edited
 * text reaches the model through flush. parseSync validates the text: workflows after merging
 * included libraries, and HTML, wizards and styles with their own validators. It reports faults to
 * the messages view. parseAsync runs parseSync on one static single-thread queue shared by every
 * instance, so parses never overlap, and navigation and quick-doc lookups later read the
 * codeParser and workflowRanges that the parse wrote.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.ValidationResult;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.Bookmark;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Field;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Page;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Script;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.palbuilder.editor.EditorModel;
import com.soldalix.palbuilder.editor.EditorProperties;
import com.soldalix.palbuilder.editor.ICodeParser;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.editor.Registers;
import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.editor.api.IAPISelectionManager;
import com.soldalix.palbuilder.editor.indentation.ITextIndentationEngine;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.syntax.TokenMarker;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.editor.textarea.hightlight.IOccurrenceHighlightMatcher;
import com.soldalix.palbuilder.editor.textarea.hightlight.IPairHighlightMatcher;
import com.soldalix.palbuilder.editor.validate.HtmlValidator;
import com.soldalix.palbuilder.editor.validate.StyleValidator;
import com.soldalix.palbuilder.editor.validate.WizardValidator;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;
import com.soldalix.palbuilder.webstart.model.ComponentTemplate;
import com.soldalix.palbuilder.webstart.model.DebugMessageWrapper;
import com.soldalix.palbuilder.webstart.model.EditorFile;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ReadmeWrapper;
import com.soldalix.palbuilder.webstart.model.SyntaxType;
import com.soldalix.palbuilder.webstart.model.UserSnippet;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.model.dependency.Dependency;
import com.soldalix.palbuilder.webstart.model.dependency.DependencyResolver;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.services.http.WebServer;
import com.soldalix.palbuilder.webstart.services.scanner.Scanners;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.actions.BranchDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.ClipboardDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.DebugMessageAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeployedDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.FilePropertiesAction;
import com.soldalix.palbuilder.webstart.ui.actions.ParentDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.SCMDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.ShadowDiffAction;
import com.soldalix.palbuilder.webstart.ui.actions.TeamLockUnlockAction;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.SaveToFileDialog;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSAPISelectionManager;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSHighlightMatcher;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSIndentation;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSInputXP;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSOutline;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSSnippets;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptAPISelectionManager;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptHighlightMatcher;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptIndentation;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptInputXP;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptOccurrenceMatcher;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptOutline;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptOutlineItem;
import com.soldalix.palbuilder.webstart.ui.editors.js.JavascriptTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.js.QuickDocPopup;
import com.soldalix.palbuilder.webstart.ui.editors.js.Range;
import com.soldalix.palbuilder.webstart.ui.editors.js.ScriptBeautifier;
import com.soldalix.palbuilder.webstart.ui.editors.js.WorkflowAPISelectionManager;
import com.soldalix.palbuilder.webstart.ui.editors.js.WorkflowSnippets;
import com.soldalix.palbuilder.webstart.ui.editors.js.WorkflowUtil;
import com.soldalix.palbuilder.webstart.ui.editors.plain.PlainTextTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.plain.PlainTextWithJexlTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.python.PythonTokenMarker;
import com.soldalix.palbuilder.webstart.ui.editors.xml.HtmlSnippets;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLAPISelectionManager;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLHightlightMatcher;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLIndentation;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLInputXP;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLOutline;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLTokenMarker;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * An AbstractDocumentEditor that also serves as the EditorModel the text area calls back into for
 * properties, token markers, abbreviations, gutter images and navigation.
 */
public class TextEditor extends AbstractDocumentEditor implements EditorModel {
	/**
	 * Matches from "function run(controller)" lazily up to the first "}" whose preceding character
	 * is not a space; parseSync keeps the last such match when trimming a dependant's run
	 * function.
	 */
	private static final Pattern regexRunMethodPattern = Pattern.compile("function run *\\( *controller *\\)[\\S\\s]*?[^ ]}");
	/**
	 * Captures a declared function's name and argument list, e.g. "function foo(a, b)" yields
	 * "foo(a, b)"; getFunctionList collects these.
	 */
	private static final Pattern regexFunctionsPattern = Pattern.compile("function +(\\w+ *\\([\\S\\s]*?\\))");
	/**
	 * This and the next two patterns are used with replaceAll to strip include directives, block
	 * comments and line comments (each line comment up to its newline) from workflow text before
	 * validation.
	 */
	private static final String regexLibraryIncludes = "\\ *\\/\\/ *@include[\\S\\s]*?\\n";
	private static final String regexBlockComments = " *\\/\\*[\\S\\s]*?\\*\\/";
	private static final String regexInlineComments = " *\\/\\/[\\S\\s]*?\\n";


	/**
	 * One worker thread shared by every TextEditor, so at most one parse runs at a time across all
	 * open files; getExecutorService hands it out.
	 */
	private static final ExecutorService parserQueue = Executors.newSingleThreadExecutor();

    /**
     * Recreated each time initEditor runs, at construction and again from fontChanged.
     */
    private EditorTextArea editor;

    private final EditorFile editorFile;

    /**
     * Last parser or validator built by parseSync; for a Workflow file it is always null or a
     * WorkflowScriptParser, because the other validators are built only in branches that exclude
     * workflows, which is why processNavigation and findWorkflowMethod can cast it.
     */
    private ICodeParser codeParser;
    private final JPanel mainPanel;
	private JToolBar toolBar;

    /**
     * Composer task that reformats a DOCUMENT; only created for DOCUMENT files, and TidyAction
     * starts it on a fresh thread.
     */
    private PalbuilderTask tidy;

    /**
     * Set for JavaScript, CSS and XML syntax and null for plain text, so every use checks for
     * null.
     */
    private Outline outline;

	private ITextIndentationEngine indentationEngine;
    private final JLabel cursorCoords, fullFileName;
    private IPairHighlightMatcher pairMatcher;
    private IOccurrenceHighlightMatcher occurrenceMatcher;
    /**
     * Stays null for debug-message files and for plain syntax, since no snippet source is chosen
     * for them.
     */
    private List<Snippet> snippets; // code snippets
    /**
     * Null when the syntax or editor file type gets no user snippets; otherwise a list, possibly
     * empty, read from local configuration.
     */
    private List<Snippet> userSnippets; // user snippets
    /**
     * Built once by showAbbreviations and reused on later calls.
     */
    private JDialog abbreviationDialog;
    private FindAction findAction;
    private FindNextAction findNextAction;
    private ReplaceAction replaceAction;

	private AbstractDocumentEditor.FilterAction filterAction;
	private TidyAction tidyAction;
	private SaveTemplateAction saveTemplateAction;
	private GotoLineAction gotoLineAction;
	private IndentAction indentAction;
	private UndoAction undoAction;
	private RedoAction redoAction;
	private CutAction cutAction;
	private CopyAction copyAction;
	private PasteAction pasteAction;
    private SnippetsAction userSnippetsAction;
	private SaveDebugAction saveDebugAction;
	private ClearDebugAction clearDebugAction;
	private RefreshDebugAction refreshDebugAction;
	private TeamLockUnlockAction teamLockUnlockAction;

	/**
	 * Maps each file name merged into the validated text to its line Range there; null when
	 * parseSync did no merging, which lets processNavigation skip cross-file mapping.
	 */
	private Map<String, Range> workflowRanges;

    private final boolean needsBrowser;

    private final Image todoImage;
    private final Image bookmarkImage;

    /**
     * Sorted line lists built by updateBookmarkIndexes for binary search in getGutterImage;
     * mnemonicChars runs parallel to mnemonicIndex. They stay null until updateBookmarkIndexes
     * first runs.
     */
    private int[] todoIndex, bookmarksIndex, mnemonicIndex;
    private char[] mnemonicChars;

    /**
     * True for JavaScript, CSS and XML syntax; makes the constructor add the snippets toolbar with
     * the user-snippets button even when no built-in snippets exist.
     */
    private boolean needsSnippets;
    /**
     * localValidation gates workflow validation and localErrors switches parser validation and
     * message reporting; both are read from configuration in initEditor, and setParent can turn
     * localValidation off.
     */
    private boolean localValidation;
    private boolean localErrors;
    private boolean debugger;
    private boolean readme;

    /**
     * The latest background parse; parseAsync queues nothing new while it is still running.
     */
    private Future<ICodeParser> parsingFuture;
    /**
     * Start time in milliseconds of the latest parseSync, which parseAsync uses for throttling.
     */
    private long lastSync;

    /**
     * Built from configuration in initEditor only for JavaScript syntax; beautifyCode depends on
     * that.
     */
    private ScriptBeautifier.Options jsFormatOptions;

    /**
     * Lays out a status row at the bottom with the file name and caret position, the editor in the
     * centre and toolbars on top; debug-message files get only their three debug actions on the
     * toolbar.
     */
    public TextEditor(PalFile file) {
		super(file);
        // Both flags are fixed by the wrapper class of the file and do not change afterwards.
        debugger = file instanceof DebugMessageWrapper;
        readme = file instanceof ReadmeWrapper;

        todoImage = IconCache.getInstance().get("bookmark").getImage();
        bookmarkImage = IconCache.getInstance().get("tick").getImage();

		setLayout(new BorderLayout());

		// Starts at 1:1; the caret listener added in initEditor keeps it current.
		cursorCoords = new JLabel("1:1", SwingConstants.RIGHT);
        JPanel cursorPanel = new JPanel(new BorderLayout(3, 3));
        cursorPanel.add(cursorCoords, BorderLayout.EAST);
        fullFileName = new JLabel(file.getFilename(), SwingConstants.LEFT);
        cursorPanel.add(fullFileName, BorderLayout.CENTER);
        add(cursorPanel, BorderLayout.SOUTH);

        editorFile = FileType.getEditorFile(file);
        // Preview is offered for HTML files that are not attachments and for wizards. SCRIPT
        // files, readme files and debug messages never get a browser.
        needsBrowser = ((editorFile.getFileType().equals("html") && !(file instanceof Attachment)) ||
                editorFile.getFileType().equals("wizard"))
                && editorFile.getType() != EditorFile.SCRIPT
                && !(file instanceof ReadmeWrapper)
                && !(file instanceof DebugMessageWrapper);

		// PLAIN syntax leaves all these helpers null, so it gets no outline, indent button or
		// snippets toolbar; only JavaScript gets an occurrence matcher.
		switch (getSyntaxType()) {
            case JAVASCRIPT:
			    indentationEngine = new JavascriptIndentation();
			    pairMatcher = new JavascriptHighlightMatcher();
			    occurrenceMatcher = new JavascriptOccurrenceMatcher();
			    outline = new JavascriptOutline(this);
                needsSnippets = true;
				break;
            case CSS:
                indentationEngine = new CSSIndentation();
                pairMatcher = new CSSHighlightMatcher();
                outline = new CSSOutline(this);
                needsSnippets = true;
                break;
            case XML:
                indentationEngine = new XMLIndentation();
                pairMatcher = new XMLHightlightMatcher();
                outline = new XMLOutline(this);
                needsSnippets = true;
                break;
            default:
		}

		// mainPanel must exist before initEditor runs, because initEditor adds the text area to
		// it.
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder());
		mainPanel.setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);

        initEditor();

        JPanel toolbarPanel = new JPanel(new BorderLayout());
		toolBar = new JToolBar();
		toolBar.setRollover(true);

		// Everything in this branch is skipped for debug-message files, which get refresh, clear
		// and save in the else branch.
		if (!(file instanceof DebugMessageWrapper)) {


            // The lock/unlock action exists only in team mode; setEditEnabled and
            // disableLockUnlockAction therefore check it for null.
            if (PalbuilderModel.getInstance().isTeam()) {
                teamLockUnlockAction = new TeamLockUnlockAction(file);
            }

            cutAction = new CutAction();
            copyAction = new CopyAction();
            pasteAction = new PasteAction();
            undoAction = new UndoAction();
            redoAction = new RedoAction();
            if (teamLockUnlockAction != null) {
                toolBar.add(teamLockUnlockAction);
            }
            toolBar.add(cutAction);
            toolBar.add(copyAction);
            toolBar.add(pasteAction);
            toolBar.add(undoAction);
            toolBar.add(redoAction);


            toolBar.addSeparator();
            findAction = new FindAction();
            toolBar.add(findAction);
            findNextAction = new FindNextAction();
            toolBar.add(findNextAction);
            replaceAction = new ReplaceAction();
            toolBar.add(replaceAction);

            toolBar.addSeparator();
            gotoLineAction = new GotoLineAction();
            toolBar.add(gotoLineAction);

            toolBar.addSeparator();
            // The indent button needs an indentation engine, so plain-syntax files have none.
            if (indentationEngine != null) {
                indentAction = new IndentAction();
                toolBar.add(indentAction);
                toolBar.addSeparator();
            }

            // Filter and tidy are offered only for DOCUMENT files, which is also the only case
            // where tidy is created.
            if (FileType.getFileType(file) == FileType.DOCUMENT) {
				filterAction = new AbstractDocumentEditor.FilterAction();
				toolBar.add(filterAction);
				toolBar.addSeparator();

				tidyAction = new TidyAction();
				toolBar.add(tidyAction);
				toolBar.addSeparator();

                // When the composer finishes, the composed file content replaces the whole editor
                // text.
                tidy = new PalbuilderTask("TidyDocument", file, null, "Formatting document...", "Formatting complete") {
					public void processResult(ComposerResult result) {
						editor.setText(PalbuilderUtil.fromUTF8Bytes(result.getPalFile().getContent()), true);
					}
				};
			}

            // Readme files get no properties, save-template or delete buttons.
            if (!(file instanceof ReadmeWrapper) && !(file instanceof DebugMessageWrapper)) {
                toolBar.add(FilePropertiesAction.getInstance());
                toolBar.addSeparator();

                saveTemplateAction = new SaveTemplateAction();
                toolBar.add(saveTemplateAction);
                toolBar.addSeparator();

                toolBar.add(DeleteFileAction.getInstance());
            }

            toolBar.addSeparator();
            // Backward and forward come from the shared Navigation instance, the same history
            // processNavigation registers its jumps in.
            toolBar.add(Navigation.getInstance().getBackwardAction());
            toolBar.add(Navigation.getInstance().getForwardAction());
            toolbarPanel.add(toolBar, BorderLayout.NORTH);

            // Only HtmlSnippets supplies separator positions, given as indexes into the snippet
            // list.
            List<Integer> snippetSeparators = null;
            if (getSyntaxType() == SyntaxType.JAVASCRIPT) {
                WorkflowSnippets workflowSnippets = new WorkflowSnippets(this);
                snippets = workflowSnippets.getSnippets();
            } else if (getSyntaxType() == SyntaxType.XML) {
                HtmlSnippets htmlSnippets = new HtmlSnippets(this);
                snippets = htmlSnippets.getSnippets();
                snippetSeparators = htmlSnippets.getSeparators();
            } else if (getSyntaxType() == SyntaxType.CSS) {
                CSSSnippets cssSnippets = new CSSSnippets(this);
                snippets = cssSnippets.getSnippets();
            }

            // The snippets bar appears when built-in snippets exist or the syntax supports user
            // snippets.
            if ((snippets != null && snippets.size() > 0) || needsSnippets) {
				JToolBar snippetsBar = new JToolBar("Code Snippets");
				snippetsBar.setRollover(true);
                if (needsSnippets) {
                    userSnippetsAction = new SnippetsAction();
                    snippetsBar.add(userSnippetsAction);
                    snippetsBar.addSeparator();
                }

                if (snippets != null) {
                    for (int i = 0; i < snippets.size(); i++) {
                        Snippet snippet = snippets.get(i);
                        // A separator goes before each snippet whose index is listed, e.g. a list
                        // holding 3 puts one between the third and fourth buttons.
                        if (snippetSeparators != null && snippetSeparators.contains(i)) {
                            snippetsBar.addSeparator();
                        }
                        snippetsBar.add(snippet);
                    }
                    snippetsBar.addSeparator();
                    snippetsBar.add(new AbbreviationHelp());

                    // Diff buttons need a session: clipboard diff always, SCM and parent diffs
                    // only when the session enables them, and a repository session gets only the
                    // shadow diff while others also get deployed and branch diffs.
                    if (PalbuilderModel.getInstance().getSession() != null) {
						snippetsBar.addSeparator();
						snippetsBar.add(new ClipboardDiffAction(file));
                        if (PalbuilderModel.getInstance().getSession().isSourceEnabled()) {
                            snippetsBar.add(new SCMDiffAction(file));
                        }
                        if (PalbuilderModel.getInstance().getSession().isShadow()) {
                            snippetsBar.add(new ParentDiffAction(file));
                        }
                        if (PalbuilderModel.getInstance().getSession().isRepository()) {
                            snippetsBar.add(new ShadowDiffAction(file));
                        } else {
                            snippetsBar.add(new DeployedDiffAction(file));
                            snippetsBar.add(new BranchDiffAction(file));
                            snippetsBar.add(new ShadowDiffAction(file));
                        }
                    }
                }
				toolbarPanel.add(snippetsBar, BorderLayout.SOUTH);
			}
		} else {
            clearDebugAction = new ClearDebugAction();
            refreshDebugAction = new RefreshDebugAction();
            saveDebugAction = new SaveDebugAction();
            toolBar.add(refreshDebugAction);
            toolBar.add(clearDebugAction);
            toolBar.add(saveDebugAction);
			toolbarPanel.add(toolBar, BorderLayout.NORTH);
		}

		add(toolbarPanel, BorderLayout.NORTH);
	}

    public boolean isDebugger() {
        return debugger;
    }

    public boolean isReadme() {
        return readme;
    }

    /**
     * Creates a fresh EditorTextArea, disposing and removing any previous one so it can run again
     * from fontChanged. It attaches listeners and per-syntax input handlers, picks the API
     * selection manager and user snippets, and rereads formatting and validation settings from
     * local configuration.
     */
    private void initEditor() {
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        if (editor != null) {
            editor.dispose();
            mainPanel.remove(editor);
        }
		editor = new EditorTextArea(this);
		// Hovering over the text area pulls keyboard focus into it.
		editor.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				Component component = e.getComponent();
                if (!component.hasFocus()) {
                    component.requestFocusInWindow();
                }
            }
        });
        // Rows and columns arrive 0-based and are shown 1-based, e.g. row 0, column 4 becomes
        // "1:5"; the outline is told of every caret move too.
        editor.addCaretListener((row, column) -> {
            String coords = (row + 1) + ":" + (column + 1);
            cursorCoords.setText(coords);
            if (outline != null) {
                outline.caretPositionChanged(row, column);
            }
        });
		IAPISelectionManager apiManager = null;

		switch (getSyntaxType()) {
            case JAVASCRIPT:
			    editor.addInputListener(new JavascriptInputXP(editor));

                // Formatting options are reread from local configuration on each rebuild; indent
                // size defaults to 4, and array indentation and newline preservation default to
                // true.
                jsFormatOptions = new ScriptBeautifier.Options();

                jsFormatOptions.setBracesOnNewLine(config.getBooleanProperty("FMT_JS_BRACE_NEW_LINE"));
                jsFormatOptions.setIndentChar(' ');
                jsFormatOptions.setIndentLevel(config.getIntProperty("FMT_JS_INITIAL_INDENT"));
                jsFormatOptions.setIndentSize(config.getIntProperty("FMT_INDENT_SIZE", 4));
                jsFormatOptions.setKeepArrayIndentation(config.getBooleanProperty("FMT_JS_KEEP_ARRAY", true));
                jsFormatOptions.setMaxPreserveNewlines(config.getIntProperty("FMT_JS_MAX_PRESRV_NEW_LINE"));
                jsFormatOptions.setPreserveNewlines(config.getBooleanProperty("FMT_JS_PRESRV_NEW_LINE", true));
                jsFormatOptions.setSpaceAfterAnonFunction(config.getBooleanProperty("FMT_JS_SPACE_ANON"));

                // A WORKFLOW file also gets a quick-doc popup stored under "quick-doc-popup",
                // which showQuickDoc reads back. A SCRIPT gets the script API manager, and other
                // JavaScript files get none.
                if (editorFile.getType() == EditorFile.WORKFLOW) {
					apiManager = new WorkflowAPISelectionManager(editor);

					QuickDocPopup quickDocPopup = new QuickDocPopup(editor);
					editor.addScrollListener(quickDocPopup);
					editor.setUserObject("quick-doc-popup", quickDocPopup);
					userSnippets = loadUserSnippets(UserSnippet.Type.WORKFLOW);
                } else if (editorFile.getType() == EditorFile.SCRIPT) {
					apiManager = new JavascriptAPISelectionManager(editor);
					((JavascriptAPISelectionManager) apiManager).useExtras(file.getPalType());
                    userSnippets = loadUserSnippets(UserSnippet.Type.SCRIPT);
                } else {
                	apiManager = null;
				}
				break;
            case CSS:
                editor.addInputListener(new CSSInputXP(editor));
				apiManager = new CSSAPISelectionManager(editor);
                userSnippets = loadUserSnippets(UserSnippet.Type.STYLE);
                break;
            case XML:
                editor.addInputListener(new XMLInputXP());
				apiManager = new XMLAPISelectionManager(editor, file.getPalType());
                userSnippets = loadUserSnippets(UserSnippet.Type.HTML);
                break;
            default:
				apiManager = null;
		}
		// Stored as a user object so getAPISelectionManager reads it back from whichever text area
		// is current.
		if (apiManager != null) {
			editor.setUserObject("api-selection-manager", apiManager);
		}
        // Debug message files are shown with the text area disabled.
        if (file instanceof DebugMessageWrapper) {
            editor.setEnabled(false);
        }
		editor.startCaretBlinkTimer();
		mainPanel.add(editor, BorderLayout.CENTER);

        // Recomputed on each rebuild, so this also resets a localValidation that setParent had
        // turned off.
        localValidation = !config.getBooleanProperty("suppressLocalValidation");
        localErrors = !config.getBooleanProperty("suppressLocalErrors");
    }

    /**
     * Builds Snippet actions for the configured user snippets of one type, in configuration order;
     * each is always applicable, ignores the selection and uses its description as tooltip.
     * Returns an empty list, never null, when nothing is configured.
     */
    private List<Snippet> loadUserSnippets(UserSnippet.Type type) {
        List<Snippet> list = new ArrayList<>();
        // Unchecked cast: the configuration hands the snippets back as a plain object stored under
        // "userSnippets".
        List<UserSnippet> userSnippetList = (List<UserSnippet>) PalbuilderModel.getInstance().getLocalConfiguration().getObject("userSnippets");
        if (userSnippetList != null && userSnippetList.size() > 0) {
            for (UserSnippet us : userSnippetList) {
                if (us.getType() == type) {
                    Snippet s = new Snippet(this, us.getCode(), us.getAbbreviation()) {
                        @Override
                        protected boolean isApplicable() {
                            return true;
                        }

                        @Override
                        protected boolean useSelection() {
                            return false;
                        }
                    };
                    s.putValue(Action.SHORT_DESCRIPTION, us.getDescription());
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * Saves with parsing, so an edited HTML Document has its fields and signatures refreshed
     * before storing.
     */
    public void flush() {
		flush(true);
	}

    /**
     * Shows the text through setDebugText, and does nothing while no text area exists.
     */
    @Override
    public void updateContent(String text) {
        if (editor != null)
            editor.setDebugText(text);
    }

    // A push update when there is no browser available for preview
    public void pushUpdate(ComposerResult result) {
        // Nothing happens when the result carries no file or its digest equals the current file's,
        // so an unchanged push leaves the editor text alone.
        if (editor != null && result.getPalFile() != null) {
            boolean equal = Arrays.equals(file.getDigest(), result.getPalFile().getDigest());
            if (!equal) {
                byte[] b = result.getPalFile().getContent();
                // The model file takes the new bytes first, so it matches what the editor then
                // shows.
                file.setContent(b);
                editor.setText(PalbuilderUtil.fromUTF8Bytes(b), false);
                editor.repaint();
            }
        }
    }

    /**
     * Writes the editor text into the model file only when the file is editable and the text area
     * is dirty, then marks the area saved. With parse set, an HTML Document is parsed first so its
     * field and signature lists match the text being stored.
     */
    private void flush(boolean parse) {
        boolean edit = PalbuilderModel.getInstance().isEdit(file);
        boolean dirty = editor.isDirty();
        if (edit && dirty) {
            String text = editor.getText();
            if (parse
                    && editorFile.getFileType().equals("html")
                    && (file instanceof Document)) {
                parseSync();
            }
            PalbuilderModel.getInstance().getPalManager().updateFile(file, PalbuilderUtil.toUTF8Bytes(text));
            editor.saved();
        }
    }

    /**
     * Validates the current text on whatever thread calls it and returns the parser used, or null
     * if anything throws. Workflows are validated only with local validation on and a controller
     * present; libraries are embedded into a dependant's run function, and workflows with includes
     * are merged, recording line ranges in workflowRanges. HTML, wizard and style files get a
     * fresh validator each time, and the outline and scanners are refreshed afterwards.
     */
    @Override
	public ICodeParser parseSync() {
        // Stamped at the start, so parseAsync measures from when a parse began, even if that parse
        // fails.
        lastSync = System.currentTimeMillis();
        String fileName = "";
        try {
            fileName = file.getFilename();
            String fileType = editorFile.getFileType();
            String text = editor.getText();

            if (file instanceof Workflow) {
                Workflow workflow = (Workflow) file;
                if(localValidation) {

                    if (editorFile.getController(workflow) != null) {
                        List<ValidationResult> results = null;
                        // Cleared up front; only the merging paths below fill it again.
                        workflowRanges = null;
                        String textToValidate;

                        // A library has no run function of its own, so it is checked inside the
                        // text of a workflow that includes it, or inside a stub run function when
                        // none does.
                        if (workflow.isLibrary()) {
                            String dependantText = "";
                            List<Dependency<Workflow>> dependants = DependencyResolver.getDependencies(file, Workflow.class);
                            if (!dependants.isEmpty()) {
                                // With several dependants, the last one that is the layout's
                                // default workflow wins; if none is, the first is used.
                                Dependency<Workflow> dependant = dependants.get(0);
                                if (dependants.size() > 1) {
                                    for (Dependency<Workflow> d : dependants) {
                                        Layout layout = PalbuilderModel.getInstance().getPal().getLayout();
                                        boolean isDefaultWorkflow = WorkflowType.isDefault(layout, d.getPalObject());
                                        if (isDefaultWorkflow) {
                                            dependant = d;
                                            dependantText = new String(d.getPalObject().getContent());
                                        }
                                    }
                                    if (dependantText.isEmpty()) {
                                        dependantText = new String(dependant.getPalObject().getContent());
                                    }
                                } else {
                                    dependant = dependants.get(0);
                                    dependantText = new String(dependants.get(0).getPalObject().getContent());
                                }
                                WorkflowType dependantWorkflowType = WorkflowType.getWorkflowType(dependant.getPalObject().getWorkflowType());

                                // The library takes its workflow context from the dependant's
                                // workflow type name whenever they differ.
                                if (workflow.getWorkflowContext() == null || workflow.getWorkflowContext().isEmpty() ||
                                        !workflow.getWorkflowContext().equals(dependantWorkflowType.getName())) {
                                    workflow.setWorkflowContext(dependantWorkflowType.getName());
                                }

                                // Cuts the dependant's run(controller) function out: split at
                                // newline-preceded "function " markers, keep the piece starting
                                // "run(controller)" and end it after its last "\n}". With no such
                                // piece runFunction stays empty.
                                String runFunction = "";
                                String[] splitString = dependantText.split("\n+function ");
                                for (String f : splitString) {
                                    if (f.trim().startsWith("run(controller)")) {
                                        runFunction = "function " + f.trim();
                                        runFunction = runFunction.substring(0, runFunction.lastIndexOf("\n}") + 2);
                                        break;
                                    }
                                }

                                // Narrows runFunction to the last regex match of a run function;
                                // with no match it is left as cut above.
                                Matcher m = regexRunMethodPattern.matcher(runFunction);

                                while (m.find()) {
                                    runFunction = m.group(0);
                                }

                                // subString runs from the dependant's start through the end of its
                                // run function; the rest becomes trailing functions below. If
                                // runFunction is empty, indexOf returns 0, so subString is empty
                                // and the whole dependant text counts as trailing functions.
                                int runFunctionIndex = dependantText.indexOf(runFunction) + runFunction.length();
                                String subString = dependantText.substring(0, runFunctionIndex);
                                List<String> libraries;
                                // Included library functions and their line ranges are collected
                                // only when the dependant's library references check out; the list
                                // passed to that check is not kept.
                                if (WorkflowUtil.validateLibraryReferences(dependant.getPalObject().getFilename(), new String(dependant.getPalObject().getContent()), new ArrayList<>())) {
                                    workflowRanges = new HashMap<>();
                                    results = new ArrayList<>();
                                    libraries = WorkflowUtil.getIncludedLibraryFunctions(file.getFilename(), subString, workflowRanges);
                                } else {
                                    libraries = new ArrayList<>();
                                }

                                // Include directives and comments are stripped from the
                                // run-function part before it is stitched into the validation
                                // text.
                                String mainWorkFlowRunFunction = subString;
                                mainWorkFlowRunFunction = mainWorkFlowRunFunction.replaceAll(regexLibraryIncludes, "");
                                mainWorkFlowRunFunction = mainWorkFlowRunFunction.replaceAll(regexInlineComments, "");
                                mainWorkFlowRunFunction = mainWorkFlowRunFunction.replaceAll(regexBlockComments, "");

                                String mainWorkFlowFunctions = dependantText.substring(runFunctionIndex);
                                libraries.add(mainWorkFlowFunctions);
                                textToValidate = getValidationString(mainWorkFlowRunFunction, libraries);

                            } else {
                                // Without dependants the library text alone is wrapped in a stub
                                // run function chosen by context, with the context defaulting to
                                // "transaction".
                                List<String> library = new ArrayList<>();
                                library.add(text);

                                if (workflow.getWorkflowContext() == null || workflow.getWorkflowContext().isEmpty()) {
                                    workflow.setWorkflowContext("transaction");
                                }
                                String runFunction;

                                // The transaction, console and web contexts get a stub that
                                // returns a page; any other context gets a stub that returns
                                // nothing.
                                switch (workflow.getWorkflowContext()) {
                                    case "transaction":
                                    case "console":
                                    case "web": {
                                        runFunction = "var c;function run(controller){c = controller;return c.getPage(\"\");}";
                                        break;
                                    }
                                    default: {
                                        runFunction = "var c;function run(controller){c = controller;}";
                                        break;
                                    }

                                }
                                textToValidate = getValidationString(runFunction, library);
                            }
                        } else if (WorkflowUtil.hasReferences(text)) {
                            // A normal workflow with include references is merged with its
                            // libraries when the references validate; otherwise only its own text
                            // is checked.
                            workflowRanges = new HashMap<>();
                            results = new ArrayList<>();
                            if (WorkflowUtil.validateLibraryReferences(fileName, text, results)) {
                                textToValidate = WorkflowUtil.mergeLibraries(file.getFilename(), text, workflowRanges);
                            } else {
                                textToValidate = text;
                            }
                        } else {
                            textToValidate = text;
                        }

                        // The parser object is reused across parses and reset to the file name, so
                        // symbols such as findGlobalFunction's reflect the latest parse.
                        WorkflowScriptParser parser;
                        if (codeParser == null) {
                            parser = new WorkflowScriptParser(fileName);
                            codeParser = parser;
                        } else {
                            parser = (WorkflowScriptParser) codeParser;
                            parser.reset(fileName);
                        }

                        parser.setValidationEnabled(localErrors);

                        // With merged text only the main file's range is validated, and error
                        // lines are mapped back through the ranges, with different mappings for
                        // libraries and normal workflows. A null result from validate clears
                        // results so nothing is reported.
                        if (workflowRanges != null) {
                            Range mainRange = workflowRanges.get(fileName);
                            if (mainRange != null) {
                                if (parser.validate(textToValidate, editorFile.getController(workflow), mainRange.getStart(), mainRange.getEnd()) != null) {
                                    if (workflow.isLibrary()) {
                                        if (results != null) {
                                            results.addAll(WorkflowUtil.fixLibraryLineNumbers(parser.getErrors(), workflowRanges));
                                        }
                                    } else {
                                        if (results != null) {
                                            results.addAll(WorkflowUtil.fixLineNumbers(parser.getErrors(), workflowRanges));
                                        }
                                    }

                                } else {
                                    results = null;
                                }
                            }
                        } else {
                            // Exceptions from an unmerged validation are only logged, leaving
                            // results null so nothing is reported.
                            try {
                                results = parser.validate(textToValidate, editorFile.getController(workflow));
                            } catch(Exception ex) {
                                Log.error("File: " + fileName);
                                Log.error(ex);
                            }
                        }
                        if(results != null && localErrors) {
                            MessagesView.getInstance().processResult(results);
                        }
                    }
                }
            } else if (fileType.equals("html")) {
                // Built fresh on every parse from the text and the tag set registered for the
                // file's PAL type.
                codeParser = new HtmlValidator(text,
                        PalbuilderModel.getInstance().getTags().get(file.getPalType()), editorFile.getType(),
                        fileName);
                if(file instanceof Document) {
                    Document doc = (Document) file;
                    HtmlValidator v = (HtmlValidator) codeParser;
                    List<Field> fields = v.getFields();
                    // Rebuilds the document's field list from the parsed fields, copying roles
                    // from an existing field with the same id so role assignments survive edits;
                    // if several old fields share an id the last one wins. With no parsed fields
                    // the document gets an empty array.
                    com.veldalor.pal.Field[] newFields = fields != null && !fields.isEmpty() ?
                            new com.veldalor.pal.Field[fields.size()] : new com.veldalor.pal.Field[0];
                    for(int i = 0; i < newFields.length; i++) {
                        newFields[i] = fields.get(i);
                        if(doc.getFields() != null) {
                            for (com.veldalor.pal.Field oldField : doc.getFields()) {
                                if (oldField.getId().equals(newFields[i].getId())) {
                                    newFields[i].setRoles(oldField.getRoles());
                                }
                            }
                        }
                    }
                    doc.setFields(newFields);
					doc.setSignatures(v.getSignatures() == null ? new com.veldalor.pal.Signature[0] : v.getSignatures());
                }
            } else if (file instanceof Wizard) {
                codeParser = new WizardValidator(text, fileName);
            } else if (file instanceof Style) {
                codeParser = new StyleValidator(text, fileName);
            }
            // The html, wizard and style faults are listed like the workflow ones above.
            if (!(file instanceof Workflow) && codeParser != null && localErrors) {
                MessagesView.getInstance().processResult(codeParser.getErrors());
            }
            // Outline updates touch Swing components, so off the event thread they are posted with
            // invokeLater.
            if (outline != null) {
                if (SwingUtilities.isEventDispatchThread()) {
                    outline.update();
                } else {
                    SwingUtilities.invokeLater(() -> outline.update());
                }
            }
            Scanners.scan(file);
            return codeParser;
        } catch (Throwable ex) {
            // Any failure, including Errors, is logged and reported as a null parser.
            Log.error("File: " + fileName);
            Log.error(ex);
            return null;
        }
    }

    /**
     * Returns call statements for library functions that occur only once. Comments are stripped
     * from each library, its declared "name(args)" signatures are collected, and each name other
     * than run(controller) is searched as a call not preceded by '.' in the main run text plus
     * that library. When exactly one occurrence is found, which counts the declaration itself, it
     * is appended with ';'. E.g. main "var c;function run(controller){c = controller;}" with
     * library "function b(){}" gives "b();".
     */
    private String getFunctionList(String mainRunFunction, List<String> libFunctions) {
        StringBuilder libraryFunctions = new StringBuilder();

        if (libFunctions != null) {
            for (String lib : libFunctions) {
                lib = lib.replaceAll(regexInlineComments, "");
                lib = lib.replaceAll(regexBlockComments, "");

                StringBuilder tmpFunctions = new StringBuilder();
                Matcher m = regexFunctionsPattern.matcher(lib);

                while (m.find()) {
                    tmpFunctions.append(m.group(1)).append(";");
                }

                if (tmpFunctions.length() > 0) {
                    String[] splitFunctions = tmpFunctions.toString().split(";");
                    tmpFunctions = new StringBuilder();
                    StringBuilder result = new StringBuilder();

                    for (String line : splitFunctions) {
                        if (!line.contains("run(controller)")) {
                            // The name is the text before the first '('; it holds only word
                            // characters, as captured by \w+, so it adds no regex syntax to the
                            // pattern built next.
                            String tmpline = line.substring(0, line.indexOf("(")).trim();
                            Pattern pattern = Pattern.compile("\\s*[^.]" + tmpline + "\\s*\\((?:.|[\\n\\r])*?\\)");
                            Matcher m2 = pattern.matcher(mainRunFunction + lib);

                            while (m2.find()) {
                                result.append(m2.group(0)).append(";");
                            }

                            // Each match was appended with ';', so a split length of 1 means
                            // exactly one occurrence; a function that is declared and also called
                            // once yields two and is skipped.
                            if (result.length() > 0 && result.toString().split(";").length == 1) {
                                tmpFunctions.append(result.toString().trim());
                            }
                            result = new StringBuilder();
                        }
                    }
                    libraryFunctions.append(tmpFunctions);
                }
            }
        }
        return libraryFunctions.toString();
    }

    /**
     * Joins the run function and library texts, splits them on every occurrence of "function", and
     * rebuilds one string with the call list from getFunctionList placed just before the run
     * function's final return, or its closing brace when it has no return. E.g. "var c;function
     * run(controller){c = controller;}" with "function b(){}" becomes "var c;function
     * run(controller){c = controller;b();}function b(){}".
     */
    private String getValidationString(String mainRunFunction, List<String> libFunctions) {
        String libraryFunctions = getFunctionList(mainRunFunction, libFunctions);
        StringBuilder validationText = new StringBuilder();
        StringBuilder text = new StringBuilder(mainRunFunction);

        if(libFunctions != null) {
            for (String str : libFunctions) {
                text.append(str);
            }
        }

        String[] splitlines = text.toString().split("function");
        String prevLine = "";
        String newLines = "";
        boolean runFunctionAdded = false;
        boolean prevRunAdded = false;

        for (String line : splitlines) {
            // The leading piece is kept only when it declares the controller variable as c, C, $c
            // or $C.
            if (line.equals(splitlines[0]) && (line.contains("var c;") || line.contains("var C;") || line.contains("var c,") || line.contains("var C,")
                    || line.contains("var $c,") || line.contains("var $C,") || line.contains("var $c;") || line.contains("var $C;"))) {
                validationText.append(line);
            } else if (line.startsWith("\n")) {
                validationText.append(line);
            } else {

                // Only the first piece containing run(controller) is rebuilt; any text after its
                // last '}' is held in newLines and placed before the next piece.
                if (line.contains("run(controller)") && !runFunctionAdded) {
                    newLines = line.substring(line.lastIndexOf("}") + 1);
                    String str1;
                    String str2;
                    // Splitting at the last "return" keeps the injected calls ahead of the return
                    // statement; only the part up to the last '}' is checked for "return".
                    if (line.substring(0, line.lastIndexOf("}") + 1).contains("return")) {
                        str1 = "function" + line.substring(0, line.lastIndexOf("return"));
                        str2 = line.substring(line.lastIndexOf("return"));
                    } else {
                        str1 = "function" + line.substring(0, line.lastIndexOf("}"));
                        str2 = line.substring(line.lastIndexOf("}"));
                    }

                    validationText.append(str1);
                    validationText.append(libraryFunctions);
                    validationText.append(str2);

                    // Everything after the last '}' is dropped, then newlines, tabs, carriage
                    // returns and runs of two or more spaces are removed, so the text built so far
                    // ends up on one line.
                    validationText = new StringBuilder(validationText.substring(0, validationText.lastIndexOf("}") + 1));

                    validationText = new StringBuilder(validationText.toString().replaceAll("[\\n\\t\\r]", ""));
                    validationText = new StringBuilder(validationText.toString().replaceAll("  +", ""));
                    runFunctionAdded = true;
                } else {
                    if (prevLine.contains("run(controller)") && !prevRunAdded) {
                        validationText.append(newLines).append("function").append(line);
                        prevRunAdded = true;
                    } else {
                        validationText.append("function").append(line);
                    }
                }
                prevLine = line;
            }
        }

        return validationText.toString();
    }

    /**
     * Queues parseSync on the shared parser thread unless this editor's previous parse is still
     * running. Without force it also skips when the last parse started under 2000 ms ago, or under
     * 10000 ms ago with no unsaved edits; e.g. a clean file last parsed 5 s ago is skipped, a
     * dirty one is parsed.
     */
    public void parseAsync(boolean force) {
        if (parsingFuture != null && !parsingFuture.isDone()) {
            return;
        }
        if(!force) {
            long now = System.currentTimeMillis();
            if(now - lastSync < 2000) {
                return;
            }
            if(now - lastSync < 10000 && !isDirty()) {
                return;
            }
        }
        parsingFuture = parserQueue.submit(this::parseSync);
    }

    public ICodeParser getParser() {
        return codeParser;
    }

    /**
     * Copies the user's editor settings from local configuration into the text area's properties.
     * Font size and style fall back to 13 and 0 when missing or not numeric, since
     * Integer.parseInt throws on null or bad text; the font defaults to Monospaced and
     * antialiasing to off. The remaining display settings are set only when configured.
     */
    @Override
	public void initEditorProperties(EditorProperties editorProperties) {
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        Map<String, String> props = config.getEditorProperties();

        String fontName = props.get("user font");
        String fontSize = props.get("font_size");
        String fontStyle = props.get("font_style");
        String textAntialias = props.get("text_antialiasing");
        int size = 13;
        try {
            size = Integer.parseInt(fontSize);
        } catch (Exception e) {
        }
        int style = 0;
        try {
            style = Integer.parseInt(fontStyle);
        } catch (Exception e) {
        }
        editorProperties.setProperty("painter.font", fontName == null ? "Monospaced" : fontName);
        editorProperties.setProperty("painter.fontsize", Integer.toString(size));
        editorProperties.setProperty("painter.fontstyle", Integer.toString(style));
        editorProperties.setProperty("painter.textAntialiasing", textAntialias == null ? "off" : textAntialias);

        String highlight = props.get("highlight_occurrences");
        String highlightDelay = props.get("highlight_occurrences_delay");
        if (highlight != null) {
            editorProperties.setProperty("editor.occurrenceHighlight", highlight);
        }
        if (highlightDelay != null) {
            editorProperties.setProperty("editor.occurrenceHighlightDelay", highlightDelay);
        }

        String completion = props.get("completion_popup");
        if (completion != null) {
            editorProperties.setProperty("editor.completionPopup", completion);
        }

        completion = props.get("completion_popup_cssa");
        if (completion != null) {
            editorProperties.setProperty("editor.cssAttributesCompletionPopup", completion);
        }

        completion = props.get("completion_popup_cssv");
        if (completion != null) {
            editorProperties.setProperty("editor.cssValuesCompletionPopup", completion);
        }

        completion = props.get("completion_popup_tagc");
        if (completion != null) {
            editorProperties.setProperty("editor.cTagsCompletionPopup", completion);
        }

        completion = props.get("completion_popup_tag");
        if (completion != null) {
            editorProperties.setProperty("editor.tagsCompletionPopup", completion);
        }


        String completionDelay = props.get("completion_popup_delay");
        if (completionDelay != null) {
            editorProperties.setProperty("editor.completionPopupDelay", completionDelay);
        }


        String pairs = props.get("highlight_pairs");
        if (pairs != null) {
            editorProperties.setProperty("editor.highlightPairs", pairs);
        }

        String close = props.get("close_matches");
        if (close != null) {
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
        if (lines != null) {
            editorProperties.setProperty("painter.gutter.lineNumbers", lines);
        }

        // Uses the same configuration keys and default of 4 as jsFormatOptions, so indenting and
        // beautifying share their indent settings.
        editorProperties.setProperty("buffer.indentSize", Integer.toString(config.getIntProperty("FMT_INDENT_SIZE", 4)));
        editorProperties.setProperty("buffer.initialIndent", Integer.toString(config.getIntProperty("FMT_JS_INITIAL_INDENT")));

        // Debug message views are drawn light grey on black with a blinking caret and no line
        // highlight.
        if (file instanceof DebugMessageWrapper) {
            editorProperties.setProperty("painter.bgColor", "black");
            editorProperties.setProperty("painter.fgColor", "lightGray");
            editorProperties.setProperty("painter.caretBlink", "true");
            editorProperties.setProperty("painter.lineHighlight", "false");
            editorProperties.setProperty("painter.electricBorders", "3");
        }
    }

    /**
     * Expands an abbreviation typed before the caret. User snippets are searched first and
     * built-in snippets second, and a built-in match overwrites a user match, so built-in snippets
     * win when both define the abbreviation. Nothing happens when both lists are null or the
     * abbreviation is null.
     */
    @Override
    public void processAbbreviation(String abbreviation) {
        if ((snippets != null || userSnippets != null) && abbreviation != null) {
            Snippet target = null;

            if (userSnippets != null) {
                for (Snippet snippet : userSnippets) {
                    if (snippet.supportsAbbreviation(abbreviation)) {
                        target = snippet;
                        break;
                    }
                }
            }
            if (snippets != null) {
                for (Snippet snippet : snippets) {
                    if (snippet.supportsAbbreviation(abbreviation)) {
                        target = snippet;
                        break;
                    }
                }
            }
            EditorTextArea area = getEditorTextArea();
            // The abbreviation sits directly before the caret, e.g. "fn" with the caret at 10
            // removes offsets 8 and 9 before the snippet is inserted; an unknown or inapplicable
            // abbreviation gets a plain space instead.
            if (target != null && target.isApplicable()) {
                // remove the typed abbreviation before inserting the snippet
                area.getBuffer().beginCompoundEdit();
                area.getBuffer().remove(area.getCaretPosition() - abbreviation.length(), abbreviation.length());
                area.getBuffer().endCompoundEdit();
                target.insert();
            } else {
                area.insertText(" "); // if none was found just insert space
            }
        }
    }

	/**
	 * Returns the file's URL as hosted by the WebServer singleton, or null when hosting throws
	 * IOException.
	 */
	@Override
	public URL getPreviewURL() {
		// flush the code without parsing it
		flush(false);
		try {
			return WebServer.getInstance().hostPalFile(file);
		} catch (IOException ex) {
			Log.error(ex);
		}
		return null;
	}

	@Override
	public boolean isPreviewSupported() {
		return needsBrowser;
	}

	/**
	 * Does nothing until a viewport has been attached.
	 */
	@Override
	public void switchMode() {
		if (viewport != null) {
			viewport.switchToPreview();
		}
	}



	/**
	 * Each of the find, find-next and replace helpers returns focus to the text area after its
	 * action.
	 */
	private void doFind() {
		editor.showSearchDialog();
		editor.requestFocusInWindow();
	}

	private void doFindAgain() {
		editor.selectNextTextOccurrence();
		editor.requestFocusInWindow();
	}

	private void doReplace() {
		editor.showReplaceDialog();
		editor.requestFocusInWindow();
	}

	/**
	 * Asks for a name and stores the editor text as a template under that name and the file's
	 * category. Cancel does nothing; a blank name shows an error and asks again by calling itself.
	 * Workflow templates also record the workflow type name, and the configuration is saved at the
	 * end.
	 */
	private void doSaveTemplate() {
        LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
        String defaultValue = file.getShortName();

		String templateName = JOptionPane.showInputDialog(this, "Please enter the template name and click OK to save template",
				defaultValue);
		String type = FileType.getFileType(file).getCategory();

		if (templateName != null) {
			if ("".equals(templateName.trim())) {
                JOptionPane.showMessageDialog(this, "Please enter the template name", "Name missing",
                        JOptionPane.ERROR_MESSAGE);
				doSaveTemplate();
				return;
			}

			ComponentTemplate cht = null;
            // A clash needs both the same name and the same category, so one name can hold one
            // template per category; an existing one is replaced only after the user confirms.
            for (ComponentTemplate tmpl : config.getTemplates()) {
				if (tmpl.getName().equals(templateName) && tmpl.getType().equals(type)) {
					cht = tmpl;
					break;
				}
			}
			if (cht != null) {
				if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(this, "Template with specified name already exists. Do you want to overwrite existing one?",
						"Name already used", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
					return;
				}
				config.getTemplates().remove(cht);
			}

			ComponentTemplate template = new ComponentTemplate();
			template.setName(templateName);
			template.setType(type);
			template.setText(editor.getText());
			if (FileType.getFileType(file) == FileType.WORKFLOW) {
				String wkType = WorkflowType.getWorkflowType((Workflow) file).getName();
				template.setWorkflowType(wkType);
			}

            config.getTemplates().add(template);
            config.save();
        }
	}

	/**
	 * Gets EditorFile instance
	 *
	 * @return instance of EditorFile
	 */
	public EditorFile getEditorFile() {
		return editorFile;
	}

	/**
	 * Returns formatted text only for Workflow and Script files and null for others; those files
	 * map to JavaScript syntax, so initEditor has built jsFormatOptions for them.
	 */
	@Override
    public String beautifyCode() {
        if (file instanceof Workflow || file instanceof Script) {
            return new ScriptBeautifier(jsFormatOptions).format(editor.getText());
        }
        return null;
    }

    /**
     * Shows a modal, read-only table of the built-in snippets' abbreviations and descriptions, and
     * does nothing when there are none. The dialog is built on first use and kept in
     * abbreviationDialog; Escape and Close both hide it and return focus to the text area.
     */
    private void showAbbreviations() {
        if (snippets != null && snippets.size() > 0) {
            if (abbreviationDialog == null) {
                DefaultTableModel model = new DefaultTableModel(new String[] {"Abbreviation", "Description"}, 0) {
                    @Override
                    public boolean isCellEditable(int row, int column) {
                        return false;
                    }
                };
                for (Snippet snippet : snippets) {
                    model.addRow(new String[] {snippet.getAbbreviation(), snippet.getDescription()});
                }
                JTable table = new JTable(model);
                table.getColumn("Abbreviation").setPreferredWidth(100);
                table.getColumn("Description").setPreferredWidth(290);
                JScrollPane pane = new JScrollPane(table);
                JPanel panel = new JPanel(new BorderLayout());
                panel.add(pane, BorderLayout.CENTER);
                JButton close = new JButton("Close");
                JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttonPanel.add(close);
                panel.add(buttonPanel, BorderLayout.SOUTH);
                panel.setPreferredSize(new Dimension(400, 300));

                EscapeSupportDialog dialog = new EscapeSupportDialog(PalbuilderModel.getInstance().getTopFrame(), true) {
                    @Override
                    protected void escapePressed() {
                        setVisible(false);
                        getEditorTextArea().requestFocusInWindow();
                    }
                };

                close.addActionListener(e -> {
                    dialog.setVisible(false);
                    getEditorTextArea().requestFocusInWindow();
                });

                dialog.getContentPane().setLayout(new BorderLayout());
                dialog.getContentPane().add(panel, BorderLayout.CENTER);
                JPanel descrPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 4));
                descrPanel.setBackground(Color.WHITE);
                descrPanel.add(new JLabel("<html><b>Abbreviations list</b><br>Abbreviations are code snippets shortcuts<br>" +
                        "Enter abbreviation and press <b>SHIFT+Space</b> to insert full code snippet</html>"));
                dialog.getContentPane().add(descrPanel, BorderLayout.NORTH);
                dialog.pack();
                dialog.setTitle("Abbreviations");
                dialog.setLocationRelativeTo(getEditorTextArea());
                abbreviationDialog = dialog;
            }
            abbreviationDialog.setVisible(true);
        }
    }


	/**
	 * Cuts through the text area and returns focus to it, as the copy, paste, undo and redo
	 * actions below also do.
	 */
	private class CutAction extends AbstractAction {

		CutAction() {
			super("Cut");
			putValue(SHORT_DESCRIPTION, "Cut");
			putValue(SMALL_ICON, IconCache.getInstance().get("cut"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getEditorTextArea().cut();
			getEditorTextArea().requestFocusInWindow();
		}
	}

	private class CopyAction extends AbstractAction {

		CopyAction() {
			super("Copy");
			putValue(SHORT_DESCRIPTION, "Copy");
			putValue(SMALL_ICON, IconCache.getInstance().get("copy"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getEditorTextArea().copy();
			getEditorTextArea().requestFocusInWindow();
		}
	}

	private class PasteAction extends AbstractAction {

		PasteAction() {
			super("Paste");
			putValue(SHORT_DESCRIPTION, "Paste");
			putValue(SMALL_ICON, IconCache.getInstance().get("paste"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Pastes through Registers with register '$' rather than the text area's own paste.
			Registers.paste(getEditorTextArea(), '$', false);
			getEditorTextArea().requestFocusInWindow();
		}
	}

	private class UndoAction extends AbstractAction {

		UndoAction() {
			super("Undo");
			putValue(SHORT_DESCRIPTION, "Undo");
			putValue(SMALL_ICON, IconCache.getInstance().get("undo"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getEditorTextArea().getBuffer().undo(getEditorTextArea());
			getEditorTextArea().requestFocusInWindow();
		}
	}

	private class RedoAction extends AbstractAction {

		RedoAction() {
			super("Redo");
			putValue(SHORT_DESCRIPTION, "Redo");
			putValue(SMALL_ICON, IconCache.getInstance().get("redo"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			getEditorTextArea().getBuffer().redo(getEditorTextArea());
			getEditorTextArea().requestFocusInWindow();
		}
	}

	/**
	 * Starts enabled only when the file is editable; setEditEnabled updates it later.
	 */
	private class TidyAction extends AbstractAction {

		TidyAction() {
			super("Tidy");
			putValue(SHORT_DESCRIPTION, "Tidy (cleanup and format code)");
			putValue(SMALL_ICON, IconCache.getInstance().get("tidy"));
			setEnabled(PalbuilderModel.getInstance().isEdit(file));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Rechecks editability at click time, saves the text without parsing so the task
			// composes the current content, then runs tidy on its own thread; its result replaces
			// the editor text.
			if (PalbuilderModel.getInstance().isEdit(file)) {
				flush(false);
				new Thread(tidy).start();
			}
		}
	}

	private class FindAction extends AbstractAction {

		FindAction() {
			super("Find");
			putValue(SHORT_DESCRIPTION, "Find text");
			putValue(SMALL_ICON, IconCache.getInstance().get("find"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			doFind();
		}
	}

	private class FindNextAction extends AbstractAction {

		FindNextAction() {
			super("Find next");
			putValue(SHORT_DESCRIPTION, "Find next occurrence");
			putValue(SMALL_ICON, IconCache.getInstance().get("find_again"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			doFindAgain();
		}
	}

	private class ReplaceAction extends AbstractAction {

		ReplaceAction() {
			super("Replace");
			putValue(SHORT_DESCRIPTION, "Find and replace text");
			putValue(SMALL_ICON, IconCache.getInstance().get("replace"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			doReplace();
		}
	}

	private class SaveTemplateAction extends AbstractAction {

		SaveTemplateAction() {
			super("Save as Template");
			putValue(SHORT_DESCRIPTION, "Save file as Template");
			putValue(SMALL_ICON, IconCache.getInstance().get("save-template"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			doSaveTemplate();
		}
	}

    private class GotoLineAction extends AbstractAction {

        GotoLineAction() {
			super("Goto Line");
            putValue(SHORT_DESCRIPTION, "Go to line number");
			putValue(SMALL_ICON, IconCache.getInstance().get("document_into"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			editor.showGoToLineDialog();
		}
	}

    /**
     * Labelled Indent, but runs the text area's beautify over the code.
     */
    private class IndentAction extends AbstractAction {

        IndentAction() {
			super("Indent");
            putValue(SHORT_DESCRIPTION, "Format code");
			putValue(SMALL_ICON, IconCache.getInstance().get("indent"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			editor.beautify();
		}
	}

    /**
     * Opens the abbreviations list from the snippets toolbar.
     */
    private class AbbreviationHelp extends AbstractAction {

        AbbreviationHelp() {
            super("Abbreviations");
            putValue(SHORT_DESCRIPTION, "Abbreviations");
            putValue(SMALL_ICON, IconCache.getInstance().get("abbreviations-help"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
			showAbbreviations();
		}
	}

	/**
	 * Fires the shared DebugMessageAction with a null event.
	 */
	private class RefreshDebugAction extends AbstractAction {

		RefreshDebugAction() {
			super("Refresh");
			putValue(SHORT_DESCRIPTION, "Refresh Messages");
			putValue(SMALL_ICON, IconCache.getInstance().get("refresh"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DebugMessageAction.getInstance().actionPerformed(null);
		}
	}

	private class ClearDebugAction extends AbstractAction {

		ClearDebugAction() {
			super("Clear");
			putValue(SHORT_DESCRIPTION, "Clear Messages");
			putValue(SMALL_ICON, IconCache.getInstance().get("clear"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DebugMessageAction.getInstance().clearMessages();
		}
	}

	/**
	 * Opens a SaveToFileDialog on the text area.
	 */
	private class SaveDebugAction extends AbstractAction {

		SaveDebugAction() {
			super("Save");
			putValue(SHORT_DESCRIPTION, "Save Messages");
			putValue(SMALL_ICON, IconCache.getInstance().get("disk"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			SaveToFileDialog dialog = new SaveToFileDialog(editor);
			dialog.showDialog();
		}
	}

    /**
     * Loads the file's stored content into the text area, replacing whatever it held, sets
     * editability from the model and then runs the editorShown steps.
     */
    @Override
	public void editorOpened() {
        String text = PalbuilderUtil.fromUTF8Bytes(file.getContent());
        editor.setText(text, false);
		editor.setEditEnabled(PalbuilderModel.getInstance().isEdit(file));

		editorShown();
	}

	/**
	 * Hides first, then saves without parsing. Focus moves to the editor that is now current; when
	 * none remains and this editor had an outline, the outline view is hidden. An empty result
	 * list clears the messages view.
	 */
	@Override
	public void editorClosed() {
		editorHidden();
        flush(false); // just save to pal - no parsing
        AbstractEditor editor = MainFrame.getInstance().getEditorsView().getCurrentEditor();
        if (editor != null) {
            editor.requestFocusInWindow();
        } else if (outline != null) {
            PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
        }
        MessagesView.getInstance().processResult(new ArrayList<>());
	}

	/**
	 * Closes any open API selector popup when the editor is hidden.
	 */
	@Override
	public void editorHidden() {
		editor.cancelAPISelector();
    }

    @Override
    public void editorShown() {
        assert SwingUtilities.isEventDispatchThread() : "non-awt thread";

        if (outline != null) {
            PalbuilderModel.getInstance().getWorkbench().showOutlineView(outline);
        } else {
            PalbuilderModel.getInstance().getWorkbench().hideOutlineView();
        }

        updateBookmarkIndexes();
        Bookmarks.getInstance().getListener().palFileOpened(file);
        MessagesView.getInstance().reloadTodos(file);

        setEditEnabled(PalbuilderModel.getInstance().isEdit(file) && !parent);

        editor.setSelection(null);
    }

    /**
     * Event thread only; updates the outline and the status-row label from the file's current
     * name.
     */
    @Override
    public void fileChanged() {
        assert SwingUtilities.isEventDispatchThread() : "non-awt thread";

        if (outline != null) {
            outline.fileNameUpdated();
        }
        fullFileName.setText(file.getFilename());
    }

	/**
	 * Rebuilds the text area so new font settings apply. The text is flushed first because
	 * editorOpened reloads from the file, which would otherwise drop unsaved edits. The caret is
	 * restored only when it lies strictly inside the new buffer, and the outline is reset only on
	 * request; the work runs directly on the event thread or is posted there.
	 */
	public void fontChanged(boolean resetOutline) {
		Runnable task = () -> {
			int cursor = editor.getCaretPosition();
			flush();
			initEditor();
			editorOpened();
			if (outline != null) {
				if (resetOutline) {
					outline.reset();
				}
            }
            if (cursor > 0 && cursor < editor.getBuffer().getLength()) {
                editor.setCaretPosition(cursor);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	public Outline getOutline() {
		return outline;
	}

	public EditorTextArea getEditorTextArea() {
		return editor;
	}

	@Override
	public boolean isDirty() {
		return editor.isDirty();
	}

	public boolean isEditEnabled() {
		return editor.isEditEnabled();
	}

	/**
	 * Applies editability to the text area and each editing action; copy stays enabled either way
	 * because it changes nothing, and the lock action refreshes its own state instead of taking
	 * the flag.
	 */
	@Override
	public void setEditEnabled(boolean enabled) {
		editor.setEditEnabled(enabled);
		if (teamLockUnlockAction != null) {
			teamLockUnlockAction.setLocked();
        }
        if (tidyAction != null) {
            tidyAction.setEnabled(enabled);
        }
		if (filterAction != null) {
			filterAction.setEnabled(enabled);
		}
		if (indentAction != null) {
			indentAction.setEnabled(enabled);
		}

		if (snippets != null) {
			for (Snippet snippet : snippets) {
				snippet.setEnabled(enabled);
            }
        }
        if (cutAction != null) {
            cutAction.setEnabled(enabled);
        }
        if (copyAction != null) {
            copyAction.setEnabled(true);
        }
        if (pasteAction != null) {
            pasteAction.setEnabled(enabled);
        }
        if (undoAction != null) {
            undoAction.setEnabled(enabled);
        }
        if (redoAction != null) {
            redoAction.setEnabled(enabled);
        }
        if (saveTemplateAction != null) {
            saveTemplateAction.setEnabled(enabled);
        }
        if (userSnippets != null) {
            userSnippetsAction.setEnabled(enabled);
        }
    }

	@Override
	public ITextIndentationEngine getIndetationEngine() {
        return indentationEngine;
    }

    /**
     * Relies on case fall-through: a text EMAIL is PLAIN and other EMAILs fall into the page check
     * and then XML; a robots Page is PLAIN while other documents, fragments, pages and wizards are
     * XML; an ATTACHMENT is XML only when its name ends in ".xml", else PLAIN. Being final, the
     * constructor's calls cannot reach a subclass override.
     */
    @Override
    public final SyntaxType getSyntaxType() {
        return switch (FileType.getFileType(file)) {
            case EMAIL:
                if (((Email) file).isText()) {
                    yield SyntaxType.PLAIN;
                }
            case DOCUMENT:
            case FRAGMENT:
            case PAGE:
                if (file instanceof Page && file.isRobots()) {
                    yield SyntaxType.PLAIN;
                }
            case WIZARD:
                yield SyntaxType.XML;
            case WORKFLOW:
            case SCRIPT:
                yield SyntaxType.JAVASCRIPT;
            case STYLE:
                yield SyntaxType.CSS;
            case ATTACHMENT:
                if (file.getFilename().toLowerCase().endsWith(".xml")) {
                    yield SyntaxType.XML;
                }
            default:
                yield SyntaxType.PLAIN;
        };
    }

	@Override
	public IPairHighlightMatcher getPairHighlightMatcher() {
		return pairMatcher;
	}

	@Override
	public IOccurrenceHighlightMatcher getOccurrenceHighlightMatcher() {
		return occurrenceMatcher;
	}

	/**
	 * Reads back the manager that initEditor stored under "api-selection-manager" on the current
	 * text area.
	 */
	@Override
	public IAPISelectionManager getAPISelectionManager() {
		return (IAPISelectionManager) editor.getUserObject("api-selection-manager");
	}

	/**
	 * Accepts text or PAL file drops only while the file is editable; any other flavor is refused.
	 */
	@Override
	public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        if (transferFlavors != null) {
            for (DataFlavor transferFlavor : transferFlavors) {
                if (transferFlavor.equals(DataFlavor.stringFlavor) || transferFlavor.getRepresentationClass() == PalFile.class) {
                    return PalbuilderModel.getInstance().isEdit(file);
                }
            }
        }
		return false;
	}

	/**
	 * Text is inserted at the caret and returns at once. A dropped PAL file is inserted as a
	 * reference suited to its kind, and the drop counts as handled even when nothing was inserted.
	 * A flavor whose data can't be read is skipped silently and the next one is tried.
	 */
	@Override
	public boolean importData(JComponent comp, Transferable t) {
		DataFlavor[] transferFlavors = t.getTransferDataFlavors();
        if (transferFlavors != null) {
			boolean inserted = false;
            for (DataFlavor transferFlavor : transferFlavors) {
				// plain text
				if (transferFlavor.equals(DataFlavor.stringFlavor)) {
					try {
						insertString((String) t.getTransferData(transferFlavor));
						editor.requestFocusInWindow();
						return true;
                    } catch (Throwable ex) {
                    }
                } else if (transferFlavor.getRepresentationClass() == PalFile.class) {
					try {
						PalFile palFile = (PalFile) t.getTransferData(transferFlavor);
                        // The type checks run in this order; a file matching none of them inserts
                        // nothing.
                        if (palFile instanceof com.veldalor.pal.Image) {
                            insertImage((com.veldalor.pal.Image) palFile);
                        } else if (palFile instanceof Style) {
                            insertStyle((Style) palFile);
                        } else if (palFile instanceof Script) {
                            insertScript((Script) palFile);
                        } else if (palFile instanceof Fragment) {
                            insertFragment((Fragment) palFile);
                        } else if (palFile instanceof Workflow) {
                            insertWorkflow((Workflow) palFile);
                        }
                        inserted = true;
                    } catch (Throwable ex) {
                    }
                }
            }
            if (inserted) {
				editor.requestFocusInWindow();
				return true;
			}
        }
		return false;
	}

	// dropping elements support
	private void insertString(String s) {
		// Null or empty strings insert nothing.
		if (s != null && s.length() > 0) {
            editor.insertText(s);
        }
    }

    /**
     * A page receiving a .ico gets two icon link tags; other images on pages, and images in
     * emails, documents, fragments and wizards, fall through to an img tag. Width and height come
     * from decoding the image bytes and are added only when positive, so a 120 by 40 logo.png
     * gives <img src="../Images/logo.png" width="120" height="40"/>. Other target types insert
     * nothing.
     */
    private void insertImage(com.veldalor.pal.Image image) {
        switch (FileType.getFileType(file)) {
            case PAGE: // from dropping
                if (image.getFilename().toLowerCase().endsWith(".ico")) {
                    StringBuilder b = new StringBuilder("<link rel=\"icon\" href=\"/").append(image.getFilename()).
                            append("\" type=\"image/vnd.microsoft.icon\" />\n");
                    b.append("<link rel=\"shortcut icon\" href=\"/").append(image.getFilename()).
                            append("\" type=\"image/vnd.microsoft.icon\" />");
                    insertString(b.toString());
                    break;
                }
            case EMAIL:
            case DOCUMENT:
            case FRAGMENT:
            case WIZARD:
                StringBuilder b = new StringBuilder("<img src=\"../Images/");
                b.append(image.getFilename());
                b.append("\"");
                if (!image.getFilename().toLowerCase().endsWith(".ico") &&
                        !image.getFilename().toLowerCase().endsWith(".svg")) {
                    if (image.getContent() != null) {
                        ImageIcon icon = new ImageIcon(image.getContent());
                        if (icon.getIconWidth() > 0) {
                            b.append(" width=\"");
                            b.append(icon.getIconWidth());
                            b.append("\"");
                        }
                        if (icon.getIconHeight() > 0) {
                            b.append(" height=\"");
                            b.append(icon.getIconHeight());
                            b.append("\"");
                        }
                    }
                }
                b.append("/>\n");
                insertString(b.toString());
                break;
        }
    }

    /**
     * Stylesheet links are inserted only into documents, pages and wizards.
     */
    private void insertStyle(Style style) {
        switch (FileType.getFileType(file)) {
            case DOCUMENT:
            case PAGE:
            case WIZARD:
                insertString("<link rel=\"STYLESHEET\" type=\"text/css\" href=\"../Styles/" + style.getFilename() + "\" />");
                break;
        }
    }

    /**
     * Script tags go only into pages, and only when neither the script nor the page has a PAL
     * type, or the script's type is "palTypeCommon" or equals the page's.
     */
    private void insertScript(Script script) {
        if (FileType.getFileType(file) == FileType.PAGE) {
            // only insert if palType is Palbuilder Common or appropriate aggregator
            if ((script.getPalType() == null && file.getPalType() == null) ||
                (script.getPalType() != null && ("palTypeCommon".equals(script.getPalType()) || script.getPalType().equals(file.getPalType())))) {
                insertString("<script language=\"JavaScript\" src=\"../Scripts/" + script.getFilename() + "\"></script>");
            }
        }
    }

    /**
     * A document accepts only fragments of type "palTypeDocument" and then falls through to the
     * rule it shares with emails, fragments and pages: a common file accepts only common
     * fragments. Head fragments become c:head tags, others c:fragment tags.
     */
    private void insertFragment(Fragment fragment) {
        switch (FileType.getFileType(file)) {
            case DOCUMENT:
                if(!"palTypeDocument".equals(fragment.getPalType())) {
                    break;
                }
            case EMAIL:
            case FRAGMENT:
            case PAGE:
                if (!file.isCommon() || fragment.isCommon()) {
                    if (fragment.isHead()) {
                        insertString("<c:head name=\"" + fragment.getName() + "\" />");
                    } else {
                        insertString("<c:fragment name=\"" + fragment.getName() + "\" />");
                    }
                }
                break;
        }
    }

    /**
     * The parameter hides the file field, so file here is the dropped workflow; only a library
     * produces an include directive.
     */
    private void insertWorkflow(Workflow file) {
        if (file.isLibrary()) {
            insertString("//@include(\"" + file.getName() + "\");");
        }
    }

    /**
     * Follows the identifier or comment at position in Workflow and Script files, on the event
     * thread only. A function token resolves to its declaring line, through the parser's global
     * symbols for workflows or the JavaScript outline for scripts, and the caret jumps there,
     * possibly in another workflow. A comment's first workflow reference opens that workflow.
     * Returns true only for a function jump.
     */
    public boolean processNavigation(int position) {
        assert SwingUtilities.isEventDispatchThread() : "non-awt thread";

        if (file instanceof Workflow || file instanceof Script) {
            Token token = editor.getTokenForOffset(position);
            if (Token.FUNCTION == token.id) { // identifier, may be a function call
                // token.offset is relative to its line, so the line start is added to get a buffer
                // offset.
                int caret = editor.getLineStartOffset(editor.getLineOfOffset(position)) + token.offset;
                String functionName = editor.getText(caret, token.length);
                int line = -1; // find function index
                if (file instanceof Workflow && codeParser != null) {
                    WorkflowScriptParser p = (WorkflowScriptParser) codeParser;
                    ISymbol f = p.findGlobalFunction(functionName);
                    if (f != null) {
                        line = f.getLine() - 1; // symbols carry 1-based lines
                    }
                } else if (outline != null) {
                    JavascriptOutline jsOutline = (JavascriptOutline) outline;
                    List<OutlineItem> items = jsOutline.getList();
                    if (items != null) {
                        for (OutlineItem item : items) {
                            if (functionName.equals(((JavascriptOutlineItem) item).getFunctionName())) {
                                line = item.getStart();
                                break;
                            }
                        }
                    }
                }
                if (line >= 0) {
                    EditorTextArea realEditor = null;
                    TextEditor textEditor = null;
                    // After a merging parse, the found line is matched to the Range containing its
                    // 1-based number, start inclusive and end exclusive, and converted to a line
                    // relative to that file.
                    if (workflowRanges != null) {
                        int newLine = -1;
                        String wfName = null;
                        for (Map.Entry<String, Range> pair : workflowRanges.entrySet()) {
                            if (line + 1 >= pair.getValue().getStart()
                                    && line + 1 < pair.getValue().getEnd()) {
                                wfName = pair.getKey();
                                newLine = pair.getValue().getRelativeValue(line);
                                break;
                            }
                        }
                        // A target in another workflow is looked up in the current PAL, then in
                        // the parent PAL for shadows, and opened there; focus is requested later
                        // on the event thread.
                        if (wfName != null && !wfName.equals(file.getFilename()) &&
                                !wfName.equals(file.getName())) {
                            boolean wfParent = false;
                            PalFile wf = FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW, wfName);
                            if (wf == null && PalbuilderModel.getInstance().isShadow()) {
                                wf = FileType.getFileFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW, wfName);
                                wfParent = true;
                            }
                            if (wf != null) {
                                textEditor = (TextEditor) PalbuilderModel.getInstance().openInEditor(wf, wfParent); // support parent files
                                if (textEditor != null) {
                                    realEditor = textEditor.getEditorTextArea();
                                    line = newLine;
                                    SwingUtilities.invokeLater(realEditor::requestFocusInWindow);
                                }
                            }
                        }
                    }
                    if (realEditor == null) {
                        realEditor = editor;
                        textEditor = this;
                    }

                    // Both the origin in this editor and the destination are registered with
                    // Navigation.
                    Navigation.getInstance().register(this, caret);
                    realEditor.moveCaretPosition(realEditor.getLineStartOffset(line));
                    Navigation.getInstance().register(textEditor, realEditor.getCaretPosition());
                    return true;
                }
            } else if (token.isComment()) {
                // The comment token's text is searched for its first workflow reference, which is
                // opened from the current PAL or, for shadows, its parent.
                int caret = editor.getLineStartOffset(editor.getLineOfOffset(position)) + token.offset;
                String text = editor.getText(caret, token.length);
                String filename = WorkflowUtil.getFirstReference(text);
                if (filename != null) {
                    boolean wfParent = false;
                    PalFile wf = FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW, filename);
                    if (wf == null && PalbuilderModel.getInstance().isShadow()) {
                        wf = FileType.getFileFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW, filename);
                        wfParent = true;
                    }
                    if (wf != null) {
                        TextEditor textEditor = (TextEditor) PalbuilderModel.getInstance().openInEditor(wf, wfParent); // support parent files
                        if (textEditor != null) {
                            JComponent c = textEditor.getEditorTextArea();
                            SwingUtilities.invokeLater(c::requestFocusInWindow);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * For a workflow method call at position, opens the browser on the API link that the workflow
     * type builds from the environment URL; true when a method was found.
     */
    public boolean showExternalDoc(int position) {
        if (file instanceof Workflow) {
            Method m = findWorkflowMethod(position);
            if (m != null) {
                PalbuilderUtil.launchBrowser(WorkflowType.getWorkflowType((Workflow) file).
                        createApiLink(PalbuilderModel.getInstance().getConnector().getEnvironmentUrl(),
                                PalbuilderModel.getInstance().isInternal(), m));
                editor.requestFocusInWindow();
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the workflow call at position and shows its API description at point; true when a
     * method was found.
     */
    public boolean showQuickDoc(int position, Point point) {
        if (file instanceof Workflow) {
            Method m = findWorkflowMethod(position);
            if (m != null) {
                APIItem item = WorkflowAPISelectionManager.getMethodApiItem(m);
                QuickDocPopup quickDoc = (QuickDocPopup) editor.getUserObject("quick-doc-popup");
                quickDoc.show(item.getDescription(), point);
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the full call expression around a function token: the word chain left of it, the
     * token, and the following tokens on the line until the parentheses balance, ignoring those
     * inside literals and comments. For foo(a(1)) the count goes 1, 2, 1, 0 and stops at the last
     * ')'. Only a complete call with at least one '(' goes to the parser, with the column taken
     * from location[1].
     */
    private Method findWorkflowMethod(int position) {
        Token token = editor.getTokenForOffset(position);
        if (codeParser != null && Token.FUNCTION == token.id) {
            int line = editor.getLineOfOffset(position);
            int[] location = new int[3];
            String lineText = editor.getLineText(line);
            StringBuilder sb = new StringBuilder();
            sb.append(WorkflowAPISelectionManager.getWordLeftOfPosition(editor, line, token.offset - 1, location));
            int column = location[1];
            sb.append(lineText, token.offset, token.offset + token.length);

            Token next = token.next;
            boolean function = false;
            int braces = 0;
            // walk the tokens until the end of the line
            while (next.id != Token.END) {
                String tokenText = lineText.substring(next.offset, next.offset + next.length);
                sb.append(tokenText);
                if (!next.isLiteral() && !next.isComment()) {
                    if ("(".equals(tokenText)) {
                        function = true;
                        braces++;
                    } else if (")".equals(tokenText)) {
                        braces--;
                        if (0 == braces) {
                            break;
                        }
                    }
                }
                next = next.next;
            }
            if (function && 0 == braces) {
                // now we have complete chain
                return ((WorkflowScriptParser) codeParser).getExpressionMethod(line, column, sb.toString());
            }
        }
        return null;
    }

    /**
     * Function tokens act as links in workflows and scripts; comments do only in workflows and
     * only when WorkflowUtil finds references in them.
     */
    public boolean acceptsHyperLink(Token token, int offset, String tokenText) {
        return  ((file instanceof Workflow || file instanceof Script) && Token.FUNCTION == token.id) ||
                (file instanceof Workflow && token.isComment() && WorkflowUtil.hasReferences(tokenText));
    }

    /**
     * A plain-syntax email gets the Jexl-aware plain marker and other plain files the ordinary
     * one.
     */
    public TokenMarker getTokenMarker(EditorTextArea area) {
        TokenMarker result;
        switch (getSyntaxType()) {
            case JAVASCRIPT:
                result = new JavascriptTokenMarker(area);
                break;
            case CSS:
                result = new CSSTokenMarker(area);
                break;
            case XML:
                result = new XMLTokenMarker(area);
                break;
            case PYTHON:
                result = new PythonTokenMarker(area);
                break;
            default:
                if (FileType.getFileType(file) == FileType.EMAIL) {
                    result = new PlainTextWithJexlTokenMarker(area);
                } else {
                    result = new PlainTextTokenMarker(area);
                }
                break;
        }
        return result;
    }

    public void updateBookmarkIndexes() {
        boolean repaint = false;
        List<Bookmark> list = file.getBookmarks(Bookmark.Type.TODO);
        if (list != null && list.size() > 0) {
            todoIndex = new int[list.size()];
            int i = 0;
            for (Bookmark bm : list) {
                todoIndex[i] = bm.getLine();
                i++;
            }
            Arrays.sort(todoIndex);
            repaint = true;
        } else {
            todoIndex = new int[0];
        }
        list = file.getBookmarks(Bookmark.Type.BOOKMARK);
        if (list != null && list.size() > 0) {
            List<Integer> bookmarks = new ArrayList<>();
            List<int[]> mnemonics = new ArrayList<>();
            for (Bookmark bm : list) {
                if (bm.getMnemonic() > 0) {
                    mnemonics.add(new int[] {bm.getLine(), bm.getMnemonic()});
                } else {
                    bookmarks.add(bm.getLine());
                }
            }
            bookmarksIndex = new int[bookmarks.size()];
            int i = 0;
            for (int j : bookmarks) {
                bookmarksIndex[i] = j;
                i++;
            }
            Arrays.sort(bookmarksIndex);
            mnemonics.sort(Comparator.comparingInt(o -> o[0]));
            mnemonicIndex = new int[mnemonics.size()];
            mnemonicChars = new char[mnemonics.size()];
            i = 0;
            for (int[] j : mnemonics) {
                mnemonicIndex[i] = j[0];
                mnemonicChars[i] = (char) j[1];
                i++;
            }
            repaint = true;
        } else {
            bookmarksIndex = new int[0];
            mnemonicChars = new char[0];
            mnemonicIndex = new int[0];
        }
        if (repaint) {
            editor.repaintGutter();
        }
    }

    public Image getGutterImage(int line) {
        int i = Arrays.binarySearch(mnemonicIndex, line);
        if (i >= 0) {
            // mnemonicChars[i] belongs to mnemonicIndex[i], so the found index picks that
            // mnemonic's icon.
            return IconCache.getInstance().getMnemonicImage(mnemonicChars[i]);
        }
        if (Arrays.binarySearch(bookmarksIndex, line) >= 0) {
            return bookmarkImage;
        }
        if (Arrays.binarySearch(todoIndex, line) >= 0) {
            return todoImage;
        }
        return null;
    }

    /**
     * For a mnemonic bookmark, the caret point is converted to screen coordinates and shifted 5
     * pixels down, giving Bookmarks a place below the caret; always returns true.
     */
    public boolean toggleBookMark(int line, boolean mnemonic) {
        if (mnemonic) {
            Point cursorPosition = editor.getCursorPosition();
            SwingUtilities.convertPointToScreen(cursorPosition, editor);
            int posX = (int) cursorPosition.getX();
            int posY = (int) cursorPosition.getY() + 5;
            Bookmarks.getInstance().toggleMnemonicBookmark(file, line, posX, posY);
        } else {
            Bookmarks.getInstance().toggleBookmark(file, line);
        }
        return true;
    }

    public void nextBookmark(int line, boolean forward) {
        int min1 = -1;
        int min2 = -1;
        int max1 = Integer.MAX_VALUE;
        int max2 = Integer.MAX_VALUE;

        if (bookmarksIndex != null && bookmarksIndex.length > 0) {
            for (int aBookmarksIndex : bookmarksIndex) {
                if (aBookmarksIndex > line) {
                    max1 = aBookmarksIndex;
                    break;
                } else if (aBookmarksIndex < line) {
                    min1 = aBookmarksIndex;
                }
            }
        }
        if (mnemonicIndex != null && mnemonicIndex.length > 0) {
            for (int aMnemonicIndex : mnemonicIndex) {
                if (aMnemonicIndex > line) {
                    max2 = aMnemonicIndex;
                    break;
                } else if (aMnemonicIndex < line) {
                    min2 = aMnemonicIndex;
                }
            }
        }
        // min is the closest earlier line and max the closest later one across both arrays; -1 and
        // MAX_VALUE mean none.
        int min = Math.max(min1, min2);
        int max = Math.min(max1, max2);
        if (forward && max == Integer.MAX_VALUE) {
            // Wrapping forward takes the first entry of each sorted array; wrapping backward takes
            // the last.
            min1 = bookmarksIndex != null && bookmarksIndex.length > 0 ? bookmarksIndex[0] : Integer.MAX_VALUE;
            min2 = mnemonicIndex != null && mnemonicIndex.length > 0 ? mnemonicIndex[0] : Integer.MAX_VALUE;
            if (min1 != Integer.MAX_VALUE || min2 != Integer.MAX_VALUE) {
                min = Math.min(min1, min2);
            }
        } else if (!forward && min == -1) {
            max1 = bookmarksIndex != null && bookmarksIndex.length > 0 ? bookmarksIndex[bookmarksIndex.length - 1] : -1;
            max2 = mnemonicIndex != null && mnemonicIndex.length > 0 ? mnemonicIndex[mnemonicIndex.length - 1] : -1;
            if (max1 != -1 || max2 != -1) {
                max = Math.max(max1, max2);
            }
        }
        // With no bookmarks newLine stays MAX_VALUE or -1 and fails the range check, so the caret
        // does not move.
        int newLine = forward ? (max < Integer.MAX_VALUE ? max : min) : min > 0 ? min : max;
        if (newLine < Integer.MAX_VALUE && newLine > 0) {
            editor.moveCaretPosition(editor.getLineStartOffset(newLine - 1));
        }
    }

    /**
     * Opens the user snippets picker from the snippets toolbar.
     */
    private class SnippetsAction extends AbstractAction {
        SnippetsAction() {
            putValue(Action.NAME, "User Snippets");
            putValue(Action.SHORT_DESCRIPTION, "Insert User Snippet");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("snippet"));
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            showSnippets();
        }
    }

    /**
     * Shows an undecorated modal table of user snippets centred over the main window. Enter or a
     * double click inserts the first user snippet whose description and abbreviation match the row
     * and closes the table; Escape just closes it. Runs on the event thread, posting itself there
     * if needed, and does nothing when userSnippets is null.
     */
    public void showSnippets() {
        if (userSnippets != null) {
            Runnable task = () -> {
                JFrame mainFrame = MainFrame.getInstance().getTopWindowComponent();
                final JDialog dialog = new JDialog();
                dialog.setModal(true);
                dialog.setUndecorated(true);
                dialog.setPreferredSize(new Dimension(400, 200));
                dialog.setLayout(new BorderLayout());
                JPanel panelB = new JPanel();
                panelB.setLayout(new BorderLayout());
                panelB.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                dialog.add(panelB, BorderLayout.CENTER);

                final JTable table = new JTable();
                table.setGridColor(Color.GRAY);
                ((DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.LEFT);
                table.setDefaultEditor(Object.class, null);
                table.setColumnSelectionAllowed(false);
                table.setRowSelectionAllowed(true);
                table.setShowGrid(true);
                DefaultTableModel model = new DefaultTableModel(0, 0);
                model.setColumnIdentifiers(new Object[]{"Description", "Abbreviation"});
                table.setModel(model);
                table.getColumnModel().getColumn(0).setPreferredWidth(200);
                table.getColumnModel().getColumn(1).setPreferredWidth(80);

                for (Snippet s : userSnippets) {
                    model.addRow(new Object[]{s.getDescription(), s.getAbbreviation()});
                }
                // Selecting row 0 lets Enter insert the first snippet without a click.
                if (userSnippets.size() > 0) {
                    table.setRowSelectionInterval(0, 0);
                }
                table.addKeyListener(new KeyAdapter() {
                    public void keyPressed(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            int[] items = table.getSelectedRows();
                            if (items.length > 0) {
                                int index = table.getSelectedRow();
                                String description = (String) table.getValueAt(index, 0);
                                String abbreviation = (String) table.getValueAt(index, 1);
                                Snippet snippet = null;
                                for (Snippet snip : userSnippets) {
                                    if (snip.getDescription().equals(description) &&
                                            snip.getAbbreviation().equals(abbreviation)) {
                                        insertSnippet(snip);
                                        break;
                                    }
                                }
                                dialog.dispose();
                            }
                        } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                            dialog.dispose();
                        }
                    }
                });
                // Double click repeats the Enter handling above.
                table.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if (e.getClickCount() == 2) {
                            int[] items = table.getSelectedRows();
                            if (items.length > 0) {
                                int index = table.getSelectedRow();
                                String description = (String) table.getValueAt(index, 0);
                                String abbreviation = (String) table.getValueAt(index, 1);
                                Snippet snippet = null;
                                for (Snippet snip : userSnippets) {
                                    if (snip.getDescription().equals(description) &&
                                            snip.getAbbreviation().equals(abbreviation)) {
                                        insertSnippet(snip);
                                        break;
                                    }
                                }
                                dialog.dispose();
                            }
                        }
                    }
                });
                panelB.add(new JScrollPane(table), BorderLayout.CENTER);
                dialog.pack();
                // Frame origin plus half the frame size minus half the dialog size, e.g. a frame
                // at x 100 that is 1000 wide and a dialog packed to 400 wide give x = 100 + 500 -
                // 200 = 400.
                int x = (int) ((mainFrame.getLocation().x + (mainFrame.getSize().getWidth() / 2)) - dialog.getSize().getWidth() / 2);
                int y = (int) ((mainFrame.getLocation().y + (mainFrame.getSize().getHeight() / 2)) - dialog.getSize().getHeight() / 2);
                dialog.setLocation(x, y);
                dialog.setVisible(true);
            };
            if (SwingUtilities.isEventDispatchThread()) {
                task.run();
            } else {
                SwingUtilities.invokeLater(task);
            }
        }
    }

    /**
     * Insertion is posted to the event queue, so it runs after the key or mouse handler has
     * disposed the dialog, and focus then returns to the text area.
     */
    private void insertSnippet(Snippet snippet) {
        SwingUtilities.invokeLater(() -> {
            snippet.insert();
            editor.requestFocusInWindow();
        });
    }

    /**
     * Exposes the static parse queue that all editors share.
     */
    public static ExecutorService getExecutorService() {
        return parserQueue;
    }

    /**
     * Marking the editor as a parent turns local validation off; clearing the flag does not turn
     * it back on, because the old value is combined with AND.
     */
    @Override
    public void setParent(boolean parent) {
        super.setParent(parent);
        localValidation = localValidation && !parent;
    }

    @Override
    public String overrideGutterLineNumber(int physicalLineNumber) {
        return null;
    }

    /**
     * Removes the toolbar button bound to the lock/unlock action, if one exists, and lays out the
     * toolbar again; it stops after the first match.
     */
    @Override
    public void disableLockUnlockAction() {
        for (Component component : toolBar.getComponents()) {
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                if (button.getAction() == teamLockUnlockAction) {
                    toolBar.remove(button);
                    toolBar.revalidate();
                    toolBar.repaint();
                    return;
                }
            }
        }
    }
}
