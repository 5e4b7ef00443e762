/*
 * Base wizard for creating connector-call entities whose finish step downloads request and
 * response schemas. Finish work runs off the event thread. createSchemasDownloader first reads the
 * subclass's SchemaRequestData on the UI thread. Then a SchemasDownloader is called synchronously,
 * and its Schemas are passed to a DownloadedSchemasProcessor together with the file store and info
 * provider. Any failure surfaces as a WizardPageException attached to the last page. While this
 * runs, startWaitForFinishWork shows a wait indicator from that same page.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Supplier;
import com.google.common.base.Throwables;

import java.util.concurrent.Callable;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.DownloadedSchemasProcessor;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.schema.SchemasDownloader;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.data.connector.AbstractConnectorCall;
import org.alrania.integration.data.connector.ConnectorCall;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public abstract class AbstractConnectorFunctionWizard<F extends IntegrationEntity & ConnectorCall> extends AbstractEntityWizard<F> {

    /*
     * Fields.
     */

    private final ConnectorCallInfoProvider infoProvider;
    private final EntityExplorerSupport projectExplorer;
    private final FileStore fileStore;

    /*
     * Constructor.
     */

    protected AbstractConnectorFunctionWizard(F entity, Folder initialFolder,
            ConnectorCallInfoProvider infoProvider, 
            EntityExplorerSupport projectExplorer, FileStore fileStore) {

        // projectExplorer must be non-null, since its window is read before any field is set.
        super(projectExplorer.getWindow(), entity, initialFolder);

        this.infoProvider = infoProvider;
        this.projectExplorer = projectExplorer;
        this.fileStore = fileStore;

        // The finish work (downloading the schemas) is not done on the event thread.

        setFinishWizardOnEventThread(false);
    }

    /*
     * Own methods.
     */

    public final ConnectorCallInfoProvider getInfoProvider() {
        return this.infoProvider;
    }

    public final EntityExplorerSupport getProjectExplorer() {
        return this.projectExplorer;
    }

    public final FileStore getFileStore() {
        return this.fileStore;
    }

    /*
     * AbstractEntityWizard implementation.
     */

    @Override    
    protected final WaitLock startWaitForFinishWork() {
        // The wait indicator comes from the last page's own wait service. A MessageWaitService
        // also shows the download message, while any other service starts a plain wait. Pages that
        // are not AbstractWizardPage fall back to the base behaviour.
        WizardPage lastPage = getPageChain().getLastPage();

        if (lastPage instanceof AbstractWizardPage) {
            WaitService waitService = ((AbstractWizardPage)lastPage).getWaitService();

            if (waitService instanceof MessageWaitService) {
                return ((MessageWaitService)waitService).startWait(getDownloadingSchemasMessage());
            }

            return waitService.startWait();
        }

        return super.startWaitForFinishWork();
    }

    /**
     * <p>Override if you want a different message while downloading. (Or better still make it
     * internationalized.)</p>
     * 
     * <p>The default is: <em>Downloading the request and response structures</em>.</p>
     * 
     * @return the message shown while the schemas are downloaded
     */
    protected String getDownloadingSchemasMessage() {
        return "Downloading the request and response structures";
    }

    @Override    
    protected final void doAdditionalWorkOnFinish(F callActivity) 
            throws WizardPageException {

        try {
            // call() is invoked directly, so the download blocks this finish thread; a null result
            // counts as failure.
            Schemas schemas = createSchemasDownloader().call();

            if (schemas == null) {
                throw new WizardPageException(getPageChain().getLastPage(),
                                              "Failed to download the request and response "
                                                  + "schemas.");
            }

            // F is only bounded by IntegrationEntity and ConnectorCall, so the entity must also be
            // an AbstractConnectorCall. Otherwise the ClassCastException is wrapped by the catch
            // below.
            new DownloadedSchemasProcessor((AbstractConnectorCall)callActivity,
                                           fileStore, infoProvider).process(schemas);
        } catch (Exception e) {
            // A WizardPageException, including the null-schemas one above, is rethrown unchanged
            // so it is not wrapped twice. Any other exception becomes a WizardPageException with
            // the original as cause.
            Throwables.propagateIfInstanceOf(e, WizardPageException.class);
            throw new WizardPageException(getPageChain().getLastPage(),
                                          "Failed to download the request and response "
                                              + "schemas.",
                                          e);
        }
    }

    /*
     * Friend methods.
     */

    private Callable<Schemas> createSchemasDownloader() {
        // Finish work runs off the event thread, so getSchemaRequestData is run through
        // UiThreadSupplier.call, which returns its value to this thread.
        SchemaRequestData schemaRequest = UiThreadSupplier.call(
                new Supplier<SchemaRequestData>() {
            @Override
            public SchemaRequestData get() {
                return getSchemaRequestData();
            }
        });

        return new SchemasDownloader(infoProvider, schemaRequest);
    }

    /**
     * Supplies what to download for the entity being finished; it is called on the UI thread
     * during finish.
     */
    protected abstract SchemaRequestData getSchemaRequestData();
}
