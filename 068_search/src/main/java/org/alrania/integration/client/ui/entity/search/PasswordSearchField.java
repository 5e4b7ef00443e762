/*
 * Searches a password property either by its clear text or for having no password at all. Editing
 * the text and toggling the check box both start the search action. While the box is ticked, the
 * text field is disabled and only items with a null password match. The check box's enabled state
 * stands for the whole field, and the text field is enabled only when the field is enabled and the
 * box is unticked. getValue gives null while the box is ticked and otherwise the typed text
 * encrypted.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.widget.password.PasswordField;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * Search field for a password property.
 */
public final class PasswordSearchField implements PropertySearchField, TwoRowSearchField {

	private final SearchableProperty<Password> property;
	private final PasswordField field = new PasswordField();
	private final KongaCheckBox blankedOut = new KongaCheckBox("Blanked out");
	
	/**
	 * Kept so the document listener can be detached when the search action is replaced.
	 */
	private TextChangeHandler changeHandler;
	private Action searchAction;
	
	public PasswordSearchField(SearchableProperty<Password> property) {
		this.property = property;
		field.setValidationEnabled(false);
		
		blankedOut.addSelectionChangeListener(new Receiver<Boolean>() {
			
			@Override
			public void handle(Boolean selected) {
				// Typed text is ignored while the box is ticked, so the text field is disabled.
				field.setEnabled(!selected);
				
				// Toggling the box does not go through the document listener, so the search is run
				// directly whenever an action is set.
				if (searchAction != null) {
					ActionUtils.run(searchAction, PasswordSearchField.this, "search");
				}
			}
		});
	}
	
	/**
	 * Only relabels the check box; it returns this so it can be chained.
	 */
	public PasswordSearchField forReplace() {
		blankedOut.setText("Blank out");
		return this;
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		OneColumnPanel layout = new OneColumnPanel().stretchHorizontally();
		layout.add(field.layoutWithoutLabel());
		layout.add(blankedOut);
		layout.decorate(canvas);
	}
	
	@Override
	public JComponent getTopRow() {
		return field.layoutWithoutLabel();
	}
	
	@Override
	public JComponent getBottomRow() {
		return blankedOut;
	}
	
	@Override
	public void requestFocus() {
		field.requestFocus();
	}
	
	@Override
	public SearchableProperty getProperty() {
		return property;
	}
	
	@Override
	public Password getValue() {
		if (blankedOut.isSelected()) {
			return null;
		}
		
		return Password.encrypt(field.getPassword());
	}
	
	@Override
	public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
		if (!isEnabled()) {
			return SearchFieldUtils.ALL;
		}
		
		if (blankedOut.isSelected()) {
			return new BlankedOutSearcher();
		}
		
		return new ValueSearcher(options);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Re-enabling the field leaves the text field disabled while the box is ticked.
		field.setEnabled(enabled && !blankedOut.isSelected());
		blankedOut.setEnabled(enabled);
	}
	
	@Override
	public boolean isEnabled() {
		return blankedOut.isEnabled();
	}
	
	@Override
	public void setSearchAction(Action searchAction) {
		this.searchAction = searchAction;
		
		// The old listener is removed first so that an edit does not also fire the previous
		// action.
		if (changeHandler != null) {
			field.removeDocumentListener(changeHandler.asDocumentListener());
		}
		
		if (searchAction != null) {
			changeHandler = new TextChangeHandler(searchAction);
			field.addDocumentListener(changeHandler.asDocumentListener());
		} else {
			changeHandler = null;
		}
	}

	
	private final class BlankedOutSearcher implements Predicate<IntegrationEntity> {
		
		@Override
		public boolean apply(IntegrationEntity item) {
			return property.getValue(item) == null;
		}
		
	}
	
	private final class ValueSearcher implements Predicate<IntegrationEntity> {
		
		private final Predicate<String> clearTextPredicate;
		
		public ValueSearcher(SearchOptions options) {
			// The predicate is built from the text typed at the moment the searcher is created;
			// later typing does not change it.
			clearTextPredicate = options.getPredicate(field.getPassword());
		}
		
		@Override
		public boolean apply(IntegrationEntity item) {
			Password password = property.getValue(item);
			
			// Items without a password never match a clear-text search.
			if (password != null) {
				return clearTextPredicate.apply(password.clearText());
			}
			
			return false;
		}
		
	}
	
}
