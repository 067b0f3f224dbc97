/*
 * Writes a PDF value as a typed byte sequence. canonicalize wraps the output in a buffered
 * DataOutputStream and passes the object's value to writeObject, which recurses through arrays,
 * dictionaries and streams. Each value is written as a one-byte marker from lookupMarker followed
 * by its payload, and references are replaced by the referenced value. objectList holds the ids on
 * the current recursion path and is reset on each call, so calls on one instance share it. The
 * optional filter can drop referenced objects or single dictionary entries.
 */
package com.soldalix.core.pdf.canonicalizer;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNull;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.cos.COSString;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfCanonicalizer {

  private PdfDocument pdfdoc;
  private CanonicalFilter filter;
  /**
   * Holds the ids of expanded references from when writeObject enters them until it leaves.
   * Finding a reference already in the list means a cycle back to an ancestor.
   */
  private List objectList;

  /**
   * Without a filter, every object and dictionary entry is written.
   */
  public PdfCanonicalizer(PdfDocument pdfdoc) {
    this.pdfdoc = pdfdoc;
  }

  public PdfCanonicalizer(PdfDocument pdfdoc, CanonicalFilter filter) {
    this.pdfdoc = pdfdoc;
    this.filter = filter;
  }

  public void canonicalize(COSObject obj, OutputStream out)
      throws PdfException {

    objectList = new ArrayList();
    try {
      DataOutputStream dataStream = new DataOutputStream(
          new BufferedOutputStream(out));
      writeObject(obj.getBase(), dataStream);
      // The flush pushes buffered bytes through to out; the caller's stream is not closed here.
      dataStream.flush();

    } catch (IOException ioEx) {
      throw new PdfException(ioEx);
    }
  }

  private void writeObject(COSBase base, DataOutputStream out)
      throws IOException, PdfException {

    Object id = null;
    // Example: reached by reference, object 1 refers to 2, which refers back to 1. Object 2 is
    // expanded, and the inner reference to 1 comes out as the bare 0xFF marker.
    if (base instanceof COSObjectRef) {
      COSObjectRef ref = (COSObjectRef) base;
      if (objectList.contains(ref.getId())) {
        // Already being written further up: treated as an unknown type.
        base = null;
      } else {
        COSObject obj = pdfdoc.getObject(ref.getId());
        if (filter == null || filter.allowObject(obj)) {
          base = obj.getBase();
          id = ref.getId();
          objectList.add(id);
        } else {
          // Left out by the filter: also treated as an unknown type.
          base = null;
        }
      }
    }

    // A null base, from a cycle or a filtered reference, gets 0xFF and no payload, since no branch
    // below matches it.
    out.writeByte(lookupMarker(base));
    if (base instanceof COSNull) {
      // nothing to write

    } else if (base instanceof COSNumber) {
      COSNumber number = (COSNumber) base;
      if (number.isReal()) {
        // DataOutputStream writes the float's 4 bytes, big-endian, so the fraction is kept.
        out.writeFloat(number.floatValue());
      } else {
        out.writeInt(number.intValue());
      }

    } else if (base instanceof COSBoolean) {
      COSBoolean bool = (COSBoolean) base;
      out.writeBoolean(bool.booleanValue());

    } else if (base instanceof COSName) {
      // Names and strings share one layout: a 4-byte big-endian count, then the escaped text,
      // where writeBytes keeps only the low 8 bits of each char.
      COSName name = (COSName) base;
      String value = name.stringValue();
      StringBuffer sbuf = new StringBuffer(value.length());
      COSString.escape(value, sbuf);
      out.writeInt(value.length());
      out.writeBytes(sbuf.toString());

    } else if (base instanceof COSString) {
      COSString string = (COSString) base;
      String value = string.stringValue();
      StringBuffer sbuf = new StringBuffer(value.length());
      COSString.escape(value, sbuf);
      out.writeInt(value.length());
      out.writeBytes(sbuf.toString());

    } else if (base instanceof COSArray) {
      COSArray array = (COSArray) base;
      out.writeInt(array.size());
      for (int i = 0; i < array.size(); i++) {
        writeObject(array.get(i), out);
      }

    } else if (base instanceof COSStream) {
      COSStream stream = (COSStream) base;
      // Writes only the STREAM_PARAMS entries the stream contains, each as a name and then its
      // value, in that array's order.
      out.writeInt(stream.size());
      for (int i = 0; i < STREAM_PARAMS.length; i++) {
        COSName n = STREAM_PARAMS[i];
        if (stream.contains(n)) {
          writeObject(n, out);
          writeObject(stream.get(n), out);
        }
      }

    } else if (base instanceof COSDictionary) {
      COSDictionary dict = (COSDictionary) base;
      out.writeInt(dict.size());
      // Keys follow getSortedNames rather than the dictionary's own entry order.
      List<COSName> nameList = dict.getSortedNames();
      for (int i = 0; i < nameList.size(); i++) {
        COSName n = nameList.get(i);
        if (filter == null || filter.allowDictionaryObject(dict, n)) {
          writeObject(n, out);
          writeObject(dict.get(n), out);
        }
      }
    }
    // Removing the id lets a non-cyclic second path expand the same object again. For example, two
    // array entries that point at one object give two full copies.
    if (id != null) {
      objectList.remove(id);
    }
  }

  private int lookupMarker(COSBase base) {
    if (base instanceof COSNull) {
      return 0x00;
    } else if (base instanceof COSNumber) {
      COSNumber number = (COSNumber) base;
      if (number.isReal()) {
        return 0x02;
      } else {
        return 0x01;
      }
    } else if (base instanceof COSBoolean) {
      return 0x03;
    } else if (base instanceof COSName) {
      return 0x04;
    } else if (base instanceof COSString) {
      return 0x05;
    } else if (base instanceof COSArray) {
      return 0x07;
    } else if (base instanceof COSStream) {
      return 0x08;
    } else if (base instanceof COSDictionary) {
      return 0x06;
    }

    return 0xFF;
  }

  /**
   * These are the stream entries written, tried in this order.
   */
  private static final COSName[] STREAM_PARAMS = new COSName[] {
      new COSName("DecodeParms"),
      new COSName("F"),
      new COSName("FDecodeParms"),
      new COSName("FFilter"),
      new COSName("Filter"),
      new COSName("Length")
  };
}
