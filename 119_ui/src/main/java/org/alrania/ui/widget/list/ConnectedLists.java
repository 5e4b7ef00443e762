package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.ArrayUtils;
import org.alrania.collections.KongaListUtils;
import org.alrania.collections.Pair;
import org.alrania.lang.PrimitiveConversions;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionFactory;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.event.DoubleClick;
import org.alrania.ui.graphics.BezierCurve;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * Two {@link JList lists} whose elements can be drag and dropped, thus making a connection between
 * the two elements.
 */
public final class ConnectedLists implements UiProvider, SelectionSource {

    /**
     * connect mode
     * 
     */
    public enum Mode {

        /**
         * one-to-one: each element can only be connected to one other element
         */
        ONE_TO_ONE,

        /**
         * one-to-many: the left element can be connected to multiple right elements but each right
         * element can only be connected to one left element
         */
        ONE_TO_MANY,

        /**
         * many-to-one: the right element can be connected to multiple left elements but each left
         * element can only be connected to one right element
         */
        MANY_TO_ONE,

        /**
         * many-to-many: each element can connect to multiple other elements. this behaves
         * identically to {@link #ONE_TO_MANY} and {@link #MANY_TO_ONE} combined
         */
        MANY_TO_MANY
    }

    private final JList leftList;
    private final Renderer leftRenderer;
    private final Caption leftCaption;
    private Function<String, ListFilter> leftFilterFunction;
    private final JList rightList;
    private final Renderer rightRenderer;
    private final Caption rightCaption;
    private Function<String, ListFilter> rightFilterFunction;
    private final JScrollPane leftScroll;
    private final JScrollPane rightScroll;
    private final JComponent center;
    private final Data leftData;
    private final Data rightData;
    private JComponent ui;
    private final ChangeListeners changeListeners;
    private final SelectionListeners selectionListeners;
    private Mode mode = Mode.MANY_TO_MANY;

    /**
     * Creates two connected lists.
     * <p>
     * The elements in the list must be unique, as each element acts as an identifier. If the same
     * element is used more than once, only one connection can be made using the duplicated elements. 
     * 
     * @param leftModel contents for left list
     * @param rightModel contents for right list
     */
    public ConnectedLists(final ListModel leftModel, final ListModel rightModel) {
        leftData = new Data(leftModel);
        rightData = new Data(rightModel);
        leftList = createList(leftData, new LeftTransferHandler());
        leftCaption = new Caption(leftList);
        leftRenderer = new Renderer(leftData);
        leftList.setCellRenderer(leftRenderer);
        leftScroll = new JScrollPane(leftList);
        rightList = createList(rightData, new RightTransferHandler());
        rightCaption = new Caption(rightList);
        rightRenderer = new Renderer(rightData);
        rightList.setCellRenderer(rightRenderer);
        installListActions();
        rightScroll = new JScrollPane(rightList);
        center = new Center();
        installCenterRepainter();
        changeListeners = new ChangeListeners();
        selectionListeners = new SelectionListeners();
        InternalSelectionListener listener = new InternalSelectionListener();
        leftList.addListSelectionListener(listener);
        rightList.addListSelectionListener(listener);
    }

    private JList createList(final Data data, final TransferHandler handler) {
        JList list = new JList(data.getListModel());
        // Single selection and DropMode.ON make a drag and a drop each name exactly one element.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setDragEnabled(true);
        list.setDropMode(DropMode.ON);
        list.setTransferHandler(handler);
        return list;
    }

