/*
 * Turns mouse and keyboard input on a Graph2D into selection changes, node moves, node resizing,
 * auto-scrolling, zooming and navigation. The constructor registers an input listener, a drag
 * selector and key bindings on the graph. Mouse events then pass through GraphInputListenerImpl,
 * where a press records the start point and node, drags move the selection or feed the active
 * resize strategy, and the release ends the gesture. The isMoving and isDragSelecting flags are
 * shared between that listener and the outer class. A finished drag, resize or arrow-key move
 * calls newEdit on layoutEditSender, and listeners are registered both there and in the
 * controller's own list.
 */
package org.alrania.ui.graph2d;

import com.google.common.collect.Lists;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.alrania.ui.graph.GraphInputListener;
import org.alrania.ui.graph.layout.GraphLayoutEdit;
import org.alrania.ui.graph.layout.GraphLayoutMemento;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graphics.RectangleCorner;
import org.alrania.ui.graphics.RectangleEdge;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.popup.PopupMenuUtils;
import org.alrania.ui.widget.scroll.AutoScroller;

/**
 * Base implementation of controller for a {@link org.alrania.ui.graph2d.Graph2D}.
 * The controller implements the following behaviors:
 * <ul>
 *   <li> Moving nodes with the mouse or with the arrow keys
 *   <li> Selecting nodes with the mouse or with the tab/arrow keys
 *   <li> Hotkeys to expand/collapse
 *   <li> Hotkeys to navigate forwards/backwards through tree nodes
 *   <li> Hotkeys to zoom in/out and to reset the zoom state
 * </ul>
 */
public class GraphController2D {

  /**
   * Whether the corner resizer strategy should be used, as opposed to the
   * edge resizer strategy.
   */
  private static final boolean USE_CORNER_RESIZE = true;

  private final Graph2D graph;
  /**
   * Built over the graph's layout at construction time. newEdit is called on it after each
   * finished drag, resize and arrow-key move.
   */
  private final LayoutEditSender layoutEditSender;
  /**
   * A copy-on-write list lets fireLayoutChanged iterate while a listener adds or removes
   * listeners, without a ConcurrentModificationException.
   */
  private final List<GraphControllerListener> listeners = Lists.newCopyOnWriteArrayList();

  /**
   * Set in moveNodes when Shift is held as a drag first passes the move threshold, and cleared on
   * release. While it is set, moveNodes returns early and a drag from empty canvas does not clear
   * the selection.
   */
  private boolean isDragSelecting;
  /**
   * True from the first drag event past the 5-pixel threshold until release. While it is set, the
   * press and release handlers leave the selection alone.
   */
  private boolean isMoving;
  /**
   * Checked only by mouseDragged and the arrow-key actions.
   */
  private boolean movingNodesSupported = true;

  public GraphController2D(Graph2D graph) {
    this.graph = graph;
    layoutEditSender = new LayoutEditSender(graph.getLayout(), 200);
    graph.addGraphInputListener(new GraphInputListenerImpl());
    graph.enableDragSelector(this);
    // Overrides of createToggleNodeExpansionAction run inside this constructor, before any field
    // initializers of the subclass have run.
    addKeyBindings(graph);
  }

  public void addControllerListener(GraphControllerListener listener) {
    // The listener goes into both lists, so it receives edits from fireLayoutChanged and from the
    // edit sender. removeControllerListener keeps the two lists in step.
    listeners.add(listener);
    layoutEditSender.addListener(listener);
  }

  public void removeControllerListener(GraphControllerListener listener) {
    listeners.remove(listener);
    layoutEditSender.removeListener(listener);
  }

  /**
   * If this is set to {@code false}, nodes cannot be moved and the keyboard inputs specific to
   * moving nodes are not processed.
   */
  public void setMovingNodesSupported(boolean movingNodesSupported) {
    // Resizing is not affected, because mouseDragged hands the event to an active resizer before
    // it checks this flag.
    this.movingNodesSupported = movingNodesSupported;
  }

  /**
   * Called when the user double clicks on a node.
   *
   * @param node the node that was double clicked
   */
  protected void handleNodeDoubleClick(Object node) {
  }

  /**
   * Called when the user double clicks on the canvas.
   */
  protected void handleCanvasDoubleClick() {
  }

  /**
   * Called when the user requests a menu.
   *
   * @param node the node over which the menu was requested, or {@code null} for the canvas
   * @param point the point at which the menu was requested
   */
  protected void handlePopupMenuRequest(Object node, Point point) {
  }

