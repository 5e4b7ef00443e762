/*
 * First page of the XML structure wizard. The user picks a structure file on the server, a local
 * file, or chooses to build one from a sample file. A StructureFileSelectionModel holds that
 * choice, and each property change on it recomputes on the event queue whether the page can
 * continue. On a forward move outside sample-file mode, the file is uploaded or downloaded through
 * StructureFileManager, and its root element names are fetched unless RootElementManager already
 * has them cached. The server file list loads on first display, and running jobs are cancelled on
 * dispose.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import com.google.common.collect.Iterables;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collection;
import java.util.Set;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.GoToNextPageAction;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.structure.editor.xml.FileInputMode;
import org.alrania.integration.client.ui.structure.editor.xml.RefreshFileListAction;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileDownloader;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileManager;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileSelectionModel;
import org.alrania.integration.client.ui.structure.editor.xml.StructureFileSelectionUi;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.ui.Empty;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.WaitStateBinding;

final class XmlStructureWizardStartPage extends AbstractWizardPage implements XmlStructureWizardPage {

	/**
	 * Holds the input mode, the selected server or local file and the busy flag; the UI,
	 * downloader and file manager are all built on this same instance.
	 */
	private final StructureFileSelectionModel model = StructureFileSelectionModel.forXml();
	private final StructureFileSelectionUi ui;
	private final StructureFileManager structureFileManager;
	private final RootElementManager rootElementManager;

	public XmlStructureWizardStartPage(Wizard wizard, XmlStructure currentStructureOrNull,
			XsdFileStore fileStore) {

		this(wizard, currentStructureOrNull, fileStore, PackageResources.StartPage.DEFAULT_SUB_TITLE);
	}

	private XmlStructureWizardStartPage(Wizard wizard, XmlStructure currentStructureOrNull,
			XsdFileStore fileStore, String subTitle) {

		super(wizard, subTitle);

		// The listener defers its work to the event queue rather than calling updateCanContinue
		// directly.
		model.addPropertyChangeListener(new ModelListener());

		XmlInfoProvider serverCall = IntegrationServer.getInstance()
				.getServerCall(XmlInfoProvider.class);
		StructureFileDownloader downloader = new StructureFileDownloader(model, serverCall);
		// When editing, the downloader is given the existing structure's file path.
		if (currentStructureOrNull != null) {
			downloader.setCurrentFile(currentStructureOrNull.getFilePath());
		}
		ui = createUi(downloader);
		structureFileManager = new StructureFileManager(model, downloader, fileStore);
		rootElementManager = new RootElementManager(this);

		// Sets the initial continue state from the model's starting mode.
		updateCanContinue();
	}

	private StructureFileSelectionUi createUi(StructureFileDownloader downloader) {
		StructureFileSelectionUi ui = new StructureFileSelectionUi(model);
		ui.setRefreshAction(new RefreshFileListAction(downloader, model));
		ui.setDefaultAction(new GoToNextPageAction(this));
		return ui;
	}

	/**
	 * Server mode needs a selected server file, local mode needs a chosen local file, and sample
	 * mode needs nothing; any other mode throws.
	 */
	private void updateCanContinue() {
		boolean canContinue;
		switch (model.getInputMode()) {
		case EXISTING:
			canContinue = model.getSelectedServerFile() != null;
			break;
		case LOCAL:
			canContinue = model.getLocalFile() != null;
			break;
		case FROM_SAMPLE_FILE:
			canContinue = true;
			break;
		default:
			throw new RuntimeException("Unexpected mode: " + model.getInputMode());
		}

		setCanContinue(canContinue);
	}

	public boolean isSampleFileMode() {
		return model.getInputMode() == FileInputMode.FROM_SAMPLE_FILE;
	}

	/**
	 * Roots are looked up for the file held by the file manager; the result may be null, which
	 * applyTo allows for.
	 */
	public final Collection<String> getAvailableRoots() {
		ServerFile selectedFile = getSelectedFile();
		return rootElementManager.getRoots(selectedFile);
	}

	public void useForEDI() {
		ui.useForEdi();
	}

	@Override
	public void applyTo(XmlStructure structure) {
		// Sample-file mode contributes nothing from this page.
		if (isSampleFileMode()) {
			return;
		}
		
		structure.setFilePath(getSelectedFile().getFilePath());
		
		Collection<String> availableRoots = getAvailableRoots();
		// A root name is set only when there is exactly one candidate; for example {order} sets
		// "order", while {order, invoice} leaves the name unset here.
		if (availableRoots != null && availableRoots.size() == 1) {
			structure.setRootNodeName(Iterables.get(availableRoots, 0));
		}
	}

	/**
	 * Returns false to stay on the page when the transfer fails; after a successful transfer,
	 * roots are retrieved only for files not yet cached.
	 */
	public boolean prepareForForwardNavigation() {
		if (isSampleFileMode()) {
			return true;
		}
		if (doFileTransfer()) {
			ServerFile selectedFile = getSelectedFile();
			if (!rootElementManager.isCached(selectedFile)) {
				rootElementManager.retrieveRootNames(selectedFile);
			}
			return true;
		}
		return false;
	}

	/**
	 * Must not run in sample-file mode; local mode uploads the chosen file, and otherwise the
	 * selected server file is downloaded.
	 */
	private boolean doFileTransfer() {
		assert(!isSampleFileMode());
		if (isLocalMode()) {
			File localFile = model.getLocalFile();
			return structureFileManager.doUpload(localFile);
		}

		ServerFile selectedServerFile = model.getSelectedServerFile();
		return structureFileManager.downloadStructureFile(selectedServerFile);
	}

	private boolean isLocalMode() {
		return model.getInputMode() == FileInputMode.LOCAL;
	}

	public Set<ServerFile> getExistingFiles() {
		return model.getAllFiles();
	}

	public ServerFile getSelectedFile() {
		// Reads the file from the file manager rather than from the model's selection.
		return structureFileManager.getStructureFile();
	}

	void updateRootCache(Collection<String> roots) {
		// Records the given roots for the currently selected file in the root cache.
		rootElementManager.updateRootCache(getSelectedFile(), roots);
	}

	@Override
	protected void onFirstDisplay() {
		// The wait indication is bound before the server file list starts loading.
		installWaitIndication();
		startDownloadOfExistingStructures();
	}

	@Override
	protected JPanel layoutPage() {
		WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("", getSubTitle());
		layout.add(ui, true, true);
		JPanel panel = layout.asCenterBorderLayout();
		panel.setBorder(Empty.border(0, 0, 12, 0));
		return panel;
	}

	/**
	 * Binds the model's busy property to the wizard's wait service and syncs the UI to its current
	 * value immediately.
	 */
	private void installWaitIndication() {
		((Binding) new WaitStateBinding(model.getProperty("busy"), getWaitService())).syncUi();
	}

	private void startDownloadOfExistingStructures() {
		structureFileManager.initialize();
	}

	public void requestFocus() {
		ui.requestFocus();
	}

	@Override
	protected void dispose() {
		// Cancels any file transfers and root retrieval still running when the page is disposed.
		structureFileManager.cancelCurrentJobs();
		rootElementManager.cancelCurrentJob();
	}

	private class ModelListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			// Defers to the AWT event queue so the continue flag is always updated on the event
			// dispatch thread.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateCanContinue();
				}
			});
		}
	}
}
