/*
 * Runs a dialog for editing a SOQL string beside a schema browser for the queried object,
 * returning the edited text when Save is pressed and null otherwise. The UI components are built
 * on the first edit and reused after that. Each edit resets the text, passes the connector to the
 * schema lookup and reloads the object's schema in a background computation while the tree pane
 * shows a wait overlay. SelectedObject holds the loaded schema and fires change events.
 * SchemaLookup logs in through the shared facade once per connector, then either describes or
 * refreshes the object. Picking objects or fields in the browser inserts their names into the
 * query text.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.alrania.integration.client.sfdc.facade.SalesforceFacade;
import com.alrania.integration.client.ui.sfdc.soql.TestQueryAction;
import com.alrania.integration.client.ui.sfdc.soql.browser.SObjectSchemaBrowser;
import com.alrania.integration.client.ui.sfdc.soql.browser.SchemaBrowserActionListener;
import com.alrania.integration.client.ui.sfdc.soql.test.QueryTester;
import com.alrania.integration.salesforce.ui.NameDisplayModes;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.salesforce.wsdl.ObjectSchemaLookup;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.split.KongaSplitPane;
import org.alrania.util.AbstractObservableValue;

/**
 * Responsible for prompting the user to edit a SOQL query.
 * <p>
 * This is a simple helper class that does not run in a Job; it pops a
 * dialog and waits for the user to finish editing.
 */
public final class SoqlEditor implements Disposable {

    /**
     * Shared with SchemaLookup for login and schema calls, and closed on dispose.
     */
    private final SalesforceFacade sfdcFacade;
    
    // UI components; lazily initialized
    private SoqlInputArea soqlArea;
    /**
     * Built with soqlArea in createUiComponents; a null soqlArea is the test for whether any of
     * them exist yet.
     */
    private SchemaLookup schemaLookup;
    private SelectedObject selectedObject;
    private SObjectSchemaBrowser schemaBrowser;
    /**
     * Empty unless setQueryTester is called, and only then does the dialog get a test action.
     */
    private Optional<QueryTester> tester = Optional.absent();
    /**
     * Read only when the schema browser is first built, so a value set after the first edit does
     * not reach the browser.
     */
    private NameDisplayModes nameDisplayModes = NameDisplayModes.api();

    /**
     * Constructor.
     * 
     * @param sfdcFacade Salesforce facade used to get a list of fields
     *      for the object being queried
     */
    public SoqlEditor(SalesforceFacade sfdcFacade) {
        this.sfdcFacade = Preconditions.checkNotNull(sfdcFacade);
    }
    
    @Override
    public void dispose() {
        sfdcFacade.close();
    }
    
    /**
     * Returns the Salesforce facade used by this editor.
     * Disposing this editor disposes this facade.
     */
    public SalesforceFacade getSfdcFacade() {
        return sfdcFacade;
    }
    
    /**
     * Sets the name display modes used when showing object
     * and field names in the schema browser.
     */
    public void setNameDisplayModes(NameDisplayModes nameDisplayModes) {
        this.nameDisplayModes = Preconditions.checkNotNull(nameDisplayModes);
    }

    /**
     * Sets the query tester used when testing queries.
     */
    public void setQueryTester(QueryTester tester) {
        // Optional.of rejects null, so a tester cannot be cleared once it is set.
        this.tester = Optional.of(tester);
    }

    /**
     * Starts editing a SOQL query string.
     * 
     * @param soql SOQL query string to edit
     * @param objectName object being queried
     * @param connector Salesforce Connector (to gain access to Salesforce)
     * @return the new, edited query string, or <tt>null</tt> if the user pressed
     *      Cancel
     */
    public String edit(
            String soql,
            String objectName,
            SalesforceConnector connector) {

        // The first call builds the text area, lookup, selected object and browser; later calls
        // reuse them, keeping the browser and its listener.
        if (soqlArea == null) {
            createUiComponents();
        }

        // Replaces any text left from a previous edit with the string passed in.
        prepareSoqlArea(soql);
        
        // The actions are recreated for each edit because the Ui, and the tree pane that the
        // refresh action waits on, are built anew for each dialog.
        RefreshAction refreshAction = new RefreshAction();
        Optional<? extends Action> testAction = createTestAction();

        Ui ui = new Ui(refreshAction, testAction);
        // The overlay is started before loading begins; SelectedObject releases the lock when its
        // background computation finishes.
        WaitLock lock = ui.startWait();
        prepareObjectTree(objectName, connector, lock);
        
        return openUi(ui);
    }

    private Optional<? extends Action> createTestAction() {
        if (tester.isPresent()) {
            TestQueryAction action = new TestQueryAction(soqlArea.getSoqlProperty(), false);
            action.setTester(tester.get());
            return Optional.of(action);
        }
        
        return Optional.absent();
    }

