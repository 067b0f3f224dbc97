/*
 * Wraps a font dictionary and answers metric queries for text layout. The constructor reads
 * /BaseFont, marks the fourteen standard base font names as standard, gives the Times, Helvetica
 * and Courier ones a family code, and loads metrics from the FontManager singleton for any
 * standard font. Bounding box, ascent, descent and character widths then come from those metrics
 * for standard fonts, and from the font descriptor or the /Widths array otherwise. createType1
 * builds a new Type1 font dictionary, registers it with the document and wraps it.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.afm.FontManager;
import com.soldalix.core.pdf.afm.FontMetrics;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.model.PDFontDescriptor;

/**
 * Represents a Font object in a PDF document.
 *
 */
public class PdfFont extends PdfDocumentObject
{
	/**
	 * Type and subtype names written by createType1.
	 */
	public static final COSName PDTYPE_FONT = new COSName( "Font" );
	public static final COSName PDTYPE_TYPE1= new COSName( "Type1" );

	/**
	 * Font dictionary keys; /FirstChar, /LastChar and /Widths are read only for non-standard
	 * fonts.
	 */
	public static final COSName PDNAME_BASE_FONT = new COSName( "BaseFont" );
	public static final COSName PDNAME_ENCODING = new COSName( "Encoding" );
	public static final COSName PDNAME_NAME = new COSName( "Name" );
	public static final COSName PDNAME_FIRST_CHAR = new COSName( "FirstChar" );
	public static final COSName PDNAME_LAST_CHAR = new COSName( "LastChar" );
	public static final COSName PDNAME_WIDTHS = new COSName( "Widths" );
	public static final COSName PDNAME_FONT_DESCRIPTOR = new COSName( "FontDescriptor" );

	public static final COSName PDENCODING_WINANSI = new COSName( "WinAnsiEncoding" );
	public static final COSName PDENCODING_IDENTITY_H = new COSName( "Identity-H" );

	// Names of the standard PDF base fonts
	public static final String TIMES_ROMAN = "Times-Roman";
	public static final String TIMES_BOLD = "Times-Bold";
	public static final String TIMES_ITALIC = "Times-Italic";
	public static final String TIMES_BOLD_ITALIC ="Times-BoldItalic";

	public static final String HELVETICA = "Helvetica";
	public static final String HELVETICA_BOLD = "Helvetica-Bold";
	public static final String HELVETICA_ITALIC = "Helvetica-Oblique";
	public static final String HELVETICA_BOLD_ITALIC = "Helvetica-BoldOblique";

	public static final String COURIER = "Courier";
	public static final String COURIER_BOLD = "Courier-Bold";
	public static final String COURIER_ITALIC = "Courier-Oblique";
	public static final String COURIER_BOLD_ITALIC = "Courier-BoldOblique";

	public static final String SYMBOL = "Symbol";
	public static final String ZAPFDINGBATS = "ZapfDingbats";

	/** Returned by getFontFamily() for the standard Times fonts */
	public static final short FONT_FAMILY_TIMES = 30;
	/** Returned by getFontFamily() for the standard Helvetica fonts */
	public static final short FONT_FAMILY_HELVETICA = 20;
	/** Returned by getFontFamily() for the standard Courier fonts */
	public static final short FONT_FAMILY_COURIER = 10;


	/**
	 * The wrapped object and its dictionary; font stays null when the object's base is not a
	 * dictionary.
	 */
	protected COSObject fontObj;
	protected COSDictionary font;
	/**
	 * True only for the fourteen names matched in the constructor; it decides whether metrics come
	 * from fontMetrics or from the dictionary.
	 */
	protected boolean standardFont;
	/**
	 * Stays 0 for Symbol, ZapfDingbats and every non-standard font.
	 */
	protected short fontFamily = 0;
	/**
	 * Loaded only for standard fonts, and null otherwise.
	 */
	protected FontMetrics fontMetrics = null;

