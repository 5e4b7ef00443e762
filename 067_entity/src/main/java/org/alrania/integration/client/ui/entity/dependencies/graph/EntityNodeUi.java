/*
 * Renders one entity as a node: a single label styled by RendererUtils, bold and larger for the
 * centered entity, with selection shown by swapping its border. Sizes, hit tests and connection
 * points all come from that label. The node cannot be resized or edited, handles no mouse events,
 * and ignores drop status, moving and size listeners.
 */
package org.alrania.integration.client.ui.entity.dependencies.graph;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.graph2d.GraphNodeEditor;
import org.alrania.ui.graph2d.dnd.DropStatus;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graph2d.node.NodeSizeListener;
import org.alrania.ui.util.border.BorderBuilder;

public final class EntityNodeUi implements GraphNodeUi2D {

    /**
     * Swapped on the same label by setSelected; no second component is made for the selected
     * state.
     */
    private static final Border SELECTED_BORDER = new BorderBuilder().line().empty(4);
    private static final Border UNSELECTED_BORDER = Empty.border(5);

    private final IntegrationEntity entity;
    private final JLabel label;

    public EntityNodeUi(IntegrationEntity entity, boolean bold) {
        this.entity = entity;

        // Starts with empty text; decorateRenderer then styles the label for this entity.
        this.label = (bold ? TextStyles.DefaultBoldLarger : TextStyles.DefaultText).makeLabel(""); //$NON-NLS-1$

        RendererUtils.decorateRenderer(label, entity, false);
        // Sets the unselected border at once, so sizes read by the layout before the first paint
        // already include its padding.
        setSelected(false);
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    @Override
    public Object getNodeObject() {
        return entity;
    }

    public void setSelected(boolean selected) {
        label.setBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER);
    }

    @Override
    public List<Point2D> getConnectionPoints() {
        // The midpoints of the left and right edges, matching left-to-right arrows: a 120x30 node
        // gives (0,15) and (120,15).
        Dimension size = getSize();
        final int y = size.height / 2;
        Point left = new Point(0, y);
        Point right = new Point(size.width, y);

        return Arrays.asList((Point2D) left, right);
    }

    @Override
    public Dimension getMinimumSize() {
        return label.getMinimumSize();
    }

    @Override
    public Dimension getPreferredSize() {
        return label.getPreferredSize();
    }

    @Override
    public JComponent getRenderer(boolean selected) {
        // The same label is returned every time and reconfigured for the requested selection state
        // first.
        setSelected(selected);
        return label;
    }

    @Override
    public GraphNodeEditor getEditor() {
        return null;
    }

    @Override
    public Dimension getSize() {
        Dimension size = label.getSize();
        if (size.width == 0 || size.height == 0) {
            // return the minimum size instead, until node is actually displayed
            size = getMinimumSize();
        }
        return size;
    }

    @Override
    public void setSize(Dimension size) {
        label.setSize(size);
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean containsPoint(Point2D point) {
        Dimension size = getSize();
        // The point is in node-local coordinates: a 120x30 node contains (119,29) but not
        // (120,15).
        return new Rectangle(size.width, size.height).contains(point);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // The mouse event is ignored; the tooltip is whatever decorateRenderer put on the label.
        return label.getToolTipText();
    }

    @Override
    public boolean handleMouseEvent(MouseEvent e) {
        // Never reports a mouse event as handled.
        return false;
    }

    @Override
    public void setDropStatus(DropStatus dropStatus) {}

    @Override
    public void setMoving(boolean moving) {}

    @Override
    public void dispose() {}

    @Override
    public void addSizeListener(NodeSizeListener listener) {}

    @Override
    public void removeSizeListener(NodeSizeListener listener) {}
}
