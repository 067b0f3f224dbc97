/*
 * Static text helpers for the framework: filtering control and non-XML characters, escaping text
 * for HTML, JSON, CSV and pipe output, pulling names, folders, extensions and domains out of paths
 * and URLs, splitting and building query strings, and small null-tolerant comparisons and array
 * operations. The class holds no mutable state. Its shared values are the QDelim delimiter and two
 * compiled patterns, and Pattern instances are immutable. Many helpers call one another:
 * cleanControlChars runs replaceAll through addRange, getDomainAndFile and
 * getFileNameWithoutExtension use the extension and filename helpers, and fixString has matching
 * reverse steps in revertJSONString and revertQuotes.
 */
package com.soldalix.framework.util;

import com.veldalor.NameValue;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
  /**
   * Alternate pair separator. loadQueryString turns each occurrence back into "&" before it
   * splits, so a query string joined with this delimiter yields the same pairs as one joined with
   * "&".
   */
  public final static String QDelim = "\u00c2\u00b0\u00c2\u00b0\u00c2\u00b0";
  
  /**
   * Matches "&", an optional "#" and "x", then 2 to 8 letters or digits and ";". "&amp;", "&#38;"
   * and "&#x26;" match. "&#9;" does not, because it has only one digit.
   */
  public static final Pattern ENTITY_PATTERN = Pattern.compile("&(#?x?[a-zA-Z0-9]{2,8});");
  /**
   * One or more of slash, backslash, newline, carriage return, tab, NUL, form feed, backtick, ?,
   * *, <, >, |, double quote or colon; isValidFileName rejects a name as soon as find() sees any
   * of these.
   */
  private final static Pattern illegalFilenameChars = Pattern.compile("[/\\n\\r\\t\\x00\\f`\\?\\*\\\\<>\\|\":]+");
  
 /**
  * Private so the class is used only through its static members.
  */
 private StringUtil() {}

 /**
  * Keeps only chars from U+0001 to U+00FF, so Latin-1 letters such as "é" survive while NUL and
  * every char above U+00FF are dropped, including both halves of a surrogate pair. Null or empty
  * input comes back unchanged.
  */
 public static String removeNonAscii(String in) {
     if (isEmpty(in)) {
         return in;
     }
     StringBuilder buff = new StringBuilder();
     int size = in.length();
     for (int i = 0; i < size; ++i) {
         char c = in.charAt(i);
         if (((char) 0 < c) && (c <= '\u00FF')) {
             buff.append(c);
         }
     }
     return buff.toString();
 }
 
 /**
  * Builds a format such as "%1$-5s", which left-justifies, so padRight("ab", 5) gives "ab   ".
  * Longer strings are not cut. The guard skips formatting when length is zero or negative, since
  * no width can be written then.
  */
 public static String padRight(String string, int length) {
    if (length > 0) {
        return String.format("%1$-" + length + "s", string);
    }
    return string;
 }

 /**
  * Same as padRight but right-justifies with "%1$5s", so padLeft("ab", 5) gives "   ab"; longer
  * strings are kept whole.
  */
 public static String padLeft(String string, int length) {
    if (length > 0) {
        return String.format("%1$" + length + "s", string);
    }
    return string;
 }

 /**
  * Decodes the bytes as UTF-8, strips them with removeAll false so tab, newline and carriage
  * return stay, then encodes back to UTF-8. Null in gives null out, because each step passes null
  * through.
  */
 public static byte[] cleanControlChars(byte[] b) {
     String s = fromUTF8Bytes(b);
     s = cleanControlChars(s, false);
   return toUTF8Bytes(s);
 }

 /**
  * Filters in two passes: first char by char into a StringBuilder, then over numeric character
  * references in the result. With removeAll false the whitespace controls tab, LF and CR are kept;
  * with true they go as well. Null or empty input is returned as is.
  */
 public static String cleanControlChars(String s, boolean removeAll) {
   if (s == null || s.equals("")) {
     return s;
   }
   StringBuilder sb = new StringBuilder(s.length());
   char[] ch = s.toCharArray();
   // Set when a surrogate is seen, so that the surrogate and whatever char comes right after it
   // are both dropped; for a valid pair this removes the whole supplementary character.
   boolean skipNext = false;
   for (char c : ch) {
      if (skipNext) {
         skipNext = false;
         continue;
      }
     // The first three tests together cover every surrogate from U+D800 to U+DFFF.
     if ((('\ud800' <= c) && (c <= '\udb7f')) || (('\udb80' <= c)
         && (c <= '\udbff')) || (('\udc00' <= c) && (c <= '\udfff')) || 
         (('\ue000' <= c) && (c <= '\u78ff'))) {
       skipNext = true;
       continue;
     }
     if ((c == '\t') || (c == '\n') || (c == '\r')) {
         if (!removeAll) {
            sb.append(c);
         }
         continue;
     }
     // Drops U+0000 to U+0008 and U+000B to U+000C (octal 013 is 11, form feed is 12).
     if ((('\000' <= c) && (c <= '\b')) || (('\013' <= c) && (c <= '\f'))) {
       continue;
     }
     // Drops U+000E to U+001F and U+007F to U+0084 (octal 177 is 127, 204 is 132).
     if ((('\016' <= c) && (c <= '\037')) || (('\177' <= c) && (c <= '\204'))) {
       continue;
     }
     // Drops U+0086 to U+009F and U+FFF0 to U+FFFF. U+0085 (133) lies between the ranges here and
     // is kept.
     if ((('\206' <= c) && (c <= '\237')) || (('\uFFF0' <= c) && (c <= '\uFFFF'))) {
       continue;
     }
     sb.append(c);
   }
   s = sb.toString();
   // Numeric references for the same ranges are removed too. Only lowercase, unpadded hex forms
   // match; 11 becomes "&#xb;", so "&#x0B;" or "&#11;" stay.
   if (s.contains("&#")) {
       // These five code ranges match the char ranges dropped above, again leaving 133 alone.
       s = addRange(0, 8, s);
       s = addRange(11, 12, s);
       s = addRange(14, 31, s);
       s = addRange(127, 132, s);
       s = addRange(134, 159, s);
   }

   return s;
 }

 /**
  * Removes "&#x" plus the lowercase hex code plus ";" for each code from start to end inclusive,
  * one pass over s per code; 31 gives "&#x1f;", and the range 14 to 31 takes 18 passes.
  */
 private static String addRange(int start, int end, String s) {
     for (int i = start; i <= end; ++i) {
         String hex = Integer.toHexString(i);
         s = StringUtil.replaceAll(s, "&#x" + hex + ";", "");
     }
     return s;
 }

 public static String getRelativeFilename(String url) {
     if (url == null || url.equals("")) {
         return url;
     }
     String fixed = url;
     if (fixed.contains(":")) {
         fixed = fixed.substring(fixed.indexOf(":"));
         if (fixed.length() == 1) {
             return null;
         }
         fixed = fixed.substring(1);
     }
     // Removing ".." before the "./" step turns "a/../b" into "a//b", which the slash collapsing
     // then makes "a/b".
     fixed = StringUtil.replaceAll(fixed, "..", "");
     fixed = StringUtil.replaceAll(fixed, "./", "/");
     fixed = StringUtil.replaceAll(fixed, "//", "/");
     // String.replace works left to right without overlap, so "///" becomes "//" after one pass;
     // the loop repeats until no double slash is left.
     while (fixed.contains("//")) {
         fixed = StringUtil.replaceAll(fixed, "//", "/");
     }
     if (fixed.startsWith("/")) {
         return fixed.substring(1);
     }
     return fixed;
 }

 /**
  * Splits on "/" and returns the segment just before the first segment that starts with taskId, so
  * "a/b/T1x/c" with "T1" gives "b". When no segment matches the result is null.
  */
 public static String getFilePath(String urlString,String taskId)
   {
	   String [] items=urlString.split("/");
	   int i=0;
      String filename=null;
      for (String s : items)
     {
	   if(s.startsWith(taskId)){
		   filename=items[i-1];
		   return filename;
	  }
	   i++;
     }

	   return filename;
  }
 
  /**
   * Everything before the last slash: "a/b/c.txt" gives "a/b", "/c" gives "". A path with no slash
   * gives "".
   */
  public static String getFolder(String file) {
    if (file.contains("/")) {
      return file.substring(0, file.lastIndexOf("/"));
    }
    return "";
  }

  /**
   * The marker must start at index 2 or later. The char just before it is dropped as its separator
   * and the last segment of what remains is returned, so "x/abc/GetDSImageFile.do" gives "abc".
   * The length check covers a prefix made only of slashes, which split turns into an empty array.
   */
  public static String getFileId(String path) {
      int find = path.indexOf("GetDSImageFile.do");
      if (find > 1) {
          String newPath = path.substring(0, find-1);
          String[] paths = newPath.split("/");
          if (paths.length > 0) {
              return paths[paths.length-1];
          }
      }
      
      return null;
}
  
  /**
   * Returns a two-element array of domain then file, either of which may be null.
   * "example.com/img/a.png" gives ["example.com", "img/a.png"], "img/a.png" gives [null,
   * "img/a.png"], "logo.png" gives [null, "logo.png"] and "example.com" gives ["example.com",
   * null]. With exactly two segments the split array itself is returned, which has the same shape.
   */
  public static String[] getDomainAndFile(String path) 
  {
      String [] result = new String[2];
      result[0] = null;
      result[1] = null;
      if (path == null || path.equals(""))
          return result;
      if (path.contains("/"))
      {
          String [] parts = path.split("/");
          // A path made only of slashes, such as "/", splits into an empty array and keeps both
          // slots null.
          if (parts.length == 0)
              return result;
          // A first segment with either reserved prefix is treated as a domain even though it has
          // no dot.
          if (parts[0].indexOf("cp-test-") == 0 || parts[0].indexOf("cp-rt-") == 0)
          {
              if (parts.length == 2)
                  return parts;
              result[0] = parts [0];
              result[1] = path.substring(parts[0].length()+1);
              return result;
          }
          // The dot must come after the first char, so a segment such as ".hidden" is not taken
          // for a domain.
          if (parts[0].indexOf(".") > 0)
          {
              if (parts.length == 2)
                  return parts;
              result[0] = parts[0];
              result[1] = path.substring(parts[0].length()+1);
              return result;
          }
          // otherwise it's a local file or folder
          result[1] = path;
      }
      else
      {
          // With no slash, ".do" names and image or style files count as files; any other single
          // name, such as "example.com", counts as a domain.
          if (path.endsWith(".do"))
          {
              result[1] = path;
              return result;
          }
          String ext = getFilenameExtension(path);
          if (isImage(ext) || isStyle(ext))
              result[1] = path;
          else
              result[0] = path;
      }
      
      return result;
  }
  
  // this is null safe
  public static boolean equals(String s1,String s2)
  {
    if (s1 == null && s2 == null)
      return true;
    if (s1 == null)
      return false;
    if (s2 == null)
      return false;
    return s1.equals(s2);
  }
  
  /**
   * Null in gives null out; otherwise the string's UTF-8 bytes, with the platform default encoding
   * in the catch branch.
   */
  public static byte[] toUTF8Bytes(String string)
  {
    if (null == string)
    {
      return null;
    }
    else
    {
      try
      {
        return string.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException ex)
      {
        return string.getBytes();
      }
    }
  }

  /**
   * Null in gives null out. Malformed byte sequences do not throw here: the String constructor
   * puts U+FFFD in their place, which cleanControlChars(byte[]) then drops because U+FFFD lies in
   * its U+FFF0 to U+FFFF range.
   */
  public static String fromUTF8Bytes(byte[] bytes)
  {
    if (null == bytes)
    {
      return null;
    }
    else
    {
      try
      {
        return new String(bytes, "UTF-8");
      }
      catch (Exception ex)
      {
        return new String(bytes);
      }
    }
  }
  
  /**
   * Starts from the first "nx-ref" if present, then rebuilds the path without folder segments.
   * "site/nx-ref/Images/PAL-1/logo.png" becomes "nx-ref/Images/PAL-1/logo.png", whose four
   * segments all drop but "logo.png".
   */
  public static String getReferenceFilename(String _path)
  {
      String path = _path;
      
      if (_path.contains("nx-ref"))
          path = _path.substring(_path.indexOf("nx-ref"));
      StringBuilder sb = new StringBuilder();
      String[] parts = path.split("/");
      // parts containing a PAL- id are dropped
      boolean skipNext=false;
      for (int i=0;i<parts.length;i++)
      {
         if (skipNext)
         {
            skipNext = false;
            continue;
         }
         // The separator goes in before the skip tests, and only when the builder does not already
         // end in "/", so skipped segments never leave double slashes; a skipped last segment does
         // leave a trailing one, as "a/Images" gives "a/". This step comes after the skipNext
         // check, so the segment after "cpsweb" adds nothing.
         if (sb.length() > 0 && sb.charAt(sb.length()-1) != '/')
                sb.append("/");
         String part = parts[i];
         if (part.contains("PAL-"))
            continue;
         if (part.equals("cpsweb"))
         {
            // skip this and the next part
            skipNext = true;
            continue;
         }
         if (part.equals("Styles"))
            continue;
         if (part.equals("Images"))
            continue;
         if (part.equals("Scripts"))
            continue;
         if (part.equals("Fonts"))
            continue;
         if (part.equals("nx-ref"))
            continue;
         sb.append(parts[i]);
      }
      
      String filename = sb.toString();
      // Only one leading "../" is removed: "../x/y" gives "x/y".
      if (filename.startsWith("../"))
          return filename.substring(3);
      return filename;
  }
  
  /**
   * Takes a bare extension without its dot, as getFilenameExtension returns it, and matches
   * case-insensitively; null is false. "svg" is accepted here and also by isFont.
   */
  public static boolean isImage(String ext)
  {
     return (ext != null && (ext.equalsIgnoreCase("gif") || 
         ext.equalsIgnoreCase("png") || 
         ext.equalsIgnoreCase("jpg") || 
         ext.equalsIgnoreCase("jpeg") || 
         ext.equalsIgnoreCase("ico") || 
         ext.equalsIgnoreCase("svg") || 
         ext.equalsIgnoreCase("tiff")));
  }
  
  public static boolean isFont(String ext)
  {
     return (ext != null && (ext.equalsIgnoreCase("woff") || 
         ext.equalsIgnoreCase("eot") || 
         ext.equalsIgnoreCase("svg") || 
         ext.equalsIgnoreCase("ttf") || 
         ext.equalsIgnoreCase("woff2")));
  }
  
  public static boolean isScript(String ext)
  {
      return (ext != null && ext.equalsIgnoreCase("js"));
  }

  public static boolean isStyle(String ext) {
      return (ext != null && ext.equalsIgnoreCase("css"));
  }
  
  /**
   * Keeps the first size chars. size must not be negative, since substring would throw.
   */
  public static String chop(String value,int size)
  {
    if (value == null)
      return null;
    if (value.length() > size)
      return value.substring(0,size);
    return value;
  }

  /**
   * Prefixes pad once for each char that str is short of size, so lpad("7", "0", 3) gives "007". A
   * null str is treated as empty, and a str already at least size long comes back unchanged.
   */
  public static String lpad(String str,String pad,int size)
  {
    if (null == str)
      str = "";
    if (size <= str.length())
      return str;
    StringBuilder b = new StringBuilder();
    for (int i=0;i<size-str.length();i++)
      b.append(pad);
    b.append(str);
    return b.toString();
  }
  
  // chop from left
  public static String chopLeft(String value,int size)
  {
    if (value == null)
      return null;
    // Keeps the last size chars: chopLeft("abcdef", 2) gives "ef".
    if (value.length() > size)
      return value.substring(value.length()-size);
    return value;
  }
  
  public static String cleanFilename(String filename)
  {
    // With every flag false only letters and digits survive, so "a.b-c" becomes "a_b_c".
    return cleanFilename(filename,false,false,false);
  }
  
  /**
   * Each char that is not kept becomes one underscore, so the result has the same length as the
   * input. Character.isLetterOrDigit accepts Unicode letters, so "é" stays.
   */
  public static String cleanFilename(String filename,boolean allowDot,boolean allowDash,boolean allowSlash)
  {
    if (filename == null)
      return null;
    StringBuilder sbuf = new StringBuilder();
    for (int i=0;i<filename.length();i++)
    {
      char c = filename.charAt(i);
      if (Character.isLetterOrDigit(c))
        sbuf.append(c);
      else if (c == '.' && allowDot)
          sbuf.append(c);
      else if (c == '-' && allowDash)
          sbuf.append(c);
      else if (c == '/' && allowSlash)
          sbuf.append(c);
      else
        sbuf.append("_");
    }
    return sbuf.toString();
  }
  
  /**
   * Keeps letters, digits, apostrophes and chars that Character.isSpaceChar accepts; tab is not
   * among them. "it's a.txt" becomes "it's a_txt".
   */
  public static String cleanFilenameReadable(String filename)
  {
     if (filename == null)
       return null;
     StringBuilder sbuf = new StringBuilder();
     for (int i=0;i<filename.length();i++)
     {
       char c = filename.charAt(i);
       if (Character.isLetterOrDigit(c))
         sbuf.append(c);
       else if (Character.isSpaceChar(c))
         sbuf.append(c);
       else if (c == '\'')
           sbuf.append(c);
       else
         sbuf.append("_");
     }
     return sbuf.toString();   
  }

  /**
   * Appends each argument in order; a null element comes out as the text "null" through
   * StringBuilder.append, unlike concat.
   */
  public static String getMessage(String... list)
  {
      StringBuilder sb = new StringBuilder(20);
      
      for (String s : list)
        sb.append(s);
      return sb.toString();
  }
  
  /**
   * Like getMessage but skips null elements, so concat("a", null, "b") gives "ab".
   */
  public static String concat(String... list)
  {
      StringBuilder sb = new StringBuilder(20);
      
      for (String s : list)
        if (s != null)
          sb.append(s);
      return sb.toString();
  }
  
  /**
   * Only null, emptiness and length are tested; size is an inclusive maximum and no character is
   * checked.
   */
  public static boolean isValidPersonalName(String name,int size,boolean allowEmpty)
  {
      
      if (name == null)
          return false;
      if (name.equals("")&&!allowEmpty)
          return false;
      if (name.length() > size)
          return false;
      return true;
  }
  
  /**
   * Returns the same array instance when it holds no null, so callers can compare by identity.
   * Otherwise it rebuilds through addElement, which skips nulls and copies the array once per
   * element.
   */
  public static String[] cleanArray(String[] array)
  {
      if (array == null || array.length == 0)
          return array;
      boolean foundNull = false;
      for (String x : array)
          if (x == null)
          {
              foundNull = true;
              break;
          }
      if (!foundNull)
          return array;
      String [] result = new String[0];
      for (String x : array)
          result = addElement(result,x);
      return result;
   }
  
  /**
   * Returns a new array one longer with newElement at the end. A null element returns the input
   * array itself, which may be null, and a null array gives a one-element array.
   */
  public static String[] addElement(String[] array,String newElement)
  {
      if (newElement == null)
          return array;
      String [] tempArray = array;
      String [] newArray = null;
      if (array == null)
      {
          newArray = new String [1];
          tempArray = new String[0];
      }
      else
        newArray = new String[tempArray.length+1];
      System.arraycopy(tempArray, 0, newArray, 0, tempArray.length);
      newArray[newArray.length-1] = newElement;
      return newArray;
   }
  
  /**
   * List.remove(Object) drops only the first equal entry, so removeElement({"a","b","a"}, "a")
   * gives {"b","a"}. A new array is returned even when nothing matched; a null item returns the
   * input itself.
   */
  public static String[] removeElement(String[] array,String item)
  {
    if (item == null)
        return array;
    List<String> list = new ArrayList<String>(Arrays.asList(array));
    list.remove(item);
    return list.toArray(new String[] {});
  }
  
  /**
   * Returns the first "/" segment that starts with "SD-", or null. The length test covers input
   * made only of slashes, which splits into an empty array.
   */
  public static String getSecureDataToken(String urlString)
  {
      if (urlString == null)
          return null;
      String [] items=urlString.split("/");
      if (items.length == 0)
          return null;
      for (String s : items)
      {
          if (s.startsWith("SD-"))
              return s;
      }
      return null;
  }
  
  /**
   * Returns the text after the last dot, or null when there is none or the dot is last: "a.tar.gz"
   * gives "gz", "a." gives null and ".htaccess" gives "htaccess". The search does not stop at
   * slashes, so "dir.v1/readme" gives "v1/readme".
   */
  public static String getFilenameExtension(String filename)
  {
    if (filename == null)
      return null;
    int x = filename.lastIndexOf(".");
    if (x >= 0)
      if (x + 1 < filename.length())
        return filename.substring(x + 1);
    return null;
  }
  
  /**
   * Cuts at the last dot only when it is past index 0, so ".bashrc" with "txt" gives
   * ".bashrc.txt", "a.png" with "jpg" gives "a.jpg" and "a" gives "a.jpg".
   */
  public static String swapFileExtension(String filename,String newExtension)
  {
    if (filename == null)
        return null;
    String without = filename;
    int x = filename.lastIndexOf(".");
    if (x > 0)
      without = filename.substring(0,x);
    return without + "." + newExtension;
  }
  
  /**
   * Same rules as getFilenameExtension but returns "" instead of null, so results can be used
   * without a null check.
   */
  public static String getFilenameExtensionNS(String filename)
  {
    if (filename == null)
      return "";
    int x = filename.lastIndexOf(".");
    if (x >= 0)
      if (x + 1 < filename.length())
        return filename.substring(x + 1);
    return "";
  }


  /**
   * The comparison ignores case, so "image/gif" matches; a type with parameters such as ";
   * charset" does not, as the whole string is compared.
   */
  public static boolean isGIF(String contentType)
  {
    return testContentType(contentType,"image/GIF");
  }

  public static boolean isPNG(String contentType)
  {
    return testContentType(contentType,"image/png");
  }

  public static boolean isXPNG(String contentType)
  {
    return testContentType(contentType,"image/x-png");
  }

  /**
   * Any of three JPEG type names counts.
   */
  public static boolean isJPEG(String contentType)
  {
    if (testContentType(contentType,"image/jpg"))
      return true;
    if (testContentType(contentType,"image/pjpeg"))
      return true;
    if (testContentType(contentType,"image/jpeg"))
      return true;
    return false;
  }

  /***
   * test the desired content against the content type. Returns false if it doesn't match or
   * the content type is null
   * @param contentType the given mimetype
   * @param desired the desired mimetype
   * @return true if the type matches
   */
  private static boolean testContentType(String contentType, String desired)
  {
    if (contentType != null)
    {
      return contentType.equalsIgnoreCase(desired);
    }

    return false;
  }

  /**
   * Only <, > and " are encoded, as &#60;, &#62; and &#34;.
   */
  public static String fixString(String string)
  {
    // Null gives "", not null.
    if (string == null)
      return "";
    StringBuilder buf = new StringBuilder(string.length());
    for (int i=0;i<string.length();i++)
    {
      char c = string.charAt(i);
      // The decimal codes written are 60 for "<", 62 for ">" and 34 for the quote, the three
      // revertJSONString looks for.
      if (c == '<' || c == '>' || c == '"')
        buf.append("&#").append((int)c).append(";");
      else
        buf.append(c);
    }
    return buf.toString();
  }

  /**
   * Reverses fixString for JSON output, so &#34; becomes an escaped quote (\") rather than a bare
   * one.
   */
  public static String revertJSONString(String string)
  {
  	String fixed = string;
  	if (isEmpty(string))
		return string;
  	// The quote is handled first; "&" itself is never touched, so "&#38;" stays as written.
  	if (fixed.contains("&#34;"))
  		fixed = replaceAll(fixed, "&#34;", "\\\"");
  	if (fixed.contains("&#60;"))
  		fixed = replaceAll(fixed, "&#60;", "<");
  	if (fixed.contains("&#62;"))
  		fixed = replaceAll(fixed, "&#62;", ">");
    return fixed;
  }
  
  /**
   * Writes the named entities "&lt;" and "&gt;"; quotes and "&" pass through unchanged. Null gives
   * "".
   */
  public static String fixStringWithEntity(String string){
	  if (string == null)
			return "";
    StringBuilder buf = new StringBuilder(string.length());
    for (int i=0;i<string.length();i++)
    {
      char c = string.charAt(i);
      if (c == '<')
        buf.append("&lt;");
      else if (c == '>')
        buf.append("&gt;");
      else
        buf.append(c);
    }
    return buf.toString();
  }
  
  /**
   * URLEncoder does form encoding, so a space becomes "+" rather than "%20".
   */
  public static String urlEncode(String value) {
      try {
        return URLEncoder.encode(value, "UTF-8");
      }
      catch (UnsupportedEncodingException e) {
      }
      return value;
    }
  
  /**
   * Walks the text with "&" returned as its own token, so lastToken shows whether the current
   * token followed an ampersand. For example "a&b" becomes "a&amp;b". "&#65;x" keeps "&#65;" and
   * appends "x". A trailing "&" becomes "&amp;". When check is true, text without "&" is returned
   * untouched.
   */
  public static String fixAmp(String value,boolean check)
  {
      if (value == null || value.equals(""))
          return value;
      if (check)
      {
          if (!value.contains("&"))
              return value;
      }
      StringBuffer sb = new StringBuffer(value.length());

      // returnDelims is true, so each "&" comes back as its own token and lastToken can record it.
      StringTokenizer tokenizer = new StringTokenizer(value,"&",true);
      String lastToken = "";
      while (tokenizer.hasMoreTokens())
      {
        String token = tokenizer.nextToken();
        if (lastToken.equals("&"))
        {
            // These tokens look like the start of a numeric reference but hold no number, so the
            // ampersand before them is escaped.
            if (token.equals("#") || token.equals("#;") || 
                    token.startsWith("# ") || token.equals("#x;"))
          {
              sb.append("&amp;").append(token);
          }
          else if (token.startsWith("#") && token.contains(";"))
          {
              // The -1 limit keeps a trailing empty part, so a token such as "#65;x;" still gives
              // "&#65;x;" with its final semicolon. A second reference with no "&" of its own is
              // rebuilt too: "#65;#66;" gives "&#65;&#66;".
              String [] parts = token.split(";", -1);
              for (int p = 0; p < parts.length; p++)
              {
                  String part = parts[p];
                  // Each "#" part must parse as decimal, or as hex after "x". A part that fails to
                  // parse makes the token go out as "&amp;" plus the token.
                  try
                  {
                      if (part.startsWith("#"))
                      {
                          part = part.substring(1);
                          if (part.startsWith("x"))
                              Integer.parseInt(part.substring(1),16);
                          else
                              Integer.parseInt(part);
                          sb.append("&#").append(part).append(";");
                      }
                      else
                      {
                          sb.append(part);
                          if (p < parts.length - 1)
                              sb.append(";");
                      }
                          
                  }
                  catch (Throwable ex)
                  {
                    sb.append("&amp;").append(token);                            
                  }               
              }
          }
          else
          {
              Matcher entityMatcher;
              // A new matcher with no appendReplacement call has its append position at 0, so
              // appendTail below writes the whole "&"+token unchanged. EntityList's find is given
              // the full trimmed token, not only the matched part.
              if ((entityMatcher = ENTITY_PATTERN.matcher("&"+token)).find())   
              {
                  if (EntityList.getInstance().find(token.trim()) > 0)
                  {
                      entityMatcher.appendTail(sb);
                  }
                  else
                  {
                      sb.append("&amp;");
                      if (!token.equals("&"))
                          sb.append(token);
                  }
              }
              else
              {
                  // For "&&" the second ampersand arrives here as the token: one "&amp;" is
                  // written, the token itself is not, and the check after the loop adds the
                  // second, giving "&amp;&amp;".
                  sb.append("&amp;");
                  if (!token.equals("&"))
                      sb.append(token);
              }
            }
          
        }
        else if (!token.equals("&"))
        {
            sb.append(token);
        }
        lastToken = token;
      }
      
      if (lastToken.equals("&"))
      {
        sb.append("&amp;");
      }

      return sb.toString();
    }

  /**
   * The limit applies to the encoded text: size 5 on "<a" keeps "&#60;".
   */
  public static String fixString(String string,int size)
  {
    String fixed = fixString(string);
    if (fixed.length() > size)
      return fixed.substring(0,size);
    return fixed;
  }

  // this will take a map and find any values with &#34; in them and update them to be quotes
  public static void revertQuotes(Map<String,String> data)
  {
    if (data == null)
      return;
    for (String key : data.keySet())
    {
      String value = data.get(key);
      if (value != null)
      {
        if (value.indexOf("&#34;") >= 0)
        {
          value = StringUtil.replaceAll(value,"&#34;","\"");
          // Only the value of a key already present is replaced, so the key set is not
          // structurally changed while it is being iterated.
          data.put(key,value);
        }
      }
    }
  }

  /**
   * Uses String.replace, so replaceKey is literal text and not a regular expression; "$" or "."
   * need no escaping. Any null argument returns inString unchanged, and an equal key and value
   * skip the copy. An empty replaceKey puts replaceValue before each char and at the end: "abc"
   * with "" and "-" gives "-a-b-c-".
   */
  public static String replaceAll(String inString, String replaceKey, String replaceValue)
  {
    if ((inString == null) || (replaceKey == null) || (replaceValue == null))
    {
      return inString;
    }
    if (replaceKey.equals(replaceValue))
      return inString;
    return inString.replace(replaceKey, replaceValue);
  }

  /**
   * Puts a backslash before each double quote, then joins lines by turning ";\n" into ";". Null
   * gives null, since replaceAll passes it through.
   */
  public static String prepareScript(String script){
	  String fixQuotes=StringUtil.replaceAll(script,"\"","\\\"");
	  return StringUtil.replaceAll(fixQuotes,";\n",";");
  }
  
  /**
   * Replaces only the first literal occurrence, with the same null and equal-argument rules as
   * replaceAll; String.replaceFirst would instead read the key as a regex.
   */
  public static String replaceFirst(String inString, String replaceKey, String replaceValue)
  {
    if ((inString == null) || (replaceKey == null) || (replaceValue == null))
    {
      return inString;
    }
    if (replaceKey.equals(replaceValue))
      return inString;

    StringBuilder sb = new StringBuilder(inString);
    int i = -1;
    if ((i=sb.indexOf(replaceKey)) != -1)
    {
      sb.replace(i, i+replaceKey.length(), replaceValue);
    }
    return sb.toString();
  }
