/*
 * Nimbus table style with a row height factor of 1.25, between narrow and wide.
 */
package org.alrania.application.ui.look;

public class NimbusNormalTableStyle extends NimbusBaseTableStyle {
	public NimbusNormalTableStyle() {
		super(1.25d);
	}
}
