package com.soldalix.palbuilder.webstart.ui.editors.js;

import com.veldalor.pal.Workflow;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.javascript.JSNumber;
import com.soldalix.framework.scripting.javascript.JSObject;
import com.soldalix.framework.scripting.javascript.JSString;
import com.soldalix.palbuilder.editor.TextUtilities;
import com.soldalix.palbuilder.editor.api.APIItem;
import com.soldalix.palbuilder.editor.api.APIItemList;
import com.soldalix.palbuilder.editor.syntax.Token;
import com.soldalix.palbuilder.editor.textarea.EditorTextArea;
import com.soldalix.palbuilder.webstart.codeeditor.EditorCodeAssistant;
import com.soldalix.palbuilder.webstart.codeeditor.EditorCodeAssistantManager;
import com.soldalix.palbuilder.webstart.codeeditor.JavascriptEditorCodeAssistant;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.editors.WorkflowScriptParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Code assistant manager for workflow javascript files.
 * 
 */
public class WorkflowAPISelectionManager extends EditorCodeAssistantManager {

	private boolean lookForPeriod;				// Flag indicating whether or not to try and find a period to the left
												// of the cursor for purposes of determining which filter to use.
	private boolean quote; 						// Determines whether the quote character is used as a filter and
												// completer rather than a period.

	private String objFilter;
	
	/**
	 * Constructs a new <code>WorkflowAPISelectionManager</code> for the supplied editor text area.
	 * @param area
	 */
	public WorkflowAPISelectionManager( EditorTextArea area ) {
		super( area, MainFrame.getInstance().getTopWindowComponent() );
	}

	
	protected EditorCodeAssistant createApiSelector() {
		return new JavascriptEditorCodeAssistant(mainFrame,area);
	}
		
	/**
	 * Override for workflow's purposes.
	 */
	public void openAPISelector( boolean delayed , boolean doFiltering ) {

		String lineText = area.getLineText( area.getCaretLine( ) );
		Token token = area.getTokenForLine( area.getCaretLine( ) );

		// Do not support API completion for comments, except the library list of a //@include("
		if ( ( lineText.trim( ).startsWith( "//" ) || token.isComment( ) ) && ! isLibraryContext( false ) ) {
			return;
		}
		
		// The API check comes before the library check. openObjectAPISelector then checks library
		// context again first, so the order here only decides between the two selectors.
		if ( isAPIContext( ) ) {
			openObjectAPISelector( delayed , doFiltering , false );
		}
		else if ( isLibraryContext( false ) ) {
			openObjectAPISelector( delayed , doFiltering , true );
		} else {
			openObjectSelector( delayed , doFiltering );
		}
	}
	
	/**
	 * Opens the object selector.  This is used for situations other than where the editor detected
	 * a period approx 2 characters to the left of the cursor.
	 * 
	 * @param delayed
	 * @param doFiltering
	 */
	private void openObjectSelector( boolean delayed , boolean doFiltering ) {
		
		// The filter is reset so an earlier value is not reused when no identifier is found left
		// of the caret.
		objFilter = null;
		
		List<ISymbol> type = getLocalVars();
		
		// Nothing found so do nothing
		if ( type == null || type.isEmpty( ) ) {
			return;
		}

		final WorkflowScriptParser parser = (WorkflowScriptParser) ((TextEditor)area.getEditorModel()).getParser();
		
		// reorder so functions are at the bottom of list
		type.sort( (o1, o2) -> {
			
			if ( parser.isFunction( o2 ) && parser.isFunction( o1 ) || ( !parser.isFunction( o2 ) && !parser.isFunction( o1 ) ) ) {
				return o1.getName( ).compareTo( o2.getName( ) );
			}
			return parser.isFunction( o1 ) ? 1 : -1;
		} );
		
		lookForPeriod = false;
		quote = false;
		
		APIItemList list = new APIItemList();
		for (ISymbol name : type) {
			if ( parser.isFunction( name ) ) {
				// Function items insert the name followed by "(", while variables insert just the
				// name. A null symbol type is shown as an empty string.
				list.add(new APIItem(APIItem.API_ITEM_TYPE_FUNCTION,
						name.getName()+"(",
						name.getName(),
						null == name.getType() ? "" : name.getType().getName(),""));
			}
			else {
				list.add(new APIItem(APIItem.API_ITEM_TYPE_VARIABLE,
						name.getName(),
						name.getName(),
						null == name.getType() ? "" : name.getType().getName(),""));	
			}
		}
		doOpenAPISelector(list, delayed, doFiltering);
		
	}
		
