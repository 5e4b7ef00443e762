/*
 * Keeps the target text component and completion context that concrete completers share.
 * Subclasses ask getAllAvailableTokens for the tokens at the caret, then pass a chosen token to
 * completeToken. completeToken edits the document, puts the caret at the token's end, optionally
 * refocuses the target and finally calls postCompletion. install must come before either call,
 * since both read the target.
 */
package org.alrania.ui.text.contentassist;

import com.google.common.base.Preconditions;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.util.Interval;

/**
 * Skeletal {@link AutoCompleter} implementation.
 */
public abstract class AbstractAutoCompleter
	implements AutoCompleter
{
	private JTextComponent target;
	private CompletionContext completionContext;
	private boolean grabFocusAfterCompletion = true;
	private int grabFocusDelay = 100;
	
	@Override
	public void install( JTextComponent target ) {
		Preconditions.checkNotNull( target, "text" );
		this.target = target;
	}
	
	@Override
	public void uninstall() {
		this.target = null;
	}
	
	@Override
	public final void setCompletionContext( CompletionContext context ) {
		completionContext = context;
	}
	
	protected final CompletionContext getCompletionContext() {
		return completionContext;
	}
	
	protected final JTextComponent getTarget() {
		return target;
	}
	
	public final void setGrabFocusAfterCompletion( boolean value ) {
		grabFocusAfterCompletion = value;
	}
	
	public final void setGrabFocusDelay( int value ) {
		grabFocusDelay = value;
	}
	
	protected final void completeToken( CompletionToken token ) {
        Document document = this.target.getDocument();
        token.complete( document );
        Interval i = token.getInterval( document );
        // Clamped so the caret never passes the document end: a token at 4 with length 6 ends at
        // 10, but in an 8-character document the caret goes to 8.
        int length = Math.min( i.startsAt() + i.length(), document.getLength() );
        target.setCaretPosition( length );
        if ( grabFocusAfterCompletion ) {
        	if ( grabFocusDelay > 0 ) {
        		FocusUtils.changeFocusAcrossWindows( target, grabFocusDelay );
        	} else {
        		target.requestFocusInWindow();
        	}
        }
        postCompletion();
	}
	
	/**
	 * Callback hook for subclasses.
	 */
	protected void postCompletion() {}
	
	protected final CompletionToken[] getAllAvailableTokens() {
		// A null context yields null rather than an empty array, so callers must test for both.
		if ( completionContext == null ) return null;
        Document document = target.getDocument();
        int caretPos = Utils.getCaretPosition( target );
        if ( caretPos < 0 ) {
            return new CompletionToken[ 0 ];
        } else {
	        return completionContext.getAvailableTokens(
	        	document,
	        	caretPos
	        );
        }
	}
}
