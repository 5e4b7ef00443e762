/*
 * Holds one page format for a graph and offers two Swing actions that use it. Page setup replaces
 * the format with whatever the platform page dialog returns. Print hands the graph's printable,
 * with that format, to a printer job once the user confirms the print dialog. The format starts as
 * the printer's default page turned to landscape, and each print uses the result of the last page
 * setup.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.ui.util.KeyUtils;

/**
 * Prints a graph.
 */
public class GraphPrinter
{
	private final Graph2D graph;
	private final Action printAction;
	private final Action pageSetupAction;

	/**
	 * Shared by both actions: written only by page setup and read by each print.
	 */
	private PageFormat pageFormat;

	public GraphPrinter( Graph2D graph )
	{
		this.graph = graph;
		pageFormat = PrinterJob.getPrinterJob().defaultPage();
		pageFormat.setOrientation( PageFormat.LANDSCAPE );

		printAction = new PrintGraphAction();
		pageSetupAction = new PageSetupAction();
	}

	/**
	 * Invokes the print dialog.
	 */
	public void print()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable( graph.getPrintable(), pageFormat );

		// A false result means the user cancelled, so nothing is sent to the printer.
		if ( !job.printDialog() )
		{
			return;
		}

		try
		{
			job.print();
		}
		catch ( PrinterException e )
		{
			// Printing failures are logged here and not rethrown, so the action that called print
			// never sees them.
			ErrorLog.attention(
				GraphPrinter.class, "An error occurred while printing: " + e.getMessage(), e );
		}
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
			super( "Print..." );
			putValue( ACCELERATOR_KEY, KeyUtils.PRINT );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			print();
		}
	}

	private class PageSetupAction extends AbstractAction
	{
		public PageSetupAction()
		{
			super( "Page Setup..." );
		}

		@Override
		public void actionPerformed( ActionEvent e )
		{
			PrinterJob job = PrinterJob.getPrinterJob();
			// If the dialog is cancelled, pageDialog returns the format it was given, so the
			// stored format stays as it was.
			pageFormat = job.pageDialog( pageFormat );
		}
	}
}
