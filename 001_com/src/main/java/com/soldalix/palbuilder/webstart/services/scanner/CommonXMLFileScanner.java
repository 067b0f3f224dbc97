package com.soldalix.palbuilder.webstart.services.scanner;

import com.veldalor.pal.Bookmark;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Page;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Wizard;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLOutline;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Scan XML files for todo entries in comments and collect action and
 * ajax-target attribute values (for editor) 
 */
public class CommonXMLFileScanner extends AbstractPalFileScanner {
    
    /**
     * One handler serves each scanner, and each parse replaces its locator. It writes into the
     * scanner's palFile field, which is the same object run passes to scan.
     */
    private Handler handler = new Handler();
    
    public CommonXMLFileScanner(PalFile palFile) {
        super(palFile);
    }

    @Override
    protected void scan(PalFile file) {
        if (file.hasContent()){
            byte [] content = file.getContent();  
            
            // Clear out existing todo entries before rescan
            List<Bookmark> allBookmarks = file.getBookmarks();
            if (allBookmarks != null) {
                Iterator<Bookmark> i = allBookmarks.iterator();
                while (i.hasNext()) {
                    if (i.next().getType() == Bookmark.Type.TODO) 
                        i.remove();
                }
            }
           
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
                
                // Passing the handler as a DefaultHandler also makes it the entity resolver, so
                // the resolveEntity overrides below take effect.
                parser.parse(new ByteArrayInputStream(content), handler);

            } catch (Exception e) {
            }
            
            if (palFile.getBookmarks() != null && MainFrame.getInstance().getEditorsView().getCurrentFile() == palFile) {
                // Update the bookmark shadow list in the code editor
                AbstractEditor e = MainFrame.getInstance().getEditorsView().getCurrentEditor();
                if (e instanceof TextEditor)
                    ((TextEditor)e).updateBookmarkIndexes();
                // Inform the messages panel also
                MessagesView.getInstance().reloadTodos(palFile);
            }
        }
    }
    
    static boolean accepts(PalFile palFile) {
        // Accepts pages, wizards, fragments, non-text emails, and documents whose name ends in
        // .xml or .html in any case. For example, a Document named "Index.HTML" passes and
        // "notes.txt" does not.
        return palFile instanceof Page || 
               (palFile instanceof Document && 
                   (palFile.getFilename().toLowerCase().endsWith(".xml") || 
                    palFile.getFilename().toLowerCase().endsWith(".html"))) ||
               palFile instanceof Wizard  ||
               (palFile instanceof Email && ! ((Email)palFile).isText()) || 
               palFile instanceof Fragment;
    }    
    
    private class Handler extends DefaultHandler2 {

        private Locator locator;

        @Override
        public void setDocumentLocator (Locator locator)
        {
            this.locator = locator;    // save the locator, so that it can be used later for line tracking when traversing nodes.
        }

        @Override
        public InputSource resolveEntity (String publicId, String systemId)
                throws IOException, SAXException
        {
            // Each external entity resolves to empty input, so entities and DTDs named in the
            // content are not fetched.
            return new InputSource (new ByteArrayInputStream(new byte[0]));
        }

        // The parser prefers this variant, so external entities and DTDs are replaced by empty input here too
        @Override
        public InputSource resolveEntity (String name, String publicId, String baseURI, String systemId)
                throws IOException, SAXException
        {
            return new InputSource (new ByteArrayInputStream(new byte[0]));
        }

        @Override
        public void comment (char ch[], int start, int length) throws SAXException
        {              
            String comment = new String(ch, start, length).trim();
            if (comment.length() > 5 && comment.toLowerCase().startsWith("todo") && locator != null) {
                if (palFile.getBookmarks() == null) palFile.setBookmarks(new ArrayList<Bookmark>());
                Bookmark newTodo = new Bookmark(locator.getLineNumber(), Bookmark.Type.TODO, comment.substring(4).trim());
                palFile.getBookmarks().add(newTodo);
            }
           
        }
           
        @Override
        public void startElement(String uri, String localName,
                String qName, Attributes attributes) throws SAXException {
            if ((null != attributes) && (attributes.getLength() > 0)){
                // The sets come from XMLOutline and are not cleared here, so values from earlier
                // scans stay in them.
                Set<String> recentActions = XMLOutline.getActionsSet();
                Set<String> recentTargets = XMLOutline.getTargetsSet();
                for (int i = 0; i < attributes.getLength(); i++) {
                    String attName = attributes.getQName(i);
                    String attValue = attributes.getValue(i);
                    if(null != attValue){
                        // Only attributes of elements with a c: prefix count, and values
                        // containing $ are skipped. The contains test uses the raw value, while
                        // the value stored is the stripped one.
                        if (attValue.trim().length() > 0
                                && (qName != null && qName.startsWith("c:"))
                                && "action".equals(attName)
                                && attValue.indexOf('$') == -1
                                && !recentActions.contains(attValue)){

                            // Everything from the first ? on is cut, unless the ? is the first
                            // character. For example, "save.do?id=3" becomes "save.do", while
                            // "?id=3" is kept whole.
                            int qmark = attValue.indexOf('?');
                            String str = (qmark > 0 ? attValue.substring(0, qmark)
                                    : attValue).trim();
                            if (str.length() > 0) {
                                recentActions.add(str);
                            }

                        } else
                            if ((attValue.trim().length() > 0)
                                && (qName != null && qName.startsWith("c:"))
                                && "ajax-target".equals(attName)
                                && attValue.indexOf('$') == -1
                                && !recentTargets.contains(attValue)){

                            // ajax-target values get the same query stripping but go into the
                            // targets set.
                            int qmark = attValue.indexOf('?');
                            String str = (qmark > 0 ? attValue.substring(0,
                                    qmark) : attValue).trim();
                            if (str.length() > 0) {
                                recentTargets.add(str);
                            }

                        }
                    }
                }
            }
        }

    }

}
