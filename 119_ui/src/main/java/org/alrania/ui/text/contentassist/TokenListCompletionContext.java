package org.alrania.ui.text.contentassist;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.text.Document;

import org.alrania.ui.text.DocumentUtils;

/**
 * Completion context over a fixed token list. tokens and tokensWithCase are parallel: index i in
 * both refers to the same token. When case-sensitive they are the same list object; otherwise
 * tokensWithCase holds lowercased copies.
 */
public class TokenListCompletionContext implements CompletionContext {

	private List<String> tokens;
	private List<String> tokensWithCase;
	private boolean useWordBoundaries;
	private boolean caseSensitive = true;
	private boolean deleteSupported = true;
	private TokenDecorator decorator;
	private Set<String> ignoredWordBoundaries;
	private Comparator<CompletionToken> displayOrder = DisplayValueOrder.CASE_INSENSITIVE;

	// Lock for tokens and tokensWithCase
	private final Object lock = new Object();
	
	/**
	 * Constructs a TokenListCompletionContext with no completion tokens. The
	 * default restrictions are: case sensitive, no word boundaries are used,
	 * and tokens may be deleted from this TokenListCompletionContext.
	 */
	private TokenListCompletionContext() {
		// hide default constructor
	}

	/**
	 * Constructs a TokenListCompletionContext with the given completions. The
	 * default restrictions are: case sensitive, no word boundaries are used,
	 * and tokens may be deleted from this TokenListCompletionContext.
	 * 
	 * @param tokens
	 *            The completion tokens that are to be displayed in the list of
	 *            completion options when requested.
	 */
	public TokenListCompletionContext( String... tokens ) {
		this();
		this.tokens = createTokensFromArray(tokens);
		applyCaseSensitiveSetting();
	}
	
	/**
	 * Constructs a TokenListCompletionContext with the given completions. The
	 * default restrictions are: case sensitive, no word boundaries are used,
	 * and tokens may be deleted from this TokenListCompletionContext.
	 * 
	 * @param tokens
	 *            The completion tokens that are to be displayed in the list of
	 *            completion options when requested.
	 */
	public TokenListCompletionContext( Iterable<String> tokens ) {
		this();
		// Unlike the array constructor, this keeps empty strings.
		this.tokens = Lists.newArrayList(tokens);
		applyCaseSensitiveSetting();
	}

	private static List<String> createTokensFromArray( String[] tokensArray ) {
		List<String> tokens = Lists.newArrayList();
		for( String token : tokensArray ) {
			// Empty tokens are dropped. A null element throws NullPointerException here.
			if( !token.isEmpty() ) {
				tokens.add(token);
			}
		}
		return tokens;
	}
	
	private void applyCaseSensitiveSetting() {
		if( caseSensitive ) {
			synchronized( lock ) {
				// Sharing one list means removals from tokens also show in tokensWithCase.
				tokensWithCase = tokens;
			}
		} else {
			createLowerCaseTokens();
		}
	}

	private void createLowerCaseTokens() {
		synchronized( lock ) {
			tokensWithCase = Lists.newArrayList();
			for( String token : tokens ) {
				tokensWithCase.add(token.toLowerCase());
			}
		}
	}

	/**
	 * Indicates whether case should be ignored when matching tokens to the
	 * document text.
	 * 
	 * @param caseSensitive
	 *            If true (the default), matches are case-sensitive.
	 */	
	public final void setCaseSensitive( boolean caseSensitive ) {
		// The lowercase copy is rebuilt only when the setting actually changes.
		if( caseSensitive != this.caseSensitive ) {
			this.caseSensitive = caseSensitive;
			applyCaseSensitiveSetting();
		}
	}

	/**
	 * Sets the decorator for this TokenListCompletionContext. The default decorator is <CODE>null</CODE>. If
	 * <CODE>null</CODE> it disables token decorating.
	 * 
	 * @param decorator
	 *            A TokenDecorator for decorating; <CODE>null</CODE> to disable.
	 */
	public final void setTokenDecorator( TokenDecorator decorator ) {
		this.decorator = decorator;
	}

	/**
	 * Sets the list of tokens that can be used to complete the current word in the
	 * document. Empty tokens are ignored.
	 * 
	 * @param tokens
	 *            A String[] containing the tokens that can complete the current
	 *            word.
	 */
	public final void setTokens( String[] tokens ) {
		// Both lists are replaced under the lock, so a concurrent match never sees lists of
		// different lengths. The nested lock in applyCaseSensitiveSetting re-enters it.
		synchronized( lock ) {
			this.tokens = createTokensFromArray(tokens);
			applyCaseSensitiveSetting();
		}
	}

	public final void setTokens( Collection<String> tokens ) {
		setTokens(tokens.toArray(new String[tokens.size()]));
	}

	/**
	 * Indicates whether the text to complete starts at the beginning of the
	 * word at the caret. By default (false), all text from the start of the
	 * document up to the caret is matched against the tokens.
	 * 
	 * @param useWordBoundaries
	 *            if true, only the word at the caret is matched against the
	 *            tokens.
	 */
	public final void setUseWordBoundaries( boolean useWordBoundaries ) {
		this.useWordBoundaries = useWordBoundaries;
	}

	/**
	 * Sets strings which, when found directly before the start of the word at
	 * the caret, are treated as part of that word when matching tokens. Only
	 * has an effect when word boundaries are used. These are tokens, not
	 * regular expressions, so don't require escaping.
	 * 
	 * @param ignoredWordBoundaries
	 *            a String varargs (variable array) containing the boundaries to
	 *            ignore.
	 */
	public final void setIgnoredWordBoundaries( String... ignoredWordBoundaries ) {
		this.ignoredWordBoundaries = Sets.newHashSet(ignoredWordBoundaries);
	}

