/*
 * Binds the DbLookup function to a wizard whose SQL is fixed to a SELECT template, and rejects any
 * other function when constructed.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.script.Function;

/**
 * Wizard to insert the DbLookup function.
 */
public final class DbLookupInserter extends AbstractDbFunctionInserter {

	public DbLookupInserter(Function function) {
		super(function);
		// Matching ignores case, so "DBLOOKUP" passes. Any other name throws
		// IllegalArgumentException after the superclass constructor has run.
		Preconditions.checkArgument(function.getName().toLowerCase().equals("dblookup"),
				"Unexpected function: " + function.getName());
	}

	@Override
	protected DbLookupWizard createWizard(List<Locatable> databases, FormulaBuilderSourceTree sourceTree) {
		return new DbLookupWizard(function, databases, deStore, sourceTree);
	}
}
