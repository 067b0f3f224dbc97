package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.PalFile;

/**
 * Presents a Readme as a PalFile with a fixed name and a plain-text type. setFilename ignores its
 * argument, so the name never changes.
 */
public class ReadmeWrapper extends PalFile {

    /* (non-Javadoc)
     * @see com.veldalor.pal.PalFile#getContentType()
     */
    @Override
    public String getContentType() {
        return "text/plain";
    }

    /* (non-Javadoc)
     * @see com.veldalor.pal.PalFile#getShortFileName()
     */
    @Override
    public String getShortFileName() {
        return "Readme";
    }

    /* (non-Javadoc)
     * @see com.veldalor.pal.PalFile#getFilename()
     */
    @Override
    public String getFilename() {
        return "Readme.txt";
    }

    /* (non-Javadoc)
     * @see com.veldalor.pal.PalFile#setFilename(java.lang.String)
     */
    @Override
    public void setFilename(String filename) {
        // we do not allow this operation
    }

}
