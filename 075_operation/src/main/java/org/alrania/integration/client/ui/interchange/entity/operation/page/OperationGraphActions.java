/*
 * Indexes graph actions by their ID for lookup. If two actions share an ID, the later one in the
 * list replaces the earlier one. getAction returns null for an unknown ID.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.application.ui.action.ApplicationAction;

public final class OperationGraphActions {
	private final Map<String, ApplicationAction> actions = Maps.newHashMap();

	public OperationGraphActions(List<ApplicationAction> graphActions) {
		for (final ApplicationAction action : graphActions) {
			actions.put(action.getID(), action);
		}
	}

	public ApplicationAction getAction(String id) {
		return actions.get(id);
	}
}
