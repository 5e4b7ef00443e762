/*
 * Shows two trees side by side and lets the user link leaf rows of the left tree to leaf rows of
 * the right, drawing each link as a curve in a strip between them. Each link is stored twice, in
 * the left wrapper as left to right and in the right wrapper as right to left, and every public
 * add or remove keeps both maps in step. Links are made by pressing Enter on selections in both
 * trees or by dragging rows from one tree onto the other, and the Mode decides how many links one
 * row may hold. After each change, selections are cleared, one selection event and one change
 * event are sent, and the whole widget is repainted.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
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
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.alrania.collections.Collections2;
import org.alrania.collections.KongaListUtils;
import org.alrania.collections.Pair;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionFactory;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.ChangeListeners;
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
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.DefaultActionHandler;
import org.alrania.ui.widget.label.KongaLabel;

public final class ConnectedTrees implements UiProvider, SelectionSource {

	/**
	 * Wraps one side: the tree, its scroll pane and caption, a map from user object to tree path,
	 * and this side's half of the links. The map key is always an object of this tree, and the
	 * values are objects of the opposite tree.
	 */
	private static class Tree {

		public final KongaTree tree;

		public final JScrollPane scroll;

		public final Caption caption;

		/** The filter function this tree should use as the user types in a filter field.
		  <code>null</code> if filtering should not be supported. */
		private Function<String, KongaTreeFilter> filterFunction;

		/** Map of model object to tree paths. */
		private Map<Object, TreePath> objectToPath;

		/** A collection of connections. */
		private Multimap<Object, Object> connections = HashMultimap.create();

		/**
		 * The decorator gets this wrapper so it can ask which rows are linked. The paths are
		 * stored last so that getPath and isConnectable work as soon as the constructor returns.
		 */
		public Tree(KongaTreeModel treeModel) {
			tree = new KongaTree(treeModel);
			tree.setRootVisible(false);
			tree.setVisibleRowCount(4); // prevent the tree from taking the whole screen
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				@Override
				public Icon getLeafIcon() {
					return null; // override default "open-file" icon
				}
			});

			// decorate the tree with a class that will keep track of paintable bean connections
			tree.setPainter(new SelectedPathDecorator(this));

			// Handles are shown only when the model has folders; otherwise the tree is padded 6
			// pixels on the left in their place. Every row is then expanded.
			updateTreeAppearanceBasedOnModelProperties(TreeUtils.hasFolders(treeModel));

			// create the tree's scroll pane
			scroll = new JScrollPane(tree);

			caption = new Caption(tree);

			storePaths(treeModel);
		}

		private void updateTreeAppearanceBasedOnModelProperties(boolean hasFolders) {
			// add some left padding to the tree only if it has no child folders
			tree.setBorder(Empty.border(0, hasFolders ? 0 : 6, 0, 0));

			tree.setShowsRootHandles(hasFolders);

			// force expand all the rows
			tree.expandAll();
		}

		/**
		 * Rebuilds the user object to path lookup from scratch by walking every node under the
		 * root. If two nodes hold the same user object, the one visited later replaces the earlier
		 * entry.
		 */
		private void storePaths(KongaTreeModel treeModel) {
			objectToPath = Maps.newHashMap();
			for (KongaTreeNode node : treeModel.getRoot().depthFirstEnumeration()) {
				TreePath path = treeModel.getPath(node);
				objectToPath.put(node.getUserObject(), path);
			}
		}

		/**
		 * The old model's filter is moved onto the new model, and a memoizing filter first drops
		 * its cached results. Paths are rebuilt and this side's links are discarded, so the caller
		 * has to reset the opposite side as well, as replaceModels does.
		 */
		public void setTreeModel(KongaTreeModel treeModel) {
			KongaTreeFilter oldFilter = tree.getModel().getFilter();
			if (oldFilter instanceof MemoizingKongaTreeFilter) {
				((MemoizingKongaTreeFilter) oldFilter).forgetState();
			}

			storePaths(treeModel);
			connections = HashMultimap.create();

			boolean hasFolders = TreeUtils.hasFolders(treeModel);
			treeModel.setFilter(oldFilter);
			tree.setModel(treeModel);
			updateTreeAppearanceBasedOnModelProperties(hasFolders);
		}

		public void setShowRootHandles(boolean newValue) {
			tree.setShowsRootHandles(newValue);
		}

		public void setRenderer(TreeCellRenderer renderer) {
			tree.setCellRenderer(renderer);
		}

		public void setLabel(String label) {
			caption.setLabel(label);
		}

		public void setLabelStyle(TextStyle style) {
			caption.setLabelStyle(style);
		}

		public void addButtons(JButton... buttons) {
			caption.addButtons(buttons);
		}

		public void setFilterFunction(Function<String, KongaTreeFilter> filterFunction) {
			this.filterFunction = filterFunction;
		}

		/**
		 * Builds a new field on each call, or returns null when no filter function was set. Layout
		 * relies on that null to leave the filter row out.
		 */
		public UiProvider getFilterField() {
			if (filterFunction == null) {
				return null;
			}
			return createFilterField(tree, filterFunction);
		}

		private TreeFilterField createFilterField
		(KongaTree tree, Function<String, KongaTreeFilter> filterFunction) {
			SimpleTreeFilterField field = new SimpleTreeFilterField(tree, filterFunction);
			field.setTextWhenEmpty("Search");
			return field;
		}

		/**
		 * Enter goes through the default action handler, and each extra action is bound by its own
		 * accelerator key.
		 */
		public void installActions(Action enterAction, Action... actions) {
			new DefaultActionHandler(tree, enterAction).install();
			for (Action action : actions) {
				ActionKeyBinding.install(action, tree);
			}
		}

		/**
		 * Only leaves that are present in the path map can be linked. An object that is not in the
		 * current model, or that is a folder, returns false.
		 */
		public boolean isConnectable(Object modelObject) {
			TreePath path = getPath(modelObject);
			if (path == null) {
				return false;
			}
			Object lastComponent = path.getLastPathComponent();
			return tree.getModel().isLeaf(lastComponent);
		}

		public Collection<Map.Entry<Object, Object>> connections() {
			return connections.entries();
		}

		public void addConnection(Object modelObject, Object oppositeModelObject) {
			connections.put(modelObject, oppositeModelObject);
		}

		/**
		 * Returns false when the pair was not stored, and ConnectedTrees.removeConnection uses
		 * that result to decide whether to notify listeners.
		 */
		public boolean removeConnection(Object modelObject, Object oppositeModelObject) {
			return connections.remove(modelObject, oppositeModelObject);
		}

		/**
		 * Returns whether anything was removed, so callers can skip change events when nothing was
		 * linked.
		 */
		public boolean removeAllConnections() {
			if (connections.isEmpty()) {
				return false;
			}
			connections.clear();
			return true;
		}

		/**
		 * Removes all connections of {@code modelObject} in this tree.
		 *
		 * @return all model objects which were connected to {@code modelObject} before the removal
		 * (i.e. all of its old opposite model objects).
		 */
		public Collection<Object> removeAllConnections(Object modelObject) {
			// The returned values are the opposite objects whose reverse entries the caller still
			// has to remove from the other wrapper.
			return connections.removeAll(modelObject);
		}

		public int getConnectionCount() {
			return connections.entries().size();
		}

		public boolean areConnected(Object modelObject, Object oppositeModelObject) {
			return connections.get(modelObject).contains(oppositeModelObject);
		}

		public boolean isConnected(Object modelObject) {
			return connections.containsKey(modelObject);
		}

		/**
		 * A HashMultimap get returns an empty collection rather than null for an unlinked object.
		 */
		public Collection<Object> getOppositeObjects(Object modelObject) {
			return connections.get(modelObject);
		}

		/**
		 * @return y coordinate relative to the scroll pane or -1 if such coordinate does not exist
		 *         (for example, if the object is not currently expanded in the tree)
		 */
		public int getY(Object modelObject) {
			TreePath path = getPath(modelObject);
			return path == null ? -1 : getY(path);
		}

		public TreePath getPath(Object modelObject) {
			return objectToPath.get(modelObject);
		}

		/**
		 * @return y coordinate relative to the scroll pane or -1 if such coordinate does not exist
		 *         (for example, if some of the tree nodes in the path is not expanded)
		 */
		private int getY(TreePath path) {
			Rectangle bounds = getBounds(path);
			if (bounds == null) {
				return -1;
			}
			// Example: a row at y 40 with height 20, scrolled down by 30, gives 40 + 10 - 30 = 20.
			return bounds.y
				+ bounds.height / 2 // row's center
				- scroll.getViewport().getViewPosition().y; // adjust for scroll
		}

		/**
		 * Walks up the path until some ancestor has on-screen bounds. A row hidden inside a
		 * collapsed folder therefore reports the row of its nearest visible ancestor, and the
		 * result is null only when no ancestor is laid out.
		 */
		private Rectangle getBounds(TreePath path) {
			Rectangle bounds = null;
			while (bounds == null && path != null) {
				bounds = tree.getPathBounds(path);
				path = path.getParentPath();
			}
			return bounds;
		}

		/** @return a list of all currently selected model objects. */
		public List<Object> getSelectedObjects() {
			List<Object> selectedObjects = Lists.newArrayList();
			for (KongaTreeNode node : tree.getSelectedNodes()) {
				selectedObjects.add(node.getUserObject());
			}
			return selectedObjects;
		}

		/**
		 * Drops land on a row (DropMode.ON), never between rows, so the drop location always names
		 * a target node or none.
		 */
		public void installTransferHandler(TransferHandler transferHandler) {
			tree.setDragEnabled(true);
			tree.setDropMode(DropMode.ON);
			tree.setTransferHandler(transferHandler);
		}

		/**
		 * Selection changes, expand and collapse, and vertical scrolling all reach the shared
		 * listener, which repaints so the curves follow the rows.
		 */
		public void addListener(TreeListener treeListener) {
			tree.addTreeSelectionListener(treeListener);
			tree.addTreeWillExpandListener(treeListener);
			scroll.getVerticalScrollBar().addAdjustmentListener(treeListener);
		}

		public void clearSelection() {
			tree.clearSelection();
		}
	}

	/**
	 * Holds the label, its pending style and the buttons shown above one tree, and builds their
	 * row only when Layout asks for it.
	 */
	private static class Caption {

		private final KongaTree tree;

		private KongaLabel label;

		private TextStyle style;

		private final List<JButton> buttons = Lists.newArrayList();

		public Caption(KongaTree tree) {
			this.tree = tree;
		}

		/**
		 * The first call creates the label, applies any style stored earlier and ties the label to
		 * the tree so its mnemonic can reach it. Later calls only change the text.
		 */
		public void setLabel(String label) {
			if (this.label == null) {
				this.label = KongaLabel.withMnemonic(label);
				if (style != null) {
					style.makeOver(this.label);
				}
				this.label.setLabelForTree(tree);
			} else {
				this.label.setMnemonicText(label);
			}
		}

		/**
		 * A style given after the label exists is applied straight away and is not kept.
		 */
		public void setLabelStyle(TextStyle style) {
			if (label != null) {
				style.makeOver(label);
			} else {
				this.style = style; // to be made over when the label is set
			}
		}

		public void addButtons(JButton... buttons) {
			KongaListUtils.add(this.buttons, buttons);
		}

		public boolean isEmpty() {
			return label == null && buttons.isEmpty();
		}

		public JComponent layout() {
			BoxBuilder layout = BoxBuilder.horizontal();
			// A single space stands in for a missing label so both caption rows keep the height of
			// text.
			layout.add(label == null ? " " : (Object) label).glue(); // this ensures row height
			if (!buttons.isEmpty()) {
				layout.rigid(5).addAllWithSpace(5, buttons);
			}
			return layout.container();
		}
	}

	/**
	 * Builds the three-column grid: optional captions, then the two scroll panes with the curve
	 * strip between them, then optional filter fields. It reads the trees' state when it is built,
	 * so labels, buttons and filter functions need to be set before decorate.
	 */
	private class Layout {

		private final NColumnPanel grid;

		public Layout() {
			grid = new NColumnPanel(3); // left tree, center and right
			grid.setXWeights(0.4, 0.2, 0.4);
			layoutCaptions();
			layoutLists();
			layoutFilterFields();
		}

		private void layoutCaptions() {
			// The caption row is left out only when neither side has a label or buttons. If one
			// side has them, the other side gets a blank caption of the same width.
			if (leftTree.caption.isEmpty() && rightTree.caption.isEmpty()) {
				return;
			}
			JComponent leftCaption = leftTree.caption.layout();
			JComponent rightCaption = rightTree.caption.layout();
			makeSameWidth(leftCaption, rightCaption);
			grid.setFills(GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE,
				GridBagLayoutPanel.Fill.HORIZONTAL); // center should not grow
			grid.setInsets(0, 0, 2, 0);
			grid.addRow(leftCaption /* column 1 */, null, rightCaption);
		}

		/**
		 * Gives both components the larger of their preferred widths. Example: widths 120 and 90
		 * both become 120, so the 0.4 and 0.4 weights split the space evenly.
		 */
		private void makeSameWidth(JComponent component1, JComponent component2) {
			Dimension size1 = component1.getPreferredSize();
			Dimension size2 = component2.getPreferredSize();
			int width = Math.max(size1.width, size2.width);
			size1.width = width;
			component1.setPreferredSize(size1);
			size2.width = width;
			component2.setPreferredSize(size2);
		}

		private void layoutLists() {
			// make the scroll panes the same width
			makeSameWidth(leftTree.scroll, rightTree.scroll);

			// add the two list scroll panes and the drawing area in the middle
			// (the later paints the connection lines)
			grid.setInsets(0, 0, 0, 0);
			// This row alone gets vertical weight, so the trees take all the extra height.
			grid.setYWeights(1.0, 1.0, 1.0);
			grid.setFills(GridBagLayoutPanel.Fill.BOTH, GridBagLayoutPanel.Fill.BOTH,
				GridBagLayoutPanel.Fill.BOTH);
			grid.addRow(leftTree.scroll, center, rightTree.scroll);
		}

		private void layoutFilterFields() {

			UiProvider leftField = leftTree.getFilterField();
			UiProvider rightField = rightTree.getFilterField();
			if (leftField == null && rightField == null) {
				return;
			}

			// Zero vertical weight keeps the filter row at its preferred height, below the trees.
			grid.setYWeights(0.0, 0.0, 0.0);
			grid.setFills(GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.NONE,
				GridBagLayoutPanel.Fill.HORIZONTAL); // center should not grow
			grid.addRow(leftField /* column 1 */, null, rightField);
		}

		public JComponent getUi() {
			return grid.container();
		}
	}

	/**
	 * The strip between the trees where a curve is drawn for each link.
	 */
	private class Center extends JComponent {

		public Center() {
			setPreferredSize(new Dimension(64, 32));
			// Accepting plain text here keeps the cursor from showing no-drop when a drag crosses
			// the strip. Drops themselves are not imported by the base handler.
			setTransferHandler(new TransferHandler() { // avoids "no-drop" cursor
				@Override
				public boolean canImport(TransferSupport support) {
					return support.isDataFlavorSupported(DataFlavor.stringFlavor);
				}
			});
		}

		/**
		 * Color, rendering hints and stroke are saved before drawing and restored afterwards, so
		 * the shared Graphics is left as it was found.
		 */
		@Override
		public void paint(Graphics gr) {
			super.paint(gr);
			Graphics2D g2 = (Graphics2D) gr;
			Color originalColor = g2.getColor();
			g2.setColor(Color.BLACK);

			RenderingHints originalRenderingHints = g2.getRenderingHints();
			UiUtils.makeAntiAliased(g2);

			Stroke originalStroke = g2.getStroke();

			// Records which left y was last joined to which right y, so several links between the
			// same two visible rows, for example children of the same collapsed folders, are drawn
			// once.
			Map<Integer, Integer> lineYPairs = Maps.newHashMap(); // stored y coordinate pairs

			// draw horizontal and diagonal lines to connect applicable rows
			// in the left and right lists
			for (Map.Entry<Object, Object> entry : leftTree.connections()) {
				connect(entry, g2, lineYPairs);
			}

			g2.setStroke(originalStroke);
			g2.setRenderingHints(originalRenderingHints);
			g2.setColor(originalColor);
		}

		/**
		 * A link is skipped when either end has no visible row or ancestor. The curve then runs
		 * from the centre of the left row to the centre of the right row.
		 */
		private void connect(Map.Entry<Object, Object> entry, Graphics2D g2,
			Map<Integer, Integer> lineYPairs) {

			int y1 = leftTree.getY(entry.getKey());
			if (y1 == -1 /* invalid */) {
				return;
			}

			int y2 = rightTree.getY(entry.getValue());
			if (y2 == -1 /* invalid */) {
				return;
			}

			// Only the last right y stored for this left y is compared, so a line is skipped only
			// when it matches that pair.
			if (lineYPairs.containsKey(y1) && lineYPairs.get(y1) == y2) {
				// we have already drawn this line
				return;
			}

			// get the line width
			int lineWidth = getLineWidth(entry.getKey(), entry.getValue());

			g2.setStroke(new BasicStroke(lineWidth));

			drawLine(g2, y1, y2);

			lineYPairs.put(y1, y2);
		}

		/**
		 * Always 1 pixel for every pair.
		 */
		private int getLineWidth(Object leftObject, Object rightObject) {
			return 1;
		}

		/**
		 * The control points hold each end level at its row's y and bend at mid-width. Example:
		 * with the default width 64 the x values are 0, 32, 32 and 64.
		 */
		private void drawLine(Graphics2D g2, int y1, int y2) {
			new BezierCurve(new int[] { 0, getWidth() / 2, getWidth() / 2, getWidth() }, new int[] {
				y1, y1, y2, y2 }).paint(g2);
		}
	}

	/**
	 * Limits how many links one row may hold, as enforced by canConnect: the first word is the
	 * left side and the second the right.
	 */
	public enum Mode {

		ONE_TO_ONE,

		/**
		 * A left row may link to many right rows, but a right row only to one left row.
		 */
		ONE_TO_MANY,

		/**
		 * A right row may link to many left rows, but a left row only to one right row.
		 */
		MANY_TO_ONE,

		MANY_TO_MANY;
	}

	@SuppressWarnings({
		"unchecked", "rawtypes" })
	private static class SelectedPathDecorator implements ComponentPainter {

		private final Tree tree;

		private final Color background = Color.LIGHT_GRAY;

		public SelectedPathDecorator(Tree tree) {
			this.tree = tree;
		}

		@Override
		public void postRendering(Component component, Graphics2D g2) {
			Color originalColor = g2.getColor();
			g2.setColor(background);

			JTree jtree = (JTree) component;
			// One pixel less keeps the right edge of the box inside the tree's clip.
			int width = jtree.getWidth() - 1; // - 1 because it gets clipped otherwise
			int rows = jtree.getRowCount();
			for (int i = 0; i < rows; i++) {
				TreePath path = jtree.getPathForRow(i);
				KongaTreeNode node = ((KongaTreeNode) path.getLastPathComponent());
				Object modelObject = node.getUserObject();
				if (tree.isConnected(modelObject)) {
					Rectangle bounds = jtree.getRowBounds(i);
					g2.drawRect(0, bounds.y, width, bounds.height);
				}
			}

			g2.setColor(originalColor);
		}

		@Override
		public boolean preRendering(Component component, Graphics2D g) {
			// ignore
			return false;
		}

		@Override
		public Dimension getPreferredSize(Dimension size) {
			// ignore
			return size;
		}
	}

	/**
	 * A single instance listens to both trees. It mirrors a selection across the links and
	 * repaints whenever rows move on screen.
	 */
	private class TreeListener implements TreeSelectionListener, TreeWillExpandListener,
	AdjustmentListener {

		/**
		 * Set while this listener changes the opposite tree's selection, so the selection events
		 * it triggers do not run the mirroring again or send extra events.
		 */
		private boolean blockSelectionEvents;

		@Override
		public void valueChanged(TreeSelectionEvent e) {
			if (blockSelectionEvents) {
				return;
			}
			// The opposite tree is updated first, so the single dispatched selection already holds
			// both sides.
			checkOppositeSelection((KongaTree) e.getSource());
			selectionDispatcher.dispatchSelection();
		}

		private void checkOppositeSelection(KongaTree selectedTree) {
			blockSelectionEvents = true;

			// The source is compared against the left tree by identity, and any other source is
			// treated as the right tree.
			Tree selectedTreeInfo = selectedTree == leftTree.tree ? leftTree : rightTree;
			Tree unselectedTreeInfo = selectedTreeInfo == leftTree ? rightTree : leftTree;

			Collection<Object> selectedObjects = selectedTreeInfo.getSelectedObjects();
			for (Object selectedModelObject : selectedObjects) {
				Collection<Object> oppositeModelObjects
				= selectedTreeInfo.getOppositeObjects(selectedModelObject);
				// Each object linked to a selected row has its row selected in the other tree.
				for (Object oppositeModelObject : oppositeModelObjects) {
					TreePath path = unselectedTreeInfo.getPath(oppositeModelObject);
					unselectedTreeInfo.tree.makePathSelected(path, true);
				}
			}

			blockSelectionEvents = false;
		}

		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			repaint();
		}

		@Override
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			repaint();
		}

		@Override
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
			repaint();
		}
	}

	/** A transfer object to allow dragging to-be-connected model objects. */
	private static class DraggedNodes implements Transferable {

		/** A custom data flavor for this transfer data type. */
		public static final DataFlavor FLAVOR = createFlavor();

		/** The tree that is the source of the drag operation. */
		private final Object source;

		/** The model objects that are being transferred. */
		private final ImmutableList<Object> objects;

		/** The string representation of the objects to be used with the string data flavor,
		  or <code>null</code> if that part of the data should not be transferred. */
		private final String stringRep;

		/**
		 * The flavor is JVM-local and names this class, so the dragged object is passed by
		 * reference inside the running program. The class always exists, so the catch only turns
		 * the checked exception into an unchecked one.
		 */
		private static DataFlavor createFlavor() {
			try {
				String mimeType = DataFlavor.javaJVMLocalObjectMimeType
				+ ";class=" + DraggedNodes.class.getName();
				return new DataFlavor(mimeType);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException();
			}
		}

		/**
		 * Creates a {@code DraggedNodes} object.
		 *
		 * @param source  the tree that is the source of the drag operation
		 * @param nodes   the nodes against which model objects should be transferred
		 */
		public DraggedNodes(Object source, List<KongaTreeNode> nodes) {
			this.source = source;
			objects = FluentIterable.from(nodes).transform(NodeFunctions.toUserObject())
				.toImmutableList();
			// A text form, one node per line, is also offered so targets that accept only strings,
			// such as the centre strip, can take part.
			stringRep = Collections2.join(nodes, Functions.toStringFunction(), "\n");
		}

		/**
		 * Determines whether the argument is the same object used to construct this instance.
		 *
		 * @return <code>true</code> if both arguments refer to the same object; <code>false</code>
		 * otherwise
		 */
		public boolean isSameSource(Object object) {
			return object == source;
		}

		/** Returns the model objects that are being transferred. */
		public ImmutableList<Object> getDraggedObjects() {
			return objects;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			if (stringRep == null) {
				return new DataFlavor[] { FLAVOR };
			}
			return new DataFlavor[] { FLAVOR, DataFlavor.stringFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (flavor == FLAVOR) {
				return true;
			}
			if (flavor == DataFlavor.stringFlavor) {
				return stringRep != null;
			}
			return false;
		}

		/**
		 * The custom flavor returns this object itself, and the receiver casts it back to read the
		 * source and the objects.
		 */
		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (flavor == FLAVOR) {
				return this;
			}
			if (flavor == DataFlavor.stringFlavor && stringRep != null) {
				return stringRep;
			}
			throw new UnsupportedFlavorException(flavor);
		}
	}

	/**
	 * A pending link built during a drag. make and breakUp go through the outer class, so the mode
	 * checks and listener notification still apply.
	 */
	public static final class Connection {

		private final ConnectedTrees trees;

		private final Object left;

		private final Object right;

		public Connection(ConnectedTrees trees, Object left, Object right) {
			this.trees = trees;
			this.left = left;
			this.right = right;
		}

		public void make() {
			trees.addConnection(left, right);
		}

		public void breakUp() {
			trees.removeConnection(left, right);
		}
	}

	/**
	 * Shared drag and drop logic for one tree as the drop target. canImport checks the drop, then
	 * computes and keeps the list of links that importData makes for the same drop.
	 */
	private abstract class DragAndDropBase extends TransferHandler {

		private final Tree tree;

		private List<Connection> connections;

		public DragAndDropBase(Tree tree) {
			this.tree = tree;
		}

		@Override
		public final int getSourceActions(JComponent c) {
			// Both copy and link are offered, so the default copy drag is allowed as well as a
			// link gesture.
			return COPY | LINK;
		}

		@Override
		public final boolean canImport(TransferSupport support) {
			if (support.isDataFlavorSupported(DraggedNodes.FLAVOR)) {
				try {
					Transferable transferable = support.getTransferable();
					DraggedNodes draggedNodes= (DraggedNodes) transferable
					.getTransferData(DraggedNodes.FLAVOR);

					// Compares with the wrapper this handler belongs to, which is the same object
					// createTransferable puts in as the source.
					if (draggedNodes.isSameSource(tree)) {
						// same source (as both source and target exist in this tree) - ignore
						return false;
					}

					ImmutableList<Object> sourceObjects = draggedNodes.getDraggedObjects();

					// More than one dragged row is allowed only when the mode lets a single target
					// row take many links on this side.
					if (sourceObjects.size() > 1 && !canConnectMultipleObjects()) {
						return false;
					}

					JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
					TreePath treePath = dl.getPath();
					if (treePath == null) {
						return false; // happens when the user hovers in the blank space below the nodes
					}

					KongaTreeNode targetNode = (KongaTreeNode) treePath.getLastPathComponent();
					Object targetObject = targetNode.getUserObject();

					if (!tree.isConnectable(targetObject)) {
						return false;
					}

					// A target that already has a link is accepted only if the mode allows it more
					// links on this side.
					if (tree.isConnected(targetObject) && !isAvailableAsDropTarget(targetObject)) {
						return false;
					}

					// Kept in the field because importData does not repeat these checks. An empty
					// list means none of the dragged rows may link to this target.
					connections = getAvailableConnections(targetObject, sourceObjects);
					if (connections.isEmpty()) {
						return false;
					}

					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		protected abstract boolean canConnectMultipleObjects();

		protected abstract boolean isAvailableAsDropTarget(Object modelObject);

		protected abstract List<Connection>
		getAvailableConnections(Object targetObject, ImmutableList<Object> sourceObjects);

		/**
		 * Returning null for an empty selection means no drag is started.
		 */
		@Override
		protected final Transferable createTransferable(JComponent component) {
			KongaTree sourceTree = (KongaTree) component;
			List<KongaTreeNode> nodes = sourceTree.getSelectedNodes();
			if (nodes.isEmpty()) {
				return null;
			}
			return new DraggedNodes(tree, nodes);
		}

		@Override
		public final boolean importData(TransferSupport support) {
			if (support.isDataFlavorSupported(DraggedNodes.FLAVOR)) {
				try {
					// Each make calls addConnection, which checks canConnect again and clears the
					// selections after every link.
					for (Connection connection : connections) {
						connection.make();
					}
					connections = null;
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
	}

	/**
	 * Handles drops onto the left tree: the drop target is a left object and the dragged rows are
	 * right objects.
	 */
	private class LeftTreeTransferHandler extends DragAndDropBase {

		public LeftTreeTransferHandler(Tree tree) {
			super(tree);
		}

		@Override
		protected boolean isAvailableAsDropTarget(@SuppressWarnings("unused") Object modelObject) {
			return mode == Mode.ONE_TO_MANY || mode == Mode.MANY_TO_MANY;
		}

		@Override
		protected boolean canConnectMultipleObjects() {
			return mode == Mode.ONE_TO_MANY || mode == Mode.MANY_TO_MANY;
		}

		@Override
		protected List<Connection> getAvailableConnections(Object targetObject,
		ImmutableList<Object> sourceObjects) {
			List<Connection> connections = Lists.newArrayList();
			for (Object sourceObject : sourceObjects) {
				if (canConnect(targetObject, sourceObject)) {
					// The target is passed first because it is the left end of the link.
					connections.add(new Connection(ConnectedTrees.this, targetObject, sourceObject));
				}
			}
			return connections;
		}
	}

	/**
	 * Handles drops onto the right tree: the dragged rows are left objects and the target is a
	 * right object.
	 */
	private class RightTreeTransferHandler extends DragAndDropBase {

		public RightTreeTransferHandler(Tree tree) {
			super(tree);
		}

		@Override
		protected boolean isAvailableAsDropTarget(@SuppressWarnings("unused") Object modelObject) {
			return mode == Mode.MANY_TO_MANY || mode == Mode.MANY_TO_ONE;
		}

		@Override
		protected boolean canConnectMultipleObjects() {
			return mode == Mode.MANY_TO_MANY || mode == Mode.MANY_TO_ONE;
		}

		@Override
		protected List<Connection> getAvailableConnections(Object targetObject,
		ImmutableList<Object> sourceObjects) {
			List<Connection> connections = Lists.newArrayList();
			for (Object sourceObject : sourceObjects) {
				if (canConnect(sourceObject, targetObject)) { // correct source/target goes here
					connections.add(new Connection(ConnectedTrees.this, sourceObject, targetObject));
				}
			}
			return connections;
		}
	}

	/**
	 * Each holds the links in its own direction; the left one is the reference for listing,
	 * counting and painting links.
	 */
	private final Tree leftTree, rightTree;

	private final JComponent center = new Center();

	/**
	 * Null until decorate runs, and repaint does nothing until then.
	 */
	private JComponent ui;

	private final Mode mode;

	private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();

	private final ChangeListeners changeListeners = new ChangeListeners();

	/**
	 * The models are wrapped before actions, drag and drop and listeners are installed, since each
	 * of those steps uses both wrappers.
	 */
	public ConnectedTrees(KongaTreeModel leftModel, KongaTreeModel rightModel, Mode mode) {
		this.mode = Preconditions.checkNotNull(mode);
		leftTree = new Tree(leftModel);
		rightTree = new Tree(rightModel);
		installActions();
		installDragAndDrop();
		listenToTrees();
	}

	/**
	 * One Enter action is shared by both trees, so pressing it in either tree links the current
	 * selections of both.
	 */
	private void installActions() {
		Action enterAction = ActionFactory.forKey(KeyUtils.ENTER, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connectSelectedRows();
			}
		});

		DeleteAction leftDeleteAction = new DeleteAction(leftTree, rightTree);
		DeleteAction rightDeleteAction = new DeleteAction(rightTree, leftTree);

		leftTree.installActions(enterAction, leftDeleteAction);
		rightTree.installActions(enterAction, rightDeleteAction);
	}

	/**
	 * Deletes every link of each row selected in the from tree, together with the mirror entries
	 * in the to tree.
	 */
	private class DeleteAction extends AbstractAction {

		private final Tree from, to;

		public DeleteAction(Tree from, Tree to) {
			this.from = from;
			this.to = to;
			putValue(ACCELERATOR_KEY, KeyUtils.DELETE);
		}

		@Override
		public final void actionPerformed(ActionEvent e) {
			List<Object> objectsToBreakUp = from.getSelectedObjects();
			if (objectsToBreakUp.isEmpty()) {
				return;
			}
			for (Object objectToBreakUp : objectsToBreakUp) {
				handleDelete(objectToBreakUp);
			}
			// Called once after all deletes, so listeners get one change event and one selection
			// event per key press.
			onConectionChange();
		}

		private void handleDelete(Object modelObjectToBreakUp) {
			Collection<Object> oppositeModelObjects = from.removeAllConnections(modelObjectToBreakUp);
			if (oppositeModelObjects == null) {
				return;
			}
			for (Object oppositeModelObject : oppositeModelObjects) {
				to.removeConnection(oppositeModelObject, modelObjectToBreakUp);
			}
		}
	}

	private void installDragAndDrop() {
		leftTree.installTransferHandler(new LeftTreeTransferHandler(leftTree));
		rightTree.installTransferHandler(new RightTreeTransferHandler(rightTree));
	}

	private void listenToTrees() {
		TreeListener treeListener = new TreeListener();
		leftTree.addListener(treeListener);
		rightTree.addListener(treeListener);
	}

	public void setSelectionMode(KongaTree.SelectionMode selectionMode) {
		leftTree.tree.setSelectionMode(selectionMode);
		rightTree.tree.setSelectionMode(selectionMode);
	}

	/**
	 * Each pair is ordered left object then right object. The list is a new copy, so later changes
	 * to the links do not alter it.
	 */
	public List<Pair<Object, Object>> getConnections() {
		List<Pair<Object, Object>> list = Lists.newArrayList();
		for (Map.Entry<Object, Object> entry : leftTree.connections()) {
			list.add(Pair.of(entry));
		}
		return list;
	}

	public int getConnectionCount() {
		return leftTree.getConnectionCount();
	}

	public boolean areConnected(Object leftObject, Object rightObject) {
		return leftTree.areConnected(leftObject, rightObject);
	}

	public boolean isLeftObjectConnected(Object leftObject) {
		return leftTree.isConnected(leftObject);
	}

	public boolean isRightObjectConnected(Object rightObject) {
		return rightTree.isConnected(rightObject);
	}

	/**
	 * Both ends must be linkable leaves on their own sides, and then the mode is checked. Example:
	 * in ONE_TO_MANY, linking left A to right X fails only if X already has a link, whatever A
	 * has.
	 */
	public boolean canConnect(Object leftObject, Object rightObject) {

		if (!leftTree.isConnectable(leftObject) || !rightTree.isConnectable(rightObject)) {
			return false;
		}

		switch (mode) {
			case ONE_TO_ONE :
				return !leftTree.isConnected(leftObject) // object already connected
				&& !rightTree.isConnected(rightObject); // opposite object already connected
			case ONE_TO_MANY :
				return !rightTree.isConnected(rightObject); // opposite object already connected
			case MANY_TO_ONE :
				return !leftTree.isConnected(leftObject); // object already connected
			case MANY_TO_MANY :
				return true; // no limits
		}

		throw new RuntimeException("Unexpected mode: " + mode);
	}

	/**
	 * Pairs that the mode forbids are ignored without notice. An accepted pair is stored in both
	 * wrappers before anyone is notified.
	 */
	public void addConnection(Object leftObject, Object rightObject) {
		if (!canConnect(leftObject, rightObject)) {
			return;
		}

		leftTree.addConnection(leftObject, rightObject);
		rightTree.addConnection(rightObject, leftObject);
		onConectionChange();
	}

	/**
	 * Dispatching is blocked while both selections are cleared, because each clear would otherwise
	 * send its own event. endBulkChange then sends one event with the empty selection.
	 */
	private void onConectionChange() {
		selectionDispatcher.startBulkChange();

		leftTree.clearSelection();
		rightTree.clearSelection();

		selectionDispatcher.endBulkChange();

		fireChange();
		repaint();
	}

	private void fireChange() {
		ChangeListener listener = changeListeners.call();
		listener.stateChanged(new ChangeEvent(this));
	}

	private void repaint() {
		if (ui != null) {
			ui.repaint();
		}
	}

	/**
	 * The right side is updated and listeners are told only when the left side actually held the
	 * pair.
	 */
	public void removeConnection(Object leftObject, Object rightOpbject) {
		if (leftTree.removeConnection(leftObject, rightOpbject)) {
			rightTree.removeConnection(rightOpbject, leftObject);
			onConectionChange();
		}
	}

	/**
	 * Notifies once if either side had links.
	 */
	public void removeAllConnections() {
		boolean leftRemoved = leftTree.removeAllConnections();
		boolean rightRemoved = rightTree.removeAllConnections();
		if (leftRemoved || rightRemoved) {
			onConectionChange();
		}
	}

	/**
	 * Replaces the two models. All existing connections are removed.
	 *
	 * @param leftModel    the new left tree model
	 * @param rightModel   the new right tree model
	 */
	public void replaceModels(KongaTreeModel leftModel, KongaTreeModel rightModel) {
		leftTree.setTreeModel(leftModel);
		rightTree.setTreeModel(rightModel);

		fireChange();
		repaint();
	}

	/**
	 * A null renderer leaves that side's current renderer in place.
	 */
	public void setCellRenderers(TreeCellRenderer leftRenderer, TreeCellRenderer rightRenderer) {
		if (leftRenderer != null) {
			leftTree.setRenderer(leftRenderer);
		}
		if (rightRenderer != null) {
			rightTree.setRenderer(rightRenderer);
		}

		repaint();
	}

	public void setLeftLabel(String label) {
		leftTree.setLabel(label);
	}

	public void setRightLabel(String label) {
		rightTree.setLabel(label);
	}

	public void setLabels(String leftLabel, String rightLabel) {
		setLeftLabel(leftLabel);
		setRightLabel(rightLabel);
	}

	public void setLabelStyle(TextStyle style) {
		leftTree.setLabelStyle(style);
		rightTree.setLabelStyle(style);
	}

	public void addLeftButtons(JButton... buttons) {
		leftTree.addButtons(buttons);
	}

	public void addRightButtons(JButton... buttons) {
		rightTree.addButtons(buttons);
	}

	/**
	 * Supplies an optional filter function or filter functions for the left and right trees.
	 *
	 * @param leftFilterFunction   the function that can be used to filter the left tree,
	 *                             or <code>null</code> to disable filtering from this tree
	 * @param rightFilterFunction  the function that can be used to filter the right tree,
	 *                             or <code>null</code> to disable filtering from this tree
	 */
	public void installFilterFields(Function<String, KongaTreeFilter> leftFilterFunction,
	Function<String, KongaTreeFilter> rightFilterFunction) {
		leftTree.setFilterFunction(leftFilterFunction);
		rightTree.setFilterFunction(rightFilterFunction);
	}

	public void setShowRootHandles(boolean newLeftValue, boolean newRightValue) {
		leftTree.setShowRootHandles(newLeftValue);
		rightTree.setShowRootHandles(newRightValue);
	}

	/**
	 * Builds a new layout on every call and remembers it as the component to repaint.
	 */
	@Override
	public void decorate(UiCanvas canvas) {
		ui = new Layout().getUi();
		canvas.display(ui);
	}

	@Override
	public void requestFocus() {
		// default to left
		leftTree.tree.requestFocusInWindow();
	}

	@Override
	public ConnectedTreesSelection getSelection() {
		return selectionDispatcher.getSelection();
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		selectionDispatcher.addListener(listener);
	}

	@Override
	public void removeSelectionListener(SelectionListener listener) {
		selectionDispatcher.removeListener(listener);
	}

	/**
	 * Adds a listener to be notified whenever a connection between nodes is added or removed,
	 * or the models are replaced.
	 */
	public void addChangeListener(ChangeListener changeListener) {
		changeListeners.add(changeListener);
	}

	/** Removes a change listener. */
	public void removeChangeListener(ChangeListener changeListener) {
		changeListeners.remove(changeListener);
	}

	/** Notifies any registered listener provided changes haven't been blocked. */
	private final class SelectionDispatcher {

		private final SelectionListeners selectionListeners = new SelectionListeners();

		private boolean blocked;

		public void startBulkChange() {
			blocked = true;
		}

		public void endBulkChange() {
			blocked = false;
			dispatchSelection();
		}

		public void addListener(SelectionListener listener) {
			selectionListeners.add(listener);
		}

		public void removeListener(SelectionListener listener) {
			selectionListeners.remove(listener);
		}

		/**
		 * The selection is read fresh from both trees at each dispatch, so listeners see the state
		 * after any mirroring.
		 */
		public void dispatchSelection() {
			if (blocked) {
				return;
			}
			ConnectedTreesSelection selection = getSelection();
			SelectionListener listener = selectionListeners.call();
			listener.selectionChanged(new SelectionChangedEvent(ConnectedTrees.this, selection));
		}

		public ConnectedTreesSelection getSelection() {
			List<Object> leftObjects = leftTree.getSelectedObjects();
			List<Object> rightObjects = rightTree.getSelectedObjects();
			return new ConnectedTreesSelection(ConnectedTrees.this, leftObjects, rightObjects);
		}
	}

	/**
	 * Every selected left row is tried against every selected right row. Example: in ONE_TO_ONE
	 * with left A and B and right X selected, A links to X, then B is rejected because X is
	 * already linked.
	 */
	private void connectSelectedRows() {
		// Both selections are read before the first addConnection, which clears them.
		List<Object> rightObjects = rightTree.getSelectedObjects();
		for (Object leftObject : leftTree.getSelectedObjects()) {
			for (Object rightObject : rightObjects) {
				if (canConnect(leftObject, rightObject)) {
					addConnection(leftObject, rightObject);
				}
			}
		}
	}
}
