/*
 * Wraps a completion token so a list can render it. Every CompletionToken method forwards to the
 * wrapped token, and decorate shows its icon and display value whether or not the row is selected.
 */
package org.alrania.ui.text.contentassist;

import com.google.common.base.Preconditions;

import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.text.Document;

import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.util.Interval;

public final class CompletionTokenUi
	implements
		CompletionToken,
		ListDecorator
{
	private final CompletionToken token;
	
	public CompletionTokenUi( CompletionToken token ) {
		// A null token is rejected here, so every forwarding call below can dereference token.
		Preconditions.checkNotNull( token, "token" );
		this.token = token;
	}
	
	/**
	 * Orders completion tokens by the length of their display value.
	 */
	public static final Comparator<CompletionTokenUi> BY_LENGTH =
		new Comparator<CompletionTokenUi>() {
			@Override
			public int compare( CompletionTokenUi t1, CompletionTokenUi t2 ) {
				// Reads the wrapped token directly, so sorting uses the inner display value, which
				// toString also returns.
				return KongaStringUtils.compareLength( t1.token.getDisplayValue(), t2.token.getDisplayValue() );
			}
		};
	
	@Override
	public void decorate( ListDecor decor, boolean isSelected ) {
		decor.setIcon( token.getIcon() );
		decor.setText( token.getDisplayValue() );
	}
	
	@Override
	public String toString() {
		// Returns the display value, so components that render items by their string show the same
		// label.
		return token.getDisplayValue();
	}

	@Override
	public void complete( Document document ) {
		token.complete( document );
	}

	@Override
	public String getDisplayValue() {
		return token.getDisplayValue();
	}

	@Override
	public Icon getIcon() {
		return token.getIcon();
	}

	@Override
	public String getInfo() {
		return token.getInfo();
	}

	@Override
	public Interval getInterval( Document document ) {
		return token.getInterval( document );
	}
}
