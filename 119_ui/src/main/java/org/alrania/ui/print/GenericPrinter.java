/*
 * Prints whatever Printable a HasPrintable supplies and exposes Swing actions for printing and
 * page setup. Both actions share a single PageFormat that is created on first use in landscape
 * orientation. A page-setup change is kept and used by every later print call. Printing first
 * shows the system print dialog and goes ahead only if the user accepts it.
 */
package org.alrania.ui.print;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.ui.util.KeyUtils;

public class GenericPrinter
{
	private final HasPrintable toPrint;

	private final Action printAction;
	private final Action pageSetupAction;

	private PageFormat pageFormat; // single format used for all print jobs

	public GenericPrinter(HasPrintable toPrint)
	{
		this.toPrint = toPrint;
		printAction = new PrintGraphAction();
		pageSetupAction = new PageSetupAction();
	}

	public void print() throws PrinterException
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();

		// The Printable is fetched anew from toPrint for each job, so it reflects the current
		// content.
		printJob.setPrintable(
			toPrint.getPrintable(),
			getPageFormat());

		// printDialog returns false when the user cancels, and in that case nothing is printed.
		if(printJob.printDialog())
		{
			printJob.print();
		}
	}

	private PageFormat getPageFormat()
	{
		// The first caller creates the format from the default page and switches it to landscape;
		// later calls return the stored format, which PageSetupAction may have replaced.
		if(pageFormat == null)
		{
			pageFormat = PrinterJob.getPrinterJob().defaultPage();
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
		}
		return pageFormat;
	}

	public Action getPrintAction()
	{
		return printAction;
	}

	public Action getPageSetupAction()
	{
		return pageSetupAction;
	}

	private class PrintGraphAction extends AbstractAction
	{
		public PrintGraphAction()
		{
			super("Print...");

			// Binds the print keystroke from KeyUtils so the shortcut triggers this action.
			putValue(
				Action.ACCELERATOR_KEY,
				KeyUtils.PRINT);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				print();
			}
			catch(PrinterException ex)
			{
				// TODO handle
				ex.printStackTrace();
			}
		}
	}

	private class PageSetupAction extends AbstractAction
	{
		public PageSetupAction()
		{
			super("Page Setup...");
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			PageFormat format = getPageFormat();
			// pageDialog returns the format passed in if the user cancels, so cancelling keeps the
			// previous settings.
			pageFormat = printerJob.pageDialog( format );
		}
	}
}
