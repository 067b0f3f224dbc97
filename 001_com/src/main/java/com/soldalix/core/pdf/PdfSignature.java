/*
 * Creates, signs and verifies PDF signature dictionaries. sign() fills in /Name, /Reason and /M,
 * then reserves space for /ByteRange and /Contents through marker arrays whose size comes from a
 * dummy signature. It writes the whole document, finds the markers in the output bytes and patches
 * the real byte range and signature into the reserved space before saving. isValid() reads
 * /Contents and /ByteRange back and picks CMS or raw RSA verification from /SubFilter, checking
 * the bytes obtained from the document's reader. The doubleDigest flag is read by both the CMS
 * signing and CMS verifying code, so the same setting must be used on both sides.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDMarkedArray;
import com.soldalix.core.pdf.util.DSigUtil;
import com.soldalix.core.util.Base16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

/**
 * This class represents a PDF application-level signature added to a document using a PDF-specific signing scheme
 * <em>(PPK)</em>, including the ability to create signatures and verify them.
 */
public class PdfSignature
{
	/**
	 * sign() scans the serialized document for these bytes and treats the region starting at their
	 * offset as the reserved /Contents space, sizeOfContents bytes long.
	 */
	public static final byte [] MARKED_CONTENTS = "${SOLDALIX.CONTENTS}".getBytes();
	
	/**
	 * Located the same way; the final /ByteRange text is copied over this offset, space-padded to
	 * the reserved width.
	 */
	public static final byte [] MARKED_BYTE_RANGE = "${SOLDALIX.BYTERANGE}".getBytes();

	// the CMS code below asks for the "BC" provider by name
	static
	{
		Security.addProvider(new BouncyCastleProvider());
	}
	
	/**
	 * Value of /Type in every dictionary built by create().
	 */
	public static final COSName PDTYPE_SIGNATURE= new COSName("Sig");
	
	public static final COSName PDNAME_FILTER= new COSName("Filter");
	public static final COSName PDNAME_SUB_FILTER= new COSName("SubFilter");
	public static final COSName PDNAME_CONTENTS= new COSName("Contents");
	public static final COSName PDNAME_CERT= new COSName("Cert");
	public static final COSName PDNAME_BYTE_RANGE= new COSName("ByteRange");
	public static final COSName PDNAME_REFERENCE= new COSName("Reference");
	public static final COSName PDNAME_NAME= new COSName("Name");
	public static final COSName PDNAME_DATE= new COSName("M");
	public static final COSName PDNAME_LOCATION= new COSName("Location");
	public static final COSName PDNAME_REASON= new COSName("Reason");
	public static final COSName PDNAME_CONTACT_INFO= new COSName("ContactInfo");
	public static final COSName PDNAME_VERSION= new COSName("V");
	
	public static final COSName PDNAME_PROP_BUILD= new COSName("Prop_Build");
	public static final COSName PDNAME_PROP_AUTH_TIME= new COSName("Prop_AuthTime");
	public static final COSName PDNAME_PROP_AUTH_TYPE= new COSName("Prop_AuthType");

	public static final COSName PDNAME_PROP_BUILD_FILTER= new COSName("Filter");
	
	public static final COSName PDNAME_PROP_BUILD_PK= new COSName("PubSec");
	public static final COSName PDNAME_PROP_BUILD_APP= new COSName("App");
	
	public static final COSName PDNAME_PROP_BUILD_NAME= new COSName("Name");
	public static final COSName PDNAME_PROP_BUILD_DATE= new COSName("Date");
	public static final COSName PDNAME_PROP_BUILD_SOFTWARE_REVISION= new COSName("R");
	public static final COSName PDNAME_PROP_BUILD_SOFTWARE_VERSION= new COSName("V");
	public static final COSName PDNAME_PROP_BUILD_PRE_RELEASE= new COSName("PreRelease");
	public static final COSName PDNAME_PROP_BUILD_OS= new COSName("OS");
	public static final COSName PDNAME_PROP_BUILD_TRUSTED_MODE= new COSName("TrustedMode");
	public static final COSName PDNAME_PROP_BUILD_NON_EFONT_NO_WARN= new COSName("NonEFontNoWarn");
	
