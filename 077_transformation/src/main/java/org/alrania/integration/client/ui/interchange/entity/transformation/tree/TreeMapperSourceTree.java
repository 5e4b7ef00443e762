/*
 * Implements the source side of a mapping editor as a tree showing the transformation's input
 * structure. It marks a batch node, resolves source paths by expanding the tree on demand, and
 * turns drags from this tree onto the target tree into mappings or popup menu choices. It is also
 * a drop target: on drag enter the current DropStrategy supplies drop zones, which are painted as
 * horizontal bands over a faded copy of the tree, and the strategy handles the drop. The inner
 * DropHandler writes the shared drop state (zones, pointer location) and the paint path reads it.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Objects;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JViewport;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.dnd.DropStrategy;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.dnd.DropZone;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaBuilderSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.DataTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MenuBuilder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Utils;
import org.alrania.integration.data.entity.transformation.SourceBatchParams;
import org.alrania.integration.data.script.ScriptUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.ui.util.UiUtils;

public final class TreeMapperSourceTree
extends TreeComponent
{
	/**
	 * Shared empty array meaning no drag is over the tree; paint checks its length to choose
	 * between normal and drop-zone painting.
	 */
	private static final DropZone[] NO_DROP_ZONES = new DropZone[0];

	/**
	 * Node named by the SourceBatchParams path, kept so its flag can be cleared when the params
	 * change; batchSize is copied from the same params.
	 */
	private Node batchNode;
	private int batchSize;

	private DropZone[] dropZones = NO_DROP_ZONES;

	private DropZonePainter dropZonePainter;

	/**
	 * Pointer position in this component's coordinates, set on drag enter and drag over and nulled
	 * by cleanup together with the zones; drawDropZones reads it whenever zones are present.
	 */
	private Point dropLocation;
	/**
	 * Starts as NONE and is replaced through setDropStrategy; it supplies zones on drag enter and
	 * performs the drop.
	 */
	private DropStrategy dropStrategy = DropStrategy.NONE;

	public TreeMapperSourceTree(TreeMapper treeMapper, final boolean isDisplayStructure,
			final boolean isVisible, final boolean isUserInteractive)
	{
		super(treeMapper, 77, isDisplayStructure, isVisible, isUserInteractive,
				treeMapper.m_Transformation.getInputMappingTreeFilter());

		setSearchTitle("Search Source Tree");
		// Routes drags over this component through DropHandler, and so through the current drop
		// strategy.
		setDropTarget(new DropTarget(this, new DropHandler()));
	}

	@Override
	public void readMappingStructure(final MappingTreeStructure m, final String schemaName)
	{
		super.readMappingStructure(m, schemaName);
	}

	public void setDropStrategy(final DropStrategy strategy)
	{
		dropStrategy = strategy;
	}

	@Override
	public void refresh()
	{
		super.refresh();

		//update the map area
		m_TreeMapper.m_mapArea.repaint();
	}

	@Override
	public void init()
	{
		refreshBatchNode();

		super.init();
	}

	public void refreshBatchNode()
	{
		refreshBatchNode(getTreeMapper().getTransformation().getSourceBatchParams());
	}

	public void refreshBatchNode(final SourceBatchParams params)
	{
		// The previous node's flag is cleared first so it does not stay marked when the path
		// changes or batching is turned off.
		if (batchNode != null)
			batchNode.setBatchNodeFlag(false);

		batchNode = findNode(params.getNodePath());
		batchSize = params.getBatchSize();
		// A node is flagged only when the path resolves and the batch size is positive; the
		// tooltip uses the same batchSize > 0 test.
		if (batchNode != null && batchSize > 0)
			batchNode.setBatchNodeFlag(true);

		getTreeMapper().repaint();
	}

	@Override
	public void paintFocus()
	{
		m_TreeMapper.m_treePanel.repaint();
	}

	@Override
	protected DataStructure getRepresentedStructure()
	{
		return m_TreeMapper.getTransformation().getInputStructure();
	}

	@Override
	public Node expandTreeAndLookForNode(String sourcePath) throws TreeMapperException
	{
		if (null == sourcePath || sourcePath.length() == 0)
			return null;

		// Fast path for nodes already created and registered in the table.
		Node node = m_deHashtable.get(sourcePath);
		if (node != null)
			return node;

		// Test if source path begins with '[' or not
		final boolean hasNoBrackets = (sourcePath.charAt(0) != '[');
		final int start = hasNoBrackets ? 0 : 1;
		int end = sourcePath.length();
		// A flat tree is not expanded, so the path must already be in the table; otherwise the
		// lookup fails with an exception.
		if (m_flat)
		{
			node = m_deHashtable.get(sourcePath);
			if (node == null)
				throw new TreeMapperException("Find source data element failed, path=" + sourcePath);

			return node;
		}

		// Strip the last path segment
		while (end > start && !PathSeparator.isSeparator(sourcePath.charAt(end - 1)))
			--end;
		if (end < start)
			return null;

		// Tokenize the path and expand the source to the path
		final StringTokenizer tok = PathSeparator.tokenize(sourcePath.substring(start, end),
			false);

		Node root = m_root;
		// A root with an empty name does not appear in paths; otherwise the first token must equal
		// it. For a bracketed path with segments Root, Order, Qty, Root is checked, Order is
		// expanded and found, then the full path is looked up.
		if (root.getName().length() > 0)
		{
			if (!tok.hasMoreTokens())
				return null;

			final String rootName = tok.nextToken();
			if (!rootName.equals(root.getName()))
			{
				throw new TreeMapperException(
					"Find source data element failed, the root name is inconsistent with the path."
					+ " root name=" + root.getName() + ", path=" + sourcePath);
			}
		}

		while (tok.hasMoreTokens())
		{
			String element = tok.nextToken();

			// Children must exist before findChildFolder can see them, since nodes are created
			// lazily.
			root.expandNode();

			// Text from '#' on is dropped for the child lookup, so Item#2 searches for Item; a '#'
			// at index 0 is kept.
			int idx = element.indexOf('#');
			if (idx > 0)
				element = element.substring(0, idx);

			node = root.findChildFolder(element);
			// A value leaf ends the walk and is returned at once; any remaining tokens are
			// ignored.
			if (node != null && node.isValueLeaf())		// no need to continue
				return node;

			// Look for expanded derived types, including a groupsubstitution
			if (node == null)
			{
				// Second attempt: derived type holders and substitution group headers expand the
				// type named by the token, other nodes are simply expanded again.
				if (root.isDerivedTypeHolder() || root.isSubstitutionGroupHeader())
					root.expandHoldersTypeNode(element, element);
				else
					root.expandNode();

				node = root.findChildFolder(element);
			}

			if (node == null)
			{
				throw new TreeMapperException("The source data element path="
						+ sourcePath + " is invalid.");
			}

			root = node;
		}

		root.expandNode();
		// After the parents are expanded, the full path is looked up with its instance tag
		// stripped; brackets are restored if the input had them, so findNode receives the same
		// bracketed form.
		sourcePath = ScriptUtils.stripInstanceTag(sourcePath);

		if (!hasNoBrackets && sourcePath.charAt(0) != '[')
			sourcePath = "[" + sourcePath + "]";

		return findNode(sourcePath);
	}

	@Override
	protected void handleDoubleClick(final Node node, final int button, final int mask) {
		// Double click on the root follows the input link; with button 2 or 3 on a leaf, it maps
		// to the highlighted target node when that is also a leaf.
		if (null == node.m_parent) {
			m_TreeMapper.getInputLink().follow();
		} else {
			if (button == 3 || button == 2) {
				final Node targetNode = getTreeMapper().m_targetTreeComponent.getHighlightedNode();

				if (!node.isFolder() && null != targetNode &&
					!getTreeMapper().m_targetTreeComponent.getHighlightedNode().isFolder())
					getTreeMapper().doMap(getTreeMapper().m_targetTreeComponent.getHighlightedNode(), false);
			}
		}
	}

	@Override
	protected void onSearchResultHighlighted(final Node searchNode) {
		// Clears the shown mapping, underlines target nodes only for a search hit used as a
		// source, then scrolls to the first selected target node or repaints the target tree's
		// area.
		m_TreeMapper.getMappingManager().showMapping(null);
		m_TreeMapper.m_targetTreeComponent.updateUnderlineNodes(
				searchNode.isSourceUsed() ? searchNode : null);

		if (m_TreeMapper.m_targetTreeComponent.m_selectedNodes.size() > 0) {
			final Node targetNode = m_TreeMapper.m_targetTreeComponent.m_selectedNodes.get(0);
			m_TreeMapper.m_targetTreeComponent.showNode(targetNode, false);
		} else {
			m_TreeMapper.m_targetTreeComponent.repaint(0, m_TreeMapper.m_targetTreeComponent.m_ymin,
					m_TreeMapper.m_targetTreeComponent.m_xmax, m_TreeMapper.m_targetTreeComponent.m_ymax);
		}
	}

	@Override
	protected String getToolTipForLocation(final boolean isEnabled, final int location)
	{
		String tip = super.getToolTipForLocation(isEnabled, location);
		// Adds a batch note when the hovered node at location 3 is the batch node and batching is
		// active, after a newline if the base tip has text.
		if (location == 3 && m_getLocationNode != null
				&& m_getLocationNode == batchNode && batchSize > 0)
		{
			if (StringUtils.isNotEmpty(tip))
				tip += "\n";

			tip += "This is the transformation's batch node.\nBatch size: " + batchSize;
		}

		return tip;
	}

	@Override
	protected boolean canHaveData() {
		return true;
	}

	@Override
	protected void onNodeSelected(final Node node, final boolean isSelected) {
		m_TreeMapper.selectSourceNode(node, isSelected);
	}

	@Override
	protected void onSelectionCleared() {
		m_TreeMapper.m_targetTreeComponent.updateUnderlineNodes(null);
	}

	@Override
	protected boolean supportsToolTip() {
		return true;
	}

	@Override
	protected String getDomainString()
	{
		return m_getLocationNode.getDisplay() + "\n" + m_getLocationNode.m_deName + "\nLoopPath: " + getSourceLoopPath(m_getLocationNode.m_deName);
	}

	/**
	 * Builds the loop prefix up to the last '.', moving left past parent segments that carry '#'.
	 * For a.b.c it returns a.b.; for a.b#2.c it finds b#2, steps to the '.' before it, finds a
	 * without '#', and returns a. ; a path with no '.' gives an empty string.
	 */
	private String getSourceLoopPath(final String deName)
	{
		if (null == deName || m_flat)
			return "";

		final String path = Utils.removeBrackets(deName);

		int iWrapPath = path.lastIndexOf(".");	// remove final .
		while (iWrapPath > 0) {
			char ch = '$';

			int i = iWrapPath - 1;
			while (i >= 0 && (ch = path.charAt(i)) != '.' && ch != '$')
				--i;

			// Found no index; we are safe
			final String ele = path.substring(i + 1, iWrapPath);
			if (i == 0 || ele.indexOf('#') < 0)	// xxx.vvvv#2
				break;

			// After '$' the search resumes at the last '.' at or before that '$'.
			if (ch == '.')
				iWrapPath = i;
			else
				iWrapPath = path.lastIndexOf('.', i);
		}

		return iWrapPath < 0 ? "" : path.substring(0, iWrapPath + 1);
	}

	@Override
	protected boolean canHaveSourcePathTip()
	{
		return true;
	}

	@Override
	protected void onDragStopped(final MenuBuilder mb, final int x, final int y)
	{
		final TreeMapper treeMapper = m_TreeMapper;

		// Get the target node, convert to screen coord first
		final Point point = treeMapper.m_targetTreeComponent.getLocationOnScreen();
		// x and y are screen coordinates; subtracting the target tree's screen origin gives its
		// local coordinates, and getLocationStatus then sets its m_getLocationNode.
		final int xpos = x - point.x;
		final int ypos = y - point.y;
		treeMapper.m_targetTreeComponent.getLocationStatus(xpos, ypos, false);

		// now we have the target node
		Node targetNode = treeMapper.m_targetTreeComponent.m_getLocationNode;
		setDropNode(targetNode);

		if (targetNode != null)
		{
			// A node for which isSfdcNode is true is replaced by its parent before any mapping.
			if (targetNode.isSfdcNode())
				targetNode = targetNode.m_parent;

			// Map it!
			if (!targetNode.isFolder() && !getHighlightedNode().isFolder())
				treeMapper.doMap(targetNode, false);

			// Root loop node dropped on a root loop node
			if (targetNode.isRootLoopNode() && getHighlightedNode().isRootLoopNode())
			{
				final TreeMapper mapper = getTreeMapper();
				// The fixed source loop option is offered unless both trees are flat.
				if (!m_flat || null == mapper || !mapper.m_targetTreeComponent.m_flat)
					mb.addMenuItem("Define fixed source loop node");
			}

			// Folders and recursive folder mapping, such as xxx.*
			if (targetNode.isFolder() && getHighlightedNode().isFolder())
			{
				// The target folder is expanded on demand so the Auto map option is offered only
				// when it really has children.
				if (!targetNode.hasChildren())
					targetNode.expandNode();

				if (targetNode.hasChildren())
					mb.addMenuItem("Auto map");
			}

			// With a single menu item, run its action directly
			if (m_popup.getComponentCount() == 1)
			{
				if ("Define fixed source loop node".equals(m_popup.getComponent(0).getName()))
				{
					try
					{
						targetNode.m_mappingKits.fixGeneratorPath(getHighlightedNode().m_deName);
					}
					catch (final Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					treeMapper.doStraightMappings(getHighlightedNode(), targetNode);
				}

				m_popup.removeAll();
			}
		}
	}

	@Override
	protected Writer getCacheWriter(final InputAndOutputMappingTreeStructureCache cache)
	throws IOException {
		// The input structure cache writer is chosen by the transformation's ID.
		return cache.getInputStructureWriter(getTreeMapper().getTransformation().getID());
	}

	@Override
	public void setSimpleXmlElementDisplay(final boolean shortValueDisplay)
	{
		super.setSimpleXmlElementDisplay(shortValueDisplay);

		// Influence formula displayer as well
		getTreeMapper().getTreeMapperContainer().getFormulaDisplayer().setShortValueDisplay(shortValueDisplay);
	}

	@Override
	public DataTree getDataTree() {
		return m_TreeMapper.getSourceDataTree();
	}

	/**
	 * Resolves the source node that generates the target node at nodePath: the target's root loop
	 * generator path is wrapped in brackets and looked up here; null if either lookup fails.
	 */
	public Node getGenerator(final NodePath nodePath)
	{
		final TreeComponent targetComponent = (TreeComponent)getTreeMapper().m_targetTreeComponent;
		final Node node = targetComponent.findNode(nodePath);
		if (node != null)
		{
			final String genPath = node.getRootLoopGenerator();
			if (genPath != null)
				return this.findNode("[" + genPath + "]");
		}

		return null;
	}

	public NodeVisibilityFilter getFilterForFormulaBuilder(final FormulaBuilderSourceTree formulaBuilderSourceTree)
	{
		// Combines the path filter and the data-only filter when each is active; with neither, the
		// shared NOTHING_HIDDEN filter is returned instead of an empty compound.
		final CompoundNodeVisibilityFilter filter = new CompoundNodeVisibilityFilter();
		if (hasEffectivePathFilter())
			filter.addFilter(new PathBasedNodeVisibilityFilter(m_TreeMapper, getNodePathFilter()));
		if (isShowDataNodesOnly())
			filter.addFilter(new NodesWithDataVisibiltyFilter(formulaBuilderSourceTree));

		return filter.isEmpty() ? NodeVisibilityFilter.NOTHING_HIDDEN : filter;
	}

	@Override
	protected NodeVisibilityFilter createMappedNodesOnlyFilter()
	{
		return new MappedSourceNodeVisibilityFilter();
	}

	@Override
	protected Action getEditStructureAction() {
		return m_TreeMapper.getPageAction("action.ic.tx.EditSource");
	}

	@Override
	public void paint(final Graphics g)
	{
		// While zones are present the overlay replaces normal painting; the tree is still drawn
		// faded inside it.
		if (dropZones.length > 0)
			getDropZonePainter().paint(dropZones, g);
		else
			super.paint(g);
	}

	private DropZonePainter getDropZonePainter()
	{
		if (dropZonePainter == null)
			dropZonePainter = new DropZonePainter();

		return dropZonePainter;
	}

	private class DropZonePainter
	{
		public void paint(final DropZone[] dropZones, final Graphics graphics)
		{
			// Works on a copy so composite and anti-aliasing changes do not leak to the caller's
			// Graphics; disposed in finally even if painting throws.
			final Graphics2D g = (Graphics2D)graphics.create();
			try
			{
				fillBackground(g);
				drawTranslucency(g);
				drawDropZones(dropZones, g);
			}
			finally
			{
				g.dispose();
			}
		}

		private void fillBackground(final Graphics2D g)
		{
			final Color originalColor = g.getColor();
			// Background is filled first because the tree drawn next is only 7.5 percent opaque,
			// so older pixels would otherwise show through.
			g.setColor(TreeMapperSourceTree.this.getBackground());
			g.fillRect(0, 0, TreeMapperSourceTree.this.getWidth(), TreeMapperSourceTree.this.getHeight());
			g.setColor(originalColor);
		}

		private void drawTranslucency(final Graphics2D g)
		{
			final Composite originalComposite = g.getComposite();
			final AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.075f);
			g.setComposite(alphaComposite);
			// Calls TreeComponent's paint, not this class's override, so the faded tree is drawn
			// without re-entering the drop-zone branch.
			TreeMapperSourceTree.super.paint(g);
			g.setComposite(originalComposite);
		}

		private void drawDropZones(final DropZone[] dropZones, final Graphics2D g)
		{
			UiUtils.makeAntiAliased(g);

			// Expects the tree to sit in a JViewport and splits only the visible area into equal
			// bands; with 400 px and 3 zones each band is 133 px, leaving 1 px uncovered at the
			// bottom.
			final Rectangle viewRect = ((JViewport)TreeMapperSourceTree.this.getParent()).getViewRect();
			final int zoneHeight = viewRect.height / dropZones.length;
			int y = viewRect.y;
			final int width = viewRect.width;
			for (final DropZone dropZone : dropZones)
			{
				final int nextY = y + zoneHeight;

				// A zone is active when the pointer's y lies in [y, nextY).
				final boolean isActive = TreeMapperSourceTree.this.dropLocation.y >= y && TreeMapperSourceTree.this.dropLocation.y < nextY;
				dropZone.setActive(isActive);
				dropZone.render(g, y, width, zoneHeight);

				y = nextY;
			}
		}
	}

	private final class DropHandler extends DropTargetAdapter
	{
		@Override
		public void dragEnter(final DropTargetDragEvent dtde)
		{
			TreeMapperSourceTree.this.dropLocation = dtde.getLocation();
			// Zones are fetched once per drag entry; dragOver only updates the location.
			setDropZones(TreeMapperSourceTree.this.dropStrategy.getDropZones(dtde));
		}

		private void setDropZones(final DropZone[] dropZones)
		{
			TreeMapperSourceTree.this.dropZones = dropZones;
			TreeMapperSourceTree.this.repaint();
		}

		@Override
		public void dragOver(final DropTargetDragEvent dtde)
		{
			final Point lastDropLocation = TreeMapperSourceTree.this.dropLocation;
			TreeMapperSourceTree.this.dropLocation = dtde.getLocation();

			boolean isDropSupported = false;
			// The drag is accepted if any zone supports dropping, whichever band the pointer is
			// in.
			for (final DropZone dropZone : TreeMapperSourceTree.this.dropZones)
			{
				if (dropZone.isDropSupported())
				{
					isDropSupported = true;
					break;
				}
			}
			if (isDropSupported)
				dtde.acceptDrag(DnDConstants.ACTION_MOVE);
			else
				dtde.rejectDrag();

			// Repaints only when the pointer moved, to update the active band; Objects.equal also
			// handles a null previous location.
			if (!Objects.equal(lastDropLocation, TreeMapperSourceTree.this.dropLocation))
				TreeMapperSourceTree.this.repaint();
		}

		@Override
		public void dragExit(final DropTargetEvent dte)
		{
			cleanup();
		}

		private void cleanup()
		{
			TreeMapperSourceTree.this.dropLocation = null;
			setDropZones(NO_DROP_ZONES);
		}

		@Override
		public void drop(final DropTargetDropEvent dtde)
		{
			boolean success = false;
			try
			{
				// The finally block clears the zones and always reports completion, with success
				// left false if handleDrop throws.
				success = TreeMapperSourceTree.this.dropStrategy.handleDrop(dtde);
			}
			finally
			{
				cleanup();
				dtde.dropComplete(success);
			}
		}
	}
}
