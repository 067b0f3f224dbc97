/*
 * Supplies a PDF component whose page-image step loads the file's bytes with PDFBox and closes the
 * document again; construction is handled by AbstractPDFComponent.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.PalFile;
import com.soldalix.core.pdf.PdfException;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PDFBoxPDFComponent extends AbstractPDFComponent
{
    public PDFBoxPDFComponent(PdfComponentController controller, PalFile document, boolean viewer) throws IOException, InterruptedException, PdfException
    {
        super(controller, document, viewer);
    }

    @Override
    public void createPageImages(PalFile doc, File folder, String filename, int width, int pageNumber) throws IOException, InterruptedException
    {
        // The controller is optional and may be null; when present, it is passed a progress value
        // of -1.
        if (null != controller) {
            controller.setInitializationProgress(-1);
        }

        PDDocument document = null;

        // The finally block closes a loaded document even if a later step throws; if loadPDF
        // itself throws, document stays null and nothing is closed.
        try {
            document = Loader.loadPDF(doc.getContent());
        }
        finally {
            if(document != null) {
                document.close();
            }
        }
    }
}
