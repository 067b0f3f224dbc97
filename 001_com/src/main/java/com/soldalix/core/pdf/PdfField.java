/*
 * Wraps one interactive form field dictionary and reads or edits its entries: flags, name,
 * options, value, text style and custom signature markers. Widgets are found by walking the
 * field's kid tree with a PDHierarchy driven by the inner WidgetFinder, and creating, aligning or
 * removing a field goes through those widgets and the owning PdfForm. Flag and kid edits are
 * followed by updateObject on the form's document so the change is recorded. The static helpers
 * classify a raw dictionary by its /FT and /Ff entries into short type codes, while subclasses
 * supply the type, value handling and widget setup.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDHierarchy;
import com.soldalix.core.pdf.model.PDObjectHandler;
import com.soldalix.core.pdf.model.PDResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an interactive form field in an Acrobat form.
 *
 */
public abstract class PdfField
{
	/**
	 * Filter value that matches every field type; only useful for filtering field lists.
	 */
	public static final short SELECT_FIELDS = 0;

	/**
	 * Type codes returned by lookupFieldType and getType; they start at 1 so that SELECT_FIELDS
	 * (0) can never equal a real field type.
	 */
	public static final short TEXT_FIELD = 1;

	public static final short CHOICE_FIELD = 2;

	public static final short CHECK_BOX_FIELD = 3;

	public static final short RADIO_BUTTON_FIELD = 4;

	public static final short SIGNATURE_FIELD = 5;

	public static final short PUSH_BUTTON_FIELD = 6;

	/**
	 * Flags accepted by align; any other value makes align throw a PdfException.
	 */
	public static final short ALIGN_LEFT = 1;

	public static final short ALIGN_RIGHT = 2;

	public static final COSName PDTYPE_BUTTON_FIELD = new COSName("Btn");

	public static final COSName PDTYPE_CHOICE_FIELD = new COSName("Ch");

	public static final COSName PDTYPE_SIG_FIELD = new COSName("Sig");

	public static final COSName PDTYPE_TEXT_FIELD = new COSName("Tx");

	public static final COSName PDNAME_FIELD_TYPE = new COSName("FT");

	public static final COSName PDNAME_PARENT = new COSName("Parent");

	public static final COSName PDNAME_KIDS = new COSName("Kids");


	/**
	 * Keys of the field dictionary read and written by the methods below.
	 */
	public static final COSName PDNAME_FIELD_NAME = new COSName("T");
	public static final COSName PDNAME_FIELD_ALT_NAME = new COSName("TU");
	public static final COSName PDNAME_FIELD_MAP_NAME = new COSName("TM");
	public static final COSName PDNAME_FIELD_FLAGS = new COSName("Ff");
	public static final COSName PDNAME_VALUE = new COSName("V");
	public static final COSName PDNAME_DEFAULT_VALUE = new COSName("DV");
	public static final COSName PDNAME_ALT_ACTIONS = new COSName("AA");
	public static final COSName PDNAME_OPTIONS = new COSName("Opt");


	/** @deprecated Same key as CP_SIGNATURE. */
	@Deprecated
	public static final COSName VELDALOR_SIGNATURE = new COSName("CPSIG");

	/**
	 * Custom keys: CPSIG holds a boolean written by setSignature and read by isSignature(), and
	 * CPROLE holds a string written by setSignature(String) and read by getRole;
	 * VELDALOR_SIGNATURE names the same CPSIG key.
	 */
	public static final COSName CP_SIGNATURE = new COSName("CPSIG");
	public static final COSName CP_ROLE = new COSName("CPROLE");

	/** The field is read-only. */
	public static final int FLAG_READ_ONLY = 1;

	/** The field requires a value. */
	public static final int FLAG_REQUIRED = 1 << 1;

	/** The field value is not exported. */
	public static final int FLAG_NO_EXPORT = 1 << 2;

