/*
 * Assembles the editor's configuration in one place: an editor theme picked from the application's
 * current theme name, a Properties table of editor, buffer, mode, bar, painter, gutter and
 * token-style settings, a table of keyboard shortcuts, and a Hashtable of EditAction objects keyed
 * by action name. The constructor fills these in a fixed order, and the theme must exist before
 * the settings table is built because every colour entry is read from it. After construction,
 * callers read settings through typed getters that parse the stored strings and fall back to a
 * caller-supplied default when a value is missing or cannot be parsed. Shortcuts are looked up by
 * name in their own table, and setProperty lets callers override any setting afterwards.
 */
package com.soldalix.palbuilder.editor;

import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.ui.AppMain;
import com.soldalix.palbuilder.webstart.ui.themes.DarculaEditorTheme;
import com.soldalix.palbuilder.webstart.ui.themes.DefaultEditorTheme;
import com.soldalix.palbuilder.webstart.ui.themes.EditorTheme;
import com.soldalix.palbuilder.webstart.util.OSDetector;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Properties;

public class EditorProperties {

    /**
     * Maps each action-name constant to an EditAction built with that same name; it stays null
     * until the constructor calls loadActions, and being a Hashtable it rejects null keys and
     * values.
     */
    private Hashtable<String, EditAction> actions;
    /**
     * Starts as null and is replaced by a fresh table in loadProperties; getProperty catches every
     * exception, so a lookup while this is still null yields null instead of an error.
     */
    private Properties properties = null;
    /**
     * Shortcut table taken from the ShortCuts singleton; getShortcut reads it by key and casts
     * each value to String.
     */
    private Properties shortcuts;


    /**
     * Action-name constants: each string is both the key in the actions table and the name handed
     * to that EditAction; the values "save", "cut", "copy", "paste", "find" and "replace" are also
     * the words listed in the painter.context setting.
     */
    public static final String OPEN_PAL = "open-pal";
    public static final String SAVE_PAL = "save";
    public static final String RELOAD_PAL = "reload-pal";
    public static final String GLOBAL_SEARCH = "global-search";
    public static final String TEST_TRANSACTION = "test-transaction";
    public static final String TEST_CONSOLE = "test-console";
    public static final String TEST_WEB = "test-web";
    public static final String GOTO_BOOKMARK = "goto-bookmark";
    public static final String OPEN_BOOKMARK_NAV = "open-bookmark-nav";
    public static final String TRANSACTION_API = "transaction-api";
    public static final String CONSOLE_API = "console-api";
    public static final String WEB_API = "web-api";
    public static final String ONLINE_HELP = "online-help";
    public static final String INSERT_NEWLINE_INDENT = "insert-newline-indent";
    public static final String DELETE = "delete";
    public static final String BACKSPACE = "backspace";
    public static final String NEXT_CHAR = "next-char";
    public static final String PREV_CHAR = "prev-char";
    public static final String COPY = "copy";
    public static final String COPY2 = "copy-2";
    public static final String PASTE = "paste";
    public static final String PASTE2 = "paste-2";
    public static final String UNDO = "undo";
    public static final String REDO = "redo";
    public static final String CUT = "cut";
    public static final String CUT2 = "cut-2";
    public static final String INSERT_TAB_INDENT = "insert-tab-indent";
    public static final String SHIFT_LEFT = "shift-left";
    public static final String OPEN_APISELECTOR = "open-apiselector";
    public static final String ABBREVIATION = "abbreviation";
    public static final String SELECT_WORD = "select-word";
    public static final String UNSELECT_WORD = "unselect-word";
    public static final String SELECT_ALL = "select-all";
    public static final String DELETE_LINE = "delete-line";
    public static final String FIND = "find";
    public static final String REPLACE = "replace";
    public static final String FIND_NEXT_OCCURENCE = "find-next-occurrence";
    public static final String FIND_PREV_OCCURENCE = "find-prev-occurrence";
    public static final String FIND_SELECTED_TEXT = "find-selected-text";
    public static final String DUPLICATE_LINE = "duplicate-line";
    public static final String NEXT_LINE = "next-line";
    public static final String PREV_LINE = "prev-line";
    public static final String END = "end";
    public static final String HOME = "home";
    public static final String GOTO_LINE = "goto-line";
    public static final String LINE_COMMENT = "line-comment";
    public static final String RANGE_COMMENT = "range-comment";
    public static final String SELECT_PREV_CHAR = "select-prev-char";
    public static final String SELECT_NEXT_CHAR = "select-next-char";
    public static final String SELECT_NEXT_LINE = "select-next-line";
    public static final String SELECT_PREV_LINE = "select-prev-line";
    public static final String NEXT_PAGE = "next-page";
    public static final String PREV_PAGE = "prev-page";
    public static final String SELECT_END = "select-end";
    public static final String INDENT_LINES = "indent-lines";
    public static final String SELECT_LINE = "select-line";
    public static final String SELECT_BLOCK = "select-block";
    public static final String SELECT_BLOCK2 = "select-block-2";
    public static final String SELECT_NONE = "select-none";
    public static final String OVERWRITE = "overwrite";
    public static final String DELETE_WORD_BEHIND = "delete-word-behind";
    public static final String DELETE_WORD_BEFORE = "delete-word-before";
    public static final String DOCUMENT_END = "document-end";
    public static final String SELECT_DOCUMENT_END = "select-document-end";
    public static final String LINE_END = "line-end";
    public static final String SELECT_HOME = "select-home";
    public static final String DOCUMENT_HOME = "document-home";
    public static final String SELECT_DOCUMENT_HOME = "select-document-home";
    public static final String LINE_HOME = "line-home";
    public static final String SELECT_NEXT_PAGE = "select-next-page";
    public static final String VISIBLE_END = "visible-end";
    public static final String SELECT_VISIBLE_END = "select-visible-end";
    public static final String SELECT_PREV_PAGE = "select-prev-page";
    public static final String VISIBLE_HOME = "visible-home";
    public static final String SELECT_VISIBLE_HOME = "select-visible-home";
    public static final String NEXT_WORD = "next-word";
    public static final String SELECT_NEXT_WORD = "select-next-word";
    public static final String PREV_WORD = "prev-word";
    public static final String SELECT_PREV_WORD = "select-prev-word";
    public static final String SELECT_LINE_HOME = "select-line-home";
    public static final String SELECT_LINE_END = "select-line-end";
    public static final String INDENT = "indent";
    public static final String SWITCH_MODE = "switch-mode";
    public static final String GOTO_DECLARATION = "goto-declaration";
    public static final String QUICK_DOC = "quick-doc";
    public static final String EXTERNAL_DOC = "external-doc";
    public static final String TOGGLE_BOOKMARK = "toggle-bookmark";
    public static final String TOGGLE_MNEMONIC_BOOKMARK = "toggle-mnemonic-bookmark";
    public static final String NEXT_BOOKMARK = "next-bookmark";
    public static final String PREVIOUS_BOOKMARK = "previous-bookmark";
    public static final String SHOW_SNIPPETS = "show-snippets";


