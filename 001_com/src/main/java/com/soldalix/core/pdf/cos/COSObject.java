package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * An indirect object, made of an identifier and its value. It is not a COSBase, so other objects
 * point to it through byRef.
 */
public class COSObject {

    /**
     * The base object associated with this object.  An object can contain
     * any other object.
     */
    protected COSBase base;
    
    /**
     * The object identifier if it is indirect.
     */
    protected ObjectIdentifier id = null;

    
    public COSObject(ObjectIdentifier id, COSBase base) {
        this.id = id;
        this.base = base;
    }
    
    
    public String toString() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteStream);
        try {
            // Writing with no document skips the illegal-object check. On error the stack trace is
            // printed and any partial output is returned.
            write(out, null);
        } catch (PdfException pdfEx) {
            pdfEx.printStackTrace();
        }
        return byteStream.toString();
    }
 
    public ObjectIdentifier getId() {
        return id;
    }
    
    
    /**
     * 将该对象写入数据流
     * 
     * 第一行写入 "# # obj"，即对象编号（如有重排则取重排后的编号）和代号
     * 
     * 第二行写入 字符串格式的基类对象信息，比如 array value 等等
     * 
     * 第三行写 "endobj"，表示对象写入结束
     * 
     * @param out	写入的数据流
     * @param pdfdoc	PdfDocument
     * @return	写入的字符个数
     * @throws PdfException
     */
    public int write(DataOutputStream out, PdfDocument pdfdoc) throws PdfException {
    	int count = 0;
    	
    	if (pdfdoc != null) {
            // Objects the document marks illegal write nothing and return 0. Dictionaries likewise
            // drop references to them.
            if (pdfdoc.isIllegalObject(id.objectNumber)) {
                return count;
            }
        }

        try {
        	
            StringBuilder sbuf = new StringBuilder();
            // The header number comes from the base's reorder map, so setReorderMap must run
            // before writing. For example, the map {5=2} writes "2 0 obj".
            Map<Integer, Integer> reorderMap = base.reorderMap;
            if (reorderMap != null && reorderMap.containsKey(id.objectNumber)) {
                sbuf.append(reorderMap.get(id.objectNumber));
            } else {
                sbuf.append(id.objectNumber);
            }
            sbuf.append(' ');
            sbuf.append(id.generationNumber);
            sbuf.append(' ');
            sbuf.append("obj");
            sbuf.append("\r\n");
            out.writeBytes(sbuf.toString());
            // Counts characters, which equal bytes because writeBytes writes one byte per char.
            // Each CRLF adds 2.
            count += sbuf.length();
            count += base.write(out);
            out.writeBytes("\r\n");
            count += 2;
            sbuf.setLength(0);
            sbuf.append("endobj");
            sbuf.append("\r\n");
            out.writeBytes(sbuf.toString());
            count += sbuf.length();
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        }
        return count;
    }

    /**
     * Holds the original identifier. Renumbering happens only when the reference is written.
     */
    public COSObjectRef byRef() {
        return new COSObjectRef(id);
    }
    

    /**
     * 获得该对象的基类
     * 
     * @return COSBase
     */
    public COSBase getBase() {
        return base;
    }

    /**
     * 设置该对象的基类
     * 
     * @param cosBase 基类
     */
    public void setBase(COSBase cosBase) {
        this.base = cosBase;
    }

    /**
     * 从 PdfDocument 获得一个 COSObject 表示的对象
     * 
     * @param pdfdoc 	PdfDocument
     * @param n		查找对象的名称
     * @return COSObject
     * @throws PdfException
     */
    public COSObject loadObject(PdfDocument pdfdoc, COSName n) throws PdfException {

    	COSObject cosObject = null;

    	if (base instanceof COSDictionary) {
    		COSBase val = ((COSDictionary)base).get(n);
    		if (val instanceof COSObjectRef) {
    			// A reference is resolved through the document. A direct value is wrapped with
    			// this object's id. Returns null when the base is not a dictionary or the key is
    			// absent.
    			cosObject = pdfdoc.getObject((COSObjectRef)val);
    		} else if (val != null) {
    			cosObject = new COSObject(getId(), val);
    		}
    	}

    	return cosObject;
    }

    /**
     * 从该对象的基类获得相关标志的对象
     * 
     * @param n 对象名称
     * @return COSObject
     * @throws PdfException
     */
    public COSObject getObject(COSName n) throws PdfException {

    	COSObject cosObject = null;

    	if (base instanceof COSDictionary) {
    		COSBase val = ((COSDictionary)base).get(n);
    		// References give null here, so use loadObject to resolve them.
    		if (val instanceof COSObjectRef) {
    			//
    			//--- 不支持从当前文件获取对象
    			//    通常是通过调用 loadObject() 来获得该对象
    			//
    		} else if (val != null) {
    			cosObject = new COSObject(getId(), val);
    		}
    	}

    	return cosObject;
    }

    /**
     * 判断该对象的该标志的对象是否是 COSObjectRef
     * If true then it is an object reference and be loaded.
     * @param cosName COSName
     * @return boolean
     */
    public boolean isObjectRef(COSName cosName) {
    	if (base instanceof COSDictionary) {
    		COSBase cosValue = ((COSDictionary)base).get(cosName);
    		return cosValue instanceof COSObjectRef;
    	}
    	return false;
    }

    /**
     * 在该对象的 COSDictionary 中添加入对象
     * 
     * @param cosName 对象名称
     * @param cosBase 要添加的对象
     */
    public void set(COSName cosName, COSBase cosBase) {
        // When the base is not a dictionary, nothing happens.
        if (base instanceof COSDictionary) {
            ((COSDictionary)base).put(cosName, cosBase);
        }
    }


    /**
     * Returns the COSBase associated with the type.
     * @param cosName COSName
     * @return COSBase
     */
    public COSBase get(COSName cosName) {
        if (base instanceof COSDictionary) {
            return ((COSDictionary)base).get(cosName);
        }
        return null;
    }

    /**
     * Returns true if name is in the array or dictionary.
     * @param cosName COSName
     * @return boolean
     */
    public boolean contains(COSName cosName) {
        if (base instanceof COSDictionary) {
            return ((COSDictionary)base).contains(cosName);
        } else if (base instanceof COSArray) {
            // For an array, this checks for an element equal to the name.
            return ((COSArray)base).contains(cosName);
        }
        return false;
    }


	/**
     * 从该对象的 COSDictionary 删除对象
     * 
     * @param cosName 对象名称
     */
    public void remove(COSName cosName) {
        if (base instanceof COSDictionary) {
            ((COSDictionary)base).remove(cosName);
        }
    }


    /**
     * Adds an element to this object's COSArray
     * @param element the element to add
     */
    public void add(COSBase element) {
        // When the base is not an array, nothing happens.
        if (base instanceof COSArray) {
            ((COSArray)base).add(element);
        }
    }


    
    /**
     * Return the COSBase at the index or null.
     * @param index int
     * @return COSBase
     */
    public COSBase get(int index) {
        if (base instanceof COSArray) {
            return ((COSArray)base).get(index);
        }
        return null;
    }

    /**
     * Remove the item at index. This only does something if the COSBase
     * is a COSArray.
     * @param index int
     */
    public void remove(int index) {
        if (base instanceof COSArray) {
            ((COSArray)base).remove(index);
        }
    }

    /**
     * If dictionary or array, clear the base.
     */
    public void clear() {
        if (base instanceof COSDictionary) {
            ((COSDictionary)base).clear();
        } else if (base instanceof COSArray) {
            ((COSArray)base).clear();
        }
    }

    public COSStream getStream() {
        if (base instanceof COSStream) {
            return (COSStream)base;
        }
        return null;
    }
    
    public boolean isArray() {
        return (base instanceof COSArray);
    }

    
    public boolean isDictionary() {
        return (base instanceof COSDictionary);
    }


    public void setReorderMap(Map<Integer,Integer> map) {
        // The map is set on the base only, and the base passes it to its children while writing.
        base.setReorderMap(map);
    }

}
