/*
 * Builds the JavaScript code-completion lists for an editor text area. The constructor turns the
 * script model's global properties and functions into one shared list, keeping one entry per name.
 * When the popup opens, determineList looks at the caret and the character before it. After
 * whitespace or at the start of a line it offers the globals. After a '.' or a forced request it
 * splits the line backwards into a dotted chain, resolves the chain's type through findType and
 * findVar, and lists that type's properties and methods. findVar resolves the head of a chain from
 * the last `var name = ...;` in the buffer, and the resolving set stops it from following a name
 * that is already being followed.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.editor.api.APIItemList;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.codeeditor.EditorCodeAssistant;
import com.soldalix.palbuilder.webstart.codeeditor.EditorCodeAssistantManager;
import com.soldalix.palbuilder.webstart.codeeditor.JavascriptEditorCodeAssistant;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.CommonScript;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.Function;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.Parameter;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.Property;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavascriptAPISelectionManager extends EditorCodeAssistantManager {
    /**
     * Built once in the constructor and returned as the same instance for whitespace, line start,
     * caret 0 and single-element chains; it stays empty when js is null.
     */
    protected APIItemList jsGlobalItems; // global variables or functions
    /**
     * May be null through the second constructor; every use checks for null first, and findVar
     * then returns null.
     */
    protected CommonScript js;
    /**
     * Holds the names whose var definitions findVar is following right now. add() fails for a name
     * already present, so a self-referencing `var a = a.b;` stops instead of recursing, and the
     * finally block removes the name again.
     */
    private final Set<String> resolving = new HashSet<String>(); // variable names being resolved

    public JavascriptAPISelectionManager(EditorTextArea area) {
        // The one-argument form completes against the model's client script.
        this(area, PalbuilderModel.getInstance().getClientScript());
    }

    public JavascriptAPISelectionManager(EditorTextArea area, CommonScript javaScript) {
        super(area, MainFrame.getInstance().getTopWindowComponent());
        this.js = javaScript;
        // initialize global functions & properties list
        jsGlobalItems = new APIItemList();

        // initialize global properties
        List<String> checkList = new ArrayList<String>();
        if (js != null) {
            // checkList keeps the first property seen for each name and skips later ones with the
            // same name.
            for (Property p : js.getGlobalProperties().values()) {
                if (!checkList.contains(p.getName())) {
                    jsGlobalItems.add(propertyItem(p));
                    checkList.add(p.getName());
                }
            }
        }
        // initialize global functions
        checkList.clear();
        if (js != null) {
            for (Function p : js.getGlobalFunctions().values()) {
                if (!checkList.contains(p.getName())) {
                    jsGlobalItems.add(functionItem(p));
                    checkList.add(p.getName());
                }
            }
        }
    }

    @Override
    protected EditorCodeAssistant createApiSelector()
    {
        return new JavascriptEditorCodeAssistant(mainFrame, area);
    }

    public void useExtras(String palType) {
        if (js != null) {
            js.useExtras(palType);
        }
    }

    /**
     * Uses the name as both insertion text and label; the type column holds the property type's
     * name, or "" when the property has no type.
     */
    protected APIItem propertyItem(Property p) {
        String typeName = null == p.getType()
                ? ""
                : p.getType().getName();
        APIItem item = new APIItem(APIItem.API_ITEM_TYPE_VARIABLE, p.getName(), p.getName(), null == typeName
                ? ""
                : typeName);
        item.setDescription(formatPropertyDescription(p));
        return item;
    }

    protected APIItem functionItem(Function f) {
        String typeName = null == f.getReturnType()
                ? ""
                : f.getReturnType().getName();
        // Builds the argument part of the label, e.g. parameters named a and null give "(a,
        // arg1)", so function foo becomes "foo(a, arg1)".
        StringBuilder args = new StringBuilder("(");
        if (null != f.getParameters()) {
            for (int i = 0; i < f.getParameters().size(); i++) {
                Parameter param = f.getParameters().get(i);
                // An unnamed parameter takes "arg" plus its position, so the label stays readable.
                args.append(null == param.getName()
                        ? "arg" + i
                        : param.getName());
                if (i < f.getParameters().size() - 1) {
                    args.append(", ");
                }
            }
        }
        args.append(")");
        // The whole signature, with its brackets, is both the inserted text and the shown label.
        APIItem item = new APIItem(APIItem.API_ITEM_TYPE_FUNCTION, f.getName() + args.toString(), f.getName() + args.toString(), null == typeName
                ? ""
                : typeName);
        item.setDescription(formatFunctionDescription(f));
        return item;
    }

    /**
     * The description text comes first, then an HTML list of supported browsers if there are any;
     * the result is shown as the item's description.
     */
    protected String formatPropertyDescription(Property el) {
        StringBuilder descr = new StringBuilder();
        if (el.getDescription() != null) {
            descr.append(el.getDescription());
        }
        if (el.getBrowsers().size() > 0) {
            descr.append("<div style='margin-top: 5px; font-size: 11px;'>Browsers:</div><ul style='margin-top:5px; font-size: 11px'>");
            for (String browser : el.getBrowsers()) {
                descr.append("<li>").append(browser).append("</li>");
            }
            descr.append("</ul>");
        }
        return descr.toString();
    }

    protected String formatFunctionDescription(Function el) {
        StringBuilder descr = new StringBuilder();
        if (el.getDescription() != null) {
            descr.append(el.getDescription());
        }
        if (el.getParameters() != null && el.getParameters().size() > 0) {
            descr.append("<div style='margin-top: 5px; font-size: 11px;'>Parameters:</div><ul style='margin-top:5px; font-size: 11px'>");
            for (Parameter param : el.getParameters()) {
                descr.append("<li>");
                // Here an unnamed parameter shows as plain "arg" with no index, unlike the label
                // built by functionItem.
                descr.append("  ").append(null == param.getName() ? "arg" : param.getName());
                if (param.getType() != null && param.getType().getName() != null) {
                    descr.append(" : ").append(param.getType().getName());
                }
                descr.append("</li>");
            }
            descr.append("</ul>");
        }
        if (
                null != el.getBrowsers()
                        && el.getBrowsers().size() > 0) {
            descr.append("<div style='margin-top: 5px; font-size: 11px;'>Browsers:</div><ul style='margin-top:5px; font-size: 11px'>");
            for (String browser : el.getBrowsers()) {
                descr.append("<li>").append(browser).append("</li>");
            }
            descr.append("</ul>");
        }
        return descr.toString();
    }

    /**
     * Returns the list for the popup, or null when none applies: inside a comment, after an
     * ordinary character when not forced and the popup is hidden, or when the chain's type cannot
     * be resolved.
     */
    protected APIItemList determineList(boolean forced) {
        int caret = area.getCaretPosition();
        int caretLine = area.getCaretLine();
        int lineStart = area.getLineStartOffset(caretLine);

        // check current token for JavaScript comments highlighting
        Token token = area.getTokenForOffset(caret);
        // With the END token at the caret, line start gives globals; otherwise the character before
        // the caret decides the token.
        if (Token.END == token.id) {
            // The caret is at the very start of the line, so there is nothing to complete against
            // but globals.
            if (lineStart == caret) {
                return jsGlobalItems;
            } else {
                // check previous character token
                token = area.getTokenForOffset(caret - 1);
            }
        }
        // Guards the caret - 1 reads below; at offset 0 only globals make sense.
        if (caret == 0) {
            return jsGlobalItems;
        }

        // last inserted character
        String ch = area.getText(caret - 1, 1);
        // A comment token falls through every branch to the final null, so no popup opens inside
        // comments.
        if (token.isComment()) {
            // ignore comments
        } else if (" ".equals(ch) || "\t".equals(ch)) {
            return jsGlobalItems;
        } else if (".".equals(ch)) {
            // Takes the line text up to but not including the dot, e.g. "x = document.body." gives
            // "x = document.body", which splits to [document, body].
            String code = area.getText(lineStart, caret - lineStart - 1);
            List<String> jsElements = splitToJsElements(code);
            if (jsElements.size() > 0) {
                Type type = findType(jsElements);
                if (null != type) {
                    APIItemList list = new APIItemList();
                    List<String> checkList = new ArrayList<String>();
                    // add properties
                    for (Property p : type.getProperties()) {
                        if (!checkList.contains(p.getName())) {
                            list.add(propertyItem(p));
                            checkList.add(p.getName());
                        }
                    }
                    // add methods
                    checkList.clear();
                    // Methods are deduplicated by name the same way properties are, so overloads
                    // show once.
                    for (Function p : type.getMethods()) {
                        if (!checkList.contains(p.getName())) {
                            list.add(functionItem(p));
                            checkList.add(p.getName());
                        }
                    }
                    return list;
                }
            }
        } else if (forced || apiSelector.isSelectorVisible()) {
            // This text includes the partly typed word, e.g. "document.bo" splits to [document,
            // bo]; the last element is the prefix being typed, so only [document] is resolved.
            String code = area.getText(lineStart, caret - lineStart);
            List<String> jsElements = splitToJsElements(code);
            // A single element means a bare identifier is being typed, which goes to the globals
            // branch.
            if (jsElements.size() - 1 > 0) {
                Type type = findType(jsElements.subList(0, jsElements.size() - 1));
                if (null != type) {
                    APIItemList list = new APIItemList();
                    List<String> checkList = new ArrayList<String>();
                    // add properties
                    for (Property p : type.getProperties()) {
                        if (!checkList.contains(p.getName())) {
                            list.add(propertyItem(p));
                            checkList.add(p.getName());
                        }
                    }
                    // add methods
                    checkList.clear();
                    for (Function p : type.getMethods()) {
                        if (!checkList.contains(p.getName())) {
                            list.add(functionItem(p));
                            checkList.add(p.getName());
                        }
                    }
                    return list;
                }
            } else {// TODO: return types for global functions/variables
                return jsGlobalItems;
            }
        }

        return null;
    }

    /**
     * Resolves a chain head. "foo(...)" gives the return type of global function foo. Otherwise
     * the buffer is searched for `var name = expr;` and expr is resolved, falling back to the type
     * of a global property called name.
     */
    protected Type findVar(String name) {
        if (js == null) {
            return null; // XXX - better return Object type?
        }
        // determine variable definition expression
        int bri = name.indexOf("(");
        if (bri != -1) {
            Function f = js.getGlobalFunctions().get(name.substring(0, bri));
            if (null != f) {
                return f.getReturnType();
            }
            // XXX: should we search in Client Model Object?
            return null;
        }
        // search in current buffer
        String script = area.getText(); // XXX: search in other script files too?
        String expr = null;
        try {
            // XXX - is not optimal, need to parse. Don't know how because this included into JS object.
            Pattern sp = Pattern.compile("var\\s+" + Pattern.quote(name) + "\\s*\\=(.+?);");
            Matcher m = sp.matcher(script);
            while (m.find()) {
                expr = m.group(1).trim();// last definition wins
            }
        } catch (Throwable e) {
        }
        // parse
        if (null != expr) {
            boolean newObject = false;
            if (expr.startsWith("new ")) {
                // Drops "new" and trims the remaining space, e.g. "new Date()" becomes "Date()".
                expr = expr.substring(3).trim();
                newObject = true;
            }
            List<String> elements = splitToJsElementsForward(expr);
            if (elements.size() > 0) {
                // A single call element such as "Foo()" is also looked up as a global type by its
                // constructor name, e.g. `var d = Foo();` resolves through global type Foo.
                newObject = newObject || (elements.size() == 1 && elements.get(0).contains("("));
                Type type = null;
                if (newObject) {
                    String constructor = elements.get(0);
                    int bric = constructor.indexOf("(");
                    if (bric != -1) {
                        constructor = constructor.substring(0, bric);
                    }
                    type = js.getGlobalTypes().get(constructor);
                } else if (resolving.add(name)) {
                    try {
                        type = findType(elements);
                    } finally {
                        resolving.remove(name);
                    }
                }
                if (null != type) {
                    return type;
                }
            }
        }
        // search in global properties
        Property p = js.getGlobalProperties().get(name);
        if (null != p) {
            return p.getType();
        }
        return null;
    }

    /**
     * Walks a chain from its resolved head. An element containing "(" is looked up as a method by
     * the text before the bracket and yields its return type; any other element yields a
     * property's type. For example [document, getElementById('x'), style] resolves document, then
     * the method's return type, then that type's style property. Any miss returns null.
     */
    protected Type findType(List<String> chain) {
        Type rootType = findVar(chain.get(0));
        // XXX: search in arguments too
        if (null != rootType) {
            if (chain.size() == 1) {
                return rootType;
            }
            Type prev = rootType;
            for (int i = 1; i < chain.size(); i++) {
                String var = chain.get(i);
                int bri = var.indexOf("(");
                Type type = null;
                if (bri != -1) {
                    // search in functions
                    Function f = prev.findMethod(var.substring(0, bri));
                    if (null != f) {
                        type = f.getReturnType();
                    }
                } else {
                    // search in properties
                    Property p = prev.findProperty(var);
                    if (null != p) {
                        type = p.getType();
                    }
                }
                if (null != type) {
                    prev = type;
                } else {
                    return null;
                }
            }
            return prev;
        }
        // Reached only when the head did not resolve, so this returns null.
        return rootType;
    }

    /**
     * Splits JavaScript code into elements, scanning from end to start.<br>
     * Divides by ".". Stops at an unmatched "(" or at a space, tab or "/" outside brackets.<br>
     */
    public List<String> splitToJsElements(String code) {
        List<String> results = new ArrayList<String>();
        int end = code.length();
        int inFunction = 0;
        boolean broken = false;
        for (int i = end - 1; i >= 0; i--) {
            String ch = code.substring(i, i + 1);
            if (")".equals(ch)) {
                inFunction++;
            } else if ("(".equals(ch)) {
                if (inFunction > 0) {
                    inFunction--;
                } else {
                    results.add(0, code.substring(i + 1, end));
                    broken = true;
                    break;
                }
                // XXX - add other things to stop input
            } else if (("\t".equals(ch) || " ".equals(ch) || "/".equalsIgnoreCase(ch)) && inFunction == 0) {
                results.add(0, code.substring(i + 1, end));
                broken = true;
                break;
            } else if (".".equals(ch)) {
                results.add(0, code.substring(i + 1, end));
                end = i;
            }
        }
        // With no stop character the remaining text from index 0 becomes the first element.
        if (!broken) {
            results.add(0, code.substring(0, end));
        }
        return results;
    }

    /**
     * Forward counterpart used on var expressions: "document.getElementById('x').style;" gives
     * [document, getElementById('x'), style], stopping at an unmatched ")" or at a space, tab or
     * ';' outside brackets. A trailing empty piece is dropped, so "" gives an empty list.
     */
    protected List<String> splitToJsElementsForward(String code) {
        List<String> results = new ArrayList<String>();
        int start = 0;
        int inFunction = 0;
        boolean broken = false;
        for (int i = 0; i < code.length(); i++) {
            String ch = code.substring(i, i + 1);
            if ("(".equals(ch)) {
                inFunction++;
            } else if (")".equals(ch)) {
                if (inFunction > 0) {
                    inFunction--;
                } else {
                    results.add(code.substring(start, i));
                    broken = true;
                    break;
                }
                // XXX - add other things to stop input
            } else if (("\t".equals(ch) || " ".equals(ch) || ";".equalsIgnoreCase(ch)) && inFunction == 0) {
                results.add(code.substring(start, i));
                broken = true;
                break;
            } else if (".".equals(ch)) {
                results.add(code.substring(start, i));
                start = i + 1;
            }
        }
        if (!broken && start < code.length()) {
            results.add(code.substring(start));
        }
        return results;
    }

    @Override
    public void openAPISelector(boolean delayed, boolean doFiltering) {
        // Automatic popups obey the editor.completionPopup setting, which defaults to true; an
        // explicit request always continues.
        if (delayed && !area.getEditorProperties().getBooleanProperty("editor.completionPopup", true)) {
            return;
        }
        // A non-delayed request is passed as forced, so determineList also resolves a partly typed
        // word.
        doOpenAPISelector(determineList(!delayed), delayed, doFiltering);
    }

    @Override
    protected String getExtraWordChars() {
        // add additional chars for JavaScript word-detecting
        return "_";
    }

    @Override
    protected boolean isApiInputChar(char ch, boolean delayed) {
        return ch == '.';
    }
}
