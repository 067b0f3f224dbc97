/*
 * Builds the outline tree for the editor's XML text by parsing it with SAX on the editors'
 * background executor and turning each element into a tree node. update() starts a SwingWorker
 * whose background step clears the tree and calls reparse(), which feeds the text to the inner
 * Handler. The handler nests nodes through a stack of open elements and records 0-based lines.
 * done() then refreshes the model and expands everything. While parsing, the handler also gathers
 * action and ajax-target values of c: elements into static sets that all outlines share until
 * palClosed() empties them.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.webstart.ui.editors.Outline;
import com.soldalix.palbuilder.webstart.ui.editors.OutlineItem;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An Outline that parses the XML and is able to navigate to the selected
 * element in the tree
 */
public class XMLOutline extends Outline {

    /**
     * Created once here; reparse() asks it for a fresh parser on each run.
     */
    protected SAXParserFactory factory;
    private TextEditor textEditor;
    /**
     * This is the first element node added by a parse, that is, the document's root element. The
     * expand and collapse buttons act on its subtree and do nothing while it is null.
     */
    private DefaultMutableTreeNode documentNode;
    /**
     * Holds the worker of the latest update(); done() compares itself against it to tell whether a
     * newer update replaced it.
     */
    private SwingWorker<Object, Object> worker;
    /**
     * A single handler serves every parse, so its element stack is reset before each parse and
     * again after each finished update.
     */
    private Handler handler = new Handler();
    /**
     * Static, so values gathered by any outline are visible to all of them until palClosed().
     */
    private static Set<String> recentActions = new HashSet<>();
    private static Set<String> recentTargets = new HashSet<>();

    public XMLOutline(TextEditor textEditor) {
        super(textEditor);
        this.textEditor = textEditor;
        factory = SAXParserFactory.newInstance();
        removeSortButtons();
        clicksToNavigate = 1;
        tree.setCellRenderer(new OutlineCellRenderer() {

            @Override
            protected Icon getNodeIcon(DefaultMutableTreeNode treeNode) {
                // Level 0 is rootNode itself, which keeps the inherited icon; every element node
                // below it shows the XML element icon.
                if (treeNode.getLevel() > 0) {
                    return IconCache.getInstance().get("xml-element");
                }
                return super.getNodeIcon(treeNode);
            }
        });

        JButton btnExpand = new JButton(IconCache.getInstance().get("expand-all"));
        btnExpand.setToolTipText("Expand all nodes");
        btnExpand.addActionListener((ActionEvent e) -> {
            if (null != documentNode) {
                expandAllNodes(new TreePath(documentNode.getPath()));
            }
        });
        buttonPanel.add(btnExpand);
        JButton btnCollapse = new JButton(IconCache.getInstance().get("collapse-all"));
        btnCollapse.setToolTipText("Collapse all nodes");
        btnCollapse.addActionListener((ActionEvent e) -> {
            if (null != documentNode) {
                collapseAllNodes(new TreePath(documentNode.getPath()));
            }
        });
        buttonPanel.add(btnCollapse);
    }