	public PdfFont(COSObject fontObj, PdfDocument pdfdoc) throws PdfException
	{
		super(pdfdoc);
		this.fontObj = fontObj;

		if ( fontObj.getBase() instanceof COSDictionary )
		{
			this.font = (COSDictionary) fontObj.getBase();

			// A dictionary without /BaseFont is rejected, because both classification and metric
			// lookup need the name.
			COSName cosName = (COSName) this.font.get( PDNAME_BASE_FONT );
			if ( cosName == null )
			{
				throw new PdfException( "Unable to determine base font" );
			}

			String baseFont = cosName.stringValue();
			// Matching is exact and case-sensitive; any other name leaves standardFont false and
			// fontFamily 0.
			if ( baseFont.equals( TIMES_ROMAN ) )
			{
				this.fontFamily = FONT_FAMILY_TIMES;
				this.standardFont = true;
			}
			else if ( baseFont.equals( TIMES_BOLD ) )
			{
				this.fontFamily = FONT_FAMILY_TIMES;
				this.standardFont = true;
			}
			else if ( baseFont.equals( TIMES_ITALIC ) )
			{
				this.fontFamily = FONT_FAMILY_TIMES;
				this.standardFont = true;
			}
			else if ( baseFont.equals( TIMES_BOLD_ITALIC ) )
			{
				this.fontFamily = FONT_FAMILY_TIMES;
				this.standardFont = true;
			}
			else if ( baseFont.equals( HELVETICA ) )
			{
				this.fontFamily = FONT_FAMILY_HELVETICA;
				this.standardFont = true;
			}
			else if ( baseFont.equals( HELVETICA_BOLD ) )
			{
				this.fontFamily = FONT_FAMILY_HELVETICA;
				this.standardFont = true;
			}
			else if ( baseFont.equals( HELVETICA_ITALIC ) )
			{
				this.fontFamily = FONT_FAMILY_HELVETICA;
				this.standardFont = true;
			}
			else if ( baseFont.equals( HELVETICA_BOLD_ITALIC ) )
			{
				this.fontFamily = FONT_FAMILY_HELVETICA;
				this.standardFont = true;
			}
			else if ( baseFont.equals( COURIER ) )
			{
				this.fontFamily = FONT_FAMILY_COURIER;
				this.standardFont = true;
			}
			else if ( baseFont.equals( COURIER_BOLD ) )
			{
				this.fontFamily = FONT_FAMILY_COURIER;
				this.standardFont = true;
			}
			else if ( baseFont.equals( COURIER_ITALIC ) )
			{
				this.fontFamily = FONT_FAMILY_COURIER;
				this.standardFont = true;
			}
			else if ( baseFont.equals( COURIER_BOLD_ITALIC ) )
			{
				this.fontFamily = FONT_FAMILY_COURIER;
				this.standardFont = true;
			}
			else if ( baseFont.equals( SYMBOL ) )
			{
				this.standardFont = true;
			}
			else if ( baseFont.equals( ZAPFDINGBATS ) )
			{
				this.standardFont = true;
			}

			if ( this.standardFont )
			{
				FontManager manager = FontManager.getInstance();
				// Metrics are looked up by base font name, so Symbol and ZapfDingbats get metrics
				// even though they have no family code.
				this.fontMetrics = manager.getFontMetrics( this.getBaseFont(), this.log );
			}
		}
	}

	public COSObject getPdfObject()
	{
		return this.fontObj;
	}

	/**
	 * Builds a dictionary with /Type /Font, /Subtype /Type1, /Name and /BaseFont, adds it to the
	 * document and wraps it; a standard baseFont gets metrics at once, while no /Widths or
	 * descriptor is written here for other names.
	 */
	protected static PdfFont createType1( PdfDocument pdfdoc, String name, String baseFont)
				throws PdfException
	{
		COSDictionary font = new COSDictionary();
		font.put( COSDictionary.PDNAME_TYPE, PDTYPE_FONT );
		font.put( COSDictionary.PDNAME_SUBTYPE, PDTYPE_TYPE1 );
		font.put( PDNAME_NAME, new COSName(name) );
		font.put( PDNAME_BASE_FONT, new COSName(baseFont) );

		COSObject fontObj = pdfdoc.addObject( font );
		PdfFont instance = new PdfFont( fontObj, pdfdoc );
		return instance;
	}

	/**
	 * Expects /Name to be present as a name entry.
	 */
	public String getName()
	{
		COSName name = (COSName) this.font.get( PDNAME_NAME );
		return name.stringValue();
	}

	public String getBaseFont()
	{
		COSName baseFont = (COSName) this.font.get( PDNAME_BASE_FONT );
		return baseFont.stringValue();
	}

	/** Returns the font family if this is a standard PDF font; otherwise, returns 0.
	 * @return A font family constant.
	 */
	public short getFontFamily()
	{
		return this.fontFamily;
	}

	/** Returns the bounding box for the given font.
	 * @return A PdfRect instance that represents the bounding box.
	 */
	public PdfRect getBoundBox()
	throws PdfException
	{
		// Standard fonts use the loaded metrics; others resolve /FontDescriptor on each call.
		if ( this.standardFont )
		{
			return this.fontMetrics.getFontBoundBox();
		}
		else
		{
			PDFontDescriptor fontDescriptor = this.getFontDescriptor();
			return fontDescriptor.getFontBoundBox();
		}
	}

