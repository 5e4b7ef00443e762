/*
 * Lets the user choose sibling operations for one selected operation node whose pipeline is a
 * hosted web service operation, then passes the choice to the graph controller. Running the action
 * starts a BusyWorker and reads the web service call from the pipeline's first web-service-call
 * activity. It then opens a modal OK/Cancel selector seeded with the node's current siblings, and
 * on OK hands the picked operations to the controller. The same web-service-call lookup drives
 * isEnabledFor, so nodes with any other pipeline type leave the action disabled.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.RootPaneContainer;

import org.alrania.application.ui.BusyWorker;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.operation.siblings.SiblingListSelector;
import org.alrania.integration.client.ui.operation.siblings.SiblingOperationsInfo;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.WebServiceCallActivity;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.wait.WindowWaitService;

final class SetSiblingsAction extends AbstractSingleObjectSelectionAction<OperationWrapperNode> {

	private final OperationGraphController controller;

	public SetSiblingsAction(OperationGraphController controller) {
		// Used when no node is known at construction time; null is passed as the initial node of
		// the ordered selection.
		this(controller, null);
	}

	public SetSiblingsAction(OperationGraphController controller, OperationWrapperNode operation) {
		super(OperationWrapperNode.class, Strings.get("SetSiblings.Name")); //$NON-NLS-1$
		this.controller = controller;
		putValue(SHORT_DESCRIPTION, Strings.get("SetSiblings.ToolTip")); //$NON-NLS-1$
		setSelection(SelectionFactory.newOrderedSelection(operation));
	}
	
	@Override
	protected void run(final OperationWrapperNode selectedNode, ActionEvent e) {
		// The selection work runs inside a BusyWorker bound to the wait service of the graph's
		// owner window, so that window's wait handling is engaged while the dialog flow runs.
		new BusyWorker(getWaitService()) {
			
			@Override
			protected void doWork() {
				executeImpl(selectedNode);
			}
		}.run();
	}

	private void executeImpl(final OperationWrapperNode node) {
		final WebServiceCall webServiceCall = getWebServiceCall(node);
		// Repeats the isEnabledFor test, so a run on a node without a web service call returns
		// before any dialog is built.
		if (webServiceCall == null) {
			return;
		}
		selectSiblings(node, webServiceCall);
	}

	@Override
	protected boolean isEnabledFor(OperationWrapperNode selectedNode) {
		return getWebServiceCall(selectedNode) != null;
	}

	private WebServiceCall getWebServiceCall(OperationWrapperNode node) {
		OperationPipeline pipeline = node.getPipeline();
		// The pipeline type is compared by identity with HostedWebServiceOperationType.TYPE. For
		// such pipelines the first WebServiceCallActivity's content is returned, and a null
		// content counts as no call, just as other pipeline types do.
		if (pipeline.getType() == HostedWebServiceOperationType.TYPE) {
			WebServiceCallActivity call = pipeline.getFirstActivityOfType(WebServiceCallActivity.class);
			return call.getContent();
		}
		return null;
	}

	private void selectSiblings(OperationWrapperNode node, WebServiceCall webServiceCall) {
		// The selector is seeded with the project, the call, the node's activity and the siblings
		// currently recorded for the node, so the dialog opens on the existing choice.
		SiblingListSelector selector = new SiblingListSelector(
			controller.getProject(), webServiceCall, node.getDataObject().getActivity(), 
			getCurrentSiblings(node)
		);
		KongaDialog d = UiProviderDialogDisplayer.createDialog(
			controller.getGraph().getWindowOwner(), selector, 
			Strings.get("SiblingSelector.Title"), Dialog.DEFAULT_MODALITY_TYPE, //$NON-NLS-1$
			KongaDialog.OK_CANCEL, SetSiblingsAction.class
		);
		d.setOkButtonAsDefault();
		// The dialog is modal, so setVisible blocks until it closes and wasOkPressed is read
		// afterwards; Cancel or closing the window leaves the siblings untouched.
		d.setVisible(true);
		if (d.wasOkPressed()) {
			applySelection(selector, node);
		}
	}

	private void applySelection(SiblingListSelector selector, OperationWrapperNode wrapperNode) {
		controller.setSiblings(wrapperNode.getDataObject(), selector.getSelectedOperations());
	}

	private List<Operation> getCurrentSiblings(OperationWrapperNode node) {
		IntegrationProject project = controller.getProject();
		// A fresh dependency store is taken for each lookup and disposed in finally, even when
		// getSiblingOperations throws.
		DependencyStore store = project.getCurrentDependencies();
		try {
			return new SiblingOperationsInfo(project.getItemLookup(), store).getSiblingOperations(node.getDataObject());
		} finally {
			store.dispose();
		}
	}

	private WaitService getWaitService() {
		// The owner window is used directly if it implements WaitService, wrapped in a
		// WindowWaitService if it is a RootPaneContainer, and otherwise replaced by
		// WaitService.NONE; a null window also ends at NONE because instanceof is false for null.
		Window w = controller.getGraph().getWindowOwner();
		if (w instanceof WaitService) {
			return (WaitService) w;
		}
		if (w instanceof RootPaneContainer) {
			return new WindowWaitService((RootPaneContainer) w);
		}
		return WaitService.NONE;
	}
}
