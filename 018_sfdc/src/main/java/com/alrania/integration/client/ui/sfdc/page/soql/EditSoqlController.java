package com.alrania.integration.client.ui.sfdc.page.soql;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.wizard.soql.InputtedQueryStringProcessor;

import java.util.concurrent.Callable;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.parser.CaseCorrector;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.integration.salesforce.parser.SoqlErrorReporter;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

/**
 * Manages the entire 'Edit SOQL' workflow, from popping a dialog that allows
 * the user to edit a SOQL query to processing the SOQL and updating the model.
 * <p>
 * This the class to use for editing a SOQL query.
 */
public final class EditSoqlController {

    private final SoqlEditor editor;
    private final SalesforceFacade sfdcFacade;

    private final SoqlModel soqlModel;
    private Supplier<SalesforceConnector> connectorSupplier;

    /**
     * These defaults apply until replaced through the with... setters, which reject null.
     */
    private SoqlErrorReporter errorReporter = SoqlErrorReporter.STDERR;
    private WaitService waitService = WaitService.NONE;
        
    /**
     * Constructor.
     * 
     * @param model model for the current page
     * @param editor manages the 'Edit SOQL' dialog
     * @param sfdcFacade handles all communication with Salesforce
     */
    public EditSoqlController(
            SoqlModel model,
            SoqlEditor editor,
            SalesforceFacade sfdcFacade) {
        // Leaves the connector supplier unset. Call withConnectorSupplier before edit(), which
        // calls get() on it.
        this(model, editor, sfdcFacade, null);
    }

    /**
     * Constructor.
     * 
     * @param model model for the current page
     * @param editor manages the 'Edit SOQL' dialog
     * @param sfdcFacade handles all communication with Salesforce
     * @param connectorSupplier supplies the Salesforce Connector to use when
     *      accessing Salesforce
     */
    public EditSoqlController(
            SoqlModel model,
            SoqlEditor editor,
            SalesforceFacade sfdcFacade,
            Supplier<SalesforceConnector> connectorSupplier) {
        
        this.soqlModel = Preconditions.checkNotNull(model);
        this.editor = Preconditions.checkNotNull(editor);
        this.sfdcFacade = Preconditions.checkNotNull(sfdcFacade);

        this.connectorSupplier = connectorSupplier;
    }
    
    /**
     * Sets the supplier that supplies the Salesforce Connector to use when
     * accessing Salesforce.
     */
    public EditSoqlController withConnectorSupplier(Supplier<SalesforceConnector> connectorSupplier) {
        this.connectorSupplier = Preconditions.checkNotNull(connectorSupplier);
        return this;
    }
    
    /**
     * Sets the SOQL error reporter.
     */
    public EditSoqlController withErrorReporter(SoqlErrorReporter errorReporter) {
        this.errorReporter = Preconditions.checkNotNull(errorReporter);
        return this;
    }

    /**
     * Sets the wait service.
     */
    public EditSoqlController withWaitService(WaitService waitService) {
        this.waitService = Preconditions.checkNotNull(waitService);
        return this;
    }

    /**
     * Pops the SOQL editor and uses it to edit and/or set the
     * WHERE condition and LIMIT on the query model.
     */
    public void edit() {

        // get the connector
        SalesforceConnector connector = connectorSupplier.get();
        if (connector == null) {
            Alert.error(ApplicationUi.getAppWinFrame(), "Must select a Salesforce Connector.", "Cannot connect");
            return;
        }
        
        String soql = soqlModel.getQueryString();
        // The current text is passed as both the original and the text to edit. The original stays
        // fixed across every reopen.
        openEditor(connector, soql, soql, soqlModel.getObjectName());        
    }
    
    private void openEditor(
            final SalesforceConnector connector,
            final String oldSoql,
            String newSoql,
            String queryObject) {
        
        newSoql = editor.edit(newSoql, queryObject, connector);
        processNewSoql(connector, oldSoql, queryObject, newSoql);
    }
    
