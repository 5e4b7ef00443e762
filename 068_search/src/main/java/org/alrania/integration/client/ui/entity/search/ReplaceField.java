/*
 * Field in the replace dialog that holds the new value for a ReplaceableProperty and can trigger
 * the replace action.
 */
package org.alrania.integration.client.ui.entity.search;

import javax.swing.Action;

import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.ui.UiProvider;

public interface ReplaceField extends UiProvider {

	ReplaceableProperty getProperty();

	Object getValue();

	void setValue(Object value);

	void setReplaceAction(Action action);
}
