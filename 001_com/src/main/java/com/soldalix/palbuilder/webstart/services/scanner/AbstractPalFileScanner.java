/*
 * Base for background scanners: run() hands the PalFile given at construction to the subclass's
 * scan, so each instance scans the one file it was built with.
 */
package com.soldalix.palbuilder.webstart.services.scanner;

import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.services.BackgroundTask;

public abstract class AbstractPalFileScanner extends BackgroundTask {
    protected PalFile palFile;
    
    public AbstractPalFileScanner(PalFile palFile) {
        this.palFile = palFile;
    }

    protected abstract void scan(PalFile palFile);
    
    @Override
    public void run() {
        scan(palFile);
    }

}