    private void processNewSoql(
            final SalesforceConnector connector,
            final String oldSoql,
            final String queryObject,
            final String newSoql) {
        
        // Cancel (null) or unchanged text ends the workflow without parsing or touching the model.
        if (newSoql == null || newSoql.equals(oldSoql)) {
            return;
        }
        
        ExceptionHandler<Throwable> handler = new ExceptionHandler<Throwable>() {
            @Override
            public void caught(Throwable t) {
                
                // An EditSoqlException means the text was rejected, so it is reported and the
                // editor reopens with the rejected text for correction. Any other failure is only
                // logged, and the editor stays closed.
                if (t instanceof EditSoqlException) {
                    EditSoqlException e = (EditSoqlException )t;
                    errorReporter.reportError(e.getTitle(), e.getMessage());

                    // reopen the editor
                    reopenEditor(connector, oldSoql, queryObject, newSoql);
                } else {
                    ErrorLog.attention(EditSoqlController.class, null, t);
                }
            }};
            
        //begin Job
        Computation.create(
                new ParsedQueryProducer(newSoql),
                new ResultConsumer(newSoql))
            .swingWorkerBuilder()
            .withErrorHandler(handler)
            .withWaitService(waitService)
            .buildAndExecute();
    }
    
    private void reopenEditor(
            final SalesforceConnector connector,
            final String oldSoql,
            String queryObject,
            String newSqoql) {
        
        // Empty text is swapped for the original query, so the user never restarts from a blank
        // editor.
        newSqoql = newSqoql.isEmpty() ? oldSoql : newSqoql;
        openEditor(connector, oldSoql, newSqoql, queryObject);
    }
    
    private class ParsedQueryProducer implements Callable<ParsedQuery> {
        
        private final String soql;
        /**
         * A new producer is created per job, so an error cannot carry over from an earlier
         * attempt.
         */
        private EditSoqlException exception;
        
        public ParsedQueryProducer(String soql) {
            this.soql = soql;
        }
        
        @Override
        public ParsedQuery call() throws Exception {
            // Login comes before processQuery, which builds the processor from the facade's schema
            // provider. The session is closed in finally, even when parsing fails.
            sfdcFacade.login(connectorSupplier.get());
            try {
                return processQuery();
            } finally {
                sfdcFacade.close();
            }
        }
        
        private ParsedQuery processQuery() throws EditSoqlException {

            InputtedQueryStringProcessor processor = createProcessor();
            // The processor reports problems through the callback instead of throwing; the last
            // reported error ends up in exception.
            ParsedQuery queryInfo = processor.process(soql);
            
            // A stored error wins over the returned result, so a rejected query is not handed to
            // the model.
            if (exception != null) {
                throw exception;
            }

            return queryInfo;
        }
        
        private InputtedQueryStringProcessor createProcessor() {
            
            InputtedQueryStringProcessor processor = new InputtedQueryStringProcessor(
                    soqlModel.getSupportedQueryPolicy());
            
            processor.setErrorReporter(new SoqlErrorReporter() {
                @Override
                public void reportError(String title, String message) {
                    // Each report overwrites the previous one, so only the last is thrown.
                    exception = new EditSoqlException(title, message);
                }
            });
            
            // correct the case of names against the object's schema
            processor.correctForCase(
                    new CaseCorrector(
                            soqlModel.getObjectName(),
                            sfdcFacade.getSchemaProvider()));

            return processor;
        }
    }
    
    private class ResultConsumer implements Receiver<ParsedQuery> {
        
        private final String soql;
        
        public ResultConsumer(String soql) {
            this.soql = soql;
        }
        
        @Override
        public void handle(ParsedQuery queryInfo) {
            // The submitted text is stored together with its parse result, so the model's string
            // and parsed query stay matched.
            soqlModel.setQueryInfo(soql, queryInfo);
        }
    }
}
