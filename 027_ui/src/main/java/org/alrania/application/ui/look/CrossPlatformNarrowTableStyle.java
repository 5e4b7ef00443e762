/*
 * Table style with row height factor 1, header padding of 2 on every side and header font step 1.
 */
package org.alrania.application.ui.look;

import java.awt.Insets;

public class CrossPlatformNarrowTableStyle extends CrossPlatformBaseTableStyle {

	public CrossPlatformNarrowTableStyle() {
		super(1, new Insets(2, 2, 2, 2), 1);
	}
}
