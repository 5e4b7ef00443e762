/*
 * Drop-down on an operation node's tool bar that is active only while the operation is triggered
 * by HTTP endpoints. Clicking it opens the controller's HTTP endpoint menu, and its tool tip lists
 * the triggering endpoints by name. The registered httpEndpoints property marks it as affected by
 * changes to that property.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import com.google.common.collect.ImmutableSet;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

import org.alrania.collections.Iterables2;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.name.NameSorter;

final class HttpEndpointIndicator extends OperationNodeToolBarDropDown {

	public HttpEndpointIndicator(AbstractOperationNodeUi nodeUi) {
		super(nodeUi);
		addProperty("httpEndpoints");
	}

	@Override
	protected JButton createButton() {
		Icon icon = EntityIcons.forType(EntityType.HttpEndpoint)
				.getDefaultIcon(EntityIcons.Size.MEDIUM);

		KongaButton button = new KongaButton(icon);
		return button.makeToolbarButton();
	}

	@Override
	protected JPopupMenu getPopupMenu(OperationNodeController controller) {
		return controller.getMenuProvider().getHttpEndpointMenuFor(getNode());
	}

	@Override
	protected boolean isActive() {
		return getNode().getDataObject().isTriggeredByHttpEndpoint();
	}

	@Override
	public String getToolTipText() {
		if (!isActive()) {
			// No tool tip while inactive, which matches getUi hiding the button.
			return null;
		}
		ImmutableSet<HttpEndpoint> endpoints = getNode().getDataObject()
				.getHttpEndpointTriggers();

		StringBuilder result = new StringBuilder("<html>Triggered by:");
		// Sorted by name ignoring case, so endpoints b, A and c appear as A, b, c; the html and br
		// tags make Swing show one name per line.
		for (HttpEndpoint endpoint : Iterables2.sortedCopy(endpoints, NameSorter.<HttpEndpoint>ignoreCase())) {
			result.append("<br>").append(endpoint.getName());
		}
		return result.append("</html>").toString();
	}
}
