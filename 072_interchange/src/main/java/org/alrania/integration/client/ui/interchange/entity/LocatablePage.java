/*
 * Gives read access to a page's located entity and the location type currently selected on it.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.location.DataLocationType;

public interface LocatablePage<T extends Locatable> {
	T getLocatable();

	DataLocationType getSelectedLocationType();
}
