/*
 * Supplies the strings an AutoDesk function can be found by in search. Each result starts with the
 * workspace name, followed by whatever a subclass appends in addTypeSpecificValues.
 */
package org.alrania.integration.client.ui.connector.autodesk.function;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.IntegrationEntity;

public class AutoDeskFunctionSearchValues implements SearchValuesCollector {

	@Override
	public final List<String> getValues(IntegrationEntity entity) {
		// Any entity passed here must be an AutoDeskFunction, or the cast throws
		// ClassCastException.
		AutoDeskFunction function = (AutoDeskFunction) entity;
		List<String> values = new ArrayList<>();
		values.add(function.getWorkspaceName());
		addTypeSpecificValues(function, values);
		return values;
	}

	/**
	 * Extension hook, since getValues is final; the default adds nothing.
	 */
	protected void addTypeSpecificValues(AutoDeskFunction function, List<String> list) {
	}
}
