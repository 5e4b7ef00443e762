/*
 * Workspace selection page for the AutoDesk function wizard; it shows each listed object's name
 * and description in a tooltip and shows its own message while moving forward. It reads the
 * current selection straight from the model passed to the parent page.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.wizard;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Action;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.util.string.StringLimiter;

public final class AutoDeskObjectSelectionPage extends ObjectSelectionPage {

	public AutoDeskObjectSelectionPage(Wizard itsWizard, ObjectSelectionModel model, ObjectSelectionController cont, Action refresh) {
		super(itsWizard, "Select a Workspace", model, cont, refresh);
		setToolTipProducer(new ToolTipProducer());
	}

  public ConnectorObject getSelectedObject() {
		return getModel().getSelectedObject();
	}

	@Override
	protected String getForwardNavigationMessage() {
		return "Retrieving object metadata";
	}

	/**
	 * Builds a two-row key/value tooltip table; the linked map keeps Name above Description, and
	 * each value goes through StringLimiter.limit with a limit of 150.
	 */
	private static class ToolTipProducer implements Function<ConnectorObject, String> {
		@Override
		public String apply(ConnectorObject input) {
			Map<Object, Object> table = Maps.newLinkedHashMap();
			table.put("Name:", StringLimiter.limit(input.getName(), 150));
			table.put("Description:", StringLimiter.limit(input.getDescription(), 150));
			return KeyValueToolTip.createTable(table);
		}

	}
}
