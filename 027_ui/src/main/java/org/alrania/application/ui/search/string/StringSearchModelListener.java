package org.alrania.application.ui.search.string;

/**
 * Interface for notifications on search model changes.
 *
 * @see DefaultStringSearchModel#addModelListener(StringSearchModelListener)
 */
public interface StringSearchModelListener {


	/**
	 * Called when search string changes.
	 *
	 * @param model the model, whose search string changed
	 * @param searchString the new search string
	 */
	void searchStringChanged(StringSearchModel model, String searchString);

	/**
	 * Called when search rule changes.
	 *
	 * @param model the model, whose search rule changed
	 * @param searchRule the new search rule
	 */
	void searchRuleChanged(StringSearchModel model, StringSearchRule searchRule);


}
