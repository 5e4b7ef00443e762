/*
 * Builds the on-screen UI for each graph edge, choosing icon, tooltip and colour from the edge's
 * class and, for OperationActivityEdge, from its RouteType. Script-source edges share the
 * scripted-route styling, and pipeline edges get their own UI class. After the type-specific
 * setup, every UI receives the same line width and arrow size. Right-angle routing is added when
 * the global edge-type preference asks for it.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.awt.Color;

import javax.swing.Icon;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs.EdgeTypePreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph2d.EdgeUiFactory2D;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.edge.GraphEdgeUi2D;
import org.alrania.ui.graph2d.edge.LineSegmentGraphEdgeUi;
import org.alrania.ui.graph2d.edge.PerpendicularLineSegmentFactory;

/**
 * Creates the UI for operation flow edges based on the type of edge.
 */
public class OperationGraphEdgeUiFactory implements EdgeUiFactory2D
{
	private static final Icon SCRIPT_ICON = ClientIcons.FORMULA_24;
	/**
	 * These colours all use alpha 100 out of 255, so edges are drawn partly transparent over the
	 * nodes.
	 */
	private static final Color SCRIPT_COLOR = new Color(0, 0, 192, 100);
	
	private static final Color SUCCESS_COLOR = new Color(0, 255, 0, 100);
	private static final Color FAILURE_COLOR = new Color(255, 0, 0, 100);
	
	private static final Icon SIBLING_ICON = EntityIcons.forType(EntityType.Operation).getDefaultIcon(EntityIcons.Size.MEDIUM);
	/**
	 * The colour is given as one packed ARGB int. With hasalpha set to true, its top byte is used
	 * as the alpha value.
	 */
	private static final Color SIBLING_COLOR = new Color(0x648B4513, true);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public GraphEdgeUi2D createUi(final Graph2D graph, final GraphEdge edgeData)
	{
		// Declared as LineSegmentGraphEdgeUi, so PipelineActivityEdgeUi must be one too. That lets
		// the shared settings below apply to all three branches.
		final LineSegmentGraphEdgeUi ui;
		
		if (edgeData instanceof OperationActivityEdge)
		{
			ui = new LineSegmentGraphEdgeUi(graph, edgeData);
			decorate((OperationActivityEdge)edgeData, ui);
		}
		else if (edgeData instanceof ScriptSourceEdge) 
		{
			ui = new LineSegmentGraphEdgeUi(graph, edgeData);
			decorateScriptEdgeUi(ui);
		}
		else if (edgeData instanceof PipelineActivityEdge) 
		{
			// The cast assumes every pipeline edge is drawn in an OperationGraph2D. Any other
			// Graph2D would cause a ClassCastException.
			ui = new PipelineActivityEdgeUi((OperationGraph2D)graph, (PipelineActivityEdge)edgeData);
		}
		else 
		{
			// Any other edge class fails fast here, so adding a new edge kind needs a branch in
			// this method.
			throw new RuntimeException("Unexpected edge type: " + edgeData);
		}
		
		// The preference is read when each UI is created. Existing edge UIs keep their routing
		// until they are created again.
		if (EdgeTypePreference.get() == EdgeType.RIGHT_ANGLES)
		{
			ui.setLineSegmentFactory(new PerpendicularLineSegmentFactory(graph, edgeData));
		}
		
		// Applied after decoration, so these values win over anything a branch or
		// PipelineActivityEdgeUi set for width or arrow size.
		ui.setLineWidth(2);
		ui.setArrowSize(6);
		
		return ui;
	}
	

	private void decorate(OperationActivityEdge edge, LineSegmentGraphEdgeUi ui)
	{
		// There is no default case. Any other RouteType leaves the UI without an icon, tooltip or
		// colour set here.
		switch(edge.getType())
		{
			case SUCCESS:
				decorateSuccessEdge(ui);
				break;
			case FAILURE:
				decorateFailureEdge(ui);
				break;
			case SCRIPTED:
				decorateScriptEdgeUi(ui);
				break;
			case SIBLING:
				decorateSiblingEdge(ui);
				break;
		}

	}
	
	private void decorateSuccessEdge(LineSegmentGraphEdgeUi ui)
	{
		ui.setIcon(GraphResources.SUCCESS_24);
		ui.setIconToolTip("This route is triggered on success");
		ui.setColor(SUCCESS_COLOR);
	}
	
	private void decorateFailureEdge(LineSegmentGraphEdgeUi ui)
	{
		ui.setIcon(GraphResources.FAILURE_24);
		ui.setIconToolTip("This route is triggered on failure");
		ui.setColor(FAILURE_COLOR);
	}
	
	private void decorateScriptEdgeUi(LineSegmentGraphEdgeUi ui)
	{
		ui.setIcon(SCRIPT_ICON);
		ui.setIconToolTip("This route is defined in a script");
		ui.setColor(SCRIPT_COLOR);
	}
	
	private void decorateSiblingEdge(LineSegmentGraphEdgeUi ui)
	{
		ui.setIcon(SIBLING_ICON);
		ui.setIconToolTip("This route is defined through a sibling operation");
		ui.setColor(SIBLING_COLOR);
	}
}
