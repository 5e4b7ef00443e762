/*
 * Draws a structure tree of Node objects in a Swing panel and turns mouse, keyboard, wheel and
 * focus input into expansion, selection, context menus and drag and drop. The owner passed to the
 * constructor is a TreeMapper, a Migration or neither, and it decides which features run; most
 * editing needs a TreeMapper. A structure is read into m_CROM_Tree, and createTreeFromCromTree
 * builds the Node hierarchy and the m_deHashtable index that every findNode lookup uses. Each
 * paint lays the tree out through NodeRenderer and records one NodeLocation per row, and
 * getLocationStatus hit-tests clicks against those rows. Data files are parsed into a JbNode tree
 * that is attached to matching nodes, and selection changes reach listeners through
 * SelectionDispatcher.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.CompoundNodeVisibilityFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeExpansionMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodeVisibilityFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.NodesWithDataVisibiltyFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.PathBasedNodeVisibilityFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.json.JsonNodeVisibilityFilter;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration.Migration;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.resources.TreeStrings;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.search.NodeSearchResult;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.search.NodeSearchUi;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.xml.DerivedTypesSelector;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.xml.SubstitutionGroupsSelector;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.MappingTreeNodePathFilter;
import org.alrania.integration.data.script.ScriptUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.CromType;
import org.alrania.integration.structure.crom.LinkIterator;
import org.alrania.integration.structure.mapping.CromBasedMappingTreeStructure;
import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.integration.structure.reader.DocReader;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.integration.structure.reader.TextDocReader;
import org.alrania.integration.structure.reader.XmlReader;
import org.alrania.io.KongaIoUtils;
import org.alrania.lang.KongaStringUtils;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UIManager2;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.selection.SelectionListeners;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.popup.PopupMenuUtils;
import org.alrania.util.clipboard.ClipboardUtils;

/**
 * Abstract base for the tree panels: a subclass must supply getRepresentedStructure and may
 * override the protected hooks (handleDoubleClick, populateFolderNodeContextMenu, onDragStopped,
 * onNodeSelected, getCacheWriter and others), whose defaults here do nothing or return null.
 */
@SuppressWarnings("serial")
public abstract class TreeComponent extends JPanel implements SelectionSource {

    /**
     * Prefix of the per-instance menu items; actionPerformed parses the number that follows it, so
     * the trailing space is part of the format ("instance 3" selects the third instance).
     */
    private static final String INSTANCE_STRING = "instance ";
    /**
     * Stored into m_nodeEntered_save whenever mouseMoved shows a tooltip, marking that a tip is
     * open and must be hidden on exit.
     */
    private static final boolean TIP_ON = true;
    /**
     * Value of m_where that marks the target tree of a TreeMapper; m_bTarget is derived from it
     * once in the constructor.
     */
    public static final int c_TreeMapperTarget = 2;
    public static final int c_Other = 77;
    /**
     * These texts are both the visible menu labels and the action commands that ActionListenerImpl
     * compares against, so a label and its handling change together.
     */
    protected static final  String cmd_select_instance = "Select data instance";
    protected static final  String cmd_select_substitution_group = "Select substitution group...";
    protected static final  String cmd_select_derived_type = "Select derived type...";
    protected static final  String cmd_remove_condition = "Remove condition";
    protected static final  String cmd_remove_script = "Remove script";
    protected static final  String cmd_add_condition = "Add condition";
    protected static final  String cmd_add_scriptn = "Add script";
    protected static final  String cmd_remove_multiple_mapping = "Remove current folder";
    protected static final  String cmd_remove_fix_generator = "Remove fixed source loop node";
    protected static final  String cmd_add_multiple_mapping = "Create extra folder for mappings";
    protected static final  String cmd_rename_multiple_mapping = "Rename";
    protected static final  String cmd_delete_mapping = "Delete mapping of this node";
    protected static final  String cmd_delete_folder_mapping = "Clear the mappings under this folder";
    protected static final  String cmd_find_instance_ = "Select data instance...";
    protected static final  String cmd_ldap_entry_add = "Ldap add entry";
    protected static final  String cmd_ldap_entry_delete = "Ldap delete entry";
    protected static final  String cmd_ldap_entry_update = "Ldap update or add entry";
    protected static final  String cmd_ldap_entry_update_only = "Ldap update entry only";
    protected static final  String cmd_ldap_attribute_update = "Ldap update attribute";
    protected static final  String cmd_ldap_attribute_remove = "Ldap remove attribute";
    protected static final  String cmd_ldap_attribute_replace_all = "Ldap attribute replace all";
    protected static final  String cmd_define_generator = "Define fixed source loop node";
    protected static final  String cmd_do_straight_mapping = "Auto map";
    protected static final  String cmd_copy_value = "Copy value to clipboard";
    protected static final  String cmd_copy_node_name = "Copy node name to clipboard";
    protected static final  String cmd_copy_field_name = "Copy field name to clipboard";
    protected static final  String cmd_delete_target_translate = "Delete translation of target nodes";
    protected static final  String cmd_delete_source_translate = "Delete translation of source nodes";
    protected static final  String cmd_define_batch_node = "Define batch transformation...";
    protected static final  String cmd_turn_on_evnode = "Turn on short display mode";
    protected static final  String cmd_turn_off_evnode = "Turn off short display mode";
    
	/**
	 * Property name fired by setShowDataNodesOnly when the flag actually changes.
	 */
	public static final String SHOW_DATA_NODES_ONLY = "showDataNodesOnly";
	
	/**
	 * Property name fired by setSimpleNodeDisplay when the flag actually changes.
	 */
	public static final String SIMPLE_NODE_DISPLAY = "simpleNodeDisplay";

	/**
	 * Property name fired by setSimpleXmlElementDisplay after the tree has been rebuilt.
	 */
	public static final String SIMPLE_XML_DISPLAY = "simpleXmlDisplay";
	
	// defines type of container holding the component
	protected final TreeMapper m_TreeMapper;
	/**
	 * Reader of the loaded data file; loadDataFile closes any previous one before replacing it and
	 * closeDocReader closes and clears it.
	 */
	public DocReader m_DocReader;
	protected final Migration m_TreeMapperMigration;

	/**
	 * Structure the node tree is built from; writeJtrToOutput serialises it to the cache.
	 */
	public CROM_Tree m_CROM_Tree;
	/**
	 * Set on every paint to the simple-mode CROM only while isSimpleMode holds, otherwise null;
	 * convertToSfdcNode reads it.
	 */
	CROM sfdcNode;
	/**
	 * Role of this tree as given by the owner; c_TreeMapperTarget is the only value compared
	 * against here.
	 */
	public final int m_where;
	/**
	 * Tooltip window, shared with a TreeMapper owner and created per component for any other
	 * owner.
	 */
	private final TipWindow m_tip;
	/**
	 * Minimum content height set when a folder is toggled by a click, so a collapse does not
	 * shrink the panel below the current scroll position.
	 */
	private int m_preferYmax;
	public boolean m_checkMapMode;
	public boolean m_isDataLinked;

	// main data
	Color m_textColor;
	Color m_folderTextColor;
	private final Color m_bgdTreeColor;
	public JScrollPane m_scroll;
	/**
	 * Root node of the tree; a placeholder is created in the constructor so it is never null, and
	 * createTreeFromCromTree replaces it.
	 */
	public Node m_root;
	Node m_showNode;
	int m_showNodePos;
	/**
	 * Size of the expand sign and its inner offset, both recomputed from Node.m_dx on every paint.
	 */
	int m_signRectSize;
	int m_signOffSet;
	/**
	 * Vertical cursor of the layout; after the renderer has run, its value gives the content
	 * height.
	 */
	int m_y;
	/**
	 * Content width used as the preferred width; it stays -1 until a layout pass sets it.
	 */
	public int m_xmax=-1;
	/**
	 * One entry per laid-out row in display order; getLocationStatus indexes it by row number, so
	 * it is rebuilt on each layout pass.
	 */
	List<Node.NodeLocation> m_savedPointsNode;
	/**
	 * Nodes underlined as the sources of the clicked node; updateUnderlineNodes resets their flags
	 * before building a new set.
	 */
	public List<Node> m_selectedNodes = Lists.newArrayList();

	/**
	 * Status for which the cursor was last set; -1 while a layout runs, which stops mouseMoved
	 * from changing the cursor.
	 */
	private int m_cursorIndex;
	/**
	 * Node hit by the last getLocationStatus call, or null; mouse handlers, tooltips and the
	 * right-click menu read it as a shared result.
	 */
	public Node m_getLocationNode;
	private Node m_highLightedNode;
	/**
	 * Index from a node's de name to the node; cleared and refilled whenever the tree is rebuilt
	 * from a CROM tree.
	 */
	public final Map<String, Node> m_deHashtable;

	/**
	 * Expansion mode applied to top-level folders; changeShowChildren() toggles it only between
	 * not expanded and fully expanded.
	 */
	public int m_expandMode = Node.c_notExpanded;
	public boolean m_flat;
	public final boolean m_bTarget;
	public boolean m_bIsLdapTarget;
	int m_counter;
	/**
	 * True while a tooltip opened by mouseMoved is showing, so exit and press events know they
	 * must hide it.
	 */
	private boolean m_nodeEntered_save;

	/**
	 * Preferred size handed to Swing, updated in place by init and myPaint; 800 by 400 until the
	 * first layout.
	 */
	private final Dimension m_size;
	public boolean m_gotFocus;
	/**
	 * Panel borrowed from the owner and moved as drag feedback; it is null without an owner, which
	 * also stops release handling.
	 */
	private JPanel m_dragImage;

	/**
	 * Menu reused after a drag; mouseReleased shows it only when onDragStopped added more than one
	 * component.
	 */
	protected final JPopupMenu m_popup = new JPopupMenu();
	/**
	 * Instance picker for two to five data instances, refilled by selectInstance each time.
	 */
	private final JPopupMenu m_popup1 = new JPopupMenu();
	Color m_clrPreconditionText,m_clrYellowUnderLine;
	public String m_title;
	private File m_localFile;

	/**
	 * Nodes that draw a connecting line on the left or right; under a Migration owner myPaint
	 * rebuilds them from the map area tables.
	 */
	Set<Node> m_leftConnectedNodeSet, m_rightConnectedNodeSet;
	/**
	 * Vertical band of the view plus 100 pixels on each side, recomputed in myPaint and used as
	 * the repaint region.
	 */
	public int m_ymin, m_ymax;
	/**
	 * Last mouse position of a press or drag; the drag image moves by the difference to it.
	 */
	private final Point m_lastPoint = new Point();
	private boolean m_dragged;
	/**
	 * Tooltip position computed in mouseMoved, reused when the Ctrl key shows the source-path tip.
	 */
	private int m_xSaved, m_ySaved;
	/**
	 * Set by setDirty and cleared only after writeToCache has finished without an IOException.
	 */
	private boolean m_dirty;
	public boolean xsdExpandMinimum;
	/**
	 * When false, single clicks on a folder that reports isRoot do not toggle it.
	 */
	private boolean m_bSourceDeAvailable = true;

	private NodeSearchUi nodeSearchUi;
	/**
	 * Latest search result handed back by the search UI; F3 walks it with nextNode.
	 */
	private NodeSearchResult searchResult;

	/**
	 * Node the last context menu was built for; every menu command acts on it.
	 */
	protected Node m_rightClickNode;
	/**
	 * Node set by subclasses through setDropNode; fixing a loop node and auto map pair it with the
	 * highlighted node.
	 */
	private Node dropNode;
	private String searchTitle = "Search Tree";

	private final NodeKeyNavigator nodeNavigator;
	protected final ActionListener actionListener;
	private final FocusListener focusListener;
	/**
	 * Location status taken at the first press of a click sequence, so a double-click release
	 * still sees the status of the first press.
	 */
	private int locationStatus_saved;
	protected boolean insertOnDoubleClick;
	
	// salesforce stuff
	private CROM simpleSalesforceCrom;
	private Node simpleSalesforceNode;

	private final NodeRenderer nodeRenderer;

	public String m_hight_light_string;
	public JbNode m_jbRoot;
	
	private boolean m_LinkedColumnMarked = false;

	/**
	 * Marks linked columns on the target root once; afterwards calls do nothing, while on a source
	 * tree or with no root the flag stays false and a later call can still mark.
	 */
	public void setLinkedColumnFlag(String caller) {
		if (!m_LinkedColumnMarked) {
			if (m_bTarget && m_root != null) {
				m_root.findLinkedColumns();
				m_LinkedColumnMarked = true;
			}
		}
	}
	
	final Map<Node, String> actualNodeDisplayNames = Maps.newHashMap();
	private final MouseHandler mouseHandler;

	/**
	 * Simple XML element display is on by default; changing it rebuilds the whole tree.
	 */
	private boolean simpleXmlElementDisplay = true;
	private boolean simpleNodeDisplay;
	private MappingTreeNodePathFilter nodePathFilter;
	private boolean showDataNodesOnly;
	private boolean showMappedNodesOnly;
	private NodeVisibilityFilter nodeVisibilityFilter;
	private final SelectionDispatcher selectionDispatcher = new SelectionDispatcher();

	/**
	 * Defaults: full node display, simple XML element display, all nodes shown and no path filter.
	 */
	public TreeComponent(Object owner, int where) {
		this(owner, where, false, true,false, null);
	}

