/*
 * Gates a delete request: the list passes only when DeleteVetoFinder finds no entity in it that
 * something outside the deletion still uses. Otherwise the first such entity is named to the user
 * through Alert.error, and the list is refused.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.base.Predicate;

import java.util.List;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ActiveObjectDeleteGate implements Predicate<List<IntegrationEntity>> {

	@Override
	public boolean apply(List<IntegrationEntity> list) {
		IntegrationEntity vetor = new DeleteVetoFinder().findVeto(list);
		if (vetor == null) {
			return true;
		}
		showVetoMessageToUser(vetor);
		return false;
	}

	private void showVetoMessageToUser(IntegrationEntity vetor) {
		String message = String.format("The %s \"%s\" is currently in use. It cannot be deleted.",
				vetor.getEntityType(), vetor.getName());
		Alert.error(ApplicationUi.getAppWinFrame(), message, "Active Item");
	}
}
