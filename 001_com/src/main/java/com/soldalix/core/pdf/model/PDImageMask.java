/*
 * Creates soft-mask images, which differ from PDImage only in that they are always DeviceGray
 * whatever the source colour model. The caller therefore writes one byte per pixel and attaches
 * the mask with PDImage.setSoftMask.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.cos.COSObject;

import java.awt.image.BufferedImage;

/**
 * A soft mask: a gray image holding the alpha of another image.
 */
public class PDImageMask extends PDImage {

	protected PDImageMask(PdfDocument pdfdoc, COSObject cosObject) {
		super(pdfdoc, cosObject);
	}

	public static PDImageMask createSoftMask(PdfDocument pdfdoc, BufferedImage image) {
		return new PDImageMask(pdfdoc, addImage(pdfdoc, image, "DeviceGray"));
	}
}
