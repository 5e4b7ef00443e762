/*
 * Windows table style with row factor 1.25 and the narrow style's header settings.
 */
package org.alrania.application.ui.look;

import java.awt.Insets;

public class WindowsNormalTableStyle extends WindowsBaseTableStyle
{
    public WindowsNormalTableStyle()
    {
        super(1.25, new Insets(2, 2, 2, 2), 1.0F);
    }
}
