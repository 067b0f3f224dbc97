/*
 * Holds an ordered list of COS values and writes it as a PDF array in list order. Before each
 * element is written, it receives this array's reorder map, so nested references are renumbered
 * the same way. insertSpace on each element decides whether a separating space is needed.
 * Equality, hashing, contains and lookups all go through the elements' own equals.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfRect;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class COSArray
    extends COSBase
    implements Iterable<COSBase> {

    /**
     * An array of objects.
     */
    protected List<COSBase> array;

    public COSArray() {
        array = new ArrayList<>();
    }

    /**
     * 将 4 个数值的数据构造成 PDF 数组的形式
     * @param rect PdfRect
     */
    public COSArray(PdfRect rect) {
        // Filled in the order left, bottom, right, top, so the written form is [left bottom right
        // top].
        array = new ArrayList<>(4);

        array.add(new COSNumber(rect.getLeft()));
        array.add(new COSNumber(rect.getBottom()));
        array.add(new COSNumber(rect.getRight()));
        array.add(new COSNumber(rect.getTop()));
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof COSArray)) {
            return false;
        }
        // Two arrays are equal when they hold equal elements in the same order.
        return array.equals(((COSArray)obj).array);
    }

    public int hashCode() {
        return array.hashCode();
    }


    public Iterator<COSBase> iterator() {
        return array.iterator();
    }

    /**
     * 在 PDF 中，将 array 表示为 "[" + array elements + "]"。
     * 需要注意的是，必须在数组元素之间，或者数组元素各自的单独行中放置 "whitespace"。
     * 更详细的分析，还是请参考 Pdf Reference
     * @param out
     * @return int
     * @throws PdfException
     */
    public int write(DataOutputStream out) throws PdfException {
        // Returns the number of bytes written. For [0 0 1] from defaultBorder this is '[' 1, three
        // one-digit numbers 3, two spaces 2 and ']' 1, giving 7.
        try {
            int count = 0;
            out.write('[');
            count++;
            for (int i = 0; i < array.size(); i++) {
                COSBase base = array.get(i);
                base.setReorderMap(reorderMap);
                // No space goes before the first element. Later ones get a space only when
                // insertSpace says so, because names, arrays and dictionaries begin with their own
                // delimiter ('/', '[', '<<').
                if (i > 0)  {
                    if (insertSpace(base)) {
                        out.write(' ');
                        count++;
                    }
                }
                count += base.write(out);
            }
            out.write(']');
            count++;
            return count;
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
    }


    public void add(COSBase obj) {
        array.add(obj);
    }

    public COSBase get(int index) {
        return array.get(index);
    }

    /**
     * Returns the stored element that equals base, which may be a different instance than the
     * argument, or null when none matches.
     */
    public COSBase get(COSBase base) {
        int i = array.indexOf(base);
        if (i > -1) {
            return array.get(i);
        }
        return null;
    }

    public void set(int index, COSBase base) {
        array.set(index, base);
    }

    public void remove(COSBase obj) {
        array.remove(obj);
    }

    public void remove(int index) {
        array.remove(index);
    }

    public int size() {
        return array.size();
    }

    public boolean contains(COSBase base) {
        return array.contains(base);
    }

    /**
     * Elements at and after startIndex shift right. An index beyond size() throws
     * IndexOutOfBoundsException.
     */
    public void insert(int startIndex, Collection<COSBase> objectList) {
        array.addAll(startIndex, objectList);
    }

    public void append(Collection<COSBase> objectList) {
        array.addAll(objectList);
    }

    /**
     * Unlike List.indexOf, a null argument gives -1 instead of matching a null element.
     */
    public int indexOf(COSBase base) {
        for (int i=0; i<array.size(); i++) {
            COSBase item = array.get(i);
            if (base != null && base.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        array.clear();
    }

    /**
     * 生成普通的数据类型: Array(0, 0, 1)
     * @return COSArray
     */
    public static COSArray defaultBorder() {
        COSArray array = new COSArray();
        array.add(new COSNumber(0));
        array.add(new COSNumber(0));
        array.add(new COSNumber(1));
        return array;
    }

    
}
