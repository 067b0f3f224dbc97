/*
 * Rejects any referenced object whose value is a dictionary of the signature type, so the
 * canonicalizer writes only the 0xFF marker in its place. All entries of accepted dictionaries are
 * kept.
 */
package com.soldalix.core.pdf.canonicalizer;

import com.soldalix.core.pdf.PdfSignature;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * A PDF signature filter that omits signature dictionaries.
 */
public class SignatureDictionaryFilter implements CanonicalFilter {

  @Override
  public boolean allowObject(COSObject obj) {
    if (obj.getBase() instanceof COSDictionary) {
      COSDictionary dict = (COSDictionary) obj.getBase();
      if (PdfSignature.PDTYPE_SIGNATURE.equals(dict.getType())) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean allowDictionaryObject(COSDictionary dict, COSName name) {
    return true;
  }
}
