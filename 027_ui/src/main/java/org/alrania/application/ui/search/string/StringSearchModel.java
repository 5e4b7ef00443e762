package org.alrania.application.ui.search.string;

/**
 * This interface represents a specific kind of search model
 * specialized on true/false searches for String values based
 * on search rules.
 *
 */
public interface StringSearchModel {


	/**
	 * Tells whether the given value passes the current search string and search rule.
	 */
	boolean test(String value);

	String getSearchString();

	StringSearchRule getSearchRule();

	void addModelListener(StringSearchModelListener listener);

	void removeModelListener(StringSearchModelListener listener);


}
