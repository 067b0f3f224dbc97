/*
 * Decides which typed characters open code completion in an XML and HTML editor and builds the
 * popup list for the caret position. isApiInputChar inspects the token at or just before the
 * caret, together with flags read from the editor properties at construction. openAPISelector then
 * gathers items from several sources in turn: resource library data from the model for c:resource
 * attribute values, recent actions and targets for other c: tags, the model's tag map for c: tag
 * and attribute names, the HTML schema for plain tags, and CSS fields and values. Before each
 * hand-off to doOpenAPISelector it sets the filter field that getFilterString returns.
 */
package com.soldalix.palbuilder.webstart.ui.editors.xml;

import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.editor.api.APIItemList;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.codeeditor.EditorCodeAssistantManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.editors.css.CSSAssistant;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XMLAPISelectionManager extends EditorCodeAssistantManager {

	/**
	 * Group 1 captures the attribute value after an optional quote. Example: in <c:resource
	 * source="cpal"> group 1 is cpal, from tag offset 20 to 24. Unlike the patterns below, this
	 * one also allows spaces after the equals sign.
	 */
	private Pattern sourcePattern = Pattern.compile("source\\s*=\\s*\"?'?([A-Za-z0-9\\-_.]*)\"?'?");
	private Pattern versionPattern = Pattern.compile("version\\s*=\"?'?([A-Za-z0-9\\-_.]*)\"?'?");
	private Pattern namePattern = Pattern.compile("name\\s*=\"?'?([A-Za-z0-9\\-_.]*)\"?'?");
	private Pattern actionPattern = Pattern.compile("action\\s*=\"?'?([A-Za-z0-9\\-_.?=&]*)\"?'?");
	private Pattern targetPattern = Pattern.compile("ajax-target\\s*=\"?'?([A-Za-z0-9\\-_.]*)\"?'?");
	/**
	 * Prefix that narrows the popup, returned by getFilterString; null means no narrowing.
	 */
	private String filter;
	/**
	 * Tag name without its c: prefix, mapped to attribute names and their flags. Keys beginning
	 * with two underscores hold the tag's description and sample, and the value r marks a required
	 * attribute.
	 */
	private Map<String, Map<String, String>> tags;
	/**
	 * True when the model is not internal; then the ui version of the cpal library is left out of
	 * resource lists.
	 */
	private boolean publicPal;
	private boolean enableTags;
	private boolean enableCtags;
    private boolean cssAttributes;
    private boolean cssValues;
	private String palType;

	/**
	 * Tags may still be null here if the model has none yet; initTags fills them on the next
	 * openAPISelector call.
	 */
	public XMLAPISelectionManager(EditorTextArea area, String palType) {
		super(area, MainFrame.getInstance().getTopWindowComponent());
		this.palType = palType;
		if (null != PalbuilderModel.getInstance().getTags()){
			tags = (Map) PalbuilderModel.getInstance().getTags().get(palType);
		}
		publicPal = !PalbuilderModel.getInstance().isInternal();
		enableTags = area.getEditorProperties().getBooleanProperty("editor.tagsCompletionPopup", false);
	    enableCtags = area.getEditorProperties().getBooleanProperty("editor.cTagsCompletionPopup", true);
		cssAttributes = area.getEditorProperties().getBooleanProperty("editor.cssAttributesCompletionPopup", false);
		cssValues = area.getEditorProperties().getBooleanProperty("editor.cssValuesCompletionPopup", true);
	}

	/**
	 * Retries the tag lookup so tags that reach the model after construction are still used.
	 */
	private void initTags(){
		if (tags==null && null != PalbuilderModel.getInstance().getTags()){
			tags = (Map) PalbuilderModel.getInstance().getTags().get(palType);
		}
	}
	@Override
	protected String getExtraWordChars(){
		return "_-";
	}
	
	/**
	 * Returns true when typing ch should open completion. Each branch checks the token at or
	 * before the caret. Token offsets are relative to the line start, so they are added to the
	 * line's start offset before being compared with the caret.
	 */
	@Override
	protected boolean isApiInputChar(char ch, boolean delayed) {
		int caret = area.getCaretPosition();
		// A quote opens completion only when a literal token begins exactly at the caret inside a
		// tag whose name starts with c:. A token id of 127 at the caret makes the check use the
		// character before it.
		if (enableCtags && (ch=='\"' || ch=='\'')){
			Token token = area.getTokenForOffset(caret);
			if (token.id == 127 && caret > 0){
				token = area.getTokenForOffset(caret-1);
			}
			int lineStartOffset = area.getLineStartOffset(area.getLineOfOffset(caret));
			if (null != token && token.isLiteral() && token.offset + lineStartOffset == caret){
				TagElement element = XMLSyntaxUtil.findTag(this.area, caret, false);
				// findTag must find an enclosing tag; if it returns null, requireNonNull throws.
				return Objects.requireNonNull(element).getName().startsWith("c:");
			}
		}
		// Space or tab after token id 11 opens attribute completion: c: tags need enableCtags, and
		// tags without a colon, such as div, need enableTags. After token id 19 the cssAttributes
		// flag decides alone.
		if (((cssAttributes || enableCtags || enableTags) && (' ' == ch || '\t' == ch) && caret > 0)){
			Token token = area.getTokenForOffset(caret-1);
			if (token.id == 19) {
				return cssAttributes;
			} 
			if (token.id == 11){
				TagElement element = XMLSyntaxUtil.findTag(this.area, caret, false);
				return (enableCtags && Objects.requireNonNull(element).getName().startsWith("c:")) 
						|| (enableTags && Objects.requireNonNull(element).getName().indexOf(':')==-1);
			}
		}
		
		// After token id 20 the cssValues flag decides; after token id 10 only c: tags qualify,
		// and only with enableCtags.
		if(((cssValues || enableCtags) && (':' == ch) && caret > 0)){  // invoke completion added after :
			Token token = area.getTokenForOffset(caret-1);
			if (token.id == 20) {
				return cssValues;
			} 
			if (token.id == 10){
				TagElement element = XMLSyntaxUtil.findTag(this.area, caret, false);
				return enableCtags && Objects.requireNonNull(element).getName().startsWith("c:");
			}
		}
		
		// A less-than sign opens tag completion only when the token before it has id 0.
		if ((enableCtags||enableTags) && '<' == ch && caret > 0){
			Token token = area.getTokenForOffset(caret-1);
			return token.id == 0;
		}
		
		// The brace and semicolon checks look two characters before the caret rather than one.
		if (cssAttributes && '{' == ch  && caret > 1){
			Token token = area.getTokenForOffset(caret-2);
			if (token.id == 19){
				return true;
			}
		}
		if (cssAttributes && ';' == ch && caret > 1){
			Token token = area.getTokenForOffset(caret-2);
			return token.id == 21;
		}
		return false;
	}

	/**
	 * Runs through every completion source for the caret in turn. A source that matches calls
	 * doOpenAPISelector, and more than one can do so in a single call.
	 */
	@Override
	public void openAPISelector(boolean delayed, boolean doFiltering) {
		this.initTags();
		int caret = area.getCaretPosition();
		Token token = area.getTokenForOffset(caret);
		if (token.id == 127 && caret > 0){
			token = area.getTokenForOffset(caret-1);
		}
		int lineStartOffset = area.getLineStartOffset(area.getLineOfOffset(caret));
		// The caret may sit anywhere from the literal's first character through the position just
		// after its last.
		if (null != token && token.isLiteral() && token.offset + lineStartOffset <= caret && 
				token.offset + token.length + lineStartOffset >= caret){
			TagElement element = XMLSyntaxUtil.findTag(this.area, caret, false);
			// The tag text is cut from start to end. Each attribute counts as active when the
			// caret's offset from the tag start lies within its value, ends included, and filter
			// becomes the part of the value typed before the caret. Example: with the caret 22
			// characters into <c:resource source="cpal">, source is active and filter is cp.
			if (Objects.requireNonNull(element).getName().equals("c:resource")){
				String tagText = area.getText(element.getStart(), element.getEnd() - element.getStart());
				String source = null;
				boolean inSource = false;
				Matcher sourceMatcher = sourcePattern.matcher(tagText);
				if (sourceMatcher.find()){
					source = sourceMatcher.group(1);
					if (caret - element.getStart() >= sourceMatcher.start(1) && 
							caret - element.getStart() <= sourceMatcher.end(1)){
						inSource = true;
						filter = tagText.substring(sourceMatcher.start(1), caret - element.getStart());
					}
				}
				String version = null;
				boolean inVersion = false;
				Matcher versionMatcher = versionPattern.matcher(tagText);
				if (versionMatcher.find()){
					version = versionMatcher.group(1);
					if (caret - element.getStart() >= versionMatcher.start(1) && 
							caret - element.getStart() <= versionMatcher.end(1)){
						inVersion = true;
						filter = tagText.substring(versionMatcher.start(1), caret - element.getStart());
					}
				}
				boolean inName = false;
				String name = null;
				Matcher nameMatcher = namePattern.matcher(tagText);
				if (nameMatcher.find()){
					name = nameMatcher.group(1);
					if (caret - element.getStart() >= nameMatcher.start(1) && 
							caret - element.getStart() <= nameMatcher.end(1) ){
						inName = true;
						filter = tagText.substring(nameMatcher.start(1), caret - element.getStart());
					}
				}
				// An empty prefix means the caret is at the start of the value, so nothing is
				// filtered.
				if ("".equals(filter)){
					filter = null;
				}
				// Source library name mapped to version, mapped to that version's resource names.
				Map<String, Map<String, List<String>>> resources = PalbuilderModel.getInstance().getResources();
				if ((inSource || inName ||  inVersion) && null!=resources){
					APIItemList list = new APIItemList();
					if (inSource){
						for (String sourceName : resources.keySet()) {
							APIItem item = new APIItem(200, sourceName, sourceName, "", sourceName + " resource library");
							list.add(item);
						}
					}
					// With a name given, a version is offered only when its resource list holds
					// that name. Example: name grid, with version 1 holding grid and version 2
					// holding form, offers only 1; an empty name offers every version.
					if (inVersion && null != source){
						Map<String, List<String>> map = resources.get(source);
						if (null != map){
							for (String sourceName : map.keySet()) {
								if (publicPal && "cpal".equals(source) && "ui".equals(sourceName)){
									continue;
								}
								if (name != null && !name.isEmpty()){
									List<String> names = map.get(sourceName);
									for (String n : names) {
										if (n.equals(name)){
											APIItem item = new APIItem(200, sourceName, sourceName, "", sourceName + " version of " + source + " library");
											list.add(item);
										}
									}
								} else {
									APIItem item = new APIItem(200, sourceName, sourceName, "", sourceName + " version of " + source + " library");
									list.add(item);
								}
							}
						}
					}
					if (inName && null != source){
						Map<String, List<String>> map = resources.get(source);
						if (null != map){
							// Without a version in the tag, the model's current version for the
							// source is used.
							if (null == version){
								version = PalbuilderModel.getInstance().getCurrentResourceVersion(source);
							}
							if (null!=version && !(publicPal && "cpal".equals(source) && "ui".equals(version))){
								List<String> names = map.get(version);
								if (null!=names){
									for (String sourceName : names) {
										APIItem item = new APIItem(200, sourceName, sourceName, "", sourceName + " resource of version " + version + " of " + source + " library");
										list.add(item);
									}
								}
							}
						}
					}
					// The popup opens only when some item was found.
					if (list.length>0){
						this.doOpenAPISelector(list, delayed, doFiltering);
					}
				}
			} else if (element.getName().startsWith("c:")){
				String tagText = area.getText(element.getStart(), element.getEnd() - element.getStart());
				List<String> items = null;
				String descr = null;
				Matcher actionMatcher = actionPattern.matcher(tagText);
				if (actionMatcher.find()){
					if (caret - element.getStart() >= actionMatcher.start(1) && 
							caret - element.getStart() <= actionMatcher.end(1)){
						items = XMLOutline.getRecentActions();
						filter = tagText.substring(actionMatcher.start(1), caret - element.getStart());
						descr = "action attribute value";
					}
				}
				if (items == null){
					Matcher targetMatcher = targetPattern.matcher(tagText);
					if (targetMatcher.find()){
						if (caret - element.getStart() >= targetMatcher.start(1) && 
								caret - element.getStart() <= targetMatcher.end(1)){
							items = XMLOutline.getRecentTargets();
							filter = tagText.substring(targetMatcher.start(1), caret - element.getStart());
							descr = "ajax-target attribute value";
						}
					}
				}
				if ("".equals(filter)){
					filter = null;
				}
				if (items != null && items.size() > 0){
					APIItemList list = new APIItemList();
					for (String item : items) {
						APIItem i = new APIItem(202, item, item, "", descr);
						list.add(i);
					}
					this.doOpenAPISelector(list, delayed, doFiltering);
				}
			}
		}
		// These checks run in addition to those above and key on the token just before the caret.
		if (caret>0){
			token = area.getTokenForOffset(caret-1);
			if (token.id == 11){
				TagElement element = XMLSyntaxUtil.findTag(this.area, caret, false);
				// Attribute-name completion for a c: tag: the first two characters are cut off to
				// find the tag in the map, and the filter is that token's text from its start up
				// to the caret.
				if (Objects.requireNonNull(element).getName().startsWith("c:") && null != tags){
					String tagName = element.getName().substring(2);
					Map<String, String> atts = tags.get(tagName);
					if (null != atts && !atts.isEmpty()){
						String attribute = area.getText(lineStartOffset + token.offset, caret - lineStartOffset - token.offset);
						if (!"".equals(attribute.trim())){
							filter = attribute;
						} else {
							filter = null;
						}
						APIItemList list = new APIItemList();
						for (String att : atts.keySet()) {
							// Keys starting with two underscores carry metadata, not attributes,
							// and are skipped.
							if (!att.startsWith("__")){
								String r = atts.get(att); 
								list.add(new APIItem(202, att, att, "", "r".equalsIgnoreCase(r) ? "Required attribute":""));
							}
						}
						this.doOpenAPISelector(list, delayed, doFiltering);
					}
				}else if (element.getName().indexOf(':')==-1){
					ISchemaInfo xhtmlTagsInfo = Schemas.getXhtmlSchema();
					if (xhtmlTagsInfo!=null){
						String attribute = area.getText(lineStartOffset + token.offset, caret - lineStartOffset - token.offset);
						if (!"".equals(attribute.trim())){
							filter = attribute;
						} else {
							filter = null;
						}
						Schemas.Element htmlElement = xhtmlTagsInfo.getElement(element.getName());
						if (htmlElement != null){
							APIItemList list = new APIItemList();
							for (Schemas.Attribute attr : htmlElement.getAttributes()) {
								list.add(new APIItem(202, attr.getName(), attr.getName(), "", attr.getDescription()));
							}
							this.doOpenAPISelector(list, delayed, doFiltering);
						}
					}
				}
			} else	if (token.id == 10){
				TagElement element = XMLSyntaxUtil.findTag(this.area, caret, false);
				if (Objects.requireNonNull(element).getName().startsWith("c:") && null != tags){
					if (!tags.isEmpty()){
						// Tag-name completion skips the token's first character and removes every
						// c: in the rest. Example: token text <c:fo gives filter fo.
						String tagName = area.getText(lineStartOffset + token.offset + 1, caret - lineStartOffset - token.offset-1);
						tagName = tagName.replace("c:", "");
						if (!"".equals(tagName.trim())){
							filter = tagName;
						} else {
							filter = null;
						}
						APIItemList list = new APIItemList();
						for (String tag : tags.keySet()) {
							String desc = null;
							String sample = null;
							Map<String, String> atts = tags.get(tag);
							if (null != atts){
								desc = atts.get("__description");
								sample = atts.get("__sample");
							}
							StringBuilder description = new StringBuilder();
							if (null != desc){
								description.append(desc);
							}
							if (null != sample){
								// Angle brackets are escaped because the description is shown as
								// HTML.
								sample = sample.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
								description.append("<div style='font-weight:bold; margin-top: 10px'>Sample:</div><pre style='font-family: \"Courier New\",monospaced; font-size: 11px'>")
								.append(sample)
								.append("</pre>");
							}
							list.add(new APIItem(202, tag,  tag, "", description.toString()));
						}
						this.doOpenAPISelector(list, delayed, doFiltering);
					}
				}else if ((enableTags || !delayed) && element.getName().indexOf(':')==-1){
					filter = element.getName().trim();
					if (filter.equals("")){
						filter = null;
					}
					ISchemaInfo xhtmlTagsInfo = Schemas.getXhtmlSchema();
					if (xhtmlTagsInfo!=null){
						APIItemList list = new APIItemList();
						for (Schemas.Element tag : xhtmlTagsInfo.getAllElements()) {
							list.add(new APIItem(202, tag.getName(), tag.getName(), "", tag.getDescription()));
						}
						this.doOpenAPISelector(list, delayed, doFiltering);
					}
				}
			} else if ((enableTags || !delayed)&& 
					token.id == 0 && "<".equals(area.getText(caret-1, 1))){
				filter = null;
				ISchemaInfo xhtmlTagsInfo = Schemas.getXhtmlSchema();
				if (xhtmlTagsInfo!=null){
					APIItemList list = new APIItemList();
					for (Schemas.Element tag : xhtmlTagsInfo.getAllElements()) {
						list.add(new APIItem(202, tag.getName(), tag.getName(), "", tag.getDescription()));
					}
					this.doOpenAPISelector(list, delayed, doFiltering);
				}
			}
			// CSS completion runs last. caret is a local copy, so stepping back over tokens 127
			// and 18 moves only the position being examined.
			APIItemList list = null;
			int caretLine = area.getCaretLine();
			int lineStart = area.getLineStartOffset(caretLine);
			boolean endOfField = false;
			if (127==token.id && caret > 1){
				caret--;
				token = area.getTokenForOffset(caret-1);
			}
			if (18==token.id && caret > 1){
				caret--;
				token = area.getTokenForOffset(caret-1);
				// Token 18 preceded by 19 or 21 offers CSS field names, marked as the end of a
				// field.
				if (token.id == 19 || token.id == 21){
					list = CSSAssistant.getInstance().getCssFields();
					endOfField = true;
				}
			}
			if (null==list){
				if (19==token.id){
					list = CSSAssistant.getInstance().getCssFields();
					endOfField = true;
				} else if (20==token.id){
					list = CSSAssistant.getInstance().getCssFields();
					// Token 20 still offers field names; it counts as the end of a field only when
					// its text starts with a colon and the caret is past that first character.
					if (area.getText(lineStart+token.offset, 1).equals(":") && (caret > lineStart+token.offset)){
						endOfField = true;
					}
				} 
				// Scans the caret line backward from just before the token for a token id 20 whose
				// text is neither blank nor a lone colon. That text, untrimmed, is the key into
				// the CSS value map. If none is found, the list stays as chosen above, which is
				// null for id 21.
				if (21==token.id || (20==token.id && endOfField)  ){
					Token lineToken = area.getTokenForLine(caretLine);
					Token search;
					String field = null;
					for (int i = token.offset-1; i >= 0 ; i--) {
						search = TextUtilities.getTokenAtOffset(lineToken, i);
						if (search.id == 20){
							String attribute = area.getText(lineStart+search.offset, search.length);
							if (attribute.trim().length()>0 && !attribute.equals(":")){
								field = attribute;
								break;
							}
						}
					}
					if (null != field){
						list = CSSAssistant.getInstance().getCssValues().get(field);
					}
				} 
			}
			if (null != list){
				// The end of a field turns filtering off; otherwise the prefix comes from the base
				// class rather than from the filter field.
				doFiltering = doFiltering && !endOfField;
				if (doFiltering){
					filter = super.getFilterString();
				} else {
					filter = null;
				}
				this.doOpenAPISelector(list, delayed, doFiltering);
			}
		}
	}
	
	/**
	 * Returns the prefix prepared by openAPISelector in place of the base class's own computation.
	 */
	@Override
	protected String getFilterString() {
		return this.filter;
	}

}
