/*
 * Implements RC4 object encryption and the /U computation for the standard security handler.
 * Password checks and key and /O derivation are forwarded to pdfbox, and its IOExceptions become
 * PdfException. A caller derives the document key with computeEncryptedKey and checks passwords
 * with isUserPassword or isOwnerPassword. It then encrypts or decrypts each object's data with
 * processData.
 */
package com.soldalix.core.pdf.encryption;

import com.soldalix.core.pdf.PdfException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;

/**
 * The RC4 algorithms of the standard security handler (revisions 2 and 3). Password checks and
 * key derivation are handed to pdfbox's StandardSecurityHandler.
 */
public class PDFEncryption {

	/**
	 * The fixed 32-byte padding string used in the /U computation.
	 */
	private static final byte[] PADDING = {
		(byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
		(byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
		(byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
		(byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A };

	/**
	 * One handler per instance, used only through the forwarding methods below.
	 */
	private StandardSecurityHandler handler = new StandardSecurityHandler();

	public byte[] computeOwnerPassword(byte[] ownerPassword, byte[] userPassword, int revision, int length)
			throws PdfException {
		try {
			return handler.computeOwnerPassword(ownerPassword, userPassword, revision, length);
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	public byte[] getUserPassword(byte[] ownerPassword, byte[] o, int revision, int length) throws PdfException {
		try {
			return handler.getUserPassword(ownerPassword, o, revision, length);
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	public byte[] computeEncryptedKey(byte[] password, byte[] o, int permissions, byte[] fileID, int revision,
			int length) throws PdfException {
		try {
			// The three nulls fill pdfbox's parameters for later revisions; the two flags are its
			// encrypt-metadata and owner-password switches.
			return handler.computeEncryptedKey(password, o, null, null, null, permissions, fileID, revision, length,
					true, false);
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	public boolean isUserPassword(byte[] password, byte[] u, byte[] o, int permissions, byte[] fileID, int revision,
			int length) throws PdfException {
		try {
			return handler.isUserPassword(password, u, o, permissions, fileID, revision, length, true);
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	public boolean isOwnerPassword(byte[] password, byte[] u, byte[] o, int permissions, byte[] fileID, int revision,
			int length) throws PdfException {
		try {
			return handler.isOwnerPassword(password, u, o, permissions, fileID, revision, length, true);
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	/**
	 * The /U value for the given key: revision 2 encrypts the padding string, revision 3 hashes it
	 * with the file ID and encrypts it 20 times.
	 */
	public byte[] computeUserPassword(byte[] key, byte[] fileID, int revision) throws PdfException {
		try {
			if (revision == 2) {
				// Revision 2 returns the 32-byte RC4 output directly.
				return rc4(key, PADDING);
			}
			// Any revision other than 2 takes this path.
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(PADDING);
			byte[] result = md5.digest(fileID);
			// Round i encrypts with every key byte XORed with i, so round 0 uses the key
			// unchanged; for example, key byte 0x10 becomes 0x13 in round 3.
			for (int i = 0; i < 20; i++) {
				byte[] roundKey = new byte[key.length];
				for (int j = 0; j < key.length; j++) {
					roundKey[j] = (byte) (key[j] ^ i);
				}
				result = rc4(roundKey, result);
			}
			// The 16-byte result is padded with zeros to the 32 bytes that /U holds.
			return Arrays.copyOf(result, 32);
		} catch (GeneralSecurityException e) {
			throw new PdfException(e);
		}
	}

	/**
	 * Encrypts or decrypts the data of one object with the key derived from the document key and
	 * the object's numbers.
	 */
	public void processData(long objNum, long genNum, byte[] key, InputStream in, OutputStream out)
			throws PdfException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(key);
			// Takes the three low bytes of the object number and the two low bytes of the
			// generation, least significant first; higher bits are dropped.
			md5.update(new byte[] { (byte) objNum, (byte) (objNum >> 8), (byte) (objNum >> 16),
					(byte) genNum, (byte) (genNum >> 8) });
			// The object key is n + 5 bytes, capped at 16: 10 bytes for a 5-byte key and 16 for a
			// 16-byte one.
			byte[] objectKey = Arrays.copyOf(md5.digest(), Math.min(key.length + 5, 16));
			// The whole input is read into memory; RC4 is symmetric, so the same call both
			// encrypts and decrypts.
			out.write(rc4(objectKey, in.readAllBytes()));
		} catch (GeneralSecurityException | IOException e) {
			throw new PdfException(e);
		}
	}

	private static byte[] rc4(byte[] key, byte[] data) throws GeneralSecurityException {
		// A new cipher is created per call, so no RC4 state carries over between calls.
		Cipher cipher = Cipher.getInstance("ARCFOUR");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return cipher.doFinal(data);
	}
}
