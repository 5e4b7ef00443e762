/*
 * Binds the DbExecute function to a wizard that also asks for the statement type, and rejects any
 * other function when constructed.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.Function;

/**
 * Wizard to insert the DbExecute function.
 */
public final class DbExecuteInserter extends AbstractDbFunctionInserter {

	public DbExecuteInserter(Function function) {
		super(function);
		// The name check ignores case, so "DBEXECUTE" or "dbExecute" both pass. Any other name
		// throws IllegalArgumentException after the superclass constructor has already run.
		Preconditions.checkArgument(function.getName().toLowerCase().equals("dbexecute"),
				"Unexpected function: " + function.getName());
	}

	@Override
	protected DbExecuteWizard createWizard(List<Locatable> databases, FormulaBuilderSourceTree sourceTree) {
		return new DbExecuteWizard(function, databases, deStore, sourceTree);
	}
}
