package org.alrania.ui.text.contentassist;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

/**
 * A code editor style completer that displays a selection, text
 * completing items upon selection.
 * <p>
 * This completer is triggered using the content assist key binding.
 */
public final class CodeEditorAutoCompleter
	extends AbstractAutoCompleter
{    
    private KeyBindingInstaller keyBindings;
    private Action triggerAction;
    private TokenChooser tokenChooser;
    
    public void setTokenChooser( TokenChooser tokenChooser ) {
        this.tokenChooser = tokenChooser;
    }
    
    private TokenChooser getTokenChooser() {
        if ( tokenChooser == null ) {
            tokenChooser = new DefaultTokenChooser();
        }
        return tokenChooser;
    }
    
    @Override
	public void uninstall() {
		// can only uninstall if we're currently installed
		if ( getTarget() != null ) {
			keyBindings.remove();
			// Cleared so that a later install builds fresh bindings for the new component.
			keyBindings = null;
			super.uninstall();
		}
	}
	
	@Override
	public void install( JTextComponent component ) {
		// return if already installed
		if ( component == getTarget() ) return;
		
		// need to uninstall previous component before installing
		// to new component
		if ( getTarget() != null ) {
			uninstall();
		}
		// The target is set before the key binding exists, so the trigger action never sees a null
		// target while bound.
		super.install( component );
		installImpl( component );
	}
	
	private void installImpl( JTextComponent component ) {
		assert component != null;
		keyBindings = new KeyBindingInstaller( component );
		keyBindings.addBinding(
			KeyUtils.CONTENT_ASSIST, "",
			getTriggerAction()
		);
		keyBindings.install();
	}
	
	private Action getTriggerAction() {
		if ( triggerAction == null ) {
			triggerAction = new TriggerAction();
		}
		return triggerAction;
	}
	
    private class TriggerAction extends AbstractAction {
		@Override
		public void actionPerformed( ActionEvent e ) {
			// Read-only components get no completion.
			if ( !getTarget().isEditable() ) return;
            TokenSelector s = new TokenSelector(
            	new Receiver<CompletionToken>() {
					@Override
					public void handle( final CompletionToken token ) {
						assert token != null;
						// The document and caret changes are posted to the event thread, after the
						// chooser has closed.
						EventQueue.invokeLater( new Runnable() {
							@Override
							public void run() {
								completeToken( token );
							}
						} );
					}
            	}
            );
            // Lookup and chooser activation run on the event thread, so edits cannot interleave.
            s.run();
		}
    }
    
	private class TokenSelector
		implements Runnable
	{
		private final Receiver<CompletionToken> tokenAcceptor;

		public TokenSelector( Receiver<CompletionToken> tokenAcceptor ) {
			this.tokenAcceptor = tokenAcceptor;
		}

		@Override
		public void run() {
			getTokenToComplete();
		}

		private void getTokenToComplete() {
			CompletionToken[] tokens = getAllAvailableTokens();
			// A null result (no context) or an empty one does nothing.
			if ( tokens == null || tokens.length == 0 ) return;
			// A single candidate completes at once, without showing the chooser.
			if ( tokens.length == 1 ) {
				tokenAcceptor.handle( tokens[ 0 ] );
			}
			else {
				getTokenChooser().activate(
					getCompletionContext(),
					getTarget(),
					tokens,
					tokenAcceptor );
			}
		}
	}
}