    /**
     * Chosen once by loadTheme and then only read by loadProperties, so every colour setting
     * reflects the theme that was current when this object was constructed.
     */
    private EditorTheme editorTheme;

    /**
     * Order matters: loadTheme must run before loadProperties, or every editorTheme getter call
     * would throw NullPointerException; the shortcut table and the action table depend on neither
     * of them.
     */
    public EditorProperties() {
        loadTheme();
        loadProperties();
        shortcuts = ShortCuts.getInstance().getAllShortCuts();
        loadActions();
    }

    /**
     * Only the exact, case-sensitive name "Darcula" selects the dark theme; any other name falls
     * to the default theme. The name must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private void loadTheme() {
        switch (AppMain.getCurrentTheme()) {
            case "Darcula" -> editorTheme = new DarculaEditorTheme();
            default -> editorTheme = new DefaultEditorTheme();
        }
    }


    /**
     * Builds a new table on every call and stores every value as a String, including numbers and
     * booleans. For example "editor.occurrenceHighlightDelay" holds "700", and getIntegerProperty
     * later turns it into the int 700.
     */
    private void loadProperties() {

        properties = new Properties();

        // These flags are read back through getBooleanProperty, which treats only the exact text
        // "true" as true.
        properties.setProperty("editor.occurrenceHighlight", "true");
        properties.setProperty("editor.occurrenceHighlightDelay", "700");
        properties.setProperty("editor.completionPopup", "true");
        properties.setProperty("editor.completionPopupDelay", "1000");

        properties.setProperty("editor.highlightPairs", "true");
        properties.setProperty("editor.closeMatches", "true");
        properties.setProperty("editor.autocompleteMatches", "true");
        properties.setProperty("editor.wrapSelectedText", "true");

        /*
         *  buffer properties
         */
        // align closing bracket with open bracket
        properties.setProperty("buffer.lineUpClosingBracket", "true");
        // open brackets are those after which indenting occurs
        properties.setProperty("buffer.indentOpenBrackets", "{");
        // close brackets are those before which indenting occurs
        properties.setProperty("buffer.indentCloseBrackets", "}");
        // if true, tabs are expanded to spaces
        properties.setProperty("buffer.noTabs", "true");
        // number of spaces for an indent
        properties.setProperty("buffer.indentSize", "4");
        // number of spaces for a tab
        properties.setProperty("buffer.tabSize", "4");
        // max length of line before it is split if wordwrap is enabled.
        properties.setProperty("buffer.maxLineLen", "80");
        // updated when the buffer is set, according to
        // 'no word sep' and mode's noWordSep property
        properties.setProperty("buffer.noWordSep", "_");
        // characters to be used as word separator if wordwrap is enabled.
        properties.setProperty("buffer.wordBreakChars", ",+-=<>/?^&*");
        // type of wordwrap to use. possible "none", "hard" or "soft"
        properties.setProperty("buffer.wrap", "none");
        // number of undo steps
        properties.setProperty("buffer.undoCount", "100");

        /*
         *  mode properties
         */
        // default line comment
        properties.setProperty("mode.lineComment", "//");
        // if true, indentation is doubled within () brackets
        properties.setProperty("mode.doubleBracketIndent", "false");
        // start of a block comment
        properties.setProperty("mode.commentStart", "/*");
        // regex that determines what next line should be indented
        // group 1 should match what was on that line
        properties.setProperty("mode.indentNextLine",
                "\\s*(((if|while)\\s*\\(|else\\s*|else\\s+if\\s*\\(|for\\s*\\(.*\\))[^{;]*)");
        // paired with comment start
        properties.setProperty("mode.commentEnd", "*/");

        /*
         *  bar properties
         */
        // background color of bar
        properties.setProperty("bar.bgColor", editorTheme.getBar_bgColor());
        // color of occurrence marks
        properties.setProperty("bar.occurrenceColor", editorTheme.getBar_occurrenceColor());

        /*
        * painter properties
        */
        // color of eol markers
        properties.setProperty("painter.eolMarkerColor", editorTheme.getPainter_eolMarkerColor());
        // color of caret
        properties.setProperty("painter.caretColor", editorTheme.getPainter_caretColor());
        // if true, caret will blink
        properties.setProperty("painter.caretBlink", "true");
        // if true, caret will be wide as the cursor would be a block
        properties.setProperty("painter.blockCaret", "false");
        // color of selection
        properties.setProperty("painter.selectionColor", editorTheme.getPainter_selectionColor());
        // color of bracket matching highlight
        properties.setProperty("painter.highlightColor", editorTheme.getPainter_highlightColor());
        // color of occurrence highlighting
        properties.setProperty("painter.occurrenceColor", editorTheme.getPainter_occurrenceColor());
        // main background color
        properties.setProperty("painter.bgColor", editorTheme.getPainter_bgColor());
        // main foreground color
        properties.setProperty("painter.fgColor", editorTheme.getPainter_fgColor());
        // highlight current line
        properties.setProperty("painter.lineHighlight", "true");
        // current line highlight color
        properties.setProperty("painter.lineHighlightColor", editorTheme.getPainter_lineHighlightColor());
        // space separated list of action names.
        // 'dash' is a special action that inserts a separator line
        properties.setProperty("painter.context", "cut copy paste - replace find - save");
        // Stored as text like the other numeric settings, so whoever reads it must parse it, for
        // example with getIntegerProperty.
        properties.setProperty("painter.electricBorders", "3");
        // if true, will join word characters as specified in ruleset in word select
        properties.setProperty("painter.joinNonWordChars", "true");
        // if true, fractional font metrics are used
        properties.setProperty("painter.fracFontMetrics", "false");
        // settings for font
        properties.setProperty("painter.font", "Lucida Console");
        // getFontProperty("painter.font") builds the size and style keys by appending "size" and
        // "style" to the name it was given, so these two keys must keep exactly this spelling or
        // the font lookup returns null.
        properties.setProperty("painter.fontsize", "12");
        // Font.PLAIN is 0, so this stores "0", which getFontProperty parses back into a plain
        // style.
        properties.setProperty("painter.fontstyle", "" + Font.PLAIN);
        // rendering hint for text antialiasing
        properties.setProperty("painter.textAntialiasing", "off");

        /*
         *  gutter properties
         */
        // show gutter on left or right hand side
        properties.setProperty("painter.gutter.location", "left");
        // show line numbers
        properties.setProperty("painter.gutter.lineNumbers", "true");
        // highlight line numbers at regular intervals
        properties.setProperty("painter.gutter.highlightInterval", "0");
        // highlight current line
        properties.setProperty("painter.gutter.highlightCurrentLine", "true");
        // gutter colors
        properties.setProperty("painter.gutter.bgColor", editorTheme.getGutter_bgColor());
        // Like every colour here, the value is whatever string the theme supplies;
        // getColorProperty later converts it with GUIUtilities.parseColor and returns the caller's
        // default if that conversion throws.
        properties.setProperty("painter.gutter.fgColor", editorTheme.getGutter_fgColor());
        // Sidebar, text, highlight and current-line colours of the gutter also come from the
        // theme, so switching between the two theme classes changes all of them together.
        properties.setProperty("painter.gutter.sideBarColor", editorTheme.getGutter_sideBarColor());
        properties.setProperty("painter.gutter.defaultTextColor", editorTheme.getGutter_defaultTextColor());
        properties.setProperty("painter.gutter.highlightColor", editorTheme.getGutter_highlightColor());
        properties.setProperty("painter.gutter.currentLineColor", editorTheme.getGutter_currentLineColor());
        // if 'left' numbers will be left aligned, if 'center' they'll
        // be centered, if 'right' they'll be right aligned
        properties.setProperty("painter.gutter.numberAlignment", "right");
        // border width of focused and non focused gutter
        properties.setProperty("painter.gutter.borderWidth", "1");
        // font settings for gutter
        properties.setProperty("painter.gutter.font", "Monospaced");
        // getFontProperty("painter.gutter.font") reads "painter.gutter.fontsize" and
        // "painter.gutter.fontstyle", so these keys follow the same naming rule as the main
        // painter font.
        properties.setProperty("painter.gutter.fontsize", "12");
        // Stores "0" (Font.PLAIN); a missing or non-numeric style would make getFontProperty
        // return null for the gutter font.
        properties.setProperty("painter.gutter.fontstyle", "" + Font.PLAIN);
        // focused and non focused gutter border color
        properties.setProperty("painter.gutter.focusBorderColor", editorTheme.getGutter_focusBorderColor());
        // The focused and non-focused border colours are set as a pair from the theme so the two
        // states can differ.
        properties.setProperty("painter.gutter.noFocusBorderColor", editorTheme.getGutter_noFocusBorderColor());

        /*
         * --- RULESET PROPERTIES --
         * These properties are written into every ruleset and
         * applied to all tokens of this type
         */
        // color of digits
        properties.setProperty("painter.style.digit", "color:" + editorTheme.getStyle_digit());
        // color of markup tags in <> brackets
        properties.setProperty("painter.style.markup", "color:" + editorTheme.getStyle_markup());
        // color of invalid token
        properties.setProperty("painter.style.invalid", "color:" + editorTheme.getStyle_invalid() + " bgColor:#ffffcc");
        // color of labels
        properties.setProperty("painter.style.label", "color:" + editorTheme.getStyle_label());
        // color of operators
        properties.setProperty("painter.style.operator", "color:" + editorTheme.getStyle_operator() + " style:b");
        // color of function names
        properties.setProperty("painter.style.function", "color:" + editorTheme.getStyle_function());
        // color of 4 different literal tokens
        // literal1 is generally used for literal string, e.g. "text"
        // literal2 is generally used for literal character, e.g. 'c'
        properties.setProperty("painter.style.literal1", "color:" + editorTheme.getStyle_literal1());
        // Each style value is a space-separated list of name:value pairs that begins with "color:"
        // followed by the theme's string, e.g. "color:" plus the theme's literal2 value.
        properties.setProperty("painter.style.literal2", "color:" + editorTheme.getStyle_literal2());
        // literal3 and literal4 follow the same pattern and have no fixed bold or background part.
        properties.setProperty("painter.style.literal3", "color:" + editorTheme.getStyle_literal3());
        properties.setProperty("painter.style.literal4", "color:" + editorTheme.getStyle_literal4());
        // color of 4 different comments.
        properties.setProperty("painter.style.comment1", "color:" + editorTheme.getStyle_comment1());
        // The comment styles carry only a colour; unlike the operator and first three keyword
        // styles, they get no "style:b" part.
        properties.setProperty("painter.style.comment2", "color:" + editorTheme.getStyle_comment2());
        // comment3 follows the same single-colour pattern as the other comment styles.
        properties.setProperty("painter.style.comment3", "color:" + editorTheme.getStyle_comment3());
        // comment4 is likewise colour only, taken from its own theme getter.
        properties.setProperty("painter.style.comment4", "color:" + editorTheme.getStyle_comment4());
        // color of 4 different types of keywords
        properties.setProperty("painter.style.keyword1", "color:" + editorTheme.getStyle_keyword1() + " style:b");
        // keyword1 to keyword3 add " style:b" after the colour, e.g. "color:" plus the theme's
        // value plus " style:b".
        properties.setProperty("painter.style.keyword2", "color:" + editorTheme.getStyle_keyword2() + " style:b");
        // keyword3 keeps the same bold suffix as keyword1 and keyword2.
        properties.setProperty("painter.style.keyword3", "color:" + editorTheme.getStyle_keyword3() + " style:b");
        // keyword4 is the only keyword style without the bold part.
        properties.setProperty("painter.style.keyword4", "color:" + editorTheme.getStyle_keyword4());
        // The CSS selector and attribute styles are bold like the first three keywords, and both
        // read dedicated theme getters rather than the style_ ones.
        properties.setProperty("painter.style.css_selector", "color:" + editorTheme.getCss_selector() + " style:b");
        // The CSS attribute style takes the same bold suffix as the selector style.
        properties.setProperty("painter.style.css_attribute", "color:" + editorTheme.getCss_attribute() + " style:b");
        // The CSS value style carries only its colour.
        properties.setProperty("painter.style.css_value", "color:" + editorTheme.getCss_value());

        // if true, the highlighting is case insensitive
        properties.setProperty("ruleset.ignore_case", "false");
        // digits will be automatically highlighted using the 'digit'
        // style
        properties.setProperty("ruleset.highlight_digits", "false");
        // characters that do not separate words
        properties.setProperty("ruleset.no_word_sep", "_");

    }


