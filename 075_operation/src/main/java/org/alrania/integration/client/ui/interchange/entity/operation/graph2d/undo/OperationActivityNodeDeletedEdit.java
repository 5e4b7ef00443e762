/*
 * Groups, as one undoable step, the route edits that come with deleting an operation node or an
 * email node from the graph. Each public constructor walks the deleted node's incoming routes and
 * adds one child edit per route that detaches the route's source from that node. It then closes
 * the group with end(). Undo and redo run the children through CompoundEdit, in reverse order on
 * undo.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo;

import java.util.List;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.operation.flow.EmailWrapper;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.Route;

public class OperationActivityNodeDeletedEdit extends CompoundEdit {

	private final OperationGraphController controller;
	private final String presentationName;

	private OperationActivityNodeDeletedEdit(OperationGraphController controller, String presentationNameKey) {
		this.controller = controller;
		this.presentationName = GraphResources.getString(presentationNameKey);
	}

	public OperationActivityNodeDeletedEdit(OperationGraphController controller, OperationWrapperNode node) {
		this(controller, "DeleteOperationEdit");
		collectRouteEdits(node.getDataObject());
		// end() must follow collection: afterwards addEdit no longer absorbs edits, and
		// CompoundEdit permits undo only once it has ended.
		end();
	}

	public OperationActivityNodeDeletedEdit(OperationGraphController controller, EmailWrapperNode node) {
		this(controller, "DeleteEmailEdit");
		collectRouteEdits(node.getDataObject());
		end();
	}

	@Override
	public String getPresentationName() {
		return this.presentationName;
	}

	/**
	 * CompoundEdit would otherwise report the last child's undo name; this uses the deletion's own
	 * name.
	 */
	@Override
	public String getUndoPresentationName() {
		return getPresentationNameImpl("AbstractUndoableEdit.undoText", getPresentationName());
	}

	@Override
	public String getRedoPresentationName() {
		return getPresentationNameImpl("AbstractUndoableEdit.redoText", getPresentationName());
	}

	/**
	 * Uses the look-and-feel text for the key: with text T and name N the result is "T N", and an
	 * empty name gives just T.
	 */
	private static String getPresentationNameImpl(String key, String name) {
		String text;
		if (!"".equals(name)) {
			text = UIManager.getString(key) + " " + name;
		} else {
			text = UIManager.getString(key);
		}
		return text;
	}

	private void collectRouteEdits(OperationWrapper activity) {
		List<Route> routes = activity.getIncomingRoutes();
		for (Route route : routes) {
			switch (route.getType()) {
				case SUCCESS:
				case FAILURE:
					// The child reads the current target from the source wrapper now, so the group
					// must be created while the routes still point at the deleted node; its new
					// target is null.
					addEdit(new NextOperationEdit(this.controller, route.getFrom(), route.getType(), null));
					break;

				case SIBLING:
					addEdit(SiblingOperationEdit.siblingRemoved(this.controller, route.getFrom(), activity.getActivity()));
					break;

				case SCRIPTED:
					throw new IllegalStateException("Scripted Operations cannot be deleted from the graph, so this should not happen.");
			}
		}
	}

	private void collectRouteEdits(EmailWrapper activity) {
		List<Route> routes = activity.getIncomingRoutes();
		for (Route route : routes) {
			// NextEmailEdit throws for any route type other than SUCCESS or FAILURE, so every
			// incoming email route must be one of those.
			addEdit(new NextEmailEdit(this.controller, route.getFrom(), route.getType(), null));
		}
	}
}
