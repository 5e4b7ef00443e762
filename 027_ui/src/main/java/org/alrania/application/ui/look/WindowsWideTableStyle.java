/*
 * Widest Windows table style: row factor 1.5, with header padding 4 above and below and 2 at the
 * sides.
 */
package org.alrania.application.ui.look;

import java.awt.Insets;

public class WindowsWideTableStyle extends WindowsBaseTableStyle
{
    public WindowsWideTableStyle()
    {
        super(1.5, new Insets(4, 2, 4, 2), 1.0F);
    }
}
