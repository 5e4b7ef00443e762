/*
 * Builds the operation graph for an operation page and restores its saved view state. build
 * creates the graph, then restores the layout from the layout store, falling back to the default
 * expansion. It restores the zoom from the operation's entity settings under "graph.zoom", selects
 * the start operation and applies the edge type preference. Finally it schedules the scroll
 * position restore on the event queue. Each stage is logged. GraphSettingsSaver writes the same
 * layout store and zoom key.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import java.awt.EventQueue;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageLog;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs.EdgeTypePreference;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.widget.scroll.ScrollPosition;
import org.alrania.util.persist.Persistor;

final class GraphBuilder {
	private final Operation operation;
	private final OperationGraphConfig graphConfig;
	private final GraphLayoutStore layoutStore;

	public GraphBuilder(Operation operation, OperationGraphConfig graphConfig, GraphLayoutStore layoutStore) {
		this.operation = operation;
		this.graphConfig = graphConfig;
		this.layoutStore = layoutStore;
	}

	public OperationGraph2D build() {
		log("Starting to build the graph.");
		final OperationGraph2D graph;
		graph = new OperationGraph2D(operation, graphConfig);
		log("Graph created.");
		restoreLayout(graph);
		restoreZoomLevel(graph);
		graph.selectStartOperation();
		graph.setEdgeTypePreference(EdgeTypePreference.instance());
		// The scroll position is applied after build has returned, on a later turn of the event
		// queue.
		restoreScrollLocation(graph);
		return graph;
	}

	public void restoreLayout(final OperationGraph2D graph) {
		try {
			try {
				// A true result means a saved layout was applied. A false result or an IOException
				// falls through to the default expansion state.
				if (layoutStore.restoreLayout(graph.getLayout())) {
					return;
				}
			}
			catch (IOException e) {
				ErrorLog.attention(GraphBuilder.class, "Failed to restore the graph layout.", e);
			}
			graph.getLayout().setDefaultExpansionState();
		}
		finally {
			// The finally block runs on every path, including the early return, so this message is
			// logged even when no saved layout existed.
			log("Operation graph layout restored.");
		}
	}

	private void restoreScrollLocation(final OperationGraph2D graph) {
		// The position is read now but applied later, inside the queued runnable.
		final ScrollPosition scrollLocation = layoutStore.restoreScrollPosition();
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				graph.restoreScrollLocation(scrollLocation);
			}
		});
	}

	private static void log(String msg) {
		IntegrationEntityPageLog.LOG.info(msg);
	}

	private void restoreZoomLevel(OperationGraph2D graph) {
		final Persistor settings;
		settings = getOperationSettings();
		final Double zoomLevel;
		// The value is null when no zoom was ever saved, and the graph then keeps its initial
		// zoom.
		zoomLevel = settings.getDouble("graph.zoom");
		if (zoomLevel != null) {
			// If the graph rejects the stored value with a runtime exception, it keeps its current
			// zoom.
			try {
				graph.setZoomLevel(zoomLevel);
			}
			catch (RuntimeException e) {
				// Keep the current zoom level
			}
		}
		log("Zoom level restored.");
	}

	private Persistor getOperationSettings() {
		return ProjectUtils.getManagedProject(operation)
			.getEntityResources().getSettings().getEntitySettings(operation);
	}
}
