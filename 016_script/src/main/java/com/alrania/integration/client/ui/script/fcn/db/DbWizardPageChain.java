/*
 * Drives navigation for the database-function wizards: database selection, then an optional
 * statement-type page, then an SQL-building page. Each forward or backward move also updates the
 * displayer's current section. SQL pages are built lazily, one per selected database, and cached
 * so that revisiting a database reuses its page. Each page gets the template, a JDBC or ODBC info
 * provider, and any testing tools installed earlier. getSql depends on sqlStatementPage, which
 * only buildSql sets.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.google.common.collect.Maps;
import com.alrania.integration.client.ui.script.fcn.db.sql.Template;

import java.util.List;
import java.util.Map;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProvider;
import org.alrania.integration.client.database.serverapi.JdbcInfoProvider;
import org.alrania.integration.client.database.serverapi.OdbcInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.script.builder.FunctionTester;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.driver.DriverType;

final class DbWizardPageChain implements WizardPageChain {

	private final AbstractDbFunctionWizard wizard;
	private final DatabaseSelectionPage dbSelectionPage;
	private final StatementTypeSelectionPage templatePage;
	/**
	 * Stays null until buildSql runs. After that it follows the selected database, because
	 * buildSql repoints it at that database's cached page each time the SQL step is reached.
	 */
	private BuildSqlStatementPage sqlStatementPage;
	private final Map<Locatable, BuildSqlStatementPage> sqlStatementPages;
	private final Template template;
	private final GlobalDataElements dataElements;
	private final FormulaBuilderSourceTree sourceTree;
	/**
	 * Stored only for pages created later, so pages already cached when installTestingTools runs
	 * do not receive the tools.
	 */
	private FunctionTester tester;
	private ExpressionParser parser;

	public DbWizardPageChain(AbstractDbFunctionWizard wizard,
			                     List<Locatable> databases,
			                     GlobalDataElements dataElements,
			                     FormulaBuilderSourceTree sourceTree) {
		this(wizard, null, databases, dataElements, sourceTree);
	}

	public DbWizardPageChain(AbstractDbFunctionWizard wizard,
	                         Template template,
	                         List<Locatable> databases,
			                     GlobalDataElements dataElements,
			                     FormulaBuilderSourceTree sourceTree) {
		this.wizard = wizard;
		this.template = template;
		this.dataElements = dataElements;
		this.sourceTree = sourceTree;
		dbSelectionPage = new DatabaseSelectionPage(wizard, databases);
		// A null template means the user chooses the type, so only then is a statement-type page
		// created. Otherwise templatePage stays null.
		templatePage = template == null ? new StatementTypeSelectionPage(wizard) : null;
		sqlStatementPages = Maps.newHashMap();
	}

	@Override
	public WizardPage getFirstPage() {
		return dbSelectionPage;
	}

	@Override
	public WizardPage getLastPage() {
		return sqlStatementPage;
	}

	@Override
	public boolean hasNextPage(WizardPage page) {
		// Before any SQL page exists, sqlStatementPage is null, so every non-null page, including
		// the first, reports a next page.
		return page != sqlStatementPage;
	}

	@Override
	public WizardPage getNextPage(WizardPage page) {
		if (page == dbSelectionPage) {
			if (templatePage != null)
				return selectTemplate();
			return buildSql();
		}
		// Without the null check, a null page would match a null templatePage when no
		// statement-type page exists.
		if (page != null && page == templatePage)
			return buildSql();
		return null;
	}

	private WizardPage selectTemplate() {
		wizard.getDisplayer().setSection(WizardSections.STATEMENT_TYPE);
		return templatePage;
	}

	private WizardPage buildSql() {
		sqlStatementPage = getSqlStatementPage();
		Template template = getTemplate();
		// The template is set again even on a cached page, because the user may have picked a
		// different statement type since that page was created.
		sqlStatementPage.setTemplate(template);
		wizard.getDisplayer().setSection(WizardSections.SQL);
		return sqlStatementPage;
	}

	private BuildSqlStatementPage getSqlStatementPage() {
		Locatable database = dbSelectionPage.getSelectedDatabase();
		BuildSqlStatementPage sqlPage = sqlStatementPages.get(database);
		if (sqlPage == null) {
			DatabaseInfoProvider provider = getInfoProvider(database);
			sqlPage = new BuildSqlStatementPage(wizard, database, dataElements, sourceTree, provider);
			sqlPage.setTemplate(getTemplate());
			if (tester != null)
				sqlPage.installTestingTools(tester, parser);
			sqlStatementPages.put(database, sqlPage);
		}
		return sqlPage;
	}

	private DatabaseInfoProvider getInfoProvider(Locatable database) {
		// For example, a location whose driver type is JDBC gets JdbcInfoProvider. A null driver
		// or any other type falls back to OdbcInfoProvider.
		Class<? extends DatabaseInfoProvider> clazz = isJdbc(database)
				? JdbcInfoProvider.class : OdbcInfoProvider.class;
		return IntegrationServer.getInstance().getServerCall(clazz);
	}

	private boolean isJdbc(Locatable database) {
		// Expects every selectable database's location to be a DatabaseLocation; any other
		// location makes the cast throw ClassCastException.
		DriverDescriptor driver = ((DatabaseLocation)database.getLocation()).getDriver();
		return driver != null && driver.getType() == DriverType.JDBC;
	}

	private Template getTemplate() {
		if (template != null)
			return template;
		// Only reached when template is null, and in that case the constructor created
		// templatePage.
		return templatePage.getSelectedTemplate();
	}

	@Override
	public boolean hasPreviousPage(WizardPage page) {
		return page != dbSelectionPage;
	}

	@Override
	public WizardPage getPreviousPage(WizardPage page) {
		if (page == sqlStatementPage) {
			if (templatePage != null)
				return backToTemplatePage();
			return backToDbSelection();
		}
		if (page != null && page == templatePage)
			return backToDbSelection();
		return null;
	}

	private WizardPage backToTemplatePage() {
		wizard.getDisplayer().setSection(WizardSections.STATEMENT_TYPE);
		return templatePage;
	}

	private WizardPage backToDbSelection() {
		wizard.getDisplayer().setSection(WizardSections.DATABASE);
		return dbSelectionPage;
	}

	@Override
	public boolean canFinish(WizardPage page) {
		// Only the SQL page that buildSql most recently returned can finish.
		return page == sqlStatementPage;
	}

	public Locatable getSelectedDatabase() {
		return dbSelectionPage.getSelectedDatabase();
	}

	public String getSql() {
		return sqlStatementPage.getSql();
	}

	public void installTestingTools(FunctionTester tester, ExpressionParser parser) {
		this.tester = tester;
		this.parser = parser;
	}
}