	public final void setDisplayOrder( Comparator<CompletionToken> displayOrder ) {
		this.displayOrder = displayOrder;
	}

	/**
	 * Indicates whether calling delete is allowed on this
	 * TokenListCompletionContext.
	 * 
	 * @param deleteSupported
	 *            <CODE>true</CODE>, the default, calling delete is allowed;
	 *            <CODE>false</CODE>, calling delete has no effect.
	 */
	public final void setDeleteSupported( boolean deleteSupported ) {
		this.deleteSupported = deleteSupported;
	}

	public boolean delete( CompletionToken token ) {
		if( !deleteSupported ) {
			return false;
		}
		
		return removeToken(token);
	}

	private boolean removeToken( CompletionToken token ) {
		String value = getValue(token);
		synchronized( lock ) {
			if( caseSensitive ) {
				// One remove is enough here because both fields point to the same list.
				return tokens.remove(value);
			}
			// Both lists must shrink together to keep indexes aligned. If the first remove fails,
			// the lowercase list is left untouched.
			return tokens.remove(value) && tokensWithCase.remove(value.toLowerCase());
		}
	}

	/**
	 * The listed token that the given token shows. With a decorator the display value is the
	 * decorator's display name, so the token whose display name it is is looked up.
	 */
	String getValue( CompletionToken token ) {
		String displayValue = token.getDisplayValue();
		if( decorator != null ) {
			synchronized( lock ) {
				for( String value : tokens ) {
					if( displayValue.equals(decorator.getDisplayName(value)) ) {
						return value;
					}
				}
			}
		}
		return displayValue;
	}

	public final CompletionToken[] getAvailableTokens( Document document, int location ) {
		// Without word boundaries, all text from the start of the document up to the caret is
		// matched.
		int wordStart = useWordBoundaries ? DocumentUtils.getWordStart(document, location) : 0;
		String preamble = getPreAmble(document, wordStart, location);

		// With "$" ignored and "$va" before the caret, the preamble becomes "$va" and wordStart
		// moves back one, so completion replaces the "$" too. Only one character is checked.
		if( useWordBoundaries && wordStart > 0 && ignoredWordBoundaries != null ) {
			// the word does not start at the very beginning of the document
			String charBehind = DocumentUtils.getText(document, wordStart - 1, 1);
			if( ignoredWordBoundaries.contains(charBehind) ) {
				preamble = charBehind + preamble;
				wordStart--;
			}
		}

		// An empty preamble matches every token. The range collapses to the caret, so completion
		// inserts rather than replaces.
		if( preamble.length() == 0 ) {
			wordStart = location;
		}

		return getMatchingTokens(preamble, wordStart, location);
	}

	private String getPreAmble( Document document, int wordStart, int location ) {
		String preamble = Utils.getText(document, wordStart, location - wordStart);
		if( !caseSensitive ) {
			preamble = preamble.toLowerCase();
		}
		return preamble;
	}
 
	private CompletionToken[] getMatchingTokens( String preamble, int wordStart, int location ) {
		SortedSet<DefaultCompletionToken> matchPool = collectAllMatches(preamble, wordStart, location);
		
		removeSingleTokenIfIdenticalToPreamble(preamble, matchPool);
		return matchPool.toArray(new CompletionToken[matchPool.size()]);
	}

	private SortedSet<DefaultCompletionToken> collectAllMatches( String preamble, int wordStart, int location ) {
		// Ordered by displayOrder. Tokens the comparator deems equal appear only once.
		SortedSet<DefaultCompletionToken> matchPool = Sets.newTreeSet(displayOrder);
		synchronized( lock ) {
			for( int i = 0, size = tokensWithCase.size(); i < size; i++ ) {
				// Matches against the lowered list but builds the token from the original-case
				// entry at the same index.
				if( tokensWithCase.get(i).startsWith(preamble) ) {
					matchPool.add(createCompletionToken(tokens.get(i), wordStart, location));
				}
			}
		}
		return matchPool;
	}

	private DefaultCompletionToken createCompletionToken( String token, int wordStart, int location ) {
		if (decorator != null) {
			return createDecoratedToken(token, wordStart, location);
		}
		return new DefaultCompletionToken(token, wordStart, location);
	}

	private DefaultCompletionToken createDecoratedToken( String token, int wordStart, int location ) {
		String displayName = decorator.getDisplayName(token);
		DefaultCompletionToken result = new DefaultCompletionToken(token, wordStart, location, displayName);
		result.setIcon(decorator.getIcon(token));
		result.setInfo(decorator.getInfo(token));
		return result;
	}

	/**
	 * A lone match that equals the preamble is dropped. Typing all of "hockey" therefore offers
	 * nothing.
	 */
	private void removeSingleTokenIfIdenticalToPreamble( String preamble, SortedSet<DefaultCompletionToken> matchPool ) {
		if( matchPool.size() != 1 ) {
			return;
		}

		DefaultCompletionToken token = matchPool.iterator().next();
		String tokenValue = token.getValue();

		boolean tokenIdenticalToPreamble;
		if( caseSensitive ) {
			tokenIdenticalToPreamble = tokenValue.equals(preamble);
		} else {
			tokenIdenticalToPreamble = tokenValue.toLowerCase().equals(preamble.toLowerCase());
		}

		if( tokenIdenticalToPreamble ) {
			matchPool.remove(token);
		}
	}

}