	/**
	 * Opens the API selector for the appropriate object type.  Uses the expression checker to
	 * parse the object to get a Class instance that contains the method info for that object.
	 * Then builds a list of items for the API selector.
	 */
	private void openObjectAPISelector( boolean delayed , boolean doFiltering , boolean library ) {
		// A delayed popup is suppressed when the editor.completionPopup property is false. The
		// property defaults to true.
		if ( delayed && ! area.getEditorProperties( ).getBooleanProperty( "editor.completionPopup" , true ) ) {
			return;
		}
		
		APIItemList list = null;
		
		// With lookForPeriod set, getFilterString takes the filter from the text after the nearest
		// period, or after the quote when quote is true.
		lookForPeriod = true;
		
		// When the popup is opened by a typed quote (doFiltering false), the caret must be exactly
		// after the include quote. When filtering, it may be anywhere inside the include argument.
		// This check runs before the API check, so a period inside an include filename still
		// yields the library list.
		if ( isLibraryContext( !doFiltering ) ) {
			list = buildIncludesList( );
			quote = true;
		}
		else if ( isAPIContext( ) ) {

			// Get word left of current position
			// (this is a crude implementation)
			int[] location = new int[ 3 ];
			int line = area.getCaretLine( );
			String lineText = area.getLineText( line );
			int caretPos = area.getCaretPosition( );
			// The offset steps back past the typed period to the last character before it. For
			// "foo." with the caret at 4 this gives 2, the final 'o'. While filtering "foo.ba" it
			// lands on 'b', which is why a trailing segment is cut off below.
			int offset = caretPos - area.getLineStartOffset( line ) - 2;
			String wordAtLeft = getWordLeftOfPosition( line , offset , location );
			
			// This drops the partly typed member after the last period, so "a.b.c" resolves the
			// type of "a.b". A word ending in a call, index or string is kept whole, and so is the
			// word on a line that ends in a period.
			if ( wordAtLeft.contains( "." ) && ! wordAtLeft.endsWith( ")" ) && ! wordAtLeft.endsWith( "]" ) && ! wordAtLeft.endsWith( "\"" )  && ! wordAtLeft.endsWith( "'" ) && ! lineText.endsWith(".") ) {
				wordAtLeft = wordAtLeft.substring( 0 , wordAtLeft.lastIndexOf( "." ) );
			}
			
			boolean needRemove = false;
			
			// On lines containing an if statement a newline is temporarily inserted
			// after the line while the expression type is resolved.
			if ( lineText.contains( "if(" ) || lineText.contains( "if (" ) ) {
				area.moveCaretPosition( area.getLineEndOffset( line ) );
				area.insertText( "\n" );
				needRemove = true;
			}
			
			TextEditor textEditor = (TextEditor) area.getEditorModel( );
			// While the popup is already showing, no new synchronous parse is done, so refreshing
			// on each keystroke reuses the existing parse.
			if ( ! apiSelector.isSelectorVisible( ) ) {
				textEditor.parseSync( );
			}

			Class type = null;
			WorkflowScriptParser parser = (WorkflowScriptParser) textEditor.getParser( );
			if ( parser != null ) {
				type = parser.getExpressionType( line , location[ 1 ] , wordAtLeft );
			}
			
			list = buildAPIList( type );

			quote = false;
			
			if ( needRemove ) {
				area.backspace( );
				area.moveCaretPosition( caretPos );
			}
		}
		
		if ( list != null ) {
			doOpenAPISelector( list , delayed , doFiltering );
		} 
	}
	
