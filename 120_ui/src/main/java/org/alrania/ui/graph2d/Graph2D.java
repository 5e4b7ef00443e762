/*
 * Displays a GraphModel as a zoomable Swing canvas inside a scroll pane and a layered overlay
 * pane, keeping one GraphNodeUi2D per node and one GraphEdgeUi2D per edge in two maps that a
 * GraphLayout2D positions and orders. The nested ModelListener is registered with the model,
 * layout, selection model and node UIs, and it rebuilds or patches those maps and repaints
 * whenever any of them reports a change. Painting scales the Graphics by the zoom factor, so the
 * rest of the code works in unzoomed layout coordinates. Incoming mouse, tooltip and drag points
 * are divided by the zoom before they are hit-tested against the layout. Where a node and an edge
 * overlap, isNodeAboveEdge uses the layout's z order to decide which one receives events, tooltips
 * and drops. Key bindings, an inline node editor, auto-scrolling and printing all work through the
 * same canvas.
 */
package org.alrania.ui.graph2d;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Maps.newHashMap;
import static org.alrania.ui.selection.SelectionFactory.newOrderedSelection;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.alrania.application.ui.widget.BasicTwoColumnLabelDisplayer;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.system.Disposable;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.graph.DefaultGraphSelectionModel;
import org.alrania.ui.graph.DisabledNavigationOrder;
import org.alrania.ui.graph.Graph;
import org.alrania.ui.graph.GraphInputListener;
import org.alrania.ui.graph.GraphSelectionEvent;
import org.alrania.ui.graph.GraphSelectionListener;
import org.alrania.ui.graph.GraphSelectionModel;
import org.alrania.ui.graph.GraphUiElement;
import org.alrania.ui.graph.NavigationOrder;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.layout.GraphLayoutEvent;
import org.alrania.ui.graph.layout.GraphLayoutListener;
import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.model.GraphModelListener;
import org.alrania.ui.graph.model.NodeChangedEvent;
import org.alrania.ui.graph.model.NodesConnectedEvent;
import org.alrania.ui.graph.model.NodesDisconnectedEvent;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.model.NodesRemovedEvent;
import org.alrania.ui.graph2d.dnd.DropStatus;
import org.alrania.ui.graph2d.dnd.GraphDropHandler;
import org.alrania.ui.graph2d.dnd.NoDropHandler;
import org.alrania.ui.graph2d.edge.EdgeContextMenuProvider;
import org.alrania.ui.graph2d.edge.GraphEdgeUi2D;
import org.alrania.ui.graph2d.layout.DefaultGraphLayout2D;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.graph2d.layout.NodeCollapsedEvent;
import org.alrania.ui.graph2d.layout.NodeExpandedEvent;
import org.alrania.ui.graph2d.layout.NodeExpansionListener;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graph2d.node.NodeSizeListener;
import org.alrania.ui.print.HasPrintable;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.ImageLoader;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayAbsolutePositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.scroll.AutoScroller;
import org.alrania.ui.widget.scroll.ScrollPosition;

/**
 * Owns the canvas and both UI maps. The component to embed is the layered pane, which
 * getOverlayContainer returns and decorate displays, not the canvas itself.
 */
public class Graph2D implements Graph, Disposable, HasPrintable
{
    /**
     * Property names fired through changeSupport: ZOOM_LEVEL by setZoomLevel, and the other two by
     * setModel with the old and new model and layout.
     */
    public static final String ZOOM_LEVEL = "zoomLevel";
    public static final String MODEL_PROPERTY = "model";
    public static final String LAYOUT_MODEL_PROPERTY = "layoutModel";

    private static final Icon AUTOSCROLL_ANCHOR =
        ImageLoader.getImageIcon("org.alrania.ui.graph2d.icons", "autoscrollanchor.gif");

    /**
     * Inner JPanel that paints nodes and edges and receives all mouse, key and drop input. Its
     * coordinates are zoomed.
     */
    private final Canvas canvas;
    private GraphModel dataModel;
    private GraphLayout2D layout;
    private final ModelListener modelListener;
    private final GraphSelectionModel selectionModel;
    /**
     * Node UI for each model node object. The map is rebuilt wholesale on general model changes
     * and patched on inserts, removals and expansion.
     */
    private final Map<Object, GraphNodeUi2D> nodeUis;
    /**
     * Edge UI for each edge. createUiForEdge only adds missing entries, so clearing this map is
     * what forces fresh edge UIs to be built.
     */
    private final Map<GraphEdge, GraphEdgeUi2D> edgeUis;
    private final KongaLayeredPane ui;
    private final JScrollPane scroll;
    /**
     * Non-null only while auto-scrolling runs. autoScrollAnchor is the overlay label shown at the
     * scroll origin during that time.
     */
    private AutoScroller autoScroller;
    private JComponent autoScrollAnchor;

    private final NodeUiFactory2D nodeUiFactory;
    private EdgeUiFactory2D edgeUiFactory;
    private GraphDropHandler dropHandler;
    
    /**
     * Scale factor from layout to canvas coordinates. It is always greater than zero, because
     * setZoomLevel rejects anything else and adjustPointForZoom divides by it.
     */
    private double zoom;

    /**
     * Copy-on-write, so listeners may add or remove themselves while InternalInputListener
     * iterates over the list.
     */
    private final List<GraphInputListener> inputListeners;
    private final PropertyChangeSupport changeSupport;
    private final MouseEventDispatcher mouseEventDispatcher;

    private EdgeContextMenuProvider edgeContextMenuProvider;

    /**
     * nodeEditor is the editor currently shown on the canvas, or null. While it is non-null,
     * ActionWrapper suppresses wrapped key actions.
     */
    private boolean editable;
    private EditNodeAction editNodeAction;
    private GraphNodeEditor nodeEditor;

    /**
     * Never null after construction, because setNavigationOrder substitutes a
     * DisabledNavigationOrder for null.
     */
    private NavigationOrder navigationOrder;
    /**
     * SelectionActions registered through addKeyBinding, keyed by action key. A later registration
     * under the same key replaces the earlier one.
     */
    private final Map<String, SelectionAction> selectionActions;

    public Graph2D(GraphModel data)
    {
        this(data, new DefaultNodeUiFactory2D(), new DefaultEdgeUiFactory2D());
    }
    
    /**
     * Initialisation order matters here. changeSupport, canvas, modelListener, the selection model
     * and selectionActions must all exist before setModel runs, because setModel fires property
     * changes, builds the canvas, registers modelListener and clears the selection, which notifies
     * SelectionActionUpdater.
     */
    public Graph2D(GraphModel data, NodeUiFactory2D nodeUiFactory, EdgeUiFactory2D edgeUiFactory) {
        if (data == null)
            throw new NullPointerException("data");
        this.nodeUiFactory = checkNotNull(nodeUiFactory, "nodeUiFactory");
        this.edgeUiFactory = checkNotNull(edgeUiFactory, "edgeUiFactory");

        zoom = 1;
        nodeUis = newHashMap();
        edgeUis = newHashMap();
        
        changeSupport = new PropertyChangeSupport(this);
        canvas = new Canvas();
        modelListener = new ModelListener();

        selectionModel = new DefaultGraphSelectionModel();
        // The same ModelListener repaints the canvas on every selection change.
        selectionModel.addSelectionListener(modelListener);

        selectionActions = Maps.newHashMap();

        selectionModel.addSelectionListener(new SelectionActionUpdater());
        
        setModel(data);

        // initialize UI
        scroll = new KongaScrollPane(canvas);
        scroll.setBackground(Color.WHITE);
        // Starts as a NoDropHandler, so the drop target never sees a null handler.
        dropHandler = new NoDropHandler();
        
        inputListeners = new CopyOnWriteArrayList<GraphInputListener>();

        mouseEventDispatcher = new MouseEventDispatcher();

        setNavigationOrder(null);
        
        registerInputHandler();
        
        bindDebugActions();
        
        // The layered pane wraps the scroll pane and hosts overlays such as the auto-scroll
        // anchor.
        ui = new KongaLayeredPane(scroll);
    }