	/** Returns the ascent of the given font.
	 */
	public int getAscent()
	throws PdfException
	{
		if ( this.standardFont )
		{
			return this.fontMetrics.getAscender();
		}
		else
		{
			PDFontDescriptor fontDescriptor = this.getFontDescriptor();
			return fontDescriptor.getAscent();
		}
	}

	/** Returns the descent of the given font.
	 */
	public int getDescent()
	throws PdfException
	{
		if ( this.standardFont )
		{
			return this.fontMetrics.getDescender();
		}
		else
		{
			PDFontDescriptor fontDescriptor = this.getFontDescriptor();
			return fontDescriptor.getDescent();
		}
	}

	/** Returns the length of the given text string.
	 * @param text The text.
	 * @param fontSize The font size in points.
	 * @return The text length in points.
	 */
	public float getTextLength( String text, float fontSize )
	{
		// Sums widths in thousandths of a unit and scales once at the end; for example, two
		// characters of width 600 at 12 points give (600 + 600) * 12 / 1000 = 14.4 points, and
		// unknown characters add 0.
		float textLength = 0.0f;
		for ( int i = 0; i < text.length(); i++ )
		{
			char ch = text.charAt( i );
			textLength += this.getCharWidth( ch );
		}
		textLength *= fontSize;
		textLength /= 1000;
		return textLength;
	}

	/** Returns the width of the given character in thousandths of a text unit.
	 * @param ch The character.
	 * @return The character width, or 0 if it is unknown.
	 */
	public int getCharWidth( char ch )
	{
		if ( this.standardFont )
		{
			return this.fontMetrics.getCharWidth( ch );
		}
		else
		{
			// Non-standard fonts index /Widths by the offset from /FirstChar, so both /FirstChar
			// and /LastChar must be present.
			COSNumber firstChar = (COSNumber) this.font.get( PDNAME_FIRST_CHAR );
			COSNumber lastChar = (COSNumber) this.font.get( PDNAME_LAST_CHAR );
			COSBase base = this.font.get( PDNAME_WIDTHS );

			COSArray array;
			// /Widths may be an indirect reference; if it cannot be resolved, the width is
			// reported as 0.
			if(base instanceof COSObjectRef)
			{
				try
				{
					array = (COSArray) this.getDocument().getObject( (COSObjectRef) base ).getBase();
				}
				catch( Exception e )
				{
					return 0;
				}
			}
			else
			{
				array = (COSArray) base;
			}

			// Example: with /FirstChar 32, the character 'A' (code 65) reads entry 65 - 32 = 33;
			// characters outside FirstChar..LastChar, or a null entry, give 0.
			if ( ch >= firstChar.intValue() && ch <= lastChar.intValue() )
			{
				int n = ch - firstChar.intValue();
				COSNumber width = (COSNumber) array.get( n );
				if ( width != null )
				{
					return width.intValue();
				}
			}
			return 0;
		}
	}

	/**
	 * Resolves /FontDescriptor afresh on every call; no descriptor is cached.
	 */
	private PDFontDescriptor getFontDescriptor()
	throws PdfException
	{
		return PDFontDescriptor.getInstance( this.pdfdoc, this.font.get( PDNAME_FONT_DESCRIPTOR ) );
	}

	/**
	 * Checks if a fontName is a standard PDF base font.
	 */
	public static boolean isStandardBaseFont( String baseFont )
	{
		// Same fourteen names the constructor marks as standard; both lists must stay in step when
		// a name is added.
		return ( ( baseFont.equals( TIMES_ROMAN ) ) ||
					( baseFont.equals( TIMES_BOLD ) ) ||
					( baseFont.equals( TIMES_ITALIC ) ) ||
					( baseFont.equals( TIMES_BOLD_ITALIC ) ) ||
					( baseFont.equals( HELVETICA ) ) ||
					( baseFont.equals( HELVETICA_BOLD ) ) ||
					( baseFont.equals( HELVETICA_ITALIC ) ) ||
					( baseFont.equals( HELVETICA_BOLD_ITALIC ) ) ||
					( baseFont.equals( COURIER ) ) ||
					( baseFont.equals( COURIER_BOLD ) ) ||
					( baseFont.equals( COURIER_ITALIC ) ) ||
					( baseFont.equals( COURIER_BOLD_ITALIC ) ) ||
					( baseFont.equals( SYMBOL ) ) ||
					( baseFont.equals( ZAPFDINGBATS ) ) );
	}
}
