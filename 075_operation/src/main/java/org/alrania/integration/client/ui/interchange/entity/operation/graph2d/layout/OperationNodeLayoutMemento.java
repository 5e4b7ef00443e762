/*
 * Captures the saved layout of one operation node: its id, collapsed flag, frame bounds and the
 * bounds of each activity node. It is built either from a live OperationNodeLayout or from a
 * Persistor record, and writeTo stores it back under the same keys the Persistor constructor
 * reads, so a written record reads back into an equal memento. Activity bounds are keyed by the
 * activity's position in the pipeline rather than by the node object.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.collect.Maps;

import java.awt.Rectangle;
import java.util.Map;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityPosition;
import org.alrania.util.persist.Persistor;

final class OperationNodeLayoutMemento {

	/**
	 * The Persistor constructor and writeTo must use these same key names for a record to read
	 * back.
	 */
	private static final String OPERATION_ID = "opId";
	private static final String COLLAPSED = "collapsed";
	private static final String OP_NODE_BOUNDS = "OpNodeBounds";
	private static final String ACTIVITY_NODE = "ActivityNode";
	private static final String POSITION = "pos";

	private final OperationId operationId;
	private final Rectangle opNodeBounds;
	private final boolean collapsed;
	private final Map<PipelineActivityPosition, Rectangle> activityBounds;

	public OperationNodeLayoutMemento(OperationNodeLayout layout) {
		operationId = layout.getOperationNode().getOperationId();
		collapsed = layout.isCollapsed();

		opNodeBounds = layout.getOperationNodeBounds();

		activityBounds = Maps.newHashMap();
		for (Map.Entry<PipelineActivityNode, Rectangle> entry : layout.getActivityBounds()) {
			PipelineActivity activity = entry.getKey().getDataObject();
			// Each entry is keyed by pipeline position, so two activities at the same position
			// would keep only the bounds of the last one iterated.
			PipelineActivityPosition position = layout.getPipeline().getPosition(activity);
			// The rectangle is copied, so later changes to the layout's activity bounds do not
			// alter this memento.
			activityBounds.put(position, new Rectangle(entry.getValue()));
		}
	}

	public OperationNodeLayoutMemento(Persistor persistor) {
		operationId = new OperationId(persistor.getString(OPERATION_ID));
		collapsed = persistor.getBoolean(COLLAPSED);

		// The frame bounds live in a separate child record, while each activity gets its own child
		// record holding both its position and its bounds.
		Persistor opBoundsRec = persistor.getFirstChild(OP_NODE_BOUNDS);
		opNodeBounds = PersistUtils.readBounds(opBoundsRec);

		activityBounds = Maps.newHashMap();
		for (Persistor activityRec : persistor.getChildren(ACTIVITY_NODE)) {
			PipelineActivityPosition position = PipelineActivityPosition.fromString(activityRec
					.getString(POSITION));
			Rectangle bounds = PersistUtils.readBounds(activityRec);
			activityBounds.put(position, bounds);
		}
	}

	public OperationId getOperationId() {
		return operationId;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public Rectangle getOperationNodeBounds() {
		// A copy is returned so callers cannot change the stored bounds.
		return new Rectangle(opNodeBounds);
	}

	public int getNumberOfActivities() {
		return activityBounds.size();
	}

	public Rectangle getActivityBounds(PipelineActivityPosition position) {
		Rectangle bounds = activityBounds.get(position);
		// Returns null when no activity was recorded at that position, and otherwise a copy of the
		// stored rectangle.
		return bounds != null ? new Rectangle(bounds) : null;
	}

	public void writeTo(Persistor persistor) {
		persistor.putString(OPERATION_ID, operationId.toString());
		persistor.putBoolean(COLLAPSED, collapsed);
		PersistUtils.writeBounds(persistor.createChild(OP_NODE_BOUNDS), opNodeBounds);

		// Child records come out in HashMap order; reading does not depend on that order, because
		// each record carries its own position.
		for (Map.Entry<PipelineActivityPosition, Rectangle> entry : activityBounds.entrySet()) {
			Persistor activityRec = persistor.createChild(ACTIVITY_NODE);
			activityRec.putString(POSITION, entry.getKey().toString());
			PersistUtils.writeBounds(activityRec, entry.getValue());
		}
	}
}
