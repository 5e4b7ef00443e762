/*
 * Runs the shared client startup steps, which the caller invokes separately: registering name
 * validators and loading operation types, loading entity extension metadata, loading build
 * properties and setting the console output properties. Only metadata loading catches failures and
 * passes them to the injected InitializationErrorHandler; the other steps let exceptions
 * propagate. The class does not enforce any order between its public methods.
 */
package org.alrania.integration.client.runtime;

import org.alrania.application.extension.ExtensionObjectService;
import org.alrania.integration.client.info.BuildProperties;
import org.alrania.integration.data.DefaultIntegrationNameValidator;
import org.alrania.integration.data.ProjectNameValidator;
import org.alrania.integration.data.entity.EntityExtensionConfig;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.name.NameValidatorStore;

public final class CommonInitialization {
    
    /**
     * Receives metadata loading failures; the caller supplies it and it is never replaced.
     */
    private final InitializationErrorHandler errorHandler;
    
    public CommonInitialization(InitializationErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
    
    public void initializeObjectStructure() {
        // Validators go into the process-wide NameValidatorStore, keyed by class, and are in place
        // before operation types load.
        installNameValidators();
        loadOperationTypes();
    }
    
    private void installNameValidators() {
        NameValidatorStore store = NameValidatorStore.getInstance();
        
        store.put(IntegrationEntity.class, new DefaultIntegrationNameValidator());
        store.put(IntegrationProject.class, new ProjectNameValidator());
    }
    
    private void loadOperationTypes() {
        OperationType.load();
    }
    
    public void loadMetaData() {
        try {
            // Any exception from building or loading the default extension config is caught, so
            // startup goes on once the handler returns.
            new EntityExtensionConfig(ExtensionObjectService.getService()).loadDefaultConfig();
        }
        catch (Exception e) {
            handleMetaDataLoadingError(e);
        }
    }
    
    public void loadBuildProperties() {
        BuildProperties.init();
    }
    
    private void handleMetaDataLoadingError(Exception e) {
        final String source = "loadMetaData";
        final int severity = 4;
         
        fatalExceptionOccurred(source, severity, e);
    }
    
    public void setKeepStandardConsole(boolean on) {
        System.setProperty("SystemOutToConsole", Boolean.toString(on));
        System.setProperty("SystemErrToConsole", Boolean.toString(on));
    }
    
    private void fatalExceptionOccurred(String source, int severity, Throwable e) {
        errorHandler.handle(source, severity, e);
    }
}
