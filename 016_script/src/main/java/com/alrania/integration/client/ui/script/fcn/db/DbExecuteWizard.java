/*
 * Wizard for DbExecute. Its page chain has no fixed template, so the user picks a statement type
 * between choosing the database and writing SQL, and the three sections are listed in that order.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.de.GlobalDataElements;

final class DbExecuteWizard extends AbstractDbFunctionWizard {

	public DbExecuteWizard(Function function,
	                       List<Locatable> databases,
	                       GlobalDataElements dataElements,
	                       FormulaBuilderSourceTree sourceTree) {
		super(function, databases, dataElements, sourceTree);
	}

	@Override
	protected DbWizardPageChain createPages(List<Locatable> databases,
	                                        GlobalDataElements dataElements,
	                                        FormulaBuilderSourceTree sourceTree) {
		// The four-argument constructor leaves the template null, which makes the chain create a
		// statement-type page.
		return new DbWizardPageChain(this, databases, dataElements, sourceTree);
	}

	@Override
	protected String[] getSections() {
		return new String[] {
				WizardSections.DATABASE,
				WizardSections.STATEMENT_TYPE,
				WizardSections.SQL
		};
	}
}