	/**
	 * Opens, refreshes or cancels the API selector depending on the typed character.
	 */
	public void manageAPISelector( Character inputChar ) {
		if ( apiSelector.isSelectorVisible( ) ) {
			
			// Close the popup if anything weird is detected
			if ( inputChar != null
					&& (	!Character.isLetterOrDigit( inputChar ) 
							&& inputChar != '_' 
							&& inputChar != '$' 
							&& inputChar != '.' 
					) 
				) {
				cancelAPISelector( );
			}
			else {
				openAPISelector( false , true );
			}
		}
		else if ( inputChar != null ) {	
						
			// While the popup is closed, only a period, or a quote typed right after @include(,
			// opens it, delayed and unfiltered. Any other character cancels both the selector and
			// the search rollover.
			if (   inputChar != '.' 
					&& !( ( inputChar == '"' || inputChar == '\'' ) && isLibraryContext( true ) ) 
				) {
				cancelAPISelector( );
				area.cancelSearchRollover( );
			}
			else {
				openAPISelector( true , false );
			}
		}
	}

	/**
	 * Get the filter text.
	 */
	protected String getFilterString( ) {
		
		if ( ! lookForPeriod ) {
			
			// An empty object filter is reported as null, the same as no filter.
			return objFilter != null && objFilter.length( ) == 0 ? null : objFilter;
		}
		else {
			
			try {
				int line = area.getCaretLine( );
				String lineText = area.getLineText( line );
				int wordEnd = area.getCaretPosition( ) - area.getLineStartOffset( line );
				int wordStart = TextUtilities.findWordStart( lineText , wordEnd - 1 , "_$" );
	
				// With the word at column 0, wordStart - 1 is -1, so substring throws and the
				// catch below returns null. The filter applies only when the word is directly
				// preceded by a period, or by a quote in library mode. For example, "obj.ge" with
				// the caret at 6 yields "ge".
				String substring = lineText.substring( wordStart - 1 , wordStart );
				if ( lookForPeriod ) {
					if ( quote ) {
						if ( ! substring.equals( "\"" ) && ! substring.equals( "'" ) ) {
							return null;
						}
					}
					else if ( ! substring.equals( "." ) ) {
						return null;
					}
				}	
				
				String filterString = lineText.substring( wordStart, wordEnd );
				if ( ! filterString.equals( "" ) ) {
					return filterString;
				}
				else {
					return null;
				}
			}
			catch( Throwable t ) {
				return null;
			}
		}
	}
	
	/**
	 * Gets the word to the left of the indicated character position.  This is used to get the object reference (if
	 * any) for the object located at the character position in question.<p>
	 * 
	 * This method uses fairly crude logic to determine if there is an expression to examine to the left of the
	 * character position.
	 * @param line
	 * @param position
	 * @param location
	 * @return
	 */
	private String getWordLeftOfPosition( int line , int position , int[] location ) {
		return getWordLeftOfPosition( area , line , position , location );
	}
	
