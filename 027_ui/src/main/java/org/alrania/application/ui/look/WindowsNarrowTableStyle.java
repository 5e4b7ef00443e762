/*
 * Narrowest Windows table style: row factor 1.0 and header padding 2 on every side.
 */
package org.alrania.application.ui.look;

import java.awt.Insets;

public class WindowsNarrowTableStyle extends WindowsBaseTableStyle
{
    public WindowsNarrowTableStyle()
    {
        super(1.0, new Insets(2, 2, 2, 2), 1.0F);
    }
}
