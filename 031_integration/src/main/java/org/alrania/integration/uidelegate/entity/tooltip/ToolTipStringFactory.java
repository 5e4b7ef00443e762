/*
 * Static helper that gets an entity's tooltip extension object and returns its rendered text, or
 * null when the entity has none.
 */
package org.alrania.integration.uidelegate.entity.tooltip;

import org.alrania.integration.data.entity.IntegrationEntity;

public final class ToolTipStringFactory {

	public static String getToolTip(IntegrationEntity entity) {
		IntegrationEntityToolTip toolTip = entity.getExtensionObject(IntegrationEntityToolTip.class);
		return toolTip == null ? null : toolTip.getToolTip();
	}

	private ToolTipStringFactory() {
		// Dummy constructor
	}
}