    /**
     * Rebuilds the table from scratch on each call. Keys are all distinct, so insertion order has
     * no effect; for example ABBREVIATION is added near the end although its constant is declared
     * earlier.
     */
    private void loadActions() {

        actions = new Hashtable<>();

        // The 13 application-level actions, from open-pal through online-help, are registered only
        // on macOS. On other systems getActions().get(OPEN_PAL) returns null, so callers must
        // handle a missing entry.
        if (OSDetector.isMacOS()) {
            actions.put(EditorProperties.OPEN_PAL, new EditAction(EditorProperties.OPEN_PAL));
            actions.put(EditorProperties.SAVE_PAL, new EditAction(EditorProperties.SAVE_PAL));
            actions.put(EditorProperties.RELOAD_PAL, new EditAction(EditorProperties.RELOAD_PAL));
            actions.put(EditorProperties.GLOBAL_SEARCH, new EditAction(EditorProperties.GLOBAL_SEARCH));
            actions.put(EditorProperties.TEST_TRANSACTION, new EditAction(EditorProperties.TEST_TRANSACTION));
            actions.put(EditorProperties.TEST_CONSOLE, new EditAction(EditorProperties.TEST_CONSOLE));
            actions.put(EditorProperties.TEST_WEB, new EditAction(EditorProperties.TEST_WEB));
            actions.put(EditorProperties.GOTO_BOOKMARK, new EditAction(EditorProperties.GOTO_BOOKMARK));
            actions.put(EditorProperties.OPEN_BOOKMARK_NAV, new EditAction(EditorProperties.OPEN_BOOKMARK_NAV));
            actions.put(EditorProperties.TRANSACTION_API, new EditAction(EditorProperties.TRANSACTION_API));
            actions.put(EditorProperties.CONSOLE_API, new EditAction(EditorProperties.CONSOLE_API));
            actions.put(EditorProperties.WEB_API, new EditAction(EditorProperties.WEB_API));
            actions.put(EditorProperties.ONLINE_HELP, new EditAction(EditorProperties.ONLINE_HELP));
        }

        // The remaining 78 editing, navigation, selection, bookmark and documentation actions are
        // registered on every platform. Together with the macOS block, each of the 91 declared
        // constants gets an entry on macOS.
        actions.put(EditorProperties.INSERT_NEWLINE_INDENT, new EditAction(EditorProperties.INSERT_NEWLINE_INDENT));
        actions.put(EditorProperties.DELETE, new EditAction(EditorProperties.DELETE));
        actions.put(EditorProperties.BACKSPACE, new EditAction(EditorProperties.BACKSPACE));
        actions.put(EditorProperties.NEXT_CHAR, new EditAction(EditorProperties.NEXT_CHAR));
        actions.put(EditorProperties.PREV_CHAR, new EditAction(EditorProperties.PREV_CHAR));
        actions.put(EditorProperties.COPY, new EditAction(EditorProperties.COPY));
        actions.put(EditorProperties.COPY2, new EditAction(EditorProperties.COPY2));
        actions.put(EditorProperties.PASTE, new EditAction(EditorProperties.PASTE));
        actions.put(EditorProperties.PASTE2, new EditAction(EditorProperties.PASTE2));
        actions.put(EditorProperties.UNDO, new EditAction(EditorProperties.UNDO));
        actions.put(EditorProperties.REDO, new EditAction(EditorProperties.REDO));
        actions.put(EditorProperties.CUT, new EditAction(EditorProperties.CUT));
        actions.put(EditorProperties.CUT2, new EditAction(EditorProperties.CUT2));
        actions.put(EditorProperties.INSERT_TAB_INDENT, new EditAction(EditorProperties.INSERT_TAB_INDENT));
        actions.put(EditorProperties.SHIFT_LEFT, new EditAction(EditorProperties.SHIFT_LEFT));
        actions.put(EditorProperties.OPEN_APISELECTOR, new EditAction(EditorProperties.OPEN_APISELECTOR));
        actions.put(EditorProperties.SELECT_WORD, new EditAction(EditorProperties.SELECT_WORD));
        actions.put(EditorProperties.UNSELECT_WORD, new EditAction(EditorProperties.UNSELECT_WORD));
        actions.put(EditorProperties.SELECT_ALL, new EditAction(EditorProperties.SELECT_ALL));
        actions.put(EditorProperties.DELETE_LINE, new EditAction(EditorProperties.DELETE_LINE));
        actions.put(EditorProperties.FIND, new EditAction(EditorProperties.FIND));
        actions.put(EditorProperties.REPLACE, new EditAction(EditorProperties.REPLACE));
        actions.put(EditorProperties.FIND_NEXT_OCCURENCE, new EditAction(EditorProperties.FIND_NEXT_OCCURENCE));
        actions.put(EditorProperties.FIND_PREV_OCCURENCE, new EditAction(EditorProperties.FIND_PREV_OCCURENCE));
        actions.put(EditorProperties.FIND_SELECTED_TEXT, new EditAction(EditorProperties.FIND_SELECTED_TEXT));
        actions.put(EditorProperties.DUPLICATE_LINE, new EditAction(EditorProperties.DUPLICATE_LINE));
        actions.put(EditorProperties.NEXT_LINE, new EditAction(EditorProperties.NEXT_LINE));
        actions.put(EditorProperties.PREV_LINE, new EditAction(EditorProperties.PREV_LINE));
        actions.put(EditorProperties.END, new EditAction(EditorProperties.END));
        actions.put(EditorProperties.HOME, new EditAction(EditorProperties.HOME));
        actions.put(EditorProperties.GOTO_LINE, new EditAction(EditorProperties.GOTO_LINE));
        actions.put(EditorProperties.LINE_COMMENT, new EditAction(EditorProperties.LINE_COMMENT));
        actions.put(EditorProperties.RANGE_COMMENT, new EditAction(EditorProperties.RANGE_COMMENT));
        actions.put(EditorProperties.SELECT_PREV_CHAR, new EditAction(EditorProperties.SELECT_PREV_CHAR));
        actions.put(EditorProperties.SELECT_NEXT_CHAR, new EditAction(EditorProperties.SELECT_NEXT_CHAR));
        actions.put(EditorProperties.SELECT_NEXT_LINE, new EditAction(EditorProperties.SELECT_NEXT_LINE));
        actions.put(EditorProperties.SELECT_PREV_LINE, new EditAction(EditorProperties.SELECT_PREV_LINE));
        actions.put(EditorProperties.NEXT_PAGE, new EditAction(EditorProperties.NEXT_PAGE));
        actions.put(EditorProperties.PREV_PAGE, new EditAction(EditorProperties.PREV_PAGE));
        actions.put(EditorProperties.SELECT_END, new EditAction(EditorProperties.SELECT_END));
        actions.put(EditorProperties.INDENT_LINES, new EditAction(EditorProperties.INDENT_LINES));
        actions.put(EditorProperties.SELECT_LINE, new EditAction(EditorProperties.SELECT_LINE));
        actions.put(EditorProperties.SELECT_BLOCK, new EditAction(EditorProperties.SELECT_BLOCK));
        actions.put(EditorProperties.SELECT_BLOCK2, new EditAction(EditorProperties.SELECT_BLOCK2));
        actions.put(EditorProperties.SELECT_NONE, new EditAction(EditorProperties.SELECT_NONE));
        actions.put(EditorProperties.OVERWRITE, new EditAction(EditorProperties.OVERWRITE));
        actions.put(EditorProperties.DELETE_WORD_BEHIND, new EditAction(EditorProperties.DELETE_WORD_BEHIND));
        actions.put(EditorProperties.DELETE_WORD_BEFORE, new EditAction(EditorProperties.DELETE_WORD_BEFORE));
        actions.put(EditorProperties.DOCUMENT_END, new EditAction(EditorProperties.DOCUMENT_END));
        actions.put(EditorProperties.SELECT_DOCUMENT_END, new EditAction(EditorProperties.SELECT_DOCUMENT_END));
        actions.put(EditorProperties.LINE_END, new EditAction(EditorProperties.LINE_END));
        actions.put(EditorProperties.SELECT_HOME, new EditAction(EditorProperties.SELECT_HOME));
        actions.put(EditorProperties.DOCUMENT_HOME, new EditAction(EditorProperties.DOCUMENT_HOME));
        actions.put(EditorProperties.SELECT_DOCUMENT_HOME, new EditAction(EditorProperties.SELECT_DOCUMENT_HOME));
        actions.put(EditorProperties.LINE_HOME, new EditAction(EditorProperties.LINE_HOME));
        actions.put(EditorProperties.SELECT_NEXT_PAGE, new EditAction(EditorProperties.SELECT_NEXT_PAGE));
        actions.put(EditorProperties.VISIBLE_END, new EditAction(EditorProperties.VISIBLE_END));
        actions.put(EditorProperties.SELECT_VISIBLE_END, new EditAction(EditorProperties.SELECT_VISIBLE_END));
        actions.put(EditorProperties.SELECT_PREV_PAGE, new EditAction(EditorProperties.SELECT_PREV_PAGE));
        actions.put(EditorProperties.VISIBLE_HOME, new EditAction(EditorProperties.VISIBLE_HOME));
        actions.put(EditorProperties.SELECT_VISIBLE_HOME, new EditAction(EditorProperties.SELECT_VISIBLE_HOME));
        actions.put(EditorProperties.NEXT_WORD, new EditAction(EditorProperties.NEXT_WORD));
        actions.put(EditorProperties.SELECT_NEXT_WORD, new EditAction(EditorProperties.SELECT_NEXT_WORD));
        actions.put(EditorProperties.PREV_WORD, new EditAction(EditorProperties.PREV_WORD));
        actions.put(EditorProperties.SELECT_PREV_WORD, new EditAction(EditorProperties.SELECT_PREV_WORD));
        actions.put(EditorProperties.SELECT_LINE_HOME, new EditAction(EditorProperties.SELECT_LINE_HOME));
        actions.put(EditorProperties.SELECT_LINE_END, new EditAction(EditorProperties.SELECT_LINE_END));
        actions.put(EditorProperties.INDENT, new EditAction(EditorProperties.INDENT));
        // Registered here rather than in declaration order; a Hashtable keeps no order, so the
        // position is irrelevant.
        actions.put(EditorProperties.ABBREVIATION, new EditAction(EditorProperties.ABBREVIATION));
        actions.put(EditorProperties.SWITCH_MODE, new EditAction(EditorProperties.SWITCH_MODE));
        actions.put(EditorProperties.GOTO_DECLARATION, new EditAction(EditorProperties.GOTO_DECLARATION));
        actions.put(EditorProperties.QUICK_DOC, new EditAction(EditorProperties.QUICK_DOC));
        actions.put(EditorProperties.EXTERNAL_DOC, new EditAction(EditorProperties.EXTERNAL_DOC));
        actions.put(EditorProperties.TOGGLE_BOOKMARK, new EditAction(EditorProperties.TOGGLE_BOOKMARK));
        actions.put(EditorProperties.TOGGLE_MNEMONIC_BOOKMARK, new EditAction(EditorProperties.TOGGLE_MNEMONIC_BOOKMARK));
        actions.put(EditorProperties.NEXT_BOOKMARK, new EditAction(EditorProperties.NEXT_BOOKMARK));
        actions.put(EditorProperties.PREVIOUS_BOOKMARK, new EditAction(EditorProperties.PREVIOUS_BOOKMARK));
        actions.put(EditorProperties.SHOW_SNIPPETS, new EditAction(EditorProperties.SHOW_SNIPPETS));


    }


