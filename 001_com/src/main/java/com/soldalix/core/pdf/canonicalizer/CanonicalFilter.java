package com.soldalix.core.pdf.canonicalizer;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * A PDF Canonicalizer filter.
 */
public interface CanonicalFilter {

  /**
   * Determine if the object should be included in the canonical output.
   *
   * @param obj- the object to check
   * @return- true if it should be included
   */
  boolean allowObject(COSObject obj);

  /**
   * Determine if the key/value pair should be included in the canonical output.
   *
   * @param dict- the dictionary
   * @param name- the key
   * @return- true if the key/value pair should be included
   */
  boolean allowDictionaryObject(COSDictionary dict, COSName name);
}
