/*
 * Text field that turns what the user types into a name filter on a GlobalDataElementsBrowser.
 * After edits it trims the text, pairs it with the given StringMatcher in a predicate and hands
 * that predicate to the browser. The field is also wired to the browser through SelectFirstAction.
 */
package org.alrania.integration.client.ui.de.global;

import javax.swing.JComponent;

import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.selection.SelectFirstAction;
import org.alrania.ui.widget.text.KongaTextField;

public final class BrowserFilterField implements UiProvider {

	private final GlobalDataElementsBrowser browser;
	private final StringMatcher matcher;
	private final KongaTextField field = new KongaTextField(20);

	public BrowserFilterField(GlobalDataElementsBrowser browser, StringMatcher matcher, String fieldToolTip) {
		this.browser = browser;
		this.matcher = matcher;
		field.setToolTipText(fieldToolTip);
		SelectFirstAction.installInField(browser, field);
		listenToField();
	}

	private void listenToField() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// Trimming means leading or trailing blanks never change the filter, and an
				// all-blank field filters the same way as an empty one.
				String text = field.getText().trim();
				StringMatcherPredicate predicate = new StringMatcherPredicate(matcher, text);
				browser.setNameFilter(predicate);
			}
		};
		
		// The action is bound to this field's document content changes, not to key presses.
		new DelayedDocumentContentChangeReaction(action).install(field);
	}

	public JComponent getUi() {
		// The label and field share one non-opaque horizontal box, so the parent's background
		// shows through.
		return Horizontal.box().nonOpaque().of("Filter: ", field).container();
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(getUi());
	}
	
	@Override
	public void requestFocus() {
		field.requestFocusInWindow();
	}
}
