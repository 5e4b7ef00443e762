/*
 * Contract for the component that presents the formula builder for a tree-mapper node. It covers
 * opening a mapping's formula together with a test result, pushing later test results and inserted
 * expressions, applying formulas or closing, and keeping the builder's source tree in step with
 * the mapper's tree and display mode. It extends Disposable, so an implementation has one place to
 * release its UI.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.system.Disposable;

public interface FormulaDisplayer extends Disposable {

	void showMapping(TreeMapper treeMapper,
	                 String formula,
	                 NodeMapping currentNodeMapping,
	                 String otherSideNode,
	                 TestResult testResult);

	void showTestResult(TreeMapper mapper, Node node, TestResult testResult);

	void insertExpression(String expression);

	void closeIfBlocking();

	void applyCurrentFormulas();

	void refreshSourceTree(MappingTreeStructure tree, String selectionSourcePath);

	void updateSourceTreeDisplayMode(TreeMapperMode treeMapperMode);

    void setShortValueDisplay(boolean setShortValue);
}
