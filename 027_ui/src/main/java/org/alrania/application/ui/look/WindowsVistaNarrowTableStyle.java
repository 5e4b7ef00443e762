/*
 * Vista table style that keeps the row height factor at 1.0.
 */
package org.alrania.application.ui.look;

public class WindowsVistaNarrowTableStyle extends WindowsVistaBaseTableStyle
{
    public WindowsVistaNarrowTableStyle()
    {
        super(1.0);
    }
}