	public static final COSName ADOBE_PPKLITE= new COSName("Adobe.PPKLite");
	public static final COSName ADOBE_PPKMS= new COSName("Adobe.PPKMS");

	public static final COSName SOLDALIX_PPK= new COSName("SoldaLix.PPK");
	public static final COSName SOLDALIX_APP= new COSName("SoldaLix.DTE");

	/**
	 * Raw RSA signature over the byte ranges, with the certificate chain stored in /Cert.
	 */
	public static final COSName SIGNATURE_METHOD_X509= new COSName("adbe.x509.rsa_sha1");
	/**
	 * CMS SignedData stored in /Contents; create() selects this method.
	 */
	public static final COSName SIGNATURE_METHOD_PKCS7= new COSName("adbe.pkcs7.sha1");
	
	/**
	 * Owning field; supplies the form and document used for writing, saving and reading back
	 * bytes.
	 */
	protected PdfSignatureField sigField;
	/**
	 * The /Sig dictionary that this object reads and mutates.
	 */
	protected COSDictionary sig;
	/**
	 * When true, the SHA-1 of the byte ranges is fed to SHA1withRSA instead of the raw ranges;
	 * signing and CMS verification must agree on it.
	 */
	protected boolean doubleDigest= true;
	/**
	 * May be null; every debug call checks for null first.
	 */
	protected PdfLogObserver log;
	
	public PdfSignature(COSDictionary sig, PdfSignatureField sigField, PdfLogObserver log)
	{
		this.sigField= sigField;
		this.sig= sig;
		this.log= log;
	}
	
	/**
	 * Builds a fresh /Sig dictionary with the PKCS#7 sub-filter and the PPKMS filter; the signing
	 * values are added later by sign().
	 */
	protected static PdfSignature create(PdfSignatureField sigField, PdfLogObserver log)
	{
		COSDictionary sig= new COSDictionary();
		sig.put(COSDictionary.PDNAME_TYPE, PDTYPE_SIGNATURE);
		
		// /SubFilter is the public way to define which sign method we chose
		sig.put(PDNAME_SUB_FILTER, SIGNATURE_METHOD_PKCS7);
		
		// /Filter names the preferred signature handler
		sig.put(PDNAME_FILTER, ADOBE_PPKMS);
		
		PdfDocument pdfdoc= sigField.form.pdfdoc;
		// Build properties are only assembled for documents of version 1.5 or later.
		if (pdfdoc.version >= 1.5)
		{
			COSArray os= new COSArray();
			// Spaces become underscores, so "Mac OS X" is stored as Mac_OS_X.
			os.add(new COSName(System.getProperty("os.name").replace(' ', '_')));

			COSDictionary filter= new COSDictionary();
			filter.put(PDNAME_PROP_BUILD_NAME, SOLDALIX_PPK);
			filter.put(PDNAME_PROP_BUILD_DATE, new COSString("Feb 8 2005"));
			filter.put(PDNAME_PROP_BUILD_SOFTWARE_VERSION, new COSNumber(3));
			filter.put(PDNAME_PROP_BUILD_SOFTWARE_REVISION, new COSNumber(4));
						
			COSDictionary app= new COSDictionary();
			app.put(PDNAME_PROP_BUILD_NAME, SOLDALIX_APP);
			app.put(PDNAME_PROP_BUILD_SOFTWARE_REVISION, new COSNumber(772));
			app.put(PDNAME_PROP_BUILD_OS, os);
			app.put(PDNAME_PROP_BUILD_TRUSTED_MODE, new COSBoolean(true));
	
			COSDictionary pubsec= new COSDictionary();						
			pubsec.put(PDNAME_PROP_BUILD_DATE, new COSString("Dec 21 2004"));
			pubsec.put(PDNAME_PROP_BUILD_SOFTWARE_REVISION, new COSNumber(771));
			pubsec.put(PDNAME_PROP_BUILD_NON_EFONT_NO_WARN, new COSBoolean(false));
			
			// the build properties are assembled but not attached to the signature dictionary
			COSDictionary propBuild= new COSDictionary();
			propBuild.put(PDNAME_PROP_BUILD_FILTER, filter);
			propBuild.put(PDNAME_PROP_BUILD_PK, pubsec);
			propBuild.put(PDNAME_PROP_BUILD_APP, app);
		}
		
		return new PdfSignature(sig, sigField, log);
	}
	