	/**
	 * Gets the word to the left of the indicated character position.  This is used to get the object reference (if
	 * any) for the object located at the character position in question.<p>
	 * 
	 * This method uses fairly crude logic to determine if there is an expression to examine to the left of the
	 * character position.
	 * @param editor
	 * @param line
	 * @param position
	 * @param location
	 * @return
	 */
	public static String getWordLeftOfPosition( EditorTextArea editor , int line , int position , int[] location ) {
		
		String lineText = editor.getLineText( line );
		// A position equal to the line length is pulled back onto the last character, so callers
		// may pass an end-of-line caret offset.
		if ( position == editor.getLineLength( line ) ) {
			position--;
		}
		
		if ( position < 0 ) {
			return "";
		}
				
		int start = -1;
		int braces = 0;

		boolean found = false;
		char i;
		char inString = 0;
		boolean aboutToLeaveString = false;
		
		// The scan runs right to left. Identifier characters and periods extend the expression, a
		// closing bracket raises the depth and an opening one lowers it, and quoted text is
		// skipped. For "x = a.b(c).d" ending at 'd' the result is "a.b(c).d", and location becomes
		// {line, 4, 12}.
		for ( int q = position ; q >= 0 ; q-- ) {

			i = lineText.charAt( q );
			
			if ( ( inString == 0 || aboutToLeaveString ) && ( i == '_' || i == '.' || i == '$' || Character.isLetterOrDigit( i ) ) ) {
				if ( aboutToLeaveString ) {
					inString = 0;
					aboutToLeaveString = false;
				}
				
				// If the braces counter is zero then we should treat this as a zero length condition
				// e.g. don't look any further to the left for more text
				if ( braces == 0 && q == 0 ) {
					found = true;
					start = 0;
					break;
				}
				continue;
			}
			
			// This code is for Javascript!
			if (   ( i == '(' || i == '[' ) && braces > 0 && ( inString == 0 || aboutToLeaveString ) ) {
				
				braces--;
				if ( aboutToLeaveString ) {
					inString = 0;
					aboutToLeaveString = false;
				}
				continue;
			}
			else if ( ( i == ')' || i == ']' ) && ( inString == 0 || aboutToLeaveString ) ) {
				braces++;
				if ( aboutToLeaveString ) {
					inString = 0;
					aboutToLeaveString = false;
				}
				continue;
			}
			
			// This is javascript.
			if ( i == '\'' ) {
				if ( inString == i ) {
					// A second matching quote only marks the string as about to close. The next
					// character decides: a backslash means the quote was escaped, and anything
					// else ends the string.
					aboutToLeaveString = ! aboutToLeaveString;
				}
				else {
					inString = i;
				}
				continue;
			}
			
			if ( i == '"' ) {
				if ( inString == i ) {
					aboutToLeaveString = ! aboutToLeaveString;
				}
				else {
					inString = i;
				}
				continue;
			}
			
			// An escaped quote does not end the string.
			if ( i == '\\' && aboutToLeaveString ) {
				aboutToLeaveString = false;
				continue;
			}
			
			// We have reached possibly the end of the expression to examine.  There are some
			// additional conditions that can result in interpreting other characters as
			// valid within the expression. 

			if ( braces == 0 && inString == 0 ) {
				found = true;
				start = q + 1;
				break;
			}
			
			if ( aboutToLeaveString ) {
				inString = 0;
				aboutToLeaveString = false;
				continue;
			}			
			
		}	
		
		if ( found ) {
			if ( location != null && location.length > 2 ) {
				location[ 0 ] = line;
				location[ 1 ] = start;
				// location is filled only when the array has at least 3 slots and a word was
				// found. It holds the line, the start column and the exclusive end column.
				location[ 2 ] = position + 1;
			}
			return lineText.substring( start , position + 1 );
		}
		
		return "";
	}
	
