/*
 * Nimbus table style with the smallest row height factor, 1.
 */
package org.alrania.application.ui.look;

public class NimbusNarrowTableStyle extends NimbusBaseTableStyle {
	public NimbusNarrowTableStyle() {
		super(1d);
	}
}
