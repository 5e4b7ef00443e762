/*
 * Supplies the Printable that GenericPrinter sends to each print job.
 */
package org.alrania.ui.print;

import java.awt.print.Printable;

public interface HasPrintable
{
	Printable getPrintable();
}