  protected Graph2D getGraph() {
    // GraphMouseDragSelector uses this to reach the graph's model and selection model.
    return graph;
  }

  /**
   * Returns an expansion toggling action. Subclasses can override this to change the "toggle
   * node expansion" behavior.
   */
  protected SelectionAction createToggleNodeExpansionAction() {
    return new ToggleNodeExpansionAction(graph);
  }

  private GraphLayout2D getLayout() {
    return graph.getLayout();
  }

  /**
   * Callers capture a memento before changing the layout. A null previous state means nothing is
   * reported. Otherwise the edit pairs that memento with the layout's current memento and goes to
   * every listener.
   */
  protected final void fireLayoutChanged(GraphLayoutMemento previousState) {
    if (previousState == null) {
      return;
    }

    GraphLayoutMemento currentState = graph.getLayout().getMemento();
    GraphLayoutEdit edit = new GraphLayoutEdit(previousState, currentState);
    for (GraphControllerListener listener : listeners) {
      listener.layoutWasChanged(edit);
    }
  }

  /**
   * Returns all the nodes that are to be selected when shift-clicking on a node while another
   * node with the same parent is selected. The default implementation simply returns the two nodes.
   *
   * @param node the node that was shift-clicked
   * @param oldNode a currently selected node with the same parent as the shift-clicked node
   * @return a collection of nodes that are to be selected effective from the currently selected
   * nodes and the shift-clicked node
   */
  protected Collection<?> getNodesInRange(Object node, Object oldNode) {
    // A set, so when node and oldNode are the same object the result holds one element and not
    // two.
    HashSet<Object> selectedNodes = new HashSet<>();
    selectedNodes.add(node);
    selectedNodes.add(oldNode);
    return selectedNodes;
  }

  private void addKeyBindings(Graph2D graph) {
    addNodeMovingBindings(graph);
    addGraphZoomBindings(graph);
    graph.addKeyBinding("graph.toggle-expansion", createToggleNodeExpansionAction());
    addNodeNavigationBindings(graph);
  }

  private void addNodeMovingBindings(Graph2D graph) {
    // Ctrl plus an arrow moves the selection. The plain arrows are bound below to navigation
    // instead.
    graph.addKeyBinding(KeyUtils.getCtrlDown(KeyEvent.VK_LEFT), "graph.ctrl-left-arrow", new LeftKeyInputAction());
    graph.addKeyBinding(KeyUtils.getCtrlDown(KeyEvent.VK_RIGHT), "graph.ctrl-right-arrow", new RightKeyInputAction());
    graph.addKeyBinding(KeyUtils.getCtrlDown(KeyEvent.VK_UP), "graph.ctrl-up-arrow", new UpKeyInputAction());
    graph.addKeyBinding(KeyUtils.getCtrlDown(KeyEvent.VK_DOWN), "graph.ctrl-down-arrow", new DownKeyInputAction());
  }

  private void addGraphZoomBindings(Graph2D graph) {
    graph.addKeyBinding("graph.zoom-in", new ZoomInAction(graph));
    graph.addKeyBinding("graph.zoom-out", new ZoomOutAction(graph));
    graph.addKeyBinding("graph.zoom-reset", new ResetZoomAction(graph));
  }

  private void addNodeNavigationBindings(Graph2D graph) {
    Action forwardAction = NavigationActions.forward(graph);
    Action backwardAction = NavigationActions.backward(graph);
    // Right and Tab share one action name and one action, as do Left and Shift+Tab, so both keys
    // of each pair behave identically.
    graph.addKeyBinding(KeyUtils.RIGHT, "graph.navigate-forward", forwardAction);
    graph.addKeyBinding(KeyUtils.TAB, "graph.navigate-forward", forwardAction);
    graph.addKeyBinding(KeyUtils.LEFT, "graph.navigate-backward", backwardAction);
    graph.addKeyBinding(KeyUtils.getShiftDown(KeyEvent.VK_TAB), "graph.navigate-backward", backwardAction);
  }

  /**
   * Holds the state of one press-drag-release gesture. movePoint and currentNode are set on a left
   * press, and autoScroller persists across gestures until it is stopped.
   */
  private class GraphInputListenerImpl implements GraphInputListener {

    /**
     * The point where a move operation occurred using the mouse.
     */
    private Point movePoint;

    /**
     * The node where we began a move operation.
     */
    private Object currentNode;

    /**
     * Cached for the last resizable node the pointer hovered. It is replaced only when a different
     * resizable node is hovered, so it can stay set while the pointer is over empty canvas.
     */
    private ResizeStrategy resizer;

