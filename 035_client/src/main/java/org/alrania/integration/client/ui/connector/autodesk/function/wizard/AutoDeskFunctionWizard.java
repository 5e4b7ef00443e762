/*
 * Wizard that creates or edits an AutoDesk function entity and, on finish, downloads that
 * function's request and response schemas and attaches them to the entity. Finish work runs off
 * the event thread, so anything that reads page state goes through UiThreadSupplier. The base
 * class calls applyPageInformation to copy page values into the entity. It calls
 * doAdditionalWorkOnFinish to fetch the schemas using data taken from the page chain. While that
 * runs, startWaitForFinishWork shows a wait indicator through the last page's wait service. Every
 * download failure surfaces as a WizardPageException tied to the last page.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.wizard;

import com.google.common.base.Supplier;
import com.google.common.base.Throwables;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.DownloadedSchemasProcessor;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.connector.autodesk.function.SchemaDownloader;
import org.alrania.integration.client.ui.connector.autodesk.function.SchemaRequestData;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public class AutoDeskFunctionWizard extends AbstractEntityWizard<AutoDeskFunction> {

    private final ConnectorCallInfoProvider infoProvider;
    private final EntityExplorerSupport projectExplorer;
    private final FileStore fileStore;

    public AutoDeskFunctionWizard(AutoDeskFunction entity, Folder parentFolder, ConnectorCallInfoProvider infoProvider, EntityExplorerSupport projectExplorer, FileStore fileStore) {
        super(projectExplorer.getWindow(), entity, parentFolder);

        this.infoProvider = infoProvider;
        this.projectExplorer = projectExplorer;
        this.fileStore = fileStore;

        // Finish processing, including the network download, runs off the event thread. Because of
        // this, the page accesses below are routed through UiThreadSupplier.
        setFinishWizardOnEventThread(false);
    }

    public EntityExplorerSupport getProjectExplorer() {
        return projectExplorer;
    }

    @Override
    protected String getStartSection() {
        return "Endpoint";
    }

    @Override
    protected AutoDeskFunctionWizardPageChain getPageChain() {
        return (AutoDeskFunctionWizardPageChain) super.getPageChain();
    }

    @Override
    protected WaitLock startWaitForFinishWork() {
        // The wait indicator belongs to the current last page. If that page is not an
        // AbstractWizardPage, the base class's default is used.
        WizardPage page = getPageChain().getLastPage();
        if (page instanceof AbstractWizardPage) {
            WaitService waitService = ((AbstractWizardPage) page).getWaitService();
            // Only a MessageWaitService can show the custom download message. Other wait services
            // get a plain wait.
            return waitService instanceof MessageWaitService ?
                    ((MessageWaitService) waitService).startWait("Downloading the request and response structures") :
                    waitService.startWait();
        }
        return super.startWaitForFinishWork();
    }

    @Override
    protected void applyPageInformation(final AutoDeskFunction entity) throws WizardPageException {
        // Page state is read on the UI thread, because this method runs on the background finish
        // thread.
        UiThreadSupplier.call(new Supplier<Void>() {
            @Override
            public Void get() {
                getPageChain().applyTo(entity, getParent());
                return null;
            }
        });
    }

    /**
     * The schema request data is gathered first, on the UI thread. The download then runs on the
     * current thread, and the downloaded schemas are attached to the entity as a connector call.
     */
    @Override
    protected void doAdditionalWorkOnFinish(AutoDeskFunction entity) throws WizardPageException {

        // 1: download the schemas

        SchemaRequestData schemaRequestData = getSchemaRequestData();

        SchemaDownloader schemaDownloader = new SchemaDownloader(infoProvider, schemaRequestData);
        try {
            Schemas schemas = schemaDownloader.call();

            // A null result is treated as a failed download, not as an empty schema set.
            if (schemas == null) {
                throw new WizardPageException(
                        getPageChain().getLastPage(),
                        "Failed to download the request and response schemas."
                );
            }

            // 2: set the schema parts of the function

            AbstractConnectorCall call = (AbstractConnectorCall) entity;
            new DownloadedSchemasProcessor(call, fileStore, infoProvider).process(schemas);
        }
        catch (Exception e) {
            // A WizardPageException, including the one thrown for a null result above, is rethrown
            // unchanged. Any other exception is wrapped with the same message and kept as the
            // cause.
            Throwables.propagateIfInstanceOf(e, WizardPageException.class);
            throw new WizardPageException(
                    getPageChain().getLastPage(),
                    "Failed to download the request and response schemas.",
                    e
            );
        }
    }

    /**
     * Reads the schema request data from the page chain on the UI thread and hands the value back
     * to the finish thread.
     */
    private SchemaRequestData getSchemaRequestData() {
        return UiThreadSupplier.call(new Supplier<SchemaRequestData>() {
            @Override
            public SchemaRequestData get() {
                return getPageChain().getSchemaRequestData();
            }
        });
    }
}
