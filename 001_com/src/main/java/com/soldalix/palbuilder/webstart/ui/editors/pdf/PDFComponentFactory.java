/*
 * An eagerly created singleton that hands out PDF components. The constructor sets the type to
 * SERVER, and createPDFComponent builds a ServerPDFComponent for the given controller, document
 * and viewer flag.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.PalFile;
import com.soldalix.core.pdf.PdfException;

import java.io.IOException;

public class PDFComponentFactory
{
    private enum Type
    {
        SERVER,
    }

    private static PDFComponentFactory instance = new PDFComponentFactory();

    private Type type;

    private PDFComponentFactory()
    {
        // The instance is new, so type is always null here and always becomes SERVER.
        if (null == type) {
            type = Type.SERVER;
        }
    }

    public static PDFComponentFactory getInstance()
    {
        return instance;
    }

    public AbstractPDFComponent createPDFComponent(PdfComponentController controller, PalFile document, boolean asViewer) throws IOException, InterruptedException, PdfException
    {
        return new ServerPDFComponent(controller, document, asViewer);
    }
}