	public COSDictionary getDictionary()
	{
		return sig;
	}
	
	public PdfSignatureField getSignatureField()
	{
		return sigField;
	}

	/**
	 * Wraps obj in a signature reference, registers it as a document object and appends an
	 * indirect reference to /Reference, creating that array on first use.
	 */
	public void addReference(COSObject obj)
		throws PdfException
	{
		PdfDocument pdfdoc= sigField.getForm().getDocument();
		PdfSignatureReference sigref= PdfSignatureReference.create(obj, pdfdoc);
		
		COSObject dict= sigref.getPdfObject();
		pdfdoc.addObject(dict.getBase());
		
		COSArray refArray= (COSArray)sig.get(PDNAME_REFERENCE);
		if (null == refArray)
		{
			refArray= new COSArray();
			sig.put(PDNAME_REFERENCE, refArray);
		}
		refArray.add(dict.byRef());
	}
	
	/**
	 * Resolves each indirect entry of /Reference by object id; returns an empty list when
	 * /Reference is absent.
	 */
	public List<PdfSignatureReference> getReferences()
		throws PdfException
	{
		PdfDocument pdfdoc= sigField.getForm().getDocument();
		List<PdfSignatureReference> sigRefList= new ArrayList<PdfSignatureReference>();
				
		COSArray refArray= (COSArray)sig.get(PDNAME_REFERENCE);
		if (null != refArray)
		{
			for (int i= 0; i < refArray.size(); i++)
			{
				// Each entry is cast to COSObjectRef, so /Reference is expected to hold only
				// indirect references.
				COSObjectRef ref= (COSObjectRef)refArray.get(i);
				COSObject dict= pdfdoc.getObject(ref.getId());
				sigRefList.add(new PdfSignatureReference(dict, pdfdoc));
			}
		}
		
		return sigRefList;
	}
	
