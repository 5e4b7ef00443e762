/*
 * Wizard for DbLookup. The statement type is fixed to SELECT, so the page chain goes straight from
 * choosing the database to building SQL, and only two sections are listed.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.alrania.integration.client.ui.script.fcn.db.sql.Template;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.de.GlobalDataElements;

final class DbLookupWizard extends AbstractDbFunctionWizard {

	public DbLookupWizard(Function function,
			                  List<Locatable> databases,
			                  GlobalDataElements dataElements,
			                  FormulaBuilderSourceTree sourceTree) {
		super(function, databases, dataElements, sourceTree);
	}

	@Override
	protected DbWizardPageChain createPages(List<Locatable> databases,
	                                        GlobalDataElements dataElements,
	                                        FormulaBuilderSourceTree sourceTree) {
		// Passing Template.SELECT means the chain creates no statement-type page, so getNextPage
		// from the database page goes directly to buildSql.
		return new DbWizardPageChain(this, Template.SELECT, databases, dataElements, sourceTree);
	}

	@Override
	protected String[] getSections() {
		// There is no statement-type section here, to match the page that is skipped.
		return new String[] {
				WizardSections.DATABASE,
				WizardSections.SQL
		};
	}
}
