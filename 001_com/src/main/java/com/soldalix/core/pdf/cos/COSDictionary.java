/*
 * Maps COS names to COS values and writes them as a PDF dictionary between << and >>. Writing
 * walks the map in its iteration order and passes the reorder map to every value. It hands the
 * owning PdfDocument down to nested dictionaries that lack one. It leaves out entries whose value
 * is a reference to an object the document marks as illegal, or a dictionary holding a URI key.
 * Names can be listed in map order or sorted by their decoded text.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class COSDictionary
    extends COSBase
    implements Comparator {

    /**
     * Default type name.
     */
    public static final COSName PDNAME_TYPE = new COSName("Type");

    /**
     * Default subtype name.
     */
    public static final COSName PDNAME_SUBTYPE = new COSName("Subtype");

    /**
     * The map containing the dictionary keys and values.
     */
    protected Map<COSName,COSBase> map;

    private static final COSName PDTYPE_BORDER = new COSName("Border");
    private static final COSName PDNAME_BORDER_WIDTH = new COSName("W");
    private static final COSName PDNAME_BORDER_STYLE = new COSName("S");

    /**
     * While this is null, write neither passes a document down nor skips any reference entries.
     */
    protected PdfDocument pdfdoc;

    protected COSDictionary(Map<COSName,COSBase> map) {
        this.map = map;
    }

    public COSDictionary() {
        map = new HashMap<>();
    }

    public Map<COSName,COSBase> getMap() {
        return map;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {

        if ((obj == null) || !(obj instanceof COSDictionary)) {
            return false;
        }
        return map.equals(((COSDictionary)obj).map);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Returns true if the key is in the map or false otherwise.
     * @param key String
     * @return boolean
     */
    public boolean contains(String key) {
        // COSName escapes the key, so contains("A B") looks up the stored name A#20B.
        COSName name = new COSName(key);
        return map.containsKey(name);
    }

    /**
     * The dictionary is written as
     *
     * "<<" key value ">>"
     *
     * where key is always a name.
     *
     * @param out The stream to write data to.
     * @return int
     * @throws PdfException
     */
    public int write(DataOutputStream out) throws PdfException {
        try {
            int count = 0;
            out.writeBytes("<<");
            count += 2;

            // The returned count is bytes written: an entry /W 1 adds 2 for the key, 1 for the
            // space and 1 for the value.
            Iterator iter = map.entrySet().iterator();
            while(true) {
                if (!iter.hasNext()) break;

                Map.Entry entry = (Map.Entry)iter.next();
                COSBase key = (COSBase)entry.getKey();
                COSBase value = (COSBase) entry.getValue();
                value.setReorderMap(reorderMap);

                // A nested dictionary inherits the document only when it has none, so that its own
                // write applies the same filtering to its entries.
                if (pdfdoc != null) {
                    if ((value instanceof COSDictionary) && ((COSDictionary)value).pdfdoc == null) {
                        ((COSDictionary)value).pdfdoc = pdfdoc;
                    }
                }

                if (pdfdoc != null) {
                    if (value instanceof COSObjectRef) {
                        // The key is dropped along with the value, so neither half of the entry is
                        // written.
                        if (pdfdoc.isIllegalObject(((COSObjectRef)value).getId().objectNumber)) {
                            continue;
                        }
                    }
                }

                //
                //--- 含有 URI 的 dictionary 不写出
                //
                if (value instanceof COSDictionary) {
                    // Any nested dictionary value with a URI key is left out whole, key included,
                    // whether or not a document is set.
                    if (((COSDictionary)value).contains("URI")) {
                        continue;
                    }
                }
                
                count += key.write(out);
                // A space is needed only before values that do not start with their own delimiter:
                // numbers, booleans, null and references.
                if (insertSpace(value)) {
                    out.write(' ');
                    count++;
                }
                count += value.write(out);
                //
                //--- 长度为 0 的 COSName 后面补一个空格
                //
                if (value instanceof COSName) {
                    COSName valName = (COSName)value;
                    // An empty name writes a lone '/', and the trailing space keeps it from
                    // joining the '/' of the next key.
                    if (valName.stringValue().length() == 0) {
                        out.write(' ');
                        count++;
                    }
                }
            }

            out.writeBytes(">>");
            count += 2;
            return count;
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }

    public int size() {
        return map.size();
    }

    public boolean contains(COSName n) {
        return map.containsKey(n);
    }

    public COSBase get(COSName n) {
        // Returns null when the key is absent.
        if (map.containsKey(n)) {
            return map.get(n);
        }
        return null;
    }

    /**
     * Returns null when the key is absent or its value is not a name.
     */
    public COSName getName(COSName n) {
        if (map.containsKey(n)) {
            COSBase base = map.get(n);
            if (base instanceof COSName) {
                return (COSName)base;
            }
        }
        return null;
    }

    
    public void put(COSName n, COSBase obj) {
        // Stream values are refused with a RuntimeException. Any other value replaces an existing
        // entry under the same key.
        if (obj instanceof COSStream) {
            throw new RuntimeException("A COSStream cannot be added directly into a COSDictionary");
        }
        map.put(n, obj);
    }


    public void remove(COSName n) {
        if (map.containsKey(n)) {
            map.remove(n);
        }
    }

    public COSName getType() {
        COSBase type = get(PDNAME_TYPE);
        if (type instanceof COSName) {
            return (COSName)type;
        }
        return null;
    }

    public void setType(COSName type) {
        map.put(PDNAME_TYPE, type);
    }


    public COSName getSubtype() {
        COSBase type = get(PDNAME_SUBTYPE);
        if (type instanceof COSName) {
            return (COSName)type;
        }
        return null;
    }

    public void setSubtype(COSName subtype) {
        map.put(PDNAME_SUBTYPE, subtype);
    }


    public List<COSName> getNames() {
        // A fresh list, so changes to it do not touch the dictionary. Its order follows the map.
        return new ArrayList<>(map.keySet());
    }

    public List<COSName> getSortedNames() {
        List<COSName> keys = new ArrayList<>(map.keySet());
        // Orders by decoded text through compare below.
        Collections.sort(keys, this);
        return keys;
    }

    /**
     * Compares decoded name text, so #20 sorts as a space. Passing anything other than a COSName
     * throws ClassCastException.
     */
    public int compare(Object obj1, Object obj2) {
        //(p1 < p2 <p3 ...) use compareTo
        String name1 = ((COSName)obj1).stringValue();
        String name2 = ((COSName)obj2).stringValue();
        return name1.compareTo(name2);
    }

    /**
     * 返回缺省的边界
     * Dictionary
     */
    public static COSDictionary defaultBorderStyle() {
        // Produces << /Type /Border /S /S /W 1 >>, with entries in the map's order.
        COSDictionary borderStyle = new COSDictionary();
        borderStyle.setType(PDTYPE_BORDER);
        borderStyle.put(PDNAME_BORDER_STYLE, new COSName("S"));
        borderStyle.put(PDNAME_BORDER_WIDTH, new COSNumber(1));
        return borderStyle;
    }

    /**
     * For now, returns an empty dictionary.
     * @return COSDictionary
     */
    public static COSDictionary defaultMK() {
        return new COSDictionary();
    }

    /**
     * 清除该 dictionary 中的内容
     */
    public void clear() {
        map.clear();
    }

    /**
     * False when Type is missing or is not a name. The comparison uses the escaped name value.
     */
    public boolean isType(COSName type) {
        COSBase pdfObject = get(PDNAME_TYPE);
        if (pdfObject instanceof COSName) {
            return pdfObject.equals(type);
        }
        return false;
    }


    public boolean isSubtype(COSName subtype) {
        COSBase pdfObject = get(PDNAME_SUBTYPE);
        if (pdfObject instanceof COSName) {
            return pdfObject.equals(subtype);
        }
        return false;
    }


    /**
     * @param pdfDocument 所属的 PdfDocument
     */
    public void setPdfDocument(PdfDocument pdfDocument) {
        pdfdoc = pdfDocument;
    }

    
}