    // --------------------------------------------
    // UTILITY
    public String getStringProperty(String name, String defaultValue) {
        // Only an absent key falls back to the default: a stored empty string is returned as it
        // is, unlike the boolean and integer getters, which treat "" as missing.
        final String prop = getProperty(name);
        final String value;
        if (prop == null)
            value = defaultValue;
        else
            value = prop;
        return value;
    }

    /**
     * A missing or empty value gives the default, but any other text gives true only when it
     * equals "true" exactly. So "TRUE" or "yes" yields false rather than the default.
     */
    public boolean getBooleanProperty(String name, boolean defaultValue) {
        final String property = getProperty(name);
        final boolean value;
        if (property == null || property.isEmpty())
            value = defaultValue;
        else value = property.equals("true");
        return value;
    }

    /**
     * Surrounding spaces are trimmed before parsing, so " 12 " gives 12. Text such as "12px", or a
     * number beyond the int range, makes parseInt throw and returns the default; missing or empty
     * values also return the default.
     */
    public int getIntegerProperty(String name, int defaultValue) {
        final String property = getProperty(name);
        final int value;
        if (property == null || property.isEmpty())
            value = defaultValue;
        else {
            try {
                value = Integer.parseInt(property.trim());
            } catch (Throwable t) {
                // Returns straight from the catch, which is why the final local is not assigned on
                // this path.
                return defaultValue;
            }
        }
        return value;
    }

