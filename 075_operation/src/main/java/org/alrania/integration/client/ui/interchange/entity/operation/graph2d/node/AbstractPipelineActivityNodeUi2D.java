package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityEvent;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityListener;
import org.alrania.ui.graph2d.Graph2D;
import org.alrania.ui.graph2d.GraphNodeEditor;
import org.alrania.ui.graph2d.node.AbstractIconLabelNodeUi2D;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;

/**
 * Base class for the GraphNodeUi2D of PipelineActivity objects.
 *
 * This class provides dynamic updating of the label text and contents of
 * the node when the underlying pipeline/activity changes, as well as label
 * style and outline customization based on content.
 * <p/>
 * Subclasses must provide their content for the title and the icon display.
 */
public abstract class AbstractPipelineActivityNodeUi2D extends AbstractIconLabelNodeUi2D {
	/**
	 * EMPTY (gray italic) marks an unpopulated placeholder. POPULATED is the default text style.
	 */
	protected static final TextStyle
			EMPTY = TextStyle.newColor(TextStyles.DefaultItalic, Color.GRAY),
			POPULATED = TextStyles.DefaultText;

	private final NodeListener nodeListener;

	public AbstractPipelineActivityNodeUi2D(Graph2D g, PipelineActivityNode node) {
		super(g, node);
		nodeListener = new NodeListener();

		getActivity().addListener(nodeListener);
		// Applied once here because the listener only reacts to later changes.
		updateContentLabelStyle();
	}

	//<editor-fold desc="Node Access">
	@Override
	public PipelineActivityNode getNodeObject() {
		return (PipelineActivityNode) super.getNodeObject();
	}

	public PipelineActivity getActivity() {
		return getNodeObject().getDataObject();
	}

	@Override
	public void dispose() {
		super.dispose();
		getActivity().removeListener(nodeListener);
	}
	//</editor-fold>

	//<editor-fold desc="GraphNodeUi2D Lifecycle">
	@Override
	public boolean isResizable() {
		return true;
	}
	//</editor-fold>

	//<editor-fold desc="Content">
	@Override
	public void setContentString(String content) {
		// A null or empty content falls back to the activity's role, so the label is never blank.
		if (content == null || content.isEmpty())
			super.setContentString(getActivity().getRole());
		else
			super.setContentString(content);
	}
	//</editor-fold>

	//<editor-fold desc="Editing">
	@Override
	public GraphNodeEditor getEditor() {
		Object content = getNodeObject().getDataObject().getContent();
		// Only entity content can be renamed. Other content yields no editor.
		return content instanceof IntegrationEntity
				? new NameEditor(this, (IntegrationEntity) content)
				: null;
	}
	//</editor-fold>

	//<editor-fold desc="Rendering">
	public final void updateIconLabel() {
		setIcon(getIcon());
	}

	@Override
	protected void paintBorder(Graphics g) {
		// The empty-placeholder stroke is used for the border only. The old stroke is restored so
		// it does not leak into later painting on the same Graphics.
		if (getNodeObject() != null && getActivity().isEmpty()) {
			Graphics2D g2d = (Graphics2D) g;

			Stroke old = g2d.getStroke();
			g2d.setStroke(BORDER_STYLE_WHEN_EMPTY);
			super.paintBorder(g2d);
			g2d.setStroke(old);
		} else
			super.paintBorder(g);
	}

	protected TextStyle getLabelStyle() {
		return getActivity().isEmpty() ? EMPTY : POPULATED;
	}

	private void updateContentLabelStyle() {
		getLabelStyle().makeOver(getContentLabel());
	}
	//</editor-fold>

	//<editor-fold desc="Tooltip">
	public final String getToolTipText() {
		return getActivity().isEmpty() ? "Right-click or use drag & drop to populate this place holder"
				: getContentToolTip();
	}
	//</editor-fold>

	//<editor-fold desc="Inner Classes">
	private class NodeListener implements PipelineActivityListener {
		@Override
		public void contentChanged(PipelineActivityEvent e) { updateUi(); }

		@Override
		public void activityObjectChanged(PipelineActivityEvent e) { updateUi(); }

		private void updateUi() {
			// Icon, style and text change first, then the node is resized to its new preferred
			// size before the repaint.
			UiUtils.runOnEventThread(new Runnable() {
				@Override
				public void run() {
					updateIconLabel();
					updateContentLabelStyle();
					updateContentString();
					setSize(getPreferredSize());
					getGraph().repaint();
				}
			});
		}

		private void updateContentString() { getContentLabel().setText(getContentString()); }
	}
	//</editor-fold>
}
