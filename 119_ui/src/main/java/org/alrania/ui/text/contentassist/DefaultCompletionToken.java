/*
 * Completes a word the user has partly typed. The token knows its full value, where the word
 * starts and where the caret sits inside it, and keeps the untyped tail as remainingPart. complete
 * passes an AbstractDocument to the inner Completer. Completer first rewrites the typed prefix to
 * match the value's letters, then inserts the tail, placing it after any tail characters that
 * already follow the caret. The interval always spans the full value from the start position.
 */
package org.alrania.ui.text.contentassist;

import com.google.common.base.Preconditions;

import javax.swing.Icon;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import org.apache.commons.lang.StringUtils;
import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

public class DefaultCompletionToken
    implements CompletionToken
{
    private final String value;
    private final String displayValue;
    private final int startPos;
    private final int cursorPosition;
    private final String remainingPart;
    private String additionalInfo;
    private Icon icon;
    
    public DefaultCompletionToken( String value, int startPos, int cursorPosition ) {
    	this( value, startPos, cursorPosition, value );
    }
    
    public DefaultCompletionToken( String value, int startPos, int cursorPosition, String displayValue ) {
    	Preconditions.checkArgument(
            !StringUtils.isEmpty( value ),
            "value cannot be null or empty."
        );
        Preconditions.checkArgument(
            startPos >= 0,
            "startPos must be >= 0 (was " + startPos + ")"
        );
        Preconditions.checkArgument(
            cursorPosition >= startPos,
            "cursorPosition must be >= startPos"
        );
        // These checks bound the caret to the value: for value "print" starting at 10, the caret
        // may be anywhere from 10 through 15.
        Preconditions.checkArgument(
            cursorPosition <= startPos + value.length(),
            "cursor positioned after the end of this token."
        );
        this.value          = value;
        this.displayValue	= displayValue;
        this.startPos       = startPos;
        this.cursorPosition = cursorPosition;
        // The untyped tail: with the caret at 12 it is "int", and at 15 it is empty.
        this.remainingPart = value.substring( cursorPosition - startPos );
    }

    @Override
    public void complete( Document document ) {
        Preconditions.checkArgument(
            document instanceof AbstractDocument,
            "The current implementation works only for " + AbstractDocument.class.getName()
        );
        new Completer( (AbstractDocument) document ).complete();
    }
    
    protected final String getValue() {
    	return value;
    }
    
    @Override
    public Interval getInterval( Document document ) {
    	// Ignores the document, since the span is fixed at construction.
    	return IntervalFactory.fromStartAndLength( startPos, value.length() );
    }
    
    @Override
    public String getDisplayValue() {
    	return displayValue;
    }
    
    @Override
    public Icon getIcon() {
    	return icon;
    }
    
    public void setIcon( Icon icon ) {
    	this.icon = icon;
    }
    
    @Override
    public String getInfo() {
		return additionalInfo;
	}

	public void setInfo( String additionalInfo ) {
		this.additionalInfo = additionalInfo;
	}

	private final class Completer {
    	private final AbstractDocument document;
    	
    	public Completer( AbstractDocument document ) {
    		this.document = document;
    	}
    	
    	public void complete() {
        	try {
	            // When nothing has been typed there is no prefix to correct.
	            if ( cursorPosition != startPos ) {
	            	correctTokenCaseIfNeeded();
	            }
	            // At the document end nothing can follow the caret, so the whole tail goes in
	            // without scanning.
	            if ( document.getLength() == cursorPosition ) {
	                applyWhenCursorAtTheEnd();
	            }
	            else {
	                applyWhenCursorWithinToken();
	            }
        	} catch ( BadLocationException e ) {
        		// A failure is printed and completion stops partway, leaving any prefix correction
        		// already applied in the document.
        		e.printStackTrace();
        	}
    	}
    	
    	private void correctTokenCaseIfNeeded() throws BadLocationException {
    		String input = document.getText(
    			startPos, cursorPosition - startPos
    		);
    		// Only a mismatched prefix is replaced, for example typed "PR" becomes "pr". The
    		// replacement has the same length, so cursorPosition stays valid for the steps after
    		// it.
    		if ( !value.startsWith( input ) ) {
    			String replace = value.substring( 0, input.length() );
    			document.replace(
    				startPos, input.length(), replace, null
    			);
    		}
    	}
    	
    	private void applyWhenCursorAtTheEnd() throws BadLocationException {
    		insertRemainingPart();
    	}
    	
		private void applyWhenCursorWithinToken() throws BadLocationException {
			int documentLength = document.getLength();
			char[] tokenChars = remainingPart.toCharArray();
			int tokenLength = tokenChars.length;
			int currentPositionOfTheDocument = cursorPosition;
			int currentPositionOfTheToken    = 0;
			Segment segment = new Segment();
			// Reads into a Segment, whose array may be shared, so every index into it must add
			// segment.offset.
			document.getText( 0, documentLength, segment );
			while (
				// skip the characters of the token that already
				// follow the cursor in the document
				currentPositionOfTheDocument < documentLength
				&&
				currentPositionOfTheToken < tokenLength
				&&
				segment.array[ segment.offset + currentPositionOfTheDocument ]
				==
				tokenChars[ currentPositionOfTheToken ]
			) {
				// Example: with tail "int" and "in" already after the caret, both positions
				// advance twice, and only "t" is inserted after the existing characters.
				currentPositionOfTheDocument++;
				currentPositionOfTheToken++;
			}
			// insert whatever part of the token is not yet present
			if ( currentPositionOfTheToken < tokenLength ) {
				insertRemainingPart(
					currentPositionOfTheDocument,
					new String(
						tokenChars,
						currentPositionOfTheToken,
						tokenLength - currentPositionOfTheToken
					)
				);
			}
		}
		
		private void insertRemainingPart() throws BadLocationException {
			insertRemainingPart( cursorPosition, remainingPart );
		}
		
		private void insertRemainingPart( int offset, String what )
			throws BadLocationException
		{
			// Guards on the whole tail rather than on what; the within-token path only calls this
			// with a non-empty slice.
			if ( !remainingPart.isEmpty() ) {
				document.insertString(
					offset, what, null
				);
			}
		}
    }
}