    /**
     * Enter and double-click in either list connect the two selected rows. Delete in a list
     * removes all connections of its selected element.
     */
    private void installListActions() {
        Action action = ActionFactory.forKey(KeyUtils.ENTER, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                connectSelectedRows();
            }
        });
        ActionKeyBinding.install(action, leftList);
        ActionKeyBinding.install(action, rightList);
        ActionKeyBinding.install(new LeftDeleteAction(leftList), leftList);
        ActionKeyBinding.install(new RightDeleteAction(rightList), rightList);
        DoubleClick.on(leftList).or(rightList).toRun(new Runnable() {
            @Override
            public void run() {
                connectSelectedRows();
            }
        });
    }

    /**
     * Lines are drawn from row positions, so a selection change or a vertical scroll in either
     * list moves their ends and needs a repaint of the centre.
     */
    private void installCenterRepainter() {
        CenterRepaintTrigger trigger = new CenterRepaintTrigger();
        leftList.getSelectionModel().addListSelectionListener(trigger);
        leftScroll.getVerticalScrollBar().addAdjustmentListener(trigger);
        rightList.getSelectionModel().addListSelectionListener(trigger);
        rightScroll.getVerticalScrollBar().addAdjustmentListener(trigger);
    }

    /**
     * Before decorate there is no ui yet, so this does nothing.
     */
    private void repaint() {
        if (ui != null) {
            ui.repaint();
        }
    }

    /**
     * Replaces the models in this component.
     * 
     * @param leftModel new left model
     * @param rightModel new right model
     */
    public void replaceModels(final ListModel leftModel, final ListModel rightModel) {
        // Uses the one-argument setModel, so all connections are dropped and the current filter is
        // not re-applied.
        leftData.setModel(leftModel);
        leftList.setModel(leftData.getListModel());
        rightData.setModel(rightModel);
        rightList.setModel(rightData.getListModel());
        fireChange();
        repaint();
    }

    /**
     * Returns the left list model.
     * 
     * @return left list model
     */
    public ListModel getLeftModel() {
        return leftData.getListModel();
    }

    /**
     * Returns the right list model.
     * 
     * @return right list model
     */
    public ListModel getRightModel() {
        return rightData.getListModel();
    }

    /**
     * Sets the selection mode.
     * 
     * @param mode selection mode
     */
    public void setSelectionMode(final ListSelectionMode mode) {
        mode.applyTo(leftList);
        mode.applyTo(rightList);
    }

    /**
     * Sets the connect mode.
     * 
     * @param mode connect mode
     */
    public void setMode(final Mode mode) {
        this.mode = mode;
    }

    /**
     * Returns all connections.
     * 
     * @return all connected pairs
     */
    public List<Pair<Object, Object>> getConnections() {
        List<Pair<Object, Object>> list = Lists.newArrayList();
        for (Map.Entry<Object, Object> entry : leftData.connections()) {
            list.add(Pair.<Object, Object> of(entry));
        }
        return list;
    }

    /**
     * Returns the number of connections.
     * 
     * @return number of connections
     */
    public int getConnectionCount() {
        return leftData.getConnectionCount();
    }

    /**
     * Determines whether two elements are connected.
     * 
     * @param left left element
     * @param right right element
     * @return whether connected
     */
    public boolean areConnected(final Object left, final Object right) {
        return leftData.areConnected(left, right);
    }

    /**
     * Determines whether the left element is connected to any element in the right list.
     * 
     * @param left left element
     * @return whether connected
     */
    public boolean isLeftObjectConnected(final Object left) {
        return leftData.isConnected(left);
    }

    /**
     * Determines whether the right element is connected to any element in the left list.
     * 
     * @param right right element
     * @return whether connected
     */
    public boolean isRightObjectConnected(final Object right) {
        return rightData.isConnected(right);
    }

    /**
     * Determines whether two elements can be connected.
     * 
     * @param left left element
     * @param right right element
     * @return whether connected
     */
    public boolean canConnect(final Object left, final Object right) {
        // Both elements must be in the current filtered views, so a connection to an element
        // hidden by a filter is never allowed.
        if (!(leftData.contains(left) && rightData.contains(right))) {
            return false;
        }
        // The "one" side of each mode may hold at most one connection. ONE_TO_MANY checks only the
        // right element because a left element may already have several.
        switch (mode) {
        case ONE_TO_ONE:
            return !leftData.isConnected(left) && !rightData.isConnected(right);
        case ONE_TO_MANY:
            return !rightData.isConnected(right);
        case MANY_TO_ONE:
            return !leftData.isConnected(left);
        case MANY_TO_MANY:
            return true;
        default:
            throw new RuntimeException("Unexpected mode: " + mode);
        }
    }

    /**
     * Connects two elements.
     * 
     * @param left left element
     * @param right right element
     */
    public void addConnection(final Object left, final Object right) {
        // Adds no check against the mode; callers that need it call canConnect first.
        leftData.addConnection(left, right);
        rightData.addConnection(right, left);
        leftList.clearSelection();
        rightList.clearSelection();
        fireChange();
        repaint();
    }

    /**
     * Removes a connection between two elements.
     * 
     * @param left left element
     * @param right right element
     */
    public void removeConnection(final Object left, final Object right) {
        // The reverse entry is removed only when the pair existed, so a missing pair fires no
        // change.
        if (leftData.removeConnection(left, right)) {
            rightData.removeConnection(right, left);
            leftList.clearSelection();
            rightList.clearSelection();
            fireChange();
            repaint();
        }
    }

    /**
     * Removes all connections.
     */
    public void removeAllConnections() {
        // Both results go into locals so both sides are cleared; a short-circuit || would skip the
        // right side.
        boolean left = leftData.removeAllConnections();
        boolean right = rightData.removeAllConnections();
        if (left || right) {
            leftList.clearSelection();
            rightList.clearSelection();
            fireChange();
            repaint();
        }
    }

    private void fireChange() {
        changeListeners.call().stateChanged(new ChangeEvent(this));
    }

    /**
     * Sets a filter in the left list.
     * 
     * @param filter list filter
     */
    public void setLeftFilter(final ListFilter filter) {
        leftData.setFilter(filter);
        repaint();
    }

    /**
     * Sets a filter in the right list.
     * 
     * @param filter list filter
     */
    public void setRightFilter(final ListFilter filter) {
        rightData.setFilter(filter);
        repaint();
    }

    /**
     * Sets the rendered for the left list.
     * 
     * @param delegate delegate renderer
     */
    public void setLeftRenderer(final ListCellRenderer delegate) {
        leftRenderer.delegate = delegate;
        leftList.repaint();
    }

    /**
     * Sets the rendered for the right list.
     * 
     * @param delegate delegate renderer
     */
    public void setRightRenderer(final ListCellRenderer delegate) {
        rightRenderer.delegate = delegate;
        rightList.repaint();
    }

    /**
     * Sets the left caption label.
     * 
     * @param label label
     */
    public void setLeftLabel(final String label) {
        leftCaption.setLabel(label);
    }

    /**
     * Sets the right caption label.
     * 
     * @param label label
     */
    public void setRightLabel(final String label) {
        rightCaption.setLabel(label);
    }

    /**
     * Sets the left and right caption labels.
     * 
     * @param left left label
     * @param right right label
     */
    public void setLabels(final String left, final String right) {
        setLeftLabel(left);
        setRightLabel(right);
    }

    /**
     * Style the labels in the captions.
     * 
     * @param style style
     */
    public void setLabelStyle(final TextStyle style) {
        leftCaption.setLabelStyle(style);
        rightCaption.setLabelStyle(style);
    }

    /**
     * Adds buttons to the left caption.
     * 
     * @param buttons buttons
     */
    public void addLeftButtons(final JButton... buttons) {
        leftCaption.addButtons(buttons);
    }

    /**
     * Adds buttons to the right caption.
     * 
     * @param buttons buttons
     */
    public void addRightButtons(final JButton... buttons) {
        rightCaption.addButtons(buttons);
    }

    /**
     * Adds text fields to filter list elements.
     * 
     * @param left filter generator for search in left list
     * @param right filter generator for search in right list
     */
    public void installFilterFields(final Function<String, ListFilter> left, final Function<String, ListFilter> right) {
        leftFilterFunction = left;
        rightFilterFunction = right;
    }

    /**
     * Sets the list models.
     * 
     * @param left left model
     * @param right right model
     * @param keepConnections whether to keep the existing connections
     */
    public void setListModels(final ListModel left, final ListModel right, final boolean keepConnections) {
        leftData.setModel(left, keepConnections);
        rightData.setModel(right, keepConnections);
        leftList.setModel(leftData.getListModel());
        rightList.setModel(rightData.getListModel());
        // Kept connections are not a change from the listeners' view; only dropping them fires.
        if (!keepConnections) {
            fireChange();
        }
        repaint();
    }

    /**
     * Sets the number of visible rows.
     * 
     * @param rows visible rows
     */
    public void setVisibleRowCount(final int rows) {
        leftList.setVisibleRowCount(rows);
        rightList.setVisibleRowCount(rows);
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        ui = new Layout().getUi();
        canvas.display(ui);
    }

    @Override
    public void requestFocus() {
        leftList.requestFocusInWindow();
    }

    /**
     * Adds a listener to changes. Fires when a connection is established or removed.
     * 
     * @param listener change listener
     */
    public void addChangeListener(final ChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Removes a change listener.
     * 
     * @param listener change listener
     */
    public void removeChangeListener(final ChangeListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public ConnectedListsSelection getSelection() {
        return new ConnectedListsSelection(this, leftList.getSelectedValues(), rightList.getSelectedValues());
    }

    @Override
    public void addSelectionListener(final SelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public void removeSelectionListener(final SelectionListener listener) {
        selectionListeners.remove(listener);
    }

    /**
     * Selects connected elements when an element is selected.
     */
    private class InternalSelectionListener implements ListSelectionListener {

        private boolean blocked;

        @Override
        public void valueChanged(final ListSelectionEvent event) {
            if (!event.getValueIsAdjusting() && !blocked) {
                // The cast holds because the listener was added through JList, which reports
                // events with the list itself as source.
                checkOppositeSelection((JList) event.getSource());
                ConnectedListsSelection selection = getSelection();
                selectionListeners.call().selectionChanged(new SelectionChangedEvent(ConnectedLists.this, selection));
            }
        }

        private void checkOppositeSelection(final JList list) {
            Object[] selectedValues = list.getSelectedValues();
            // Changing the opposite selection below fires this listener again. While blocked,
            // those nested events are ignored, so there is no endless back-and-forth and listeners
            // get one event per user change.
            blocked = true;
            List<Object> objects = Lists.newArrayList();
            for (Object object : selectedValues) {
                Data from = list == leftList ? leftData : rightData;
                objects.addAll(from.getOppositeObjects(object));
            }
            JList opposite = list == leftList ? rightList : leftList;
            int[] indices = toIndices(objects, opposite.getModel());
            if (indices.length > 0) {
                int[] selectedIndices = opposite.getSelectedIndices();
                // With nothing selected on the other side, its selection becomes the connected
                // elements and the first is scrolled into view. Otherwise they are added to what
                // is already selected, and nothing is scrolled.
                if (selectedIndices.length == 0) {
                    opposite.setSelectedIndices(indices);
                    opposite.ensureIndexIsVisible(indices[0]);
                } else {
                    int[] indices2 = ArrayUtils.addAll(selectedIndices, indices);
                    Arrays.sort(indices2);
                    opposite.setSelectedIndices(indices2);
                }
            }
            blocked = false;
        }

        private int[] toIndices(final List<Object> list, final ListModel model) {
            List<Integer> indices = Lists.newArrayList();
            for (Object object : list) {
                int index = indexOf(object, model);
                if (index >= 0) {
                    indices.add(index);
                }
            }
            Collections.sort(indices);
            return PrimitiveConversions.toIntArray(indices);
        }

        /**
         * Matches by identity, not equals. Elements hidden by the filter are not in the model, so
         * they get -1 and are left out.
         */
        private int indexOf(final Object object, final ListModel model) {
            for (int i = 0; i < model.getSize(); i++) {
                if (model.getElementAt(i) == object) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Repaint the center (the lines) when selection or scroll changes.
     */
    private class CenterRepaintTrigger implements AdjustmentListener, ListSelectionListener {

        @Override
        public void adjustmentValueChanged(final AdjustmentEvent event) {
            center.repaint();
        }

        @Override
        public void valueChanged(final ListSelectionEvent event) {
            if (!event.getValueIsAdjusting()) {
                center.repaint();
            }
        }
    }

    /**
     * Customized list cell rendered that paints the background with a gray color if the element
     * pointed to by the index is connected in the other list. However, if an element is selected
     * that is used instead.
     */
    private static class Renderer implements ListCellRenderer {

        private final Data data;

        /** delegate renderer */
        public ListCellRenderer delegate;

        public Renderer(final Data data) {
            this.data = data;
            delegate = new DefaultListCellRenderer();
        }

        @Override
        public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                final boolean isSelected, final boolean cellHasFocus) {
            Component component = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Selection takes precedence over the grey "connected" marking. Otherwise the
            // background is whatever the delegate set.
            if (isSelected) {
                component.setBackground(list.getSelectionBackground());
            } else if (data.isConnected(value)) {
                component.setBackground(Color.LIGHT_GRAY);
            }
            return component;
        }
    }

    /**
     * The component that paints the lines.
     */
    private class Center extends JComponent {

        /** straight lines or Bezier curves */
        private final boolean STRAIGHT_LINES = false;

        public Center() {
            setPreferredSize(new Dimension(64, 32));
            // Lets string drags be accepted over the gap between the lists.
            setTransferHandler(new TransferHandler() {
                @Override
                public boolean canImport(final TransferSupport support) {
                    return support.isDataFlavorSupported(DataFlavor.stringFlavor);
                }
            });
        }

        @Override
        public void paint(final Graphics graphics) {
            super.paint(graphics);
            Graphics2D g2 = (Graphics2D) graphics;
            Color color = g2.getColor();
            g2.setColor(Color.BLACK);
            RenderingHints hints = g2.getRenderingHints();
            UiUtils.makeAntiAliased(g2);
            Stroke stroke = g2.getStroke();
            // Graphics is shared with other painting, so colour, hints and stroke are saved above
            // and restored after the lines.
            for (Map.Entry<Object, Object> connection : leftData.connections()) {
                connect(connection, g2);
            }
            g2.setStroke(stroke);
            g2.setRenderingHints(hints);
            g2.setColor(color);
        }

        private void connect(final Map.Entry<Object, Object> connection, final Graphics2D g2) {
            // An end hidden by a filter has no row, so its connection is not drawn.
            int leftIndex = leftData.toIndex(connection.getKey());
            if (leftIndex == -1) {
                return;
            }
            int rightIndex = rightData.toIndex(connection.getValue());
            if (rightIndex == -1) {
                return;
            }
            int leftY = getY(leftList, leftScroll, leftIndex);
            int rightY = getY(rightList, rightScroll, rightIndex);
            int width = getLineWidth(leftIndex, rightIndex);
            g2.setStroke(new BasicStroke(width));
            drawLine(g2, leftY, rightY);
        }

        @SuppressWarnings("unused")
        private int getLineWidth(final int leftIndex, final int rightIndex) {
            return 1;
        }

        private int getY(final JList list, final JScrollPane scroll, final int index) {
            Rectangle rect = list.getCellBounds(index, index);
            // Row centre in list coordinates minus the scroll offset, giving a height in the
            // visible area. A cell at y=40 with height 20, scrolled by 30, gives 40 + 10 - 30 =
            // 20.
            int y = rect.y + rect.height / 2 - scroll.getViewport().getViewPosition().y;
            return y;
        }

        private void drawLine(final Graphics2D g2, final int leftY, final int rightY) {
            // Equal heights get a straight line. Otherwise a curve runs between the two edges with
            // both middle points at half the width, so it leaves and arrives horizontally.
            if (leftY == rightY) {
                g2.drawLine(0, leftY, getWidth(), rightY);
            } else {
                new BezierCurve(new int[] { 0, getWidth() / 2, getWidth() / 2, getWidth() }, new int[] { leftY, leftY,
                        rightY, rightY }).paint(g2);
            }
        }
    }

    /**
     * Generic handler for drag and drop with the following limitations:
     * <ul>
     * <li>drag and drop into the same list not allowed
     * <li>dragged elements must be draggable according to the connect mode
     * </ul>
     * This class is responsible for deciding what object is dropped on what other object, while the
     * other classes are responsible for making the connection.
     */
    private abstract class DragAndDropBase extends TransferHandler {

        /**
         * +1 for the handler on the left list, -1 for the one on the right. The sign is folded
         * into the dragged index so a drop target can tell which list the drag came from.
         */
        private final int sign;

        /**
         * @param sign <code>+1</code> indicates the left list, <code>-1</code> indicates the right
         *            list
         */
        public DragAndDropBase(final int sign) {
            this.sign = sign;
        }

        @Override
        public int getSourceActions(final JComponent component) {
            // MOVE is not offered, so the source list is not expected to lose the dragged element.
            return TransferHandler.COPY | TransferHandler.LINK;
        }

        @Override
        public final boolean canImport(final TransferSupport transferSupport) {
            // Any failure to read the transfer data counts as "cannot drop" rather than breaking
            // the drag.
            if (transferSupport.isDataFlavorSupported(DraggedIndex.FLAVOR)) {
                try {
                    int encodedIndex = getEncodedIndex(transferSupport);
                    if (!isFromOppositeList(encodedIndex)) {
                        return false;
                    }
                    int dropIndex = getDropIndex(transferSupport);
                    // With DropMode.ON the index is -1 when the pointer is not over a row.
                    if (dropIndex < 0) {
                        return false;
                    }
                    return canImport(getDraggedObject(decodeDraggedIndex(encodedIndex)), getDropTarget(dropIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        private boolean isFromOppositeList(final int encodedIndex) {
            if (encodedIndex > 0) {
                return sign < 0;
            } else {
                return sign > 0;
            }
        }

        protected final int getDropIndex(final TransferSupport transferSupport) {
            JList.DropLocation location = (JList.DropLocation) transferSupport.getDropLocation();
            return location.getIndex();
        }

        /**
         * Returns the object that is dragged.
         * 
         * @param index index of dragged object
         * @return object
         */
        protected abstract Object getDraggedObject(final int index);

        /**
         * Returns the object that is the drop target
         * 
         * @param index index of drop target
         * @return object
         */
        protected abstract Object getDropTarget(final int index);

        /**
         * Determines whether the two elements can be connected. All restrictions regarding the list
         * position have already been checked at this point.
         * 
         * @param object dragged object
         * @param target drop target object
         * @return whether can be connected
         */
        protected abstract boolean canImport(final Object object, final Object target);

        private Integer getEncodedIndex(final TransferSupport transferSupport) throws UnsupportedFlavorException,
                IOException {
            return (Integer) transferSupport.getTransferable().getTransferData(DraggedIndex.FLAVOR);
        }

        @Override
        protected final Transferable createTransferable(final JComponent component) {
            // Only the lowest selected row is dragged, even if multiple selection was turned on
            // through setSelectionMode. Returning null means no drag starts.
            int index = ((JList) component).getSelectedIndex();
            if (index >= 0 && isDraggable(index)) {
                int encodedIndex = encodeDraggedIndex(index);
                String tooltip = ((JList) component).getModel().getElementAt(index).toString();
                return new DraggedIndex(encodedIndex, tooltip);
            }
            return null;
        }

        /**
         * Determines whether an element pointed to by the specified index is draggable, i.e.
         * whether a drop is allowed on the other list.
         * 
         * @param index index of draggable object
         * @return <code>true</code> if the element at the index can be dragged
         */
        protected abstract boolean isDraggable(final int index);

        /**
         * @param index index
         * @return <code>sign * (index + 1)</code>
         */
        private int encodeDraggedIndex(final int index) {
            return sign * (index + 1);
        }

        @Override
        public final boolean importData(final TransferSupport transferSupport) {
            if (transferSupport.isDataFlavorSupported(DraggedIndex.FLAVOR)) {
                try {
                    int source = getDraggedIndex(transferSupport);
                    handleDrop(getDropIndex(transferSupport), source);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        private int getDraggedIndex(final TransferSupport transferSupport) throws UnsupportedFlavorException,
                IOException {
            int encodedIndex = getEncodedIndex(transferSupport);
            return decodeDraggedIndex(encodedIndex);
        }

        /**
         * @param encodedIndex encoded index
         * @return <code>abs(index) - 1</code>
         */
        private int decodeDraggedIndex(final int encodedIndex) {
            return Math.abs(encodedIndex) - 1;
        }

        /**
         * Makes the connection between the dragged index and the drop index.
         * 
         * @param dropIndex drop index
         * @param draggedIndex decoded drag index
         */
        protected abstract void handleDrop(final int dropIndex, final int draggedIndex);
    }

    private class LeftTransferHandler extends DragAndDropBase {

        public LeftTransferHandler() {
            super(+1);
        }

        @Override
        protected void handleDrop(final int dropIndex, final int draggedIndex) {
            Object left = leftData.toObject(dropIndex);
            if (left != null) {
                Object right = rightData.toObject(draggedIndex);
                if (right != null) {
                    addConnection(left, right);
                }
            }
        }

        @Override
        protected boolean isDraggable(final int index) {
            // A left element may gain further connections only in modes that allow many right
            // elements per left element; otherwise only an unconnected left element can be
            // dragged.
            if (mode == ConnectedLists.Mode.ONE_TO_MANY || mode == ConnectedLists.Mode.MANY_TO_MANY) {
                return true;
            }
            Object object = leftData.toObject(index);
            return !leftData.isConnected(object);
        }

        @Override
        protected Object getDraggedObject(final int index) {
            return rightData.toObject(index);
        }

        @Override
        protected Object getDropTarget(final int dropIndex) {
            return leftData.toObject(dropIndex);
        }

        @Override
        protected boolean canImport(final Object draggedObject, final Object dropTarget) {
            return canConnect(dropTarget, draggedObject);
        }
    }

    private class RightTransferHandler extends DragAndDropBase {

        public RightTransferHandler() {
            super(-1);
        }

        @Override
        protected void handleDrop(final int dropIndex, final int draggedIndex) {
            Object left = leftData.toObject(draggedIndex);
            if (left != null) {
                Object right = rightData.toObject(dropIndex);
                if (right != null) {
                    addConnection(left, right);
                }
            }
        }

        @Override
        protected boolean isDraggable(final int index) {
            // A right element may gain further connections only in modes that allow many left
            // elements per right element.
            if (mode == ConnectedLists.Mode.MANY_TO_ONE || mode == ConnectedLists.Mode.MANY_TO_MANY) {
                return true;
            }
            Object object = rightData.toObject(index);
            return !rightData.isConnected(object);
        }

        @Override
        protected Object getDraggedObject(final int index) {
            return leftData.toObject(index);
        }

        @Override
        protected Object getDropTarget(final int dropIndex) {
            return rightData.toObject(dropIndex);
        }

        @Override
        protected boolean canImport(final Object draggedObject, final Object dropTarget) {
            return canConnect(draggedObject, dropTarget);
        }
    }

    private void connectSelectedRows() {
        // getSelectedIndex gives the lowest selected row. The mode is checked here because, unlike
        // a drag, this path has no isDraggable check.
        Object left = leftData.toObject(leftList.getSelectedIndex());
        if (left != null) {
            Object right = rightData.toObject(rightList.getSelectedIndex());
            if (right != null && canConnect(left, right)) {
                addConnection(left, right);
            }
        }
    }

    private abstract class DeleteAction extends AbstractAction {

        private final JList list;
        private final Data from;
        private final Data to;

        public DeleteAction(final JList list, final Data from, final Data to) {
            this.list = list;
            this.from = from;
            this.to = to;
            putValue(AbstractAction.ACCELERATOR_KEY, KeyUtils.DELETE);
        }

        @Override
        public final void actionPerformed(final ActionEvent event) {
            int index = list.getSelectedIndex();
            if (index >= 0) {
                handleDelete(index);
            }
        }

        private void handleDelete(final int index) {
            Object object = from.toObject(index);
            if (object == null) {
                return;
            }
            // Removes every connection of the selected element on this side, then the matching
            // reverse entry on the other side for each.
            Collection<Object> oppositeObjects = from.removeAllConnections(object);
            if (oppositeObjects != null) {
                for (Object oppositeObject : oppositeObjects) {
                    to.removeConnection(oppositeObject, object);
                }
                fireChange();
                repaint();
            }
        }
    }

    /**
     * Implements deleting a connection in the left list.
     */
    private class LeftDeleteAction extends DeleteAction {

        public LeftDeleteAction(final JList list) {
            super(list, leftData, rightData);
        }
    }

    /**
     * Implements deleting a connection in the right list.
     */
    private class RightDeleteAction extends DeleteAction {

        public RightDeleteAction(final JList list) {
            super(list, rightData, leftData);
        }
    }

    /**
     * Holds the list model and connections for list and creates conversion methods from the list
     * indices to objects and vice versa.
     */
    private static class Data {

        private FilteredListModel filteredListModel;
        private ListFilter filter;
        /**
         * Maps each element in the filtered view to its row. An element that appears twice keeps
         * only its last row.
         */
        private Map<Object, Integer> objectToIndex;
        /**
         * Keyed by this list's elements, valued by the other list's elements. Left and right Data
         * hold the same pairs in opposite directions, and every change must update both. Counting,
         * listing and painting read only the left side.
         */
        private Multimap<Object, Object> connections;

        public Data(final ListModel model) {
            setModel(model);
        }

        /**
         * Always starts with no connections and does not re-add the stored filter to the new
         * model.
         */
        public void setModel(final ListModel model) {
            filteredListModel = new FilteredListModel(model);
            connections = HashMultimap.create();
            reIndex();
        }

        public ListModel getListModel() {
            return filteredListModel;
        }

        /**
         * Re-applies the current filter to the new model. Kept connections may point to elements
         * the new model lacks; they are not painted because toIndex returns -1 for them.
         */
        public void setModel(final ListModel model, final boolean keepConnections) {
            filteredListModel = new FilteredListModel(model);
            if (filter != null) {
                filteredListModel.addFilter(filter);
            }
            reIndex();
            if (!keepConnections) {
                connections = HashMultimap.create();
            }
        }

        public void setFilter(final ListFilter filter) {
            if (this.filter != null) {
                filteredListModel.removeFilter(this.filter);
            }
            if (filter != null) {
                filteredListModel.addFilter(filter);
            }
            reIndex();
            this.filter = filter;
        }

        private void reIndex() {
            objectToIndex = HashBiMap.create(filteredListModel.getSize());
            for (int i = 0; i < filteredListModel.getSize(); i++) {
                Object element = filteredListModel.getElementAt(i);
                objectToIndex.put(element, i);
            }
        }

        public Object toObject(final int index) {
            return filteredListModel.getElementAt(index);
        }

        public int toIndex(final Object object) {
            Integer index = objectToIndex.get(object);
            return index == null ? -1 : index;
        }

        public boolean contains(final Object object) {
            return objectToIndex.containsKey(object);
        }

        public boolean areConnected(final Object object, final Object target) {
            return connections.get(object).contains(target);
        }

        /**
         * Throws IllegalArgumentException if the element is not in the current filtered view, so
         * elements hidden by a filter cannot be connected.
         */
        public void addConnection(final Object object, final Object target) {
            Preconditions.checkArgument(objectToIndex.containsKey(object));
            connections.put(object, target);
        }

        /**
         * Remove all connections anchored on this collection.
         */
        public boolean removeAllConnections() {
            if (connections.isEmpty()) {
                return false;
            }
            connections.clear();
            return true;
        }

        public boolean removeConnection(final Object object, final Object target) {
            return connections.remove(object, target);
        }

        /**
         * Returns the opposite elements that were removed, an empty collection if there were none.
         * The caller removes the reverse entries with them.
         */
        public Collection<Object> removeAllConnections(final Object object) {
            return connections.removeAll(object);
        }

        public boolean isConnected(final Object object) {
            return connections.containsKey(object);
        }

        public Iterable<Map.Entry<Object, Object>> connections() {
            return connections.entries();
        }

        public Collection<Object> getOppositeObjects(final Object object) {
            return connections.get(object);
        }

        public int getConnectionCount() {
            return connections.entries().size();
        }
    }

    /**
     * Layout class for connected lists.
     */
    private class Layout {

        private final NColumnPanel grid = new NColumnPanel(3);

        /**
         * Layout reads captions and filter functions once. Labels, buttons and filter fields must
         * be set before decorate to appear, although text and style of an existing label can still
         * change later.
         */
        public Layout() {
            grid.setXWeights(0.4, 0.2, 0.4);
            layoutCaptions();
            layoutLists();
            layoutFilterFields();
        }

        private void layoutCaptions() {
            // The caption row is added only when a label or button exists on some side.
            if (leftCaption.isEmpty() && rightCaption.isEmpty()) {
                return;
            }
            JComponent left = leftCaption.layout();
            JComponent right = rightCaption.layout();
            makeSameWidth(left, right);
            grid.setFills(GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE,
                    GridBagLayoutPanel.Fill.HORIZONTAL);
            grid.setInsets(0, 0, 2, 0);
            grid.addRow(left, null, right);
        }

        private void makeSameWidth(final JComponent left, final JComponent right) {
            Dimension leftSize = left.getPreferredSize();
            Dimension rightSize = right.getPreferredSize();
            // Both get the larger preferred width, so 120 and 200 both become 200 and the two
            // columns stay balanced.
            int width = Math.max(leftSize.width, rightSize.width);
            leftSize.width = width;
            left.setPreferredSize(leftSize);
            rightSize.width = width;
            right.setPreferredSize(rightSize);
        }

        private void layoutLists() {
            makeSameWidth(leftScroll, rightScroll);
            grid.setInsets(0, 0, 0, 0);
            grid.setYWeights(1, 1, 1);
            grid.setFills(GridBagLayoutPanel.Fill.BOTH, GridBagLayoutPanel.Fill.BOTH, GridBagLayoutPanel.Fill.BOTH);
            grid.addRow(leftScroll, center, rightScroll);
        }

        private void layoutFilterFields() {
            // The filter row is added only when at least one side has a filter function; the side
            // without one gets an empty cell.
            if (leftFilterFunction == null && rightFilterFunction == null) {
                return;
            }
            grid.setYWeights(0, 0, 0);
            grid.setFills(GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE,
                    GridBagLayoutPanel.Fill.HORIZONTAL);
            grid.addRow(getLeftFilterField(), null, getRightFilterField());
        }

        private UiProvider getLeftFilterField() {
            if (leftFilterFunction == null) {
                return null;
            }
            ListFilterField field = createFilterField(leftFilterFunction);
            field.setCallback(new Receiver<ListFilter>() {
                @Override
                public void handle(final ListFilter filter) {
                    setLeftFilter(filter);
                }
            });
            return field;
        }

        private ListFilterField createFilterField(final Function<String, ListFilter> function) {
            ListFilterField field = new ListFilterField(function);
            field.setTextWhenEmpty("Search");
            return field;
        }

        private UiProvider getRightFilterField() {
            if (rightFilterFunction == null) {
                return null;
            }
            ListFilterField field = createFilterField(rightFilterFunction);
            field.setCallback(new Receiver<ListFilter>() {
                @Override
                public void handle(final ListFilter filter) {
                    setRightFilter(filter);
                }
            });
            return field;
        }

        public JComponent getUi() {
            return grid.container();
        }
    }

    private static class Caption {

        private final JList list;
        private KongaLabel label;
        private TextStyle style;
        private final List<JButton> buttons = Lists.newArrayList();

        public Caption(final JList list) {
            this.list = list;
        }

        public void setLabel(final String text) {
            if (label == null) {
                label = KongaLabel.withMnemonic(text);
                if (style != null) {
                    style.makeOver(label);
                }
                label.setLabelForList(list);
            } else {
                label.setMnemonicText(text);
            }
        }

        public void setLabelStyle(final TextStyle style) {
            // A style given before the label exists is stored and applied when setLabel creates
            // it. Once the label exists, the style is applied directly and not stored.
            if (label != null) {
                style.makeOver(label);
            } else {
                this.style = style;
            }
        }

        public void addButtons(final JButton... buttons) {
            KongaListUtils.add(this.buttons, buttons);
        }

        public boolean isEmpty() {
            return label == null && buttons.isEmpty();
        }

        public JComponent layout() {
            BoxBuilder box = BoxBuilder.horizontal();
            // A blank string keeps the caption row's height when there is only a button.
            box.add(label == null ? " " : (Object) label).glue();
            if (!buttons.isEmpty()) {
                box.rigid(5).addAllWithSpace(5, buttons);
            }
            return box.container();
        }
    }
}
