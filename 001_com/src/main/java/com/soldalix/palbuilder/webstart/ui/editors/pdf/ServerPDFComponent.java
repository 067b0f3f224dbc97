package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.pal.PalFile;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Server PDF component for preview and designer.
 */
public class ServerPDFComponent extends AbstractPDFComponent
{
    /**
     * Create PDF document component. 
     * @param controller Controller.
     * @param document PDF/PAL file to work with.
     * @param viewer Viewer mode.
     * @throws IOException 
     * @throws java.lang.InterruptedException 
     * @throws com.soldalix.core.pdf.PdfException 
     */
    public ServerPDFComponent(PdfComponentController controller, PalFile document, boolean viewer)
        throws IOException, InterruptedException, PdfException
    {
        super(controller, document, viewer);
    }

    /**
     * Create PAL file page images.
     * @param doc PAL file with the PDF.
     * @param folder Folder to store the image file.
     * @param filename Image filename.
     * @param width Expected image width.
     * @param pageNumber Expected page number to generate.
     * @throws IOException
     * @throws InterruptedException
     */
    public void createPageImages(PalFile doc, File folder, String filename, int width, int pageNumber)
        throws IOException, InterruptedException
    {
        // The controller may be null, in which case no progress is reported.
        if (null != controller) controller.setInitializationProgress(-1);
        try
        {
            // Cached files are named from filename: for "doc" and page 3 these are doc3.png and
            // docsprite.txt. The service is called only if either file is missing.
            if (!new File(folder, filename + pageNumber + ".png").exists() ||
                !new File(folder, filename + "sprite.txt").exists()) 
            {
                // Page 1 converts the whole document. Each result is saved under its own name,
                // with .txt for text/plain content and .png for anything else.
                if (pageNumber == 1)
                {
                    List<PalFile> files = PalbuilderModel.getInstance().getServiceManager().pdfToPng(doc);
                    for (PalFile f: files)
                    {
                        String ext = (f.getContentType().equals("text/plain") ? ".txt" : ".png");
                        FileOutputStream out = new FileOutputStream(new File(folder, filename + f.getName() + ext));
                        out.write(f.getContent());
                        out.flush();
                        out.close();
                    }
                }
                else
                {
                    // Other pages fetch only the requested image. The full set is fetched only
                    // when the sprite file is still missing, and then every returned file is
                    // rewritten.
                    PalFile f = PalbuilderModel.getInstance().getServiceManager().pdfToPng(doc, pageNumber);
                    FileOutputStream out = new FileOutputStream(new File(folder, filename + pageNumber + ".png"));
                    out.write(f.getContent());
                    out.flush();
                    out.close();
                    if (!new File(folder, filename + "sprite.txt").exists()) 
                    {
                        List<PalFile> files = PalbuilderModel.getInstance().getServiceManager().pdfToPng(doc); 
                        for (PalFile item: files)
                        {
                            String ext = (item.getContentType().equals("text/plain") ? ".txt" : ".png");
                            out = new FileOutputStream(new File(folder, filename + item.getName() + ext));
                            out.write(item.getContent());
                            out.flush();
                            out.close();
                        }
                     }
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, including an InterruptedException raised inside, leaves as an
            // IOException holding only the message text.
            throw new IOException(e.getMessage());
        }
    }
}
