/*
 * A wizard page where the user types the SQL statement that a database source reads from, with a
 * test action and a table browser supplied by ManualSqlStatementPageUi. A cached
 * ManualSqlStatement holds the server's description of the current text. The test action's
 * callback or a blocking job run on forward navigation fills the cache, and any change to the text
 * clears it. Moving forward succeeds only once the cache is non-null. applyTo then writes a
 * structure that uses the statement once and has empty tables, fields, filters and relations.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProvider;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.database.serverapi.OdbcInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.database.DbFields;
import org.alrania.integration.data.structure.database.DbTables;
import org.alrania.integration.data.structure.database.DbTranFilters;
import org.alrania.integration.data.structure.database.DbTranRelations;
import org.alrania.integration.data.structure.database.SqlScript;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.JdbcDriverDescriptor;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.DocumentContentChangeListener;

/**
 * Wizard page for entering a manual SQL statement to be used as source.
 */
public class ManualSqlStatementPage extends AbstractWizardPage implements DatabaseStructureWizardPage {

    private final DatabaseLocation dbLocation;
    private final SourceId sourceId;

    private final ManualSqlStatementPageUi ui;

    /**
     * Null means the current text has not been checked; NextPageEnabler resets it on each text
     * change, while TestCallback and prepareForForwardNavigation set it.
     */
    private ManualSqlStatement statementDetails;

    public ManualSqlStatementPage(Wizard wizard, Source source, DatabaseLocation dbLocation) {
        super(wizard, "Source Setup: Manual SQL Statement");
        this.dbLocation = dbLocation;
        this.sourceId = source.getID();
        ui = new ManualSqlStatementPageUi(source, dbLocation, getInfoProvider(dbLocation), new TestCallback());
        ui.addChangeListener(new NextPageEnabler());
    }

    @SuppressWarnings("unchecked")
    private DatabaseInfoProvider getInfoProvider(DatabaseLocation location) {
        // Any driver that is not a JDBC descriptor, null included, gets the ODBC provider.
        Class<? extends DatabaseInfoProvider> c = location.getDriver() instanceof JdbcDriverDescriptor ? JdbcInfoProvider.class : OdbcInfoProvider.class;
        return (DatabaseInfoProvider) IntegrationServer.getInstance().getServerCall(c);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    @Override
    public WizardPage getNextPage() {
        // the Manual SQL feature is for source connectors only
        WizardPage nextPage = null;
        return nextPage;
    }

    @Override
    public void applyTo(DatabaseStructure structure) {
        // applyTo is expected to follow a successful prepareForForwardNavigation, which only lets
        // the page be left with details set.
        if (statementDetails == null) {
            throw new RuntimeException("The SQL statement has not been tested. This is a bug.");
        }

        Map<DatabaseObject, Integer> dbObjects = Maps.newHashMap();
        dbObjects.put(statementDetails, 1); // a manual SQL is designed for only 1 usage
        structure.setDatabaseObjectsUsage(dbObjects);

        SqlScript script = new SqlScript();
        script.setManualSqlStatement(statementDetails.getName());
        structure.setSqlScript(script);

        /*
         * A manual sql statement as source uses no tables, fields, filters or
         * relations; therefore, we explicitly set empty containers.
         */
        structure.setDbTables(new DbTables());
        structure.setDbFields(new DbFields());
        structure.setHierarchicalFilters(new DbTranFilters());
        structure.setRelations(new DbTranRelations());
    }

    @Override
    public void setStructureToEdit(StructureToEdit edit) {
        // Only the SQL text is restored; the details are fetched again before the page can be
        // left.
        String manualSqlStatement = edit.getStructure().getManualSqlStatement();
        ui.setSql(manualSqlStatement);
    }

    /**
     * If the SQL statement has changed since we tested it the last time,
     * we must send a request to the server to re-test its validity.
     */
    @Override
    public boolean prepareForForwardNavigation() {
        // Reuses details from an earlier test of the same text, and otherwise blocks on the
        // server; returning false keeps the wizard on this page.
        if (statementDetails == null) {
            statementDetails = downloadStatementDetails();
        }
        return statementDetails != null;
    }

    private ManualSqlStatement downloadStatementDetails() {
        String sqlStatement = getSqlStatement();
        // An empty statement is never sent, and null keeps the page from moving forward.
        if (sqlStatement.isEmpty()) {
            return null;
        }
        ConnectionParams connectionParams = dbLocation.getConnectionParams();
        GetManualSqlStatementDetailsJob job = new GetManualSqlStatementDetailsJob(sqlStatement, connectionParams, sourceId);
        job.submit(getWaitService(), 0);
        // Blocks this thread until the job reports its result, which is null on an error, a
        // cancellation or an unsupported driver; no receiver is set, so TestCallback is not
        // involved.
        return job.getDetails();
    }

    public String getSqlStatement() {
        return ui.getSql();
    }

    public void setSqlStatement(String sql) {
        ui.setSql(sql);
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("", "Enter the SQL statement that will be used as source in this Transformation");
        layout.setInsets(0, 0, 0, 0);
        layout.add(ui, true, true);
        JPanel panel = layout.asCenterBorderLayout();
        // Installed after layout so that the whole component tree, the SQL text area included,
        // gets undo/redo.
        getUndoRedoInstaller().installIntoComponentTree(panel);
        return panel;
    }

    private final class TestCallback implements Receiver<ManualSqlStatement> {

        @Override
        public void handle(ManualSqlStatement statement) {
            // Stores whatever the test action reports, null included, so a null result forces
            // another check before the page can be left.
            statementDetails = statement;
        }

    }

    private final class NextPageEnabler extends DocumentContentChangeListener {

        /**
         * Starts empty, so the first non-empty text counts as a change.
         */
        private String previousSql = "";

        @Override
        public void contentChanged(DocumentEvent e) {
            // Empty text disables both forward navigation and testing.
            boolean hasSql = !getSqlStatement().isEmpty();
            setCanContinue(hasSql);
            ui.setTestActionEnabled(hasSql);

            String sqlStatement = getSqlStatement();
            // Events that leave the text as it was keep the cached details, while any difference,
            // such as "select 1" becoming "select 2", clears them.
            if (!sqlStatement.equals(previousSql)) {
                statementDetails = null;
            }
            previousSql = sqlStatement;
        }

    }

}