    @Override
    protected List<OutlineItem> reparse() {
        // Any parse or setup error is swallowed, and the tree keeps the nodes added before the
        // failure, so a half-typed document still shows its leading elements. The result is always
        // null because the tree is built as a side effect of the handler.
        try {
            byte[] content = textEditor.getEditorTextArea().getText().getBytes(StandardCharsets.UTF_8);
            SAXParser parser = factory.newSAXParser();
            handler.reset();
            parser.parse(new ByteArrayInputStream(content), handler);
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public void update() {
        // The previous worker is cancelled before the new one is made, so its done() sees itself
        // cancelled and leaves the tree alone.
        if (null != worker) {
            worker.cancel(true);
            worker = null;
        }
        worker = new SwingWorker<Object, Object>() {
            @Override
            protected Object doInBackground() {
                // Cleared first so that the first startElement of this parse records the new root
                // element.
                documentNode = null;
                rootNode.removeAllChildren();
                reparse();
                return null;
            }

            @Override
            protected void done() {
                // done() runs on the event dispatch thread after the background parse, so the
                // model is told of the new structure and the nodes are expanded there. A worker
                // cancelled or replaced by a newer update() leaves the tree and handler to that one.
                if (isCancelled() || worker != this) {
                    return;
                }
                DefaultTreeModel dtm = (DefaultTreeModel) tree.getModel();
                dtm.nodeStructureChanged(rootNode);
                expandAllNodes(new TreePath(rootNode.getPath()));
                worker = null;
                handler.reset();
            }
        };
        // A started SAX parse runs on to its end even when cancelled. The editors' single
        // background queue runs one parse at a time, so the next starts only after it, and one
        // cancelled while it waits never runs.
        TextEditor.getExecutorService().execute(worker);
    }

    @Override
    public void caretPositionChanged(int line, int column) {
        // do nothing
    }

    private class Handler extends DefaultHandler {

        private Stack<DefaultMutableTreeNode> elements = new Stack<>();
        private Locator locator;

        public Handler() {
        }

        public void reset() {
            elements.clear();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The stack top is the innermost open element. With an empty stack, the element is
            // top-level and hangs directly under rootNode.
            DefaultMutableTreeNode parent = elements.empty() ? null : elements.peek();
            if (null == parent) {
                parent = rootNode;
            }
            XMLOutlineItem item = new XMLOutlineItem();
            // The label is HTML so the tree can show the element name in bold and each attribute
            // name in colour, followed by its quoted value.
            StringBuilder b = new StringBuilder("<html><b>");
            b.append(qName);
            b.append("</b>");
            if (null != attributes && attributes.getLength() > 0) {
                for (int i = 0; i < attributes.getLength(); ++i) {
                    String attName = attributes.getQName(i);
                    b.append(" <span style='color:#40A0C0;'>");
                    b.append(attName);
                    b.append("</span>");
                    b.append("=\"");
                    String attValue = attributes.getValue(i);
                    if (null != attValue) {
                        b.append(attValue);
                        // keep a collection of recent actions and ajax-target attribute values
                        if (attValue.trim().length() > 0 && null != qName && qName.startsWith("c:") && "action".equals(attName) && attValue.indexOf('$') == -1) {
                            if (!recentActions.contains(attValue)) {
                                // keep it short - just the path
                                int qmark = attValue.indexOf('?');
                                // The query part is cut at the first '?', so '/orders/list?page=2'
                                // becomes '/orders/list'. A '?' at index 0 leaves the value whole,
                                // since qmark must be above 0, and a value that trims to empty is
                                // dropped.
                                String str = (qmark > 0) ? attValue.substring(0, qmark) : attValue;
                                str = str.trim();
                                if (str.length() > 0) {
                                    recentActions.add(str);
                                }
                            }
                        } else if (attValue.trim().length() > 0 && null != qName && qName.startsWith("c:") && "ajax-target".equals(attName) && attValue.indexOf('$') == -1) {
                            if (!recentTargets.contains(attValue)) {
                                int qmark = attValue.indexOf('?');
                                String str = (qmark > 0) ? attValue.substring(0, qmark) : attValue;
                                str = str.trim();
                                if (str.length() > 0) {
                                    recentTargets.add(str);
                                }
                            }
                        }
                    }
                    b.append("\"");
                }
            }
            b.append("</html>");
            item.setName(b.toString());
            if (null != locator) {
                // SAX lines and columns are 1-based, so they are made 0-based here. A reported
                // value of 0 or less turns negative and is skipped, leaving the item's defaults.
                int line = locator.getLineNumber() - 1;
                int col = locator.getColumnNumber() - 1;
                if (line >= 0 && col >= 0) {
                    item.setStart(line);
                    item.setColumn(col);
                }
            }
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
            parent.add(node);
            // Pushed so that nested elements attach under it until its endElement pops it.
            elements.push(node);
            if (null == documentNode) {
                documentNode = node;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // set end for the element
            if (!elements.empty()) {
                // End events arrive in nesting order, so the popped node is the one this end tag
                // closes; its 0-based end line comes from the locator.
                DefaultMutableTreeNode node = elements.pop();
                XMLOutlineItem item = (XMLOutlineItem) node.getUserObject();
                if (null != locator) {
                    item.setEnd(locator.getLineNumber() - 1);
                }
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            // The parser supplies this before its element events; without it no start or end lines
            // are recorded.
            this.locator = locator;
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // Every external entity or DTD resolves to an empty stream, so the parse reads nothing
            // beyond the editor text.
            return new InputSource(new ByteArrayInputStream(new byte[0]));
        }
    }

    public static void palClosed() {
        // Empties both shared sets, which otherwise keep growing across parses and outlines.
        recentActions.clear();
        recentTargets.clear();
    }

    /**
     * Gets the recent action values parsed by this class
     *
     * @return a sorted list of action values seen since the pal was opened
     */
    static List<String> getRecentActions() {
        // Copies the set and then sorts the copy, so callers get a snapshot in natural string
        // order.
        List<String> list = new ArrayList<>(recentActions);
        Collections.sort(list);
        return list;
    }

    /**
     * Gets the recent ajax-target values parsed by this class
     *
     * @return a sorted list of ajax-target values seen since the pal was opened
     */
    static List<String> getRecentTargets() {
        List<String> list = new ArrayList<>(recentTargets);
        Collections.sort(list);
        return list;
    }

    public static Set<String> getActionsSet() {
        // Returns the live static set itself, so callers see later additions, and their changes
        // reach every outline.
        return recentActions;
    }

    public static Set<String> getTargetsSet() {
        return recentTargets;
    }
}