/**
 * Replace instances of the pattern, but only if the pattern exists in the string.
 * @param inString
 * @param replaceKey
 * @param replaceValue
 * @return
 */
  public static String checkAndReplace(String inString, String replaceKey, String replaceValue)
  {
    if ((inString == null) || (replaceKey == null) || (replaceValue == null))
    {
      return inString;
    }
    if (!inString.contains(replaceKey)) {
      return inString;
    }

    return replaceAll(inString,replaceKey,replaceValue);
  }

   /**
    * Splits on either slash or backslash, so "C:\dir\a.txt" gives "a.txt". split drops trailing
    * empties, so "a/b/" gives "b", and input made only of separators gives an empty array and is
    * returned whole.
    */
   public static String getFilename(String fullFilePath) 
   {
     if (fullFilePath == null || fullFilePath.equals(""))
       return null;
     String [] w = fullFilePath.split("[\\\\/]");
     if (w.length > 0)
       return w[w.length-1];
     return fullFilePath;
   }
   
  // remove any commas or dollar signs from a number
  public static String toNumber(String s) {
		if (empty(s)) {
			return s;
		}
		// As replaceAll is literal, "$" needs no escaping here: "$1,234.50" gives "1234.50". Minus
		// signs, spaces and other text are left in place.
		if (s.contains("$")) {
			s = replaceAll(s, "$", "");
		}
		if (s.contains(",")) {
			s = replaceAll(s, ",", "");
		}

		return s;
  }
  
  /**
   * Keeps only digits and "+": "+1 (555) 123-4567" gives "+15551234567". Character.isDigit also
   * accepts non-ASCII digits.
   */
  public static String toFaxNumber(String s) {
	if (s==null) {
		return null;
	}
    StringBuilder sb = new StringBuilder(s.length());
    char[] chars = s.toCharArray();
    for (char c : chars) {
      if (Character.isDigit(c)) {
        sb.append(c);
      } else if (c=='+') {
        sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * Quotes the field only when it holds a comma or quote, doubling inner quotes: say "hi", bye
   * becomes "say ""hi"", bye" with outer quotes. The regex is a single quote char, so
   * String.replaceAll matches it literally.
   */
  public static String fixCsv(String csvString)
  {
    if (csvString == null || (!csvString.contains(",") && !csvString.contains("\"")))
             return csvString;
    csvString = csvString.replaceAll("\"","\"\"");
    return getMessage("\"",csvString,"\"");
  }
   
  /**
   * Same rule as fixCsv with "|" as the separator that triggers quoting.
   */
  public static String fixPipe(String pipeString)
  {
    if (pipeString == null || (!pipeString.contains("|") && !pipeString.contains("\"")))
        return pipeString;
    pipeString = pipeString.replaceAll("\"","\"\"");
    return getMessage("\"",pipeString,"\"");
  }
  
  public static String getHostCname(String host)
  {
    if (host == null || !host.contains("."))
      return null;
    String domain = getHostDomain(host);
    int domainStart = host.indexOf(domain);
    if (domainStart <= 0)
        return "";
    return host.substring(0,domainStart-1);
  }
  
  /**
   * Joins the last two dot-separated labels, so "a.b.example.com" gives "example.com". A two-label
   * host is returned whole. When the joined result has a slash it is cut there, so
   * "a.example.com/path" gives "example.com".
   */
  public static String getHostDomain(String host)
  {
    if (host == null || !host.contains("."))
      return null;
    String [] names = host.split("\\.");
    if (names.length == 2)
      return host;
    String domain = names[names.length-2];
    String top = names[names.length-1];
    String result = domain + "." + top;
    if (result.indexOf("/") > 0)
        return result.substring(0,result.indexOf("/"));
    return result;
  }
    
  /**
   * Joins with a bare comma and no space; null elements appear as "null", and an empty array gives
   * "".
   */
  public static String arrayToString(String [] strings)
  {
      if (strings == null)
          return null;
      StringBuilder sb = new StringBuilder(20);
      String comma = "";
      for (String s : strings)
      {
          sb.append(comma).append(s);
          comma = ",";
      }
      return sb.toString();
  }
  
  /**
   * Case-sensitive exact match for the three named types, plus any type that starts with "image/".
   */
  public static boolean isWebBrowserNativeContentType(String contentType)
  {
      return (contentType != null && 
              (contentType.equals("application/pdf") ||
              contentType.equals("text/html") ||
              contentType.equals("text/xml") ||
              contentType.startsWith("image/")));
  }
  
  
  /**
   * Case-insensitive; only these six extensions count, so "jpeg" and "htm" return false.
   */
  public static boolean isWebBrowserNativeExtension(String ext)
  {
      return (ext != null && 
              (ext.equalsIgnoreCase("pdf") ||
              ext.equalsIgnoreCase("gif") ||
              ext.equalsIgnoreCase("html") ||
              ext.equalsIgnoreCase("png") ||
              ext.equalsIgnoreCase("jpg") ||
              ext.equalsIgnoreCase("xml")));
  }
  
  /**
   * Null elements are written as "null" by StringBuilder.append; null array gives null and an
   * empty one "".
   */
  public static String join(String[] array, String delimiter) {
    if (array == null) {
      return null;
    }
    if (array.length == 0) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (String s : array) {
      if (first) {
        first = false;
      } else {
        sb.append(delimiter);
      }
      sb.append(s);
    }
    return sb.toString();
  }

  public static String join(long[] array, String delimiter) {
  if (array == null) {
    return null;
  }
  if (array.length == 0) {
    return "";
  }
  StringBuilder sb = new StringBuilder();
  boolean first = true;
  for (long s : array) {
    if (first) {
      first = false;
    } else {
      sb.append(delimiter);
    }
    sb.append(s);
  }
  return sb.toString();
}

  /**
   * True as soon as any argument is null or empty; no arguments or a null array gives false.
   */
  public static boolean isEmptyList(String... s)
  {
      if (s == null || s.length == 0)
          return false;
      for (String x : s)
          if (empty(x))
              return true;
      return false;
  }
  
  // this is null safe
  public static boolean empty(String s)
  {
    return (s == null || s.equals(""));
  }
  
  // is the given string null, empty, or equal to any of the strings in the list
  public static boolean emptyOrEquals(String s,String ... v)
  {
      if (empty(s))
          return true;
      for (String x : v)
      {
          if (equals (s,x))
              return true;
      }
      
      return false;
  }

  /**
   * base, when given, goes into a base tag before the title, so relative links in body resolve
   * against it. pre wraps only the body. Title and body are inserted as given, with a null title
   * left empty.
   */
  public static String wrapIntoHtml(String title, String body, String base, boolean pre) {
    StringBuilder b = new StringBuilder("<html><head>");
    if (base != null) {
      b.append("<base href=\"").append(base).append("\"/>");
    }
    b.append("<title>");
    b.append(null == title ? "" : title);
    b.append("</title></head><body>");

    if (pre) {
      b.append("<pre>");
    }
    if (null != body) {
      b.append(body);
    }
    if (pre) {
      b.append("</pre>");
    }
    b.append("</body></html>");

    return b.toString();
  }

  /**
   * Splits on "&", then rejoins pieces that belong to one value. A piece starting with a space or
   * "amp;" is glued to the pair before it, so "a=x&amp;y" stays one pair. A piece with no "=" is
   * also glued on, so "a=1&b&c=2" yields "a=1&b" and "c=2". Later duplicate names overwrite
   * earlier ones.
   */
  public static void loadQueryString(String queryString,Map<String,String> map,boolean decode)
  {
    if (empty(queryString))
      return;
    // Delimiter swap runs before tokenizing so both separators split alike.
    if (queryString.contains(QDelim))
      queryString = StringUtil.replaceAll(queryString,QDelim,"&");
    // StringTokenizer skips empty tokens, so "a=1&&b=2" splits like "a=1&b=2".
    StringTokenizer tokenizer = new StringTokenizer(queryString,"&",false);
    // first combine query string parts into one string
    // this combines multiple tokens that contain an &
    Stack<String> stack = new Stack<String>();
    while (tokenizer.hasMoreTokens())
    {
        String token = tokenizer.nextToken();
        if (token.startsWith(" ") || token.startsWith("amp;"))
        {
            if (stack.size() == 0)
                stack.push("&"+token);
            else
            {
              String current = stack.pop();
              current += ("&" + token);
              stack.push(current);
            }
        }
        else if (token.startsWith("#38;"))
        {
            token = token.substring(4);
            if (stack.size() == 0)
                stack.push("&"+token);
            else
            {
                String current = stack.peek();
                if (current.endsWith(" "))
                {
                    stack.pop();
                    current += ("&" + token);
                    stack.push(current);
                }
                else
                    stack.push(token);
            }
        }
        else
        {
            if (stack.size() == 0)
                stack.push(token);
            else
            {
              String current = stack.peek();
              if (!(current.endsWith(" ")) &&  (-1 != token.indexOf('=')))
                stack.push(token);
              else
              {
            	stack.pop();
                current += ("&" + token);
                stack.push(current);
              }
            }
                
        }
    }

    for (String key : stack)
    {
      int start = key.indexOf("=");
      // A pair with no "=" or with an empty name, such as "=x", is skipped.
      if (start > 0)
      {
        String name = key.substring(0,start);
        String value = null;
        if (start < key.length())
          value = key.substring(start+1,key.length());
        if (decode)
          value = decode(value);
        // Empty values are not stored, so "a=" leaves any earlier value for "a" in place.
        if (!isEmpty(value))
          map.put(name,value);
      }
    }

  }

  /**
   * URLDecoder turns "+" into a space; a malformed escape such as "%zz" throws inside and the
   * original text is returned.
   */
  public static String decode(String s)
  {
    try
    {
      if (empty(s))
        return s;
      return URLDecoder.decode(s,"UTF-8");
    }
  
     catch (Throwable t)
     {
     	return s;
     }
  }

  /**
   * Chars above 127 and <, > and & become decimal references: "é" gives "&#233;".
   */
  public static String toNumericEntities(String s)
  {
    if (empty(s))
      return s;
    StringBuilder sb = new StringBuilder(s.length());
    char[] c = s.toCharArray();
    for (char ch : c)
    {
      if ((ch > 127) || (ch == '<') || (ch == '>') || (ch == '&'))
      {
        sb.append("&#");
        sb.append(Integer.toString((int)ch));
        sb.append(";");
      }
      else
      {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * A null or blank action becomes "cp-continue", so the result is always "cp-access-first/"
   * followed by a non-blank action.
   */
  public static String createAccessFirstAction(String action)
  {
    if (null == action || action.trim().length() == 0)
    {
      action = "cp-continue";
    }
    return concat("cp-access-first", "/", action);
  }

  public static String createAccessLastAction(String action)
  {
    if (null == action || action.trim().length() == 0)
    {
      action = "cp-continue";
    }
    return concat("cp-access-last", "/", action);
  }

  public static boolean isCreateOrAccessFirstAction(String action)
  {
    return null != action && action.startsWith(concat("cp-access-first", "/"));
  }

  public static boolean isCreateOrAccessLastAction(String action)
  {
    return null != action && action.startsWith(concat("cp-access-last", "/"));
  }

  /**
   * split has no limit, so only the second segment is returned: "cp-access-first/a/b" gives "a".
   * getRenderDownloadAction keeps the rest instead.
   */
  public static String getCreateOrAccessAction(String action)
  {
    if (isCreateOrAccessFirstAction(action) || isCreateOrAccessLastAction(action))
    {
      String[] splitMe = action.split("/");
      return splitMe[1];
    }
    else
    {
      return null;
    }
  }

  /**
   * Rebuilds the style with the new top declaration first and drops every part containing "top:":
   * "color:red;top:5px" with "10px" gives "top:10px;color:red;".
   */
  public static String setTop(String style,String top)
  {
      String [] parts = style.split(";");
      StringBuilder sb = new StringBuilder(20);
      sb.append("top:").append(top).append(";");
      for (String s : parts)
      {
          if (s.contains("top:"))
              continue;
          sb.append(s).append(";");
      }
      
      return sb.toString();
  }
  
  /**
   * Returns the trimmed value of the first declaration whose lowercased text contains att and that
   * has a colon, else "". Only the style is lowercased, so att must be lowercase: "Color: Red"
   * with "color" gives "Red".
   */
  public static String getStyleAttribute(String style,String att)
  {
			java.lang.String[] parts = style.split(";");
			for (java.lang.String s : parts) {
				if ((s.trim().toLowerCase().contains(att)) && (s.contains(":"))) {
					return s.substring(s.indexOf(":") + 1).trim();
				}
			}
			
			return "";
  }

  /**
   * Sums key and value lengths in chars; null keys are skipped with their values and null values
   * add nothing. A null map counts 0.
   */
  public static int getMapSize(Map<String,String> map)
  {
      if (null == map)
          return 0;
      int size=0;
      for (String key : map.keySet())
        if (key!=null) {
          size+=key.length();
          String val=map.get(key);
          if (val!=null) {
            size+=val.length();
          }
        }
      return size;
  }
  
  /**
   * Turns "" into null and leaves any other value, null included, as is.
   */
  public static String vln(String value)
  {
      return (null!= value && !"".equals(value)) ? value : null;
  }  

  /**
   * Joins the non-empty words with single spaces, uppercasing only the first char of each:
   * ("hello", null, "", "world") gives "Hello World". sep stays char 0 until the first word is
   * written and marks whether a space must go first.
   */
  public static String capitalize(String ... words)
  {
      StringBuilder b = new StringBuilder();
      char sep = 0;
      if (null != words)
      {
          for (String s : words)
          {
              if (s != null && s.length() > 0)
              {
                  if (0 != sep)
                  {
                      b.append(sep);
                  }
                  else
                  {
                      sep = ' ';
                  }
                  b.append(s.substring(0, 1).toUpperCase());
                  if (s.length() > 1)
                  {
                      b.append(s.substring(1));
                  }
              }
          }
      }
      return b.toString();
  }

  /**
   * A null or blank action becomes "cp-continue", as in createAccessFirstAction.
   */
  public static String createRenderPdfAction(String action)
  {
    if (null == action || action.trim().length() == 0)
    {
      action = "cp-continue";
    }
    return concat("cp-render-to-pdf", "/", action);
  }

  public static boolean isRenderPdfAction(String action)
  {
    return null != action && action.startsWith(concat("cp-render-to-pdf", "/"));
  }

  /**
   * Like getCreateOrAccessAction, only the segment after the prefix up to the next slash is
   * returned.
   */
  public static String getRenderPdfAction(String action)
  {
    if (isRenderPdfAction(action))
    {
      String[] splitMe = action.split("/");
      return splitMe[1];
    }
    else
    {
      return null;
    }
  }

  public static String createRenderDownloadAction(String action)
  {
    if (null == action || action.trim().length() == 0)
    {
      action = "cp-continue";
    }
    return concat("cp-render-to-download", "/", action);
  }

  public static boolean isRenderDownloadAction(String action)
  {
    return null != action && action.startsWith(concat("cp-render-to-download", "/"));
  }

  /**
   * The limit of 2 keeps everything after the first slash: "cp-render-to-download/a/b" gives
   * "a/b".
   */
  public static String getRenderDownloadAction(String action)
  {
    if (isRenderDownloadAction(action))
    {
      String[] splitMe = action.split("/",2);
      return splitMe[1];
    }
    else
    {
      return null;
    }
  }
  
  /**
   * Letters, digits and underscores only, Unicode letters included; null or empty is false.
   */
  public static boolean isValidFieldName(String field)
  {
      if (field == null || field.equals(""))
          return false;
      char [] chars = field.toCharArray();
      for (char c : chars)
        if (!Character.isLetterOrDigit(c) && c != '_')
          return false;
      return true;
  }
  
  /**
   * Same rule as isValidFieldName, plus the first char must be a letter, so "1win" and "_win"
   * fail.
   */
  public static boolean isValidWindowName(String name)
  {
    if (name == null || name.equals(""))
      return false;
    char [] chars = name.toCharArray();
    if (!Character.isLetter(chars[0]))
      return false;
    for (char c : chars)
    {
      if (!Character.isLetterOrDigit(c) && c != '_')
        return false;
    }
    return true;
  }
  
  /**
   * The extension is taken from the last path segment only, so "dir.v1/readme" comes back
   * unchanged, while "a/b.tar.gz" gives "a/b.tar". The cut removes the extension plus its dot from
   * the end of the full path.
   */
  public static String getFileNameWithoutExtension(String fileName)
  {
     if (null == fileName)
     {
        return fileName;
     }
     String ext = getFilenameExtension(getFilename(fileName));
     
     if (ext != null)
     {
        return fileName.substring(0, fileName.length() - ext.length() - 1);
     }
     else
     {
        return fileName;
     }
  }

  /**
   * True when the names are equal, when one equals the other without its extension, or when both
   * match once their extensions are removed: "a.png" and "a.jpg" match, as do "a" and "a.png".
   * Either null gives false.
   */
  public static boolean compareFileNamesIgnoringExt(String file1, String file2)
  {
    return null != file1 && null != file2 &&
            (file1.equals(file2) ||
             file1.equals(getFileNameWithoutExtension(file2)) ||
             file2.equals(getFileNameWithoutExtension(file1)) ||
             getFileNameWithoutExtension(file1).equals(getFileNameWithoutExtension(file2)));
  }

  public static String truncate(String in, int length) {
    if (in != null && in.length() > length) {
      return in.substring(0, length);
    } else {
      return in;
    }
  }

  /**
   * The search restarts one char after each match, so overlapping matches count: count("aaa",
   * "aa") is 2.
   */
  public static int count(String string, String substring) {
        int count = 0, idx = 0;
        while ((idx = string.indexOf(substring, idx)) != -1) {
            idx++;
            count++;
        }
        return count;
    }

  public static int count(String string, char c) {
    return count(string, String.valueOf(c));
  }

  /**
   * split drops trailing empty strings, so "a\nb\n" counts 2 lines and "" counts 1; null also
   * counts 1.
   */
  public static int countLines(String str){
		if (str!=null){
			   String[] lines = str.split("\\r\\n|\\n|\\r[^\\n]");
			   return lines.length;
		}
		return 1;
	}
  
  /**
   * Scans left from the middle index for c and splits just after it. For "ab,cd,ef" the middle is
   * 4 and the scan finds "," at 2, giving left "ab," and right "cd,ef". Strings shorter than 4, or
   * with no c at or before the middle, give null.
   */
  public static Map breakInMiddle(String s,char c)
  {
	  if ((empty(s)) || (s.length()<4))  {
	      return null;
	    }
	      int start=s.length()/2;
	      String left=s.substring(0,start);
	      for (int i=left.length();i>-1;i--) {
	        if (s.charAt(i)==c) {
	          HashMap<String,String> map=new HashMap<String,String>(2);
	          map.put("left",s.substring(0,i+1));
	          map.put("right",s.substring(i+1));
        	  return map;
	        }
	      }

	      return null;

  }
  
  /**
   * Replaces each char outside the XML 1.0 ranges with a space, so the output has the same length.
   * Allowed are tab, LF, CR, U+0020 to U+D7FF and U+E000 to U+FFFD; surrogates fall outside, so a
   * supplementary char turns into two spaces.
   */
  public static String filterXmlString(String str) {
	  
	  
	    if ((str == null) || (str.length() == 0)) {
	      return str;
	    }
	    char[] buffer = new char[str.length()];
	    
	    int s = buffer.length;
	    for (int i = 0; i < s; i++) {
	      char c = str.charAt(i);
	  	    
	      if ((c == 9) || (c == 10) || (c == 13) || ((c >= ' ') && (c <= 55295)) || ((c >= 57344) && (c <= 65533)) || ((c >= 65536) && (c <= 1114111))) {
	        buffer[i] = c;
	      } else {
	        buffer[i] = ' ';
	      }
	    }
	    return new String(buffer);
	  }
  /**
   * Null or empty names fail; otherwise any char from illegalFilenameChars fails the name.
   */
  public static boolean isValidFileName(String name)
  {
	boolean allowed=false;
	if (name != null && name.length()>0) {
	    allowed=!illegalFilenameChars.matcher(name).find();
	}
	return allowed;
  }
  
  // todo: set host better
  public static String createMobileLink(String palGuid, String action, Map<String, String> data) {
    StringBuilder sb = new StringBuilder(getMobileLinkBase());
    sb.append(palGuid);
    sb.append("/runAction?action=");
    try {
        sb.append(java.net.URLEncoder.encode(action, "UTF-8"));
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                String value = data.get(key);
                if (key == null || 
                        value == null ||
                        key.trim().length() <= 0)
                    continue;
                sb.append("&");
                sb.append(java.net.URLEncoder.encode(key,"UTF-8"));
                sb.append("=");
                sb.append(java.net.URLEncoder.encode(value,"UTF-8"));
            }
            }
    } catch (UnsupportedEncodingException e) {
    }
    
    return sb.toString();
  }

  public static boolean isMobileLink(String link) {
    // Uses the same base as createMobileLink, so links it builds are recognized here.
    return (link != null) && link.startsWith(getMobileLinkBase());
  }

  private static String getMobileLinkBase() {
      return "cloudpiston://mobile/";
  }

  /**
   * Keeps the text after the last "exception:", matched case-insensitively, and 10 is that
   * marker's length: "java.io.IOException: disk full" gives "disk full". A marker at index 0
   * leaves the message whole.
   */
  public static String cleanupExceptionMessage(String message)
  {
      String clean = message;
      if (message != null)
      {
          int i = message.toLowerCase().lastIndexOf("exception:");
          if (i > 0)
          {
              clean = message.substring(i+10).trim();
          }
      }
      
      return clean;
  }

  /**
   * Case-insensitive; either argument null or empty gives false, even an empty prefix.
   */
  public static boolean startsWithIgnoreCase(String in, String check) {
    if (!empty(in) && !empty(check)) {
      return in.toLowerCase().startsWith(check.toLowerCase());
    }
    return false;
  }

  public static boolean endsWithIgnoreCase(String in,String check) {
    if (!empty(in) && !empty(check)) {
      return in.toLowerCase().endsWith(check.toLowerCase());
    }
    return false;
  }

  /**
   * Returns the varargs array itself, not a copy.
   */
  public static String [] toArray(String ... elements)
  {
      return elements;
  }
  
  /**
   * Case-sensitive exact match; a null array gives false.
   */
  public static boolean contains(String [] elements,String key)
  {
      if (elements != null)
      {
        for (String check : elements)
         {
           if (check.equals(key))
            return true;
         }
      }
      
      return false;
  }
  
  /**
   * Either array null counts as a match. Otherwise lengths must agree and elements must be equal
   * position by position.
   */
  public static boolean matchColumns(String [] cols1,String [] cols2)
  {
    if (cols1 == null || cols2 == null)
      return true;
    if (cols1.length != cols2.length)
      return false;
    int i=0;
    for (String c : cols1)
    {
      if (!cols2[i].equals(c))
        return false;
      i++;
    }
    return true;
  }

  public static boolean isEmpty(String value)
  {
      return (value == null) || value.length() == 0;
  }

  /**
   * Unlike isEmpty, a string of only whitespace counts as empty here.
   */
  public static boolean isEmptyWS(String value)
  {
    return (value == null) || value.trim().length() == 0;
  }  
  
  /**
   * The first nextToken(">") switches the delimiter to ">" for the rest, so each token runs up to
   * a ">". Text before a "<" is kept and tokens that start with "<" are dropped: "<b>Hi</b> there"
   * gives tokens "<b", "Hi</b" and " there", and so "Hi there".
   */
  public static String getText(String html)
  {	  
	  StringTokenizer st = new StringTokenizer(html);
	  StringBuilder sb=new StringBuilder();
	  while(st.hasMoreElements()){
		  java.lang.String s = st.nextToken(">");

			if (s.indexOf("<") > 0) {
				sb.append(s.substring(0, s.indexOf("<")));
			} else if ((s.indexOf("<") != 0) && (s.length() > 0)) {
				sb.append(s);
			}
		}

		return sb.toString();
	
  }
  
  /**
   * Keys go out as written and values URL-encoded; null values and keys starting with
   * excludePrefix are skipped. Any exception, including one from a null map, ends in the catch and
   * gives "".
   */
  public static String toQueryString(Map<String,String> map,String excludePrefix)
  {
    try
    {
      StringBuilder sb = new StringBuilder(20);
      String amp = "";
      for (String key : map.keySet())
      {
          if (excludePrefix != null && key.startsWith(excludePrefix))
              continue;
          String value = map.get(key);
          if (value != null)
          {
            sb.append(amp).append(key).append("=").append(URLEncoder.encode(value,"UTF-8"));
            amp = "&";
          }
      }
      return sb.toString();
    }
    catch (Throwable t)
    {
      return "";
    }
  }
  
  /**
   * Case-insensitive match on a fixed set of archive and zip-based document extensions; null is
   * false.
   */
  public static boolean isCompressed(String _ext)
  {
    if (_ext == null)
      return false;
    String ext = _ext.toLowerCase();
    return (ext.equals("jar") || ext.equals("zip") || 
            ext.equals("ods") || ext.equals("odt") || 
            ext.equals("xlsx") || ext.equals("docx") || ext.equals("gz"));
  }  
  
  /**
   * Arrays.deepEquals treats two null arrays as equal and compares elements in order.
   */
  public static boolean isEqual(String [] a,String [] b) 
  {
      return Arrays.deepEquals(a, b);
  }
  
  /**
   * Only digits, so signs and decimal points fail; Character.isDigit also accepts non-ASCII
   * digits. Null or empty is false.
   */
  public static boolean isNumber(String s)
  {
      if (s == null || s.equals(""))
          return false;
      char [] chars = s.toCharArray();
      for (char c : chars)
        if (!Character.isDigit(c))
          return false;
      return true;
  }
  
  // this is a trim routine that won't fail with a null
  public static String trim(String item)
  {
      if (item == null)
          return null;
      return item.trim();
  }
  
  /**
   * Returns a new array of trimmed strings; null or empty input is returned as is.
   */
  public static String [] trim(String ... items)
  {
      if (items == null || items.length == 0)
          return items;
      String [] ar = new String[items.length];
      int i=0;
      for (String s : items)
      {
          ar[i] = s.trim();
          i++;
      }
      
      return ar;
  }
  
  // given raw text, parse fields and values from it
  // the next field or the end of the text becomes the end of it
  public static Map<String,String> parse(String rawText,String [] fields)
  {
        // Example: rawText "Name: Ann Age: 30" with fields "Name:" and "Age:". "Name:" ends at 5
        // and the nearest later field starts at 10, so its value is "Ann"; "Age:" runs from 14 to
        // the end and gives "30". Only the first occurrence of each field is used, and absent
        // fields get no entry.
        HashMap<String,String> items = new HashMap<String,String>(fields.length);
        if (empty(rawText))
            return items;
        for (String field : fields)
        {
           int start=rawText.indexOf(field);
           if (start >= 0)
           {
               start+=field.length();
               int end=rawText.length();
               for(String find : fields)
               {
                   if(find.equals(field)) 
                       continue;
                   int check = rawText.indexOf(find);
                   if (check > start && check < end)
                       end = check;
               }
               String value=rawText.substring(start,end).trim();
               items.put(field,value);
           }
        }
        
        return items;
  }
  
  /**
   * Returns the first ";" part containing "/Images", cut after "url(" and stripped of quotes and
   * ")": "background-image:url('/Images/a.png')" gives "/Images/a.png". Null or empty style is
   * returned as is; a style without "/Images" gives null.
   */
  public static String getImageFromStyle(String style)
  {
      if (empty(style))
          return style;
      if (!style.contains("/Images"))
              return null;
      String [] parts = style.split(";");
      for (String part : parts)
      {
          if (part.contains("/Images"))
          {
              if (part.contains("url"))
                  part=part.substring(part.indexOf("url")+4);
              part = StringUtil.replaceAll(part,"'","");
              part = StringUtil.replaceAll(part,")","");
              part = StringUtil.replaceAll(part,"\"","");
              return part;
          }
      }    
          
      return null;
  }

  /**
   * Splits the text after the first "?" on "&" and each piece on "=", making one NameValue per
   * piece. Values are not URL-decoded, only the text up to a second "=" is kept, so "a=b=c" gives
   * value "b", and a piece with no "=" gets "". A URL with no "?" gives an empty list.
   */
  public static List<NameValue> decodeUrl(String url)
  {
      final List<NameValue> list = new ArrayList<>(1);
      if (url != null && url.contains("?"))
      {
          String query=url.substring(url.indexOf("?")+1);
          String [] parts=query.split("&");
          for (String part : parts)
          {
              String [] items=part.split("=");
              NameValue nv = new NameValue();
              nv.setName(items[0]);
              nv.setValue(items.length > 1 ? items[1] : "");
              list.add(nv);
              
          }
      } 
      return list;
  }

}
