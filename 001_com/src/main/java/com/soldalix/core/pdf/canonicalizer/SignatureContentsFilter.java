/*
 * Keeps every object and every dictionary entry except Contents inside a dictionary whose type
 * equals the signature type. This leaves that value out of the canonical bytes of a signature
 * dictionary.
 */
package com.soldalix.core.pdf.canonicalizer;

import com.soldalix.core.pdf.PdfSignature;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * A signature filter that omits the signature dictionary Contents entry from
 * the canonicalization.
 */
public class SignatureContentsFilter implements CanonicalFilter {

  @Override
  public boolean allowObject(COSObject obj) {
    return true;
  }

  @Override
  public boolean allowDictionaryObject(COSDictionary dict, COSName name) {
    if (PdfSignature.PDTYPE_SIGNATURE.equals(dict.getType())) {
      if (PdfSignature.PDNAME_CONTENTS.equals(name)) {
        return false;
      }
    }
    return true;
  }
}
