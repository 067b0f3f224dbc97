package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.model.PDImage;
import com.soldalix.core.pdf.model.PDImageMask;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is used to create and work with image objects.
 * 
 */
public class PdfImage extends PdfDocumentObject {
    protected PDImage image;

    /**
     * Creates a new PdfImage object.
     * 
     * @param image The PDImage object
     * @param pdfdoc The PdfDocument containing the object
     */
    public PdfImage(PDImage image, PdfDocument pdfdoc) {
        super(pdfdoc);
        this.image = image;
    }

    /**
     * This method is used internally and should not be used by external code.
     */
    @Override
    public COSObject getPdfObject() {
        return image.getCOSObject();
    }

    /**
     * This method creates a new image and will copy all the image content to the PDF.
     * 
     * @param pdfdoc the PDF document owning the image.
     * @param imageData the image content
     * @return a new image on the PDF.
     * @throws PdfException if there is an error creating the image
     */
    protected static PdfImage create(PdfDocument pdfdoc, BufferedImage imageData) throws PdfException {
        if (imageData == null) {
            throw new IllegalArgumentException("imageData is null");
        }

        // The image object must not be a PackedColorModel!
        ColorModel cm = imageData.getColorModel();
        // Packed models such as TYPE_INT_RGB use int transfer types, so copying their pixels into
        // the byte arrays below would throw a ClassCastException.
        if (cm instanceof PackedColorModel) {
            throw new IllegalArgumentException("image contains a packed color model");
        }

        // The PDF image object is created before the color space is checked, so an unsupported
        // type still leaves it created when the exception is thrown.
        PDImage image = PDImage.create(pdfdoc, imageData);
        ColorSpace cs = cm.getColorSpace();

        switch (cs.getType()) {
            case ColorSpace.TYPE_GRAY:
                handleGrayScale(imageData, image);
                break;
            case ColorSpace.TYPE_RGB:
                if (cm instanceof ComponentColorModel) {
                    handleComponentColorModel(imageData, image);

                    // getAlphaRaster returns null when the color model has no alpha. Only then is
                    // no soft mask attached.
                    WritableRaster alphaRaster = imageData.getAlphaRaster();
                    if (alphaRaster != null) {
                        // The soft mask is filled after the color data has been written and its
                        // stream closed, so the two streams are never open at once.
                        PDImageMask imageMask = PDImageMask.createSoftMask(pdfdoc, imageData);
                        image.setSoftMask(imageMask);
                        handleAlphaMask(alphaRaster, imageMask);
                    }
                } else if (cm instanceof IndexColorModel) {
                    handleIndexColorModel(imageData, image);
                }
                break;
            case ColorSpace.TYPE_CMYK:
                // CMYK images are accepted without copying pixel data
                break;
            default:
                // This reports the BufferedImage type constant, not the color space type that was
                // tested.
                throw new IllegalArgumentException("image has unknown type -> " + imageData.getType());
        }
        return new PdfImage(image, pdfdoc);
    }

