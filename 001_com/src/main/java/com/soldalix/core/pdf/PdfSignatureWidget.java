/*
 * Builds, reads and removes a layered normal appearance for a signature widget: the annotation's
 * AP N stream paints a form XObject named FRM, which in turn paints layer XObjects named n0 and
 * n2. createAppearanceStream builds that nesting only for documents at version 1.4 or later.
 * hasLayers, getLayer and removeAppearanceStream each walk the same path, from AP to N, to FRM's
 * resources, to the layer names. Changes are written back through the page's document with
 * freeObject and updateObject.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.model.PDAppearanceStream;
import com.soldalix.core.pdf.model.PDContentStream;
import com.soldalix.core.pdf.model.PDResource;

/**
 * <p>
 * Signature widget annotation.<br>
 * Needed to deal with multiple appearance stream layers.
 * 
 */
public class PdfSignatureWidget extends PdfWidget {
	
	/**
	 * These names are used both when building and when looking up: FRM is a key in N's resources,
	 * while n0 and n2 are keys in FRM's own resources.
	 */
	private static final COSName XOBJECT_FORM = new COSName("FRM");
	private static final COSName XOBJECT_LAYER_ZERO = new COSName("n0");
	private static final COSName XOBJECT_LAYER_TWO = new COSName("n2");
	
	/**
	 * Content for the N stream saves the graphics state, applies the identity matrix, paints
	 * XObject FRM and restores the state; SECOND_LEVEL_XOBJECT does the same for n0 and then n2,
	 * so n2 is painted over n0.
	 */
	private static final byte[] TOP_LEVEL_XOBJECT = "q 1 0 0 1 0 0 cm /FRM Do Q\n".getBytes();
	private static final byte[] SECOND_LEVEL_XOBJECT = "q 1 0 0 1 0 0 cm /n0 Do Q\nq 1 0 0 1 0 0 cm /n2 Do Q\n".getBytes();
	
	public PdfSignatureWidget(COSObject annot, PdfPage page) {
		super(annot, page);
	}
	
	/**
	 * Tells whether the normal appearance stream holds the form XObject
	 * that carries the layer definitions.
	 * The layers can then be read using {@link #getLayer(int)}.
	 * 
	 * @return true if the structure is present, false if it doesn't exist
	 * @throws PdfException
	 */
	public boolean hasLayers() throws PdfException {
		// Returns false at the first missing step (no AP, no N, or an N stream without resources),
		// and true only when those resources list FRM.
		COSObject ap = this.annot.loadObject(this.page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null) {
			COSObject normalAppearance = ap.loadObject(this.page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null) {
				PDContentStream apStream = this.loadAppearanceStream(normalAppearance);
				PDResource resource = apStream.getResources();
				if (resource != null) {
					return resource.hasXObject(XOBJECT_FORM);
				}
			}
		}
		return false;
	}
	
	/**
	 * Default layer getter method.
	 * 
	 * @param layer the layer number in the range {0..4}
	 * @return the appearance stream for the layer, or <i>null</i> if it does not exist
	 * @throws PdfException
	 */
	public PDAppearanceStream getLayer(int layer) throws PdfException {
		// The range 0 to 4 matches the n0 to n4 names that removeAppearanceStream frees; for
		// example, layer 2 builds the name n2, which is looked up in FRM's resources and not in
		// N's.
		if (layer < 0 || layer > 4)
			throw new IllegalArgumentException("layer must be an integer in the range {0..4}");
		COSName xLayer = new COSName("n" + layer);
		COSObject ap = this.annot.loadObject(this.page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null) {
			COSObject normalAppearance = ap.loadObject(this.page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance == null)
				return null;
			PDContentStream apStream = this.loadAppearanceStream(normalAppearance);
			PDResource resource = apStream.getResources();
			if (resource != null) {
				COSObject formXObj = resource.getXObject(XOBJECT_FORM);
				if (formXObj != null) {
					PDContentStream apFormXObj = this.loadAppearanceStream(formXObj);
					PDResource resFormXObj = apFormXObj.getResources();
					COSObject layerXObj = resFormXObj.getXObject(xLayer);
					if (layerXObj != null) {
						return this.loadAppearanceStream(layerXObj);
					}
				}
			}
		}
		return null;
	}
	
	@Override
	public PDAppearanceStream createAppearanceStream() throws PdfException {
		// For versions below 1.4 the stream from PdfWidget is returned as is. Each resource is
		// registered before render writes the Do operators that name it.
		PDAppearanceStream apStream = super.createAppearanceStream();
		PdfDocument pdfdoc = this.page.pdfdoc;
		if (pdfdoc.version >= 1.4f) {
			PDAppearanceStream apForm = PDAppearanceStream.createAppearanceStream(this.page, this.getRect());
			// n0 is created blank, while n2 and FRM are sized to the widget rectangle.
			PDAppearanceStream apLayer0 = PDAppearanceStream.createBlankAppearanceStream(this.page);
			PDAppearanceStream apLayer2 = PDAppearanceStream.createAppearanceStream(this.page, this.getRect());
			apForm.getResources().addXObject(apLayer0.getCOSObject(), XOBJECT_LAYER_ZERO);
			apForm.getResources().addXObject(apLayer2.getCOSObject(), XOBJECT_LAYER_TWO);
			apForm.render(SECOND_LEVEL_XOBJECT);
			apStream.getResources().addXObject(apForm.getCOSObject(), XOBJECT_FORM);
			apStream.render(TOP_LEVEL_XOBJECT);
		}
		return apStream;
	}
	
	@Override
	public PDAppearanceStream getAppearanceStream() throws PdfException {
		COSObject ap = this.annot.loadObject(this.page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null) {
			COSObject normalAppearance = ap.loadObject(this.page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null)
				return this.loadAppearanceStream(normalAppearance);
		}
		return null;
	}
	
	/**
	 * Removes any appearance elements associated with this widget.
	 * 
	 * @throws PdfException
	 */
	public void removeAppearanceStream() throws PdfException {
		COSObject ap = this.annot.loadObject(this.page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null) {
			COSObject normalAppearance = ap.loadObject(this.page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null) {
				PDContentStream apStream = this.loadAppearanceStream(normalAppearance);
				if (apStream != null) {
					PDResource resource = apStream.getResources();
					if (resource != null) {
						// Frees each of n0 to n4 that FRM's resources name, then FRM itself,
						// before dealing with N.
						COSObject formXObj = resource.getXObject(XOBJECT_FORM);
						if (formXObj != null) {
							PDContentStream apFormXObj = this.loadAppearanceStream(formXObj);
							PDResource resFormXObj = apFormXObj.getResources();
							for (int layer = 0; layer < 5; layer++) {
								COSName xLayer = new COSName("n" + layer);
								COSObject layerXObj = resFormXObj.getXObject(xLayer);
								if (layerXObj != null) {
									this.page.pdfdoc.freeObject(layerXObj);
								}
							}
							this.page.pdfdoc.freeObject(formXObj);
						}
					}
				}
				// N is freed only when AP holds it as an indirect reference; an inline N is simply
				// dropped by the remove below.
				if (ap.isObjectRef(PDNAME_NORMAL_APPEARANCE)) {
					this.page.pdfdoc.freeObject(normalAppearance);
				}
			}
			// This runs whenever AP exists, even when N was absent, so AP and the annotation are
			// marked updated in both cases; with no AP nothing changes.
			ap.remove(PDNAME_NORMAL_APPEARANCE);
			this.page.pdfdoc.updateObject(ap);
			this.page.pdfdoc.updateObject(this.annot);
		}
	}
	
}