    private void createUiComponents() {
        
        soqlArea = new SoqlInputArea();
        soqlArea.setIncludeCaption(false);

        schemaLookup = new SchemaLookup();
        selectedObject = new SelectedObject(schemaLookup);
        
        schemaBrowser = new SObjectSchemaBrowser(
                schemaLookup, selectedObject, nameDisplayModes)
            .withVisibleRowCount(8);
        
        schemaBrowser.addActionListener(new SchemaBrowserActionListener() {
            @Override
            public void objectSelected(String object) {
                soqlArea.insertObjectName(object);
            }
            
            @Override
            public void fieldsSelected(Optional<String> object, List<String> fields) {
                soqlArea.insertFieldNames(object.or(""), fields);
            }
        });
    }

    private void prepareSoqlArea(String soql) {
        soqlArea.setQueryString(soql);
    }
    
    private void prepareObjectTree(
            final String objectName,
            SalesforceConnector connector,
            final WaitLock lock) {

        // The connector is replaced on every edit. Login happens on the first lookup after the
        // connector changes.
        schemaLookup.setConnector(connector);
        // Starts an asynchronous load, so the dialog can open while the schema is still loading.
        selectedObject.populate(objectName, lock);
    }
    
    private String openUi(Ui ui) {
        KongaDialog dialog = createDialog(ui);
        dialog.setVisible(true);
        
        // Any close other than OK yields null, which EditSoqlController treats as no change.
        return dialog.wasOkPressed() ? ui.getSoql() : null;
    }

    private KongaDialog createDialog(Ui ui) {

        JComponent dialogComponent = WizardStyleDialog.wrapUi(ui);
        WizardStyleDialog dialog = new WizardStyleDialog(
                ApplicationUi.getAppWinFrame(),
                "Edit SOQL",  //$NON-NLS-1$
                dialogComponent);
        
        // Only the OK button's label and icon change, so wasOkPressed still reports a press of
        // Save.
        dialog.getOKButton().setText("Save");
        dialog.getOKButton().setIcon(CommonIcons.SAVE_16);
        dialog.setFocusedComponent(ui);
        dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
        dialog.setOkButtonAsDefault();
        dialog.manageLocation(SoqlEditor.class);

        return dialog;
    }
    
    /**
     * Lays out a single dialog, with the query area in the upper half and the schema browser with
     * its refresh button in the lower half.
     */
    private class Ui implements UiProvider {
        
        /**
         * Holds the browser together with the wait overlay; the same pane serves as the wait
         * service for both the initial load and refresh.
         */
        private final KongaLayeredPane treePane = new KongaLayeredPane();
        private final KongaSplitPane splitPane;
        