    /**
     * setModel uses this when no layout is passed, and subclasses can override it to supply
     * another GraphLayout2D. It first runs inside the constructor, before any subclass fields are
     * initialised.
     */
    protected GraphLayout2D createLayout()
    {
        return new DefaultGraphLayout2D(this);
    }

    /**
     * Canvas mouse and motion events reach the GraphInputListeners only through this listener,
     * which removes the zoom first.
     */
    private void registerInputHandler()
    {
        InternalInputListener listener = new InternalInputListener();
        canvas.addMouseListener(listener);
        canvas.addMouseMotionListener(listener);
    }

    /**
     * Binds two diagnostic actions directly, without ActionWrapper, to key strokes built by
     * KeyUtils.getCtrlDown from VK_I and VK_F1. They therefore stay active while a node editor is
     * open.
     */
    private void bindDebugActions()
    {
        addKeyBindingImpl(KeyUtils.getCtrlDown(KeyEvent.VK_I), "mousePositionInfo",
            new MousePositionInfoAction());
        addKeyBindingImpl(KeyUtils.getCtrlDown(KeyEvent.VK_F1), "nodeInfo", new NodeInfoAction());
    }
    
    public void setModel(GraphModel data)
    {
        setModel(data, null);
    }

    /**
     * Swaps in a new model and layout. It detaches listeners from the old ones, rebuilds every
     * node and edge UI, attaches listeners to the new ones, clears the selection and fires both
     * property events. A null layout means createLayout is used.
     */
    public void setModel(GraphModel data, GraphLayout2D layout)
    {
        if (data == null)
            throw new NullPointerException("data");

        GraphModel oldData = this.dataModel;
        // On the first call, from the constructor, there is no old model, so nothing is cleared or
        // detached.
        if (oldData != null)
        {
            clearCanvas();
            oldData.removeModelListener(modelListener);
        }
        
        GraphLayout2D oldLayout = this.layout;
        if (oldLayout != null)
        {
            oldLayout.removeGraphLayoutListener(modelListener);
            oldLayout.removeNodeExpansionListener(modelListener);
        }
        
        this.dataModel = data;
        // The UI factories run here while the layout field still holds the old layout, or null on
        // the first call. The new layout is assigned only afterwards.
        recreateNodeAndEdgeUis();
        
        this.layout = layout != null ? layout : createLayout();

        // buildCanvas goes through UiUtils.runOnEventThread. Because createUiForEdge reuses
        // existing entries, it only adds UIs for edges that are still missing.
        buildCanvas();

        this.dataModel.addModelListener(modelListener);
        this.layout.addGraphLayoutListener(modelListener);
        this.layout.addNodeExpansionListener(modelListener);
        // Selection entries may refer to nodes of the old model, so the selection is emptied. This
        // notifies the selection listeners and triggers a repaint.
        selectionModel.clearSelection();
        
        changeSupport.firePropertyChange(MODEL_PROPERTY, oldData, this.dataModel);
        changeSupport.firePropertyChange(LAYOUT_MODEL_PROPERTY, oldLayout, this.layout);
    }

    /**
     * Forgets all node and edge UIs without disposing the node UIs, then rebuilds both maps from
     * the current model. In setModel, clearCanvas has already disposed the old node UIs before
     * this runs.
     */
    public final void recreateNodeAndEdgeUis()
    {
        nodeUis.clear();
        edgeUis.clear();

        createNodeUisFromModel();
        createEdgeUisFromModel();
    }

    public void setNavigationOrder(NavigationOrder navigationOrder)
    {
        this.navigationOrder = navigationOrder != null ? navigationOrder : new DisabledNavigationOrder();
    }
    
    public NavigationOrder getNavigationOrder()
    {
        return navigationOrder;
    }

    public void setNodeUiFactory(NodeUiFactory2D nodeUiFactory)
    {
        throw new NotImplementedYetException();
    }

    /**
     * Rebuilds every edge UI with the new factory. Start and end points of edges that already had
     * a UI are copied across to the new UI.
     */
    public void setEdgeUiFactory(EdgeUiFactory2D edgeUiFactory)
    {
        this.edgeUiFactory = edgeUiFactory;
        recreateEdgeUisWithConnectingPointsIntact();
        repaint();
    }

    private void recreateEdgeUisWithConnectingPointsIntact()
    {
        // The old map is snapshotted and edgeUis is cleared first. Otherwise createUiForEdge would
        // return the old UI instead of building a new one.
        Map<GraphEdge, GraphEdgeUi2D> oldEdgeUis = newHashMap(edgeUis);
        edgeUis.clear();
        for (GraphEdge edge : dataModel.getEdges())
        {
            GraphEdgeUi2D edgeUi = createUiForEdge(edge);

            // Edges that had no earlier UI keep whatever points the factory gave them.
            GraphEdgeUi2D oldEdgeUi = oldEdgeUis.get(edge);
            if (oldEdgeUi != null)
            {
                edgeUi.setStartPoint(oldEdgeUi.getStartPoint());
                edgeUi.setEndPoint(oldEdgeUi.getEndPoint());
            }
        }
    }

    /**
     * Passing null restores the NoDropHandler.
     */
    public void setDropHandler(GraphDropHandler dropHandler)
    {
        this.dropHandler = dropHandler != null ? dropHandler : new NoDropHandler();
    }

    /**
     * Forgets the largest preferred size reported so far, so the canvas may shrink to the current
     * layout extent.
     */
    public void recalculateSize()
    {
        canvas.resetMaxSize();
        repaint();
    }

    /**
     * Converts a point given relative to a node's layout bounds into coordinates of the owning
     * window. It adds the offset to the bounds origin, scales by zoom, then converts from canvas
     * space. For bounds at (10, 20), point (5, 5) and zoom 2, the canvas point is (30, 50) before
     * conversion. A node without bounds yields the canvas origin converted to the window.
     */
    public Point getPointInWindow(Object fromNode, Point point)
    {
        Rectangle bounds = layout.getBounds(fromNode);
        Point result;
        if (bounds != null)
        {
            result = bounds.getLocation();
            result.translate(point.x, point.y);
            // The compound assignment truncates the scaled double back to int.
            result.x *= zoom;
            result.y *= zoom;
        }
        else
            result = new Point();
        return SwingUtilities.convertPoint(canvas, result, getWindowOwner());
    }

    /**
     * Enabling installs F2 through EditNodeAction, which is created once and stays registered as a
     * selection listener. Disabling only removes its entry from the canvas action map.
     */
    public void setEditable(boolean editable)
    {
        // Repeating the current value does nothing, so the shortcut is installed only when the
        // state actually switches.
        if (editable == this.editable)
            return;
        this.editable = editable;

        if (editable)
        {
            if (editNodeAction == null)
            {
                editNodeAction = new EditNodeAction();
                selectionModel.addSelectionListener(editNodeAction);
            }
            editNodeAction.updateEnabledState();
            editNodeAction.installKeyShortCut();
        }
        else
        {
            if (editNodeAction != null)
                editNodeAction.removeKeyShortCut();
        }
    }

    /**
     * Starts editing the given node through the editor its UI supplies. An open editor is asked to
     * stop first; if it refuses, the request is dropped and the old editor stays. Nodes without a
     * UI or without an editor are ignored.
     */
    public void editNode(Object node)
    {
        if (nodeEditor != null)
        {
            if (!nodeEditor.stopCellEditing())
                return;
        }

        GraphNodeUi2D ui = getNodeUi(node);
        if (ui != null)
        {
            GraphNodeEditor nodeEditor = ui.getEditor();
            if (nodeEditor != null)
                showNodeEditor(nodeEditor);
        }
    }

