package org.alrania.ui.util.find;

import javax.swing.Action;

import org.alrania.ui.layout.BorderLayoutBuilder;

/**
 * A dialog for for searching text in any object that implements the {@link SearchTarget} interface.
 */
public final class SearchTextDialog extends AbstractSearchDialog {

	private final TextSearchUi ui;
	
	/**
	 * Creates a {@code SearchTextDialog} that shares a {@link TextSearchModel} with all other dialogs.
	 * 
	 * @param target search target
	 * @return created dialog
	 */
	public static SearchTextDialog sharedDialog(SearchTarget target) {
		// Search string and options are shared with every other dialog built on the shared model.
		return new SearchTextDialog(TextSearchModel.SHARED, target);
	}

	/**
	 * Creates a new instance of this object.
	 * 
	 * @param target search target
	 */
	public SearchTextDialog(SearchTarget target) {
		this(new TextSearchModel(), target);
	}
	
	/**
	 * Creates a new instance of this object.
	 * 
	 * @param searchModel search model
	 * @param target search target
	 */
	public SearchTextDialog(TextSearchModel searchModel, SearchTarget target) {
		super(searchModel, target, "Find");
		
		// Search only: this dialog never shows replace fields, even if the target supports them.
		ui = TextSearchUi.searchOnly(searchModel);
		// The find action is the default action, and it is also shown as a button beside the
		// fields.
		ui.setDefaultAction(getController().getFindAction());
	}
	
	@Override
	protected void focusUi() {
		ui.requestFocus();
	}

	@Override
	protected void layoutUi(BorderLayoutBuilder layout) {
		Action findAction = getController().getFindAction();
		layout.center(ui).east(findAction);
	}

	@Override
	protected void disposeUi() {
		ui.dispose();
	}
}
