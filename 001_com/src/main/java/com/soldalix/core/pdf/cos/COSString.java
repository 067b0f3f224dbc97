/*
 * Holds a PDF string as raw octets and renders it in PDF syntax, either as a parenthesised literal
 * with backslash escapes or as angle-bracketed hex. The text setter chooses Latin-1, or big-endian
 * UTF-16 behind a byte order mark, and stringValue reverses that by inspecting the first two
 * bytes. Only wrapOctets changes the type flag, forcing hex; toString, and so write, picks the
 * form from that flag and the octets. wrapDate and dateValue convert between Date and the D: date
 * string form.
 */
package com.soldalix.core.pdf.cos;

import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.util.Base16;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class COSString extends COSBase {
  public static final short TYPE_LITERAL = 1;
  public static final short TYPE_HEX_ENCODED = 2;

  //0xFEFF written as a byte array
  private static final byte[] BYTE_ORDER_MARK = new byte[]{ (byte)0xFF, (byte)0xFE};

  private static final int BACKSLASH = '\\';

  /**
   * Octet content; every setter resets and refills it, and readers take a fresh copy via
   * toByteArray.
   */
  ByteArrayOutputStream buf = new ByteArrayOutputStream();
  short type = TYPE_LITERAL;

  public COSString(String s) {
    setValue(s);
  }

  public COSString(byte[] octets) {
    // ByteArrayOutputStream never actually throws the IOException declared by write, so it is
    // swallowed.
    try {
      buf.write(octets);
    } catch (IOException e) {
    }
  }

  public boolean equals(Object obj) {
    if (obj != null && obj instanceof COSString) {
      COSString str = (COSString) obj;
      return Arrays.equals(buf.toByteArray(), str.buf.toByteArray());
    } else {
      return false;
    }
  }

  /**
   * Hashes a String built from the octets with the default charset; equal octets give equal
   * strings, keeping this consistent with equals.
   */
  public int hashCode() {
    String temp = new String(buf.toByteArray());
    return temp.hashCode();
  }

  /**
   * Any char above U+00FF switches the whole value to FE FF followed by UTF-16BE; otherwise each
   * char becomes one ISO-8859-1 byte. For example "é" stores the single byte E9, while "€" stores
   * FE FF 20 AC.
   */
  public void setValue(String s) {
    buf.reset();

    try {
       boolean unicode16 = false;

       // scan for chars outside Latin-1
       char[] chars = s.toCharArray();
       for (char aChar : chars) {
           if (aChar > '\u00FF') {
               unicode16 = true;
               break;
           }
       }

       if (unicode16) {
           byte[] data = s.getBytes("UTF-16BE");
           buf.write(0xFE); // BOM
           buf.write(0xFF);
           buf.write(data);
       }
       else {
           byte[] data = s.getBytes("ISO-8859-1");
           buf.write(data);
       }
    } catch (IOException e) {
    }
  }

  public void setValue(byte[] octets) {
    buf.reset();


    try {
       buf.write(octets);
    } catch (IOException e) {
    }

  }

  public String toString() {
    StringBuilder sbuf = new StringBuilder();
    byte[] octets = buf.toByteArray();

    // Java bytes are signed, so any octet of 0x80 or above is negative and forces hex output, as
    // does every UTF-16 value because of its FE FF prefix.
    boolean outsideASCII = false;

    for (int i = 0; i < octets.length; i++) {
      if (octets[i] < 0) {
        outsideASCII = true;
        break;
      }
    }

    if (type == TYPE_LITERAL && !outsideASCII) {
      sbuf.append('(');

      for (int i = 0; i < octets.length; i++) {
        // All octets here are below 0x80, so the cast yields the matching ASCII char.
        char ch = (char) octets[i];

        // Parentheses and backslash are escaped so the literal stays balanced; the listed control
        // characters use their two-character escapes.
        switch(ch) {
          case '(':
          case ')':
          case '\\': {
            sbuf.append('\\');
            sbuf.append(ch);

            break;
          }

          case '\n': {
            sbuf.append('\\');
            sbuf.append('n');

            break;
          }
          case '\r': {
            sbuf.append('\\');
            sbuf.append('r');

            break;
          }
          case '\t': {
            sbuf.append('\\');
            sbuf.append('t');

            break;
          }
          case '\b': {
            sbuf.append('\\');
            sbuf.append('b');

            break;
          }
          case '\f': {
            sbuf.append('\\');
            sbuf.append('f');

            break;
          }

          default: {
            sbuf.append(ch);

            break;
          }
        }
      }

      sbuf.append(')');
    } else {
      sbuf.append('<');
      sbuf.append(Base16.encode(octets));
      sbuf.append('>');
    }

    return sbuf.toString();
  }

  /**
   * Returns true for any octet of 0x80 or above, so a Latin-1 value such as the byte E9 also
   * counts, not only UTF-16 content.
   */
  public boolean isUnicode() {
    byte[] octets = buf.toByteArray();

    for (byte octet : octets) {
      if (octet < 0) {
        return true;
      }
    }

    return false;
  }


  /**
   * The returned length equals the bytes written, since toString yields only ASCII characters and
   * writeBytes writes one byte per char.
   */
  public int write(DataOutputStream out) throws PdfException {
    try {
      String str = toString();
      out.writeBytes(str);
      return str.length();
    } catch (IOException ioEx) {
      throw new PdfException(ioEx);
    }
  }

  /**
   * Applies the same escapes as the literal branch of toString to an arbitrary string, appending
   * to the caller's buffer.
   */
  public static void escape(String s, StringBuffer sbuf) {
    char ch;

    for (int i = 0; i < s.length(); i++) {
      ch = s.charAt(i);

      switch(ch) {
        case '(':
        case ')':
        case '\\': {
          sbuf.append("\\");
          sbuf.append(ch);

          break;
        }

        case '\n': {
          sbuf.append("\\n");

          break;
        }
        case '\r': {
          sbuf.append("\\r");

          break;
        }
        case '\t': {
          sbuf.append("\\t");

          break;
        }
        case '\b': {
          sbuf.append("\\b");

          break;
        }
        case '\f': {
          sbuf.append("\\f");

          break;
        }

        default: {
          sbuf.append(ch);

          break;
        }
      }
    }
  }


  /**
   * Unlike the constructor, rejects null, and marks the result hex so toString always emits the
   * angle-bracket form.
   */
  public static COSString wrapOctets(byte[] octets) {
    if (octets == null) {
      throw new IllegalArgumentException("parameter array is null");
    } else {
      COSString str = new COSString(octets);
      str.type = TYPE_HEX_ENCODED;

      return str;
    }
  }


  /**
   * Produces D: followed by the formatted date, with the zone's minutes wrapped in apostrophes, so
   * a zone of +0530 ends the string as +05'30'.
   */
  public static COSString wrapDate(Date date) {
    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssZ");

    StringBuffer sbuf = new StringBuffer();

    // PDF date strings start with "D:"
    sbuf.append("D:");
    sbuf.append(df.format(date));

    int len = sbuf.length();
    String tzmin = "'" + sbuf.substring(len - 2, len) + "'";

    sbuf.replace(len - 2, len, tzmin);
    return new COSString(sbuf.toString());
  }

  public byte[] getBytes() {
    return buf.toByteArray();
  }

  /**
   * Only values longer than two bytes are checked for a byte order mark; FE FF decodes the rest as
   * UTF-16BE, FF FE as UTF-16LE, and anything else, including a bare two-byte mark, uses the
   * platform default charset.
   */
  public String stringValue() {
    byte[] strBytes = buf.toByteArray();
    try {
      if (strBytes.length > 2) {
        if (strBytes[0] == BYTE_ORDER_MARK[0] && strBytes[1] == BYTE_ORDER_MARK[1]) {
          return new String(Arrays.copyOfRange(strBytes,2,strBytes.length), "UTF-16LE");
        } else if (strBytes[0] == BYTE_ORDER_MARK[1] && strBytes[1] == BYTE_ORDER_MARK[0]) {
          return new String(Arrays.copyOfRange(strBytes,2,strBytes.length), "UTF-16BE");
        }
      }
    } catch (UnsupportedEncodingException e) {
      //Just use the default
    }
    return new String(strBytes);
  }

  /**
   * Reverses wrapDate: removes the final apostrophe, then the one before the minutes, then the D:
   * prefix, so a tail of +05'30' becomes +0530 for the Z pattern. Returns null when the prefix is
   * missing or parsing fails.
   */
  public Date dateValue() {
    String value = stringValue();

    if (value.startsWith("D:")) {
      StringBuffer sbuf = new StringBuffer(value);
      int len = sbuf.length();

      sbuf.deleteCharAt(len - 1);
      sbuf.deleteCharAt(len - 4);
      sbuf.delete(0, 2);

      String text = sbuf.toString();
      Date date;

      try {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssZ");

        date = df.parse(text);
        return date;
      } catch (ParseException e) {
        return null;
      }
    } else {
      return null;
    }
  }
}