	/**
	 * Determines if there is a sequence of text (expression) to the left of the character at the current
	 * position.  This sequence of text is the object reference preceding a method or other such requests
	 * that will get us the canonical class to examine for rendering our API popup list.  It is assumed here
	 * that the object reference will be separated from the call with a period (.) and that the expression
	 * to the left is uninterrupted by parenthesis or other modifier characters.
	 * @return
	 */
	private boolean isAPIContext( ) {
		
		int currentCaretLine = area.getCaretLine( );
		String test = area.getLineText( currentCaretLine );
		int offset = area.getCaretPosition( ) - area.getLineStartOffset( currentCaretLine );

		// Only '(' stops the leftward search. Every other character is passed over, so a period
		// anywhere earlier on the line, back to the nearest '(', counts as API context.
		for ( int i = offset - 1 ; i >= 0 ; i-- ) {
			// We found a period and we're good!
			if ( test.charAt( i ) == '.' ) {
				return true;
			}
			// We found a paren...we're not good.
			else if ( test.charAt( i ) == '(' ) {
				return false;
			}
		}
		return false;
	}	
	
	
	/**
	 * Determines if we are in an include call for the purposes of presenting a list of available libraries.
	 * @param exact - determines whether the cursor is exactly after the quote character or not
	 * @return
	 */
	private boolean isLibraryContext( boolean exact ) {
		
		int currentCaretLine = area.getCaretLine( );
		String test = area.getLineText( currentCaretLine );
		int offset = area.getCaretPosition( ) - area.getLineStartOffset( currentCaretLine );
	
		int open1 = test.indexOf( "@include(\"" );
		int open2 = test.indexOf( "@include('" );
		
		int close1 = open1 >= 0 ? test.indexOf( "\")" , open1 ) : -1;
		int close2 = open2 >= 0 ? test.indexOf( "')" , open2 ) : -1;
		
		if ( exact ) {
			// The prefix @include(" and @include(' is 10 characters long, so exact mode matches
			// only with the caret directly after the opening quote. For example, with the prefix
			// at index 4, only caret offset 14 matches.
			return ( open1 >= 0 && open1 + 10 == offset ) || ( open2 >= 0 && open2 + 10 == offset );
		}
		else {
			// Outside exact mode the caret may sit anywhere from just after the quote up to the
			// closing quote and paren. If there is no closing pair, close1 or close2 is -1, so
			// only a caret at the end of the line matches.
			return 
				( open1 >= 0 && open1 + 10 <= offset && ( offset <= close1 || offset == test.length( ) ) )
					||
				( open2 >= 0 && open2 + 10 <= offset && ( offset <= close2 || offset == test.length( ) ) );
		}
	}
	

	
	/**
	 * Given a method signature. return an {@link APIItem} object that describes the details of
	 * the method.
	 * @param method
	 * @return
	 */
	public static APIItem getMethodApiItem( Method method ) {
		String methodName = method.getName( );
		Class paramClasses[ ] = method.getParameterTypes( );
		String paramDisplayList = ""; // For function including parm types
		String paramVariableList = ""; // For function with just variable names.
		int length = paramClasses.length;

		Annotation parametersAnnotations[][] = method.getParameterAnnotations( );
		boolean apiParamPath = false;
		
		if ( parametersAnnotations.length > 0 ) {
			
			ApiParam apiParams[ ] = new ApiParam[ parametersAnnotations.length ];
			
			// Get the ApiParam for all parameters (if any)
			for ( int i = 0; i < length; i++ ) {
				Annotation parameterAnnotations[ ] = parametersAnnotations[ i ];
				for ( Annotation annotation : parameterAnnotations ) {
					if ( annotation instanceof ApiParam ) {
						apiParams[ i ] = ( ApiParam )annotation;
						apiParamPath = true;
						break;
					}
				}
			}

			if ( apiParamPath ) {
				StringBuilder displayBuffer = new StringBuilder( );
				StringBuilder varBuffer = new StringBuilder( );
				
				for ( int j = 0; j < length; j++ ) {
					if ( j > 0 ) {
						displayBuffer.append( ", " );
						varBuffer.append( ", " );
					}
					Class<?> paramClass = method.getParameterTypes( )[ j ];
					String paramType = paramClass.getSimpleName( );
					displayBuffer.append( paramType );
					
					String paramName;
					ApiParam apiParam = apiParams[ j ];
					if ( apiParam != null ) {
						paramName = apiParam.name( );
						displayBuffer.append( " " ).append( paramName );
						
					}
					else { // generate one
						paramName = "arg" + ( j + 1 );
					}
					varBuffer.append( paramName );						
				}
				paramVariableList = varBuffer.toString( );
				paramDisplayList = displayBuffer.toString( );
			}
		}
		
		// If we didn't use ApiParam then look for ApiParams.
		if ( ! apiParamPath ) {
			// Without @ApiParam, names come from the comma-separated @ApiParams value, and missing
			// names fall back to 0-based "arg" + j. For example, "to, subject" on (String, String,
			// int) gives "to, subject, arg2" and "String to, String subject, int arg2".
			ApiParams params = method.getAnnotation(ApiParams.class);
			String[] paramValues = params != null ? String.join(",", params.value()).split(",") : new String[] {};
			if (paramClasses.length > 0) {
				StringBuilder paramDisplaySB = new StringBuilder();
				StringBuilder paramVariableSB = new StringBuilder();
				for (int j = 0; j < paramClasses.length; j++) {
					String paramName = paramValues.length > j ? paramValues[j].trim() : "arg" + j;
					Class<?> paramClass = method.getParameterTypes()[j];
					if ( j == 0 ) {
						paramDisplaySB.append(paramClass.getSimpleName());
						paramVariableSB.append(paramName);						
					}
					else {
						paramDisplaySB.append(", ").append(paramClass.getSimpleName());
						paramVariableSB.append(", ").append(paramName);
					}
					paramDisplaySB.append(" ").append(paramName);
				}
				paramDisplayList = paramDisplaySB.toString();
				paramVariableList = paramVariableSB.toString();
			}			
		}
		
		Class returnType = method.getReturnType( );
		String returnTypeStr = returnType.getSimpleName( );

		APIItem item = new APIItem( APIItem.API_ITEM_TYPE_FUNCTION , methodName + "(" + paramVariableList + ")" , methodName + "(" + paramDisplayList + ")" , returnTypeStr );

		// The description reads "DeclaringClass.name(display list)", followed by the
		// @ApiDescription text and a deprecation line on separate lines when present.
		StringBuilder descr = new StringBuilder( method.getDeclaringClass().getSimpleName( ) );
		descr.append( "." );
		descr.append( item.getListDisplayString( ) );
		ApiDescription description = method.getAnnotation(ApiDescription.class);
		if (null != description) {
			descr.append( "\n" ).append( description.value( ) );
		}
	
		ApiDeprecated deprecated = method.getAnnotation(ApiDeprecated.class);
		if (deprecated != null) {
			descr.append( "\n\nDeprecated since ").append( deprecated.since( ) ).append( ". " ).append( deprecated.message( ) );
		}
		item.setDescription( descr.toString( ) );
		return item;
	}
	