	/**
	 * Signing needs two document writes: one to learn where the placeholders land, then in-place
	 * patching of those bytes. The patched bytes are saved as they are, so the file length and
	 * every offset must stay unchanged between the write and the save.
	 */
	public void sign(PrivateKey privateKey, X509Certificate signerCert, Certificate[] certChain, Date dateSigned, String reasonSigned)
		throws PdfException
	{
		try
		{
			PdfDocument pdfdoc= sigField.getForm().getDocument();
			ByteArrayOutputStream buf= new ByteArrayOutputStream();
			
			// Fixed width for the written /ByteRange array; the real array is padded with spaces
			// up to this width, and one longer than 45 bytes makes the copy at the padding step
			// throw.
			int sizeOfByteRange= 45;
			// Stays 0 if /SubFilter is neither known method.
			int sizeOfContents= 0;
			
			// The signer's subject distinguished name becomes /Name.
			COSString signer= new COSString(signerCert.getSubjectX500Principal().toString());
			sig.put(PDNAME_NAME, signer);
			
			COSString reason= new COSString(reasonSigned);
			sig.put(PDNAME_REASON, reason);
			
			sig.put(PDNAME_DATE, COSString.wrapDate(dateSigned));
			
			if (SIGNATURE_METHOD_X509.equals(sig.get(PDNAME_SUB_FILTER)))
			{
				COSArray certArray= new COSArray();
				for (int i= 0; i < certChain.length; i++)
				{
					byte [] der= certChain[i].getEncoded();
					certArray.add(COSString.wrapOctets(der));
				}
				sig.put(PDNAME_CERT, certArray);

				// For calculating the size of the contents we place a dummy signature
				sizeOfContents= 2 * DSigUtil.encodeDSig(calcDSig(new byte[0], new COSArray(), privateKey)).length + 2;
			}
			
			// Non-null only on the PKCS#7 path; later it decides which kind of signature value is
			// produced.
			CMSSignedData signedData= null;
			if (SIGNATURE_METHOD_PKCS7.equals(sig.get(PDNAME_SUB_FILTER)))
			{
				// For calculating the size of the contents we place a dummy signature
				signedData= createEmptySignedData(privateKey, signerCert, certChain);
				// Two characters per encoded byte plus two more; for example, a 1,500-byte DER
				// structure reserves 3,002 bytes.
				sizeOfContents= 2 * signedData.getEncoded().length + 2;	// DER Encoded	
			}				
			
			if (null != log && log.isDebugEnabled())
			{				
				log.debug("size of /ByteRange " + sizeOfByteRange);
				log.debug("size of /Contents " + sizeOfContents);
			}
			
			// Placeholders must be set before the document is written so that the markers appear
			// in the output at fixed offsets.
			sig.put(PDNAME_BYTE_RANGE,
				new PDMarkedArray(MARKED_BYTE_RANGE, sizeOfByteRange));
			sig.put(PDNAME_CONTENTS,
				new PDMarkedArray(MARKED_CONTENTS, sizeOfContents));

			// Digests all signature references
			List<PdfSignatureReference> sigRefList= getReferences();
			// References are digested before the /Sig object is added and the document written, so
			// their results go into the output.
			for (PdfSignatureReference sigref: sigRefList)
				sigref.digest();
			
			// The dictionary becomes an indirect object and the field points at it, so the write
			// that follows includes the placeholders.
			COSObject sigObj= sigField.form.pdfdoc.addObject(sig);
			sigField.setSignature(sigObj.getId());
			buf.reset();
			PdfWriter writer= new PdfWriter(pdfdoc);
			writer.write(buf);
			byte [] pdfBytes= buf.toByteArray();

			// Offsets of the first match of each marker in the written bytes.
			int markContents= scanMarker(pdfBytes, MARKED_CONTENTS);
			int markByteRange= scanMarker(pdfBytes, MARKED_BYTE_RANGE);	
			
			if (null != log && log.isDebugEnabled())
			{					
				log.debug("PDF length " + pdfBytes.length);
				log.debug("markContents " + markContents);
				log.debug("markByteRange " + markByteRange);
			}			
			
			// Two ranges that cover everything except the reserved /Contents space. For a
			// 10,000-byte file with markContents 4,000 and sizeOfContents 3,002, the array is [0
			// 4000 7002 2998].
			COSArray byteRange= new COSArray();
			byteRange.add(new COSNumber(0));
			byteRange.add(new COSNumber(markContents));
			byteRange.add(new COSNumber(markContents+sizeOfContents));
			byteRange.add(new COSNumber(pdfBytes.length-markContents-sizeOfContents));
			sig.put(PDNAME_BYTE_RANGE, byteRange); // with the right values
			buf.reset();
			// The array is serialized on its own to get the exact bytes that will replace the
			// /ByteRange placeholder.
			DataOutputStream dataStream= new DataOutputStream(buf);
			byteRange.write(dataStream);
			dataStream.close();
			byte [] tempBuf= buf.toByteArray();
			
			if (null != log && log.isDebugEnabled())
			{					
				log.debug("/ByteRange " + new String(tempBuf));
				log.debug("size of /ByteRange " + tempBuf.length);
			}			
			byte [] byteRangeBuf= new byte[sizeOfByteRange];
			// Spaces (byte 32) fill the rest of the 45 bytes so the file length and all later
			// offsets stay the same.
			Arrays.fill(byteRangeBuf, (byte)32);
			System.arraycopy(tempBuf, 0, byteRangeBuf, 0, tempBuf.length);
			// The byte range is patched before signing because the /ByteRange text lies inside the
			// signed ranges.
			System.arraycopy(byteRangeBuf, 0, pdfBytes, markByteRange, byteRangeBuf.length); // padded to the reserved size
			
			COSString sigValue;
			// Any /SubFilter other than PKCS#7 leaves signedData null and falls to the raw RSA
			// branch.
			if (signedData != null)
			{
				// Replaces the dummy structure with one computed over the patched bytes.
				signedData= calcDSig(pdfBytes, byteRange, privateKey, signerCert, certChain);
				byte[] derBytes= signedData.getEncoded();
				sigValue= COSString.wrapOctets(derBytes);
				
				if (null != log && log.isDebugEnabled())
				{					
					log.debug("SignedData length " + derBytes.length);
				}
			}
			else
			{
				byte [] dsig= calcDSig(pdfBytes, byteRange, privateKey);

				byte [] derSigValue= DSigUtil.encodeDSig(dsig);
				sigValue= COSString.wrapOctets(derSigValue);
				
				if (null != log && log.isDebugEnabled())
				{					
					log.debug("dsig length " + dsig.length);
					log.debug("DER encoded length " + derSigValue.length);
					log.debug("sigValue " + sigValue.stringValue());
				}
			}
			
			// save the signature into the PDF bytes at the /Contents marker
			sig.put(PDNAME_CONTENTS, sigValue);
			// The final signature value is serialized separately and copied over the /Contents
			// placeholder; reserved bytes past its length keep what the writer put there.
			buf.reset();
			dataStream= new DataOutputStream(buf);
			sigValue.write(dataStream);
			dataStream.close();
			byte [] contentsBuf= buf.toByteArray();			

			if (null != log && log.isDebugEnabled())
			{					
				log.debug("size of contentsArray " + contentsBuf.length);
			}			
			
			System.arraycopy(contentsBuf, 0, pdfBytes, markContents, contentsBuf.length);
			
			// The patched byte array is saved directly; the document is not written again.
			pdfdoc.save(pdfBytes);
		}
		catch (IOException ioEx)
		{
			throw new PdfException(ioEx);
		}
		catch (CertificateEncodingException certEncodingEx)
		{
			throw new PdfException(certEncodingEx);
		}
		catch (Throwable t)
		{
			throw new PdfException(t);
		}
	}
	