	/**
	 * Indirect object whose base must be a COSDictionary, since every accessor here casts getBase
	 * to one.
	 */
	protected COSObject field;
	/**
	 * Owning form; its pdfdoc receives updateObject after dictionary edits, and it supplies the
	 * document and the fallback text styles.
	 */
	protected PdfForm form;
	protected PdfLogObserver log;


	public PdfField(COSObject field, PdfForm form, PdfLogObserver log)
	{
		this.log = log;
		this.field = field;
		this.form = form;
	}

	public COSObject getPdfObject()
	{
		return this.field;
	}

	/**
	 * Reads /Ff; a missing entry, or one that is not a COSNumber, counts as no flags set.
	 */
	public int getFlags()
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		COSBase o = fieldDict.get( PDNAME_FIELD_FLAGS );
		if( o instanceof COSNumber )
		{
			return ((COSNumber) o).intValue();
		}
		else
		{
			return 0; // apparently not set
		}
	}

	public void setFlags( int flags ) throws PdfException
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();

		COSBase o = fieldDict.get( PDNAME_FIELD_FLAGS );
		// An existing number is changed in place so the dictionary keeps the same object;
		// otherwise a new /Ff entry is added.
		if( o instanceof COSNumber )
		{
			((COSNumber) o).setValue( flags );
		}
		else
		{
			fieldDict.put( PDNAME_FIELD_FLAGS, new COSNumber( flags ) );
		}

		// trigger an update since the field flags have changed
		this.form.pdfdoc.updateObject( this.field );
	}

	public abstract short getType();

	public PdfWidget createWidget( PdfPage page, PdfRect rect ) throws PdfException
	{
		return this.createWidget( page, rect, true );
	}

	/**
	 * The widget is added to the page before initWidget runs, and only afterwards moved to the
	 * rectangle's lower-left corner when move is true; the two-argument overload always moves.
	 */
	public PdfWidget createWidget( PdfPage page, PdfRect rect, boolean move )
				throws PdfException
	{
		PdfWidget widget = PdfWidget.create( page, this, rect );
		page.addAnnotation( widget );

		this.initWidget( widget );

		if( move )
		{
			widget.moveAbsolute( rect.getLeft(), rect.getBottom() );
		}

		return widget;
	}

	/**
	 * Sets up a newly created widget for this field.
	 */
	protected abstract void initWidget( PdfWidget widget ) throws PdfException;

	/**
	 * Walks the field's kid tree with a fresh WidgetFinder and wraps only the first widget
	 * dictionary collected; returns null when none was found.
	 */
	public PdfWidget getWidget() throws PdfException
	{
		PdfDocument pdfdoc = this.form.getDocument();

		PDHierarchy h = new PDHierarchy( pdfdoc );
		WidgetFinder wf = new WidgetFinder();
		h.setObjectHandler( wf );
		h.walkKids( this.field ); // start here

		COSObject widgetDict = wf.getWidgetDict();
		if( widgetDict != null )
		{
			return PdfWidget.getInstance( pdfdoc, widgetDict, (COSDictionary) this.field.getBase() );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Return the widgets attached to this field.
	 */
	protected java.util.List<PdfWidget> getWidgets() throws PdfException
	{
		// Same walk as getWidget, but every collected widget dictionary is wrapped; dictionaries
		// for which PdfWidget.getInstance returns null are left out of the list.
		PdfDocument pdfdoc = this.form.getDocument();

		PDHierarchy h = new PDHierarchy( pdfdoc );
		WidgetFinder wf = new WidgetFinder();
		h.setObjectHandler( wf );
		h.walkKids( this.field ); // start here

		java.util.List<PdfWidget> widgetList = new java.util.ArrayList<PdfWidget>();
		COSObject widgetDict;
		java.util.List<COSObject> widgetDicts = wf.widgetList;
		java.util.Iterator<COSObject> widgetDictsIter = widgetDicts.iterator();
		while( widgetDictsIter.hasNext() )
		{
			widgetDict = widgetDictsIter.next();
			PdfWidget widget = PdfWidget.getInstance( pdfdoc, widgetDict, (COSDictionary) this.field.getBase() );
			if( widget != null )
			{
				widgetList.add( widget );
			}
		}

		return widgetList;
	}

	public PdfForm getForm()
	{
		return this.form;
	}

	/**
	 * Reads only this dictionary's /T, without joining ancestor names; an absent /T gives an empty
	 * string rather than null.
	 */
	public String getName()
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		COSString s = (COSString) fieldDict.get( PDNAME_FIELD_NAME );
		if( s != null )
		{
			return s.stringValue();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Returns null when /Opt is absent; otherwise each entry is cast to COSString, so every entry
	 * must be a string.
	 */
	public String[] getOptNames()
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		COSArray array = (COSArray) fieldDict.get( PDNAME_OPTIONS );
		if ( array != null )
		{
			String result[] = new String[array.size()];
			int len = result.length;
			for ( int i = 0; i < len; i++ )
			{
				result[i] = ((COSString) array.get( i )).stringValue();
			}
			return result;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each widget is removed from its page first, and only then does the form drop the field
	 * itself.
	 */
	public void remove() throws PdfException
	{
		java.util.List<PdfWidget> widgets = this.getWidgets();
		java.util.Iterator<PdfWidget> widget = widgets.iterator();
		while( widget.hasNext() )
		{
			widget.next().remove();
		}
		this.form.removeField( this );
	}

	/**
	 * Creates /Kids on first use, appends a reference to obj rather than the object itself, and
	 * marks the field changed.
	 */
	protected void addChild( COSObject obj ) throws PdfException
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		COSBase o = fieldDict.get( PDNAME_KIDS );
		COSArray array;
		if( o == null )
		{
			array = new COSArray();
			fieldDict.put( PDNAME_KIDS, array );
		}
		else
		{
			array = (COSArray) o;
		}
		array.add( obj.byRef() );
		this.form.pdfdoc.updateObject( this.field );
	}

	/**
	 * Does nothing, not even the update, when the field has no /Kids; the entry to remove is
	 * matched by the object's reference.
	 */
	protected void removeChild( COSObject obj ) throws PdfException
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		COSBase o = fieldDict.get( PDNAME_KIDS );
		if( o != null )
		{
			COSArray array = (COSArray) o;
			array.remove( obj.byRef() );
			this.form.pdfdoc.updateObject( this.field );
		}
	}

	/**
	 * Moves the other field's first widget beside this field's first widget; nothing happens if
	 * either has no widget. Example: this rect with bottom 100, height 20 and right 200, and
	 * another of height 10, give y = 100 + (20 - 10) / 2 = 105, space = 20 / 4 = 5, and
	 * ALIGN_RIGHT gives x = 205.
	 */
	public void align( PdfField field, short flag ) throws PdfException
	{
		final PdfWidget myWidget = this.getWidget();
		final PdfWidget otherWidget = field.getWidget();
		if( myWidget != null && otherWidget != null )
		{
			final PdfRect myRect = myWidget.getRect();
			final PdfRect otherRect = otherWidget.getRect();
			// Centres the other widget vertically on this one.
			final float y = myRect.getBottom()
						+ (( myRect.getHeight() - otherRect.getHeight()) / 2);
			final float space = myRect.getHeight() / 4;
			float x;
			switch( flag )
			{
				case ALIGN_LEFT:
				{
					// The other widget's width is cast to int first, so left 50, width 30.7 and
					// space 5 give x = 50 - 30 - 5 = 15.
					x = myRect.getLeft() - (int) otherRect.getWidth() - space;
					break;
				}
				case ALIGN_RIGHT:
				{
					x = myRect.getRight() + space;
					break;
				}
				default:
				{
					throw new PdfException( "unknown alignment flag specified" );
				}
			}
			otherWidget.move( x, y );
		}
	}

	/** Return the current value for this form field.
	 */
	public abstract String getValue() throws PdfException;

	/** Set a new value for this form field.
	 */
	public abstract void setValue( String value ) throws PdfException;

	/**
	 * Falls back in three steps: this field's /DA parsed against its local resources, then the
	 * form's style, then the form's fallback built from the raw /DA string, which is passed even
	 * when it failed to parse and is null when absent.
	 */
	public PdfTextStyle getTextStyle() throws PdfException
	{
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		COSString DA = (COSString) fieldDict.get( PdfForm.PDNAME_DEFAULT_APPEARANCE );

		PdfTextStyle myStyle;

		if( DA != null )
		{
			// there's DA information present
			PDResource localResources = PdfForm.getLocalResources( this.form.pdfdoc, this.field );
			myStyle = this.form.parseTextStyle( DA.stringValue(), localResources );
			if( myStyle != null )
			{
				return myStyle;
			}
		}

		// if we arrive here now, either there was no DA present or we couldn't parse it.
		// Now try to get the parent forms default style:
		myStyle = this.form.getTextStyle();
		if( myStyle != null )
		{
			return myStyle;
		}

		// still no style ? Let's try the best fallback we can make now:
		final String defAppearance = (DA != null) ? DA.stringValue() : null;
		return this.form.getFallbackTextStyle( defAppearance );
	}


	/** Checks if the dictionary represents a signature field.
	 */
	public static boolean isSignature( COSDictionary fieldDict )
	{
		// Looks only at /FT, unlike the instance isSignature, which reads the custom CPSIG flag; a
		// null dictionary is not a signature.
		if( fieldDict != null )
		{
			COSBase fieldType = fieldDict.get( PDNAME_FIELD_TYPE );
			if( PDTYPE_SIG_FIELD.equals( fieldType ))
			{
				return true;
			}
		}
		return false;
	}

	/** Check if this COSObject is a form field.
	 */
	protected static boolean instanceOf( COSObject cosObject )
	{
		// Checks for /FT before casting, then accepts only types lookupFieldType recognises, since
		// it returns -1 for any other.
		if( cosObject.contains( PDNAME_FIELD_TYPE ))
		{
			COSDictionary fieldDict = (COSDictionary) cosObject.getBase();
			if( lookupFieldType( fieldDict ) > 0 )
			{
				return true;
			}
		}
		return false;
	}

	/** Checks if the given dictionary represents a form field of the supplied
	 * field type constants.
	 */
	public static boolean matchFieldType( COSDictionary fieldDict, short fieldType )
	{
		// fieldType == SELECT_FIELDS corresponds to a null_filter and therefore is alway true
		return ((fieldType == SELECT_FIELDS) || fieldType == PdfField.lookupFieldType( fieldDict ));
	}

	/** Checks if the given dictionary represents a form field of the supplied
	 * field type constants.
	 */
	public static boolean matchFieldType( COSObject fieldObject, short fieldType )
	{
		// Objects whose base is not a dictionary never match, even for SELECT_FIELDS.
		COSBase cosBase = fieldObject.getBase();
		if( cosBase instanceof COSDictionary )
		{
			return matchFieldType(( COSDictionary )cosBase, fieldType );
		}
		else
		{
			return false;
		}
	}

	/** Returns a constant that represents the type of this field, one of
	 * PdfField.TEXT_FIELD, PdfField.CHOICE_FIELD, PdfField.CHECK_BOX_FIELD,
	 * PdfField.RADIO_BUTTON_FIELD, PdfField.SIGNATURE_FIELD or
	 * PdfField.PUSH_BUTTON_FIELD; -1 if the type is unknown.
	 */
	public static short lookupFieldType( COSDictionary fieldDict )
	{
		// a missing /FT is not inherited from the parent(s) here.

		COSNumber fflags = (COSNumber) fieldDict.get( PDNAME_FIELD_FLAGS );
		// Missing flags count as zero, so a button without /Ff is classed as a check box.
		if( fflags == null )
		{
			fflags = new COSNumber( 0 ); // not set; defaults to 0
		}

		// /FT must be a COSName when present; a missing or unrecognised type yields -1.
		COSName ftype = (COSName) fieldDict.get( PDNAME_FIELD_TYPE );
		if( ftype != null )
		{
			if( ftype.equals( PDTYPE_TEXT_FIELD ))
			{
				return TEXT_FIELD;
			}
			else if( ftype.equals( PDTYPE_SIG_FIELD ))
			{
				return SIGNATURE_FIELD;
			}
			else if( ftype.equals( PDTYPE_BUTTON_FIELD ))
			{
				// The push-button flag is tested before the radio flag, so a button with both set
				// is classed as a push button.
				if( fflags.isSet( 65536 ))
				{
					return PUSH_BUTTON_FIELD;
				}
				else if( fflags.isSet( 32768 ))
				{
					return RADIO_BUTTON_FIELD;
				}
				else
				{
					return CHECK_BOX_FIELD;
				}
			}
			else if( ftype.equals( PDTYPE_CHOICE_FIELD ))
			{
				return CHOICE_FIELD;
			}
		}
		return -1;
	}

	/** Make this field read-only. */
	public void setReadOnlyFlag() throws PdfException
	{
		// ORs in the read-only bit so the other flags are kept, then setFlags writes the value and
		// records the update.
		int flags = this.getFlags();
		this.setFlags( flags |FLAG_READ_ONLY );
	}

	@Deprecated
	public void setVeldaLorSignature( boolean isVeldalorSignature )
	{
		this.field.set( CP_SIGNATURE, new COSBoolean( isVeldalorSignature ));
	}

	@Deprecated
	public boolean isVeldaLorSignature()
	{
		COSBoolean cosBoolean = (COSBoolean) this.field.get( CP_SIGNATURE );
		return ( cosBoolean != null && cosBoolean.booleanValue() == true );
	}


	/**
	 * Writes the CPSIG boolean on the object; unlike setFlags, no updateObject call follows.
	 */
	public void setSignature( boolean isSignature )
	{
		this.field.set( CP_SIGNATURE, new COSBoolean( isSignature ));
	}

	public boolean isSignature()
	{
		COSBoolean cosBoolean = (COSBoolean) this.field.get( CP_SIGNATURE );
		return ( cosBoolean != null && cosBoolean.booleanValue() == true );
	}

	/**
	 * Marks the field as a signature and stores the role in CPROLE; getRole returns null while
	 * that key is absent.
	 */
	public void setSignature( final String role )
	{
		this.field.set( CP_SIGNATURE, new COSBoolean( true ));
		this.field.set( CP_ROLE, new COSString( role ));
	}

	public String getRole()
	{
		COSString cosString = (COSString) this.field.get( CP_ROLE );
		if( cosString != null )
		{
			return cosString.stringValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Object handler for PDHierarchy: checkObject selects widget dictionaries with
	 * PdfWidget.instanceOf, and handleObject appends each one handed to it in the order received,
	 * so the first entry is the one getWidget uses.
	 */
	public class WidgetFinder implements PDObjectHandler
	{
		private java.util.List<COSObject> widgetList;

		public WidgetFinder()
		{
			this.widgetList = new java.util.ArrayList<COSObject>();
		}

		public boolean checkObject( COSObject cosObject )
		{
			return PdfWidget.instanceOf( cosObject );
		}

		public void handleObject( COSObject pdfdict )
		{
			this.widgetList.add( pdfdict );
		}

		/**
		 * Returns the first collected widget dictionary, or null when none were collected.
		 */
		public COSObject getWidgetDict()
		{
			if( this.widgetList != null && this.widgetList.size() > 0 )
			{
				return this.widgetList.get( 0 );
			}
			else
			{
				return null;
			}
		}
	}
}
