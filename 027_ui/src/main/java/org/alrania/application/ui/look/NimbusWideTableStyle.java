/*
 * Nimbus table style with the largest row height factor, 1.5.
 */
package org.alrania.application.ui.look;

public class NimbusWideTableStyle extends NimbusBaseTableStyle {
	public NimbusWideTableStyle() {
		super(1.5d);
	}
}
