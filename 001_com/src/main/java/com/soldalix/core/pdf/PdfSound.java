/*
 * Wraps a PDF Sound stream. create parses the audio header through javax.sound.sampled to fill the
 * dictionary's R, C, B and E entries, stores the given bytes as the stream data, and registers the
 * stream as a new document object. The constructor expects that object's base to be a COSStream
 * and keeps both the object and the cast stream.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class PdfSound extends PdfDocumentObject {
			
	/** PDF type name <code>Sound</code>. */
	public static final COSName PDTYPE_SOUND = new COSName("Sound");
	
	/** PDF sample rate name <code>R</code>. */
	public static final COSName PDNAME_SAMPLE_RATE = new COSName("R");
	/** PDF bits per sample name <code>B</code>. */
	public static final COSName PDNAME_BITS_PER_SAMPLE = new COSName("B");
	/** PDF channels name <code>C</code>. */
	public static final COSName PDNAME_CHANNELS = new COSName("C");
	/** PDF encoding name <code>E</code>. */
	public static final COSName PDNAME_ENCODING = new COSName("E");
	
	/** The sound reference. */
	protected COSObject soundObj;
	
	/** The sound stream. */
	protected COSStream sound;
	
	public PdfSound(COSObject soundObj, PdfDocument pdfdoc) {
		super(pdfdoc);
		this.soundObj = soundObj;
		// The cast throws ClassCastException when the object's base is not a stream.
		this.sound = (COSStream) soundObj.getBase();
	}

	@Override
	public COSObject getPdfObject() {
		return this.soundObj;
	}
	
	protected static PdfSound create(PdfDocument pdfdoc, byte[] audioBytes, PdfLogObserver log) throws PdfException {
		if (audioBytes == null) throw new IllegalArgumentException("audioBytes is null");
		AudioInputStream audioStream;
		try {
			// Any failure to recognise or read the audio, such as UnsupportedAudioFileException,
			// is wrapped as PdfException, so callers handle a single exception type.
			audioStream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(audioBytes));
		} catch (Exception ex) {
			throw new PdfException(ex);
		}
		
		AudioFormat format = audioStream.getFormat();
		
		COSDictionary sound = new COSDictionary();
		sound.put(COSDictionary.PDNAME_TYPE, PDTYPE_SOUND);
		// The sample rate is truncated to an int, e.g. 44100.0 becomes 44100. R, C, B and E are
		// written when known; unsigned PCM and other encodings keep the default E of Raw.
		sound.put(PDNAME_SAMPLE_RATE, new COSNumber(Float.valueOf(format.getSampleRate()).intValue()));
		// AudioFormat reports NOT_SPECIFIED (-1) for an unknown channel count or sample size, and
		// the greater-than-zero tests keep such values out of the dictionary.
		if (format.getChannels() > 0) sound.put(PDNAME_CHANNELS, new COSNumber(format.getChannels()));
		if (format.getSampleSizeInBits() > 0) sound.put(PDNAME_BITS_PER_SAMPLE, new COSNumber(format.getSampleSizeInBits()));
		AudioFormat.Encoding encoding = format.getEncoding();
		if (AudioFormat.Encoding.PCM_SIGNED.equals(encoding)) sound.put(PDNAME_ENCODING, new COSName("Signed"));
		else if (AudioFormat.Encoding.ULAW.equals(encoding)) sound.put(PDNAME_ENCODING, new COSName("muLaw"));
		else if (AudioFormat.Encoding.ALAW.equals(encoding)) sound.put(PDNAME_ENCODING, new COSName("ALaw"));
		// Logging runs only after the dictionary is filled and does not change it; a null log is
		// allowed.
		if (log != null && log.isDebugEnabled()) {
			log.debug("R " + format.getSampleRate());
			log.debug("C " + format.getChannels());
			log.debug("B " + format.getSampleSizeInBits());
			log.debug("E " + format.getEncoding().toString());
		}
		
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		try {
			// The whole input, header included, becomes the stream data; the parsed header only
			// supplies the format entries.
			byteStream.write(audioBytes);
			byteStream.close();
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
		byte[] data = byteStream.toByteArray();
		COSStream stream = new COSStream(sound, data);
		// addObject gives the stream its own indirect object, which the returned PdfSound keeps as
		// soundObj.
		COSObject streamObj = pdfdoc.addObject(stream);
		
		return new PdfSound(streamObj, pdfdoc);
	}
	
}
