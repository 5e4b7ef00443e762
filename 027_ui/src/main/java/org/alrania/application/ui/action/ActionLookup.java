/*
 * Finds application actions by ID and exposes their dictionary.
 */
package org.alrania.application.ui.action;

public interface ActionLookup {
	ApplicationAction getAction(String id);
	ActionDictionary getDictionary();
}