    /**
     * Reads three entries, name, name + "size" and name + "style". For "painter.font" that gives
     * family "Lucida Console", size 12 and style 0. There is no default: if the size or style is
     * missing, not a plain integer (no trimming here) or negative, the method returns null.
     */
    public Font getFontProperty(String name) {
        Font value = null;
        int size = -1;
        int style = -1;
        final String family = getProperty(name);
        final String sizeString = getProperty(name + "size");
        final String styleString = getProperty(name + "style");
        if (sizeString != null) {
            try {
                size = Integer.parseInt(sizeString);
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        if (styleString != null) {
            try {
                style = Integer.parseInt(styleString);
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        // Both parsed values must be zero or more; each starts at -1, so a failed parse leaves it
        // at -1 and skips creating the Font. A size of 0 still passes.
        if (style > -1 && size > -1) {
            value = new Font(family, style, size);
        }
        return value;
    }

    public Color getColorProperty(String name, Color defaultColor) {
        final Color value;
        try {
            // All colour parsing is left to GUIUtilities.parseColor, which also receives the
            // default; a missing key passes null to it.
            value = GUIUtilities.parseColor(getProperty(name), defaultColor);
        } catch (Throwable t) {
            return defaultColor;
        }
        return value;
    }

    /**
     * Looks the name up in the shortcut table, not in the settings table. A missing entry returns
     * the default, as does any exception, including a ClassCastException when the stored value is
     * not a String. An empty string is returned as it is.
     */
    public String getShortcut(String name, String defaultValue) {
        final String value;
        try {
            value = (String) shortcuts.get(name);
        } catch (Throwable t) {
            return defaultValue;
        }
        return value == null ? defaultValue : value;
    }


    /**
     * Uses Hashtable.get instead of Properties.getProperty, so only entries stored directly in
     * this table are seen. A null name, a null table or a non-String value throws and is turned
     * into null here, which every typed getter treats as missing.
     */
    private String getProperty(String name) {
        try {
            return (String) properties.get(name);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Replaces or adds one entry in the same table the getters read, so later reads see the new
     * value. Properties.setProperty rejects a null key or value with a NullPointerException, which
     * is not caught here. Theme colours are not recomputed by this call.
     */
    public void setProperty(String property, String value) {
        properties.setProperty(property, value);
    }

    /**
     * Returns the field itself as a raw Hashtable, not a copy, so entries a caller adds or removes
     * change what this object holds.
     */
    public Hashtable getActions() {
        return actions;
    }
}
