/*
 * Checked exception explaining why a deploy selection cannot become a project: either nothing was
 * selected, or some entities are invalid. The two static factories are the only way to build it,
 * and each reads its message from the deploy string resources.
 */
package org.alrania.integration.client.ui.deploy.option;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;

final class DeployTreeException extends Exception {
	
	private final boolean emptySelection;
	private final ImmutableList<IntegrationEntity> invalidItems;
	
	private DeployTreeException(String message, boolean emptySelection,
			List<IntegrationEntity> invalidItems) {
		super(message);
		this.emptySelection = emptySelection;
		// A null list becomes an empty list, so getInvalidItems never returns null. The copy means
		// later changes to the caller's list are not seen.
		this.invalidItems = invalidItems == null ?
				ImmutableList.<IntegrationEntity> of() : ImmutableList.copyOf(invalidItems);
	}
	
	public static DeployTreeException emptySelection() {
		return new DeployTreeException(Strings.get("Deploy.Tree.Exception.EmptySelection"),
				true, null);
	}
	
	public static DeployTreeException invalidItems(List<IntegrationEntity> invalidItems) {
		return new DeployTreeException(Strings.get("Deploy.Tree.Exception.InvalidItems"),
				false, invalidItems);
	}
	
	public boolean isEmptySelection() {
		return emptySelection;
	}
	
	public ImmutableList<IntegrationEntity> getInvalidItems() {
		return invalidItems;
	}
}
