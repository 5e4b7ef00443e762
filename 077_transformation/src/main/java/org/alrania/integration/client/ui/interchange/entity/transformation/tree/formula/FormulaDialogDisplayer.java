/*
 * Makes the displayer use modal dialog builders: each FormulaDialog gets its project from the tree
 * mapper's container and the displayer's UI factory, and isBlocking reports true.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.data.project.IntegrationProject;

public final class FormulaDialogDisplayer extends AbstractFormulaDisplayer {

	public FormulaDialogDisplayer(FormulaBuilderUiFactory uiFactory) {
		super(uiFactory);
	}

	@Override
	protected AbstractFormulaBuilder createFormulaBuilder(
			TreeMapper treeMapper, String formula, String otherSideNode, NodeMapping mapping) {

		IntegrationProject project = treeMapper.getTreeMapperContainer().getProject();
		FormulaBuilderUiFactory factory = getUiFactory();

		return new FormulaDialog(project, treeMapper, factory, formula, otherSideNode, mapping);
	}

	/**
	 * Reported as blocking, in line with the application-modal dialog it creates.
	 */
	@Override
	protected boolean isBlocking() {
		return true;
	}
}
