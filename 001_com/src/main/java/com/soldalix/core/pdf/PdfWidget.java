package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDAppearanceStream;
import com.soldalix.core.pdf.model.PDResource;
import com.soldalix.core.pdf.util.PdfMath;
import com.soldalix.core.pdf.util.TextIterator;
import com.soldalix.core.pdf.util.TransformMatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A <i>Widget</i> annotation represents the appearance of an interactive form
 * field (see {@link PdfField}) displayed in the PDF document.
 *
 * A widget on a form is managed by one or more {@link PdfField}s, according to
 * the widget's role in the form:
 *
 * <table><caption>Field/widget relationship</caption>
 * <tbody>
 * <tr><td><i>Single-widget field</i></td><td>A field managed by a single widget which contains all to the field's;
 *     {@code #getKids()} returns an {@link PdfDocument#EMPTY_KIDS empty array}</td></tr>
 * <tr><td><i>Parent with widget attributes</i></td><td>A <i>non-terminal</i> field pointing to one or more widgets
 *     inside the <i>KIDS</i> array; each widget contains all field's attributes;
 *     this is the same as duplicating the field's attributes and storing them into the widgets.</td></tr>
 * <tr><td><i>Multiple widgets per field</i></td><td>A <i>non-terminal</i> field pointing to one or more widgets
 *     and may contain additional attributes; each widget containing only attributes on the widget are active such
 *     as its location and appearance.</td></tr>
 * </tbody></table>
 *
 * The field can be accessed by calling {@code PdfWidget#getPdfObject()} once the widget
 * is linked to its page.
 *
 * An appearance stream is used to describe the widget's visual states:
 *
 * <ul>
 * <li><em>normal</em></li>
 * <li><em>rollover</em> (i.e. mouse over)</li>
 * <li><em>down</em> (i.e. mouse down)</li>
 * </ul>
 *
 * For instance, a push button can vary its visual representation according to
 * these three states:
 *
 * <ul>
 * <li><em>normal</em>: standard</li>
 * <li><em>rollover</em>: display an hint</li>
 * <li><em>down</em>: shifted to simulate the user pushing the button.</li>
 * </ul>
 *
 * @see PdfField
 */
public class PdfWidget extends PdfAnnotation {

	public static final COSName PDTYPE_WIDGET = new COSName("Widget");
	public static final COSName PDNAME_PARENT = new COSName("Parent");
	public static final COSName PDNAME_HIGHLIGHT = new COSName("H");
	public static final COSName AP_OFF = new COSName("Off");
	public static final COSName AP_YES = new COSName("Yes");
	private static final COSName PDNAME_BG = new COSName("BG");
	/**
	 * Not serialized. It defaults to true through the two-argument constructor, and false keeps
	 * 90-degree page rotation out of the widget's rect and stream.
	 */
	private transient boolean rotateWithPage;

	/**
	 * @param annot PDF annotation object.
	 * @param page  the page holding this entity.
	 */
	public PdfWidget(COSObject annot, PdfPage page) {
		this(annot, page, true);
	}

	/**
	 * @param annot PDF annotation object.
	 * @param page  the page holding this entity.
	 */
	public PdfWidget(COSObject annot, PdfPage page, boolean rotateWithPage) {
		super(annot, page);
		this.rotateWithPage = rotateWithPage;
	}

	/**
	 * Removes this widget from the page:
	 *
	 * <ul>
	 * <li>remove normal appearance from the entry <i>AP</i> of the widget annotation</li>
	 * <li>free objects holding these appearances</li>
	 * <li>remove widget annotation from page</li>
	 * <li>update the form's field references if any</li>
	 * </ul>
	 *
	 * No further operation should be performed on this widget instance once
	 * removed.
	 *
	 * @throws PdfException any error occurred during update of the document.
	 */
	public void remove() throws PdfException {
		// get annotations list from page (it should contain also widget, but we cannot
		// be sure...)
		COSObject ap = annot.loadObject(page.pdfdoc, PDNAME_APPEARANCE);
		COSObject form = page.pdfdoc.getForm().form;

		// Appearance cleanup runs only when an AP entry exists. The page removal below happens in
		// every case.
		if (ap != null) {
			// from modification started here, we can assume that annotations and form
			// objects exist
			COSObject annotObj = page.getPdfObject().loadObject(page.pdfdoc, PdfPage.PDNAME_ANNOTATIONS);
			COSArray annots = (COSArray) annotObj.getBase();
			COSObjectRef annotRef = (COSObjectRef) annots.get(ap.byRef());

			COSArray fields = page.pdfdoc.getForm().getFields();
			COSObjectRef fieldRef = (COSObjectRef) fields.get(ap.byRef());

			COSObject normalAppearance = ap.loadObject(page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null) {
				COSDictionary cosDict = (COSDictionary) normalAppearance.getBase();
				List<COSName> names = cosDict.getNames();

				for (COSName cosName : names) {
					if (normalAppearance.isObjectRef(cosName)) {
						COSObject nameObject = normalAppearance.loadObject(page.pdfdoc, cosName);
						if (nameObject != null) {
							PDAppearanceStream pdAppearanceStream = loadAppearanceStream(nameObject);
							if (pdAppearanceStream != null)
								pdAppearanceStream.remove();
						}
					}
				}

				// Each referenced state stream is removed before the N dictionary that points to
				// them is freed.
				page.pdfdoc.freeObject(normalAppearance);
			}
			page.pdfdoc.freeObject(ap);
			if (fieldRef != null && !fieldRef.equals(ap.byRef())) {
				fieldRef.setId(ap.getId());
				page.pdfdoc.updateObject(form);
			}
			if (annotRef != null && !annotRef.equals(ap.byRef())) {
				annotRef.setId(ap.getId());
				page.pdfdoc.updateObject(annotObj);
			}
		}

		// here annots, fields and normalAppearance variables are updated
		COSObjectRef annotRef = annot.byRef();
		int generationNumberBefore = annotRef.getId().generationNumber;
		// remove annot from page
		page.removeAnnotation(this);
		int generationNumberAfter = annotRef.getId().generationNumber;
		// removeAnnotation can change the annotation's generation number. When it does, the form's
		// Fields array still points at the old object number and generation, so that entry is
		// repointed to the new generation and the form is rewritten.
		if (generationNumberBefore != generationNumberAfter) {

			// Fields may be an inline array or a reference to one; both forms are read here.
			COSBase fieldsBase = form.get(new COSName("Fields"));
			COSArray fields;
			if (fieldsBase instanceof COSArray) {
				fields = (COSArray) fieldsBase;
			} else {
				fields = (COSArray) page.pdfdoc.getObject((COSObjectRef) fieldsBase).getBase();
			}

			int objNum = annotRef.getId().objectNumber;
			COSObjectRef ref = (COSObjectRef) fields
					.get(new COSObjectRef(new ObjectIdentifier(objNum, generationNumberBefore)));
			// If no Fields entry matches the old reference, nothing is repointed, but the form is
			// still rewritten.
			if (ref != null)
				ref.setId(new ObjectIdentifier(objNum, generationNumberAfter));
			page.pdfdoc.updateObject(form);
		}
	}

	/**
	 * Gets widget's appearance stream for given key's name.
	 *
	 * @param cosName key's name of normal appearance.
	 * @return the corresponding appearance stream.
	 * @throws PdfException any error occurred during read of the document.
	 */
	public PDAppearanceStream getAppearanceStream(COSName cosName) throws PdfException {
		COSObject cosObject = null;
		COSObject ap = annot.loadObject(page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null) {
			COSObject normalAppearance = ap.loadObject(page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null)
				cosObject = normalAppearance.loadObject(page.pdfdoc, cosName);
		}
		// Null when AP, its N entry or the named state is missing.
		return cosObject != null ? loadAppearanceStream(cosObject) : null;
	}

	/**
	 * Checks for the presence of the widget's appearance stream for a given name.
	 *
	 * @param cosName key's name of normal appearance.
	 * @return {@code true} only if the corresponding was found.
	 * @throws PdfException
	 */
	public boolean hasAppearanceStream(COSName cosName) throws PdfException {
		COSObject cosObject = null;
		COSObject ap = annot.loadObject(page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null) {
			COSObject normalAppearance = ap.loadObject(page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null)
				cosObject = normalAppearance.loadObject(page.pdfdoc, cosName);
		}
		return cosObject != null;
	}

	/**
	 * Factory pattern.
	 *
	 * @param pdfdoc
	 * @param widget
	 * @param fieldDict
	 * @return
	 * @throws PdfException
	 */
	protected static PdfWidget getInstance(PdfDocument pdfdoc, COSObject widget, COSDictionary fieldDict)
			throws PdfException {
		COSObject pageObject = widget.loadObject(pdfdoc, PDNAME_PAGE);
		// The page is looked up in order: the widget's /P entry, then a scan of every page's
		// annotations, then the orphan repair.
		if (pageObject == null) {
			pageObject = findPageForWidget(pdfdoc, widget);
			if (pageObject == null) {
				// Try to reattach orphaned widget to the only page
				pageObject = reattachOrphanedWidget(pdfdoc, widget);
				if (pageObject == null) {
					return null;
				}
			}
		}
		PdfPage page = new PdfPage(pageObject, pdfdoc);
		// Signature fields get the signature subclass, and every other field type gets a plain
		// widget.
		if (PdfField.isSignature(fieldDict)) {
			return new PdfSignatureWidget(widget, page);
		} else {
			return new PdfWidget(widget, page);
		}
	}

	/**
	 * Searches for a page that contains the given widget annotation by comparing
	 * their object IDs.
	 */
	private static COSObject findPageForWidget(PdfDocument pdfdoc, COSObject widget) throws PdfException {
		ObjectIdentifier widgetId = widget.getId();
		int pageCount = pdfdoc.pageCount();
		// Page numbers are 1-based, and the first page holding the widget's id wins.
		for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
			PdfPage page = pdfdoc.getPage(pageNumber);
			if (page.getAnnot(widgetId) != null) {
				return page.getPdfObject();
			}
		}
		return null;
	}

	/**
	 * When a widget annotation exists as an orphan (not referenced by any page's /Annots),
	 * attempt to reattach it to the first page if the document has exactly one page.
	 * Any widget already on that page with the same /T name is removed.
	 */
	private static COSObject reattachOrphanedWidget(PdfDocument pdfdoc, COSObject widget) throws PdfException {
		// With several pages there is no way to tell which page the widget belongs to.
		if (pdfdoc.pageCount() != 1) {
			// Only attempt repair for single-page documents to avoid ambiguity
			return null;
		}
		PdfPage onlyPage = pdfdoc.getPage(1);
		// Same-named widgets are removed before the orphan is added, so the page never holds two
		// widgets for one /T name.
		removeStaleWidgetsWithSameName(pdfdoc, onlyPage, widget);
		onlyPage.addAnnotation(new PdfAnnotation(widget, onlyPage));
		return onlyPage.getPdfObject();
	}

	/**
	 * Removes widgets that are already linked to the page and share the same
	 * field name as the given widget.
	 *
	 * @param pdfdoc the document.
	 * @param page the page to clean up.
	 * @param widget the widget whose /T name identifies duplicates.
	 */
	private static void removeStaleWidgetsWithSameName(PdfDocument pdfdoc, PdfPage page, COSObject widget)
			throws PdfException {
		COSDictionary widgetDict = (COSDictionary) widget.getBase();
		COSString fieldName = (COSString) widgetDict.get(PdfField.PDNAME_FIELD_NAME);
		// A widget without /T cannot identify duplicates, so nothing is removed.
		if (fieldName == null) {
			return;
		}
		COSObject annotsObject = page.getPdfObject().loadObject(pdfdoc, PdfPage.PDNAME_ANNOTATIONS);
		if (annotsObject == null || !(annotsObject.getBase() instanceof COSArray)) {
			return;
		}
		COSArray annots = (COSArray) annotsObject.getBase();
		ObjectIdentifier widgetId = widget.getId();
		// Collect duplicates first, then remove, to avoid ConcurrentModificationException
		java.util.List<PdfAnnotation> stale = new ArrayList<PdfAnnotation>();
		for (COSBase base : annots) {
			// Only indirect entries are checked. Inline annotation dictionaries are never treated
			// as duplicates.
			if (!(base instanceof COSObjectRef ref)) {
				continue;
			}
			if (ref.getId().equals(widgetId)) {
				continue; // skip the one we are about to add
			}
			COSObject candidate = pdfdoc.getObject(ref.getId());
			if (instanceOf(candidate)) {
				COSString candidateName = (COSString) ((COSDictionary) candidate.getBase())
						.get(PdfField.PDNAME_FIELD_NAME);
				// Names are compared by string value, so equal names in differently encoded
				// strings still match.
				if (candidateName != null && candidateName.stringValue().equals(fieldName.stringValue())) {
					stale.add(new PdfAnnotation(candidate, page));
				}
			}
		}
		for (PdfAnnotation staleAnnot : stale) {
			page.removeAnnotation(staleAnnot);
		}
	}

	/**
	 * Gets this widget's appearance stream. If none exists, or its bounding box is
	 * degenerate, it is created from scratch.
	 */
	private PDAppearanceStream getOrCreateAppearanceStream() throws PdfException {
		PDAppearanceStream apStream = getAppearanceStream();
		// A stored stream whose box has zero or negative width or height is replaced, because the
		// text layout below divides the box into lines. For example, a box 0 wide is recreated.
		if (apStream == null || isDegenerateBBox(apStream.getBoundBox())) {
			apStream = createAppearanceStream();
		}
		return apStream;
	}

	private static boolean isDegenerateBBox(PdfRect bbox) {
		return bbox == null || bbox.getWidth() <= 0f || bbox.getHeight() <= 0f;
	}

	/**
	 * Both /Type Annot and /Subtype Widget are required, and a non-dictionary object is never a
	 * widget.
	 */
	protected static boolean instanceOf(COSObject cosObject) {
		COSBase base = cosObject.getBase();
		if (base instanceof COSDictionary dict) {
			return dict.isType(PDTYPE_ANNOTATION) && dict.isSubtype(PDTYPE_WIDGET);
		} else {
			return false;
		}
	}

	/**
	 * Factory pattern.
	 *
	 * @param page current page.
	 * @param rect location and size of the widget in page-space.
	 * @return the widget just created.
	 */
	protected static PdfWidget create(PdfPage page, PdfField field, PdfRect rect) {
		return create(page, field, rect, true);
	}

	protected static PdfWidget create(PdfPage page, PdfField field, PdfRect rect, boolean rotateWithPage) {
		// flags: PRINT + LOCKED
		final COSNumber flags = new COSNumber(0x84);

		// initialize common properties
		COSObject widgetObj = field.getPdfObject();
		COSDictionary widget = (COSDictionary) widgetObj.getBase();
		widget.put(COSDictionary.PDNAME_TYPE, PDTYPE_ANNOTATION);
		widget.put(COSDictionary.PDNAME_SUBTYPE, PDTYPE_WIDGET);

		// Only a rotation of exactly 90 is remapped; 180 and 270 keep the rect as given.
		if (!rotateWithPage && page.isRotated() && 90 == page.getRotation()) {
			// Rotate the rect 90 degrees
			PdfRect pageRect = null;
			try {
				pageRect = page.getMediaBox();
			} catch (PdfException e) {
				// If we can't get the page width or height, just leave the rect as
				// provided
			}

			if (null != pageRect) {
				// The rect is mapped into the 90-degree rotated page, so width and height swap.
				// For example, with a media box top of 792 and rect left 100, bottom 200, right
				// 300, top 250, the result is left 542, bottom 100, right 592, top 300.
				float left = pageRect.top - rect.top;
				float right = pageRect.top - rect.bottom;
				float bottom = rect.left;
				float top = rect.right;
				rect = new PdfRect(left, bottom, right, top);
			}
		}
		widget.put(PDNAME_RECT, new COSArray(rect));
		widget.put(new COSName("MK"), COSDictionary.defaultMK());
		widget.put(PDNAME_FLAGS, flags);
		widget.put(PDNAME_PAGE, page.getPdfObject().byRef());

		// create and initialize specialized objects
		COSBase fieldType = widget.get(PdfField.PDNAME_FIELD_TYPE);
		// Decided by the field's FT entry on the merged dictionary.
		if (PdfField.PDTYPE_SIG_FIELD.equals(fieldType)) {
			return new PdfSignatureWidget(widgetObj, page);
		} else {
			return new PdfWidget(widgetObj, page, rotateWithPage);
		}
	}

	/**
	 * Inserts a new child widget linked to the given parent field.
	 *
	 * @param page  the page holding this widget.
	 * @param field the parent field.
	 * @param rect  the rectangle defining the on-page location.
	 */
	protected static PdfWidget createChild(PdfPage page, PdfField field, PdfRect rect) {
		// A child is a separate indirect object holding only widget attributes plus a Parent
		// reference to the field. It gets no flags and no MK.
		COSDictionary widget = new COSDictionary();
		widget.put(COSDictionary.PDNAME_TYPE, PDTYPE_ANNOTATION);
		widget.put(COSDictionary.PDNAME_SUBTYPE, PDTYPE_WIDGET);

		widget.put(PDNAME_RECT, new COSArray(rect));
		widget.put(PDNAME_PAGE, page.getPdfObject().byRef());

		// link to the parent field
		widget.put(PdfField.PDNAME_PARENT, field.getPdfObject().byRef());

		COSObject widgetObj = page.pdfdoc.addObject(widget);
		return new PdfWidget(widgetObj, page);
	}

	public float getRecommendedFontSize() {
		final PdfRect rect = getRect();
		if (!rotateWithPage && page.isRotated() && 90 == page.getRotation()) {
			// On a remapped 90-degree page the rect's width is the text's vertical extent, so half
			// of it is used instead of half the height.
			return (rect.right - rect.left) / 2f;
		}
		return (rect.top - rect.bottom) / 2f;
	}

	public PDAppearanceStream createAppearanceStream(COSName name) throws PdfException {
		final PdfRect rect = getRect();
		PDAppearanceStream apStream = PDAppearanceStream.createAppearanceStream(page, rect);
		if (!rotateWithPage && page.isRotated() && 90 == page.getRotation()) {
			// The matrix (0, 1, -1, 0) maps (x, y) to (-y, x), a 90-degree counterclockwise turn.
			// Content is drawn in unrotated coordinates, so the bounding box takes the rect's
			// height as its width and its width as its height.
			TransformMatrix matrix = new TransformMatrix(0f, 1f, -1f, 0f, 0f, 0f);
			apStream.setMatrix(matrix);
			apStream.setBoundBox(new PdfRect(0f, 0f, rect.getTop() - rect.getBottom(), rect.getRight() - rect.getLeft()));
		}

		COSObject ap = annot.loadObject(page.pdfdoc, PDNAME_APPEARANCE);
		if (ap == null) {
			// A new AP dictionary is stored inline in the annotation. The object wrapper reuses
			// the annotation's id and is never added to the document.
			ap = new COSObject(annot.getId(), new COSDictionary());
			annot.set(PDNAME_APPEARANCE, ap.getBase());
		}

		// creates inside dictionary since normal appearance state is mandatory in here
		COSObject normalAppearance = ap.loadObject(page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
		if (normalAppearance == null) {
			normalAppearance = new COSObject(ap.getId(), new COSDictionary());
			ap.set(PDNAME_NORMAL_APPEARANCE, normalAppearance.getBase());
		}

		// Only a reference is stored, so the stream object itself is shared rather than copied.
		normalAppearance.set(name, apStream.getCOSObject().byRef());

		// update objects (added by pointer, no need to re-add them to the document)
		if (ap.isObjectRef(PDNAME_NORMAL_APPEARANCE)) {
			page.pdfdoc.updateObject(normalAppearance);
		}
		if (annot.isObjectRef(PDNAME_APPEARANCE)) {
			page.pdfdoc.updateObject(ap);
		}
		page.pdfdoc.updateObject(annot);
		return apStream;
	}

	/**
	 * Set the annotation's appearance state (N, R, D). The only mode that is no
	 * ambiguous is <tt>N</tt> (normal). Other forms are subject to interpretation,
	 * as the specification is a bit fuzzy about R and D modes (rollover and down).
	 *
	 * @param state the whishing appearance state.
	 * @throws PdfException any error occurred writing into the document.
	 */
	public void setAppearanceState(COSName state) throws PdfException {
		annot.set(PDNAME_APPEARANCE_STATE, state);
		page.pdfdoc.updateObject(annot);
	}

	/**
	 * Defines the highlighting mode when the user presses the mouse button.
	 *
	 * @param mode the highlighting mode stored in the <i>H</i> entry.
	 *
	 * @throws PdfException any error occurred writing into the document.
	 */
	public void setHighlight(COSName mode) throws PdfException {
		annot.set(PDNAME_HIGHLIGHT, mode);
		page.pdfdoc.updateObject(annot);
	}

	/**
	 * Returns the first appearance name of the normal appearance dictionary that
	 * is not <i>/Off</i>.
	 *
	 * @return the first non-off name in the normal appearance dictionary, or
	 *         {@link #AP_OFF} if none.
	 * @throws PdfException any error occurred reading the document.
	 */
	public COSName getSelectedAppearance() throws PdfException {
		COSObject ap = annot.loadObject(page.pdfdoc, PDNAME_APPEARANCE);
		if (ap != null && ap.getBase() instanceof COSDictionary) {
			COSObject normalAppearance = ap.loadObject(page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			if (normalAppearance != null && normalAppearance.getBase() instanceof COSDictionary) {
				COSDictionary dict = (COSDictionary) normalAppearance.getBase();
				// The first name in the dictionary's key order wins when several non-Off states
				// exist.
				for (COSName cosName : dict.getNames()) {
					if (!cosName.equals(AP_OFF))
						return cosName;
				}
			}
		}
		// Returned both when AP or N is missing and when N holds only Off.
		return AP_OFF;
	}

	/**
	 * Makes the given state an alias of the current "on" appearance stream.
	 *
	 * @param state the substitute alias.
	 * @return {@code true} if the alias already exists or was successfully added.
	 * @throws PdfException any error occurred while updating the document.
	 */
	public boolean aliasOnAppearance(COSName state) throws PdfException {
		if (hasAppearanceStream(state)) {
			return true;
		}
		COSName on = getSelectedAppearance();
		// The result is false when the normal dictionary has only Off or is missing, or when the
		// selected state's entry cannot be loaded.
		if (!AP_OFF.equals(on)) {
			COSObject ap = annot.loadObject(page.pdfdoc, PDNAME_APPEARANCE);
			COSObject normalAppearance = ap.loadObject(page.pdfdoc, PDNAME_NORMAL_APPEARANCE);
			COSObject onStream = normalAppearance.loadObject(page.pdfdoc, on);
			if (onStream == null) {
				return false;
			}
			// The alias is a second key pointing to the same stream object, so both states render
			// identically.
			normalAppearance.set(state, onStream.byRef());

			// update objects (added by pointer, no need to re-add them to the document)
			if (ap.isObjectRef(PDNAME_NORMAL_APPEARANCE)) {
				page.pdfdoc.updateObject(normalAppearance);
			}
			if (annot.isObjectRef(PDNAME_APPEARANCE)) {
				page.pdfdoc.updateObject(ap);
			}
			page.pdfdoc.updateObject(annot);
			return true;
		}
		return false;
	}

	/**
	 * @param field The field to extract {@link PdfTextStyle} from.
	 * @param text  text to be drawn within widget's rectangle.
	 */
	protected void drawText(PdfField field, String text) throws PdfException {
		drawText(field, text, PdfTextField.LEFT_JUSTIFIED);
	}

	/**
	 * Draws text form inside widget's rectangle.
	 * <p>
	 * Gets the widget's appearance stream. If none exists it is created from
	 * scratch.
	 * </p>
	 *
	 * @param field    The field to extract {@link PdfTextStyle} from.
	 * @param text     The field's text.
	 * @param quadding justification for positioning the text string.
	 */
	public void drawText(PdfField field, final String text, int quadding) throws PdfException {

		// The stream comes back either reused or newly created; a new one may already hold the
		// background drawn in createAppearanceStream.
		PDAppearanceStream apStream = getOrCreateAppearanceStream();
		if (apStream != null) {
			PdfTextStyle textStyle = getTextStyle(field);
			// Without a resolvable text style, nothing is drawn into the stream.
			if (textStyle == null) {
				return;
			}
			PdfRect bbox = apStream.getBoundBox();
			PdfRect clipRect = bbox.getInsetRect(1f);
			clipRect.fixPrecision(4);
			PdfFont font = textStyle.getFont();
			PDResource apRes = apStream.getResources();
			final COSName fontAlias = apRes.addFont(font);
			final PdfRect fontBBox = font.getBoundBox();
			// Font box units are per 1000 of the font size, so this is the box height for a size
			// of 1.
			final float typefaceHeight = fontBBox.getHeight() / 1000f;

			// Use empirically determined offset calculation
			float clipHeight = clipRect.getHeight();
			// Example: a clip height of 18 gives an offset of 0.011775 * 18 - 0.078275 = 0.133675,
			// so the leading is 17.866325, rounded to 17.8663. With a font box 1000 units high,
			// the typeface height is 1.0 and the font size is also 17.8663.
			float textLeading = computeTextLeading(clipHeight);
			textLeading = PdfMath.round(textLeading, 4);
			float descent = font.getDescent();
			// Fallback used only when the font reports no descent.
			if (descent == 0) {
				descent = textLeading / 3f * 100f;
			}
			float fontSize = textLeading / typefaceHeight;
			fontSize = PdfMath.round(fontSize, 4);

			// Now need to check length of text, and trim font size if necessary
			float textLength = font.getTextLength(text, fontSize);
			final float width = clipRect.getWidth();
			// The size drops in whole points until the text fits the clip width. The cap to the
			// style's size comes afterwards, so the cap can only lower the result.
			while (textLength > width) {
				fontSize -= 1f;
				textLength = font.getTextLength(text, fontSize);
			}
			// Now check we are not larger than the original size
			if (fontSize > textStyle.getFontSize()) {
				fontSize = textStyle.getFontSize();
			}

			// baseline from descent, vertically centred within the box
			float baseLine = Math.abs(descent) / 1000f * fontSize;
			float tY = (bbox.getHeight() - textLeading) / 2f;
			baseLine = PdfMath.round(baseLine + tY, 4);

			float tX;
			// Quadding 0, 1 and 2 are left, centre and right. Left and right keep a 2-point margin
			// from the box edge, and any other value throws.
			switch (quadding) {
			case PdfTextField.LEFT_JUSTIFIED:
				tX = 2f;
				break;
			case PdfTextField.CENTERED:
				tX = (bbox.getWidth() - font.getTextLength(text, fontSize)) / 2;
				break;
			case PdfTextField.RIGHT_JUSTIFIED:
				tX = bbox.getWidth() - font.getTextLength(text, fontSize) - 2f;
				break;
			default:
				throw new IllegalArgumentException("bad quadding -> " + quadding);
			}

			PdfScriptWriter writer = apStream.getScriptWriter();

			// Check for a background entry on the field
			if (hasBackground()) {
				writer.writeBackground(getBackground(), bbox);
			}

			// Start the variable text zone
			writer.BMC(new COSName("Tx"));
			writer.q();
			writer.rect(clipRect);
			writer.W();
			writer.n();
			writer.g(0.0f);
			writer.BT();
			writer.Tf(fontAlias, fontSize);
			writer.Td(tX, baseLine);
			// set text leading and move to the baseline
			writer.TL(textLeading);
			writer.Tj(new COSString(text));
			writer.ET();
			writer.Q();
			writer.EMC();
			writer.close();

		}

	}

	/**
	 * Draws multi-line text inside widget's rectangle. Gets the widget's appearance
	 * stream. If none exists, it is created from scratch.
	 *
	 * @param textStyle
	 * @param text      text to be drawn within widget's rectangle.
	 */
	protected void drawMultiLineText(PdfTextStyle textStyle, final String text) throws PdfException {
		if (textStyle == null) {
			return;
		}

		PDAppearanceStream apStream = getOrCreateAppearanceStream();
		if (apStream != null) {
			PdfRect bbox = apStream.getBoundBox();
			PdfRect inset = bbox.getInsetRect(1f);
			PdfFont font = textStyle.getFont();
			PDResource apRes = apStream.getResources();
			final COSName fontAlias = apRes.addFont(font);
			// ' moves down one leading before showing each line, so the first line lands one line
			// below tY. TL has to be set before the first '.
			float tY = bbox.getHeight() - textStyle.getFontDescent();

			PdfScriptWriter writer = apStream.getScriptWriter();

			// Check for a background entry on the field
			if (hasBackground()) {
				writer.writeBackground(getBackground(), bbox);
			}

			// Start the variable text zone
			writer.BMC(new COSName("Tx"));
			writer.q();
			writer.rect(inset);
			writer.W();
			writer.n();
			writer.g(0f);

			writer.BT();
			writer.Tf(fontAlias, textStyle.getFontSize());
			writer.Td(2f, tY);
			writer.TL(textStyle.getLineHeight());
			// Lines are wrapped to the inset width, which already excludes the 1-point border on
			// each side.
			final TextIterator textIter = new TextIterator(textStyle, inset.getWidth());
			textIter.setText(text);
			while (textIter.hasNext()) {
				String s = (String) textIter.next();
				writer.Tquote(new COSString(s));
			}

			writer.ET();
			writer.Q();
			writer.EMC();
			writer.close();

		}

	}

	/**
	 * Draws a {@link PdfField#FF_CHOICE choice} field, with provided {@code options}.
	 * Those which values are true in {@code selected} array are highlighted.
	 *
	 * @param textStyle
	 * @param options  a kids-like array. For each item, the first entry is the export value, the second is the text string to display.
	 * @param selected array of values holding the selected options.
	 * @param topIndex index of the first option to show at the top of the list (this is due to the scrolling).
	 * @throws PdfException
	 */
	protected void drawListBox(PdfTextStyle textStyle, final COSArray options, final List<Boolean> selected, int topIndex)
			throws PdfException {
		if (textStyle == null) {
			return;
		}
		PDAppearanceStream apStream = getOrCreateAppearanceStream();
		if (apStream != null) {
			PdfRect bbox = apStream.getBoundBox();
			PdfRect inset = bbox.getInsetRect(1f);
			PdfFont font = textStyle.getFont();
			PDResource apRes = apStream.getResources();
			final COSName fontAlias = apRes.addFont(font);
			// Made negative so that Td and y both move down the box.
			final float leading = textStyle.getLineHeight() * -1f;
			final float tX = 2f;
			final float tY = bbox.getHeight() - 1 + textStyle.getFontDescent();

			// build appearance stream
			PdfScriptWriter writer = apStream.getScriptWriter();

			// Start the variable text zone
			writer.BMC(new COSName("Tx"));
			writer.q();

			writer.rect(inset);
			writer.W();
			writer.n();

			writer.rg(0.192f, 0.415f, 0.772f);
			// highlight rectangles for the selected visible options
			float y = bbox.getHeight() - 1;
			// The leading is negative, so y moves down one line per visible option. Options before
			// topIndex take no space. selected must have an entry for every index from topIndex up
			// to the last option drawn.
			for (int i = 0; i < options.size(); i++) {
				if (i >= topIndex) {
					y += leading;
					if (y < bbox.bottom) {
						break;
					}
					if (selected.get(i))
						writer.re(inset.left, y, inset.getWidth(), textStyle.getLineHeight());
				}
			}
			// A single fill paints all highlight rectangles gathered above in the current colour.
			writer.f();

			writer.BT();
			writer.Tf(fontAlias, textStyle.getFontSize());
			writer.Tm(1, 0, 0, 1, tX, tY); // origin
			// move to the baseline, don't draw
			y = tY;
			// This pass starts at tY, not at the highlight's start. It breaks only after drawing,
			// so the last row may be partly drawn outside the box, where the clip hides it.
			for (int i = 0; i < options.size(); i++) {
				if (i >= topIndex) {
					final float textColor = selected.get(i) ? 1.0f : 0.0f;
					writer.g(textColor);
					// move to baseline, selected text is drawn in white
					writer.Td(0, leading);
					COSBase baseValue = options.get(i);
					// An option is either a display string or an [export, display] array, and only
					// the display entry at index 1 is drawn.
					if (baseValue instanceof COSArray) {
						baseValue = ((COSArray) baseValue).get(1);
					}
					writer.Tj((COSString) baseValue);

					y += leading;
					if (y < bbox.bottom) {
						break;
					}
				}
			}
			writer.ET();
			writer.Q();
			writer.EMC();

			writer.close();

		}

	}

	/**
	 * Creates a form field appearance stream being the same size as widget's
	 * bounding box.
	 * <p>
	 * Any graphical property available on {@link PDAppearanceStream} can be
	 * invoked. Styling can be done on:
	 * </p>
	 * <ul>
	 * <li>normal state</li>
	 * <li>mouse-over state (rollover)</li>
	 * <li>mouse-down state (click)</li>
	 * </ul>
	 *
	 * @return the new appearance stream registered into the document.
	 * @throws PdfException any error occurred writing into the document.
	 */
	@Override
	public PDAppearanceStream createAppearanceStream() throws PdfException {
		PDAppearanceStream appStream = super.createAppearanceStream();

		// The background is drawn into the new stream, and its writer is closed so the content is
		// written.
		if (hasBackground()) {
			appStream.setBackground(getBackground());
			// close the script writer that was used to write the AP stream
			final PdfScriptWriter scriptWriter = appStream.getScriptWriter();
			scriptWriter.close();
		}
		return appStream;
	}

	/**
	 * A one-element BG array is read as gray. Each call rebuilds the appearance stream, so earlier
	 * drawn content is replaced.
	 */
	public void addBackgroundGrayScale(float gray) throws PdfException {
		final COSName name = new COSName("MK");
		COSDictionary mk = (COSDictionary) annot.get(name);
		if (mk == null) {
			mk = new COSDictionary();
			annot.set(name, mk);
		}

		COSArray array = new COSArray();
		array.add(new COSNumber(gray));
		mk.put(PDNAME_BG, array);
		// create the AP stream to display the background
		createAppearanceStream();
	}

	/**
	 * A three-element BG array is read as RGB, and the stream is rebuilt as in the gray variant.
	 */
	public void addBackgroundRGB(float red, float green, float blue) throws PdfException {
		final COSName name = new COSName("MK");
		COSDictionary mk = (COSDictionary) annot.get(name);
		if (mk == null) {
			mk = new COSDictionary();
			annot.set(name, mk);
		}

		COSArray array = new COSArray();
		array.add(new COSNumber(red));
		array.add(new COSNumber(green));
		array.add(new COSNumber(blue));
		mk.put(PDNAME_BG, array);
		// create the AP stream to display the background
		createAppearanceStream();
	}

	/**
	 * Callers check hasBackground first, since MK or BG may be absent.
	 */
	private COSArray getBackground() {
		COSDictionary mk = (COSDictionary) getPdfObject().get(PDNAME_MK);
		return (COSArray) mk.get(PDNAME_BG);
	}

	/**
	 * False when MK is missing, is not a dictionary, or has no BG.
	 */
	private boolean hasBackground() {
		COSBase base = getPdfObject().get(PDNAME_MK);
		if (base == null) {
			return false;
		} else if (base instanceof COSDictionary mk) {
			COSArray bg = (COSArray) mk.get(PDNAME_BG);
			return bg != null;
		} else {
			return false;
		}
	}

	private float computeTextLeading(float clipHeight) {
		// linear offset depending on the clip height
		float slope = 0.011775f;
		float intercept = -0.078275f;
		float offset = slope * clipHeight + intercept;
		return clipHeight - offset;
	}

	/**
	 * Gets the text style from this widget's default appearance entry; falls back
	 * to the field's text style when none is available.
	 *
	 * @return the widget's text style, or the field's one.
	 * @throws PdfException any error occurred reading the document.
	 */
	public PdfTextStyle getTextStyle(PdfField field) throws PdfException {
		COSDictionary dictionary = (COSDictionary) annot.getBase();
		COSString defaultAppearance = (COSString) dictionary.get(PdfForm.PDNAME_DEFAULT_APPEARANCE);
		// The widget's own DA wins over the field's style. If it is missing or cannot be parsed,
		// the field's style is used.
		if (defaultAppearance != null) {
			PDResource localResources = PdfForm.getLocalResources(field.form.pdfdoc, annot);
			PdfTextStyle style = field.form.parseTextStyle(defaultAppearance.stringValue(), localResources);
			if (style != null) {
				return style;
			}
		}
		return field.getTextStyle();
	}
}