    private AutoScroller autoScroller;
    /**
     * Viewport coordinates of the middle-button press. Scroll deltas are measured from this point.
     */
    private Point autoScrollAnchor;

    @Override
    public void mouseClicked(MouseEvent e) {
      if (!SwingUtilities.isLeftMouseButton(e)) {
        return;
      }
      checkDoubleClick(e);
    }

    private void checkDoubleClick(MouseEvent e) {
      // Only exactly two clicks count, so a triple click triggers neither handler.
      if (e.getClickCount() != 2) {
        return;
      }

      Point point = e.getPoint();
      Object node = graph.getNodeAt(point);
      if (node != null) {
        handleNodeDoubleClick(node);
      } else {
        handleCanvasDoubleClick();
      }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
      // A popup trigger on press consumes the event, so it starts no selection, move or resize.
      if (handlePotentialPopupMenuRequest(e)) {
        return;
      }

      if (SwingUtilities.isMiddleMouseButton(e)) {
        // The middle button toggles auto-scrolling: the first press starts it, anchored at the
        // press point, and the next press stops it.
        if (autoScroller != null) {
          stopAutoScrolling();
        } else {
          autoScrollAnchor = graph.convertToViewPort(e.getPoint());
          autoScroller = graph.startAutoScrolling(e.getPoint());
        }
        return;
      }

      if (!SwingUtilities.isLeftMouseButton(e)) {
        // Clearing movePoint keeps a later drag from moving nodes, because moveNodes requires a
        // press point.
        movePoint = null;
        currentNode = null;
        return;
      }

      int modifiers = e.getModifiersEx();
      boolean ctrl = (modifiers & InputEvent.CTRL_DOWN_MASK) == InputEvent.CTRL_DOWN_MASK;
      boolean shift = (modifiers & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK;

      Point point = e.getPoint();
      movePoint = point;
      Object node = graph.getNodeAt(point);
      // Pressing the node that is already current skips restacking. moveNodes sets currentNode
      // back to null, so a press after a drag restacks again.
      if (node != null && currentNode != node) {
        getLayout().moveToTop(node);
      }

      currentNode = node;

      // A plain press on an unselected node makes it the only selected node, so the drag moves it
      // alone. Pressing an already selected node keeps the whole selection, so the group moves
      // together.
      if (node != null && !isMoving && !ctrl && !shift) {
        if (!graph.getSelectionModel().isSelected(node)) {
          List<Object> selection = new ArrayList<>();
          selection.add(node);
          graph.getSelectionModel().setSelection(selection);
        }
      }

      if(resizer != null){
        // For CornerResizer this starts resizing when the press lies within 8 pixels of the
        // lower-right corner of the cached node.
        resizer.checkTrigger(e);
      }
    }


    /**
     * Considers only selected nodes whose parent is the same object as the clicked node's parent.
     * It keeps the largest range from getNodesInRange, and on a tie the first found. Because max
     * starts at 0, empty or null ranges are never chosen. If no selected sibling exists, the
     * selection stays unchanged.
     */
    private void handleShiftClickSelecting(Object node) {
      Object parentNode = graph.getModel().getParentOf(node);
      int max = 0;
      Collection<?> selecting = null;
      for (Object sel : graph.getSelectionModel().getSelection()) {
        if (sel == node) {
          continue;
        }
        Object selParent = graph.getModel().getParentOf(sel);
        if (selParent != parentNode) {
          continue;
        }

        Collection<?> nodes = getNodesInRange(node, sel);
        if (nodes != null && nodes.size() > max) {
          max = nodes.size();
          selecting = nodes;
        }
      }
      if (selecting != null) {
        // The copy removes duplicates from whatever collection a subclass returns.
        HashSet<Object> nodes = new HashSet<>(selecting);
        graph.getSelectionModel().setSelection(nodes);
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      boolean updateSize = false;

      if (isDragSelecting) {
        isDragSelecting = false;
      } else if (resizer != null && resizer.isResizing()) {
        updateSize = true;
        finishResizing();
      } else {
        handlePotentialPopupMenuRequest(e);
        // When isMoving is set, this call changes nothing, so the end of a node drag keeps the
        // dragged selection.
        processSelectionMouseEvent(e);
      }

      // Auto-scrolling stops on release only once it has a nonzero delta. A middle press and
      // release without any motion leaves it running.
      if (autoScroller != null &&
          (autoScroller.getDeltaX() != 0 || autoScroller.getDeltaY() != 0)) {
        stopAutoScrolling();
      }

      if (isMoving) {
        updateSize = true;
        finishNodeDragging(e);
      }

      graph.setCursor(Cursor.getDefaultCursor());

      if (updateSize) {
        // The graph size is recalculated only after a resize or a move, since a plain click
        // changes no bounds.
        graph.recalculateSize();
      }
      graph.repaint();
    }

    private void stopAutoScrolling() {
      graph.stopAutoScrolling();
      autoScroller = null;
    }

    private void processSelectionMouseEvent(MouseEvent e) {
      Point point = e.getPoint();
      Object node = graph.getNodeAt(point);
      if (node != null && !isMoving) {
        int modifiers = e.getModifiersEx();
        // Tests against nonzero are equivalent to the mask comparisons in mousePressed, because
        // each mask is a single bit.
        boolean ctrl = (modifiers & InputEvent.CTRL_DOWN_MASK) != 0;
        boolean shift = (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0;
        List<Object> selection = new ArrayList<>();
        selection.add(node);
        if (ctrl) {
          graph.getSelectionModel().flipSelection(selection);
        } else if (shift) {
          handleShiftClickSelecting(node);
        } else {
          graph.getSelectionModel().setSelection(selection);
        }
      } else if (node == null && !isMoving) {
        // A click on empty canvas clears the selection unless a move just ended.
        graph.getSelectionModel().clearSelection();
      }
    }


    private void finishResizing() {
      resizer.done();
      layoutEditSender.newEdit();
    }

    private void finishNodeDragging(MouseEvent e) {
      isMoving = false;
      Object node = graph.getNodeAt(e.getPoint());
      if (node != null) {
        graph.ensureNodeIsVisible(node);
      } else {
        // With no node under the pointer, a 10-by-10 rectangle at the release point is scrolled
        // into view instead.
        graph.ensureRectangleIsVisible(new Rectangle(e.getPoint(), new Dimension(10, 10)));
      }
      movePoint = null;
      // Clears the moving flag that moveNodeBy set on each selected node's UI.
      for (Object selected : graph.getSelectionModel().getSelection()) {
        GraphNodeUi2D ui = graph.getNodeUi(selected);
        if (ui != null) {
          ui.setMoving(false);
        }
      }
      layoutEditSender.newEdit();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // Drags to negative coordinates, past the top or left edge of the component, are ignored
      // entirely, so nodes are neither moved nor resized there.
      if (e.getX() < 0 || e.getY() < 0) {
        return;
      }

      // An active resize takes precedence over selecting and moving.
      if (resizer != null && resizer.isResizing()) {
        resizer.update(e);
        return;
      }

      if (!isMoving) {
        updateAutoScroller(e);

        // This runs before movement starts. A drag from empty canvas clears the selection, and a
        // drag from an unselected node adds it, which happens after a Ctrl or Shift press, since a
        // plain press already selected it.
        if (currentNode == null) {
          if (!isDragSelecting) {
            // clear the old selection
            graph.getSelectionModel().clearSelection();
          }
        } else if (!getGraph().getSelectionModel().isSelected(currentNode)) {
          // This is a newly dragged node. Select it.
          List<Object> selection = Collections.singletonList(currentNode);
          graph.getSelectionModel().addToSelection(selection);
        }
      }

      if (movingNodesSupported && movePoint != null
          && !getGraph().getSelectionModel().getSelection().isEmpty()) {
        moveNodes(e);
      }
    }

    private void updateAutoScroller(MouseEvent e) {
      if (autoScroller != null) {
        Point point = graph.convertToViewPort(e.getPoint());
        // Deltas are relative to the anchor in viewport coordinates, so scrolling does not shift
        // them. For example, anchor (100,100) and pointer (130,90) give deltaX 30 and deltaY -10.
        autoScroller.setDeltaX(point.x - autoScrollAnchor.x);
        autoScroller.setDeltaY(point.y - autoScrollAnchor.y);
      }
    }

    private void moveNodes(MouseEvent e) {
      if (isDragSelecting) {
        // we're currently drag selecting
        return;
      }
      Point point = e.getPoint();
      /* If we're not yet on the move, did we drag far enough to indicate a
       * move? */
      if (!isMoving && point.distance(movePoint) < 5) {
        return;
      }
      int modifiers = e.getModifiersEx();
      // Holding Shift as the threshold is crossed turns the rest of the gesture into drag
      // selection.
      if (!isDragSelecting && (modifiers & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
        isDragSelecting = true;
      }
      isMoving = true;
      // The offset is measured from the previous event, not from the press. A press at (10,10)
      // then drags to (16,10) and (20,12) give offsets (6,0) and (4,2).
      Point offset = new Point(point.x - movePoint.x, point.y - movePoint.y);
      movePoint = point;
      for (Object node : getGraph().getSelectionModel().getSelection()) {
        // currentNode is set during each move and reset afterwards, so the next press restacks its
        // node.
        currentNode = node;
        moveNodeBy(node, offset);
      }
      currentNode = null;
    }

    private void moveNodeBy(Object node, Point offset) {
      getLayout().moveBy(node, offset);
      GraphNodeUi2D ui = graph.getNodeUi(node);
      if (ui != null) {
        // The UI's moving flag stays on until finishNodeDragging clears it on release.
        ui.setMoving(true);
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      Object node = graph.getNodeAt(e.getPoint());
      GraphNodeUi2D ui = node != null ? graph.getNodeUi(node) : null;
      Cursor cursor = Cursor.getDefaultCursor();
      if (ui != null && ui.isResizable()) {
        // Keeping the same resizer for the same node preserves a resize in progress. Hovering
        // another resizable node starts a fresh strategy.
        if (resizer == null || node != resizer.getNode()) {
          resizer = createNewResizer(node);
        }
        if (resizer != null) {
          cursor = resizer.getCursor(e);
        }
      }
      graph.setCursor(cursor);
      // Updating here as well lets middle-click auto-scrolling follow the pointer without a button
      // held.
      updateAutoScroller(e);
    }

    /**
     * The return value matters only to mousePressed. mouseReleased ignores it and continues into
     * click selection.
     */
    private boolean handlePotentialPopupMenuRequest(MouseEvent e) {
      if (isPopupTrigger(e)) {
        Point point = e.getPoint();
        Object node = graph.getNodeAt(point);
        handlePopupMenuRequest(node, e.getPoint());
        return true;
      }
      return false;
    }

    private boolean isPopupTrigger(MouseEvent e) {
      return PopupMenuUtils.isPopupTrigger(e);
    }

    private ResizeStrategy createNewResizer(Object node) {
      // With the constant true, CornerResizer is always chosen.
      return USE_CORNER_RESIZE ? new CornerResizer(node) : new EdgeResizer(node);
    }
  }

  /**
   * Expected call order: checkTrigger on press, update on each drag while isResizing is true, and
   * done on release. getCursor is called on hover independently.
   */
  private interface ResizeStrategy {

    Object getNode();

    boolean isResizing();

    boolean checkTrigger(MouseEvent mouseEvent);

    void update(MouseEvent mouseEvent);

    void done();

    Cursor getCursor(MouseEvent mouseEvent);

  }

  /**
   * Grabs an edge when the pointer is within 3 pixels of it. The right and bottom edges resize by
   * the pointer's movement since the previous event.
   */
  private final class EdgeResizer implements ResizeStrategy {
    private final Object node;
    private RectangleEdge draggedEdge;
    private Point lastResizePoint;

    public EdgeResizer(Object node) {
      this.node = node;
    }

    @Override
    public Object getNode() {
      return node;
    }

    @Override
    public boolean checkTrigger(MouseEvent me) {
      draggedEdge = getEdgeForEvent(me);
      if (draggedEdge != null) {
        lastResizePoint = me.getPoint();
      }
      return isResizing();
    }

    @Override
    public boolean isResizing() {
      return draggedEdge != null;
    }

    @Override
    public void update(MouseEvent mev) {
      if (draggedEdge == null) {
        return;
      }

      Point point = mev.getPoint();
      // Deltas are incremental: a last point of (50,40) and a current point of (53,41) give deltaX
      // 3 and deltaY 1.
      int deltaX = point.x - lastResizePoint.x;
      int deltaY = point.y - lastResizePoint.y;
      lastResizePoint = point;

      switch (draggedEdge) {
        case TOP:
          if (deltaY == 0) {
            return;
          }
          break;
        case RIGHT:
          handleRightEdgeResize(deltaX, deltaY);
          break;
        case BOTTOM:
          handleBottomEdgeResize(deltaX, deltaY);
          break;
        case LEFT:
          if (deltaX == 0) {
            return;
          }
          break;
      }

      graph.ensureNodeIsVisible(node);
    }

    @Override
    public void done() {
      draggedEdge = null;
      lastResizePoint = null;
    }


    @Override
    public Cursor getCursor(MouseEvent me) {
      RectangleEdge edge = getEdgeForEvent(me);
      if (edge != null) {
        return edge.getResizeCursor();
      } else {
        return Cursor.getDefaultCursor();
      }
    }

    private RectangleEdge getEdgeForEvent(MouseEvent me) {
      return RectangleEdge.getEdgeForPoint(getLayout().getBounds(node),
          me.getPoint(), 3);
    }

    private void handleRightEdgeResize(int deltaX, int deltaY) {
      // Resizes only on horizontal motion, but passes the vertical delta along with it.
      if (deltaX != 0) {
        getLayout().resize(node, deltaX, deltaY);
      }
    }

    private void handleBottomEdgeResize(int deltaX, int deltaY) {
      if (deltaY != 0) {
        getLayout().resize(node, deltaX, deltaY);
      }
    }
  }

  /**
   * Resizes from the lower-right corner only. The new size is the size at press plus the total
   * pointer displacement since press.
   */
  private final class CornerResizer implements ResizeStrategy {
    private final Object node;
    private boolean resizing;
    private Point startPoint;
    private Dimension originalSize;

    public CornerResizer(Object node) {
      this.node = node;
    }

    @Override
    public Object getNode() {
      return node;
    }

    @Override
    public boolean checkTrigger(MouseEvent mouseEvent) {
      resizing = isHotCorner(mouseEvent);
      if (resizing) {
        startPoint = mouseEvent.getPoint();
        // Capturing the size once means every update is computed from the same base and not
        // accumulated. Original 120x80 with start (200,150) and pointer (190,170) gives 110x100.
        // No minimum is applied here.
        originalSize = getLayout().getBounds(node).getSize();
      }
      return resizing;
    }

    @Override
    public void done() {
      resizing = false;
      startPoint = null;
      originalSize = null;
    }

    @Override
    public Cursor getCursor(MouseEvent mouseEvent) {
      if (isHotCorner(mouseEvent)) {
        return RectangleCorner.LOWER_RIGHT.getResizeCursor();
      }
      return Cursor.getDefaultCursor();
    }

    @Override
    public boolean isResizing() {
      return resizing;
    }

    @Override
    public void update(MouseEvent e) {
      if (!resizing) {
        return;
      }
      Point point = e.getPoint();
      int dx = point.x - startPoint.x;
      int dy = point.y - startPoint.y;
      Dimension d = new Dimension(originalSize.width + dx, originalSize.height + dy);
      getLayout().resize(node, d);

      graph.ensureNodeIsVisible(node);
    }

    private boolean isHotCorner(MouseEvent mouseEvent){
      return getCornerForEvent(mouseEvent) == RectangleCorner.LOWER_RIGHT;
    }

    private RectangleCorner getCornerForEvent(MouseEvent me) {
      Rectangle bounds = getLayout().getBounds(node);
      // A node without bounds has no corner, so it is never hot and cannot be resized.
      if (bounds == null) {
        return null;
      }
      return RectangleCorner.getCorner(bounds, me.getPoint(), 8);
    }
  }

  /**
   * isEnabled is always true, so the binding stays active even with an empty selection.
   * actionPerformed then returns without moving anything. Each key press moves every selected item
   * by delta and then signals one edit.
   */
  private abstract class ArrowKeyInputAction extends AbstractSelectionAction {

    private Point delta;

    protected void setDelta(int dx, int dy) {
      this.delta = new Point(dx, dy);
    }

    @Override
    public boolean isEnabled() {
      return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (!movingNodesSupported) {
        return;
      }

      Selection selection = getSelection();
      if (selection.isEmpty()) {
        return;
      }

      for (Object node : selection.items()) {
        getLayout().moveBy(node, delta);
      }
      layoutEditSender.newEdit();
    }
  }

  private class LeftKeyInputAction extends ArrowKeyInputAction {

    /**
     * Each press moves one unit. The other three subclasses differ only in the direction of delta.
     */
    public LeftKeyInputAction() {
      setDelta(-1, 0);
    }
  }

  private class RightKeyInputAction extends ArrowKeyInputAction {

    public RightKeyInputAction() {
      setDelta(1, 0);
    }
  }

  private class UpKeyInputAction extends ArrowKeyInputAction {

    public UpKeyInputAction() {
      setDelta(0, -1);
    }
  }

  private class DownKeyInputAction extends ArrowKeyInputAction {

    public DownKeyInputAction() {
      setDelta(0, 1);
    }

  }

}
