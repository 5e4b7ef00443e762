/*
 * Table style with row height factor 1.5, header padding of 4 top and bottom and 2 at the sides,
 * and header font step 1.
 */
package org.alrania.application.ui.look;

import java.awt.Insets;

public class CrossPlatformWideTableStyle extends CrossPlatformBaseTableStyle {

	public CrossPlatformWideTableStyle() {
		super(1.5, new Insets(4, 2, 4, 2), 1);
	}
}
