package org.alrania.ui.util.find;

import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * A dialog for searching and replacing text.
 */
public final class SearchAndReplaceTextDialog extends AbstractSearchDialog {

	private final TextSearchAndReplaceUi ui;
	
	/**
	 * Returns a search and replace dialog that uses a shared model.
	 * 
	 * @param target search and replacement target
	 * @return dialog
	 */
	public static SearchAndReplaceTextDialog sharedDialog(SearchAndReplaceTarget target) {
		// The search string and options are shared with every other dialog built on the shared
		// model.
		return new SearchAndReplaceTextDialog(TextSearchModel.SHARED, target);
	}

	/**
	 * Creates a new instance of this object.
	 * 
	 * @param target search and replacement target
	 */
	public SearchAndReplaceTextDialog(SearchAndReplaceTarget target) {
		this(new TextSearchModel(), target);
	}

	/**
	 * Creates a new instance of this object.
	 * 
	 * @param searchModel search model
	 * @param target search and replacement target
	 */
	public SearchAndReplaceTextDialog(TextSearchModel searchModel, SearchAndReplaceTarget target) {
		super(searchModel, target, "Find/Replace");
		
		// The replace UI uses the controller created by the superclass, so both act on the same
		// target.
		ui = new TextSearchAndReplaceUi(searchModel, getController());
		// The find action is the default action in both the search and replace tabs.
		ui.setDefaultAction(getController().getFindAction());
	}

	/**
	 * Displays the search tab.
	 */
	public void showSearchUi() {
		ui.showSearchUi();
	}
	
	/**
	 * Displays the replace tab.
	 */
	public void showReplaceUi() {
		ui.showReplaceUi();
	}
	
	@Override
	protected void focusUi() {
		ui.requestFocus();
	}

	@Override
	protected void layoutUi(BorderLayoutBuilder layout) {
		layout.center(ui);
	}

	@Override
	protected void disposeUi() {
		ui.dispose();
	}
}
