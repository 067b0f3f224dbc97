package com.soldalix.palbuilder.webstart.services.scanner;

import com.veldalor.pal.Bookmark;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Script;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonScriptScanner extends AbstractPalFileScanner {
        
    private static final Pattern todoPattern = Pattern.compile("\\s*//\\s*todo\\s*(.+?)$", Pattern.CASE_INSENSITIVE);      
    
    public CommonScriptScanner(PalFile palFile) {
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
            
            LineNumberReader r = new LineNumberReader(
                    new InputStreamReader(new ByteArrayInputStream(content), Charset.forName("UTF-8")));
            
            try {
                String s;
                while ((s = r.readLine()) != null) {
                    Matcher m = todoPattern.matcher(s);
                    if (m.find()) {
                         String comment = m.group(1);
                         if (palFile.getBookmarks() == null) palFile.setBookmarks(new ArrayList<Bookmark>());
                         // After readLine, getLineNumber is the count of lines read so far, so
                         // bookmarks are 1-based: a match on the first line gets 1.
                         Bookmark newTodo = new Bookmark(r.getLineNumber(), Bookmark.Type.TODO, comment);
                         palFile.getBookmarks().add(newTodo);
                    }
                }
            } catch (Exception e) {
            }
           
            if (palFile.getBookmarks() != null &&  MainFrame.getInstance().getEditorsView().getCurrentFile() == palFile) {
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
        return palFile instanceof Workflow || palFile instanceof Script;
    }


}
