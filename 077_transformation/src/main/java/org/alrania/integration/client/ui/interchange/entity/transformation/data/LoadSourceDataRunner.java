/*
 * Loads source test data for the transformation shown on a page. run takes the preset input, or
 * picks one from the transformation's input structure: a database filter for database structures,
 * an LDAP input for LDAP structures, or else a file chosen through a provider. With no input it
 * reports a cancellation. Otherwise it removes the existing test data and submits a load job. The
 * job's outcome passes through a handler that records successes and failures in the project's load
 * source history and shows failures before passing the outcome on to the caller's callback.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.db.DatabaseFilterDefiner;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.test.LoadSourceHistory;
import org.alrania.integration.data.test.LoadSourceResult;
import org.alrania.integration.data.test.TestResultError;
import org.alrania.integration.data.test.TestResultException;
import org.alrania.integration.data.test.TestResultStringError;
import org.alrania.integration.loadsource.client.LoadLdapSourceDataInput;
import org.alrania.integration.loadsource.client.LoadSourceDataInputProvider;
import org.alrania.integration.loadsource.client.LoadSourceDataJob;
import org.alrania.integration.loadsource.client.PluginSettingsStore;
import org.alrania.integration.loadsource.client.ProjectSourceDataFileInputProvider;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.system.callback.CallbackResult;
import org.alrania.ui.util.file.RecentFileStore;

final class LoadSourceDataRunner implements Runnable {

    private final SourceDataServiceImpl service;
    private final TransformationPage page;
    private final Transformation tx;
    private final CallbackResult callback;
    /**
     * Optional; it is handed to the file input provider as its recent file store, so it must be
     * set before run to have any effect.
     */
    private RecentFileStore projectFileStore;

    /**
     * Volatile so a value set through setInput on one thread is seen by run on another. Once
     * getDataInput resolves it, the value is kept, and later runs reuse it without asking again.
     */
    private volatile LoadSourceDataInput input;

    public LoadSourceDataRunner(SourceDataServiceImpl service, TransformationPage page,
            CallbackResult callback) {
        this.service = service;
        this.page = page;
        this.tx = page.getObject();
        this.callback = callback;
    }

    public void setInput(LoadSourceDataInput input) {
        this.input = input;
    }

    public void setProjectFileStore(RecentFileStore projectFileStore) {
        this.projectFileStore = projectFileStore;
    }

    public void run() {
        LoadSourceDataInput dataInput = getDataInput();
        // A null input after resolution is reported as cancelled with a null symbol, and no test
        // data is removed or loaded.
        if (dataInput == null) {
            callback.cancelled(null);
            return;
        }
        loadSourceDataImpl(dataInput);
    }

    private void loadSourceDataImpl(final LoadSourceDataInput input) {
        LoadSourceDataJob job = createLoadSourceDataJob(input);

        // Existing test data is removed before the job is submitted, so it is already gone while
        // the new load runs.
        service.removeTestData();
        job.submit(page.getWaitService(), 0);
    }

    private LoadSourceDataJob createLoadSourceDataJob(LoadSourceDataInput input) {
        // The job reports to the handler instead of the caller's callback, so the history entry is
        // written before the caller hears the outcome.
        LoadSourceHandler callbackProxy = new LoadSourceHandler(page, callback);
        return new LoadSourceDataJob(service, input, tx.getID(), tx.getName(), callbackProxy);
    }

    private LoadSourceDataInput getDataInput() {
        // An input is chosen only when none is set. Because the checks use instanceof, subtypes
        // take the database or LDAP branch, and any other structure, null included, falls back to
        // asking for a file.
        if (input == null) {
            DataStructure inputStructure = tx.getInputStructure();
            if (inputStructure instanceof DatabaseStructure) {
                input = DatabaseFilterDefiner.getInput((DatabaseStructure) inputStructure);
            }
            else if (inputStructure instanceof LdapStructure) {
                input = new LoadLdapSourceDataInput();
            }
            else {
                input = getInputFile(page.getWindow());
            }
        }
        return input;
    }

    private LoadSourceDataInput getInputFile(ApplicationWindow window) {
        LoadSourceDataInputProvider provider = createInputProvider(window);
        return provider.getInput();
    }

    private LoadSourceDataInputProvider createInputProvider(ApplicationWindow window) {
        PluginSettingsStore settings = createPluginsStore();
        ServerManager manager = service.getServerManager();
        ProjectSourceDataFileInputProvider provider = new ProjectSourceDataFileInputProvider(
                window, manager, settings, tx.isXmlSourceEdi());
        provider.setProjectFileStore(projectFileStore);
        return provider;
    }

    private PluginSettingsStore createPluginsStore() {
        EntitySettings settings = getTransformationSettings();
        return new PluginSettingsStoreImpl(tx, settings);
    }

    private EntitySettings getTransformationSettings() {
        ManagedProject project = ProjectUtils.getManagedProject(tx);
        // Without a managed project there are no entity settings to read, so the file input path
        // throws IllegalArgumentException, and it escapes run.
        if (project == null) {
            throw new IllegalArgumentException("tf must belong to a managed project");
        }
        return project.getEntityResources().getSettings();
    }

    private static final class LoadSourceHandler implements CallbackResult {

        private final Transformation tx;
        private final LoadSourceHistory history;
        private final CallbackResult externalCallback;

        public LoadSourceHandler(TransformationPage page, CallbackResult externalCallback) {
            tx = page.getObject();
            this.externalCallback = externalCallback;
            // Requires tx to belong to a managed project, because the result of getManagedProject
            // is used directly.
            history = ProjectUtils.getManagedProject(tx).getTestHistory().getLoadSourceHistory();
        }

        public void succeeded(Object symbol) {
            history.add(LoadSourceResult.success(tx));
            externalCallback.succeeded(symbol);
        }

        /**
         * A cancellation is passed on without a history entry.
         */
        public void cancelled(Object symbol) {
            externalCallback.cancelled(symbol);
        }

        /**
         * A failure is recorded first, then shown, then passed on.
         */
        public void failed(Object symbol) {
            addErrorToHistory(symbol);
            displayError(symbol);
            externalCallback.failed(symbol);
        }

        private void addErrorToHistory(Object symbol) {
            // A Throwable keeps its exception, any other non-null symbol keeps its text and null
            // gets a generic message, so each failure adds exactly one history entry.
            TestResultError error = null;
            if (symbol instanceof Throwable) {
                error = new TestResultException((Throwable) symbol);
            }
            else if (symbol != null) {
                error = new TestResultStringError(symbol.toString());
            }
            else {
                error = new TestResultStringError("An unknown error occurred.");
            }

            history.add(LoadSourceResult.error(tx, error));
        }

        private void displayError(Object symbol) {
            // A Throwable is logged at attention level with a message that names the
            // transformation; any other symbol is shown in an error alert.
            if (symbol instanceof Throwable) {
                Throwable error = (Throwable) symbol;
                String message = getErrorMessage(error);
                ErrorLog.attention(LoadSourceHandler.class, message, error);
            }
            else {
                Alert.error(symbol != null ? symbol.toString() : "An unknown error occurred",
                        Strings.get("LoadSource.Error.Title"));
            }
        }

        private String getErrorMessage(Throwable error) {
            String message = Strings.format("LoadSource.Error.Message", tx.getName());
            String reason = error.getMessage();

            // Append the exception message, unless it is empty.
            if (StringUtils.isNotEmpty(reason)) {
                message += " " + reason;
            }

            return message;
        }
    }
}
