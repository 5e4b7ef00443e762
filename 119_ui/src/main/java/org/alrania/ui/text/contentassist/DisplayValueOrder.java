/*
 * Sorts completion tokens by display value, in natural string order or ignoring case, through two
 * shared instances.
 */
package org.alrania.ui.text.contentassist;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;

final class DisplayValueOrder
	implements Comparator<CompletionToken>
{
	public static final Comparator<CompletionToken> CASE_SENSITIVE =
		new DisplayValueOrder( false );
	public static final Comparator<CompletionToken> CASE_INSENSITIVE =
		new DisplayValueOrder( true );
	
	private final Ordering<CompletionToken> impl;
	
	private DisplayValueOrder( boolean ignoreCase ) {
		// Ignoring case, "abc" and "ABC" compare equal; natural order puts uppercase first, so
		// "Zeta" sorts before "alpha".
		Ordering<String> byString = ignoreCase ?
			Ordering.from( String.CASE_INSENSITIVE_ORDER ) :
			Ordering.natural();
		impl = byString.onResultOf( new ValueFunction() );
	}
	
	@Override
	public int compare( CompletionToken o1, CompletionToken o2 ) {
		return impl.compare( o1, o2 );
	}
	
	private static class ValueFunction
		implements
			Function<CompletionToken, String>,
			Serializable
	{
		@Override
		public String apply( CompletionToken from ) {
			return from.getDisplayValue();
		}
	}
}