	/**
	 * Given a method signature. return an {@link APIItem} object that describes the details of
	 * the method.
	 * @param method
	 * @return
	 */
	private static APIItem getMethodApiItemHtml( Method method ) {
		
		StringBuilder head = new StringBuilder( );
		head.append( "<div style='font-weight: bold; color: blue'>" ).append( method.getDeclaringClass().getSimpleName( ) ).append( "</div>" );
		
		String methodName = method.getName( );
		Class paramClasses[ ] = method.getParameterTypes( );
		String paramDisplayList = ""; // For function including parm types
		String paramVariableList = ""; // For function with just variable names.
		int length = paramClasses.length;
		StringBuilder paramsHtml = null;

		Annotation parametersAnnotations[][] = method.getParameterAnnotations( );
		boolean apiParamPath = false;
		
		if ( parametersAnnotations.length > 0 ) {
			
			ApiParam apiParams[ ] = new ApiParam[ parametersAnnotations.length ];
			
			// Get the ApiParam for all parameters (if any)
			for ( int i = 0; i < length; i++ ) {
				Annotation parameterAnnotations[ ] = parametersAnnotations[ i ];
				for ( Annotation annotation : parameterAnnotations ) {
					if ( annotation instanceof ApiParam ) {
						apiParams[ i ] = ( ApiParam )annotation;
						apiParamPath = true;
						break;
					}
				}
			}

			if ( apiParamPath ) {
			
				paramsHtml = new StringBuilder( "<div style='font-weight:bold; margin-top: 10px'>Parameters:</div><ul style='margin-top:5px; font-size: 8px'>" );
				
				StringBuilder displayBuffer = new StringBuilder( );
				StringBuilder varBuffer = new StringBuilder( );
				
				for ( int j = 0; j < length; j++ ) {
					if ( j > 0 ) {
						displayBuffer.append( ", " );
						varBuffer.append( ", " );
					}
					Class<?> paramClass = method.getParameterTypes( )[ j ];
					String paramType = paramClass.getSimpleName( );
					displayBuffer.append( paramType );
					paramsHtml.append( "<li>" );
					String paramName;
					ApiParam apiParam = apiParams[ j ];
					if ( apiParam != null ) {
						paramName = apiParam.name( );
						displayBuffer.append( " " ).append( paramName );
						paramsHtml.append( paramName );
						if ( apiParam.description( ).trim( ).length( ) > 0 ) {
							paramsHtml.append( "&nbsp;-&nbsp;" ).append( apiParam.description( ) );
						}
					}
					else { // generate one
						paramName = "arg" + ( j + 1 );
						paramsHtml.append( paramName );
					}
					
					varBuffer.append( paramName );						
					paramsHtml.append( "</li>" );
				}
				paramVariableList = varBuffer.toString( );
				paramDisplayList = displayBuffer.toString( );
				paramsHtml.append( "</ul>" );
			}
		}
		
		// If we didn't use ApiParam then look for ApiParams.
		if ( ! apiParamPath ) {
			ApiParams params = method.getAnnotation(ApiParams.class);
			String[] paramValues = params != null ? String.join(",", params.value()).split(",") : new String[] {};
			if (paramClasses.length > 0) {
				StringBuilder paramDisplaySB = new StringBuilder();
				StringBuilder paramVariableSB = new StringBuilder();
				for (int j = 0; j < paramClasses.length; j++) {
					String paramName = paramValues.length > j ? paramValues[j].trim() : "arg" + j;
					Class<?> paramClass = method.getParameterTypes()[j];
					if ( j == 0 ) {
						paramDisplaySB.append(paramClass.getSimpleName());
						paramVariableSB.append(paramName);						
					}
					else {
						paramDisplaySB.append(", ").append(paramClass.getSimpleName());
						paramVariableSB.append(", ").append(paramName);
					}
					paramDisplaySB.append(" ").append(paramName);
				}
				paramDisplayList = paramDisplaySB.toString();
				paramVariableList = paramVariableSB.toString();
			}			
		}
		
		Class returnType = method.getReturnType( );
		String returnTypeStr = returnType.getSimpleName( );

		APIItem item = new APIItem( APIItem.API_ITEM_TYPE_FUNCTION , methodName + "(" + paramVariableList + ")" , methodName + "(" + paramDisplayList + ")" , returnTypeStr );

		StringBuilder descr = new StringBuilder( head );
		descr.append( "<div style='margin-top: 5px'>" );
		descr.append( returnTypeStr );
		descr.append( "&nbsp;" );
		descr.append( "<span style='font-weight:bold'>" ).append( methodName ).append( "</span>" );
		// Whitespace in the signature becomes non-breaking spaces so the HTML signature stays on
		// one line.
		descr.append( "(" ).append( paramDisplayList.replaceAll("\\s", "&nbsp;") ).append( ")" );		
		descr.append( "</div>" );
		ApiDescription description = method.getAnnotation(ApiDescription.class);
		if (null != description) {
			descr.append( "<div style='margin-top: 5px; font-size: 8px;'>" ).append( description.value( ) ).append( "</div>" );
		}
		// The parameter list section exists only on the @ApiParam path, because only that path
		// builds it.
		if ( paramsHtml != null ) {
			descr.append( paramsHtml );
		}
		// Void methods get no Returns section.
		if ( ! returnTypeStr.equalsIgnoreCase( "void" ) ) {
			descr.append( "<div style='font-weight:bold; margin-top: 8px'>Returns:</div>" );
			descr.append( "<div style='margin-top: 0px; font-size: 8px'>" ).append( returnTypeStr ).append( "</div>" );
		}
		ApiSince since = method.getAnnotation(ApiSince.class);
		if (since != null) {
			descr.append( "<div style='font-weight:bold; margin-top: 5px'>Since:</div>" );
			descr.append( "<div style='margin-top: 0px; font-size: 8px'>" ).append( since.value() ).append( "</div>" );
		}
		ApiDeprecated deprecated = method.getAnnotation(ApiDeprecated.class);
		if (deprecated != null) {
			descr.append( "<div style='font-weight:bold; font-style: italic; margin-top: 5px'>Deprecated since " ).append( deprecated.since() ).append( "</div>" );
			String depMessage = deprecated.message( );
			if ( depMessage.trim( ).length( ) > 0 ) {
				descr.append( "<div style='margin-top: 0px; font-size: 8px; font-style: italic;'>" ).append( deprecated.message( ) ).append( "</div>" );
			}
			// Unlike getMethodApiItem, this variant also flags deprecated methods on the item
			// itself.
			item.setDeprecated( true );
		}
		item.setDescription( descr.toString( ) );
		return item;
	}
	
