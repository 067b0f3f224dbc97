/*
 * Applies the PDF standard security handler to a document: initEncryption derives the owner and
 * user entries and the object key from a spec, while initDecryption derives the key by testing a
 * password against the stored owner and user entries. processObject then walks an object's
 * strings, arrays, dictionaries and stream payloads, replacing each string and payload with the
 * output of PDFEncryption.processData keyed by the object and generation numbers. The key field is
 * shared state, so one of the init methods has to run before processObject.
 */
package com.soldalix.core.pdf.encryption;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfSignatureField;
import com.soldalix.core.pdf.PdfStandardEncryptionSpec;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDStandardEncryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class DocumentEncryption {
  private PDStandardEncryption pdStandardEncryption;
  private PDFEncryption pdfEncryption = new PDFEncryption();

  /**
   * Set by either init method and null until one succeeds; initDecryption tests it for null to
   * detect a password that matched neither entry.
   */
  private byte[] encryptionKey;

  public DocumentEncryption(PDStandardEncryption pdStandardEncryption) {
    this.pdStandardEncryption = pdStandardEncryption;
  }

  /**
   * Order matters: the owner entry O is computed first because key derivation takes it as input,
   * and the user entry U is computed from that key. Key length arrives in bits and is converted to
   * bytes, so 128 becomes 16.
   */
  public void initEncryption(PdfStandardEncryptionSpec encryptionSpec, byte[] fileID) throws PdfException {
    byte[] userPassword;
    byte[] ownerPassword;
    try {
      userPassword = encryptionSpec.getUserPassword().getBytes("ISO-8859-1");
      ownerPassword = encryptionSpec.getOwnerPassword().getBytes("ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      throw new PdfException(e);
    }
    int permissionInt = encryptionSpec.getPermissions();
    int revision = encryptionSpec.getRevision();
    int keyLength = encryptionSpec.getKeyLength()/8;

    byte[] o = pdfEncryption.computeOwnerPassword(ownerPassword, userPassword, revision, keyLength);
    encryptionKey = pdfEncryption.computeEncryptedKey(userPassword, o, permissionInt, fileID, revision, keyLength);
    byte[] u = pdfEncryption.computeUserPassword(encryptionKey, fileID, revision);

    pdStandardEncryption.setOwnerKey(o);
    pdStandardEncryption.setUserKey(u);
  }

  /**
   * Uses the indirect object's own number and generation, so every nested string and stream of
   * that object is processed with the same pair.
   */
  public void processObject(COSObject object) throws PdfException {
    ObjectIdentifier id = object.getId();
    process(object.getBase(), id.objectNumber, id.generationNumber);
  }

  /**
   * Names, numbers and other types fall through unchanged; only strings and stream payloads are
   * rewritten, while dictionaries and arrays are recursed into.
   */
  private void process(COSBase obj, long objNum, long genNum) throws PdfException {
    if (obj instanceof COSString) {
      processString((COSString)obj, objNum, genNum);
    //COSStream is a subclass of COSDictionary, so check for COSStream first.
    } else if (obj instanceof COSStream) {
      processStream((COSStream)obj, objNum, genNum);
    } else if (obj instanceof COSDictionary) {
      processDictionary((COSDictionary)obj, objNum, genNum);
    } else if (obj instanceof COSArray) {
      processArray((COSArray)obj, objNum, genNum);
    }
  }

  /**
   * The stream's dictionary entries are processed before its payload; a null payload leaves the
   * bytes untouched.
   */
  private void processStream(COSStream stream, long objNum, long genNum) throws PdfException {
    processDictionary(stream, objNum, genNum);
    InputStream inputStream = stream.getRawStream();
    if (inputStream != null) {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      pdfEncryption.processData(objNum, genNum, encryptionKey, inputStream, buffer);
      stream.setRawBytes(buffer.toByteArray());
    }
  }

  private void processDictionary(COSDictionary dictionary, long objNum, long genNum) throws PdfException {
    // For a signature dictionary, every entry other than Contents is still processed.
    boolean sigField = PdfSignatureField.isSignature(dictionary);

    for (COSName key : dictionary.getNames()) {
      COSBase value = dictionary.get(key);
      // Don't encrypt the contents of the signature...
      if (sigField && key.stringValue().equals("Contents")) {
        continue;
      }
      process(value, objNum, genNum);
    }
  }

  /**
   * The string's octets are replaced in place, keeping its literal or hex flag.
   */
  private void processString(COSString string, long objNum, long genNum) throws PdfException {
    byte[] bytes  = string.getBytes();
    ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length);
    pdfEncryption.processData(objNum, genNum, encryptionKey, inputStream, buffer);
    string.setValue(buffer.toByteArray());
  }

  private void processArray(COSArray array, long objNum, long genNum) throws PdfException {
    for (int i = 0; i < array.size(); i++) {
      process(array.get(i), objNum, genNum);
    }
  }

  /**
   * The owner password is tried first; on a match the user password is recovered from O and the
   * key is derived from it just as for a user password. Otherwise the password is tested as the
   * user password and used directly. Length is converted from bits to bytes before use.
   */
  public void initDecryption(String password, byte[] fileID) throws PdfException {
    int permissions = pdStandardEncryption.getPermissions();
    int revision = pdStandardEncryption.getRevision();
    int length = pdStandardEncryption.getLength()/8;

    byte[] u = pdStandardEncryption.getUserKey();
    byte[] o = pdStandardEncryption.getOwnerKey();
    byte[] pwdBytes = password.getBytes(StandardCharsets.ISO_8859_1);

    boolean isOwnerPassword = pdfEncryption.isOwnerPassword(pwdBytes,u,o,permissions,fileID,revision,length);
    if (isOwnerPassword) {
      byte[] userPad = pdfEncryption.getUserPassword(pwdBytes, o, revision, length);
      encryptionKey = pdfEncryption.computeEncryptedKey(userPad,o,permissions,fileID,revision,length);
    } else {
      boolean isUserPassword = pdfEncryption.isUserPassword(pwdBytes,u,o,permissions,fileID,revision,length);
      if (isUserPassword) {
        encryptionKey = pdfEncryption.computeEncryptedKey(pwdBytes,o,permissions,fileID,revision,length);
      }
    }

    // Within this method the key is assigned only on a match, so null means neither test
    // succeeded.
    if (encryptionKey == null){
      throw new PdfException("Error: The supplied password does not match either the owner or user password in the document.",
                             PdfException.INVALID_USER_PASSWORD );
    }
  }

  public PDFEncryption getPdfEncryption() {
    return pdfEncryption;
  }

  /**
   * Returns the field itself, not a copy, and null before initialisation.
   */
  public byte[] getEncryptionKey() {
    return encryptionKey;
  }
}