	/**
	 * Colours come from the look-and-feel keys, falling back to the theme text colour and white.
	 */
	public TreeComponent(Object owner, int where, boolean simpleNodeDisplay,
			boolean simpleXmlElementDisplay, boolean showMappedNodesOnly,
			MappingTreeNodePathFilter filter) {
		this(owner,
				where,
				UIManager2.getColor("alrania.mappingtree.attributeColor", Colors.THEME_TEXT_COLOR),
				UIManager2.getColor("alrania.mappingtree.folderColor", Colors.THEME_TEXT_COLOR),
				UIManager2.getColor("alrania.mappingtree.backgroundColor", Color.WHITE),
				simpleNodeDisplay,
				simpleXmlElementDisplay,
				showMappedNodesOnly,
				filter);
	}

	/**
	 * The owner type decides the tooltip window, the drag image and whether the popups become
	 * children. updateNodeVisibility calls the abstract getRepresentedStructure while this
	 * constructor runs, so a subclass implementation executes before the subclass's own fields are
	 * assigned.
	 */
	private TreeComponent(final Object o, final int where, final Color textColor,
			final Color folderTextColor, final Color background,
			boolean simpleNodeDisplay, boolean simpleXmlElementDisplay,
			boolean showMappedNodesOnly, MappingTreeNodePathFilter nodePathFilter) {
		
		m_where = where;
		m_bTarget = (m_where == c_TreeMapperTarget); 
		this.simpleNodeDisplay = simpleNodeDisplay;
		this.simpleXmlElementDisplay = simpleXmlElementDisplay;
		if (o instanceof Migration) {
			m_TreeMapperMigration = (Migration) o;
			m_TreeMapper = null;
			m_tip = new TipWindow(this);
		} else if (o instanceof TreeMapper) {
			m_TreeMapper = (TreeMapper) o;
			m_tip = m_TreeMapper.m_tip;
			m_TreeMapperMigration = null;
		} else {
			m_TreeMapper = null;
			m_TreeMapperMigration = null;
			m_tip = new TipWindow(this);
		}
		// Placeholder preferred size until the first layout pass computes the real one.
		m_size = new Dimension(800, 400);
		actionListener = new ActionListenerImpl();
		m_savedPointsNode = Lists.newArrayList();
		m_deHashtable = Maps.newHashMap();

		m_textColor = textColor;
		m_folderTextColor = folderTextColor;
		m_bgdTreeColor = background;
		
		nodeRenderer = new NodeRenderer(this);

		setBackground(m_bgdTreeColor);
		
		mouseHandler = new MouseHandler();
		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);

		addKeyListener(new KeyListenerImpl());
		focusListener = new FocusListenerImpl();
		addFocusListener(focusListener);

		// Popups are attached only for a TreeMapper owner; a Migration owner supplies only its
		// drag image.
		if (m_TreeMapper != null) {
			m_dragImage = m_TreeMapper.m_dragImage;
			add(m_popup);
			add(m_popup1);
		} else if (m_TreeMapperMigration != null) {
			m_dragImage = m_TreeMapperMigration.m_dragImg;
		}

		m_counter = 0;
		// The placeholder root is built before the visibility filter so updateHiddenFlags below
		// has a root to run on.
		m_root = create_node(null, "", null, "", true);
		addMouseWheelListener(new MouseWheelListenerImpl());

		if (m_TreeMapper != null) {
			// Only a TreeMapper owner can request minimal XSD expansion; otherwise the flag keeps
			// its default.
			xsdExpandMinimum = m_TreeMapper.getNodeExpansionMode() == NodeExpansionMode.MINIMAL;
		}

