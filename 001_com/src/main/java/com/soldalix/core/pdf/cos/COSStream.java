/*
 * Models a PDF stream object as a dictionary of entries plus a raw byte payload, which write emits
 * as the dictionary followed by the stream and endstream keywords. The Filter entry drives
 * isFlateEncoded and getFilters, and enableFlateEncoding only sets that entry, so the payload
 * itself is not compressed here.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class COSStream extends COSDictionary {
  public static final COSName PDNAME_LENGTH = new COSName("Length");
  public static final COSName PDNAME_LENGTH1 = new COSName("Length1");
  public static final COSName PDNAME_FILTER = new COSName("Filter");
  public static final COSName PDNAME_RESOURCES = new COSName("Resources");

  public static final COSName FILTER_FLATE_DECODE = new COSName("FlateDecode");

  /**
   * Raw payload as stored, possibly encoded; when null, write emits no data line and getRawStream
   * returns null.
   */
  protected byte[] stream;

  private static final String begin = "stream";
  private static final String end = "endstream";

  /**
   * Entries come from the given dictionary's map, passed to the superclass, while the payload
   * comes from the byte array.
   */
  public COSStream(COSDictionary cosDict, byte[] stream) {
    super(cosDict.map);
    this.stream = stream;
  }

  public byte[] getRawBytes() {
    return stream;
  }

  public void setRawBytes(byte[] stream) {
    this.stream = stream;
  }

  public InputStream getRawStream() {
    if (stream != null) {
      return new ByteArrayInputStream(stream);
    }
    return null;
  }

  public boolean isFlateEncoded() {
    COSBase base = get(PDNAME_FILTER);
    if (base instanceof COSName && base.equals(FILTER_FLATE_DECODE)) {
      return true;
    } else if (base instanceof COSArray) {
      if (((COSArray)base).contains(FILTER_FLATE_DECODE)) {
        return true;
      }
    }
    return false;
  }

  public void enableFlateEncoding() {
    put(PDNAME_FILTER, FILTER_FLATE_DECODE);
  }

  /**
   * Returns the total bytes written, adding each keyword and CRLF to the dictionary's count; a
   * 10-byte payload adds 2+6+2+10+2+9 = 31. The Length entry is not updated here.
   */
  public int write(DataOutputStream out) throws PdfException {
    try {
      int count = super.write(out);

      out.writeBytes("\r\n");
      count += 2;

      out.writeBytes(COSStream.begin);

      count += COSStream.begin.length();
      out.writeBytes("\r\n");
      count += 2;

      if (stream != null) {
        out.write(stream);
        count += stream.length;
        out.writeBytes("\r\n");
        count += 2;
      }

      out.writeBytes(COSStream.end);
      count += COSStream.end.length();

      return count;
    } catch (IOException ioEx) {
      throw new PdfException(ioEx);
    }
  }

  /**
   * Returns an empty list when Filter is absent; each array element is cast to COSName, so a
   * non-name element throws ClassCastException.
   */
  public List<COSName> getFilters() {
    ArrayList<COSName> filters = new ArrayList<COSName>();
    COSBase base = get(PDNAME_FILTER);
    if (base instanceof COSName) {
      filters.add((COSName)base);
    } else if (base instanceof COSArray) {
      COSArray array = (COSArray) base;
      for (COSBase element : array) {
        filters.add((COSName) element);
      }
    }
    return filters;
  }
}
