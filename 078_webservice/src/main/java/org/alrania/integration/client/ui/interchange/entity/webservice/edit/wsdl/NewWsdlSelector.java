/*
 * Offers a dialog for choosing the replacement WSDL of a call, either from the local file store or
 * from a remote location. The dialog shows the call's current WSDL locator above an option panel
 * holding both selectors, with the local one preselected. selectFile builds and shows the dialog
 * inside the supplier given to UiThreadSupplier.call. It returns the chosen file, or null if the
 * user cancels or no file is chosen. DialogSelector keeps the OK button in step with the input and
 * disposes the selector once the dialog closes.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import com.google.common.base.Supplier;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.LocalWsdlFileSelector;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.RemoteWsdlFileSelector;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlOption;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlSelector;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.option.InputOptionPanel;

public final class NewWsdlSelector implements UiProvider, Disposable {

	private final WebServiceCall wsCall;
	private final LocalWsdlFileSelector localSel;
	private final RemoteWsdlFileSelector remoteSel;
	private final InputOptionPanel<WsdlSelector> inputOptions;

	public NewWsdlSelector(WebServiceCall wsCall, FileStore fileStore) {
		this.wsCall = wsCall;
		localSel = new LocalWsdlFileSelector(fileStore);
		remoteSel = new RemoteWsdlFileSelector();
		inputOptions = createInputPanel();
	}

	public void dispose() {
		inputOptions.dispose();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		BorderLayoutBuilder layout =
				new BorderLayoutBuilder(0, 20);
		layout.north(Strings.format("EditWsdl.Selector.Current", wsCall.getWsdlFile().getLocator()));
		layout.center(inputOptions);
		layout.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		inputOptions.requestFocus();
	}

	/**
	 * Compares the active option with the two selectors by identity. It returns null when neither
	 * is active or the active one has no file.
	 */
	public WsdlFile getWsdlFile() {
		WsdlSelector activeSel = inputOptions.getValue();
		if (activeSel == localSel) {
			return localSel.getSelectedFile();
		}
		if (activeSel == remoteSel) {
			return remoteSel.getSelectedFile();
		}
		return null;
	}

	/**
	 * OK is enabled when either selector is valid. Which option is active is checked only later,
	 * in getWsdlFile, so show also handles a null file after OK.
	 */
	public boolean isInputValid() {
		return localSel.isValid() || remoteSel.isValid();
	}

	/**
	 * The same listener is registered on both selectors, so input changes in either one re-check
	 * the OK button.
	 */
	public void addChangeListener(PropertyChangeListener listener) {
		localSel.addChangeListener(listener);
		remoteSel.addChangeListener(listener);
	}

	public void addActionListener(ActionListener listener) {
		localSel.addActionListener(listener);
		remoteSel.addActionListener(listener);
	}

	private InputOptionPanel<WsdlSelector> createInputPanel() {
		WsdlOption[] options = {
				new WsdlOption(localSel, "Select Local WSDL:"),
				new WsdlOption(remoteSel, "Select Remote WSDL:")
		};
		InputOptionPanel<WsdlSelector> panel = new InputOptionPanel<WsdlSelector>(options);
		panel.setSelectedOption(options[0]);
		return panel;
	}

	public static WsdlFile selectFile(final WebServiceCall wsCall, final FileStore fileStore) {
		return UiThreadSupplier.call(new Supplier<WsdlFile>() {

			@Override
			public WsdlFile get() {
				NewWsdlSelector ui = new NewWsdlSelector(wsCall, fileStore);
				DialogSelector ds = new DialogSelector(ui);
				return ds.show();
			}
		});
	}

	/**
	 * Listens to both selectors. Change events re-check whether OK is enabled, and action events,
	 * such as confirming a selection, press OK.
	 */
	private static final class DialogSelector implements ActionListener, PropertyChangeListener {

		private final NewWsdlSelector ui;
		private final KongaDialog dlg;

		public DialogSelector(NewWsdlSelector ui) {
			this.ui = ui;
			dlg = UiProviderDialogDisplayer.createDialog(
					UiUtils.getActiveWindow(),
							ui,
							"Select the new WSDL",
							Dialog.ModalityType.APPLICATION_MODAL,
							KongaDialog.OK_CANCEL,
							NewWsdlSelector.class);
			dlg.setResizable(false);
			dlg.setOkButtonAsDefault();
			listenToSelector();
			// Run once at construction so the OK button starts disabled until one selector has
			// valid input.
			checkOkStatus();
		}

		/**
		 * setVisible blocks on this application-modal dialog until it closes. The finally block
		 * disposes the selector UI on every path, including an exception.
		 */
		public WsdlFile show() {
			dlg.setVisible(true);

			try {
				WsdlFile result = null;
				if (dlg.wasOkPressed()) {
					result = ui.getWsdlFile();
					if (result == null) {
						Alert.error("No file was selected.", "Error");
					}
				}
				return result;
			} finally {
				ui.dispose();
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// If the selection was confirmed, simulate pressing "OK".
			dlg.getOKButton().doClick();
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			checkOkStatus();
		}

		private void checkOkStatus() {
			dlg.getOKButton().setEnabled(ui.isInputValid());
		}
		
		private void listenToSelector() {
	        ui.addChangeListener(this);
	        ui.addActionListener(this);
		}
	}
}
