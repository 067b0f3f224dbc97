package com.soldalix.palbuilder.webstart.services.scanner;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.services.BackgroundTaskService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class Scanners {
    
    /**
     * Retrieve the scanner(s) which should be run on the supplied palFile
     */
    public static List<AbstractPalFileScanner> 
      getFileScanners(PalFile palFile) {
        // Empty when no scanner accepts the file. The XML scanner, when present, always comes
        // before the script scanner.
        List<AbstractPalFileScanner> l = new ArrayList<AbstractPalFileScanner>();
        
        if (CommonXMLFileScanner.accepts(palFile))
            l.add(new CommonXMLFileScanner(palFile));
        if (CommonScriptScanner.accepts(palFile))
            l.add(new CommonScriptScanner(palFile));
              
        return l;
    }
    
    /**
     * Retrieve file level information (todos etc) 
     * by running the appropriate scanners in the background.
     */
    public static List<Future<AbstractPalFileScanner>>
       scan(PalFile palFile) {
        
        // Each scanner is submitted as its own task; the futures are returned in the same order as
        // getFileScanners lists them.
        List<Future<AbstractPalFileScanner>> f = 
            new ArrayList<Future<AbstractPalFileScanner>>();
        List<AbstractPalFileScanner> scanners = getFileScanners(palFile);
        for (AbstractPalFileScanner scanner : scanners) {
            f.add(BackgroundTaskService.getInstance().submitTask(scanner));
        }
        return f;
    }

}
