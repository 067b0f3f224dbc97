/*
 * Checks an HTML document in one forward pass while rebuilding it into the code buffer. A shared
 * cursor, index, moves through the text through getNextTag, getNextAttribute and next, and lineNum
 * follows the newlines it passes so that each error carries a line. Opening tags go on a stack
 * that closing tags pop to check nesting. Along the way, input tags with cp-sig-* attributes
 * become Signature objects, and other inputs plus textarea and select tags become Field objects.
 * Custom "c:" tags are checked against the supplied attribute map. All work happens in the
 * constructor, so results are ready as soon as the object exists.
 */
package com.soldalix.palbuilder.editor.validate;

import com.veldalor.NameValue;
import com.veldalor.ValidationResult;
import com.veldalor.pal.Field;
import com.veldalor.pal.Signature;
import com.soldalix.palbuilder.editor.ICodeParser;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.EditorFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class HtmlValidator
    implements ICodeParser {
    /**
     * Read position in the html being parsed, shared by every scanning helper; each helper leaves
     * it just past what it consumed.
     */
    private int index;
    /**
     * 1-based line of the current read position, stamped onto every error added.
     */
    private int lineNum = 1;
    /**
     * Rebuilt output: text between tags is copied verbatim, and each tag is re-serialized through
     * Tag.toString, so attribute order and comment bodies can differ from the input.
     */
    private final StringBuffer code = new StringBuffer();
    private final ArrayList<ValidationResult> errors = new ArrayList<ValidationResult>();
    private final ArrayList<Signature> signatures = new ArrayList<Signature>();
    private final ArrayList<Field> fields = new ArrayList<Field>();
    /**
     * Accepted cp-sig-type values, also exposed through getSigtypes; the list cannot be modified.
     */
    private final static List<String> sigtypes;
    private Map<String, Map<String, String>> tags;
    /**
     * Each initial or initial-ex signature's cp-sig-ref value paired with the line it was read on,
     * checked against the collected signature ids once the scan finishes.
     */
    private final ArrayList<NameValue> referencedSigs = new ArrayList<NameValue>();
    /**
     * Error group passed to every ValidationResult; set from the file type before parsing starts.
     */
    private String group = "";
    private String filename;

    static {
        ArrayList<String> types = new ArrayList<String>(5);
        types.add("click");
        types.add("click-initial");
        types.add("audio");
        types.add("image");
        types.add("initial");
        types.add("initial-ex");
        sigtypes = Collections.unmodifiableList(types);
    }

    /**
     * tags maps a custom tag name, without its "c:" prefix, to its attributes; an attribute valued
     * "R" is required. A null map skips the custom-tag checks. File types other than documents,
     * pages, emails and fragments leave the error group empty.
     */
    public HtmlValidator(String html, Map<String, Map<String, String>> tags, short fileType, String filename) {
        this.tags = tags;
        switch (fileType) {
            case EditorFile.DOCUMENT:
                group = "documents";
                break;
            case EditorFile.PAGE:
                group = "pages";
                break;
            case EditorFile.EMAIL:
                group = "emails";
                break;
            case EditorFile.FRAGMENT:
                group = "fragments";
                break;
            default:
                break;
        }
        this.filename = filename;
        // Parsing must come last, because addError reads group and filename, which are set above.
        parse(html);
    }

    public String getHtml() {
        return code.toString();
    }

    public Signature[] getSignatures() {
        return signatures.toArray(new Signature[0]);
    }

    /**
     * Returns the internal list itself, so callers see and can change the validator's own field
     * list.
     */
    public List<Field> getFields() {
        return fields;
    }

    private void parse(String html) {
        index = 0;
        Stack<Tag> parsedTags = new Stack<Tag>();
        while (index < html.length()) {
            // Position of the tag's '<', taken before getNextTag moves index, so countLines can
            // later count newlines inside the tag; errors raised for the tag therefore report the
            // line it starts on.
            int tagStart = html.indexOf('<', index);
            Tag tag = getNextTag(html);
            // A null tag means no '<' remains. A tag with a null name had no '>' left, so its
            // name was never read. Either case ends the scan, and every tag still open is
            // reported.
            if (tag == null || tag.name == null) {
                // validate remaining tags
                while (!parsedTags.empty()) {
                    Tag stackedTag = parsedTags.pop();
                    String message = "no closing tag for: " + stackedTag.name;
                    addError(message, false);
                }
                return;
            }

            // An input carrying cp-sig-id is treated as a signature; any other input is recorded
            // as a plain field.
            if (tag.name.equals("input")) {
                if (tag.attributes.containsKey("cp-sig-id")) {
                    Signature signature = new Signature();
                    // Attribute values are stored with their quotes, and removeQuote strips them
                    // and turns an absent attribute into "", which is why the length checks below
                    // also catch missing attributes.
                    String id = removeQuote(tag.attributes.get("cp-sig-id"));
                    signature.setId(id);
                    String sigTarget = removeQuote(tag.attributes.get("cp-sig-target"));
                    if (null != sigTarget) {
                        signature.setTarget(sigTarget);
                    }
                    signature.setRole(removeQuote(tag.attributes.get("cp-sig-role")));
                    String sigType = removeQuote(tag.attributes.get("cp-sig-type"));
                    if (sigType == null) {
                        addError("Attribute cp-sig-type does not exist", false);
                        sigType = "";
                    } else if (!sigtypes.contains(sigType)) {
                        addError("Unknown signature type: " + sigType, false);
                    }
                    signature.setType(sigType);
                    // check type specific attributes
                    if (sigType.equals("audio")) {
                        String audiomax = removeQuote(tag.attributes.get("cp-sig-audiomax"));
                        // Example: cp-sig-audiomax="0" fails the positive check, "abc" fails
                        // parseInt, and an absent attribute gives "" and the "is required" error.
                        if (audiomax.length() > 0) {
                            try {
                                int recordTime = Integer.parseInt(audiomax);
                                if (recordTime > 0) {
                                    signature.setRecordTime(recordTime);
                                } else {
                                    addError("Attribute cp-sig-audiomax must be assigned a positive integer", false);
                                }
                            } catch (NumberFormatException e) {
                                addError("Attribute cp-sig-audiomax must be assigned a positive integer", false);
                            }
                        } else {
                            addError("Attribute cp-sig-audiomax is required for audio signatures", false);
                        }
                    } else if (sigType.equals("initial-ex")) {
                        String groupId = removeQuote(tag.attributes.get("cp-sig-group"));
                        if (groupId.length() > 0) {
                            signature.setGroupId(groupId);
                        } else {
                            addError("Atrribute cp-sig-group is required for initial-ex signatures", false);
                        }
                    }

                    // When cp-required is absent the signature keeps its default; otherwise
                    // Boolean.parseBoolean yields true only for "true" in any case.
                    String required = removeQuote(tag.attributes.get("cp-required"));
                    if (required.length() > 0) {
                        signature.setRequired(Boolean.parseBoolean(required));
                    }
                    // Only initial kinds must point at another signature, and that target is
                    // verified after the whole document is read.
                    if (sigType.equals("initial") || sigType.equals("initial-ex")) {
                        String sigRef = removeQuote(tag.attributes.get("cp-sig-ref"));
                        if (sigRef.length() > 0) {
                            signature.setReference(sigRef);

                            referencedSigs.add(new NameValue(sigRef, String.valueOf(lineNum)));

                        } else {
                            addError("Signature " + id + " missing required attribute cp-sig-ref.", false);
                        }
                    }

                    signatures.add(signature);
                } else {
                    // The field id is "" when the input has no name attribute; a file input
                    // without a name is still added, after its error.
                    Field field = new Field();
                    field.setId(removeQuote(tag.attributes.get("name")));
                    if (removeQuote(tag.attributes.get("type")).equals("file") && !tag.attributes.containsKey("name")) {
                        addError("Tag " + tag.name + " needs 'name' attribute", false);
                    }
                    fields.add(field);
                }
            } else if (!tag.ending && (tag.name.equals("textarea") || tag.name.equals("select"))) {
                String id = removeQuote(tag.attributes.get("name"));
                Field field = new Field();
                field.setId(id);
                fields.add(field);
            } else if (tag.name.startsWith("c:") && !tag.ending) {
                if(tags != null) {
                    // tag.name was lowercased when read, so <c:Foo> looks up "foo"; the keys of
                    // the tags map must be lowercase to match.
                    Map<String, String> attributeKey = tags.get(tag.name.substring(2));
                    StringBuilder buf = new StringBuilder();
                    if (attributeKey != null) {

                        ArrayList<String> missingRequiredAttributes = getMissingRequiredAttributes(attributeKey, tag.attributes.keySet());
                        for (String missingAttribute : missingRequiredAttributes) {
                            // The builder is reused for each message, so it is cleared before
                            // every append.
                            buf.setLength(0);
                            buf.append("Tag ").append(tag.name).append(" has missing required attribute: ");
                            buf.append(missingAttribute);
                            addError(buf.toString(), false);
                        }

                        ArrayList<String> extraAttributes = getExtraAttributes(attributeKey, tag.attributes.keySet());
                        for (String extraAttribute : extraAttributes) {
                            buf.setLength(0);
                            buf.append("Tag ").append(tag.name).append(" has an unsupported attribute: ");
                            buf.append(extraAttribute);
                            addError(buf.toString(), false);
                        }

                    } else {
                        buf.append("Tag ").append(tag.name).append(" is not supported");
                        addError(buf.toString(), false);
                    }
                }
            }
            // Every tag is written to the output, including tags that produced errors.
            code.append(tag);
            countLines(html, tagStart);
            // Comments, doctype-like "<!" tags and self-closing tags never enter the nesting
            // stack.
            if (tag.selfClosing || tag.comment) {
                continue;
            }
            if (tag.ending) {
                if (parsedTags.empty()) {
                    String message = "unmatched closing tag: " + tag.name;
                    addError(message, false);

                } else {
                    Tag stackedTag = parsedTags.pop();
                    // Example: for <div><p></div> the stack holds div and p; </div> pops p and
                    // reports "found: div expected: p".
                    if (!stackedTag.name.equals(tag.name)) {
                        String message = "unmatched closing tag; found: " +
                                tag.name + " expected: " + stackedTag.name;
                        addError(message, false);
                        // Recovery step: if the closer matches the next open tag down, that tag is
                        // popped as well, so one unclosed inner tag does not make every later
                        // closer mismatch.
                        if (!parsedTags.empty() && parsedTags.peek().name.equals(tag.name)) {
                            parsedTags.pop();
                        }
                    }
                }
            } else {
                // Any opening tag without a trailing slash is pushed, including elements such as
                // <br>, and reported as unclosed at the end if nothing closes it.
                parsedTags.push(tag);
            }
        }
        // make sure all signatures have a valid reference
        for (NameValue sig : referencedSigs) {
            String name = sig.getName();
            if (!hasSignature(name)) {
                addError("Signature " + name + " references unknown signature", false);
            }
        }
    }

    /**
     * Counts newlines from the tag's '<' up to the current index, the span getNextTag consumed
     * without counting.
     */
    private void countLines(String html, int from) {
        for (int i = from; i < index && i < html.length(); i++) {
            if (html.charAt(i) == '\n') {
                lineNum++;
            }
        }
    }

    private boolean hasSignature(String name) {
        for (Signature signature : signatures) {
            if (signature.getId().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<String> getMissingRequiredAttributes(Map<String, String> attributeKey,
                                                           Collection<String> tagAttributes) {
        ArrayList<String> result = new ArrayList<String>();

        for (Map.Entry<String, String> entry : attributeKey.entrySet()) {
            // An attribute is required when its map value is "R"; for example,
            // {"src":"R","alt":"O"} applied to a tag with only alt reports src.
            if (entry.getValue().equals("R") && !tagAttributes.contains(entry.getKey())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    private ArrayList<String> getExtraAttributes(Map<String, String> attributeKey,
                                                           Collection<String> tagAttributes) {
        ArrayList<String> result = new ArrayList<String>();

        for (String tagAttribute : tagAttributes) {
            // Namespace declarations beginning with "xmlns" are always allowed on custom tags.
            if (null == tagAttribute || tagAttribute.startsWith("xmlns")) {
                continue;
            }
            if (!attributeKey.containsKey(tagAttribute)) {
                result.add(tagAttribute);
            }
        }
        return result;
    }

    private String removeQuote(String s) {
        if (s == null) {
            return "";
        }
        // Strips only a matching pair: "\"abc\"" becomes abc, while "'abc\"" is returned
        // unchanged.
        if (s.startsWith("\"") && s.endsWith("\"") ||
            s.startsWith("'") && s.endsWith("'")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Copies the text before the next '<' into code, counts its newlines, then reads one tag and
     * leaves index after it; returns null when no '<' is left, after copying the remaining text.
     */
    private Tag getNextTag(String html) {
        int nextTagIndex = html.indexOf('<', index);
        if (nextTagIndex == -1) { // no more tags
            while (index < html.length()) {
                char c = html.charAt(index++);
                if (c == '\n') {
                    lineNum++;
                }
                code.append(c);
            }
            return null;
        }
        // append all text between next tag
        while (index < nextTagIndex) {
            char c = html.charAt(index++);
            if (c == '\n') {
                lineNum++;
            }
            code.append(c);
        }

        Tag tag = new Tag();
        // Comments are skipped up to just past "-->", or to the end when it is missing, and come
        // back as unnamed comment tags.
        if (html.startsWith("<!--", index)) {
            int close = html.indexOf("-->", index);
            index = -1 == close ? html.length() : close + 3;
            tag.comment = true;
            tag.name = "";
            return tag;
        }
        // Other "<!" constructs, such as a doctype, are skipped up to the first '>'.
        if (html.startsWith("<!", index)) {
            int close = html.indexOf(">", index);
            index = -1 == close ? html.length() : close + 1;
            tag.comment = true;
            tag.name = "";
            return tag;
        }
        // For a closing tag index is advanced once here past '<' and once more below past '/', so
        // the name starts after "</".
        if (html.startsWith("</", index)) {
            index++;
            tag.ending = true;
        }
        // advance passed '<'
        index++;
        // The name ends at the first space, tab or line break outside a quoted value, or at '>'
        // when there is none.
        int space = min(next(html, ' '), next(html, '\n'), next(html, '\t'), next(html, '\r'));
        // The first '>' is found without regard to quotes, so a '>' inside an attribute value ends
        // the tag early.
        int close = html.indexOf('>', index);
        if (close > -1) {
            try {
                // For "/>" close is moved back onto the slash, so the name and attribute scans
                // stop before it.
                if (html.charAt(close - 1) == '/') {
                    tag.selfClosing = true;
                    close--;
                }
                int endIndex = min(space, close);
                // When the name has no whitespace after it, space is Integer.MAX_VALUE or lies
                // beyond the '>', so min picks close and "<br/>" yields the name "br".
                tag.name = html.substring(index, endIndex).toLowerCase();
                index = endIndex + 1;
                // if there is a second tag begin before this one closes
                // then this one close tag was omitted
                int beginNextTag = html.indexOf('<', index);
                // Example: in "<a <b>" a '<' appears before the '>', so a is reported as not
                // closed, marked self-closing so it stays off the stack, and scanning resumes at
                // "<b>".
                if (beginNextTag < close && beginNextTag != -1) {
                    addError("tag not closed", false);
                    index = beginNextTag;
                    tag.selfClosing = true;
                    return tag;
                }

                while (index < close) {
                    String attribute = getNextAttribute(html);
                    // Each attribute must split into exactly one name and one value around an '='
                    // outside quotes; an unquoted attribute comes back from getNextAttribute as ""
                    // and is reported as malformed with an empty name.
                    String[] strings = split(attribute, '=');
                    if (strings.length == 2) {
                        // Attribute names are lowercased except on custom "c:" tags, whose names
                        // are kept exactly for matching against the tags map.
                        if (!tag.name.startsWith("c:")) {
                            tag.addAtrribute(strings[0].toLowerCase().trim(), strings[1].trim());
                        } else {
                            tag.addAtrribute(strings[0].trim(), strings[1].trim());
                        }
                    } else {
                        addError("Malformed attribute: " + strings[0], false);
                    }
                }
                if (tag.selfClosing) {
                    // advance passed closing '/>'
                    index = close + 2;
                }
                return tag;
            } catch (Exception e) {
                Log.error(e);
                return tag;
            }
        }
        // No '>' remains, so the tag keeps a null name, which makes parse stop.
        return tag;
    }

    /**
     * Splits outside quoted text and trims each piece; for example, href="a=b" becomes href and
     * "a=b", because the second '=' lies inside quotes.
     */
    private String[] split(String str, char splitChar) {
        boolean inString = false;
        ArrayList<Integer> splitIndex = new ArrayList<Integer>();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (isStringDelim(str, i)) {
                inString = !inString;
            }
            if (c == splitChar && !inString) {
                splitIndex.add(i);
            }
        }
        String[] result = new String[splitIndex.size() + 1];
        int prevIndex = 0;
        for (int j = 0; j < result.length; j++) {
            int endIndex = j < splitIndex.size() ? splitIndex.get(j) : str.length();
            result[j] = str.substring(prevIndex, endIndex).trim();
            prevIndex = endIndex + 1;
        }
        return result;
    }

    private boolean isStringDelim(String str, int i) {
        char c = str.charAt(i);
        // A quote preceded by a backslash does not open or close a string; position 0 is treated
        // as preceded by a space.
        char prev = i == 0 ? ' ' : str.charAt(i - 1);
        if (c == '"' || c == '\'') {
            return prev != '\\';
        }
        return false;
    }

    /**
     * Returns the raw text from index through the closing quote of the next quoted value, such as
     * name="x", then moves index one past it to skip the separator; returns "" when no quote
     * appears before the tag's '>'.
     */
    private String getNextAttribute(String html) {
        int dQuoteStartIndex = html.indexOf('"', index);
        int sQuoteStartIndex = html.indexOf('\'', index);
        int endTagIndex = html.indexOf(">", index);
        int spaceIndex = html.indexOf(" ", index);
        if (sQuoteStartIndex == -1 && dQuoteStartIndex == -1) {
            // if there are no quotes in attribute assume no '=' sign either
            index = min(endTagIndex, spaceIndex) + 1;
            return "";
        }
        // Whichever quote kind appears first decides which closing quote ends the value, so
        // title="it's" is read up to the second double quote.
        boolean isDoubleQuote = ((dQuoteStartIndex < sQuoteStartIndex || sQuoteStartIndex == -1) && dQuoteStartIndex != -1);
        String quote = isDoubleQuote ? "\"" : "'";
        if (isDoubleQuote) {
            if (dQuoteStartIndex > endTagIndex) {
                index = min(endTagIndex, spaceIndex) + 1;
                return "";
            }
        } else {
            if (sQuoteStartIndex > endTagIndex) {
                index = min(endTagIndex, spaceIndex) + 1;
                return "";
            }
        }

        int firstQuoteIndex = html.indexOf(quote, index);
        int secondQuoteIndex = html.indexOf(quote, firstQuoteIndex + 1);
        String attribute = html.substring(index, secondQuoteIndex + 1);
        index += attribute.length() + 1;

        return attribute;
    }

    /**
     * Finds the next character c at or after index, skipping matches that lie strictly inside the
     * first double-quoted span; only that first span is considered, so a match inside a later
     * quoted value is still returned.
     */
    private int next(String html, char c) {
        int spaceIndex = html.indexOf(c, index);
        int quoteStartIndex = html.indexOf('"', index);
        if (quoteStartIndex >= 0 && spaceIndex >= 0) {
            int quoteEndIndex = html.indexOf('"', quoteStartIndex + 1);
            while (between(spaceIndex, quoteStartIndex, quoteEndIndex)) {
                spaceIndex = html.indexOf(c, spaceIndex + 1);
            }
        }
        return spaceIndex;
    }

    public List<ValidationResult> getErrors() {
        return errors;
    }

    private void addError(String message, boolean ok) {
        // Passing true records a warning; every call in this class passes false.
        short errorCode = ok ? ValidationResult.warningCode : ValidationResult.errorCode;

        errors.add(new ValidationResult(group, filename, errorCode, message, lineNum));
    }

    /**
     * One parsed tag: ending marks a closer, selfClosing marks "/>" or a tag cut short by a
     * following '<', and comment marks skipped "<!" content with an empty name.
     */
    private class Tag {
        String name;
        boolean ending = false;
        final HashMap<String, String> attributes = new HashMap<String, String>(0);
        boolean selfClosing = false;
        boolean comment = false;

        void addAtrribute(String name, String value) {
            attributes.put(name, value);
        }

        public String toString() {
            StringBuilder buf = new StringBuilder("<");
            // Comment content is not kept, so every comment or doctype is written out as an empty
            // "<!--  -->".
            if (comment) {
                buf.append("!--  -->");

                return buf.toString();
            }
            if (ending) {
                buf.append("/");
            }
            buf.append(name);
            // Attributes come out in HashMap order as name=value, with the value's original quotes
            // kept.
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                buf.append(" ");
                buf.append(entry.getKey());
                buf.append("=");
                buf.append(entry.getValue());
            }
            if (selfClosing) {
                buf.append("/");
            }
            buf.append(">");
            return buf.toString();
        }
    }

    /**
     * Ignores -1 ("not found") entries; for example, min(-1, 7, 3) is 3, and when every entry is
     * -1 the result is Integer.MAX_VALUE.
     */
    private int min(int... nums) {
        int min = nums[0] == -1 ? Integer.MAX_VALUE : nums[0];
        for (int i = 1; i < nums.length; i++) {
            int num = nums[i];
            min = num == -1 ? min : Math.min(min, num);
        }
        return min;
    }

    private boolean between(int index, int startIndex, int endIndex) {
        // Both bounds are exclusive, so a position on either quote does not count as inside.
        return index > startIndex && index < endIndex;
    }

    public static List<String> getSigtypes() {
        return sigtypes;
    }
}
