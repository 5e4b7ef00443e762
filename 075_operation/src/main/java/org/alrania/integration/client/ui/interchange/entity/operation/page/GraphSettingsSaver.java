/*
 * Persists an operation graph's view state. The layout goes to the layout store, and the zoom
 * level goes to the operation's entity settings under "graph.zoom". These are the values
 * GraphBuilder reads back. A layout save failure is logged and does not stop the zoom from being
 * written.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.data.entity.Operation;
import org.alrania.util.persist.Persistor;

final class GraphSettingsSaver {
	private final GraphLayoutStore layoutStore;

	public GraphSettingsSaver(GraphLayoutStore layoutStore) {
		this.layoutStore = layoutStore;
	}

	public void save(OperationGraph2D graph) {
		saveLayout(graph);
		saveZoomLevel(graph);
	}

	private void saveLayout(OperationGraph2D graph) {
		try {
			layoutStore.saveLayout(graph.getLayout());
		}
		catch (IOException e) {
			ErrorLog.attention(OperationGraphPanel.class, "Failed to store the graph layout.", e);
		}
	}

	private void saveZoomLevel(OperationGraph2D graph) {
		// The key must match the one GraphBuilder reads, or the zoom is not restored.
		getOperationSettings(graph).putDouble("graph.zoom", graph.getZoomLevel());
	}

	private Persistor getOperationSettings(OperationGraph2D graph) {
		final Operation operation;
		// The operation is reached through the graph model's start point activity instead of being
		// passed in, so only the graph is needed.
		operation = graph.getModel().getModeledFlow().getStartPoint().getActivity();
		return ProjectUtils.getManagedProject(operation)
			.getEntityResources().getSettings().getEntitySettings(operation);
	}
}