	/**
	 * Returns false when /Contents or /ByteRange is missing, and throws PdfException for an
	 * unknown /SubFilter. Verification runs over the bytes obtained from the document's reader.
	 */
	public boolean isValid()
		throws PdfException
	{
		boolean valid= false;
		
		try
		{
			COSString contents= (COSString)sig.get(PDNAME_CONTENTS);
			COSArray byteRange= (COSArray)sig.get(PDNAME_BYTE_RANGE);
			if (contents != null && byteRange != null)
			{
				if (SIGNATURE_METHOD_PKCS7.equals(sig.get(PDNAME_SUB_FILTER)))
				{
					byte [] pkcs7= contents.getBytes();
					
					if (null != log && log.isDebugEnabled())
					{					
						log.debug("SignedData length " + pkcs7.length);
					}
					
					// The DER bytes from /Contents are parsed as CMS SignedData.
					CMSSignedData signedData= new CMSSignedData(new ByteArrayInputStream(pkcs7));
					valid= verifyDSig(signedData, byteRange);				
				}
				else if (SIGNATURE_METHOD_X509.equals(sig.get(PDNAME_SUB_FILTER)))
				{
					COSArray certArray= (COSArray)sig.get(PDNAME_CERT);
					COSString encodedCert= (COSString)certArray.get(0); // just take the first
	
					ByteArrayInputStream certStream= new ByteArrayInputStream(encodedCert.getBytes());
					CertificateFactory certFactory= CertificateFactory.getInstance("X.509");
					Certificate cert= certFactory.generateCertificate(certStream);
					certStream.close();
					
					// /Contents holds the DER-wrapped signature; DSigUtil unwraps it to the raw
					// RSA value.
					byte [] derSigValue= contents.getBytes();
					byte [] dsig= DSigUtil.decodeDSig(derSigValue);
					
					if (null != log && log.isDebugEnabled())
					{					
						log.debug("DER encoded length " + derSigValue.length);
						log.debug("dsig length " + dsig.length);
					}
					
					valid= verifyDSig(cert.getPublicKey(), dsig, byteRange);
				}
				else
				{
					throw new PdfException("Unknown /SubFilter in /Sig dictionary");
				}
			}
		}
		catch (CMSException cEx)
		{
			throw new PdfException(cEx);
		}
		catch (IOException ioEx)
		{
			throw new PdfException(ioEx);
		}
		catch (CertificateException certEx)
		{
			throw new PdfException(certEx);
		}
		
		return valid;
	}
	
