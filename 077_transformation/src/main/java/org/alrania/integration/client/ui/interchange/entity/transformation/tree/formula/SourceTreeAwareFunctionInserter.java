/*
 * Function inserter that can be given a supplier of the formula builder's source tree, to obtain
 * the tree through.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import com.google.common.base.Supplier;

import org.alrania.integration.data.script.FunctionInserter;

public interface SourceTreeAwareFunctionInserter extends FunctionInserter {

	void setSourceTree(Supplier<FormulaBuilderSourceTree> tree);
}
