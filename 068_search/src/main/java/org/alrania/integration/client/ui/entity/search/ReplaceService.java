/*
 * Starts an interactive replace driven by a property search field.
 */
package org.alrania.integration.client.ui.entity.search;

public interface ReplaceService {

	void startReplace(PropertySearchField field);
}