    /**
     * This method handles an image with a grayscale color model.
     * 
     * @param imageData the image content
     * @param image image in the PDF
     * @throws PdfException if there is an error creating the image
     */
    private static void handleGrayScale(RenderedImage imageData, PDImage image) throws PdfException {
        int width = imageData.getWidth();
        int height = imageData.getHeight();
        OutputStream outputStream = image.getOutputStream();
        try {
            Raster raster = imageData.getData();
            // One buffer holds a single pixel's data elements and is reused for every pixel. Each
            // element is written unchanged, row by row.
            byte[] pixelData = new byte[raster.getNumDataElements()];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    raster.getDataElements(x, y, pixelData);
                    outputStream.write(pixelData);
                }
            }
        } catch (IOException e) {
            throw new PdfException(e);
        } finally {
            // Closing happens even when a write fails.
            image.closeOutputStream();
        }
    }

    /**
     * This method handles an image with an index color model.
     * 
     * @param imageData the image content
     * @param image image in the PDF
     * @throws PdfException if there is an error creating the image
     */
    private static void handleIndexColorModel(RenderedImage imageData, PDImage image) throws PdfException {
        int width = imageData.getWidth();
        int height = imageData.getHeight();
        IndexColorModel icm = (IndexColorModel) imageData.getColorModel();
        OutputStream outputStream = image.getOutputStream();
        try {
            Raster raster = imageData.getData();
            // Each index is expanded to three bytes of RGB. For example, a 10x10 indexed image
            // writes 300 bytes.
            byte[] pixelData = new byte[raster.getNumDataElements()];
            byte[] output = new byte[3];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    raster.getDataElements(x, y, pixelData);
                    // This getRed overload takes the raw data element array and looks the index up
                    // in the palette.
                    output[0] = (byte) icm.getRed(pixelData);
                    output[1] = (byte) icm.getGreen(pixelData);
                    output[2] = (byte) icm.getBlue(pixelData);

                    outputStream.write(output, 0, 3);
                }
            }
        } catch (IOException e) {
            throw new PdfException(e);
        } finally {
            image.closeOutputStream();
        }

        // Does the image have a transparent color, use this color as the mask
        int pixel = icm.getTransparentPixel();
        if (pixel != -1) {
            int r = icm.getRed(pixel);
            int g = icm.getGreen(pixel);
            int b = icm.getBlue(pixel);
            image.setColorKeyMask(r, g, b);
        }
    }

    /**
     * This method handles an image with an component color model.<br>
     * <b>Note:</b> It is not possible to create a color key mask from a component color model image because there is no way to
     * set a specific "transparent" pixel. The alpha value is not related to other data elements. See
     * {@link ComponentColorModel#getDataElements(int, int, Object)}.
     * 
     * @param imageData the image content
     * @param image image in the PDF
     * @throws PdfException if there is an error writing the image data
     */
    private static void handleComponentColorModel(RenderedImage imageData, PDImage image) throws PdfException {
        int width = imageData.getWidth();
        int height = imageData.getHeight();
        OutputStream outputStream = image.getOutputStream();
        try {
            Raster raster = imageData.getData();
            byte[] pixelData = new byte[raster.getNumDataElements()];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    raster.getDataElements(x, y, pixelData);
                    // Only the first three elements, the color components, are written. A fourth
                    // alpha element is left out here and written to the soft mask instead.
                    outputStream.write(pixelData, 0, 3);
                }
            }
        } catch (IOException e) {
            throw new PdfException(e);
        } finally {
            image.closeOutputStream();
        }
    }

    /**
     * This method copies the alpha channel into a grayscaled image.
     * 
     * @param alphaRaster the alpha channel
     * @param imageMask target for the data
     * @throws PdfException if there is an error writing the mask
     */
    private static void handleAlphaMask(WritableRaster alphaRaster, PDImageMask imageMask) throws PdfException {
        int width = alphaRaster.getWidth();
        int height = alphaRaster.getHeight();
        OutputStream outputStream = imageMask.getOutputStream();
        try {
            // The alpha raster has a single band, so each pixel writes one mask byte.
            byte[] pixelData = new byte[alphaRaster.getNumDataElements()];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    alphaRaster.getDataElements(x, y, pixelData);
                    outputStream.write(pixelData);
                }
            }
        } catch (IOException e) {
            throw new PdfException(e);
        } finally {
            imageMask.closeOutputStream();
        }
    }

    /**
     * Returns the width of the image.
     * 
     * @return the width
     */
    public int getWidth() {
        return image.getWidth().intValue();
    }

    /**
     * Returns the height of the image.
     * 
     * @return the height
     */
    public int getHeight() {
        return image.getHeight().intValue();
    }

    /**
     * This method converts a BufferedImage into an icon object. The returned data contains for each pixel the color
     * components together with an alpha value.
     * 
     * @param imageData the image content
     * @return the content of the icon
     * @throws PdfException if there is an error converting the icon
     */
    public static byte[] makeIcon(BufferedImage imageData) throws PdfException {
        ColorModel cm = imageData.getColorModel();
        // This only sizes the initial buffer, which grows as needed. For example, a 16x16 image
        // with 32-bit pixels starts at 16 * 16 * 4 = 1024 bytes.
        int bytesPerPixel = cm.getPixelSize() / 8;
        int size = imageData.getWidth() * imageData.getHeight() * bytesPerPixel;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(size);
        try {
            handleARGB(imageData, byteStream);
            byteStream.close();
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }

        return byteStream.toByteArray();
    }

    /**
     * This method handles RGB images with either a component color model or an indexed color model.
     * 
     * @param imageData the image to copy
     * @param outputStream this target for the data
     * @throws IOException if there is an error writing pixel data
     */
    private static void handleARGB(RenderedImage imageData, OutputStream outputStream) throws IOException {
        int width = imageData.getWidth();
        int height = imageData.getHeight();

        Raster raster = imageData.getData();
        int[] pixelData = new int[raster.getNumDataElements()];
        ColorModel cm = imageData.getColorModel();
        ColorSpace cs = cm.getColorSpace();
        // Only RGB is accepted, so gray and CMYK icons are rejected here rather than written in a
        // different layout.
        if (cs.getType() != ColorSpace.TYPE_RGB) {
            throw new IllegalArgumentException("image contains unknown colorspace");
        }

        if (cm instanceof ComponentColorModel) {
            // Without an alpha channel every pixel is written as fully opaque
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // When there is no alpha channel, each pixel gets a leading 255 so that it is
                    // written as fully opaque.
                    raster.getPixel(x, y, pixelData);
                    if (cm.hasAlpha() == false) {
                        outputStream.write(255);
                    } else {
                        outputStream.write(pixelData[pixelData.length - 1]);
                    }
                    for (int data = 0; data < cm.getNumColorComponents(); data++) {
                        // write(int) keeps only the low 8 bits of each sample.
                        outputStream.write(pixelData[data]);
                    }
                }
            }
        } else if (cm instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel) cm;
            int transparentIndex = icm.getTransparentPixel();

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    raster.getPixel(x, y, pixelData);
                    // For an indexed raster, getPixel returns the palette index as its only
                    // sample.
                    int colorIndex = pixelData[0];
                    int r = icm.getRed(colorIndex);
                    int g = icm.getGreen(colorIndex);
                    int b = icm.getBlue(colorIndex);
                    // An alpha byte comes first: 0 for the transparent index and 255 otherwise. A
                    // transparent index of -1 never matches, because indexes are non-negative.
                    if (transparentIndex == colorIndex) {
                        outputStream.write(0);
                    } else {
                        outputStream.write(255);
                    }
                    outputStream.write(r);
                    outputStream.write(g);
                    outputStream.write(b);
                }
            }
        } else {
            throw new IllegalArgumentException("image contains an unknown color model");
        }
    }
}