	/**
	 * Returns the {@link APIItemList} containing the API items for the indicated class.
	 * @param apiClass
	 * @return
	 */
	private APIItemList buildAPIList( Class apiClass ) {
		APIItemList objectApiList = new APIItemList( );
		if ( apiClass != null ) {
				// getMethods lists public methods, inherited ones included, and getResult is
				// always left out.
				Method[] methods = apiClass.getMethods( );
				Field[] fields = apiClass.getFields( );
				if ( methods != null && fields != null ) {
					for (Method method : methods) {
						if (!method.getName().equals("getResult")) {
							objectApiList.add(getMethodApiItemHtml(method));
						}
					}
					for (Field field : fields) {
						if ( ( field.getType( ) == String.class || field.getType() == JSString.class || field.getType() == JSNumber.class )
							&& java.lang.reflect.Modifier.isStatic(field.getModifiers( ))
							&& Modifier.isPublic(field.getModifiers( ))) {
							
							try {
								
								Object fieldValue = field.get( null );
								String value = fieldValue instanceof String ? ( String )fieldValue : null;
								// For classes that are not JSObject subtypes, only public static
								// constants whose value starts with "cp-" and is longer than that
								// prefix are listed.
								if ( JSObject.class.isAssignableFrom( apiClass ) || ( value != null && value.startsWith( "cp-" ) && ! value.equals( "cp-" ) ) ) {
								
									// Final fields are listed as constants and non-final fields as variables.
									int apiType = Modifier.isFinal( field.getModifiers() ) ? APIItem.API_ITEM_TYPE_CONSTANT : APIItem.API_ITEM_TYPE_VARIABLE;
									ApiDescription description = field.getAnnotation(ApiDescription.class);
									objectApiList.add(new APIItem(
											apiType, 
											field.getName( ),
											field.getName(),
											field.getType().getSimpleName(),
											null == description ? null : description.value()
									));						
								}
							}
							catch( IllegalAccessException e ) {}
						}
					}
				}
				
				// An empty list is replaced by a single flagged placeholder, as is the list for an
				// unresolved type, so the popup always has at least one row.
				if ( objectApiList.length == 0 ) {
					APIItem item = new APIItem( 0 , "" , "Undeclared variable" , "None" , "This variable has not been declared!" );
					item.setDeprecated( true );
					objectApiList.add( item );
				}
		}
		else {
			APIItem item = new APIItem( 0 , "" , "Unresolved variable" , "None" , "This variable can't be resolved. It's type is unknown!" );
			item.setDeprecated( true );
			objectApiList.add( item );
		}
		return objectApiList;
	}

