package org.alrania.ui.text.contentassist;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;

/**
 * API for auto completion in editors using fixed lists of words. Example usage:
 * 
 * <pre>
 * TokenListCompletionSupport supportUtil = new TokenListCompletionSupport(myTextComponent);
 * supportUtil.setCaseSensitive(false);
 * String[] words = new String[] { &quot;baseball&quot;, &quot;bass&quot;, &quot;basket&quot;, &quot;hockey&quot; };
 * supportUtil.setTokens(words);
 * </pre>
 * 
 * @see CodeEditorAutoCompleter
 */
public class TokenListCompletionSupport {

	private final AutoCompleter autoCompleter;
	private final TokenListCompletionContext completionContext;
	private final KeyBindingInstaller refresher;

	/**
	 * Creates a TokenListCompletionSupport with no completion words. Clients
	 * should use this method if completions will not be added immediately.
	 * 
	 * @param tc
	 *            Component containing text to be completed
	 */
	public TokenListCompletionSupport( JTextComponent tc ) {
		// Starts with no tokens; setTokens fills them later.
		this(tc, new String[0]);
	}

	/**
	 * Creates a TokenListCompletionSupport with the given completion words.
	 * 
	 * @param tc
	 *            Component containing text to be completed
	 * @param tokens
	 *            array containing the words/phrases to be used to complete in
	 *            the document text.
	 */
	public TokenListCompletionSupport( JTextComponent tc, String[] tokens ) {
		Preconditions.checkNotNull(tc, "tc");
		Preconditions.checkNotNull(tokens, "tokens");

		// The context must exist before the auto-completer that uses it and before bindRefresher,
		// which asserts it. Both factory methods are overridable and run from this constructor, so
		// subclass fields are not yet initialised when they execute.
		completionContext = createCompletionContext(tokens);
		autoCompleter = createAutoCompleter(completionContext);
		autoCompleter.install(tc);
		refresher = bindRefresher(tc);
	}

	/**
	 * Sets the tokens to be used for future autocompletion requests.
	 * 
	 * @param tokens
	 *            String[] containing the tokens that can complete a word in the
	 *            text component.
	 */
	public void setTokens( String[] tokens ) {
		completionContext.setTokens(tokens);
	}
	
	/**
	 * A callback method meant for refreshing the completion tokens. It is
	 * invoked through the refresh key binding and does nothing by default.
	 */
	public void refresh() {
	}

	/**
	 * Indicates whether case is taken into account when matching tokens to the
	 * document text.
	 * 
	 * @param caseSensitive
	 *            If <code>true</code> (the default), matches are case-sensitive.
	 */
	public void setCaseSensitive( boolean caseSensitive ) {
		completionContext.setCaseSensitive(caseSensitive);
	}

	/**
	 * Releases all resources held by this TokenListCompletionSupport.
	 */
	public void dispose() {
		// Undoes both installs made in the constructor.
		autoCompleter.uninstall();
		refresher.remove();
	}

	protected TokenListCompletionContext createCompletionContext( String[] tokens ) {
		return new TokenListCompletionContext(tokens);
	}
	
	protected AutoCompleter createAutoCompleter( CompletionContext completionCtx ) {
		CodeEditorAutoCompleter result = new CodeEditorAutoCompleter();
		// Focus returns to the text component after a completion is applied.
		result.setGrabFocusAfterCompletion(true);
		result.setTokenChooser(createTokenChooser());
		result.setCompletionContext(completionCtx);
		return result;
	}

	protected TokenChooser createTokenChooser() {
		return new DefaultTokenChooser();
	}

	private KeyBindingInstaller bindRefresher(JTextComponent tc) {
		assert completionContext != null;

		KeyBindingInstaller result = new KeyBindingInstaller(tc);
		// The REFRESH key calls refresh(), which does nothing unless overridden.
		result.addBinding(KeyUtils.REFRESH, "refresh_tokens", new AbstractAction() {
			public void actionPerformed( ActionEvent actionEvt ) {
				refresh();
			}
		});
		result.install();

		return result;
	}

}
