/*
 * A Focusable that forwards focus requests but drops listener registration. The no-op methods are
 * final, so listeners added to any subclass never receive events.
 */
package org.alrania.ui.util.focus;

import java.awt.event.FocusListener;

import org.alrania.ui.UiProvider;

public abstract class MuteFocusable implements Focusable {
	
	public static Focusable fromUiProvider(final UiProvider ui) {
		return new MuteFocusable() {
			@Override
			public void requestFocus() {
				ui.requestFocus();
			}
		};
	}

	@Override
	public final void addFocusListener(FocusListener listener) {
	}

	@Override
	public final void removeFocusListener(FocusListener listener) {
	}
}
