/*
 * Draws a bulk-load activity with the default large bulk-load icon, whatever its validation state.
 * The label and tooltip come from the assigned bulk load, and both fall back to the text "Bulk
 * Load" when none is assigned.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.operation.pipeline.BulkLoadActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.ui.graph2d.Graph2D;

public final class BulkLoadNodeUi2D extends AbstractPipelineActivityNodeUi2D {
	public BulkLoadNodeUi2D(Graph2D g, BulkLoadActivityNode node) {
		super(g, node);
		// Set after the superclass constructor. The parent's setContentString swaps a null or
		// empty name for the activity's role.
		setContentString(getContentString());
		setToolTipText(getContentToolTip());
	}


	@Override
	public BulkLoadActivity getActivity() {
		return (BulkLoadActivity) getNodeObject().getDataObject();
	}

	@Override
	protected Icon getIcon() {
		return EntityIcons.forType(EntityType.SalesforceBulkLoad).getDefaultIcon(EntityIcons.Size.LARGE);
	}

	@Override
	protected String getContentString() {
		SalesforceBulkLoad content = getBulkLoad();
		// With no bulk load assigned the label reads "Bulk Load". Otherwise it shows the bulk
		// load's name.
		return content == null ? "Bulk Load" : content.getName();
	}

	private SalesforceBulkLoad getBulkLoad() {
		// Null while no bulk load is assigned.
		return getActivity().getContent();
	}

	@Override
	protected String getContentToolTip() {
		SalesforceBulkLoad t = getBulkLoad();
		return t == null ? "Bulk Load" : ToolTipStringFactory.getToolTip(t);
	}
}
