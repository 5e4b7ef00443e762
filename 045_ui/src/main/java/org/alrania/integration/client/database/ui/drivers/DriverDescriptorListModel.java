package org.alrania.integration.client.database.ui.drivers;

import javax.swing.ListModel;

import org.alrania.integration.client.database.DriverDescriptorFilter;
import org.alrania.ui.selection.SelectionConverter;

/**
 * A ListModel of DriverDescriptors that converts between the descriptors
 * and their Ui wrappers.
 *
 */
public interface DriverDescriptorListModel extends ListModel, SelectionConverter {
	/**
	 * Restricts which drivers the list shows. Implementations map selections between descriptors
	 * and list entries.
	 */
	void setFilter(DriverDescriptorFilter filter);
	DriverDescriptorFilter getFilter();
}
