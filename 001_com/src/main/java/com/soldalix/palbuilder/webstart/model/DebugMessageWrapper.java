/*
 * Extends PalFile only to report fixed values: a text/plain content type, a short name, and a file
 * name that adds the .txt extension.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.PalFile;

public class DebugMessageWrapper extends PalFile
{

    public DebugMessageWrapper()
    {

    }


    @Override
    public String getContentType()
    {
        return "text/plain";
    }


    @Override
    public String getShortFileName()
    {
        return "Debug Messages";
    }


    @Override
    public String getFilename()
    {

        return "Debug Messages.txt";
    }

}
