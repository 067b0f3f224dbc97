/*
 * Declares the per-document display options a workflow script can set before a document is shown
 * or printed. These cover PDF viewer bars, sign and reject button colors and captions, scrolling,
 * stylesheets, audio capture, hidden elements and filtered data. Most members are plain setters,
 * some paired with getters that read the value back. setDisplaySettings applies many options at
 * once from a Data object keyed by member names. Older members name their arguments through
 * ApiParams strings, while newer ones put ApiParam on each argument.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiAudit;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("settings")
public interface DisplaySettings
{
	@ApiDescription("Returns a description of this object.")
	@ApiSince("02-06-09")
	public String toString();

	/**
	 * Each hide flag has its own is getter. The UI, menu bar and toolbar are switched
	 * independently of one another.
	 */
	@ApiDescription("Specifies whether or not PDF UI should be visible.")
	@ApiSince("02-13-09")
	@ApiParams("hide")
	public void setHidePdfUI(boolean hide);

	@ApiDescription("Returns hidePdfUI setting")
	@ApiSince("02-13-09")
	public boolean isHidePdfUI();

	@ApiDescription("Specifies whether or not PDF menu bar should be visible.")
	@ApiSince("02-23-09")
	@ApiParams("hide")
	public void setHidePdfMenubar(boolean hide);

	@ApiDescription("Returns hidePdfMenubar setting")
	@ApiSince("02-23-09")
	public boolean isHidePdfMenubar();

	@ApiDescription("Specifies whether or not PDF tool bar should be visible.")
	@ApiSince("02-23-09")
	@ApiParams("hide")
	public void setHidePdfToolbar(boolean hide);

	@ApiDescription("Returns hidePdfToolbar setting")
	@ApiSince("02-23-09")
	public boolean isHidePdfToolbar();

	/**
	 * A color is either a name or a #RRGGBB hex value. For example, textColor #FFFFFF with
	 * backgroundColor #000000 gives white text on black.
	 */
	@ApiDescription("Sets the text and background colors of the sign button in a pdf. Either a color name "
			+ "or six digit hex number (#XXXXXX). Color names are listed in the Misc section: color names.")
	@ApiSince("02-13-09")
	@ApiParams("textColor, backgroundColor")
	public void setPdfSignButtonColors(String textColor, String backgroundColor) throws WorkflowException;

	/**
	 * Takes the same two color forms as the sign button but is stored separately, so each button
	 * keeps its own colors.
	 */
	@ApiDescription("Sets the text and background colors of the reject button in a pdf. Either a color name "
			+ "or six digit hex number (#XXXXXX). Color names are listed in the Misc section: color names.")
	@ApiSince("02-13-09")
	@ApiParams("textColor, backgroundColor")
	public void setPdfRejectButtonColors(String textColor, String backgroundColor) throws WorkflowException;

	/**
	 * This is the only scroll setter that returns a result. A false return means the frame could
	 * not be resized, so callers should check it before relying on a layout without scrollbars.
	 */
	@ApiDescription("Default is true. If false, the frame containing the VeldaLor document will be resized so the document does not have scrollbars. Returns "
			+ "false if unable to resize.")
	@ApiSince("02-13-09")
	@ApiParams("scroll")
	public boolean setDocumentScroll(boolean scroll);

	/**
	 * For PDF documents this goes with setDocumentScroll(true); with document scrolling off there
	 * is nothing to scroll.
	 */
	@ApiDescription("Default is false.  If true, VeldaLor document will scroll to the signature to be signed. With PDF "
			+ "documents, should only be used when document scroll is true.")
	@ApiSince("02-13-09")
	@ApiParams("scroll")
	public void setSignatureScroll(boolean scroll);

	@ApiDescription("Default is false.  If true, VeldaLor document will scroll to the just signed signature. With PDF "
			+ "documents, should only be used when document scroll is true.")
	@ApiSince("02-13-09")
	@ApiParams("scroll")
	public void setResetSignatureScroll(boolean scroll);

	@ApiDescription("Default is false.  If true, VeldaLor document will scroll to the just signed signature. With PDF "
			+ "documents, should only be used when document scroll is true.")
	@ApiSince("02-13-09")
	@ApiParams("scroll")
	public void scrollToAnchor(String anchor);

	/**
	 * Carries ApiAudit, the only member of this interface that does. Setting a stylesheet here
	 * removes the default one instead of adding to it.
	 */
	@ApiDescription("Sets the stylesheet (from the Pal) to be used for validation adornment.  When this is set, the default "
			+ "Navigator stylesheet is removed.")
	@ApiSince("02-13-09")
	@ApiParams("name")
	@ApiAudit("true")
	public void setDocumentStyleSheet(String name) throws WorkflowException;

	/**
	 * Once the default styles are removed, the classes sample, answerRequiredValue and
	 * answerIllegalFormat have to come from the caller's own CSS.
	 */
	@ApiDescription("If true, removes the default Navigator styles for wizard validation.  Calling this method assumes you will provide "
			+ "your own alternative CSS classes for [sample, answerRequiredValue, and answerIllegalFormat].")
	@ApiSince("02-13-09")
	@ApiParams("usePal")
	public void setUsePalStyleSheet(boolean usePal);

	@ApiDescription("Positions the signing technology (audio, image) in the page inside the element identified by targetId.")
	@ApiParams("targetId")
	@ApiSince("02-13-09")
	public void positionSigning(String targetId) throws WorkflowException;

	/**
	 * Keys drop the set prefix and lower the first letter, so setDocumentStyleSheet becomes
	 * documentStyleSheet. A method with two arguments takes a dash-joined key per argument, such
	 * as pdfRejectButtonColors-textColor.
	 */
	@ApiDescription("Globally sets all the properties of this DisplaySettings based on information passed in the Data object. "
			+ " Keys in the Data object should match method signatures.  For example: documentStyleSheet or pdfRejectButtonColors-textColor.")
	@ApiParams("settings")
	@ApiSince("02-13-09")
	public void setDisplaySettings(Data settings) throws WorkflowException;

	@ApiDescription("Sets the adhoc page to display.")
	@ApiSince("01-27-2010")
	@ApiParams("page")
	public void setPage(int page) throws WorkflowException;

	/**
	 * Both the page getter and setter declare WorkflowException, so reading the page can fail as
	 * well as writing it.
	 */
	@ApiDescription("Returns the adhoc page to display.")
	@ApiSince("01-27-2010")
	public int getPage() throws WorkflowException;

	/**
	 * Only the two captions are marked required and non-empty. The tooltip arguments carry no such
	 * flags.
	 */
	@ApiDescription("Sets custom captions and optional tooltips for Sign and Reject buttons")
	@ApiSince("03-12-2010")
	public void setSigningText(
			@ApiParam(name = "signText", required = true, allowEmpty = false, description = "Caption for Sign button") String signText,
			@ApiParam(name = "signTitle", description = "Mouse-over tooltip for Sign button") String signTitle,
			@ApiParam(name = "rejectText", required = true, allowEmpty = false, description = "Caption for Reject button") String rejectText,
			@ApiParam(name = "rejectTitle", description = "Mouse-over tooltip for Reject button") String rejectTitle) throws WorkflowException;

	@ApiDescription("This method is used for displaying signature details on small "
			+ "form-factor (mobile) devices that are otherwise not capable of "
			+ "displaying the normal information for signatures."
			+ "For mobile devices, by default this is true."
			+ "  This method is ignored for non-mobile browsers.")
	@ApiSince("03-28-2011")
	public void alertSignatureInfo(@ApiParam(name = "alert", required = true, allowEmpty = false) boolean alert);

	/**
	 * The id must name a div or span. The section is hidden only from the active user during
	 * rendering; nothing here removes it from the document.
	 */
	@ApiDescription("This method is used for hiding a section of the XHTML-based document "
			+ "from the active user during rendering.  This should be used carefully because "
			+ "it could make your documents un-enforceable.  The element must be a div or span.")
	@ApiSince("06-08-2011")
	public void hideElement(@ApiParam(name = "id", required = true, allowEmpty = false) String id);

	/**
	 * The boolean result reports the outcome of the call. Passing null clears a print stylesheet
	 * set earlier in the same session.
	 */
	@ApiDescription("Sets the stylesheet (from the Pal) to be used any time this document is printed to PDF in the current session.  Set this to null to remove it.")
	@ApiSince("06-10-2011")
	public boolean setPrintStyleSheet(@ApiParam(name = "stylesheet") String stylesheet) throws WorkflowException;

	/**
	 * The payload argument is marked not required. The call applies only to PDF documents.
	 */
	@ApiDescription("Tells the rendering engine to display this document in 'smart' mode using the supplied Payload."
			+ "  Applies only to PDF documents.  The default Data of the payload should contain edit data.  Any lists in the payload will be used to populate select boxes, if any.")
	@ApiSince("04-30-2012")
	public void renderSmart(@ApiParam(name = "payload", required = false) Payload payload) throws WorkflowException;

	@ApiDescription("Passes display responsibility of the signature capture to a client side function.  When the signing function has completed"
			+ " capture it should submit to the workflow the same action used to enable signing.")
	@ApiSince("07-23-2016")
	public void setSigningHandler(@ApiParam(name = "function", required = true, allowEmpty = false) String function) throws WorkflowException;

	/**
	 * rate and bit list their options only in the description and declare no allowedValues or max.
	 * Only ext and behavior are restricted, each to a single allowed value.
	 */
	@ApiDescription("Overrides the default context for capturing audio settings.")
	@ApiSince("10-29-2018")
	public void setAudioSettings(@ApiParam(name = "rate", description = "8 is default. options 8,5,11,22,44") int rate,
			@ApiParam(name = "bit", description = "16 is default. options are 8 and 16") int bit,
			@ApiParam(name = "ext", allowedValues = "wav", description = "wav is default", allowEmpty = false,  required = true) String ext,
			@ApiParam(name = "behavior", allowedValues = "default", description = "options are default, (future behaviors will be defined)", allowEmpty = false, required = true) String behavior)
			throws WorkflowException;

	@ApiDescription("Overrides the default stylesheet for audio capture.")
	@ApiSince("10-29-2018")
	public void setAudioStyleSheet(@ApiParam(name = "stylesheet") String stylesheet) throws WorkflowException;

	@ApiDescription("Provides a different rendering of data within a document when displayed")
	@ApiSince("01-19-2018")
	public void filterDocumentData(@ApiParam(name = "data", required = true, allowEmpty = false) Data data);

	/**
	 * Unlike setPrintStyleSheet, which adds a print stylesheet for the session, this replaces
	 * every style of the document with the given one.
	 */
	@ApiDescription("Replaces all styles of this document with this one.")
	@ApiSince("08-22-2018")
	public boolean replacePrintStyleSheet(@ApiParam(name = "stylesheet") String stylesheet) throws WorkflowException;
}
