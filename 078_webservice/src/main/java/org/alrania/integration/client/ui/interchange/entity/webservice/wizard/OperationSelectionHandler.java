/*
 * Reacts to changes of the selected operation on the operation page. It records the new operation
 * on the page and, when the structures preference is on, shows the call structures either from the
 * wizard's structure cache or by fetching them in the background. Fetching waits on a single-shot
 * 300 ms Swing timer, so moving quickly through several operations starts only one GetJtrJob, and
 * each new job cancels the previous one. Retrieved structures are handed back to the page, which
 * caches and displays them.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.mapping.webservice.WebServiceCallStructures;
import org.alrania.integration.client.ui.interchange.entity.webservice.CallStructureRetriever;
import org.alrania.integration.client.ui.interchange.entity.webservice.GetJtrJob;
import org.alrania.integration.client.ui.interchange.entity.webservice.prefs.ShowWebServiceStructuresPreference;
import org.alrania.integration.data.structure.WebServiceOperationInfo;

final class OperationSelectionHandler implements ActionListener {

	private final WebServiceWizardOperationPage page;

	private Timer timer;
	/**
	 * The last submitted retrieval job, shared by all timer tasks so that a newer one can cancel
	 * it.
	 */
	private UiJob getJtrProcess;

	public OperationSelectionHandler(WebServiceWizardOperationPage page) {
		this.page = page;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		WebServiceOperationInfo selectedOperation = page.getUi().getSelectedOperation();
		// The reference comparison with the page's current operation ignores repeated events for
		// the same selection, so the pending timer is reset only on a real change.
		if (selectedOperation != page.getCurrentOp()) {
			stopTimer();
			if (selectedOperation == null) {
				handleNoSelection();
			} else {
				handleNewSelection(selectedOperation);
			}
		}
	}

	private void handleNoSelection() {
		page.setCurrentOpInfo(null);
	}

	private void handleNewSelection(WebServiceOperationInfo info) {
		page.setCurrentOpInfo(info);

		if (!ShowWebServiceStructuresPreference.showStructures()) {
			return;
		}

		WebServiceCallStructures structures = page.getWizard().getStructureCache().get(info);
		if (structures != null) {
			page.getUi().displayTreeStructures(structures);
		} else {
			startTimer(info);
		}
	}

	private void stopTimer() {
		if (timer != null) {
			timer.stop();
		}
	}

	private void startTimer(WebServiceOperationInfo info) {
		timer = new Timer(300, new TimerTask(info));
		timer.setRepeats(false);
		timer.start();
	}

	private final class TimerTask implements ActionListener, CallStructureRetriever {

		private WebServiceOperationInfo opInfo;

		public TimerTask(WebServiceOperationInfo opInfo) {
			this.opInfo = opInfo;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (getJtrProcess != null) {
				ApplicationUi.getJobManager().cancelJob(getJtrProcess);
			}
			getJtrProcess = new GetJtrJob(this, opInfo, page.getWaitService());
			getJtrProcess.submit();
		}

		@Override
		public void onJTRsRetrieved(WebServiceCallStructures structures) {
			page.onCallStructuresRetrieved(opInfo, structures);
		}
	}
}
