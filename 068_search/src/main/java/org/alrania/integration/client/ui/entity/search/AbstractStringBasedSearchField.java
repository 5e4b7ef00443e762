package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.text.Document;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Abstract base-class for backends of UI search fields that act based on entity property values
 * that are strings. The field makes use of {@link SearchOptions a set of search-predicate options}.
 */
public abstract class AbstractStringBasedSearchField implements PropertySearchField {
	
	/**
	 * Sized to 20 columns.
	 */
	private final KongaTextField textField = new KongaTextField(20);

	private DelayedDocumentContentChangeReaction changeHandler;
	
	public AbstractStringBasedSearchField() {
		textField.setSelectAllWhenFocused(true);
	}
	
	/**
	 * The given document replaces the field's default one, so its input rules decide what
	 * getSearchString can return.
	 */
	public AbstractStringBasedSearchField(Document document) {
		this();
		textField.setDocument(document);
	}
	
	/**
	 * Returns the current search string as maintained by the widget the user interacts with.
	 * 
	 * @return search string
	 */
	protected final String getSearchString() {
		return textField.getText();
	}
	
	/**
	 * Returns a search predicate that employs the current search string with the current options.
	 * 
	 * @param options
	 * 		current options determining how the search string is interpreted.
	 * @return search predicate.
	 */
	protected final Predicate<String> getPredicate(final SearchOptions options) {
		return options.getPredicate(getSearchString());
	}

	@Override
	public final boolean isEnabled() {
		return textField.isEnabled();
	}

	@Override
	public final void setEnabled(boolean enabled) {
		textField.setEnabled(enabled);
	}

	@Override
	public final void setSearchAction(Action action) {
		// Uninstall the current handler before installing a new one, so replacing the search
		// action never leaves two handlers reacting to the same edits; passing null only removes
		// it.
		if (changeHandler != null) {
			changeHandler.uninstall(textField);
			changeHandler = null;
		}
		
		if (action != null) {
			changeHandler = new TextChangeHandler(action);
			changeHandler.install(textField);
		}
	}

	@Override
	public final void decorate(UiCanvas canvas) {
		canvas.display(textField);
	}

	@Override
	public final void requestFocus() {
		textField.requestFocusInWindow();
	}
	
	/**
	 * Adds an action listener (similar to a search action) that the underlying text component may
	 * trigger.
	 * 
	 * @param listener
	 * 		action listener.
	 */
	public void addActionListener(ActionListener listener) {
		textField.addActionListener(listener);
	}

}