	/**
	 * Builds a list of includes for code assist.
	 * @return
	 */
	private APIItemList buildIncludesList() {
		
		List<String> workflows = new ArrayList<String>();
		
		PalbuilderModel model = PalbuilderModel.getInstance( );
		for ( Workflow w : model.getPal( ).getWorkflows( ).values( ) ) {
			if ( w.isLibrary( ) ) {
				workflows.add( w.getFilename( ) );
			}
		}
		
		// In shadow mode the parent's library workflows are added too, skipping any filename
		// already listed. The merged list is then sorted alphabetically.
		if ( model.isShadow( ) ) {
			for ( Workflow w : model.getParentPal( ).getWorkflows( ).values( ) ) {
				if ( w.isLibrary( ) && ! workflows.contains( w.getFilename( ) ) ) {
					workflows.add( w.getFilename( ) );
				}
			}
		}
		Collections.sort(workflows);
		
		APIItemList list = new APIItemList();
		for ( String fileName : workflows ) {
			list.add(new APIItem(APIItem.API_ITEM_TYPE_FUNCTION,
					fileName,
					fileName,
					"",null));
		}
		return list;
	}
	
	private List<ISymbol> getLocalVars() {
		ArrayList<ISymbol> result = new ArrayList<ISymbol>();		
		int[] location = new int[ 3 ];
		int line = area.getCaretLine( );
		// The caret offset minus one is the last typed character, clamped to 0 at the start of a
		// line.
		int offset = area.getCaretPosition( ) - area.getLineStartOffset( line ) - 1;
		
		if ( offset < 0 ) {
			offset = 0;
		}
		String objectFilter = getWordLeftOfPosition( line, offset, location );
		if ( objectFilter.isEmpty( ) ) {
			location[ 0 ] = line;
			location[ 1 ] = area.getCaretPosition( ) - area.getLineStartOffset( line );
		}
		// Removing every identifier leaves nothing only when the word is a single identifier or
		// empty. Words such as "a.b" or "f()" yield no symbols, and an empty word becomes a null
		// filter in getFilterString.
		if (objectFilter.replaceAll("[_A-Za-z$][_A-Za-z$0-9]*", "").length() == 0) {
			objFilter = objectFilter;
			WorkflowScriptParser parser = (WorkflowScriptParser) ((TextEditor)area.getEditorModel()).getParser();
			if ( parser != null ) {
				List<ISymbol> allVars = parser.getSymbols(location[0], location[1]);
				if (allVars.size() > 0) {
					for (ISymbol s : allVars) {
						result.add(s);
					}					
				}
			}
		}
		return result;
	}
	
	/**
	 * No extra word characters.
	 */
	protected String getExtraWordChars() {
		return null;
	}
	
	/**
	 * No character triggers the API selector here.
	 */
	protected boolean isApiInputChar(char ch, boolean delayed ) {
		// Opening is driven only by manageAPISelector, so no character triggers the popup through
		// this hook.
		return false;
	}	

}