	/**
	 * Signs the SHA-1 digest of the given byte ranges and wraps the result in a PKCS#7 SignedData structure.
	 * 
	 * @param pdfBytes the serialized document
	 * @param byteArray the byte ranges to sign
	 * @param privateKey the signing key
	 * @param signerCert the signer's certificate
	 * @param certChain the certificate chain to embed
	 * @return the SignedData structure
	 */
	private CMSSignedData calcDSig(byte [] pdfBytes, COSArray byteArray, PrivateKey privateKey, X509Certificate signerCert, Certificate[] certChain)
		throws PdfException
	{
		// Byte ranges are read as (start, length) pairs, so ranges of 0 4000 7002 2998 hash bytes
		// 0..3999 and 7002..9999.
		CMSSignedData s= null;
		
		try
		{
			MessageDigest md= MessageDigest.getInstance("SHA1");
			int i;
			COSNumber start;
			COSNumber length;
			for (i= 0; i < byteArray.size(); i+=2)
			{
				start= (COSNumber)byteArray.get(i);
				length= (COSNumber)byteArray.get(i+1);

				md.update(pdfBytes,
						  start.intValue(),
						  length.intValue());
			}

			byte[] digest= md.digest();
			
			// With doubleDigest set, RSA signs the 20-byte SHA-1 value, so the RSA layer hashes it
			// once more. Otherwise the ranges are fed again, which gives the same result as a
			// single SHA1withRSA over the ranges.
			Signature dsig= Signature.getInstance("SHA1withRSA", "SunRsaSign");
			dsig.initSign(privateKey);
			
			if (doubleDigest)
			{
				dsig.update(digest);
			}
			else
			{
				for (i= 0; i < byteArray.size(); i+=2)
				{
					start= (COSNumber)byteArray.get(i);
					length= (COSNumber)byteArray.get(i+1);
					
					if (null != log && log.isDebugEnabled())
					{
						log.debug(
							debugByteRange(pdfBytes, start.intValue(), length.intValue()));
					}
					
					dsig.update(pdfBytes,
								start.intValue(),
								length.intValue());
				}				
			}
			
			byte[] encryptedDigest= dsig.sign();
			if (null != log && log.isDebugEnabled())
			{					
				log.debug("digest length " + digest.length);
				log.debug(Base16.encode(digest));

				log.debug("encryptedDigest length " + encryptedDigest.length);
				log.debug(Base16.encode(encryptedDigest));
			}
			
			// The signer certificate comes first, followed by the chain; either may be null and is
			// then skipped.
			List<Certificate> certificates= new ArrayList<Certificate>();
			if (null != signerCert)
				certificates.add(signerCert);
			if (null != certChain)
				certificates.addAll(Arrays.asList(certChain));
			
			try
			{
				JcaCertStore store= new JcaCertStore(certificates);
				
				CMSSignedDataGenerator cmsSignedDataGenerator= new CMSSignedDataGenerator();
				ContentSigner sha1Signer= new JcaContentSignerBuilder("SHA1withRSA").setProvider("BC").build(privateKey);
				cmsSignedDataGenerator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
				        new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()).build(sha1Signer, signerCert));
	
				cmsSignedDataGenerator.addCertificates(store);
				
				// The RSA value is wrapped as encapsulated content (true), and the CMS layer signs
				// it again with the same key through the "BC" provider registered above.
				s= cmsSignedDataGenerator.generate(new CMSProcessableByteArray(encryptedDigest), true);
			}
			catch (Throwable t)
			{
				throw new PdfException(t);
			}
		}
		catch (NoSuchAlgorithmException noSuchAlgEx)
		{
			throw new PdfException(noSuchAlgEx);
		}
		catch (NoSuchProviderException noSuchProvEx)
		{
			throw new PdfException(noSuchProvEx);
		}
		catch (InvalidKeyException invalidKeyEx)
		{
			throw new PdfException(invalidKeyEx);
		}
		catch (SignatureException signatureEx)
		{
			throw new PdfException(signatureEx);
		}
		
		return s;
	}

	/**
	 * Produces a SignedData of the same shape as the real one, built over the SHA-1 of a single
	 * zero byte, so that its encoded length can size the /Contents reservation before the real
	 * bytes exist.
	 */
	private CMSSignedData createEmptySignedData(PrivateKey privateKey, X509Certificate signerCert, Certificate[] certChain)
		throws PdfException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeyException, SignatureException
	{
		byte[] digest;
		
		try
		{
			MessageDigest md= MessageDigest.getInstance("SHA1");
			md.update((byte)0);
			digest= md.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PdfException(e);
		}
		
		Signature dsig= Signature.getInstance("SHA1withRSA", "SunRsaSign");
		dsig.initSign(privateKey);
		dsig.update(digest);

		List<Certificate> certificates= new ArrayList<Certificate>();
		if (null != signerCert)
			certificates.add(signerCert);
		if (null != certChain)
			certificates.addAll(Arrays.asList(certChain));

		try
		{
			JcaCertStore store= new JcaCertStore(certificates);
			
			CMSSignedDataGenerator cmsSignedDataGenerator= new CMSSignedDataGenerator();
			ContentSigner sha1Signer= new JcaContentSignerBuilder("SHA1withRSA").setProvider("BC").build(privateKey);
			cmsSignedDataGenerator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
			        new JcaDigestCalculatorProviderBuilder().setProvider("BC").build()).build(sha1Signer, signerCert));

			cmsSignedDataGenerator.addCertificates(store);
			
			return cmsSignedDataGenerator.generate(new CMSProcessableByteArray(dsig.sign()), true);
		}
		catch (Throwable ex)
		{
			throw new PdfException(ex);
		}
	}

	/**
	 * Single SHA1withRSA over the concatenated byte ranges, with no pre-hashing; used for the x509
	 * sub-filter and for sizing its dummy.
	 */
	private byte [] calcDSig(byte[] pdfBytes, COSArray byteArray, PrivateKey key)
		throws PdfException
	{		
		byte [] dsig= null;
		
		try
		{
			Signature signer= Signature.getInstance("SHA1withRSA", "SunRsaSign");
			
			signer.initSign(key);

			for (int i= 0; i < byteArray.size(); i+=2)
			{
				COSNumber start= (COSNumber)byteArray.get(i);
				COSNumber length= (COSNumber)byteArray.get(i+1);
				
				signer.update(pdfBytes,
							  start.intValue(),
							  length.intValue());
			}
			
			dsig= signer.sign();
		}
		catch (NoSuchAlgorithmException noSuchAlgEx)
		{
			throw new PdfException(noSuchAlgEx);
		}
		catch (NoSuchProviderException noSuchProvEx)
		{
			throw new PdfException(noSuchProvEx);
		}
		catch (InvalidKeyException invalidKeyEx)
		{
			throw new PdfException(invalidKeyEx);
		}
		catch (SignatureException signatureEx)
		{
			throw new PdfException(signatureEx);
		}
		
		return dsig;		
	}
	
	/**
	 * Takes the first signer, finds its certificate in the embedded store by signer id, recomputes
	 * the value over the byte ranges in the same way as calcDSig, and checks it against the
	 * encapsulated content. Throws if the store holds no matching certificate.
	 */
	private boolean verifyDSig(CMSSignedData signedData, COSArray byteRange)
		throws PdfException
	{
		boolean valid= false;
		
		try
		{
			PdfDocument pdfdoc= sigField.getForm().getDocument();
			byte [] pdfBytes= pdfdoc.reader.getBytes();

			SignerInformation signer= signedData.getSignerInfos().getSigners().iterator().next();
			@SuppressWarnings("unchecked")
			Store<X509CertificateHolder> store= signedData.getCertificates();
			X509CertificateHolder signerCertHolder= (X509CertificateHolder) store.getMatches(signer.getSID()).iterator().next();
			X509Certificate signerCert= new JcaX509CertificateConverter().getCertificate(signerCertHolder);
			
			MessageDigest md= MessageDigest.getInstance("SHA1");
			int i;
			COSNumber start;
			COSNumber length;
			for (i= 0; i < byteRange.size(); i+=2)
			{
				start= (COSNumber)byteRange.get(i);
				length= (COSNumber)byteRange.get(i+1);

				md.update(pdfBytes,
						  start.intValue(),
						  length.intValue());
			}
			byte [] digest= md.digest();
			
			if (null != log && log.isDebugEnabled())
			{					
				log.debug("signer: " + signerCert.getSubjectX500Principal().toString());
			}
			
			Signature dsig= Signature.getInstance("SHA1withRSA", "SunRsaSign");
			
			dsig.initVerify(signerCert.getPublicKey());

			// Must match the doubleDigest setting used when signing, or verification returns
			// false.
			if (doubleDigest)
			{
				dsig.update(digest);
			}
			else
			{
				for (i= 0; i < byteRange.size(); i+=2)
				{
					start= (COSNumber)byteRange.get(i);
					length= (COSNumber)byteRange.get(i+1);
					
					if (null != log && log.isDebugEnabled())
					{
						log.debug(
							debugByteRange(pdfBytes, start.intValue(), length.intValue()));
					}
					
					dsig.update(pdfBytes,
								start.intValue(),
								length.intValue());
				}	
			}

			// The encapsulated content is the RSA value that calcDSig produced.
			byte[] encryptedDigest= (byte[])signedData.getSignedContent().getContent();
			if (null != log && log.isDebugEnabled())
			{					
				log.debug("encryptedDigest length " + encryptedDigest.length);
				log.debug(Base16.encode(encryptedDigest));
			}
			
			valid= dsig.verify(encryptedDigest);
		}
		catch (NoSuchAlgorithmException noSuchAlgEx)
		{
			throw new PdfException(noSuchAlgEx);
		}
		catch (NoSuchProviderException noSuchProvEx)
		{
			throw new PdfException(noSuchProvEx);
		}
		catch (InvalidKeyException invalidKeyEx)
		{
			throw new PdfException(invalidKeyEx);
		}
		catch (SignatureException signatureEx)
		{
			throw new PdfException(signatureEx);
		}
		catch (CertificateException certEx)
		{
			throw new PdfException(certEx);
		}
		
		return valid;
	}
	
	/**
	 * Verifies a raw RSA signature over the byte ranges with the given key. Unlike the other
	 * methods it uses the default provider for SHA1withRSA.
	 */
	private boolean verifyDSig(PublicKey key, byte [] dsig, COSArray byteRange)
		throws PdfException
	{		
		boolean valid= false;
		
		try
		{
			PdfDocument pdfdoc= sigField.getForm().getDocument();
			byte [] pdfBytes= pdfdoc.reader.getBytes();
			
			Signature signer= Signature.getInstance("SHA1withRSA");
			
			signer.initVerify(key);
			for (int i= 0; i < byteRange.size(); i+=2)
			{
				COSNumber start= (COSNumber)byteRange.get(i);
				COSNumber length= (COSNumber)byteRange.get(i+1);

				signer.update(pdfBytes,
							  start.intValue(),
							  length.intValue());
			}
			
			valid= signer.verify(dsig);
		}
		catch (NoSuchAlgorithmException noSuchAlgEx)
		{
			throw new PdfException(noSuchAlgEx);
		}
		catch (InvalidKeyException invalidKeyEx)
		{
			throw new PdfException(invalidKeyEx);
		}
		catch (SignatureException signatureEx)
		{
			throw new PdfException(signatureEx);
		}
		
		return valid;
	}

	/**
	 * Naive search that returns the offset of the first full match of marker, or -1 when there is
	 * none.
	 */
	private int scanMarker(byte [] pdfBytes, byte [] marker)
	{
		for (int i= 0; i < pdfBytes.length; i++)
		{
			int match= 0;
			for (int j= 0; j < marker.length; j++)
			{
				if (pdfBytes[i+j] != marker[j])
					break;
				else
					match++;
			}
			
			if (match == marker.length)
				return i;
		}
		
		return -1;
	}

	/**
	 * Debug text showing the first and last 20 bytes of a range, escaped; arraycopy throws if the
	 * range is shorter than 20 bytes.
	 */
	private String debugByteRange(byte[] pdfBytes, int start, int length)
	{
		byte[] first= new byte[20];
		byte[] last= new byte[20];
		System.arraycopy(pdfBytes, start, first, 0, first.length);
		System.arraycopy(pdfBytes, start + length - last.length, last, 0, last.length);
		StringBuffer sbuf= new StringBuffer();
		sbuf.append("calcDSig[");
		COSString.escape(new String(first), sbuf);
		sbuf.append("]...[");
		COSString.escape(new String(last), sbuf);
		sbuf.append("]");
		return sbuf.toString();
	}
}
