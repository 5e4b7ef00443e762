/*
 * Makes the displayer use non-blocking overlay builders placed in a given container. Each builder
 * gets a path-change reaction that, when project items referred to by the formula are renamed or
 * moved, applies the current formula without prompting and shows an informational alert in the
 * container. The container also serves as the wait service when it implements WaitService;
 * otherwise the base class supplies one.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;

public final class FormulaOverlayDisplayer extends AbstractFormulaDisplayer {

	private final OverlayContainer container;

	public FormulaOverlayDisplayer(FormulaBuilderUiFactory uiFactory,
	                               OverlayContainer container) {
		super(uiFactory);
		this.container = container;
	}

	@Override
	protected AbstractFormulaBuilder createFormulaBuilder(
			TreeMapper treeMapper, String formula, String otherSideNode, NodeMapping mapping) {

		IntegrationProject project = treeMapper.getTreeMapperContainer().getProject();
		FormulaBuilderUiFactory factory = getUiFactory();

		FormulaOverlay overlay = new FormulaOverlay(
				container, project, treeMapper, factory, formula, otherSideNode, mapping);

		// Installed on each new builder, so path changes are handled for every formula opened
		// through this displayer.
		overlay.getUi().setPathChangeReaction(new PathChangeReaction());

		return overlay;
	}

	@Override
	protected WaitService getWaitService(TreeMapper treeMapper) {
		if (container instanceof WaitService) {
			return (WaitService) container;
		}

		return super.getWaitService(treeMapper);
	}

	@Override
	protected boolean isBlocking() {
		return false;
	}

	private final class PathChangeReaction implements Runnable {

		@Override
		public void run() {

			// If no builder is current, nothing is applied and no alert is shown.
			if (getFormulaBuilder() != null) {
				getFormulaBuilder().applySilently();

				showMessage();
			}
		}

		private void showMessage() {

			String msg = "<html>One or more project items referred to in this formula "
					+ "were renamed or moved to a new folder.<br><br>"
					+ "The script has been updated accordingly.</html>";

			OverlayAlert alert = new OverlayAlert(msg, AlertIcons.INFO, "Automatic Change");

			// An alpha of 0.75 draws the alert partly transparent over the container.
			alert.setAlpha(0.75f);
			alert.show(container);
		}
	}
}