		nodeNavigator = new NodeKeyNavigator(this);
		this.showMappedNodesOnly = showMappedNodesOnly;
		this.nodePathFilter = nodePathFilter;
		// No refresh here because the component has not been laid out yet.
		updateNodeVisibility(false);
	}

	/**
	 * Rebuilds the visibility filter from the current flags in a fixed order: JSON, path filter,
	 * mapped-only, data-only. A JSON tree with data-only display set gets two filters; with no
	 * flag set, NOTHING_HIDDEN is used. Hidden flags are recomputed on the root each time, and the
	 * view is refreshed only when asked.
	 */
	private final void updateNodeVisibility(boolean refreshView) {
		CompoundNodeVisibilityFilter filter = new CompoundNodeVisibilityFilter();

		if (getRepresentedStructure() instanceof JsonStructure) {
			filter.addFilter(new JsonNodeVisibilityFilter());
		}

		if (hasEffectivePathFilter()) {
			filter.addFilter(new PathBasedNodeVisibilityFilter(m_TreeMapper, nodePathFilter));
		}

		if (showMappedNodesOnly) {
			// The base createMappedNodesOnlyFilter throws UnsupportedOperationException, so
			// turning mapped-only display on needs a subclass that overrides it.
			filter.addFilter(createMappedNodesOnlyFilter());
		}

		if (showDataNodesOnly) {
			filter.addFilter(new NodesWithDataVisibiltyFilter(this));
		}

		// if the compound filter has any filters in it, it's assigned
		// to nodeVisibilityFilter, otherwise nothing is hidden
		nodeVisibilityFilter = filter.isEmpty() ? 
				NodeVisibilityFilter.NOTHING_HIDDEN : 
				filter;

				// nodeVisibilityFilter is set at this point
				if (m_root != null) {
					// Hidden flags depend on the filter just assigned, so they must be recomputed
					// after the assignment and not before.
					m_root.updateHiddenFlags();
				}

				if (refreshView) {
					refresh();
				}
	}

	/**
	 * A path filter counts only with a TreeMapper owner, and the TRANSPARENT filter counts as
	 * none.
	 */
	protected final boolean hasEffectivePathFilter() {
		return m_TreeMapper != null
				&& nodePathFilter != null
				&& nodePathFilter != MappingTreeNodePathFilter.TRANSPARENT;
	}

	public final TreeMapper getTreeMapper() {
		return m_TreeMapper;
	}

	/**
	 * Simple mode exists only under a TreeMapper whose mode is SIMPLE.
	 */
	public final boolean isSimpleMode() {
		return m_TreeMapper != null &&
				m_TreeMapper.getMode() == TreeMapperMode.SIMPLE;
	}

	/**
	 * Determines whether or not the tree component has data loaded.  
	 * 
	 * @return <tt>true</tt> if the tree component has data loaded and
	 *         <tt>false</tt> otherwise
	 */
	public final boolean hasData() {
		return m_jbRoot != null;
	}

	/**
	 * The two sets decide which nodes draw extension lines to the left or right side.
	 */
	public void setTables(Set<Node> leftTable, Set<Node> rightTable) {
		m_leftConnectedNodeSet = leftTable;
		m_rightConnectedNodeSet = rightTable;
	}

	public boolean draw_leftExtentionLine(Node node) {
		return (m_leftConnectedNodeSet != null && m_leftConnectedNodeSet
				.contains(node));
	}

	public boolean draw_rightExtentionLine(Node node) {
		return (m_rightConnectedNodeSet != null && m_rightConnectedNodeSet
				.contains(node));
	}

	/**
	 * Besides returning m_size, this sets the scroll increments: the block step is the viewport
	 * height minus 60, so a 500-pixel viewport pages by 440. m_scroll must be assigned before
	 * Swing first asks for the preferred size.
	 */
	@Override
	public final Dimension getPreferredSize() {
		JScrollBar sb = m_scroll.getVerticalScrollBar();
		sb.setBlockIncrement(m_scroll.getSize().height - 4 * 15);
		sb.setUnitIncrement(25);
		return m_size;
	}

	public final void setDirty() {
		m_dirty = true;
	}

	public final boolean isDirty() {
		return m_dirty;
	}

	/**
	 * Runs one layout pass without graphics to size the panel. It needs m_scroll and the static
	 * Node metrics already set, and it registers the focus listener on the scroll pane as well.
	 */
	public void init() {
		m_scroll.addFocusListener(focusListener);
		m_clrPreconditionText = StagingPanel.m_clrPreconditionText;
		m_clrYellowUnderLine = StagingPanel.m_clrUnderLine;
		m_y = Node.m_dy - Node.m_textHeight;
		m_savedPointsNode = Lists.newArrayList();
		// The root is placed one indent left of the edge: with m_dx 20, x is (int)(5 + 0.5) - 20 =
		// -15, so its children start near the left border.
		m_root.m_p = new Point((int) (Node.m_dx / 4 + 0.5) - Node.m_dx, m_y);
		nodeRenderer.paint(null, m_root);
		int h = m_y + Node.m_dy+ m_signRectSize;
		m_size.setSize(m_xmax, h);
	}

	/**
	 * Passing null clears both the node and its CROM, which turns off the simple-mode redirection
	 * in myPaint and the instance commands.
	 */
	public final void setSimpleSfdcRepresentationRoot(Node salesforceNode) {
		this.simpleSalesforceNode = salesforceNode;
		simpleSalesforceCrom = salesforceNode != null ?
				salesforceNode.getCROM() :
					null;
	}

	public final Node getSalesForceNode() {
		return simpleSalesforceNode;
	}

	public final Node getHighlightedNode() {
		return m_highLightedNode;
	}

	/**
	 * Listeners are told only when the node differs from the dispatcher's current one.
	 */
	public final void setHighlightedNode(Node node) {
		m_highLightedNode = node;
		selectionDispatcher.setSelectedNode(node);
	}

	/**
	 * Lays out and optionally paints the whole tree; with a null Graphics it only recomputes
	 * positions and size. The static Node metrics are derived from the font on every call and are
	 * shared by all trees: an 11-point font gives m_dx = (int)(55/3 + 1.5) = 19 and m_dy = 20,
	 * then sign size 19/2 + 1 = 10 and sign offset 10/4 + 1 = 3. Under a Migration owner the map
	 * areas are repainted afterwards because their lines follow this layout.
	 */
	public final void myPaint(Graphics g) {
		if (m_TreeMapperMigration != null) {
			// Each of the four migration trees takes its connected-node set from the table on its
			// side of the neighbouring map area.
			if (this == m_TreeMapperMigration.m_newSourceTree) {
				m_rightConnectedNodeSet = m_TreeMapperMigration.m_sourceMapArea.m_table_new2old.keySet();
			} else if (this == m_TreeMapperMigration.m_oldSourceTree) {
				m_leftConnectedNodeSet = m_TreeMapperMigration.m_sourceMapArea.m_table_old2new.keySet();
			} else if (this == m_TreeMapperMigration.m_oldTargetTree) {
				m_rightConnectedNodeSet = new HashSet<>();
				m_rightConnectedNodeSet.addAll(m_TreeMapperMigration.m_targetMapArea.m_table_new2old.values());
			} else if (this == m_TreeMapperMigration.m_newTargetTree) {
				m_leftConnectedNodeSet = m_TreeMapperMigration.m_targetMapArea.m_table_new2old.keySet();
			}
		} else {
			// mixing in salesforce stuff
			sfdcNode = isSimpleMode() ? simpleSalesforceCrom : null;
		}
		Node.m_textHeight = StagingPanel.m_font11Plain.getSize();
		Node.m_dx = (int) ((Node.m_textHeight*5)/3 + 1.5);
		Node.m_dy = Node.m_dx+1;

		// Blocks cursor updates in mouseMoved while row positions are being rebuilt; reset to 0 at
		// the end.
		m_cursorIndex = -1;

		Point sp = new Point(m_scroll.getHorizontalScrollBar().getValue(), m_scroll.getVerticalScrollBar().getValue());

		// With the scroll at 300 and a 400-pixel viewport the band runs from 200 to 800.
		m_ymin = sp.y - 100;
		m_ymax = sp.y + m_scroll.getSize().height + 100;

		m_signRectSize = (int) (Node.m_dx / 2 + 1.0);
		m_signOffSet = (int) (m_signRectSize / 4 + 1.0);

		if (g != null) {
			g.setColor(m_textColor);
		}

		m_y = Node.m_dy - Node.m_textHeight;

		int x = (int) (Node.m_dx / 4 + 0.5) - Node.m_dx;
		// A fresh list each pass keeps row indexes in step with the current layout for
		// getLocationStatus.
		m_savedPointsNode = Lists.newArrayList();
		m_root.m_p = new Point(x, m_y);

		nodeRenderer.paint(g, m_root);
		int h = m_y + Node.m_dy+ m_signRectSize;
		// Keeps the height at the value set by a folder toggle so the scroll position stays valid
		// after a collapse.
		if (h < m_preferYmax) {
			h = m_preferYmax;
		}
		m_size.setSize(m_xmax, h);
		m_cursorIndex = 0;
		if (m_TreeMapperMigration != null) {
			if (this == m_TreeMapperMigration.m_newSourceTree) {
				m_TreeMapperMigration.m_sourceMapArea.repaint();
			} else if (this == m_TreeMapperMigration.m_oldSourceTree) {
				m_TreeMapperMigration.m_sourceMapArea.repaint();
				m_TreeMapperMigration.m_mapArea.repaint();
			}
			else if (this == m_TreeMapperMigration.m_oldTargetTree) {
				m_TreeMapperMigration.m_mapArea.repaint();
				m_TreeMapperMigration.m_targetMapArea.repaint();

			}
			else if (this == m_TreeMapperMigration.m_newTargetTree) {
				m_TreeMapperMigration.m_targetMapArea.repaint();
			}
		}
	}

	// implementation from Component
	@Override
	public void paintComponent(Graphics g) {
		// paintComponent can be reached with a null Graphics; then only the layout in myPaint
		// runs.
		if (g != null) {
			super.paintComponent(g);
		}
		myPaint(g);
	}

	/**
	 * Toggles between not expanded and fully expanded only, and only with a TreeMapper owner.
	 */
	public final void changeShowChildren() {
		if (m_TreeMapper == null) {
			return;
		}
		if (m_expandMode == Node.c_notExpanded) {
			m_expandMode = Node.c_fullyExpanded;
		} else if (m_expandMode == Node.c_fullyExpanded) {
			m_expandMode = Node.c_notExpanded;
		}
		applyCurrentExpansionMode();
	}

	/**
	 * Applies m_expandMode to each top-level folder, or to the root itself when it has no child
	 * list.
	 */
	public final void applyCurrentExpansionMode() {
		if (m_root.getChildren() != null) {
			for (Node child : m_root.getChildren()) {
				if (child.isFolder()) {
					child.changeShowChildren(m_expandMode);
				}
			}
		} else {
			m_root.changeShowChildren(m_expandMode);
		}
	}

	/**
	 * Unlike the toggle above, this runs for any owner and tests hasChildren instead of a null
	 * child list.
	 */
	public final void changeShowChildren(boolean bShowChildren) {
		m_expandMode = bShowChildren ? Node.c_fullyExpanded : Node.c_notExpanded;
			if (m_root.hasChildren()) {
				for (Node child : m_root.getChildren()) {
					if (child.isFolder()) {
						child.changeShowChildren(bShowChildren);
					}
				}
			} else {
				m_root.changeShowChildren(bShowChildren);
			}
	}

	/**
	 * Status 0 (empty space) clears the highlight; 1 and 2 on a folder toggle its expansion;
	 * status 3, and 1 or 2 on a leaf by falling through, selects the node. Status 4 never arrives
	 * here because mouseReleased handles it first.
	 */
	protected void processSingleClick(Node hitNode, int locationStatus, MouseEvent e) {
		boolean isCtrlDown = e.isControlDown();
		switch (locationStatus) {
		case 0:
			if (m_TreeMapper != null && m_highLightedNode != null) {
				setHighlightedNode(null);
				onSelectionCleared();
				repaint(0, m_ymin, m_xmax + 100, m_ymax);
			}
			break;
		case 1:
		case 2:
			if (hitNode != null && hitNode.isFolder()) {
				if (hitNode.isRoot() && !m_bSourceDeAvailable) {
					break;
				}
				// The minimum height becomes the bottom of the viewport: scroll 300 with a
				// 400-pixel viewport gives 700, so collapsing does not make the view jump.
				m_preferYmax = m_scroll.getVerticalScrollBar().getValue()
						+ m_scroll.getSize().height;
				toggleNodeExpansion(hitNode);
				break;
			}
		case 3:
			if (m_TreeMapper != null) {
				setHighlightedNode(hitNode);
				if (m_where == c_TreeMapperTarget) {
					// Only the target tree reports the selection to the mapper, passing the Ctrl
					// state for multi-selection.
					m_TreeMapper.selectTargetNode(m_highLightedNode, isCtrlDown);
				}
				onNodeSelected(hitNode, isCtrlDown);
				repaint(0, m_ymin, m_xmax + 100, m_ymax);
			} else if (m_TreeMapperMigration != null) {
				setHighlightedNode(hitNode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shift steps to the previous data instance, a plain click to the next; the simple-mode node
	 * is redirected to its loop parent first. The band is repainted even when no step happens.
	 */
	private void stepThroughDataInstances(Node hitNode, boolean shiftClicked) {
		if (m_TreeMapper == null) {
			return;
		}
		if (hitNode != null && hitNode.m_jbNode != null) {
			Node node = hitNode;
			if (node == getSalesForceNode() && node.m_parent != null
					&& node.m_parent.isLoopNode()) {
				node = node.m_parent;
			}
			// step backward to the previous instance when shift is down, forward otherwise
			if (node.isLoopNode()) {
				DataTree dataTree = getDataTree();
				if (shiftClicked) {
					dataTree.previousInstance(this, node);
				} else {
					dataTree.nextInstance(this, node);
				}
			}
		}
		repaint(0, m_ymin, m_xmax + 100, m_ymax);
	}

	/**
	 * Empty derived-type holders and substitution-group headers open their selector; a folder with
	 * a parent toggles unless insertOnDoubleClick is set; everything else goes to
	 * handleDoubleClick.
	 */
	private void processDoubleClicks(Node hitNode, int locationStatus) {
		if (m_TreeMapper == null || hitNode == null){
			return;
		}
		if (hitNode.isEmptyDerivedTypeHolder()) {
			//select derived type, same behavior as single click
			selectDerivedType(hitNode);
			refresh();
		} else if (hitNode.isEmptySubstitutionGroupHeader()) {
			//set substitution group, same behavior as single click
			selectSubstitutionGroup(hitNode);
			refresh();
		} else if (hitNode.isFolder()) {
			if (hitNode.m_parent != null
					&& !insertOnDoubleClick) {
				//is singly clicking on node to expand/contract
				//we need to do the same on double click
				toggleNodeExpansion(hitNode);
			} else {
				handleDoubleClick(hitNode, locationStatus, this.locationStatus_saved);
				repaint(0, m_ymin, m_xmax + 100, m_ymax);
			}
		} else {
			handleDoubleClick(hitNode, locationStatus, this.locationStatus_saved);
			repaint(0, m_ymin, m_xmax + 100, m_ymax);
		}
	}

	/**
	 * Hook for double-clicks and Enter; it receives the current and the saved location status.
	 */
	protected void handleDoubleClick(Node hitNode, int locationStatus, int saved) {
		// default does nothing but can be overridden
	}

	/**
	 * Builds a new menu for each right-click: LDAP items first on an LDAP target, then folder or
	 * leaf items. When the menu would hold a single selector or instance command, that command is
	 * run directly instead of showing the menu.
	 */
	protected void processRightClickOnNode(Node rtclicknode) {
		if (m_TreeMapper == null) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		MenuBuilder mb = new MenuBuilder(actionListener, popup);
		m_rightClickNode = rtclicknode;

		if (m_bIsLdapTarget) {
			if (LdapUtils.isLdapClassEntry(this, rtclicknode)
					|| LdapUtils.isLdapClassEntryCommand(this, rtclicknode)) {
				mb.addMenuItem(cmd_ldap_entry_add);
				mb.addMenuItem(cmd_ldap_entry_update);
				mb.addMenuItem(cmd_ldap_entry_update_only);
				mb.addMenuItem(cmd_ldap_entry_delete);
				mb.addMenuSeparator();
			} else if (LdapUtils.isLdapAttribute(this, rtclicknode)) {
				boolean bStateIsDelete = LdapUtils.isLdapAttributeDelete(this,
						rtclicknode);
				boolean bStateIsReplaceAll = (!bStateIsDelete)
						&& LdapUtils.isLdapAttributeReplaceAll(this, rtclicknode);

						mb.addRadioButtonMenuItem(cmd_ldap_attribute_remove, bStateIsDelete);
						mb.addRadioButtonMenuItem(cmd_ldap_attribute_update, !bStateIsDelete
								&& !bStateIsReplaceAll);
						if (rtclicknode.isLoopNode()) {
							mb.addRadioButtonMenuItem(cmd_ldap_attribute_replace_all,
									bStateIsReplaceAll);
						}
						mb.endRadioButtonMenuItem();
						mb.addMenuSeparator();
			}
		}

		if (rtclicknode.isFolder()) {
			mb.addMenuItem(cmd_copy_node_name);

			// Outside the partner wizard the simple-mode node's menu is built for its parent,
			// while m_rightClickNode stays the clicked node and is what the commands act on.
			if (rtclicknode == getSalesForceNode() && 
					!getTreeMapper().getTransformation().isPartOfSalesforcePartnerWizard()) {
				rtclicknode = rtclicknode.m_parent;
			}

			// A node without a parent is the top of the tree; only there the structure-editing
			// action of the subclass is offered.
			if (rtclicknode.m_parent == null) {
				Action editStructureAction = getEditStructureAction();
				if (editStructureAction != null) {
					mb.addAction(editStructureAction);
				}
			}

			if (rtclicknode.isLoopNode()) {
				if (isDataLoaded()) { // target has data already
					JbNode jn = rtclicknode.m_jbNode;
					if( jn != null && jn.isInstance()) {
						// Counts the sibling instances: one offers nothing, two to five a submenu
						// ("instance 1" to "instance 3" for three), more than five an item that
						// opens a dialog.
						int n = jn.getParent().getChildren().size();
						if( n > 1 ) {
							if( n > 5 ) { // More than 5 instances is drawn as a dialog.
								mb.addMenuItem(cmd_find_instance_);
							}
							else {
								mb.addMenu(cmd_select_instance);
								for(int i = 0 ; i < n ; i++) {
									mb.addMenuItem(INSTANCE_STRING + (i+1));
								}
								mb.endOfCurrentMenu();
							}
						}
					}
				}
				// Batch transformation is offered only on the source tree.
				if(this instanceof TreeMapperSourceTree) { 
					mb.addMenuItem(cmd_define_batch_node);
				}
			}

			populateFolderNodeContextMenu(rtclicknode, mb);

			if (rtclicknode.isSubstitutionGroupHeader()) {
				mb.addMenuItem(cmd_select_substitution_group);
			}

			if (m_rightClickNode.isDerivedTypeHolder()) {
				mb.addMenuItem(cmd_select_derived_type);
			}

			if (m_where == c_TreeMapperTarget && m_TreeMapper != null) {
				mb.addMenuItem(cmd_delete_folder_mapping);
			}
		} else {
			mb.addMenuItem(cmd_copy_field_name);
			if (m_rightClickNode.hasValue()) {
				mb.addMenuItem(cmd_copy_value);
			}
			// The delete item appears only when a mapping is registered for this node's de name.
			if (m_where == c_TreeMapperTarget 
					&& m_TreeMapper != null 
					&& m_TreeMapper.getMappingManager().findMapping(m_rightClickNode.m_deName) != null) {
				mb.addMenuItem(cmd_delete_mapping);
			}
			else if (m_rightClickNode.isUndefinedDataType() && !m_bIsLdapTarget) { // offer to change data type
				// The question is asked during menu building; on OK the display text is edited in
				// place, so "price (Unknown)" becomes "price (XMLType)".
				if (Ask.okOrCancel("Change data type to XMLType?", "Undefined data type").isOk()) {
					int index0 = m_rightClickNode.getDisplay().indexOf("(Unknown)");
					int index1 = index0  + "(Unknown)".length();
					m_rightClickNode.setDisplay(m_rightClickNode.getDisplay().substring(0, index0)
							+"(XMLType)"+m_rightClickNode.getDisplay().substring(index1));
				}
				repaint(0, m_ymin, m_xmax + 100, m_ymax);
			}
		}

		JMenuItem singleCmd = mb.getSingleCmd();
		if (singleCmd != null) {
			String cmd = singleCmd.getText();
			// Selector and instance commands bypass a one-item menu by clicking the item directly.
			if (cmd.equals(cmd_select_derived_type)
					|| cmd.equals(cmd_select_substitution_group)
					|| cmd.equals(cmd_select_instance)
					|| cmd.equals(cmd_find_instance_)) {
				singleCmd.doClick();
				return;
			}
		}
		// Places the menu 5 pixels right of the node and below its text, adding the horizontal
		// scroll value to the node's x.
		mb.show(this, m_rightClickNode.m_p.x + 5 + m_scroll.getHorizontalScrollBar().getValue(),
				m_rightClickNode.m_p.y + Node.m_textHeight);
	}

	/**
	 * Returning null leaves the edit-structure entry out of the root menu.
	 */
	protected Action getEditStructureAction() {
		return null;
	}

	protected void populateFolderNodeContextMenu(Node rtclicknode, MenuBuilder mb) {
		// STUB default does nothing
	}

	/**
	 * Called on drop with screen coordinates of the drag image centre; items added to the builder
	 * are shown if there are more than one.
	 */
	protected void onDragStopped(MenuBuilder menuBuilder, int x, int y) {
		// STUB default does nothing
	}

	protected void setDropNode(Node n){
		dropNode = n;
	}


	/**
	 * Advances the show mode and builds the children; if the node is now expanded and is an empty
	 * type holder or group header, the matching selector opens. Refresh comes before validate so
	 * the scroll pane sees the new size.
	 */
	final void toggleNodeExpansion(Node node) {
		node.setNextShowMode();
		node.expandNode();
		if (node.isExpanded()) {
			if (node.isEmptyDerivedTypeHolder()) {
				selectDerivedType(node);
			} else if (node.isEmptySubstitutionGroupHeader()) {
				selectSubstitutionGroup(node);
			}
		}
		refresh();
		m_scroll.validate();
	}

	private Node create_node(Node parent, String str, String cromName, String deName, boolean bFolder) {
		// The folder flag is passed for two parameters of Node, so folder nodes and only they get
		// both set.
		return new Node(this, parent, -1, str, bFolder, cromName, deName,bFolder);
	}

	/**
	 * Without a CROM tree this gives an empty map, so get_element_type returns null instead of
	 * failing.
	 */
	Map<String, CROM> getElementTypeMap() {
		return m_CROM_Tree != null ? m_CROM_Tree.getElementTypeMap() : new HashMap<String, CROM>();
	}

	/**
	 * Unlike the type map this returns null without a CROM tree, so get_global_element needs a
	 * loaded structure.
	 */
	Map<String, CROM> getElementMap() {
		return m_CROM_Tree != null ? m_CROM_Tree.getElements() : null;
	}

	/**
	 * Needs m_CROM_Tree to be set.
	 */
	boolean hasElementTypeMap() {
		return m_CROM_Tree.getElementTypeMap().size() > 0;
	}

	public final CROM get_element_type(String type) {
		return getElementTypeMap().get(type);
	}

	public final CROM get_global_element(String elName) {
		return getElementMap().get(elName);
	}

	/**
	 * Maps a panel point to a row and asks that node for the part of the row that was hit, storing
	 * the node in m_getLocationNode. With the root at y 5 and m_dy 20, y 67 gives row (67-5)/20 =
	 * 3. The root row counts only on a press, and a row showing "No source is specified" yields 0
	 * with no node.
	 */
	public final int getLocationStatus(int x, int y, boolean bPressed) {
		int rc = 0;
		m_getLocationNode = null;
		if (m_root != null) {
			int j = (y - m_root.m_p.y) / Node.m_dy;
			int n = m_savedPointsNode.size();
			if (j >= 0 && j < n) {
				Node.NodeLocation nl = m_savedPointsNode.get(j);
				Node node = nl.m_node;
				if (node != null) {
					final String display = node.getDisplay();
					if (display.endsWith("No source is specified")) {// red display of node
						return 0;
					}
					Rectangle r = nl.m_rect;
					// Integer division truncates toward zero, so a point just above the root still
					// maps to row 0; this bounds check filters it out.
					if ((node != m_root || bPressed) && r.y <= y
							&& r.y + r.height >= y) {
						m_getLocationNode = node;
						rc = node.getLocationStatus(x);
					}
				}
			}
		}
		return rc;
	}

	/**
	 * Expands every collapsed ancestor, lays the tree out at once so the node's position is
	 * current, then on the event queue scrolls it into view and repaints.
	 */
	public final void showNode(Node node, boolean bSetSelected) {
		m_showNode = node;
		if (m_showNode == null) {
			return;
		}
		Node parent = m_showNode.m_parent;
		boolean bShow = true;
		while (parent != null) {
			if (parent.showChildrenMode() == Node.c_notExpanded) {
				parent.setShowMode(Node.c_fullyExpanded);
				bShow=true;
			}
			parent = parent.m_parent;
		}

		if (bSetSelected) {
			setHighlightedNode(m_showNode);
		}
		myPaint(null);
		// don't call repaint here, as we're going to repaint the scene
		// immediately afterwards
		int ys = m_showNode.m_p.y - m_scroll.getVerticalScrollBar().getValue();
		if (!bShow && ys >= 0 && ys <= m_scroll.getSize().height) {
			return;
		}

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Scrolls so the node sits 25 pixels below the top: a node at y 1000 gives a
				// scroll value of 975. Nodes already within the view, with a 20-pixel margin
				// above, are not scrolled.
				m_showNodePos = m_showNode.m_p.y - 25;
				//make sure node isn't already visible in the scroll pane, if it is no need to 
				//scroll, otherwise we get a case where it could be in bottom right corner and
				//we no scroll at all and we leave it that way.
				Rectangle rect = m_scroll.getViewport().getViewRect();
				if( m_showNode.m_p.y + 20 < rect.y || m_showNode.m_p.y > rect.y + rect.height ) {
					m_scroll.getVerticalScrollBar().setMaximum(m_size.height);
					m_scroll.getHorizontalScrollBar().setValue(m_showNode.m_p.x - 10);
					m_scroll.getVerticalScrollBar().setValue(m_showNodePos);
					m_scroll.doLayout();
					revalidate();
				}
				repaint();
			}
		});
	}

	/**
	 * Scrolls by the wheel units times the text size, at least 10 pixels per unit: 3 units with
	 * size 8 move 30 pixels.
	 */
	protected void moveByMouseWheel(int modifiers) {
	    int ydown = m_scroll.getVerticalScrollBar().getValue();
	    int m = StagingPanel.m_textSize;
	    if(m < 10) {
	        m = 10;
	    }
	    m_scroll.getVerticalScrollBar().setValue(ydown + modifiers * m);
	}

	public final Node findNode(NodePath np) {
		return findNode(np.toString());
	}

	/**
	 * Tries the path built with the flat and target flags, then the alternative path form; a data
	 * node without a CROM gives null.
	 */
	public final Node findNode(JbNode jn) {
		CROM crom = jn.getCrom();
		if (crom == null) {
			return null;
		}
		Node node = findNode(crom.getPath(m_flat, m_bTarget));
		if (node == null) {
			node = findNode(crom.getPath_(m_flat));
		}
		return node;
	}

	public final Node findNode(String de) {
		return m_deHashtable.get(de);
	}

	public final void clearSourcePaths() {
		m_root.clearSourcePaths();
	}

	public final void clearSourcePathList() {
	    m_root.clearPathListRecursively();
	}

	public final void clearUsedFlags() {
		m_root.clearUsedFlags();
	}

	public final void clearCheckFlags() {
		m_root.clearCheckFlags();
	}

	public final void updateHiddenNodes() {
		m_root.updateHiddenFlags();
	}

	/**
	 * Reuses the lazily built search UI after clearing its last result; the dialog owner is the
	 * mapper's window, the Migration, or null without an owner.
	 */
	public final void search() {
		NodeSearchUi nodeSearchUi = getNodeSearchUi();
		nodeSearchUi.clearPreviousResult();

		Window owner = null;
		if (m_TreeMapper != null) {
			owner = m_TreeMapper.getOwner();
		} else if (m_TreeMapperMigration != null) {
			owner = m_TreeMapperMigration;
		}
		UiProviderDialogDisplayer.display(
				owner,
				nodeSearchUi,
				"Find Nodes",
				KongaDialog.CLOSE_ONLY,
				NodeSearchUi.class);
	}

	protected void paintFocus() {
		if (m_TreeMapperMigration != null) {
			m_TreeMapperMigration.m_panel.repaint();
		}
	}

	// assume only one node at root
	public final Node getDtdRoot() {
		if (m_root.m_CROM == null) {
			return m_root.getFirstChild();
		}
		if ((m_root.m_CROM.getType() & 1L) != 0L) {
			return m_root;
		}
		return m_root.getFirstChild();
	}

	/**
	 * Falls back to expanding the tree; here that returns null, and a TreeMapperException also
	 * leads to null.
	 */
	public final Node findNode_expandTreeIfNotExist(String deName) {
		Node node = findNode(deName);
		if (node == null) {
			try {
				node = expandTreeAndLookForNode(deName);
			} catch (TreeMapperException e) {
				// ignore
			}
		}
		return node;
	}

	public Node expandTreeAndLookForNode(String de) throws TreeMapperException {
		return null;
	}

	/**
	 * Clears the data root and reader before the nodes so that hasData and isDataLoaded are false
	 * during the refresh.
	 */
	public final void removeDataNodes() {
		m_jbRoot = null;
		m_DocReader = null;
		m_root.removeDataNodes();
		refresh();
	}

	private void nodeEnterTip(String str, Component this_TreeComponent, Object obj, int x, int y) {
		// The tip is moved only when it points at a different object, so moving within one node
		// keeps it still. The position is converted from scroll-pane coordinates to the tip
		// parent's and placed 25 pixels lower.
		if (obj != m_tip.m_obj) {
			Point p1 = ((TreeComponent)this_TreeComponent).m_scroll.getLocationOnScreen();
			Point p2 = m_tip.getParent().getLocationOnScreen();

			int xp = x + p1.x - p2.x;
			int yp = y + p1.y - p2.y +25 ;
			m_tip.showItAtXY(str, xp, yp, obj);
		}
	}

	/**
	 * Reads the given mapping tree structure, parses it and populates
	 * the tree.
	 * 
	 * @param mappingTreeStructure source structure to read
	 * @param title as it's shown on the tab 
	 */

	public void readMappingStructure(MappingTreeStructure mappingTreeStructure, String title) {
		// Gets a CROM tree in one of three ways: converted from a CROM-based structure, parsed
		// when there is no root CROM yet, or wrapped around the existing root; a null structure
		// changes nothing.
		if (mappingTreeStructure == null) {
			return;
		}
		if (mappingTreeStructure instanceof CromBasedMappingTreeStructure) {
			m_CROM_Tree = ((CromBasedMappingTreeStructure)mappingTreeStructure).toCromTree();
		} else {
			CROM root = mappingTreeStructure.getRoot();

			if(root == null) {
				// no root CROM yet, so the structure has to be parsed
				m_CROM_Tree = CROM_Tree.parse(mappingTreeStructure);
			} else {
				m_CROM_Tree = new CROM_Tree(root);
			}
		}
		createTreeFromCromTree(m_CROM_Tree, title);
	}

	/**
	 * Rebuilds the node tree from scratch: a new root, the index cleared and seeded with it, then
	 * children created from the CROM. Text and DB structures whose root CROM has an empty name get
	 * its children attached directly, so no extra level appears. Determining the LDAP target reads
	 * the mapper's transformation, so a target tree needs a TreeMapper owner.
	 */
	public void createTreeFromCromTree(CROM_Tree cromTree, String title) {
		// Runs before any node is created so the nodes are built from the corrected names.
		replaceWrongNameForFlatTextStructureSegments(cromTree.getRoot());
		m_title = title == null ? "No title" : title;
		m_flat = getRepresentedStructure().isFlat();

		Node root;
		String deName = "";
		root = create_node(null, title, deName, null, true);
		root.setCromName(deName);
		m_root = root;
		m_root.setFullyExpanded();
		m_deHashtable.clear();
		m_deHashtable.put(root.m_deName, root);

		m_CROM_Tree = cromTree;

		CROM cromRoot = cromTree.getRoot();
		if (cromRoot != null) {
			// Adds type flag 32768 to the root CROM before nodes are created from it.
			cromRoot.addType(32768L);
			if( m_where == c_TreeMapperTarget ) {
				m_bIsLdapTarget = m_TreeMapper.m_Transformation.getOutputStructure().getStructureType() == DataStructureType.LDAP;
			}
			
			final CromType cromType = CromType.fromName(cromRoot.cromType.name);
			if (!(cromType.equals(CromType.CROM_t_Text) || cromType.equals(CromType.CROM_t_DB))
					|| !cromRoot.getName().isEmpty()) {
				root.createChildrenFromCROM(cromRoot, null, "");
				if (m_bIsLdapTarget) {
				    UnknownLdapTypeConverter.convert(m_root);
				}
			} else { // skip CROM of simple text
				root.m_CROM = cromRoot;
				for (CROM cc : cromRoot.getChildren()) {
					root.createChildrenFromCROM(cc, null, "");
				}
			}
		}
	}
	
	/**
	 * For a simple text structure in the partner wizard, except the response role, a first segment
	 * named "FileFormat" gets an empty name and display name and its paths are rebuilt.
	 */
	private void replaceWrongNameForFlatTextStructureSegments(CROM cromRoot) {
		if (getTreeMapper() == null) return;
		if (!cromRoot.hasChildren()) return;
		if (!(getRepresentedStructure() instanceof SimpleTextStructure)) return;
		Transformation transformation = getTreeMapper().getTransformation();
		if (!transformation.isPartOfSalesforcePartnerWizard()) return;
		if (transformation.getSalesforceWizardRole().isResponse()) return;
		
		CROM child = cromRoot.getChild(0);
		if ("FileFormat".equals(child.getName())) {
			child.setName("");
			child.setDisplayName("");
			child.rebuildPaths();
		}
	}

	/**
	 * Lays out synchronously before revalidating so the new preferred size is ready. The selection
	 * reported to listeners is cleared, while m_highLightedNode is kept.
	 */
	public void refresh() {
		myPaint(null);
		revalidate();
		repaint();
		selectionDispatcher.setSelectedNode(null);
	}

	@Override
	public final void setOpaque(boolean flag) {
		// Any argument is ignored and the panel stays opaque, so its background always fills it.
		super.setOpaque(true); // always opaque
	}

	public final TreeMapperNode asTreeMapperNode() {
		return m_root.asTreeMapperNode(null);
	}

	/**
	 * Resets the flags of the previous set, then for a leaf underlines each node named in its path
	 * list with instance tags stripped, adding each node once. Passing null or a folder only
	 * clears.
	 */
	public final void updateUnderlineNodes(Node clickedNode) {
		if (m_selectedNodes.size() > 0) {
			for (Node nd : m_selectedNodes) {
				if (nd != null) {
					nd.setSelectedFlag(false);
				}
			}
			m_selectedNodes.clear();
		}
		if (clickedNode != null && !clickedNode.isFolder()) {
			for (String pathStr : clickedNode.getPathList()) {
				Node nd = findNode(ScriptUtils.stripInstanceTag(pathStr));
				if (nd != null) {
					if (m_selectedNodes.indexOf(nd) < 0) {
						m_selectedNodes.add(nd);
						nd.setSelectedFlag(true);
					}
				}
			}
		}
		repaint();
	}

	/**
	 * Top-level children that report isRoot are collapsed, and while unavailable clicks cannot
	 * reopen them.
	 */
	public final void setSourceDeAvailable(boolean bSourceDeAvailable) {
		m_bSourceDeAvailable = bSourceDeAvailable;
		for (Node node : m_root.getChildren()) {
			if (node.isRoot()) {
				node.setShowMode(Node.c_notExpanded);
			}
		}
	}

	Migration getTreeMapperMigration() {
		return m_TreeMapperMigration;
	}

	public final NodeSearchUi getNodeSearchUi() {
		if (nodeSearchUi == null) {
			// The title is read when the UI is first created, so setSearchTitle has to be called
			// before the first search to take effect.
			nodeSearchUi = new NodeSearchUi(this, searchTitle, new Receiver<NodeSearchResult>() {
				@Override
				public void handle(NodeSearchResult nodeSearchResult) {
					searchResult = nodeSearchResult;
				}
			});
		}
		return nodeSearchUi;
	}

	/**
	 * Shows and highlights the node; the subclass hook is called only under a TreeMapper owner.
	 */
	public final void highlightSearchResult(Node searchResultNode) {
		if (searchResultNode == null) {
			return;
		}
		showNode(searchResultNode, true);
		if (m_TreeMapper != null) {
			onSearchResultHighlighted(searchResultNode); // notify derived TreeComponent object
		}
	}

	/**
	 * Notification that the specified search result node was highlighed.
	 *  
	 * @param  searchResultNode the node representing the highlighed search result.
	 */

	protected void onSearchResultHighlighted(Node searchResultNode) {
		// STUB doesn't do anything, should be overriden by derived class if needed
	}
	
	/**
	 * Returns value indicating whether the source nodes can have data
	 * or not.
	 * 
	 * @return <tt>true</tt> if source can be loaded with data, <tt>false</tt> if it can't.
	 */
	protected boolean canHaveData() {
		// STUB: returning false
		return false;
	}

	/**
	 * Returns <tt>true</tt> if this tree component has the data loaded.
	 * 
	 * @see #canHaveData()
	 * @return <tt>true</tt> if the data for the component was loaded.
	 */
	protected boolean isDataLoaded() {
		// Same test as hasData; subclasses may override this one.
		return m_jbRoot != null;
	}

	protected void onNodeSelected(Node selectedNode, boolean controlDown) {
		// STUB doesn't do anything, should be overriden by derived class if needed
	}

	protected void onSelectionCleared() {
		// STUB doesn't do anything, should be overriden by derived class if needed
	}

	protected void onDataLoopNodeClicked() {
		// STUB doesn't do any, should be overridden by derived class if needed		
	}
		
	public final void setSearchTitle(String searchTitle) {
		this.searchTitle = searchTitle;
	}

	protected boolean supportsToolTip() {
		// default is false
		// derived classes should override this
		return false;
	}

	/**
	 * Ctrl shows the source-path tip when a node is hit. Otherwise status 4 on a value wider than
	 * the viewport shows the full value with "\n" turned into line breaks; status 3 shows mapping
	 * warnings, selector hints and the domain; status 4 on a data node ends up with the
	 * instance-stepping hint. Statuses 3 and 4 rely on m_getLocationNode set by the preceding hit
	 * test.
	 */
	protected String getToolTipForLocation(boolean controlDown, int  locationStatus) {
		assert supportsToolTip() : "getToolTipForLocation() is not supported";
		if (controlDown) {
			if (m_getLocationNode != null) {
				// control button is down, we show source path
				return getSourcePathToolTip();
			}
			return null;
		}
		String str = "";
		if (locationStatus == 4 && m_getLocationNode.hasValue()) {
			if (m_getLocationNode.m_x8 > m_scroll.getSize().width) { // display full string
				str = Utils.replaceString(m_getLocationNode.getRawValue(), "\\n", "\n");
			}
		}

		if (locationStatus == 3) {
			str = "";
			if (m_getLocationNode.hasMapWarning()) {
				if (m_getLocationNode.isFolder()) {
					str = "Some mappings are missing under this folder!"+ "\n";
				} else if (m_getLocationNode.isLinkedColumn()) {
					str = "A linked column, must be mapped.\n";
				} else {
					str = "Must be mapped.\n";
				}
			}
			if (m_getLocationNode.isDerivedTypeHolder()) {
				str = str + "Right click to select/unselect type(s)";
			} else if (m_getLocationNode.isSubstitutionGroupHeader()) {
				str = str + "Right click to select/unselect substitution node";
			}
			if (StringUtils.isNotEmpty(m_getLocationNode.getDomainString())) {
				str = str + "- domain -\n" + m_getLocationNode.getDomainString();
			}
		}

		if (locationStatus == 4 && m_getLocationNode.m_jbNode != null) {
			str = "Click on " + m_getLocationNode.getValue() +" to display next instance\n"
					+ "hold down shift to click to previous instance\n"
					+ "left click to choose instance to display";
		}

		return str;
	}

	/**
	 * Domain text of the subclass, followed for loop nodes by one source path per line.
	 */
	private String getSourcePathToolTip() {
		StringBuilder stringBuilder = new StringBuilder(getDomainString());
		if (m_getLocationNode.isLoopNode()) {
			stringBuilder.append("sourcePathList:"+"\n");
			for (String pathStr : m_getLocationNode.getPathList()) {
				stringBuilder.append(pathStr+"\n");
			}
		}
		return stringBuilder.toString();
	}

	protected String getDomainString() {
		return "";
	}

	protected boolean canHaveSourcePathTip() {
		return false;
	}

	protected abstract DataStructure getRepresentedStructure();


	public DataTree getDataTree() {
		return null;
	}

	/**
	 * In simple mode with a simple-mode node set, that node; otherwise the single top-level child,
	 * or null when the root has none or several.
	 */
	public final Node getVisibleRoot() {
		if (isSimpleMode() && simpleSalesforceNode != null) {
			return simpleSalesforceNode;
		}
		if (m_root.getChildCount() == 1) {
			return m_root.getChildAt(0);
		}
		return null;
	}

	public final boolean isAncestorOfVisibleRoot(Node ancestorCandidate) {
		Node visibleRoot = getVisibleRoot();
		if (visibleRoot == null) {
			return false;
		}
		return ancestorCandidate.isAncestorOf(visibleRoot);
	}

	/**
	 * Writes only when dirty; if the subclass gives no writer, the dirty flag is still cleared. An
	 * IOException is logged and leaves the flag set so a later call retries, and the writer is
	 * closed either way.
	 */
	public final void writeToCache(InputAndOutputMappingTreeStructureCache cache) {
		if(!isDirty()) {
			return;
		}

		BufferedWriter writer = null;
		try {
			Writer w = getCacheWriter(cache);
			if(w != null) {
				writer = new BufferedWriter(w);
				writeJtrToOutput(writer);
			}
			m_dirty = false;
		} catch (IOException ex) {
			handleCachingException(ex);
		} finally {
			KongaIoUtils.close(writer);
		}
	}

	protected Writer getCacheWriter(InputAndOutputMappingTreeStructureCache cache)  throws IOException {
		return null;
	}

	/**
	 * The header carries the root CROM's type name and the tree's quote characters; m_CROM_Tree
	 * must be loaded.
	 */
	private void writeJtrToOutput(Writer w) throws IOException {
		assert m_CROM_Tree != null : "m_CROM_Tree should be defined already.";

		CROM root = m_CROM_Tree.getRoot();
		CromToMappingStructureWriter cromWriter = new CromToMappingStructureWriter(root, new CROMHeader(root.cromType.name,
				m_CROM_Tree.getBeginQuote(), m_CROM_Tree.getEndQuote()));
		m_CROM_Tree.writeXml(w, cromWriter);
	}

	private final void handleCachingException(Exception ex) {
		// log and continue stuff
		ApplicationLog.getMainLogger().warning(ex.getMessage());
	}

	protected void handleDeleteRequest(Node highLightedNode) {
	}

	/**
	 * Under a Migration owner only Delete is handled. With a TreeMapper: Delete, F2 renames nodes
	 * for which isMultipleMap holds, F3 jumps to the next search match, Enter acts as a
	 * double-click with status 3, and Ctrl+F10 opens the context menu. Other keys navigate when
	 * Ctrl is up; with Ctrl held the source-path tip is shown at the last mouse position.
	 */
	private class KeyListenerImpl extends KeyAdapter {

		@Override
		public void keyPressed(KeyEvent e) {
			if (m_TreeMapperMigration != null && e.getKeyCode() == KeyEvent.VK_DELETE) {
				handleDeleteRequest(m_highLightedNode);
				return;
			}
			// While the mapper skips painting, keys are ignored because layout positions may be
			// stale.
			if (m_TreeMapper == null || m_TreeMapper.bSkipPainting) {
				return;
			}
			int keyCode = e.getKeyCode();
			switch(keyCode) {
			case KeyEvent.VK_DELETE :
				handleDeleteRequest(m_highLightedNode);
				break;
							
			case KeyEvent.VK_F2 : {
				//allows us to rename a node, as long as the node can be renamed
				processRenameRequest(m_highLightedNode);
				break;
			}
			case KeyEvent.VK_F3 :
				findNextSearchMatch();
				break;

			case KeyEvent.VK_ENTER:
				processDoubleClicks(m_highLightedNode, 3);
				break;
			case KeyEvent.VK_F10 :
				if (e.isControlDown()) { // ctlr-F10
					e.consume();
					processRightClickOnNode(m_highLightedNode);
				}
				break;
			default:
				if (keyCode != KeyEvent.VK_CONTROL && !e.isControlDown()) {
					nodeNavigator.checkNavigation(e);
				} else if (canHaveSourcePathTip() && m_nodeEntered_save) {
					sourcePathTip(m_xSaved, m_ySaved);
				}
				break;
			}
		}

		private void processRenameRequest(Node highLightedNode) {
			if(canNodeBeRenamed(highLightedNode)){
				NodeNameUtils.askUserForNewName(TreeComponent.this, highLightedNode);
			}
		}

		private boolean canNodeBeRenamed(Node highLightedNode) {
			return highLightedNode != null &&
			highLightedNode.isMultipleMap();
		}

		private void findNextSearchMatch() {
			if (searchResult != null) {
				Node nd = searchResult.nextNode();
				highlightSearchResult(nd);
			}
		}

		private void sourcePathTip(int xp, int yp) {
			String str = getSourcePathToolTip();
			if (!StringUtils.isEmpty(str)) {
				nodeEnterTip(str, TreeComponent.this, m_getLocationNode, xp, yp);
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			if (m_TreeMapper == null || m_TreeMapper.bSkipPainting) {
				return;
			}

			if (e.getKeyCode() == KeyEvent.VK_T && e.isControlDown() && e.isShiftDown()) {
				// Ctrl+Shift+T asks the root to write out the tree.
				m_root.write(""); // Ctrl+Shift+T
			}
		}
	}

	/**
	 * Registered on both the panel and its scroll pane.
	 */
	private class FocusListenerImpl implements FocusListener {

		@Override
		public void focusGained(FocusEvent e) {
			m_gotFocus = true;
			paintFocus();
			// After 100 ms, if nothing is highlighted and focus did not come from a mouse press,
			// the root is shown and highlighted; reading the press flag also resets it.
			DelayedJob.createAndSchedule(100, new Runnable() {
				@Override public void run() {
					/*
					 * if focus is gained by a radio button or a check button
					 * m_highLightedNode doesn't get cancelled
					 */
					if (m_highLightedNode == null 
							&& !mouseHandler.checkAndResetMouseWasPressedFlag()) {
						showNode(m_root, true);
					}
				}
			});
		}

		@Override
		public void focusLost(FocusEvent e) {
			m_gotFocus = false;
			repaint();
		}
	}

	public final void setDocReader(DocReader docReader) {
		m_DocReader = docReader;
	}

	public final boolean isXml() {		
		return getRepresentedStructure().getStructureType().isXmlBased();
	}

	public final boolean isJson() {
		return getRepresentedStructure() instanceof JsonStructure;
	}

	/**
	 * Builds the choice list from all type extensions and adds the node's own schema type when
	 * neither it nor its element type is abstract; nothing opens when the list is empty or the
	 * CROM has no extensions.
	 */
	private void selectDerivedType(Node derivedTypeHolderNode) {
		if (derivedTypeHolderNode == null || !derivedTypeHolderNode.isDerivedTypeHolder()) {
			return;
		}
		derivedTypeHolderNode.expandNode();

		if( (derivedTypeHolderNode.m_CROM).getTypeExtentions() == null ) {
			return;
		}

		CROM parent = derivedTypeHolderNode.m_CROM;
		List<String> arrayList = Lists.newArrayList(parent.getTotalTypeExtentions(getElementTypeMap()));
		CROM crom;
		if (!parent.isAbstract() && (crom = get_element_type(parent.getSchemaTypeExpandedName())) != null
				&& !crom.isAbstract()) {
			arrayList.add(parent.getSchemaTypeExpandedName());
		}
		if (!arrayList.isEmpty()) {
			new DerivedTypesSelector(this,  derivedTypeHolderNode, arrayList).open(
					TreeStrings.get("Xml.DerivedTypes.Title"), TreeStrings.get("Xml.DerivedTypes.Caption"));
		}
	}

	/**
	 * Opens the selector only when the node's CROM has a non-empty substitution group.
	 */
	private void selectSubstitutionGroup(Node substitutionGroupHeaderNode) {
		if (substitutionGroupHeaderNode == null || !substitutionGroupHeaderNode.isSubstitutionGroupHeader()) {
			return;
		}
		Set<String> subGroupSet = substitutionGroupHeaderNode.m_CROM.getSubstitutionGroup();
		if( subGroupSet == null || subGroupSet.isEmpty() ) {
			return;
		}

		new SubstitutionGroupsSelector(this, substitutionGroupHeaderNode, substitutionGroupHeaderNode.m_CROM
				.getSubstitutionGroup()).open(TreeStrings.get("Xml.SubGroup.Title"), TreeStrings.get("Xml.SubGroup.Caption"));
	}

	/**
	 * Reuses the condition node registered under the condition path or creates it, renames it to
	 * the script form when the node cannot have a condition, flags the node, then reorders the
	 * tree and, under a TreeMapper, the mappings. Any exception is printed and null returned;
	 * without an owner nothing happens.
	 */
	public final Node insertPreconditionNode(Node n) {
		if (m_TreeMapper == null && m_TreeMapperMigration == null) {
			return null;
		}

		try {
			String deName = getPreconditionPath(n);
			Node nn = findNode(deName);
			if (nn == null) {
				nn = n.createPreConditionNode(deName);
			}

			if (!n.canHaveCondition()) {
				String name = nn.m_CROM.getName().replace("/PRECONDITION/", "/PRESCRIPT/");
				nn.m_CROM.setName(name);
			}
			n.setHasPreconditionFlag(true);
			m_root.reOrder(0);
			if (m_TreeMapper != null) {
				m_TreeMapper.getMappingManager().reOrder();
			}
			repaint();
			return nn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Flat structures: without '#' the path is the bare segment, doubled to "//PRECONDITION/" for
	 * a parentless node; with '#' the segment is followed by the part from '#' up to ']', so
	 * "[REC#NAME]" gives "/PRECONDITION/#NAME". Other structures append the segment to the
	 * unwrapped de name.
	 */
	private String getPreconditionPath(Node n) {
		String condition = n.canHaveCondition() ? "/PRECONDITION/" : "/PRESCRIPT/";
		String deName = n.m_deName;
		String str;
		if (m_flat) {
			int i = deName.indexOf('#');
			if (i < 0) {
				str = condition;
				if (n.m_parent == null) {
					str = "/" + str;
				}
			} else {
				int j = deName.indexOf(']');
				if (j < 0) {
					j = deName.length();
				}
				str = condition + deName.substring(i, j);
			}
		} else {
			str = KongaStringUtils.unwrap(deName) + condition;
		}
		return str;
	}

    @Override
    public final OrderedSelection getSelection() {
        return selectionDispatcher.getSelection();
    }

    public final void addSelectionListener(SelectionListener listener) {
        selectionDispatcher.addListener(listener);
    }

    public final void removeSelectionListener(SelectionListener listener) {
        selectionDispatcher.removeListener(listener);
    }
    
    /**
     * Keeps the single selected node; a change, compared by identity, fires one event carrying an
     * ordered selection of that node, or EMPTY for null.
     */
    private class SelectionDispatcher {
        private final SelectionListeners listeners = new SelectionListeners();
        private Node selectedNode;

        public void setSelectedNode(Node node) {
            if (node == selectedNode) {
                return;
            }
            selectedNode = node;
            
            SelectionChangedEvent event = new SelectionChangedEvent(
                    TreeComponent.this, getSelection());
            listeners.call().selectionChanged(event);
        }

        public OrderedSelection getSelection() {
            return selectedNode == null ?
                    OrderedSelection.EMPTY :
                    SelectionFactory.newOrderedSelection(selectedNode);
        }

        public void addListener(SelectionListener listener) {
            listeners.add(listener);
        }

        public void removeListener(SelectionListener listener) {
            listeners.remove(listener);
        }
    }

	/**
	 * Under a Migration owner every command is a delete request for the right-clicked node.
	 * Otherwise the command text picks the handler; most handlers act on m_rightClickNode and
	 * refresh or mark the component dirty.
	 */
	private class ActionListenerImpl implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if (m_TreeMapperMigration != null) {
				handleDeleteRequest(m_rightClickNode);
				return;
			}
			String cmd = e.getActionCommand();
			if( cmd.equals(cmd_add_condition)
					|| cmd.equals(cmd_add_scriptn)) {
				insertPreconditionNode(m_rightClickNode);
				refresh();
			} else if (cmd.equals(cmd_delete_mapping)) {
				m_TreeMapper.deleteMapping(new NodePath(m_rightClickNode.m_deName));
			} else if (cmd.equals(cmd_delete_folder_mapping)) {
				m_TreeMapper.deleteAllMappings(m_rightClickNode);
			} else if (cmd.equals(cmd_remove_condition)
					|| cmd.equals(cmd_remove_script)) {
				m_rightClickNode.deletePreCondition();
				refresh();
			} else if (cmd.equals(cmd_remove_fix_generator)) {
				try {
					if (m_rightClickNode.isSfdcNode()) {
						m_rightClickNode.m_parent.m_mappingKits.removeFixedGenerator();
					} else {
						m_rightClickNode.m_mappingKits.removeFixedGenerator();
					}
					m_TreeMapper.setDirty(true, true);
					refresh();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		    } else if (cmd.equals(cmd_select_derived_type)) {
                selectDerivedType(m_rightClickNode);
                refresh();
            } else if (cmd.equals(cmd_select_substitution_group)) {
                selectSubstitutionGroup(m_rightClickNode);
                refresh();
            } else if (cmd.equals(cmd_select_instance)) { // Only displays this menu for 5 instances or less
                selectInstance( m_rightClickNode);
                refresh();
            } else if (cmd.equals(cmd_add_multiple_mapping)) {
				// The new folder is numbered after the last existing one: if the last is 2, folder
				// 3 is inserted and the user is asked to name it.
				int N = m_rightClickNode.findLastMultipleMapping(-1).getMultipleMappingNumber();
				Node newmf = m_rightClickNode.insertMultipleMapping(N + 1);
				if (newmf != null) {
					NodeNameUtils.askUserForNewName(TreeComponent.this, newmf);
				}
				refresh();
				setDirty();
			} else if (cmd.equals(cmd_remove_multiple_mapping)) {
				m_rightClickNode.deleteMultipleMapped();
				refresh();
				setDirty();
			} else if (cmd.equals(cmd_rename_multiple_mapping)) {
				NodeNameUtils.askUserForNewName(TreeComponent.this, m_rightClickNode);
			} else if (cmd.equals(cmd_find_instance_)) { // display instance dialog for more than 5 instances
				Node n = m_rightClickNode;
				if( n == getSalesForceNode() ) {
					n = m_rightClickNode.m_parent;
				}
				assert n.isLoopNode();
				JbNode node = n.m_jbNode;
				if( node == null ) return;
				List<JbNode> list = node.getParent().getChildren();
				int nInstances = list.size();
				// The dialog index is 1-based; only positive values display an instance, as
				// list.get(ind - 1).
				int ind = InstanceDialog.getInstance(m_TreeMapper.getOwner(), nInstances);
				if( ind > 0 ) {
					getDataTree().displayInstance(TreeComponent.this,n, list.get(ind-1));
				}
			}

			else if (cmd.startsWith(INSTANCE_STRING)) { // display instances for 5 instances or less
				// "instance 3" gives n = 3 and the third sibling, list.get(2); an index outside
				// the list passes a null data node to displayInstance.
				int n = Integer.parseInt(cmd.substring(INSTANCE_STRING.length()));
				DataTree srcTree = getDataTree();
				Node drn = m_rightClickNode;
				if( drn.getCROM() == simpleSalesforceCrom ) {
					drn = drn.m_parent;
				}
				List<JbNode> list = null;
				if( drn.m_jbNode != null ) {
					list = drn.m_jbNode.getParent().getChildren();
				}
				JbNode node = null;
				if( list != null && n > 0 && n <= list.size() ) {
					node = list.get(n-1);
				}
				srcTree.displayInstance(TreeComponent.this, drn, node);
			}

			else if (cmd.equals(cmd_ldap_entry_add)) {
				updateLdapCommand( m_rightClickNode, "Entry command", "Add");
			} else if (cmd.equals(cmd_ldap_entry_delete)) {
				updateLdapCommand( m_rightClickNode, "Entry command", "Delete");
			} else if (cmd.equals(cmd_ldap_entry_update)) {
				updateLdapCommand( m_rightClickNode, "Entry command", "Update");
			} else if (cmd.equals(cmd_ldap_entry_update_only)) {
				updateLdapCommand( m_rightClickNode, "Entry command", "Update Only");
			} else if (cmd.equals(cmd_ldap_attribute_update)) {
				LdapUtils.setLdapAttributeRemove(TreeComponent.this, m_rightClickNode, false);
				setDirty();
			} else if (cmd.equals(cmd_ldap_attribute_remove)) {
				LdapUtils.setLdapAttributeRemove(TreeComponent.this, m_rightClickNode, true);
				setDirty();
			}

			else if (cmd.equals(cmd_ldap_attribute_replace_all)) {
				LdapUtils.setLdapAttributeReplaceAll(TreeComponent.this, m_rightClickNode);
				setDirty();
			}

			else if (cmd.equals(cmd_define_generator)) {
				// On the target tree the highlighted node receives the drop node's path as its
				// fixed loop; on other trees the drop node receives the highlighted node's path. A
				// simple-mode child is replaced by its parent first.
				Node node = dropNode;
				Node highlighted = m_highLightedNode;
				if (m_where == c_TreeMapperTarget) {
					node = m_highLightedNode;
					highlighted = dropNode;
				}
				try {
					if (node.isSfdcNode()) {// bypass sfdc node
						node = node.m_parent;
					}
					node.m_mappingKits.fixGeneratorPath(highlighted.m_deName);
					m_TreeMapper.m_sourceTreeComponent.repaint();
					m_TreeMapper.m_targetTreeComponent.repaint();
					m_TreeMapper.setDirty(true);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else if (cmd.equals(cmd_do_straight_mapping)) {
				// The two nodes are passed in swapped order on the target tree, so the mapper
				// always gets them in the same roles.
				if (m_where == c_TreeMapperTarget) {
					m_TreeMapper.doStraightMappings(dropNode, m_highLightedNode);
				} else {
					m_TreeMapper.doStraightMappings(m_highLightedNode, dropNode);
				}
				m_TreeMapper.m_sourceTreeComponent.repaint();
				m_TreeMapper.m_targetTreeComponent.repaint();
			} else if (cmd.equals(cmd_copy_value)
					|| e.getActionCommand().equals(cmd_copy_field_name)
					|| e.getActionCommand().equals(cmd_copy_node_name)) {
				if (e.getActionCommand().equals(cmd_copy_value)) { // Copy value to clipboard
					m_rightClickNode.copyValueToClipboard();
				} else if (e.getActionCommand().equals(cmd_copy_field_name)) {
					// For an EV node the field name is the name of its CROM's parent.
					if (m_rightClickNode.isEVNode()) {
						ClipboardUtils.copyToSystemClipboard(m_rightClickNode.m_CROM.getParent().getName());
					} else {
						m_rightClickNode.copyNodeNameToClipboard();
					} // Copy field name to clipboard
				} else if (e.getActionCommand().equals(cmd_copy_node_name)) {
					m_rightClickNode.copyNodeNameToClipboard();// folder Copy node name to clipboard
				}
			} else if (cmd.equals(cmd_define_batch_node)) {
				// The path uses the source tree's flat flag and non-target form, whichever tree
				// the command came from.
				String deName = m_rightClickNode.getCROM().getPath(m_TreeMapper.m_sourceTreeComponent.m_flat, false);
				if( StringUtils.isNotEmpty(deName) )
					m_TreeMapper.editBatchNode(deName);
			}

		}

		/**
		 * Redirects the simple-mode node to its parent, then offers the sibling instances: nothing
		 * under two, a dialog above five, otherwise m_popup1 filled with "instance N" items that
		 * come back through this listener.
		 */
		private void selectInstance(Node drn) {
			if( drn.getCROM() == simpleSalesforceCrom ) {
				drn = drn.m_parent;
			}
			JbNode node = drn.m_jbNode;
			if( node == null || !node.isInstance() ) { // Involves making a sub menu or dialog for the instances 
				return;
			}

			List<JbNode> list = node.getParent().getChildren();
			int nInstances = list.size();

			if( nInstances < 2 ) return;

			if( nInstances > 5 ) { // More than 5 instances is drawn as a dialog. 5 or less is a menu item sub item.
				int ind = InstanceDialog.getInstance(m_TreeMapper.getOwner(), nInstances);
				if( ind > 0 ) {
					getDataTree().displayInstance(TreeComponent.this, drn, list.get(ind-1));
				}
			}
			else { // 5 or less instances
				m_popup1.removeAll();
				for(int i = 0 ; i < nInstances ; i++) {
					JMenuItem item = new JMenuItem(INSTANCE_STRING + (i+1));
					m_popup1.add(item);
					item.addActionListener(this);
				}

				m_popup1.show(TreeComponent.this, drn.m_p.x + 40 + m_scroll.getHorizontalScrollBar().getValue(), drn.m_p.y
						+ Node.m_textHeight);
			}
		}

		/**
		 * For a folder the command is stored on its "Entry command" leaf. The old mapping of that
		 * leaf is replaced by one carrying the command text, and flags, map area tables, highlight
		 * and mapping kits are updated in that order before marking the mapper dirty.
		 */
		private void updateLdapCommand( Node node, String groupName, String cmd) {
			Node saveNode = node.isFolder() ? node.findLeaf(groupName) : node;
			saveNode.setCmd(cmd);
			m_TreeMapper.deleteMapping(new NodePath(saveNode.m_deName));

			NodeMapping np = m_TreeMapper.getNodeMappingFactory().newMapping(saveNode.m_deName, cmd); 
			MappingManager mman = m_TreeMapper.getMappingManager();
			mman.addMapping(np);
			m_TreeMapper.updateMappingFlag();
			m_TreeMapper.updateMapAreaTables(saveNode.m_deName, cmd);
			mman.changeHighLighted(np);
			saveNode.updateMappingKits(cmd);

			m_TreeMapper.setDirty(true);
		}
	}

	private class MouseWheelListenerImpl implements MouseWheelListener {

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			// Wheel units are signed, so scrolling up gives a negative value and moves the view
			// up.
			int modifiers = e.getUnitsToScroll();
			moveByMouseWheel(modifiers);
		}
	}

	/**
	 * A press records the hit node and status, dragging starts and moves the drag image, and
	 * release decides between a drop, a click, a double-click and instance stepping.
	 */
	private class MouseHandler extends MouseInputAdapter {

        public boolean mouseWasPressed = false;
		private Node mousePressedNode;

		@Override
		public void mouseReleased(MouseEvent e) {
			if (m_TreeMapper != null && m_TreeMapper.bSkipPainting && m_TreeMapperMigration != null) {
				return;
			}
			if (e.isMetaDown() && m_dragImage != null) {
				m_dragImage.setVisible(false);
			}
			
			// Popup triggers are checked on release as well as on press because platforms report
			// them on different events.
			if (PopupMenuUtils.isPopupTrigger(e) && m_getLocationNode != null) {
				processRightClickOnNode(m_getLocationNode);
				return;
			}

			// Without a drag image release handling ends here, so clicks also need an owner.
			if (m_dragImage == null) {
				return;
			}
			m_dragImage.setVisible(false);
			m_popup.removeAll();
			MenuBuilder mb = new MenuBuilder(actionListener, m_popup);

			// The pressed node is highlighted for clicks and drops alike; a press on the root
			// highlights nothing.
			setHighlightedNode(mousePressedNode);
			if (m_dragged) {
				if (m_TreeMapper != null) {
					// One more drag step moves the image to the release point; the drop point is
					// then the image centre in screen coordinates.
					mouseDragged(e);
					Rectangle r = m_dragImage.getBounds();
					final int offsetX = r.width / 2;
					Point pDrawPanel = m_TreeMapper.getLocationOnScreen();
					final int x = r.x + offsetX + pDrawPanel.x;
					final int offsetY = r.height / 2;
					final int y = r.y + offsetY + pDrawPanel.y;

					onDragStopped(mb, x, y);
					m_TreeMapper.m_sourceTreeComponent.repaint();
					m_TreeMapper.m_targetTreeComponent.repaint();
				} else if (m_TreeMapperMigration != null) {
					mouseDragged(e);
					Rectangle r = m_dragImage.getBounds();
                    final int offsetX = r.width / 2;
					Point pDrawPanel = m_TreeMapperMigration.getContentPane().getLocationOnScreen();
					final int x = r.x + offsetX + pDrawPanel.x;
                    final int offsetY = r.height / 2;
					final int y = r.y + offsetY + pDrawPanel.y;
					// The drop is hit-tested on the other tree of the pair, and the nodes last hit
					// in the old and new trees are stored as a pair.
					if (TreeComponent.this == m_TreeMapperMigration.m_newSourceTree
							|| TreeComponent.this == m_TreeMapperMigration.m_oldSourceTree) {
						TreeComponent m_old_panel = m_TreeMapperMigration.m_oldSourceTree;
						TreeComponent m_new_panel = m_TreeMapperMigration.m_newSourceTree;
						int locationStatus;
						if (TreeComponent.this == m_TreeMapperMigration.m_newSourceTree) {
							pDrawPanel = m_old_panel.getLocationOnScreen();
							locationStatus = m_old_panel.getLocationStatus(x - pDrawPanel.x, y - pDrawPanel.y,
									false);
						} else {
							pDrawPanel = m_new_panel.getLocationOnScreen();
							locationStatus = m_new_panel.getLocationStatus(x - pDrawPanel.x, y - pDrawPanel.y,
									false);
						}
						if( locationStatus != 0) {
							Node nn1 = m_old_panel.m_getLocationNode;
							Node nn2 = m_new_panel.m_getLocationNode;

							m_TreeMapperMigration.addSourceMapPair(nn1, nn2, 0);
							m_TreeMapperMigration.m_newSourceTree.repaint();
							m_TreeMapperMigration.m_oldSourceTree.repaint();
						}
					} else if (TreeComponent.this == m_TreeMapperMigration.m_newTargetTree
							|| TreeComponent.this == m_TreeMapperMigration.m_oldTargetTree) {
						TreeComponent m_old_panel = m_TreeMapperMigration.m_oldTargetTree;
						TreeComponent m_new_panel = m_TreeMapperMigration.m_newTargetTree;
						int locationStatus;
						if (TreeComponent.this == m_TreeMapperMigration.m_newTargetTree) {
							pDrawPanel = m_old_panel.getLocationOnScreen();
							locationStatus = m_old_panel.getLocationStatus(x - pDrawPanel.x, y - pDrawPanel.y, false);
						} else {
							pDrawPanel = m_new_panel.getLocationOnScreen();
							locationStatus = m_new_panel.getLocationStatus(x - pDrawPanel.x, y - pDrawPanel.y, false);
						}
						if( locationStatus != 0) {
							Node n1 = m_old_panel.m_getLocationNode;
							Node n2 = m_new_panel.m_getLocationNode;

							m_TreeMapperMigration.addTargetMapPair(n1, n2, 0);
							m_TreeMapperMigration.m_newTargetTree.repaint();
							m_TreeMapperMigration.m_oldTargetTree.repaint();
						}
					}
				}
			} else { // mouse click, not dragged
				int nClickCount = e.getClickCount();
				// Status 4 steps through data instances whatever the click count.
				if(locationStatus_saved == 4) {
					stepThroughDataInstances(m_getLocationNode, e.isShiftDown());
				}else if (nClickCount == 1) {
					processSingleClick(m_getLocationNode, locationStatus_saved, e);
				} else if (nClickCount == 2) {
					processDoubleClicks(m_getLocationNode, locationStatus_saved);
				}
			}

			// The drag menu appears only when onDragStopped added more than one component.
			if (m_popup.getComponentCount() > 1) {
				int xp = e.getX();
				int yp = e.getY() + 5;
				mb.show(TreeComponent.this, xp, yp);
			}
			// Drag state is cleared after every release so the next press starts fresh.
			m_dragged = false;
			m_dragImage.removeAll();
			m_dragImage.setVisible(false);
			mousePressedNode = null;
		}

		/**
		 * The first drag event with a pressed node builds the image; each later event moves it by
		 * the pointer delta, so a move from (100,50) to (110,47) shifts it by (10,-3).
		 */
		@Override
		public void mouseDragged(MouseEvent e) {
			if (m_TreeMapper != null && m_TreeMapper.bSkipPainting) {
				return;
			}

			if (m_TreeMapper != null && mousePressedNode != null) {
				if (!m_dragged) {
					initDragAndDrop(mousePressedNode, m_TreeMapper);
					m_dragged = true;
				}
			} else if( m_TreeMapperMigration != null && mousePressedNode != null ) {
				if (!m_dragged) {
				    Container dragContainer = m_TreeMapperMigration.getContentPane();
					initDragAndDrop(mousePressedNode, dragContainer);
					m_dragged = true;
				}
			}
			else {
				return;
			}
			
			int x = e.getX();
			int y = e.getY();
			Point p = m_dragImage.getLocation();
			m_dragImage.setLocation(p.x + x - m_lastPoint.x, p.y + y - m_lastPoint.y);
			m_lastPoint.x = x;
			m_lastPoint.y = y;
		}

		/**
		 * The image is a label of the node's display, bold for folders, placed 2*m_dx+3 pixels
		 * right of the node and converted from this panel's screen position into the container's
		 * coordinates.
		 */
		private void initDragAndDrop(Node node, Container _this) {
			m_dragImage.removeAll();
			m_dragImage.setLayout(null);
			JLabel lb = new JLabel(node.getDisplay());
			if (node.isFolder()) {
				lb.setFont(StagingPanel.m_font12Bold);
			} else {
				lb.setFont(StagingPanel.m_font11Plain);
			}
			lb.setForeground(StagingPanel.m_clrHighLightText);
			int w = getFontMetrics(lb.getFont()).stringWidth(node.getDisplay());

			lb.setBounds(0, 0, w + 5, Node.m_dy);
			m_dragImage.add(lb);

			int x = node.m_p.x;
			int y = node.m_p.y;
			x += 2 * Node.m_dx + 3;

			Point dragImagePoint = getLocationOnScreen();
			Point _thisPoint = _this.getLocationOnScreen();
			m_dragImage.setBackground(getBackground());
			m_dragImage.setBounds(x + dragImagePoint.x - _thisPoint.x - Node.m_dx / 5,
					y + dragImagePoint.y - _thisPoint.y - Node.m_dy / 5, w + 2,
					Node.m_dy);
			m_dragImage.setVisible(true);
		}

		/**
		 * Hit-tests the pointer, shows or hides the tooltip for statuses 3 and 4, and switches to
		 * a hand cursor over statuses 1 to 3.
		 */
		@Override
		public void mouseMoved(MouseEvent e) {
			if (m_TreeMapper != null && m_TreeMapper.bSkipPainting) {
				return;
			}

			int xp = e.getX();
			int yp = e.getY();
			int rc = getLocationStatus(xp, yp, false);
			boolean jShowNodeST = false;
			if (rc == 3 || rc == 4) { // draw warning message
				Point sp = new Point(m_scroll.getHorizontalScrollBar().getValue(),
						m_scroll.getVerticalScrollBar().getValue());
				// The tip is placed 40 right of and 10 above the node in view coordinates: a node
				// at (60,400) with scroll (0,300) gives (100,90).
				xp = m_getLocationNode.m_p.x - sp.x + 40;
				yp = m_getLocationNode.m_p.y - sp.y - 10;
				m_xSaved = xp;
				m_ySaved = yp;
				if (supportsToolTip()) {
					jShowNodeST = TIP_ON;
					boolean bControlDown = e.isControlDown();
					String str = getToolTipForLocation(bControlDown, rc);
					if (!StringUtils.isEmpty(str)) {
						nodeEnterTip(str, TreeComponent.this, m_getLocationNode, xp, yp);
					}
				} else if (m_nodeEntered_save) {
					nodeExitTip();
				}
			} else {
				if (m_nodeEntered_save) {
					nodeExitTip();
				}
			}
			m_nodeEntered_save = jShowNodeST;

			// The cursor is changed only when the status changes and no layout is in progress.
			if (m_cursorIndex >= 0 && rc != m_cursorIndex) { // get current position
				switch (rc) {
				case 1:
				case 2:
				case 3:
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					break;
				default:
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					break;
				}
				m_cursorIndex = rc;
			}
		}

		private void nodeExitTip() {
			m_tip.setVisible(false);
			m_tip.m_obj = null;
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if (m_nodeEntered_save) {
				nodeExitTip();
				m_nodeEntered_save = false;
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			mouseWasPressed = true;
			
			if (m_TreeMapper != null && m_TreeMapper.bSkipPainting) {
				return;
			}

			if (PopupMenuUtils.isPopupTrigger(e) && m_getLocationNode != null) {
				// right click on pc
				processRightClickOnNode(m_getLocationNode);
				return;
			}

			int xp = e.getX();
			int yp = e.getY();
			if (e.getClickCount() == 1) {
				// Only the first press of a sequence records the status, so a double-click keeps
				// the status of its first press.
				locationStatus_saved = getLocationStatus(xp, yp, true);
			}

			mousePressedNode = m_getLocationNode;
			// The root is never a drag source.
			if (mousePressedNode == m_root) {
				mousePressedNode = null;
			}

			requestFocusInWindow();

			if (m_nodeEntered_save) {
				nodeExitTip();
				m_nodeEntered_save = false;
			}
			m_lastPoint.x = xp;
			m_lastPoint.y = yp;
		}

        /**
         * Reading the flag clears it, so each press counts for one focus event only.
         */
        public boolean checkAndResetMouseWasPressedFlag() {
            boolean currentValue = mouseWasPressed;
            mouseWasPressed = false;
            return currentValue;
        }
	}

	public final boolean isShowDataNodesOnly() {
		return showDataNodesOnly;
	}

	/**
	 * The old and new values passed to the event are derived from the argument, which is valid
	 * because the event fires only on an actual change.
	 */
	public final void setShowDataNodesOnly(boolean show) {
		if (show != showDataNodesOnly) {
			showDataNodesOnly = show;
			updateNodeVisibility(true);
			firePropertyChange(SHOW_DATA_NODES_ONLY, !show, show);
		}
	}
	
	public final boolean isShowMappedNodesOnly() {
		return showMappedNodesOnly;
	}
	
	/**
	 * Unlike the data-only flag, this fires no property change.
	 */
	public final void setShowMappedNodesOnly(boolean showMappedNodesOnly) {
		if (showMappedNodesOnly != this.showMappedNodesOnly) {
			this.showMappedNodesOnly = showMappedNodesOnly;
			updateNodeVisibility(true);
		}
	}

	protected NodeVisibilityFilter createMappedNodesOnlyFilter() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Replaces the filter directly without recomputing hidden flags, and the next
	 * updateNodeVisibility overwrites it.
	 */
	public final void setNodeVisibilityFilter(NodeVisibilityFilter filter) {
		nodeVisibilityFilter = filter != null ? 
				filter : 
					NodeVisibilityFilter.NOTHING_HIDDEN;
	}
	
	public final NodeVisibilityFilter getNodeVisibilityFilter() {
		return nodeVisibilityFilter;
	}

	/**
	 * Always rebuilds the filter and refreshes, even when the same filter is set again.
	 */
	public final void setNodePathFilter(MappingTreeNodePathFilter nodePathFilter) {
		this.nodePathFilter = nodePathFilter;
		updateNodeVisibility(true);
	}

	protected final MappingTreeNodePathFilter getNodePathFilter() {
		return nodePathFilter;
	}

	public boolean isHidden(Node nd) {
		return nodeVisibilityFilter.isHidden(nd);
	}

	/**
	 * Searches for the data node specifed by <tt>fullPathName</tt> path address.
	 * 
	 * @param fullPathName the full path name to the node in source data structure
	 * @param strInstances the ';'-separated instance index string
	 * @return {@link JbNode} object corresponsing to the specified source nodes, or <tt>null</tt>
	 *         of the node was not found.
	 * @throws Exception if there was a problem locating the node
	 */

	public JbNode findJbNode(String fullPathName, String strInstances)  throws Exception {
		if (m_jbRoot == null) return null;

		StringTokenizer parsePath = PathSeparator.tokenize(fullPathName, true);
		StringTokenizer instances = new StringTokenizer(strInstances,";",false);
		// Parse the instances of other nodes
		String str = "";
		JbNode node = m_jbRoot;
		if( m_flat ) {
			//Flat file
			if( m_jbRoot.getChildren() == null ) {
				return null;
			}
			if( !instances.hasMoreTokens() ) {
				return null;
			}

			node = null;
			for(JbNode m_tempnode : m_jbRoot.getChildren()) {				
				if (m_tempnode.getCrom().getName().equals(fullPathName)) {
					node = m_tempnode;
					break;
				}
			}
			int n = Integer.parseInt(instances.nextToken());
			if (node != null ) {
				List<JbNode> children = node.getChildren();
				if (children != null && n > 0 && n <= children.size()) {
					node = (node.getChildren()).get(n - 1);
				} else {
					return null;
				}
			}
		} else {
			// XML or Text File
			while (parsePath.hasMoreTokens()) {
				String token = parsePath.nextToken();
				str += token;
				if (!PathSeparator.starts(token)) {
					continue;
				}

				Node snode = m_deHashtable.get("[" + str + "]");
				if (snode == null) {
					assert m_deHashtable.get(str).isEVNode();
					return null;
				}
				CROM crom = snode.m_CROM;
				// The CROM root has no parent, so its step keeps the current data node.
				if (node != null && crom.getParent() != null) {
					node = node.getChild(crom);
					if (node == null) {
						return null;
					}
					if( PathSeparator.startsWithLoopSeparator(token) && instances.hasMoreTokens() ) {
						int n = Integer.parseInt(instances.nextToken());
						if( n >= 1  && n <= node.getChildren().size() ) {
							node = (node.getChildren()).get( n - 1 );
						} 
						else {
							return null;
						}
					}
				}
			}
		}

		return node;	
	}

	/**
	 * Closes the old reader, parses the file with an XML reader (also used for JSON) or a text
	 * reader, and assigns the data to the structure, showing collected warnings through the
	 * mapper. A parse failure is logged and leaves no data and no file. On success the data is
	 * attached to the nodes, values are filled in and the mapper's data tree is given the new
	 * root. A TreeMapper owner is required.
	 */
	public void loadDataFile(File localFile, File fileLink, boolean target, int maxDataNodes, int maxDataLength) {
		try {
			CROM rootCROM = m_root.getRootDtd();
			if(m_DocReader != null) {
				m_DocReader.close();
			}
			if (isXml() || isJson()) {
				XmlReader xmlReader = new XmlReader(localFile, rootCROM);
				if (isJson()) {
					xmlReader.useForJson();
				}
				m_DocReader = xmlReader;
			} else {
				m_DocReader = new TextDocReader(localFile, m_flat, rootCROM);
			}
			
			LinkIterator links = new LinkIterator(fileLink, m_CROM_Tree, m_flat);
			try {
				m_jbRoot = m_DocReader.parse_all(maxDataNodes, maxDataLength);
				StringBuilder sb = new StringBuilder();
				m_DocReader.assignToStructure(m_CROM_Tree, links, sb);
				if (sb.length() > 0) {
					String msg = target ? "Target Data Warning" : "Source Data Warning";
					m_TreeMapper.getTreeMapperContainer().showDataLoadWarning(msg, sb.toString());
				}
			} catch (Exception e) {
				m_jbRoot = null;
				String logMsg = "Failed to load the ";
				logMsg += target ? "target file: " : "source file: ";
				ErrorLog.attention(getClass(), logMsg+e.getMessage(), e);
			} finally {
				KongaIoUtils.close(links);
			}
			
			if (m_jbRoot == null) {
				m_localFile = null;
				return;
			}

			Node node = m_root;
			if (m_flat) {
				JbNode jnode = null;
				node = m_root.getFirstChildFolder();
				if( m_jbRoot.getChildren().size() > 0 ) {
					jnode = (m_jbRoot.getChildren()).get(0);
					// The first record is attached only when it is not an instance and has
					// children; its first child is then used, otherwise null is attached and the
					// nodes show no data.
					if( jnode.isInstance() || jnode.getChildren().size() <= 0 ) {
						jnode = null; // No data
					} else {
						jnode = jnode.getChildren().get(0);
					}
				}
				node.setJbNode_resursive(jnode, null);
			} else {
				node = findNode(m_jbRoot);
				node.setJbNode_resursive(m_jbRoot, null);
			}
			setDataValues_recursive(node);
			DataTree dataTree = target ? getTreeMapper().getTargetDataTree() : getTreeMapper().getSourceDataTree();
			dataTree.setDataRoot(this, m_jbRoot);
			refresh();
			m_localFile = localFile;
		} catch (IOException e) {
			throw new RuntimeException("loadDataFile(\""+localFile+"\") failed.\n"+"localFile:"+localFile+"\n"+e);
		}
	}

	/**
	 * Unlike loadDataFile, flat structures attach the data at m_root here. When data-only display
	 * is on, hidden flags are recomputed because they depend on the data just attached.
	 */
	public void loadDataTree() {
		try {
			Node node = m_flat ? m_root : findNode(m_jbRoot);
			node.setJbNode_resursive(m_jbRoot, null);
			setDataValues_recursive(node);
			if (m_jbRoot != null && isShowDataNodesOnly()) {
				updateHiddenNodes();
			}
			refresh();
		} catch (IOException e) {
			throw new RuntimeException("TreeComponent.loadDataTree() failed.\n" + e	+ "\n");
		}
	}
	
	/**
	 * Installs a reader and data root parsed elsewhere; m_localFile is not set here.
	 */
	void load(DocReader docReader, JbNode jbRoot) {
		m_DocReader = docReader;
		m_jbRoot = jbRoot;
		loadDataTree();
	}

	/**
	 * True only after a successful loadDataFile; data installed through load does not count.
	 */
	public boolean isDataFileLoaded(String fileName) {
		return m_localFile != null;
	}
	
	/**
	 * Source tree only: for a loop node with data linked to source data, attaches that source data
	 * to its node unless it is attached already, in which case it returns without visiting
	 * children. Child loop folders are then handled recursively.
	 */
	public void loadLinkedJbNode(Node node) throws Exception {
		if (m_bTarget) {
			return;
		}
		{
			/*
			 * If there is no data loaded, then the data must have been cleared.
			 * When the data is loaded again, only the selected instances are
			 * loaded.
			 */
			JbNode jbNode = node.m_jbNode;
			if (jbNode != null) { /* There is data for this loop node */
				JbNode source = jbNode.m_source;
				if (source != null) {/* There is linked source data for this loop node */
					Node snode = findNode(source);
					if (snode.m_jbNode == source) {
						return;
					}
					snode.setJbNode_resursive(source, null);
				}
			}
		}
		for (Node child : node.getChildren()) {
			if (child.isFolder() && child.isLoopNode()) {
				loadLinkedJbNode(child);
			}
		}
	}

	
	/**
	 * Stops at nodes without data; childless nodes are expanded first so children exist to receive
	 * values. Folders recurse, and EV nodes get their value through the parent.
	 */
	public void setDataValues_recursive(Node node) throws IOException {
		if (node == null || node.m_jbNode == null) return;
		{
			if (!node.hasChildren()) {
				node.expandNode();
			}

			node.setElementAttributes(m_DocReader);
			for(Node nd : node.getChildren()) {
				if (nd.isFolder()) {
					setDataValues_recursive(nd);
				} else if (nd.isEVNode()) {
					node.setEVNodeValue(m_DocReader, nd);
				}
			}
		}
	}

	public void closeDocReader() {
		try {
			if(m_DocReader != null) {
				m_DocReader.close();
				m_DocReader = null;
				// The data tree is cleared only when a reader was open.
				getDataTree().removeData();
			}
		} catch (IOException e) {
			ErrorLog.internal(TreeMapper.class, null, e);
		}
    }

	/**
	 * Displays the instance in this tree. On the target tree it walks up to the first data node
	 * linked to a source and shows that source in the source tree when it is not displayed
	 * already. A given CROM selects the leaf of that name, or the node itself if it is an EV node.
	 * A TreeMapper owner is required.
	 */
	public void displayJbNode(JbNode jbNode, CROM snode, String hiLighted) {
		Node node = findNode(jbNode);
		m_hight_light_string = hiLighted;

		getDataTree().displayInstance(this, node, jbNode);

		if(this == m_TreeMapper.m_targetTreeComponent) { // Display corresponding source node
			TreeComponent src_dp = m_TreeMapper.m_sourceTreeComponent;
			JbNode jnode = jbNode;
			JbNode source = null;
			while(jnode != null && (source = jnode.m_source) == null) {
				jnode = jnode.getParent();
			}
			if(source != null) {
				Node sourceNode = src_dp.findNode(source);
				if(sourceNode.m_jbNode != source) {
					src_dp.displayJbNode(source, null, null);
					src_dp.showNode(sourceNode, true);
				}
			}
		}
		if(snode != null) {
			Node nn = node.findLeaf(snode.getName());
			if(nn == null && node.isEVNode()) {
				nn = node;
			}
			showNode(nn, true);
		}
		refresh();
	}
	/**
	 * Returns the part of the de name up to and including the last '.' before the first '#',
	 * without a leading '[': "[A.B.C#X]" gives "A.B.". A '.' only at index 0, or none, gives the
	 * root CROM's path; null or empty input gives "".
	 */
	public String findGenratorPath(String deName) {
		if( deName == null || deName.isEmpty() ) return "";
		int start = 0;
		int finish = deName.indexOf('#');
		if( finish < 0 ) {
			finish = deName.length();
		}
		int k = deName.lastIndexOf(".",finish);
		if( deName.startsWith("[") ) {
			start = 1;
		}
		if( k > 0 ) {
			return deName.substring(start,k+1);
		}
		else {
			return m_CROM_Tree.getRoot().getPath_(m_flat);
		}
	}
    
	/**
	 * When the node's CROM is the parent of the simple-mode CROM, the child folder of that name
	 * stands in for it; otherwise, and outside simple mode, the node itself is returned.
	 */
	public Node convertToSfdcNode(Node node) {
		Node cmpnode = node;
		if (sfdcNode != null && node.getCROM() == sfdcNode.getParent()) {
			cmpnode = node.findChildFolder(sfdcNode.getName());
		}
		return cmpnode;
	}

	public final boolean isSimpleXmlElementDisplay() {
		return simpleXmlElementDisplay;
	}

	/**
	 * Rebuilding creates new node objects, so expanded paths are saved first, mappings are
	 * reapplied under a TreeMapper, and expansion is restored before the refresh and the property
	 * event.
	 */
	public void setSimpleXmlElementDisplay(boolean simpleXmlElementDiaplay) {
		if (simpleXmlElementDiaplay == simpleXmlElementDisplay) return;
		
		HashSet<String> paths = new HashSet<String>();
		m_root.addExpandedNodes(paths);
		this.simpleXmlElementDisplay = simpleXmlElementDiaplay;
		
		createTreeFromCromTree(m_CROM_Tree, m_title);
		if (m_TreeMapper != null) {
			try {
				m_TreeMapper.m_mapAreaTable.clear();				
				m_TreeMapper.setMapList(m_TreeMapper.getCurrentMappings(), false);
				m_TreeMapper.updateHiddenNodesOnMapChange();
			} catch (TreeMapperException e) {
				ErrorLog.internal(getClass(), null, e);
			}
		}
		m_root.restoreExpandedNodes(paths, 0);
		
		refresh();
		firePropertyChange(SIMPLE_XML_DISPLAY, !simpleXmlElementDiaplay, simpleXmlElementDiaplay);
	}

	public boolean isSimpleNodeDisplay() {
		return simpleNodeDisplay;
	}

	/**
	 * Only the display changes, so a refresh is enough and the tree is not rebuilt.
	 */
	public void setSimpleNodeDisplay(boolean simpleNodeDisplay) {
		if(this.simpleNodeDisplay != simpleNodeDisplay) {
			this.simpleNodeDisplay = simpleNodeDisplay;
			refresh();
			firePropertyChange(SIMPLE_NODE_DISPLAY, !simpleNodeDisplay, simpleNodeDisplay);
		}
	}
	
	/**
	 * The title, which is "No title" after building from a tree with a null title.
	 */
	@Override
	public String toString() {
		return m_title;
	}
}