    /**
     * Shows the editor's component on the canvas at the node's layout location plus the editor's
     * offset. The component is removed again when editing stops or is cancelled. A still-open
     * editor that refuses to stop prevents the new one from showing. Passing null stores null and
     * repaints.
     */
    public void showNodeEditor(GraphNodeEditor newNodeEditor)
    {
        if (nodeEditor != null && !nodeEditor.stopCellEditing())
            return;

        this.nodeEditor = newNodeEditor;

        if (nodeEditor != null)
        {
            final JComponent component = nodeEditor.getComponent(this);

            // Layout coordinates are used unchanged because Canvas.paint paints child components
            // through the same scaled Graphics.
            Point locationPoint = layout.getBounds(nodeEditor.getNode()).getLocation();
            Point offsetPoint = nodeEditor.getOffset();
            
            locationPoint.translate(offsetPoint.x, offsetPoint.y);
            
            component.setLocation(locationPoint);

            Dimension componentSize = component.getSize();
            // A component that has not been sized yet gets its preferred size. Under the canvas's
            // null layout it would otherwise stay at size zero.
            if ((componentSize.width == 0) || (componentSize.height == 0))
                component.setSize(component.getPreferredSize());

            canvas.add(component);
            
            // The listener captures this particular component, so stopping or cancelling removes
            // exactly the component added here.
            nodeEditor.addCellEditorListener(new CellEditorListener()
                {
                    public void editingCanceled(ChangeEvent e)
                    {
                        removeEditorComponent(component);
                    }

                    public void editingStopped(ChangeEvent e)
                    {
                        removeEditorComponent(component);
                    }
                });

            // Focus is requested after the current event has been processed, once the newly added
            // component is on the canvas.
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        component.requestFocusInWindow();
                    }
                });
        }

        repaint();
    }

    /**
     * Also clears nodeEditor, which lets actions wrapped by ActionWrapper run again.
     */
    private void removeEditorComponent(final JComponent component)
    {
        canvas.remove(component);
        this.nodeEditor = null;
        repaint();
    }

    /**
     * Uses the action's own ACCELERATOR_KEY value as the key stroke.
     */
    public void addKeyBinding(String actionKey, Action action)
    {
        addKeyBinding((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), actionKey, action);
    }

    /**
     * Binds the action wrapped in ActionWrapper, so it does nothing while a node editor is open.
     * SelectionActions are also remembered, and SelectionActionUpdater keeps them in step with the
     * selection.
     */
    public void addKeyBinding(KeyStroke keyStroke, String actionKey, Action action)
    {
        ActionWrapper wrapper = new ActionWrapper(action);

        if (action instanceof SelectionAction)
            registerSelectionAction(keyStroke, actionKey, (SelectionAction) action);
                    
        addKeyBindingImpl(keyStroke, actionKey, wrapper);
    }

    private void registerSelectionAction(KeyStroke keyStroke, String actionKey, SelectionAction action)
    {
        selectionActions.put(actionKey, action);
        // The action gets the current selection immediately instead of waiting for the next
        // selection change.
        action.setSelection(newOrderedSelection(selectionModel.getSelection()));
    }

    /**
     * WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the binding fire when the canvas or any of its
     * children, such as an editor component, has focus. Reusing an action key replaces the
     * previous action in the action map.
     */
    private void addKeyBindingImpl(KeyStroke keyStroke, String actionKey, Action action)
    {
        canvas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, actionKey);
        canvas.getActionMap().put(actionKey, action);
    }

    public OverlayContainer getOverlayContainer()
    {
        return ui;
    }

    /**
     * Changes the scale used for painting and input; zero or a negative value throws
     * IllegalArgumentException. The property event carries the old and new values, and
     * PropertyChangeSupport skips it when they are equal.
     */
    public void setZoomLevel(double zoom)
    {
        if (zoom <= 0)
            throw new IllegalArgumentException("zoom must be > 0 (was " + zoom + ")");

        double oldZoom = this.zoom;
        this.zoom = zoom;
        changeSupport.firePropertyChange(ZOOM_LEVEL, oldZoom, zoom);
        // Resetting the remembered size lets the canvas shrink as well as grow after a zoom
        // change.
        canvas.resetMaxSize();
        repaint();
    }
    
    public double getZoomLevel()
    {
        return zoom;
    }
    
    /**
     * Prints the whole canvas on a single page. Any page index other than 0 reports NO_SUCH_PAGE.
     */
    public Printable getPrintable()
    {
        return new Printable()
            {
                @Override
                public int print(Graphics g, PageFormat pageFormat, int pageIndex)
                    throws PrinterException
                {
                    if (pageIndex != 0)
                        return Printable.NO_SUCH_PAGE;
                    
                    Graphics2D g2D = (Graphics2D) g;
                    // The ratio of imageable size to canvas size is multiplied by zoom. For an
                    // imageable width of 468, a canvas 936 wide and zoom 1, widthScale is 0.5.
                    double heightScale = pageFormat.getImageableHeight() / canvas.getHeight() * zoom;
                    double widthScale = pageFormat.getImageableWidth() / canvas.getWidth() * zoom;

                    // In portrait, the imageable width is set against the canvas height and vice
                    // versa, and each result is multiplied by 3/4. For an imageable height of 648,
                    // a canvas 936 wide and zoom 1, widthScale becomes 648 / 936 * 0.75, about
                    // 0.52.
                    if (pageFormat.getOrientation() == PageFormat.PORTRAIT)
                    {
                        heightScale = pageFormat.getImageableWidth() / canvas.getHeight() * zoom * 3.0/4.0;
                        widthScale = pageFormat.getImageableHeight() / canvas.getWidth() * zoom * 3.0/4.0;
                    }
                    
                    // The smaller scale wins and is capped at 1, so the graph is shrunk to fit but
                    // never enlarged. Scales 0.52 and 0.9 give 0.52, while 1.3 and 2 give 1.
                    double minScale = 1;
                    if (Math.min(widthScale, heightScale) < minScale)
                        minScale = Math.min(widthScale, heightScale);

                    UiUtils.makeAntiAliased(g2D);
                    g2D.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                    
                    UiUtils.disableDoubleBuffering(canvas);
                    
                    // Printing reuses the zoom path. The zoom is set to the print scale for one
                    // paint and then restored, which fires two ZOOM_LEVEL events and resets the
                    // canvas size twice.
                    double oldZoom = getZoomLevel();
                    setZoomLevel(minScale);
                    canvas.paint(g2D);
                    setZoomLevel(oldZoom);
                    
                    //re-enable double buffering
                    UiUtils.enableDoubleBuffering(canvas);
                    
                    return Printable.PAGE_EXISTS;
                }
            };
    }
    
    public void repaint()
    {
        canvas.repaint();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    public void addPropertyChangeListener(String property, PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(String property, PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(property, listener);
    }

    /**
     * Returns null while the canvas is not inside a window.
     */
    public Window getWindowOwner()
    {
        return SwingUtilities.getWindowAncestor(canvas);
    }

    public void setMinimumSize(Dimension minimumSize)
    {
        canvas.setMinimumSize(minimumSize);
    }

    /**
     * Always returns the node UI, whatever edge UI is passed.
     */
    public GraphUiElement getTopUiElement(GraphNodeUi2D nodeUi, GraphEdgeUi2D edgeUi)
    {
        return nodeUi;
    }

    /**
     * p is in layout coordinates, not zoomed canvas coordinates.
     */
    public Object getNodeAt(Point p)
    {
        return layout.getNodeAt(p);
    }

    public GraphNodeUi2D getNodeUiAt(Point p)
    {
        Object node = getNodeAt(p);
        return node != null ? getNodeUi(node) : null;
    }

    /**
     * Does nothing without a provider or when the provider returns no menu. x and y are layout
     * coordinates, which showContextMenu scales by zoom.
     */
    public void handleEdgeContextMenuRequest(GraphEdgeUi2D edgeUi, int x, int y)
    {
        if (edgeContextMenuProvider == null)
            return;

        JPopupMenu menu = edgeContextMenuProvider.getPopupMenu(edgeUi, x, y);
        if (menu != null)
            showContextMenu(menu, new Point(x, y));
    }
    
    /**
     * The edge loop, revalidation and repaint go through UiUtils.runOnEventThread. The loop reads
     * dataModel when it runs, not when it is scheduled.
     */
    private void buildCanvas()
    {
        UiUtils.runOnEventThread(new Runnable()
            {
                public void run()
                {
                    layoutEdges();
                    canvas.revalidate();
                    canvas.repaint();
                }

                private void layoutEdges()
                {
                    for (GraphEdge edge : dataModel.getEdges())
                        createUiForEdge(edge);
                }
            });
    }

    /**
     * Removes every child component of the canvas, including an open editor's component, disposes
     * the node UIs and forgets the edge UIs.
     */
    private void clearCanvas()
    {
        canvas.removeAll();
        removeAndDisposeNodeUis();
        edgeUis.clear();
    }

    private void removeAndDisposeNodeUis()
    {
        for (GraphNodeUi2D ui : nodeUis.values())
            ui.dispose();
        nodeUis.clear();
    }

    private void createNodeUisFromModel()
    {
        for (Object node : dataModel.getNodes())
        {
            createAndAddNodeUi(node);
        }
    }

    /**
     * Only edges without an existing UI get one, because createUiForEdge reuses entries.
     */
    private void createEdgeUisFromModel()
    {
        for (GraphEdge edge : dataModel.getEdges())
            createUiForEdge(edge);
    }

    public GraphEdge getEdgeAt(Point p)
    {
        GraphEdgeUi2D ui = getEdgeUiAt(p);
        return ui != null ? ui.getEdge() : null;
    }
    
    /**
     * Hit-tests edges in HashMap iteration order, so when several painted edges contain p, which
     * one is returned is unspecified. Edges the layout does not paint are never hit. p is in
     * layout coordinates.
     */
    public GraphEdgeUi2D getEdgeUiAt(Point p)
    {
        for (GraphEdgeUi2D edgeUi : edgeUis.values())
        {
            if (edgeUi.containsPoint(p) && layout.shouldBePainted(edgeUi.getEdge()))
                return edgeUi;
        }
        return null;
    }

    public GraphEdgeUi2D getEdgeUi(GraphEdge edge)
    {
        return edgeUis.get(edge);
    }

    public GraphNodeUi2D getNodeUi(Object node)
    {
        return nodeUis.get(node);
    }

    /**
     * Every node UI reports its size changes to modelListener, which forwards them to the layout.
     */
    private GraphNodeUi2D createAndAddNodeUi(Object node)
    {
        GraphNodeUi2D ui = nodeUiFactory.createNodeUi(this, node);
        ui.addSizeListener(modelListener);
        nodeUis.put(node, ui);
        return ui;
    }

    /**
     * Returns the existing UI for the edge if there is one; otherwise it creates and records a new
     * one. Callers clear edgeUis first when they need fresh UIs.
     */
    private GraphEdgeUi2D createUiForEdge(GraphEdge edge)
    {
        GraphEdgeUi2D ui = edgeUis.get(edge);
        if (ui == null)
        {
            ui = edgeUiFactory.createUi(this, edge);
            edgeUis.put(edge, ui);
        }
        return ui;
    }
    
    public GraphModel getModel()
    {
        return dataModel;
    }

    public GraphLayout2D getLayout()
    {
        return layout;
    }

    public GraphSelectionModel getSelectionModel()
    {
        return selectionModel;
    }
    
    public void addGraphInputListener(GraphInputListener inputListener)
    {
        inputListeners.add(inputListener);
    }

    public void removeGraphInputListener(GraphInputListener inputListener)
    {
        inputListeners.remove(inputListener);
    }

    /**
     * Removes the global AWT mouse listener, stops auto-scrolling and disposes all node UIs. Until
     * this runs, the Toolkit holds the dispatcher and, through it, this graph.
     */
    public void dispose()
    {
        mouseEventDispatcher.dispose();
        stopAutoScrolling();
        for (GraphNodeUi2D ui : nodeUis.values())
            ui.dispose();
    }

    public void enableDragSelector(GraphController2D controller)
    {
        // Only the constructor call is made here; no reference to the selector is kept.
        new GraphMouseDragSelector(canvas, controller, layout);
    }

    /**
     * Captures the scroll pane's position in a form restoreScrollLocation accepts.
     */
    public ScrollPosition getScrollPosition()
    {
        return new ScrollPosition(scroll);
    }

    public void restoreScrollLocation(ScrollPosition location)
    {
        location.restore(scroll);
    }

    public void ensureNodeIsVisible(Object node)
    {
        // Nodes without layout bounds are ignored.
        Rectangle bounds = layout.getBounds(node);
        if (bounds != null)
            ensureRectangleIsVisible(bounds);
    }

    /**
     * Takes a rectangle in layout coordinates, scales it by zoom, and scrolls only when it is not
     * wholly inside the visible view. Origins are truncated and sizes rounded up, so bounds (10,
     * 10, 15, 7) at zoom 1.5 become (15, 15, 23, 11).
     */
    public void ensureRectangleIsVisible(Rectangle bounds)
    {
        // we only need to run scroll if target bounds are not already fully visible
        Rectangle viewRect = scroll.getViewport().getViewRect();
        Rectangle zoomedBounds = new Rectangle((int) (bounds.x * zoom), (int) (bounds.y * zoom),
            (int) Math.ceil(bounds.width * zoom), (int) Math.ceil(bounds.height * zoom));
        if (!viewRect.contains(zoomedBounds))
            canvas.scrollRectToVisible(zoomedBounds);
    }

    /**
     * Stops any running auto-scroll, then shows the anchor icon centred on forPoint, converted
     * from canvas to layered-pane coordinates. It starts a new AutoScroller on the scroll pane and
     * returns it to the caller.
     */
    public AutoScroller startAutoScrolling(Point forPoint)
    {
        stopAutoScrolling();

        Icon icon = AUTOSCROLL_ANCHOR;
        Point iconLocation = SwingUtilities.convertPoint(canvas, forPoint, ui);
        // borderSize is added once to each icon dimension before centring. For a 16 by 16 icon,
        // width and height are 18 and the anchor sits 9 pixels left of and above forPoint.
        int borderSize = 2;
        int width = icon.getIconWidth() + borderSize;
        int height = icon.getIconHeight() + borderSize;
        int x = iconLocation.x - width / 2;
        int y = iconLocation.y - height / 2;
        
        autoScrollAnchor = new JLabel(icon);
        autoScrollAnchor.setBorder(Empty.border(borderSize));
        ui.addOverlay(autoScrollAnchor, new OverlayAbsolutePositioner(new Point(x, y)));

        autoScroller = new AutoScroller(scroll);
        autoScroller.start();
        return autoScroller;
    }

    /**
     * Does nothing when no auto-scroll is running.
     */
    public void stopAutoScrolling()
    {
        if (autoScroller != null)
        {
            ui.removeOverlay(autoScrollAnchor);
            autoScroller.stop();
            autoScroller = null;
        }
    }

    /**
     * Toggles the expanded state of a node in the model; nodes not in the model are ignored.
     * selectOnExpand makes the node the sole selection after either a collapse or an expand.
     */
    public void toggleExpansion(Object node, boolean selectOnExpand)
    {
        if (dataModel.contains(node))
        {
            if (layout.isExpanded(node))
                layout.collapse(node);
            else
                layout.expand(node);

            if (selectOnExpand)
                selectionModel.setSelection(Collections.singletonList(node));
        }
    }

    public Point convertToViewPort(Point mouseLocation)
    {
        // Converts a canvas point to viewport coordinates without any zoom adjustment.
        return SwingUtilities.convertPoint(canvas, mouseLocation, scroll.getViewport());
    }

    public void printToConsole()
    {
        // Writes each model node's toString to standard output.
        for (Object node : dataModel.getNodes())
            System.out.println(node);
    }

    public void decorate(UiCanvas canvas)
    {
        // Hands the layered pane, not the canvas, to the UiCanvas.
        canvas.display(ui);
    }

    public void requestFocus()
    {
        // Key bindings sit in the canvas's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so they work
        // only while the canvas or one of its children has focus.
        canvas.requestFocusInWindow();
    }

    public void setCursor(Cursor cursor)
    {
        canvas.setCursor(cursor);
    }

    /**
     * Shows a context menu at a position relative to the graph, scaled by the current zoom level.
     */
    public void showContextMenu(JPopupMenu menu, Point location)
    {
        // For example, location (40, 10) at zoom 1.5 shows the menu at (60, 15) on the canvas.
        menu.show(canvas, (int) (zoom * location.x), (int) (zoom * location.y));
    }

    /**
     * Shows a context menu at a position relative to a node's visual representation, scaled by
     * the current zoom level.
     */
    public void showContextMenu(JPopupMenu menu, Object node, Point locationRelativeToNode)
    {
        Rectangle bounds = layout.getBounds(node);
        // Throws for nodes the layout has no bounds for.
        if (bounds == null)
            throw new IllegalArgumentException("node is not displayed in this graph");

        menu.show(canvas, (int) (zoom * (bounds.x + locationRelativeToNode.x)),
            (int) (zoom * (bounds.y + locationRelativeToNode.y)));
    }

    //Adjusts the point for the current zoom level.
    private Point adjustPointForZoom(final Point point)
    {
        // Maps a zoomed canvas point back to layout coordinates by dividing by zoom and
        // truncating. For example, (45, 31) at zoom 1.5 gives (30, 20).
        int x = point.x;
        int y = point.y;
        int xz = (int) (x / zoom);
        int yz = (int) (y / zoom);
        return new Point(xz, yz);
    }

    /**
     * Builds a copy of the event with its point divided by zoom and every other field copied. The
     * copy has its own consumed flag, so callers that care must carry consumption back to the
     * original.
     */
    private MouseEvent translateZoom(MouseEvent e)
    {
        Point adjustedPoint = adjustPointForZoom(e.getPoint());
        return new MouseEvent(e.getComponent(), e.getID(), e.getWhen(),
            e.getModifiers(), adjustedPoint.x, adjustedPoint.y, e.getClickCount(),
            e.isPopupTrigger(), e.getButton());
    }

    // Checks whether a node is drawn above an edge: the node counts as above if it is one of the
    // edge's end nodes or comes before both end nodes in the z order of the layout.
    private boolean isNodeAboveEdge(Object node, GraphEdge edge)
    {
        Object from = edge.from();
        Object to = edge.to();
        if (node == from || node == to)
            return true;

        // Index 0 of the z order is painted last by Canvas, so it is topmost; whichever of the
        // node and the edge's end nodes comes first decides. If none of them appears in the z
        // order, a RuntimeException is thrown.
        List<Object> zOrder = layout.getZOrder();
        for (Object object : zOrder)
        {
            if (object == from || object == to)
                return false;
            else if (object == node)
                return true;
        }
        throw new RuntimeException("Unexpected runtime exception error");
    }

    public void setEdgeContextMenuProvider(EdgeContextMenuProvider edgeContextMenuProvider)
    {
        this.edgeContextMenuProvider = edgeContextMenuProvider;
    }

    // Used for testing
    @VisibleForTesting
    public final List<Object> listNodes()
    {
        // Returns a new list of the node keys in nodeUis, so callers cannot change the map through
        // it.
        return Lists.newArrayList(nodeUis.keySet());
    }

    /**
     * Listens to graph data model changes and traps all events just to update the display
     */
    private class ModelListener implements
        GraphModelListener,
        GraphSelectionListener,
        GraphLayoutListener,
        NodeSizeListener,
        NodeExpansionListener
    {
        /**
         * Node UIs report suggested sizes here, and the layout decides the resulting bounds.
         */
        public void nodeSizeChanged(GraphNodeUi2D node, Dimension suggestedSize)
        {
            layout.nodeSizeChanged(node, suggestedSize);
        }

        /**
         * A general model change rebuilds every node and edge UI before the layout receives the
         * event.
         */
        public void modelChanged(GraphModelEvent e)
        {
            synchronizeNodeUisWithModel();
            layout.dataModelChanged(e);
        }

        public void nodeCollapsed(NodeCollapsedEvent e)
        {
            recreateExpandedOrCollapsedNode(e.getGroupNode());
        }

        /**
         * After the group node's UI is rebuilt, member nodes without a UI get one and any missing
         * edge UIs are added. Existing edge UIs are kept.
         */
        public void nodeExpanded(final NodeExpandedEvent evt)
        {
            final Object groupNode = evt.getGroupNode();
            recreateExpandedOrCollapsedNode(groupNode);

            List<Object> memberNodes = evt.getMemberNodes();
            if (!memberNodes.isEmpty())
            {
                for (Object memberNode : memberNodes)
                {
                    if (!nodeUis.containsKey(memberNode))
                        createAndAddNodeUi(memberNode);
                }
                createEdgeUisFromModel();
            }

            // Scrolling to the group node is deferred until after the expansion event has been
            // handled.
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        ensureNodeIsVisible(groupNode);
                    }
                });
        }

        /**
         * Disposes and drops the node's UI if it has one, then always creates a new UI from the
         * factory and repaints.
         */
        private void recreateExpandedOrCollapsedNode(Object groupNode)
        {
            GraphNodeUi2D ui = nodeUis.remove(groupNode);
            if (ui != null)
                ui.dispose();
            createAndAddNodeUi(groupNode);
            repaint();
        }

        /**
         * Full rebuild: node UIs are disposed, edge UIs are only forgotten, and then both maps are
         * refilled from the model.
         */
        private void synchronizeNodeUisWithModel()
        {
            for (GraphNodeUi2D ui : nodeUis.values())
                ui.dispose();
            nodeUis.clear();
            edgeUis.clear();

            for (Object node : dataModel.getNodes())
                createAndAddNodeUi(node);
            for (GraphEdge edge : dataModel.getEdges())
                createUiForEdge(edge);
        }

        public void layoutChanged(GraphLayoutEvent e)
        {
            updateCanvas();
        }

        public void zOrderChanged(GraphLayoutEvent e)
        {
            updateCanvas();
        }

        /**
         * The edge UI is created before the layout is told, so it already exists when the layout
         * handles the connection.
         */
        public void nodesConnected(NodesConnectedEvent evt)
        {
            GraphEdge newEdge = evt.getNewEdge();
            createUiForEdge(newEdge);
            layout.nodesConnected(evt);
            updateCanvas();
        }
        
        /**
         * Only the edge UI is dropped and the canvas refreshed; the layout is not called here.
         */
        public void nodesDisconnected(NodesDisconnectedEvent evt)
        {
            GraphEdge oldEdge = evt.getRemovedEdge();
            edgeUis.remove(oldEdge);
            updateCanvas();
        }

        /**
         * New nodes get UIs, all edge UIs are rebuilt from scratch and the layout is told. The
         * first inserted node then becomes the sole selection when it is not null.
         */
        public void nodesInserted(NodesInsertedEvent evt)
        {
            List<? extends Object> nodes = evt.getInserted();
            for (Object node : nodes)
                createAndAddNodeUi(node);

            // Rebuilding instead of adding means existing edge UIs are replaced, and any points
            // set on them are lost.
            recreateEdgeUis();

            layout.nodesInserted(evt);

            Object selectNode = nodes.get(0);
            if (selectNode != null)
                getSelectionModel().setSelection(Collections.singletonList(selectNode));
        }

        /**
         * Node UIs are disposed and removed before the edge UIs are rebuilt from the model. Edges
         * the model no longer lists therefore leave the map.
         */
        public void nodesRemoved(NodesRemovedEvent evt)
        {
            for (Object obj : evt.getRemoved())
                removeNodeUi(obj);

            recreateEdgeUis();

            layout.nodesRemoved(evt);
        }

        /**
         * A node already missing from the map is reported on standard error instead of failing.
         */
        private void removeNodeUi(Object obj)
        {
            GraphNodeUi2D ui = nodeUis.remove(obj);
            if (ui != null)
            {
                ui.dispose();
            }
            else
            {
                System.err.println("Already removed node: " + obj);
            }
        }

        /**
         * A repaint is enough because node renderers are fetched with their selected state on
         * every paint.
         */
        public void selectionChanged(GraphSelectionEvent e)
        {
            updateCanvas();
        }

        private void recreateEdgeUis()
        {
            edgeUis.clear();
            for (GraphEdge edge : dataModel.getEdges())
            {
                createUiForEdge(edge);
            }
        }

        private void updateCanvas()
        {
            canvas.revalidate();
            canvas.repaint();
        }

        public void nodeChanged(NodeChangedEvent e)
        {
            // The repaint is posted to the event queue, so a node change reported from another
            // thread still repaints on the event thread.
            EventQueue.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        repaint();
                    }
                });
        }
    }

    /*
     * Dispatches mouse events on the canvas to the node or edge UI under the pointer.
     */
    private class MouseEventDispatcher implements AWTEventListener, Disposable
    {
        /**
         * Registers with the Toolkit for application-wide mouse events, and dispose must be called
         * to unregister. MOUSE_EVENT_MASK covers presses, releases, clicks, enters and exits, but
         * not moves or drags.
         */
        public MouseEventDispatcher()
        {
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
        }

        public void dispose()
        {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }

        public void eventDispatched(AWTEvent aEvent)
        {
            Object source = aEvent.getSource();
            // The listener sees events for every component, so anything not aimed at the canvas
            // itself is skipped, including events on its child editor component.
            if (source != canvas)
                return;
            MouseEvent e = (MouseEvent) aEvent;
            dispatchImpl(e);
        }

        /**
         * Sends the zoom-adjusted event to the topmost node or edge under the pointer. When both
         * are hit, isNodeAboveEdge decides which one gets it.
         */
        private void dispatchImpl(final MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            Point p = e.getPoint();
            GraphNodeUi2D node = getNodeUiAt(p);
            GraphEdgeUi2D edgeUi = getEdgeUiAt(p);
            if (node == null && edgeUi == null)
                return;

            if (node != null && edgeUi != null)
            {
                if (isNodeAboveEdge(node.getNodeObject(), edgeUi.getEdge()))
                    dispatchEventToNode(node, e);
                else
                    dispatchEventToEdge(edgeUi, e);
            }
            else if (node == null)
            {
                dispatchEventToEdge(edgeUi, e);
            }
            else if (edgeUi == null)
            {
                dispatchEventToNode(node, e);
            }

            // The translated copy has its own consumed flag, so consumption by a node or edge UI
            // is copied back to the event Swing is dispatching.
            if (e.isConsumed())
                originalEvent.consume();
        }

        /**
         * Nodes receive the event relative to their top-left corner. When the node does not handle
         * it, the point is moved back so the event is left as it was.
         */
        private void dispatchEventToNode(GraphNodeUi2D node, MouseEvent e)
        {
            Point loc = layout.getBounds(node.getNodeObject()).getLocation();
            e.translatePoint(-loc.x, -loc.y);
            if (node.handleMouseEvent(e))
                e.consume();
            else
                e.translatePoint(loc.x, loc.y);
        }

        private void dispatchEventToEdge(GraphEdgeUi2D edgeUi, final MouseEvent e)
        {
            // Edges receive the event in layout coordinates, without translation.
            if (edgeUi.handleMouseEvent(e))
                e.consume();
        }
    }

    /**
     * Paints through a scaled Graphics and computes its preferred size from the layout,
     * remembering the largest size it has reported.
     */
    private class Canvas extends JPanel
    {
        private final CellRendererPane rendererPane;
        /**
         * Largest preferred size reported since the last resetMaxSize; getPreferredSize never
         * returns anything smaller.
         */
        private Dimension maxPrefSize;
    
        public Canvas() {
            // With a null layout, children such as editor components keep the location and size
            // set on them.
            setLayout(null);
            rendererPane = new CellRendererPane();
            maxPrefSize = new Dimension();
            // The BorderLayout constraint has no effect under the null layout. In this class the
            // renderer pane is used only to stamp node renderers.
            add(rendererPane, BorderLayout.CENTER);
            setBackground(Color.WHITE);
            setOpaque(true);
            setFocusTraversalKeysEnabled(false);
            // Registration makes Swing call getToolTipText below to get tooltips.
            ToolTipManager.sharedInstance().registerComponent(this);
            // Enables drops onto nodes, edges and the empty canvas, each decided by dropHandler.
            new DropTarget(this, new DropTargetImplementation());
        }
    
        public void resetMaxSize()
        {
            maxPrefSize = new Dimension();
            revalidate();
        }
    
        public void paint(final Graphics g)
        {
            // A copy of the graphics is scaled, so the caller's graphics keeps its transform. The
            // component and its children then paint in layout coordinates.
            Graphics2D g2d = (Graphics2D) g.create();
            try
            {
                g2d.scale(zoom, zoom);
                super.paint(g2d);
            }
            finally
            {
                g2d.dispose();
            }
        }

        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            paintNodesAndEdges((Graphics2D) g);
        }

        /**
         * Walks the z order from last to first, so index 0 is painted last and ends up on top.
         * Each node's renderer is sized to its bounds, laid out and stamped through the renderer
         * pane. Its outgoing edges are drawn straight after it, above that node and any nodes
         * painted earlier. Every object in the z order needs bounds and a node UI.
         */
        private void paintNodesAndEdges(Graphics2D g)
        {
            List<Object> zOrder = layout.getZOrder();
            for (int i = zOrder.size() - 1; i >= 0; i--)
            {
                Object obj = zOrder.get(i);

                Rectangle bounds = layout.getBounds(obj);
                boolean isSelected = selectionModel.isSelected(obj);
                JComponent nodeUiComponent = nodeUis.get(obj).getRenderer(isSelected);
                nodeUiComponent.setSize(bounds.getSize());
                nodeUiComponent.doLayout();
                rendererPane.paintComponent(g, nodeUiComponent, this, bounds);

                paintEdgesForNode(g, obj);
            }
        }

        private void paintEdgesForNode(Graphics2D g, Object obj)
        {
            // Edges the layout hides are skipped. An edge without a UI is reported on standard
            // error instead of being painted.
            for (GraphEdge edge : dataModel.getOutgoingEdges(obj))
            {
                if (layout.shouldBePainted(edge))
                {
                    GraphEdgeUi2D edgeUi = edgeUis.get(edge);
                    if (edgeUi != null)
                        edgeUi.paint(g);
                    else
                        System.err.println("No edge UI for edge: " + edge);
                }
            }
        }
    
        /**
         * Picks the tooltip of the topmost element under the pointer, using the same rule as the
         * mouse dispatcher. Nodes get the zoom-adjusted event moved relative to their corner,
         * while edges get the original, unadjusted event.
         */
        public String getToolTipText(MouseEvent aEvent)
        {
            MouseEvent e = translateZoom(aEvent);
            Point p = e.getPoint();
            GraphNodeUi2D node = getNodeUiAt(p);
            GraphEdgeUi2D edgeUi = getEdgeUiAt(p);
            if (node == null && edgeUi == null)
                return null;
    
            // if both the node and the edge are defined and the point is
            // inside the edge, then the proper mouse over message should
            // be returned according to the z-ordering of the node vs the edge
            if (node != null && edgeUi != null)
            {
                return isNodeAboveEdge(node.getNodeObject(), edgeUi.getEdge())
                    ? getNodeUiToolTip(node, e)
                    : edgeUi.getToolTipText(aEvent);
            }
            else if (node == null && edgeUi != null)
            {
                return edgeUi.getToolTipText(aEvent);
            }
            else if (edgeUi == null)
            {
                return getNodeUiToolTip(node, e);
            }
            
            return null;
        }
    
        private String getNodeUiToolTip(GraphNodeUi2D node, MouseEvent e)
        {
            // Translating changes the event passed in, which is the copy made by translateZoom.
            Point loc = layout.getBounds(node.getNodeObject()).getLocation();
            e.translatePoint(-loc.x, -loc.y);
            return node.getToolTipText(e);
        }
    
        /**
         * Returns the layout extent scaled by zoom. It is never smaller than any size reported
         * since the last reset, and it is then raised to at least the minimum size.
         */
        public Dimension getPreferredSize()
        {
            Dimension prefSize = getLayoutSize();
            checkMaxPrefSize(prefSize);
            checkMinimumSize(prefSize);
            return prefSize;
        }
    
        /**
         * Finds the furthest right and bottom edges of all laid-out nodes, scales them and adds 5
         * pixels. A right edge at 200 and a bottom edge at 100 at zoom 1.5 give 305 by 155. An
         * empty z order gives 5 by 5.
         */
        private Dimension getLayoutSize()
        {
            int width = 0;
            int height = 0;
            for (Object obj : layout.getZOrder())
            {
                Rectangle r = layout.getBounds(obj);
                int right = r.x + r.width;
                if (right > width)
                    width = right;
                int bottom = r.y + r.height;
                if (bottom > height)
                    height = bottom;
            }
            width = (int) Math.ceil(width * zoom) + 5;
            height = (int) Math.ceil(height * zoom) + 5;
            return new Dimension(width, height);
        }
    
        /**
         * For each axis, either grows the remembered maximum or raises prefSize to it. With 400 by
         * 300 remembered, a new 305 by 155 becomes 400 by 300, while a new 500 by 155 becomes 500
         * by 300 and is remembered.
         */
        private void checkMaxPrefSize(Dimension prefSize)
        {
            if (prefSize.width > maxPrefSize.width)
                maxPrefSize.width = prefSize.width;
            else
                prefSize.width = maxPrefSize.width;
            if (prefSize.height > maxPrefSize.height)
                maxPrefSize.height = prefSize.height;
            else
                prefSize.height = maxPrefSize.height;
        }
    
        private void checkMinimumSize(Dimension prefSize)
        {
            Dimension minSize = getMinimumSize();
            if (minSize != null)
                DimensionUtils.ensureMinimumSize(prefSize, minSize.width, minSize.height);
        }

        /**
         * Tracks the node or edge currently under a drag. Each element's drop status is set once
         * on entry and cleared when the drag leaves it, and the drop goes to the last target seen.
         * At most one of currentTargetNode and currentTargetEdge is non-null.
         */
        private class DropTargetImplementation extends DropTargetAdapter
        {
            private Object currentTargetNode;
            private GraphEdge currentTargetEdge;

            @Override
            public void dragEnter(DropTargetDragEvent dtde)
            {
                // Only the canvas case is checked on entry; node and edge targets are found later
                // by dragOver.
                checkCanvasDrop(dtde);
            }

            public void dragOver(DropTargetDragEvent dtde)
            {
                // The drag point is unzoomed before hit-testing. The current target moves to the
                // topmost node or edge, or is reset over empty canvas.
                Point point = adjustPointForZoom(dtde.getLocation());
                Object node = getNodeAt(point);
                GraphEdge edge = getEdgeAt(point);
            
                if (node == null && edge == null)
                {
                    reset();
                    checkCanvasDrop(dtde);
                }
                else if (node != null && edge != null)
                {
                    if (isNodeAboveEdge(node, edge))
                        handleDragOverNode(node, dtde);
                    else
                        handleDragOverEdge(edge, dtde);
                }
                else if (node != null)
                {
                    handleDragOverNode(node, dtde);
                }
                else if (edge != null)
                {
                    handleDragOverEdge(edge, dtde);
                }
            }

            /**
             * Leaving an edge clears its status. Staying over the same node returns early, so the
             * handler is asked again only when the target changes, and the earlier accept or
             * reject stands.
             */
            private void handleDragOverNode(Object node, DropTargetDragEvent dtde)
            {
                clearCurrentEdgeDropStatus();
                currentTargetEdge = null;
            
                if (node == currentTargetNode)
                    return;

                clearCurrentNodeDropStatus();
                checkNodeDrop(node, dtde);
                currentTargetNode = node;
            }

            private void handleDragOverEdge(GraphEdge edge, DropTargetDragEvent dtde)
            {
                clearCurrentNodeDropStatus();
                currentTargetNode = null;

                if (edge == currentTargetEdge)
                    return;

                clearCurrentEdgeDropStatus();
                checkEdgeDrop(edge, dtde);
                currentTargetEdge = edge;
            }

            /**
             * Asks the drop handler whether the node accepts the drag, accepts it as a copy or
             * rejects it, and shows the result on the node UI. A node without a UI gets neither an
             * accept nor a reject.
             */
            private void checkNodeDrop(Object node, DropTargetDragEvent dtde)
            {
                GraphNodeUi2D nodeUi = getNodeUi(node);
                if (nodeUi != null)
                {
                    DropStatus dropStatus;
                    if (dropHandler.isNodeDropAllowed(node, dtde))
                    {
                        dropStatus = DropStatus.ALLOWED;
                        dtde.acceptDrag(DnDConstants.ACTION_COPY);
                    }
                    else
                    {
                        dropStatus = DropStatus.DISALLOWED;
                        dtde.rejectDrag();
                    }
                    nodeUi.setDropStatus(dropStatus);
                }
            }

            /**
             * Same as checkNodeDrop, for edges.
             */
            private void checkEdgeDrop(GraphEdge edge, DropTargetDragEvent dtde)
            {
                GraphEdgeUi2D edgeUi = getEdgeUi(edge);
                if (edgeUi != null)
                {
                    DropStatus dropStatus;
                    if (dropHandler.isEdgeDropAllowed(edge, dtde))
                    {
                        dropStatus = DropStatus.ALLOWED;
                        dtde.acceptDrag(DnDConstants.ACTION_COPY);
                    }
                    else
                    {
                        dropStatus = DropStatus.DISALLOWED;
                        dtde.rejectDrag();
                    }
                    edgeUi.setDropStatus(dropStatus);
                }
            }

            private void checkCanvasDrop(DropTargetDragEvent dtde)
            {
                if (dropHandler.isCanvasDropAllowed(dtde))
                    dtde.acceptDrag(DnDConstants.ACTION_COPY);
                else
                    dtde.rejectDrag();
            }

            @Override
            public void dragExit(DropTargetEvent dte)
            {
                reset();
            }

            @Override
            public void drop(DropTargetDropEvent dtde)
            {
                // Routes the drop to the node or edge last seen by dragOver, or else to the
                // canvas. On success the handler's node selection replaces the current selection
                // and the canvas takes focus. The target and drop status are reset in every case.
                boolean success;
                if (currentTargetNode != null)
                    success = dropHandler.handleNodeDrop(currentTargetNode, dtde);
                else if (currentTargetEdge != null)
                    success = dropHandler.handleEdgeDrop(currentTargetEdge, dtde);
                else
                    success = dropHandler.handleCanvasDrop(dtde);

                dtde.dropComplete(success);

                if (success)
                {
                    getSelectionModel().setSelection(dropHandler.getNodeSelection());
                    requestFocus();
                }

                reset();
            }

            private void reset()
            {
                clearCurrentNodeDropStatus();
                clearCurrentEdgeDropStatus();
                currentTargetNode = null;
                currentTargetEdge = null;
            }

            private void clearCurrentNodeDropStatus()
            {
                // Sets the previous node's status back to NONE; the caller is left to clear
                // currentTargetNode.
                if (currentTargetNode != null)
                {
                    GraphNodeUi2D nodeUi = getNodeUi(currentTargetNode);
                    if (nodeUi != null)
                        nodeUi.setDropStatus(DropStatus.NONE);
                }
            }

            private void clearCurrentEdgeDropStatus()
            {
                if (currentTargetEdge != null)
                {
                    GraphEdgeUi2D edgeUi = getEdgeUi(currentTargetEdge);
                    if (edgeUi != null)
                        edgeUi.setDropStatus(DropStatus.NONE);
                }
            }
        }
    }

    /**
     * Forwards every canvas mouse and motion event to the registered GraphInputListeners after
     * dividing its point by zoom.
     */
    private class InternalInputListener implements GraphInputListener
    {
        public void mouseDragged(MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mouseDragged(e);
        }

        public void mouseMoved(MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mouseMoved(e);
        }

        public void mouseClicked(MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mouseClicked(e);
        }
    
        public void mouseEntered(MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mouseEntered(e);
        }
            
        public void mouseExited(final MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mouseExited(e);
        }

        public void mousePressed(MouseEvent originalEvent)
        {
            // A press focuses the canvas first, so key bindings are live as soon as the user
            // clicks the graph.
            canvas.requestFocusInWindow();
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mousePressed(e);
        }

        public void mouseReleased(MouseEvent originalEvent)
        {
            MouseEvent e = translateZoom(originalEvent);
            for (GraphInputListener inputListener : inputListeners)
                inputListener.mouseReleased(e);
        }
    }

    /**
     * Edits the single selected node through F2. It is enabled only while the graph is editable
     * and exactly one object is selected.
     */
    private class EditNodeAction extends AbstractAction implements GraphSelectionListener
    {
        public EditNodeAction()
        {
            updateEnabledState();
        }

        public void selectionChanged(GraphSelectionEvent ev)
        {
            updateEnabledState();
        }

        public void actionPerformed(ActionEvent ev)
        {
            List<?> nodes = selectionModel.getSelection();
            // With zero or several nodes selected, nothing happens.
            if (nodes.size() == 1)
            {
                Object onlyNode = nodes.get(0);
                editNode(onlyNode);
            }
        }

        public void updateEnabledState()
        {
            setEnabled(editable && selectionModel.getNumberOfSelectedObjects() == 1);
        }

        public void installKeyShortCut()
        {
            // Bound directly, not through ActionWrapper.
            addKeyBindingImpl(KeyUtils.F2, "edit_selected_node", this);
        }

        public void removeKeyShortCut()
        {
            // Only the action map entry is removed; the F2 entry in the input map remains, and
            // installKeyShortCut puts the action back.
            canvas.getActionMap().remove("edit_selected_node");
        }
    }

    /**
     * Base for the diagnostic actions, which act at the pointer's current position instead of at
     * an event's position.
     */
    private abstract class MouseLocationBasedAction extends AbstractAction
    {
        protected final Point getCurrentLocation()
        {
            // Returns the pointer position in layout coordinates, or null when either canvas
            // coordinate is zero or negative.
            PointerInfo pointerInfo = MouseInfo.getPointerInfo();
            Point point = pointerInfo.getLocation();
            SwingUtilities.convertPointFromScreen(point, canvas);
            if (point.x > 0 && point.y > 0)
                return adjustPointForZoom(point);
            return null;
        }
    }

    // debug action to print node info
    // CHECKSTYLE:OFF
    private class NodeInfoAction extends MouseLocationBasedAction
    {
        public void actionPerformed(ActionEvent ev)
        {

            // Over empty space, or outside the canvas, nothing is shown.
            Point currentLocation = getCurrentLocation();
            if (currentLocation != null)
                processPoint(currentLocation);
        }

        private void processPoint(final Point point)
        {
            GraphNodeUi2D node = getNodeUiAt(point);
            if (node != null)
                showNodeInfo(node);
        }

        /**
         * Shows a dialog listing the node, its bounds, minimum and preferred sizes, and its
         * incoming and outgoing edges.
         */
        private void showNodeInfo(GraphNodeUi2D node)
        {
            BasicTwoColumnLabelDisplayer info = new BasicTwoColumnLabelDisplayer();
            Rectangle bounds = layout.getBounds(node.getNodeObject());
            Object nodeObject = node.getNodeObject();
            info.addRow("Node: ", nodeObject != null ? nodeObject.toString() : "[null]");
            info.addRow("Bounds: ", String.valueOf(bounds));
            info.addRow("Minimum size: ", String.valueOf(node.getMinimumSize()));
            info.addRow("Preferred size: ", String.valueOf(node.getPreferredSize()));
            for (GraphEdge incomingEdge : getModel().getIncomingEdges(nodeObject))
                info.addRow("Incoming route: ", incomingEdge.toString());
            for (GraphEdge outgoingEdge : getModel().getOutgoingEdges(nodeObject))
                info.addRow("Outgoing route: ", outgoingEdge.toString());
            UiProviderDialogDisplayer.display(getWindowOwner(), info, "Node Info");
        }

    }
    // CHECKSTYLE:ON

    // debug action to print mouse position coordinates
    private class MousePositionInfoAction extends MouseLocationBasedAction
    {
        public void actionPerformed(ActionEvent ev)
        {
            // Shows the pointer position in layout coordinates and the topmost element under it.
            Point currentLocation = getCurrentLocation();
            if (currentLocation != null)
            {
                UiProvider ui = createInfoUi(currentLocation);
                UiProviderDialogDisplayer.display(getWindowOwner(), ui, "Mouse Position Info");
            }
        }

        private UiProvider createInfoUi(Point point)
        {
            BasicTwoColumnLabelDisplayer infoPanel = new BasicTwoColumnLabelDisplayer();
            infoPanel.addRow("Current mouse position: ",
                new JLabel("[x = " + point.x + ", y = " + point.y + "]"));
            infoPanel.addRow("Active graph element: ", getActiveGraphElementInfo(point));
            return infoPanel;
        }

        private JLabel getActiveGraphElementInfo(Point point)
        {
            GraphUiElement activeElement = getActiveElement(point);
            return activeElement != null ? new JLabel(activeElement.toString()) : new JLabel(
                "[none]");
        }

        /**
         * Uses the same topmost rule as the mouse dispatcher: a node wins over an overlapping edge
         * when isNodeAboveEdge says so.
         */
        private GraphUiElement getActiveElement(Point point)
        {
            GraphNodeUi2D node = getNodeUiAt(point);
            GraphEdgeUi2D edgeUi = getEdgeUiAt(point);
            if (node == null && edgeUi == null)
                return null;

            if (node != null && edgeUi != null)
                return isNodeAboveEdge(node.getNodeObject(), edgeUi.getEdge()) ? node : edgeUi;
            
            if (node == null && edgeUi != null)
                return edgeUi;
            else if (edgeUi == null)
                return node;
            return null;
        }
    }

    /**
     * Keeps every registered SelectionAction supplied with the current selection.
     */
    private class SelectionActionUpdater implements GraphSelectionListener
    {
        public void selectionChanged(GraphSelectionEvent ev)
        {
            // One OrderedSelection is built per change and shared by all the actions.
            OrderedSelection selection = newOrderedSelection(selectionModel.getSelection());
            for (SelectionAction selectionAction: selectionActions.values())
                selectionAction.setSelection(selection);
        }
    }

    /** 
     * Wraps around another action to allow us to control when the action can be performed.
     */
    private class ActionWrapper extends AbstractAction
    {
        private final Action action;

        public ActionWrapper(Action action)
        {
            this.action = action;
        }

        /**
         * Runs the wrapped action only while no node editor is open, so key shortcuts cannot act
         * on the graph during inline editing.
         */
        public void actionPerformed(ActionEvent ev)
        {
            if (nodeEditor != null)
                return;

            action.actionPerformed(ev);
        }
    }

}
