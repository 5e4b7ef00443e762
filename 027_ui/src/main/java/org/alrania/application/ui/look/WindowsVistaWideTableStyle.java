/*
 * Vista table style with the largest row height factor, 1.5.
 */
package org.alrania.application.ui.look;

public class WindowsVistaWideTableStyle extends WindowsVistaBaseTableStyle
{
    public WindowsVistaWideTableStyle()
    {
        super(1.5);
    }
}
