/*
 * Vista table style with a row height factor of 1.25.
 */
package org.alrania.application.ui.look;

public class WindowsVistaNormalTableStyle extends WindowsVistaBaseTableStyle
{
    public WindowsVistaNormalTableStyle()
    {
        super(1.25);
    }
}
