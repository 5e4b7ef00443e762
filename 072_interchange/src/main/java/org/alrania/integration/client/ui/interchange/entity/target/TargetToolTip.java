/*
 * Tooltip for a target: the base class adds the standard entity entries, then location entries are
 * added for the Target side.
 */
package org.alrania.integration.client.ui.interchange.entity.target;

import org.alrania.integration.client.ui.interchange.locatable.DataLocationToolTipEntries;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class TargetToolTip extends IntegrationEntityToolTip {

	public TargetToolTip(Target target) {
		super(target);

		addType(target);
	}

	private void addType(Target target) {
		DataLocation location = target.getLocation();
		// A target without a location gets no location entries.
		if (location != null) {
			DataLocationToolTipEntries.addTo(this, location, SourceTarget.Target);
		}
	}

}