        public Ui(RefreshAction refreshAction, Optional<? extends Action> testAction) {
            
            // Without this, refresh would keep WaitService.NONE and show no overlay.
            refreshAction.setWaitService(treePane);
            splitPane = KongaSplitPane.verticalSplit(
                    layoutSoqlArea(soqlArea, testAction),
                    layoutTree(treePane, schemaBrowser, refreshAction));
            splitPane.setResizeWeight(0.5);

            // The binding applies to the whole split pane, so the refresh key works while focus is
            // anywhere inside the dialog's content.
            ActionKeyBinding.install(refreshAction, splitPane, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
        
        private UiProvider layoutSoqlArea(SoqlInputArea soqlArea, Optional<? extends Action> testAction) {
            
            soqlArea.setLabel("&Query string:");
            // With a tester, the area sits above the test action, which is aligned to the right
            // with a 5-pixel gap; without one, the area is returned directly.
            if (testAction.isPresent()) {
                return new BorderLayoutBuilder(0, 5)
                    .withEmptyBorder(0, 0, 5, 0)
                    .center(soqlArea)
                    .south(Horizontal.Align.east(testAction.get()))
                    .nonOpaque();
            } else {
                return soqlArea;
            }
        }
        
        private UiProvider layoutTree(
                KongaLayeredPane treePane,
                SObjectSchemaBrowser schemaBrowser,
                RefreshAction refreshAction) {
                
            // to simply the management, use a KongaLayeredPane to contain
            // both the tree and the wait service
            treePane.setBaseComponent(
                new BorderLayoutBuilder(0, 5)
                    .center(schemaBrowser)
                    .south(Horizontal.Align.west(refreshAction))
                    .container());

            return treePane.asUiProvider();

        }
        
        /**
         * The caller must release the returned lock; edit hands it to SelectedObject, which
         * releases it after loading.
         */
        public WaitLock startWait() {
            return treePane.startWait();
        }
        
        @Override
        public void decorate(UiCanvas canvas) {
            canvas.display(splitPane);
        }

        /**
         * Sends focus to the text area rather than to the split pane.
         */
        public void requestFocus() {
            soqlArea.requestFocus();
        }
        
        public String getSoql() {
            return soqlArea.getQueryString();
        }
    }
    
    /**
     * Reloads the schema of the object last passed to edit, using the facade's refresh call
     * instead of a plain describe.
     */
    private class RefreshAction extends AbstractAction {
        
        /**
         * Stays NONE until Ui sets the tree pane.
         */
        private WaitService waitService = WaitService.NONE;
        
        public RefreshAction() {
            super();
            ActionDecorators.REFRESH.decorate(this);
            putValue(SHORT_DESCRIPTION, "Refresh the list of fields");
        }
        
        public void setWaitService(WaitService waitService) {
            this.waitService = waitService;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // Defers the refresh to a later event-dispatch turn instead of running it inside the
            // action callback.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
        
        private void refresh() {
            // The populate computation releases this lock when it finishes.
            WaitLock lock = waitService.startWait();
            selectedObject.refresh(lock);
        }
    }

    // maintains the object that's currently showing in the object tree;
    // fires change events whenever the tree is loaded with a different object
    private class SelectedObject extends AbstractObservableValue<SObjectSchema> {
        
        private final SchemaLookup schemaLookup;
        
        /**
         * Set on each edit and reused by refresh.
         */
        private String objectName;
        /**
         * Null before the first load and while a refresh is running.
         */
        private volatile SObjectSchema schema;
        
        public SelectedObject(SchemaLookup schemaLookup) {
            this.schemaLookup = schemaLookup;
        }
        
        @Override
        public SObjectSchema get() {
            return schema;
        }
        
        /**
         * Records the name for later refreshes, then loads without forcing a refresh.
         */
        public void populate(String objectName, WaitLock lock) {
            this.objectName = objectName;
            populate(false, lock);
        }
        
        /**
         * The callable runs in the worker: it waits 250 ms, sets the lookup's refresh flag, then
         * calls apply, and the receiver hands the result to set.
         */
        private void populate(final boolean refresh, final WaitLock waitLock) {

            Computation.create(
                new Callable<SObjectSchema>() {
                    @Override
                    public SObjectSchema call() throws Exception {
                        //short delay before the lookup
                        TimeUnit.MILLISECONDS.sleep(250);
                        // The flag lives on the shared lookup, so it is set on every load; a
                        // normal load after a refresh sets it back to false.
                        schemaLookup.setRefresh(refresh);
                        return schemaLookup.apply(objectName);
                    }
                },
                new Receiver<SObjectSchema>() {
                    @Override
                    public void handle(SObjectSchema schema) {
                        set(schema);
                    }
                })
            .swingWorkerBuilder()
            .runWhenFinished(new Runnable() {
                @Override
                public void run() {
                    // Releases the overlay lock once the computation has finished.
                    waitLock.release();
                }
            })
            .buildAndExecute();
        }

        private void set(SObjectSchema newSchema) {
            // This is an identity check: the same instance fires no event, while a different but
            // equal schema still fires one.
            if (newSchema == schema) {
                return;
            }
            
            SObjectSchema old = this.schema;
            this.schema = newSchema;
            
            fireValueChange(old, newSchema);
        }
        
        /**
         * Clears the schema first so listeners see null while the reload runs; when the schema is
         * already null, set does nothing.
         */
        public void refresh(WaitLock lock) {
            set(null);
            populate(true, lock);
        }
    }
    
    // Performs the lookup of fields for the given object
    // using the Salesforce API.
    private class SchemaLookup extends ObjectSchemaLookup {
        
        /**
         * Guards connector swaps and the login check, so a lookup cannot test loggedIn while the
         * connector is being replaced.
         */
        private final Object lock = new Object();
        private volatile SalesforceConnector connector;
        /**
         * Guarded by lock. Reset when a different connector is set.
         */
        private boolean loggedIn;
        /**
         * Written from the computation's callable just before apply, and read by lookup.
         */
        private volatile boolean refresh;
        
        public SchemaLookup() {}
        
        /**
         * This compares references: passing the same connector object keeps the login state, while
         * any other object, even an equal one, forces a new login and calls reset.
         */
        public void setConnector(SalesforceConnector connector) {
            synchronized (lock) {
                if (connector != this.connector) {
                    loggedIn = false;
                    reset();
                }
                this.connector = connector;
            }
        }
        
        /**
         * Turning refresh on also calls reset; turning it off leaves the inherited state alone.
         */
        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
            if (refresh) {
                reset();
            }
        }
        
        /**
         * The lock covers only the login check, so the describe or refresh call itself runs
         * outside it.
         */
        protected SObjectSchema lookup(String objectName) throws Exception {

            // the first call for each connector must login to Salesforce
            synchronized (lock) {
                if (!loggedIn) {
                    sfdcFacade.login(connector);
                    loggedIn = true;
                }
            }
                
            return (refresh)
                    ? sfdcFacade.refreshFlatObject(objectName)
                    : sfdcFacade.getSchemaProvider().describeObject(objectName);
        }
    }    
}
