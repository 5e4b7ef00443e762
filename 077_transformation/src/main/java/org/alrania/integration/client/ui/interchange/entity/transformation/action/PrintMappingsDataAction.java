/*
 * Prints a transformation page's tree mapper in landscape. execute defers to the event queue.
 * print then takes a wait lock from the page's wait service and starts a Worker. The Worker sets
 * up a printer job with the default page turned to landscape and the tree mapper's printable, and
 * shows the print dialog. If the user confirms, it prints between startPrinting and
 * finishPrinting. The Worker's finished callback releases the wait lock.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.ui.wait.WaitLock;

public final class PrintMappingsDataAction extends AbstractApplicationAction {

	public static final String ID = "action.ic.tx.Print";

	private final TransformationPage page;

	public PrintMappingsDataAction(TransformationPage page) {
		super(ID, TransformationActionDictionary.DICTIONARY);
		this.page = page;
	}

	@Override
	public void execute(ActionEvent ev) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
				print();
			}
		});
	}
	
	private void print() {
        // The lock is taken before the worker starts and released only in finished, so the page
        // stays in its waiting state through the dialog and the printing.
        WaitLock waitLock = page.getWaitService().startWait();
		TreeMapper treeMapper = page.getTreeMapper();
		new Worker(treeMapper, waitLock).execute();
	}

	private static class Worker extends KongaSwingWorker<Void, Void> {

		private final TreeMapper treeMapper;
		private final WaitLock waitLock;

        public Worker(TreeMapper treeMapper, WaitLock waitLock) {
			this.treeMapper = treeMapper;
			this.waitLock = waitLock;
		}

		@Override
        protected Void doInBackground() throws Exception {
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			PageFormat pageFormat = printerJob.defaultPage();
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			printerJob.setPrintable(treeMapper.getPrintable(), pageFormat);
			// printDialog returns false when the user cancels; then nothing is printed and
			// startPrinting is never called.
			if (printerJob.printDialog()) {
				try {
					treeMapper.startPrinting();
					printerJob.print();
				} catch (PrinterException e) {
					ErrorLog.attention(
							PrintMappingsDataAction.class,
							"An error occurred while printing: " + e.getMessage(),
							e);
				} finally {
					// Runs whenever startPrinting ran, whether print succeeds, fails with a logged
					// PrinterException or throws something else that leaves doInBackground.
					treeMapper.finishPrinting();
				}
			}
			return null;
		}

		/**
		 * Gives back the wait lock acquired in print.
		 */
		@Override
		protected void finished() {
            waitLock.release();
		}
	}
}
