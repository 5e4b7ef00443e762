/*
 * Shows a source structure tree and a target structure tree side by side in one Swing panel, with
 * a map area between them that draws the links, and lets the user create, edit and delete mappings
 * from source expressions to target nodes. The constructor restores per-transformation settings
 * and builds both tree components and the map actions. init() then lays out the panels and starts
 * an asynchronous structure load, whose results are shown on the event thread before the mapping
 * strings go into the MappingManager. The public maps keyed by target node hold which source nodes
 * and expressions feed each target. m_transform and m_stackVector hold the parser and the token
 * list from the last parsed expression. Layout is manual: pane widths come from percentages that
 * splitter drags in ResizeHandler rewrite, and dispose() persists expansion state and display
 * options.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.RepaintManager;
import javax.swing.event.MouseInputAdapter;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.interchange.entity.transformation.TransformationTreeTitleGenerator;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.RememberTreeMapperTestDataPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.dnd.SourceTreeFileDropStrategy;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.CheckingException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar.TLNOptionViewer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingErrorHandler;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.MappingManager;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMappingFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.SuggestMappingsAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration.Migration;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration.MigrationInitializationException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.panel.ButtonPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.panel.MappingConflictChecker;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs.DrawAttributeMappingsPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs.DrawErrorMappingsPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.prefs.DrawGeneratorMappingsPreference;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.search.TreeMapperSearchUi;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.DataTree;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MapArea;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.NodeNameUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.SimpleSfdcStructureRootLocator;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TipWindow;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponentScrollPane;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Utils;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationVariables;
import org.alrania.integration.data.script.ScriptUtils;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.debug.client.TestResult;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFunctions;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.integration.structure.reader.TextDocReader;
import org.alrania.io.KongaIoUtils;
import org.alrania.lang.Intervals;
import org.alrania.system.Disposable;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.print.HasPrintable;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.util.persist.Persistor;
import org.alrania.xml.ExpandedName;

public final class TreeMapper extends StagingPanel implements Disposable, HasPrintable {

	/**
	 * Name of the bound property that setMode fires, only after both trees have been refreshed for
	 * the new mode.
	 */
	public static final String MODE_PROPERTY = "mode";

	/**
	 * Key under which the node expansion mode name is stored in this transformation's entity
	 * settings.
	 */
	private static final String NODE_EXPANSION_MODE_KEY = "TreeMapper.NodeExpansionMode";

	/**
	 * Minimum pixel width of a tree scroll pane, and how close a splitter drag may come to the
	 * edge of the pane it shrinks.
	 */
	private static final int g_dxStop = 85;
	/**
	 * Lower bound for the tree panel height, so the trees keep some height even when the component
	 * is barely taller than the button panel.
	 */
	private static final int g_treePanelHeightMin = 150;

	public final Transformation m_Transformation;
	private EnumSet<MapAreaDisplayOption> mapAreaDisplay;
	private final InputAndOutputMappingTreeStructureCache m_structureCache;
	private final EntitySettings m_transformationSettings;
	public final TreeMapperSourceTree m_sourceTreeComponent;
	public final TreeMapperTargetTree m_targetTreeComponent;
	/**
	 * Width shares in percent of the panel width, kept summing to 100; adjustComponentSize
	 * recomputes them from pixel widths and clamps each tree share to 20..60.
	 */
	private int m_sourceScrollPart = 40;
	private int m_mapAreaPart     = 20;
	private int m_targetScrollPart = 40;
	private final MapAction         mapAction;
	private final MultipleMapAction multipleMapAction;
	private final KongaButton mapButton;
	private final AutoMapperAction autoMapperAction;
	public final TipWindow m_tip = new TipWindow(this);

	/**
	 * Shared parser and the RPN token list from the last parsed expression; checkIfFormula and
	 * checkDataTypeWarningForOneToOneMapping read m_stackVector, so every parse (addMappingImpl,
	 * addMapPair, verifyExpression) overwrites what they see.
	 */
	public Transform   m_transform;
	public List<Transform.Token> m_stackVector;
	private List<String> m_deVector;
	/**
	 * True while at least one MapAreaDisplayOption is selected; when false the map area is hidden
	 * and half of its share goes to each tree.
	 */
	private boolean m_bDisplayMapArea = true;

	public MapArea m_mapArea;
	/**
	 * Target node to the set of source nodes its expression references, kept in step with
	 * m_sourceExpressionTable by updateMapAreaTables and cleared before each structure reload
	 * because the node objects are rebuilt.
	 */
	public final Map<Node,Set<Node>> m_mapAreaTable = Maps.newHashMap();
	public final Map<Node,Set<Node>> m_conflictMap = Maps.newHashMap();
	/**
	 * Entries for a root loop node are dropped from this map and from m_conflictMap when
	 * removeTargetNode removes that node.
	 */
	public final Map<Node,Node> m_generatorMap = Maps.newHashMap();
	public final Map<Node,String> m_sourceExpressionTable = Maps.newHashMap();
	private NodeExpansionMode m_nodeExpansionMode;
	public TreePanel  m_treePanel;
	private final ButtonPanel m_buttonPanel;
	public TreeComponentScrollPane  m_sourceScroll;
	public TreeComponentScrollPane  m_targetScroll;
	private String m_sourceTitle;
	private String m_targetTitle;
	/**
	 * Pixel geometry computed by initComponentSize and adjustComponentSize; getRegion and
	 * ResizeHandler hit-test against these values.
	 */
	public int  m_appletWidth;
	private int  m_appletHeight;
	private int  m_scrollHeights;
	private int  m_treePanelHeight;
	private int  m_sourceScrollWidth;
	private int  m_mapAreaWidth;
	private int  m_targetScrollWidth;
	public final JPanel m_dragImage;
	private JPanel m_horizontalLine;
	private JPanel m_verticalLine;
	private Migration m_Migration;

	private final TreeMapperContainer m_container;
	private UiJob loadStructuresJob;

	/**
	 * Once setMapList has run, a reload takes the mappings from the manager, keeping edits made
	 * since, instead of the transformation's saved list; prepareStructureRestoration clears it.
	 */
	private boolean m_mappingsHaveBeenLoaded;
	/**
	 * Compared with the mappingSource argument in selectSourceNode and selectTargetNode; only on a
	 * match does selection cycle through counterpart nodes.
	 */
	private boolean m_bMappingMode;
	private NodeMappingFactory mappingFactory;
	private MappingManager mappingManager;
	private TreeMapperSearchUi searchUi;
	private KongaDialog searchDialog;
	/**
	 * Target node path to the user-defined display name; saveMaps writes it back to the
	 * transformation.
	 */
	private Map<String, String> renamedTargetNodes;
	private final MappingTreeUpdater structureUpdater;
	public boolean bSkipPainting;
	public boolean bPrintingInitialized;
	private TreeMapperSourceBatchNodeDefiner batchNodeDefiner;

	private StructureLink inputLink;

	private StructureLink outputLink;

	private TreeMapperMode mode;

	private final DataTree sourceDataTree;

	private final DataTree targetDataTree;

	private final TransformationVariables projectVariables;

	/**
	 * Target node to the source node whose data type triggered a warning for a one-to-one mapping;
	 * isTypeConflict answers from this map.
	 */
	private final Map<Node, Node> warnings = Maps.newHashMap();

	private final StraightMappingSourceExpressionFactory straightMappingFactory;

	/**
	 * Vertical scroll positions saved by startPrinting and put back by finishPrinting.
	 */
	int sourceScrollValue;
	int targetScrollValue;

	/**
	 * Cycling state for selectSourceNode and selectTargetNode: the last selected source or mapping
	 * and the index into the other tree's selected nodes, so selecting the same item again steps
	 * to the next counterpart.
	 */
	private Node source_saved;

	private NodeMapping mp_saved;

	private int iSource_saved;

	private int iTarget_saved;

	/**
	 * Assignment order matters: m_Transformation must be set before the cache and settings lookups
	 * that resolve its project. m_transformationSettings must exist before applyPreferredTextSize,
	 * getInitialExpansionMode and the restore methods read it. Both tree components take the
	 * restored display flags, and init() runs last because it uses the trees, actions and tree
	 * panel built here.
	 */
	public TreeMapper(
			Transformation transformation,
			TreeMapperContainer container) {
		m_Transformation = transformation;
		m_container = container;
		m_structureCache = lookupStructureCacheInstance();
		m_transformationSettings = lookupTransformationSettings();

		applyPreferredTextSize();

		m_dragImage = new JPanel();
		m_dragImage.setVisible(false);
		m_nodeExpansionMode = getInitialExpansionMode();
		renamedTargetNodes = m_Transformation.getRenamedNodes();
		structureUpdater = new MappingTreeUpdater();
		mapAreaDisplay = restoreMapDisplaySettings();
		// The map area starts hidden when the restored display options are empty.
		m_bDisplayMapArea = !mapAreaDisplay.isEmpty();
		inputLink = StructureLink.none();
		outputLink = StructureLink.none();
		mode = TreeMapperMode.SIMPLE;
		sourceDataTree = new DataTree(this);
		targetDataTree = new DataTree(this);
		straightMappingFactory = new StraightMappingSourceExpressionFactory(m_Transformation);
		GlobalDataElements globalDataElements = getTreeMapperContainer().getProject().getGlobalDataElements();
		projectVariables = new TransformationVariables(globalDataElements);

		final BooleanSourceAndTargetSetting setting = restoreSimpleNodeDisplaySettings();
		final BooleanSourceAndTargetSetting xmlElementSetting = restoreSimpleXmlElementDisplaySettings();
		BooleanSourceAndTargetSetting mappedOnlySetting = restoreShowMappedNodesOnlySettings();
		m_sourceTreeComponent = new TreeMapperSourceTree(
				this,
				setting.forSource(),
				xmlElementSetting.forSource(),
				mappedOnlySetting.forSource());
		m_targetTreeComponent = new TreeMapperTargetTree(
				this,
				setting.forTarget(),
				xmlElementSetting.forTarget(),
				mappedOnlySetting.forTarget());
		installMappingSuggestionTrigger(m_sourceTreeComponent, m_targetTreeComponent);
		installMappingSuggestionTrigger(m_targetTreeComponent, m_sourceTreeComponent);
		mapAction = new MapAction(this);
		multipleMapAction = new MultipleMapAction(this);
		mapButton = createButtonFor(mapAction);
		autoMapperAction = new AutoMapperAction(this);
		// No button panel is built for the data loader client; each later use of m_buttonPanel
		// checks for null.
		m_buttonPanel = ClientInfo.isDataLoader() ? null : new ButtonPanel(
				this,
				mapButton,
				autoMapperAction,
				getPageAction("action.ic.tx.LoadSource"),
				getPageAction("action.ic.tx.TestTransformation"),
				getPageAction("action.ic.tx.TestOperation"));

		m_treePanel = new TreePanel();

		// Rebuilds the trees whenever the transformation's MappingStructures property changes;
		// dispose removes this listener again.
		m_Transformation.addPropertyChangeListener(
				"MappingStructures",
				structureUpdater);

		listenToTargetTreeSelection();

		init();
	}

	/**
	 * Swaps the map button between the single and the multiple map action as the highlighted
	 * target changes. No node, a leaf, or a plain folder gets mapAction. A folder that is a loop
	 * node in an XML target, optional, any folder in a non-XML target, or a child of a one-of node
	 * gets multipleMapAction. Example: selecting a folder in a non-XML target shows
	 * multipleMapAction.
	 */
	private void listenToTargetTreeSelection() {
		m_targetTreeComponent.addSelectionListener(new SelectionListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				Node targetNode = m_targetTreeComponent.getHighlightedNode();

				if (targetNode == null)
					mapButton.setAction(mapAction);
				else if (!targetNode.isFolder())
					mapButton.setAction(mapAction);
				else if ( (isTargetXml() && targetNode.isLoopNode())
					  || targetNode.isOptional()
					  || (!isTargetXml() && targetNode.isFolder())
					  || targetNode.isChildOfOneOfNode())
					mapButton.setAction(multipleMapAction);
				else
					mapButton.setAction(mapAction);
			}
		});
	}

	/**
	 * Binds a SuggestMappingsAction to the source component; the constructor calls this twice with
	 * the roles swapped, so either tree can request suggestions toward the other.
	 */
	private static void installMappingSuggestionTrigger(
			TreeComponent source,
			TreeComponent target) {
		ActionKeyBinding.install(new SuggestMappingsAction(source, target), source);
	}

	public Action getPageAction(String actionName) {
		return m_container.getPageAction(actionName);
	}

	private static KongaButton createButtonFor(Action anAction) {
		KongaButton button = KongaButton.forToolbar(anAction);
		button.setUseMediumActionIcon(true);
		return button;
	}

        public Transformation getTransformation(){
		return m_Transformation;
	}

	public TransformationVariables getDataElements() {
		return projectVariables;
	}

	/**
	 * Uses a null layout, so every child is positioned by adjustComponentSize. The scroll panes
	 * must exist and be stored in each tree's m_scroll before the trees' init(), and the map area
	 * is added to the tree panel before start() adds the scroll panes. The structure load runs
	 * last; mapping errors during it are ignored through MappingErrorHandler.IGNORE.
	 */
	private void init() {
		setFont(m_font11Plain);
		setLayout(null);
		add(m_dragImage);
		generateTreeTitles();
		setDirty(false, false);
		m_sourceTreeComponent.setDropStrategy(new SourceTreeFileDropStrategy(this));
		// Repaints the map area on any vertical scroll of either tree so the drawn links follow
		// their rows.
		AdjustmentListener adjustmentListener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				m_mapArea.repaint();
			}

		};

		m_sourceScroll = new TreeComponentScrollPane(m_sourceTreeComponent);
		m_sourceScroll.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);
		m_targetScroll = new TreeComponentScrollPane(m_targetTreeComponent);
		m_targetScroll.getVerticalScrollBar().addAdjustmentListener(adjustmentListener);
		m_sourceTreeComponent.m_scroll = m_sourceScroll;
		m_targetTreeComponent.m_scroll = m_targetScroll;
		m_sourceTreeComponent.init();
		m_targetTreeComponent.init();

		// Built only after both trees are initialized, since both take this panel and work on its
		// trees.
		mappingFactory = new NodeMappingFactory(this);
		mappingManager = new MappingManager(this);

		m_horizontalLine = new LinePanel();
		add(m_horizontalLine);
		m_verticalLine = new LinePanel();
		add(m_verticalLine);
		if (m_sourceTreeComponent.m_flat) {
		}
		m_mapArea = new MapArea(this);
		m_treePanel.add(m_mapArea);

		installFocusKeyBindings();
		start();

		// First load with mappings; done() is called from displayLoadedStructures, and its steps
		// are queued again so they run after that pass has finished on the event thread.
		loadStructures(true, new RefreshStructuresCallback() {
			public void done() {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						createInputAndOutputLinks();
						restoreExpansionState();

						if (RememberTreeMapperTestDataPreference.get()) {
							restoreSourceData();
							restoreTargetData();
						}

						checkInitialDisplayMode();

						checkSimpleSfdcRepresentation();
					}

					private void createInputAndOutputLinks() {
						StructureLinkFactory factory = new StructureLinkFactory(m_Transformation);
						inputLink = factory.inputLink();
						outputLink = factory.outputLink();
					}

					// A failure while restoring expansion state is only logged, so the later steps
					// in run() still happen.
					private void restoreExpansionState() {
						try {
							Persistor persistor = m_transformationSettings.getEntitySettings(m_Transformation);
							NodeExpansionMemento memento = new NodeExpansionMemento(TreeMapper.this, persistor);
							memento.restore();
						} catch (Exception e) {
							ErrorLog.log(TreeMapper.class, "Failed to restore the node expansion state for the transformation \"" + m_Transformation.getName(), e);
						}
					}

					private void restoreSourceData() {
					}

					private void restoreTargetData() {
					}

					// Starts in SIMPLE mode unless the transformation's Salesforce object has the
					// local name "AggregateResult", which forces FULL. It assigns mode directly
					// rather than through setMode, so no property change is fired and the trees
					// are not refreshed here.
					private void checkInitialDisplayMode() {
						TreeMapperMode initialMode = TreeMapperMode.SIMPLE;
						ExpandedName object = m_Transformation.getSalesforceObject();
						if (object!=null && object.getLocalName().equals("AggregateResult")) initialMode = TreeMapperMode.FULL;
						mode = initialMode;
					}


				});
			}

			public void cancelled() {
			}

			public MappingErrorHandler getMappingErrorHandler() {
				return MappingErrorHandler.IGNORE;
			}
		});
	}

	/**
	 * Only transformations that belong to the Salesforce wizard get their simple representation
	 * root located.
	 */
	private void checkSimpleSfdcRepresentation() {
		if (isPartOfSalesforceWizard()) {
			new SimpleSfdcStructureRootLocator(getTransformation(),
					m_sourceTreeComponent,
                    m_targetTreeComponent).locateSimpleRepresentationRoot();
		}
	}

	private boolean isPartOfSalesforceWizard() {
		return m_Transformation.isPartOfSalesforceWizard();
	}

	/**
	 * A null title from the generator leaves just the prefix, such as "SOURCE: ".
	 */
	private void generateTreeTitles() {
		TransformationTreeTitleGenerator titleGen = new TransformationTreeTitleGenerator(m_Transformation);

		m_sourceTitle = titleGen.getSourceTreeTitle();
		if (m_sourceTitle == null)
			m_sourceTitle = "SOURCE: ";
		else
			m_sourceTitle = "SOURCE: " + m_sourceTitle;

		m_targetTitle = titleGen.getTargetTreeTitle();
		if (m_targetTitle == null)
			m_targetTitle = "TARGET: ";
		else
			m_targetTitle = "TARGET: " + m_targetTitle;
	}

	public boolean hasSimpleDisplay() {
		return isPartOfSalesforceWizard();
	}

	/**
	 * Returns at once when the mode is unchanged. Hidden flags are updated on both roots before
	 * refresh so the trees lay out with the new visibility. The formula displayer's source tree
	 * follows the same mode.
	 */
	public void setMode(final TreeMapperMode newMode) {
		if (newMode == mode)
			return;

		final TreeMapperMode oldMode = mode;
		mode = newMode;
		m_sourceTreeComponent.m_root.updateHiddenFlags();
		m_targetTreeComponent.m_root.updateHiddenFlags();
		m_container.getFormulaDisplayer().updateSourceTreeDisplayMode(newMode);
		m_sourceTreeComponent.refresh();
		m_targetTreeComponent.refresh();
		repaint();

		// Keep at the end
		firePropertyChange(MODE_PROPERTY, oldMode, newMode);
	}

	public TreeMapperMode getMode() {
		return mode;
	}

	/**
	 * Uses the mapping's target path in string form and its expression.
	 */
	public void updateMapAreaTables(Mapping mapping) {
		String targetPath = mapping.getTargetPath().toString();
		String expression = mapping.getExpression();
		updateMapAreaTables(targetPath, expression);
	}

	/**
	 * A non-empty expression is parsed for the source nodes it references and stored with the
	 * expression under the target node; a null parse result becomes an empty set. A null or empty
	 * expression removes both entries, which is how an unmapped target leaves the map area.
	 */
	public void updateMapAreaTables(String targetPath, String expression) {
		Node tn = m_targetTreeComponent.findNode(targetPath);
		if(expression!=null && expression.length()!=0) {
			Set<Node> sources = Utils.getSourceExpressionList(m_sourceTreeComponent, expression,m_transform);
			if (sources == null) sources = Sets.newHashSet();
			m_mapAreaTable.put(tn,sources);
			m_sourceExpressionTable.put(tn, expression);
		} else {
			m_mapAreaTable.remove(tn);
			m_sourceExpressionTable.remove(tn);
		}
	}

	public InputAndOutputMappingTreeStructureCache getTreeStructureCache() {
		return m_structureCache;
	}

	/**
	 * Clears the map area table because the reload replaces every node object, and applies
	 * formulas still pending in the formula displayer before loading with withMappings false.
	 */
	public void refreshTreeStructures(RefreshStructuresCallback callback) {
		ApplicationUiUtils.logIfNotOnEDT(TreeMapper.class, "refreshTreeStructures");
		m_mapAreaTable.clear(); // New structures should bring new mapping info
		applyCurrentFormulas();
		loadStructures(false, callback);
	}

	public void applyCurrentFormulas() {
		m_container.getFormulaDisplayer().applyCurrentFormulas();
	}

	/**
	 * Makes the next structure display take its mappings from the transformation's saved list
	 * instead of the manager.
	 */
	public void prepareStructureRestoration() {
		m_mappingsHaveBeenLoaded = false;
	}

	private InputAndOutputMappingTreeStructureCache lookupStructureCacheInstance() {
		return getManagedProject().getTransformationMappingStructureCache();
	}

	private ManagedProject getManagedProject() {
		return ProjectUtils.getManagedProject(m_Transformation);
	}

	private EntitySettings lookupTransformationSettings() {
		return getManagedProject().getEntityResources().getSettings();
	}

	/**
	 * Reads the zoom level "MappingTree.Zoom"; when none is stored, 11 is used and written back.
	 * Fonts are rebuilt only when the stored size differs from the current text size.
	 */
	private void applyPreferredTextSize() {
		Persistor transformationSettings = m_transformationSettings.getClassSettings(EntityType.Transformation);
		Integer preferredTextSize = transformationSettings.getInteger("MappingTree.Zoom");
		if (preferredTextSize==null) {
			preferredTextSize = 11; // default font size
			transformationSettings.putInteger("MappingTree.Zoom", preferredTextSize);
		}
		if (!preferredTextSize.equals(m_textSize)) {
			updateFonts(preferredTextSize);
		}
	}

	/**
	 * Empties both trees' path-to-node tables before the asynchronous load, so no lookups hit
	 * nodes from the old structures.
	 */
	private void loadStructures(boolean withMappings, RefreshStructuresCallback callback) {
		m_targetTreeComponent.m_deHashtable.clear();
		m_sourceTreeComponent.m_deHashtable.clear();
		new StructureLoader(callback).load(withMappings);
	}

	/**
	 * Cancels a load still running, then writes both trees' structures into the cache.
	 */
	public void prepareForRemoval() {
		cancelStructureLoadingJob();
		saveDirtyTreeStructures();
	}

	private void cancelStructureLoadingJob() {
		if (loadStructuresJob!=null && loadStructuresJob.isRunning()) {
			ApplicationUi.getJobManager().cancelJob(loadStructuresJob);
		}
	}

	/**
	 * Runs through UiThreadSupplier; each tree writes its structure into the shared mapping
	 * structure cache.
	 */
	public void saveDirtyTreeStructures() {
		UiThreadSupplier.call(new Supplier<Void>() {
			public Void get() {
				m_sourceTreeComponent.writeToCache(m_structureCache);
				m_targetTreeComponent.writeToCache(m_structureCache);
				return null; // Null to make the return type a Void instead of void
			}
		});
	}

	/**
	 * Queues two runnables on the event thread, and they run in that order. The first rebuilds
	 * each tree whose structure is present, installs a fresh Transform bound to the source tree,
	 * installs the mappings, refreshes both trees and calls callback.done(). The second applies
	 * renamed target names to the new nodes and repaints. An absent structure leaves that tree as
	 * it was.
	 */
	private void displayLoadedStructures(
			final Optional<MappingTreeStructure> input,
			final Optional<MappingTreeStructure> output,
			final RefreshStructuresCallback callback) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				generateTreeTitles();
				// After the first load the manager's current mappings are reused, so edits not yet
				// saved survive a structure refresh.
				List<String> mappings = m_mappingsHaveBeenLoaded ? getCurrentMappings() : m_Transformation.getMapList();

				if (input.isPresent()) {
					m_sourceTreeComponent.m_deHashtable.clear();
					m_sourceTreeComponent.readMappingStructure(input.get(), m_sourceTitle);
					getTreeMapperContainer().getFormulaDisplayer().refreshSourceTree(input.get(), m_sourceTitle);
				}

				if (output.isPresent()) {
					m_targetTreeComponent.m_deHashtable.clear();
					m_targetTreeComponent.readMappingStructure(output.get(), m_targetTitle);
				}

				m_transform = new Transform();
				m_transform.setSourceDataElementContainer(new SourceTreeDataElementContainer(m_sourceTreeComponent));
				try {
					// Mapping errors go to the callback's handler; setMapList still marks mappings
					// as loaded through its finally block.
					setMapList(mappings, false);
				} catch (TreeMapperException e) {
					callback.getMappingErrorHandler().caught(e);
				}
				// setMapList changes which nodes count as mapped, so trees showing mapped nodes
				// only must recompute what they hide.
				updateHiddenNodesOnMapChange(); // Taking the setter by side effect into account
				m_sourceTreeComponent.refreshBatchNode();

				// Usual refresh stuff
				m_sourceTreeComponent.refresh();
				m_targetTreeComponent.refresh();
				callback.done();
			}
		});

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				updateRenamedTargetNodes();
				checkSimpleSfdcRepresentation();
				m_targetTreeComponent.repaint();
			}
		});
	}

	/**
	 * Looks up each renamed path, expanding the tree if needed, and falls back to a plain lookup.
	 * Paths not found keep their entry in renamedTargetNodes but show no name.
	 */
	private void updateRenamedTargetNodes() {
		for (Map.Entry<String, String> renamedEntry : renamedTargetNodes.entrySet()) {
			String targetPath = renamedEntry.getKey();
			Node target = m_targetTreeComponent.findNode_expandTreeIfNotExist(targetPath);
			if (target == null)
				target = m_targetTreeComponent.findNode(targetPath);

			if (target != null)
				NodeNameUtils.setUserDefinedName(m_targetTreeComponent, target, renamedEntry.getValue());
		}
	}

	/**
	 * The finally block sets the loaded flag, refreshes the mapping flags and notifies the
	 * container even when reset throws; the exception still reaches the caller.
	 */
	public void setMapList(List<String> list, boolean notify) throws TreeMapperException {
		try {
			mappingManager.reset(list);
		} finally {
			m_mappingsHaveBeenLoaded = true;
			updateMappingFlag();
			m_container.treeMapperLoaded();

			if (notify) {
				notifyContainerOfChange(true);
			}
		}
	}

	public void updateHiddenNodesOnMapChange() {
		updateHiddenNodesOnMapChange(m_sourceTreeComponent);
		updateHiddenNodesOnMapChange(m_targetTreeComponent);
	}

	/**
	 * Only a tree in mapped-only mode needs its hidden nodes recomputed.
	 */
	private static void updateHiddenNodesOnMapChange(TreeComponent component) {
		if (component.isShowMappedNodesOnly()) {
			component.updateHiddenNodes();
		}
	}

	/**
	 * Skipped while printing has painting suppressed, so a resize cannot undo the page layout.
	 */
	public void initComponentSize() {
		if (bSkipPainting) return;
		initComponentSize(getSize().width, getSize().height);
	}

        /**
         * Turns percentages into pixel widths. Example: width 1000 with 40/20/40 gives source 400,
         * map 200 and target 400. With the map area hidden, each tree gets half the map share:
         * 1000*(40+10)/100 = 500. The target width is raised to at least g_dxStop, and the tree
         * panel height is the component height minus the button panel height, at least 150.
         */
        private void initComponentSize(int width, int height) {
		m_appletWidth = width;
		m_appletHeight = height;

		if (m_sourceScrollWidth < g_dxStop)
			m_sourceScrollWidth = g_dxStop;

		if(m_bDisplayMapArea) {
			m_mapAreaWidth      = (int)(m_appletWidth * m_mapAreaPart / 100.0);
			m_sourceScrollWidth = (int)(m_appletWidth * m_sourceScrollPart / 100.0);
			m_targetScrollWidth = (int)(m_appletWidth * m_targetScrollPart / 100.0);
		}
		else {
			m_mapAreaWidth      = 0;
			m_sourceScrollWidth = (int)(m_appletWidth * (m_sourceScrollPart + m_mapAreaPart / 2) / 100.0);
			m_targetScrollWidth = (int)(m_appletWidth * (m_targetScrollPart + m_mapAreaPart / 2) / 100.0);
		}
		if (m_targetScrollWidth < g_dxStop)
			m_targetScrollWidth = g_dxStop;

		m_treePanelHeight = m_appletHeight - ButtonPanel.g_buttonPanelHeight;
		if(m_treePanelHeight < g_treePanelHeightMin)
			m_treePanelHeight = g_treePanelHeightMin;

		adjustComponentSize();
	}

	/**
	 * Scroll panes sit 3 px inside the tree panel and are 6 px narrower than their share. The map
	 * area follows the source pane and the target pane follows the map area, and the button panel
	 * sits just below the tree panel.
	 */
	private void adjustComponentSize() {
		m_scrollHeights = m_treePanelHeight - 6;
		m_treePanel.setSize(m_appletWidth, m_treePanelHeight);
		m_treePanel.setLocation(0, 0);

		if (m_buttonPanel != null) {
			m_buttonPanel.setSize(m_appletWidth, ButtonPanel.g_buttonPanelHeight);
			m_buttonPanel.setLocation(0, m_treePanelHeight);
			m_buttonPanel.adjustComponentSize(m_appletWidth);
		}

		m_sourceScroll.setBounds(3, 3, m_sourceScrollWidth-6, m_scrollHeights);

		if(m_bDisplayMapArea) {
			m_mapArea.setVisible(true);
			m_mapArea.setBounds(m_sourceScrollWidth+1, 3, m_mapAreaWidth, m_scrollHeights);
		}
		else
			m_mapArea.setVisible(false);
		m_targetScroll.setBounds(3+m_sourceScrollWidth+m_mapAreaWidth, 3, m_targetScrollWidth-6, m_scrollHeights);

		// Percentages are recomputed from the current pixel widths so a later resize keeps the
		// user's splitter positions. Example: source 300 of 1000 px gives 30. Panels 200 px wide
		// or narrower fall back to 40/20/40.
		if(m_appletWidth > 200) {
			if(m_bDisplayMapArea) {
				m_sourceScrollPart = (int) (100.0 * m_sourceScrollWidth / m_appletWidth + 0.5);
				m_targetScrollPart = (int) (100.0 * m_targetScrollWidth / m_appletWidth + 0.5);
			}
			else {
				// With the map area hidden, each tree's pixels already include half the map share,
				// so they are scaled by (100 - map part). Example: 500 of 1000 px with a map part
				// of 20 gives 80*500/1000 + 0.5 = 40.5, truncated to 40.
				m_sourceScrollPart = (int) ((100.0 - m_mapAreaPart) * m_sourceScrollWidth / m_appletWidth + 0.5);
				m_targetScrollPart = (int) ((100.0 - m_mapAreaPart) * m_targetScrollWidth / m_appletWidth + 0.5);
			}
		}
		else {
			m_sourceScrollPart = 40;
			m_mapAreaPart      = 20;
			m_targetScrollPart = 40;
		}

                // Each tree share is clamped to 20..60 and the map area takes the rest. Example:
                // 70 and 30 become 60 and 30, leaving 10 for the map area.
                m_sourceScrollPart = Intervals.valueWithin(m_sourceScrollPart, 20, 60);
                m_targetScrollPart = Intervals.valueWithin(m_targetScrollPart, 20, 60);
                m_mapAreaPart = 100 - m_sourceScrollPart - m_targetScrollPart;

		validate();
	}

	/**
	 * Every resize of the panel redoes the layout. The same ResizeHandler serves both the tree
	 * panel and the button panel so splitters can be dragged from either.
	 */
	private void start() {
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				initComponentSize();
			}
		});
		ResizeHandler resizeHandler = new ResizeHandler();
		m_treePanel.addMouseListener(resizeHandler);
		m_treePanel.addMouseMotionListener(resizeHandler);
		add(m_treePanel);
		if (m_buttonPanel != null) {
			add(m_buttonPanel);
			m_buttonPanel.addMouseListener(resizeHandler);
			m_buttonPanel.addMouseMotionListener(resizeHandler);
		}
		m_treePanel.add(m_sourceScroll);
		m_treePanel.add(m_targetScroll);
		setColors();
	}

	/**
	 * Returns false when there is no token list, when it is empty, or when it holds a single token
	 * whose id is one of 401 to 406; any other token list counts as a formula.
	 */
	public boolean checkIfFormula() {
		if (m_stackVector == null)
			return false;
		int size = m_stackVector.size();
		if(size == 0)
			return false;
		int id = m_stackVector.get(0).m_id;
		if(size == 1 && (id == 401 || id == 402 || id == 403 ||
				id == 404 || id == 405 || id == 406))
			return false;
		return true;
	}

	private void setColors() {
		m_treePanel.setBackground(m_clrLightBgd);
		if (m_buttonPanel != null)
			m_buttonPanel.setBackground(m_clrLightBgd);
		m_sourceScroll.setBackground(m_clrBgdTree);
		m_targetScroll.setBackground(m_clrBgdTree);
		setBackground(m_clrLightBgd);
	}

	/**
	 * Hit-tests the mouse position into region codes. On the tree panel: 0 is the border or
	 * outside, 1 the source pane, 2 the splitter within 2 px of the source edge, 3 the map area, 4
	 * the splitter after the map area, and 5 the target pane. Example: source 400 and map 200,
	 * x=600, y=50 gives 4. On the button panel the top 4 px strip gives 11 and the rest gives 10.
	 * Any other source gives 0.
	 */
	private int getRegion(MouseEvent e) {

		int i = 0;
		int x = e.getX();
		int y = e.getY();

		Object source = e.getSource();

		if (source == m_treePanel) {
			if (y <= 4) {
				i = 0;
			}
			else if (y <= m_scrollHeights+4) {
				if (x < 3)
					i = 0;
				else if (x <= m_sourceScrollWidth - 2)
					i = 1;
				else if (x <= m_sourceScrollWidth+2)
					i = 2;
				else if (m_bDisplayMapArea && x <= m_sourceScrollWidth + m_mapAreaWidth - 2)
					i = 3;
				else if (m_bDisplayMapArea && x <= m_sourceScrollWidth + m_mapAreaWidth + 2)
					i = 4;
				else if (x <= getSize().width - 3)
					i = 5;
				else
					i = 0;
			}
		}
		else if(source == m_buttonPanel) {
			if (y <= 4)
				i = 1;
			else if (y <= ButtonPanel.g_buttonPanelHeight - 4)
				i = 0;
			i += 10; // we want the intervals separated
		}

		return i;
	}

	/**
	 * Null-layout container for the two scroll panes and the map area. It draws a three-line frame
	 * in the editor panel background color around the pane of whichever tree has focus, then
	 * restores the graphics color.
	 */
	public final class TreePanel extends JPanel {

		public TreePanel() {
			super(null);
			setBackground(m_clrLightBgd);
		}

		public void paintComponent(Graphics g) {
			super.paintComponent(g);

			Color color = g.getColor();
			g.setColor(StyleSheet.GenericEditorPanelClass.getBackground());
			if(m_sourceTreeComponent.m_gotFocus) {
				g.drawRect(0, 0, m_sourceScrollWidth+7, m_scrollHeights + 3);
				g.drawRect(1, 1, m_sourceScrollWidth+5, m_scrollHeights + 1);
				g.drawRect(2, 2, m_sourceScrollWidth+3, m_scrollHeights - 1);
			}
			else if(m_targetTreeComponent.m_gotFocus) {
				g.drawRect(m_sourceScrollWidth+5, 0, m_targetScrollWidth+7, m_scrollHeights + 3);
				g.drawRect(m_sourceScrollWidth+6, 1, m_targetScrollWidth+5, m_scrollHeights + 1);
				g.drawRect(m_sourceScrollWidth+7, 2, m_targetScrollWidth+3, m_scrollHeights - 1);
			}
			g.setColor(color);
		}
	}

	/**
	 * While bSkipPainting is set, screen paints are dropped; the Printable clears it only around
	 * its own paint call.
	 */
	public void paint(Graphics g) {
		if (bSkipPainting) return;
		super.paint(g);
	}

	public void repaint() {
		if (bSkipPainting) return;
		super.repaint();
	}

	/**
	 * Clearing bPrintingInitialized makes the first printed page lay the panel out once for the
	 * page width; the current scroll positions are saved first.
	 */
	public void startPrinting() {
		bPrintingInitialized = false;
		sourceScrollValue = m_sourceScroll.getVerticalScrollBar().getValue();
		targetScrollValue = m_targetScroll.getVerticalScrollBar().getValue();
	}

	/**
	 * Undoes what print did: double buffering back on, painting allowed, layout recomputed for the
	 * real size, and the saved scroll positions restored.
	 */
	public void finishPrinting() {
		RepaintManager.currentManager(m_treePanel).setDoubleBufferingEnabled(true);
		bSkipPainting = false;
		initComponentSize();
		adjustComponentSize();
		m_sourceScroll.getVerticalScrollBar().setValue(sourceScrollValue);
		m_targetScroll.getVerticalScrollBar().setValue(targetScrollValue);
	}

	/**
	 * Builds and starts the migration tool under a BusyWorker; a MigrationInitializationException
	 * is reported through ErrorLog.attention and is not passed on.
	 */
	public void migration(final Transformation newTransformation) {
		new BusyWorker(m_container.getWaitService()) {
			protected void doWork() {
				try {
					m_Migration = new Migration(TreeMapper.this, newTransformation);
					m_Migration.setSize(new Dimension(900, 800));
					m_Migration.init();
				} catch (MigrationInitializationException e) {
					ErrorLog.attention(TreeMapper.class, "Failed to start the migration tool.", e);
				}
			}
		}.run();
	}

	/**
	 * Call only after migration() has created the tool, since m_Migration is dereferenced without
	 * a check.
	 */
	public void closeTreeMapperMigrationFrame() {
		m_Migration.dispose();
		m_Migration = null;
	}

	/**
	 * Prints the tree panel as vertical slices of one tall image. The total height is the taller
	 * tree's preferred height plus 100. Example: an imageable height of 700 and a total of 1500
	 * give pages 0 to 2, since 2*700=1400 is not over 1500, while page 3 returns NO_SUCH_PAGE. The
	 * translate shifts each page up by pageIndex times the imageable height.
	 */
	public Printable getPrintable() {
		return new Printable() {
			public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
				int totalHeight = Math.max(m_sourceTreeComponent.getPreferredSize().height,
						m_targetTreeComponent.getPreferredSize().height) + 100;
				if (pageIndex * pageFormat.getImageableHeight() > totalHeight) {
					return NO_SUCH_PAGE;
				}
				Graphics2D g2 = (Graphics2D) g;
				UiUtils.makeAntiAliased(g2);
				g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY() - pageIndex * pageFormat.getImageableHeight());
				RepaintManager.currentManager(m_treePanel).setDoubleBufferingEnabled(false);
				// Layout for the page size happens once per print job; startPrinting resets the
				// flag for the next job.
				if (!bPrintingInitialized) {
					initComponentSize((int) pageFormat.getImageableWidth(), totalHeight);
					bPrintingInitialized = true;
				}
				bSkipPainting = false;
				m_treePanel.paint(g2);
				bSkipPainting = true;
				return PAGE_EXISTS;
			}
		};
	}

	/**
	 * Runs on the event thread and puts the wait cursor on this panel and both trees, along with
	 * the container's wait state; stopWait reverses it the same way.
	 */
	public void startWait() {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				m_container.startWait();
				Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				setCursor(waitCursor);
				m_sourceTreeComponent.setCursor(waitCursor);
				m_targetTreeComponent.setCursor(waitCursor);
			}
		});
	}

	public void stopWait() {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				m_container.stopWait();
				Cursor defaultCursor = Cursor.getDefaultCursor();
				setCursor(defaultCursor);
				m_sourceTreeComponent.setCursor(defaultCursor);
				m_targetTreeComponent.setCursor(defaultCursor);
			}
		});
	}

	public TreeMapperContainer getTreeMapperContainer() {
		return m_container;
	}

	/**
	 * Lets the user drag the splitters between panes. A press records the start coordinate and
	 * drag limits and shows a 3 px feedback line, dragging moves the line, and release moves the
	 * width difference from one pane to the next.
	 */
	private final class ResizeHandler extends MouseInputAdapter {

		private final Cursor m_WMoveCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		private final Cursor m_NMoveCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		private final Cursor m_DefaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		/**
		 * m_saved is the press coordinate, m_regionSaved the region at press time, m_region the
		 * region under the mouse now, and m_xmin and m_xmax bound where the vertical line may go.
		 */
		private int m_saved;
		private int m_region;
		private int m_regionSaved;
		private int m_xmin;
		private int m_xmax;

            public ResizeHandler() {

		}

		/**
		 * Popup triggers are passed to the parent. For splitter 2, the limits keep the source pane
		 * and the pane to its right at least g_dxStop wide; example: source 400 and map 200 give
		 * 85..515. For splitter 4 the same widths give 485..915. The closing mouseDragged call
		 * places the feedback line at the press point.
		 */
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getParent().dispatchEvent(e);
				return;
			}
			m_regionSaved = getRegion(e);
			switch (m_regionSaved) {
			case 2:
			case 4:
				m_saved = e.getX();
				if(m_regionSaved == 2) {
					m_xmin = g_dxStop;
					if(m_bDisplayMapArea)
						m_xmax = m_sourceScrollWidth + m_mapAreaWidth - g_dxStop;
					else
						m_xmax = m_sourceScrollWidth + m_targetScrollWidth - g_dxStop;
				}
				else {
	                        m_xmin = m_sourceScrollWidth + g_dxStop;
	                        m_xmax = m_sourceScrollWidth + m_mapAreaWidth + m_targetScrollWidth - g_dxStop;
				}
				m_verticalLine.setVisible(true);
				break;

			case 11:
				m_saved = e.getY();
				m_horizontalLine.setVisible(true);
				break;

			case 1:
			case 3:
			case 5:
			case 0:
			case 10:
			case 12:
			default:
				break;
			}
			mouseDragged(e);
		}

		/**
		 * The vertical line moves only while x is within the limits from the last press, so it
		 * stays at the last valid position. For button panel regions, y is in button panel
		 * coordinates and is shifted by the tree panel height to place the horizontal line.
		 */
		public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			m_region = getRegion(e);
			int d1 = -1;
			int d2 = -1;
			switch (m_region) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				if (x >= m_xmin && x <= m_xmax)
					m_verticalLine.setBounds(x, 0, 3, m_scrollHeights);
				break;
			case 10:
			case 11:
				y += m_treePanelHeight - 2;
				m_horizontalLine.setBounds(0, y, m_appletWidth, 3);
				break;
			case 0:
			case 12:
			default:
				d1 = -1;
				d2 = -1;
				break;
			}
		}

		/**
		 * Uses the line's final x rather than the release x, so a release outside the limits
		 * applies the last valid position. Example: a press at 400 with the line left at 450 gives
		 * d=50: the source pane grows 50 and the map area, or the target pane when the map is
		 * hidden, shrinks 50.
		 */
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				getParent().dispatchEvent(e);
				return;
			}
			int x = m_verticalLine.getLocation().x;
			switch (m_regionSaved) {
			case 2:
				int d = x-m_saved;
				m_sourceScrollWidth = m_sourceScrollWidth+d;
				if(m_bDisplayMapArea)
					m_mapAreaWidth = m_mapAreaWidth-d;
				else
					m_targetScrollWidth = m_targetScrollWidth-d;
				adjustComponentSize();
				if(m_bDisplayMapArea)
					m_mapArea.repaint();
				break;
			case 4:
				int d1 = x-m_saved;
				m_mapAreaWidth = m_mapAreaWidth+d1;
				m_targetScrollWidth = m_targetScrollWidth-d1;
				adjustComponentSize();
				m_mapArea.repaint();
				break;
			case 11:
				break;
			case 1:
			case 3:
			case 5:
			case 0:
			case 10:
			case 12:
				break;
			}

			// Both feedback lines are hidden and the region state is reset whatever region the
			// press began in.
			if(m_verticalLine.isVisible())
				m_verticalLine.setVisible(false);
			if(m_horizontalLine.isVisible())
				m_horizontalLine.setVisible(false);
			m_region = 0;
                     m_regionSaved = 0;
			if(getCursor().getType() != Cursor.DEFAULT_CURSOR)
				setCursor(m_DefaultCursor);
			if (e.isPopupTrigger())
				getParent().dispatchEvent(e);
		}

		/**
		 * The cursor is set only when the region changes: a horizontal resize cursor over
		 * splitters 2 and 4, a vertical one over the button panel's top strip, and the default
		 * elsewhere.
		 */
		public void mouseMoved(MouseEvent e) {
			int i = getRegion(e);

			if (i != m_region) {
				m_region = i;
				JPanel panel = (JPanel)e.getSource();
				if (panel == null)
					return;
				switch (m_region) {
				case 2:
				case 4:
					panel.setCursor(m_WMoveCursor);
					break;

				case 11:
					panel.setCursor(m_NMoveCursor);
					break;

				case 1:
				case 3:
				case 5:
				case 0:
				case 10:
				case 12:
				default:
					panel.setCursor(m_DefaultCursor);
					break;
				}
			}
		}

		public void mouseEntered(MouseEvent event) {
			m_region = getRegion(event);
			JPanel gDockingPanel = (JPanel)event.getSource();
			if (gDockingPanel == null)
				return;

			switch (m_region) {
			case 2:
			case 4:
				gDockingPanel.setCursor(m_WMoveCursor);
				break;

			case 11:
				gDockingPanel.setCursor(m_NMoveCursor);
				break;

			case 1:
			case 3:
			case 5:
			case 0:
			case 10:
			case 12:
			default:
				gDockingPanel.setCursor(m_DefaultCursor);
				break;
			}
		}

		/**
		 * Leaving a panel resets the hover region so the next move sets the cursor again.
		 */
		public void mouseExited(MouseEvent event) {
			m_region = 0;
			JPanel gDockingPanel = (JPanel)event.getSource();
			if (gDockingPanel == null)
				return;
			gDockingPanel.setCursor(m_DefaultCursor);
		}
	}

	/**
	 * Opens a TLNOptionViewer on the target tree for the given node when it is a type definition
	 * under a derived type holder; a substitution group, optional, loop or one-of child; or a
	 * folder in a non-XML target. Any other node gets no viewer.
	 */
	void addOption(Node sourceNode) {

		if (sourceNode.isTypeDefinition() &&
			sourceNode.m_parent.isDerivedTypeHolder())
		{
			Node targetNode = sourceNode;
			TLNOptionViewer viewer = new TLNOptionViewer(m_targetTreeComponent, targetNode);
			viewer.open();
			return;
		}
		if (sourceNode.isSubstitutionGroup() ||
		    sourceNode.isOptional() ||
		    sourceNode.isLoopNode() ||
		    sourceNode.isChildOfOneOfNode())
		{
			Node targetNode = sourceNode;
			TLNOptionViewer viewer = new TLNOptionViewer(m_targetTreeComponent, targetNode);
			viewer.open();
			return;
		}
		if (sourceNode.isFolder() && !isTargetXml()) {
			Node targetNode = sourceNode;
			TLNOptionViewer viewer = new TLNOptionViewer(m_targetTreeComponent, targetNode);
			viewer.open();
			return;
		}
	}

	public void doMap(Node targetNode, boolean bShowFormula) {
		doMap(targetNode, bShowFormula, null);
	}
	/**
	 * Maps only when the target passes the mappable check, then clears the source highlight.
	 */
	public void doMap(Node targetNode, boolean bShowFormula, TestResult result) {
		if (false
			|| (isValidTargetNodeForMapping(targetNode))
			) {
			DoMap_(targetNode, bShowFormula, result);
			m_sourceTreeComponent.setHighlightedNode(null);
			m_sourceTreeComponent.repaint();
		}
	}

	/**
	 * MappableStatus decides. A non-mappable target gets a non-blocking error using the status's
	 * own explanation.
	 */
	private boolean isValidTargetNodeForMapping(Node targetNode) {
		MappableStatus status = MappableStatus.of(targetNode);
		if (status.isMappable())
			return true;

		NonBlockingAlert.error(this,
				status.explainWhyNotMappable(),
				"Illegal Mapping");
		return false;
	}

	/**
	 * Needs a target with a non-empty data element path. If the target is already mapped or no
	 * source is highlighted, the formula editor opens on the existing expression instead of
	 * overwriting it. A source folder opens the editor with an empty expression. Otherwise a
	 * straight mapping is created and either shown in the editor or just repainted. Any exception
	 * is logged rather than thrown.
	 */
	private void DoMap_(Node targetNode, boolean bShowFormula, TestResult result) {

		try {

			String targetPath = targetNode.m_deName;
			if ((targetPath == null) || (targetPath.length() == 0)) {
				Alert.error(
						this,
						"The selected target node cannot be mapped to.",
						"Illegal Mapping");
				return;
			}

			String oldExpression = "";
			NodeMapping mapping = mappingManager.findMapping(targetPath);
			if (mapping != null) {
				oldExpression = mapping.getExpression();
			}

			Node sourceNode = m_sourceTreeComponent.getHighlightedNode();
			if ((sourceNode == null) || (!oldExpression.isEmpty())) {
				showFormula(oldExpression, targetPath, mapping, result);
				return;
			}

			if (!isValidSourceNodeForMapping(targetNode, sourceNode)) return;

			if (targetPath.length() == 0) {
				Alert.error(
						this,
						"This target data element cannot be mapped.",
						"Illegal Mapping");
				return;
			}

			if (sourceNode.isFolder()) {
				showFormula("", targetPath, mapping, result);
				return;
			}

			NodeMapping mapping1 = addMappingImpl(sourceNode, targetNode);
			if (bShowFormula) {
				showFormula(oldExpression, targetPath, mapping1, result);
			}

			else {
				m_sourceTreeComponent.repaint(0, m_sourceTreeComponent.m_ymin, m_sourceTreeComponent.m_xmax, m_sourceTreeComponent.m_ymax);
			}
		}

		catch (Exception e) {
			ErrorLog.log(TreeMapper.class, e.getMessage(), e);
		}
	}

   /**
    * Builds the straight expression for the node pair and parses it into m_stackVector. It
    * replaces any mapping for the target path in the manager, then refreshes mapping flags and map
    * area tables, highlights the new mapping and marks the transformation dirty with notification.
    */
   private NodeMapping addMappingImpl(Node sourceNode, Node targetNode) {
			String expression = createSourceExpressionForNodeToNodeMapping(sourceNode, targetNode);
			NodeMapping mapping = mappingFactory.newMapping(targetNode.m_deName, expression);
			m_stackVector = m_transform.getRpnTokenVector(expression);
			mappingManager.replaceMapping(expression, targetNode.m_deName);
			updateMappingFlag();
			updateMapAreaTables(targetNode.m_deName, expression);
			mappingManager.changeHighLighted(mapping);
			setDirty(true, true);
                return mapping;
	}

   private String createSourceExpressionForNodeToNodeMapping(Node sourceNode, Node targetNode) {
           return straightMappingFactory.getSourceExpression(sourceNode, targetNode);
	}

	private boolean isValidSourceNodeForMapping(Node targetNode, Node sourceNode) {
		if(sourceNode.isUndefinedDataType()) {
			NonBlockingAlert.error(this,
					"The data type for the source data element is undefined. The mapping cannot be done.",
					"Illegal Mapping");
			return false;
		}
		return true;
	}

	/**
	 * Validates the source, then the target. An existing mapping opens the formula editor on its
	 * expression rather than being replaced.
	 */
	public void addMapping(Node sourceNode, Node targetNode)
	{
		if (!isValidSourceNodeForMapping(targetNode, sourceNode)) return;
		if (!isValidTargetNodeForMapping(targetNode)) return;

		String targetPath = targetNode.m_deName;
		NodeMapping mapping = mappingManager.findMapping(targetPath);
		if (mapping != null) {
			String oldExpression = mapping.getExpression();
			showFormula(oldExpression, targetPath, mapping, null);
		}
		else {
			addMappingImpl(sourceNode, targetNode);
		}
	}

	/**
	 * Generator mappings are added to the manager first, and only when at least one mapping
	 * exists; getCurrentMappings is then read again, so the saved list includes them. Invalid
	 * mappings, renamed nodes and the tree structures are saved as well.
	 */
	public void saveMaps() {
		Node root = m_targetTreeComponent.m_root;
		if (getCurrentMappings().size() > 0) {
			saveGeneratorMappings(root);
		}
		m_Transformation.setMapList(getCurrentMappings());
		m_Transformation.setInvalidMappings(Arrays.asList(mappingManager.getInvalidMappings()));
		m_Transformation.setRenamedNodes(renamedTargetNodes);
		saveDirtyTreeStructures();
	}

	/**
	 * Walks folder children recursively from the given node. Each root loop node other than the
	 * root gets a mapping built from its generator string. An exception is printed and the walk
	 * goes on.
	 */
	private void saveGeneratorMappings(Node node) {
		if (node.isRootLoopNode()) {
			try {
				if (!node.isRoot()) {
					String eCode = node.m_mappingKits.getGeneratorString();
					NodeMapping mapping = getNodeMappingFactory().newMapping(node.m_deName, eCode);
					getMappingManager().addMapping(mapping);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (Node childNode: node.getChildren()) {
			if (childNode.isFolder()) {
				saveGeneratorMappings(childNode);
			}
		}
	}

	/**
	 * Formats each mapping as a string; the LinkedHashSet drops duplicate strings and keeps
	 * first-seen order.
	 */
	public List<String> getCurrentMappings() {
           Set<String> distinctMappings = Sets.newLinkedHashSet();
           for (NodeMapping mapping: mappingManager.getMappings()) {
               distinctMappings.add(MapStringFormat.format(mapping));
           }
           return Lists.newArrayList(distinctMappings);
       }

	/**
	 * The instance tag is stripped first, so a path that carries one resolves to the node's plain
	 * entry.
	 */
	public Node findSourceNode(String sourceNodePath) {
		return m_sourceTreeComponent.m_deHashtable.get(ScriptUtils.stripInstanceTag(sourceNodePath));
	}

	/**
	 * Returns "" when the expression is fine and an error message otherwise. A parse failure gives
	 * "Error at line N: ..." or "Syntax error: ...". Otherwise each referenced data element is
	 * stripped of its instance tag and looked up, expanding the tree if needed, and unknown names
	 * are collected once each. Example: unknown a.b and c.d give "Undefined data elements:
	 * a.b;c.d;". m_stackVector and m_deVector are updated as a side effect.
	 */
	public String verifyExpression(String expression) {
		String err = "";
		if (m_transform == null)
			m_transform = new Transform();
		m_transform.setSourceDataElementContainer(new SourceTreeDataElementContainer(m_sourceTreeComponent));
		m_stackVector = m_transform.getRpnTokenVector(expression);
		if (m_stackVector == null) {
			String msg;
			if (m_transform.m_err.getLineNumber() > 0)
				msg = "Error at line " + m_transform.m_err.getLineNumber();
			else
				msg = "Syntax error";
			err = msg + ": " + m_transform.m_err.getErrorMessage();
			return err;
		}
		m_deVector = Transform.getDEVector(m_stackVector);
		int count = 0;
		for (int i = 0, size = m_deVector.size(); i < size; i++) {
			String strippedName = ScriptUtils.stripInstanceTag(m_deVector.get(i));
			if (m_sourceTreeComponent.m_deHashtable.get(strippedName) != null
					|| m_sourceTreeComponent.findNode_expandTreeIfNotExist(strippedName) != null)
				continue;
			{
				// The first collected name has no leading semicolon, so it is matched with
				// startsWith and later names with ";name;".
				if (err.indexOf(";" + strippedName + ";") >= 0 || err.startsWith(strippedName + ";"))
					continue;
				err = err + strippedName;
				err = err + ";";
				count++;
			}
		}

		if (count == 1)
			err = "Undefined data element: " + err;
		else if (count > 1)
			err = "Undefined data elements: " + err;
		return err;
	}

	/**
	 * Deferred to the event queue, so the editor opens after the current event has finished.
	 */
	private void showFormula(final String oldExpression, final String targetDE, final NodeMapping mapping, final TestResult result) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				m_container.getFormulaDisplayer().showMapping(TreeMapper.this, targetDE, mapping, oldExpression, result);
			}
		});
	}

	public Node findTargetNode(NodePath targetNodePath) {
		return findTargetNode(targetNodePath.toString());
	}

	/**
	 * Looks only at nodes already loaded into the target tree's table; unlike
	 * findNode_expandTreeIfNotExist, it does not expand anything.
	 */
	public Node findTargetNode(String targetPath) {
		return m_targetTreeComponent.m_deHashtable.get(targetPath);
	}

	/**
	 * Removing a node that had a user-defined name marks the transformation dirty without
	 * notifying.
	 */
	public void removeTargetNode(Node node) {
		m_targetTreeComponent.m_deHashtable.remove(node.m_deName);
		if(renamedTargetNodes.remove(node.m_deName) != null)
			setDirty(true, false);
		if (node.isRootLoopNode()) {
			m_generatorMap.remove(node);
			m_conflictMap.remove(node);
		}
	}

	public void setDirty(boolean dirty) {
		setDirty(dirty, dirty);
	}

	/**
	 * A false value does nothing, so this never clears dirty state; true passes the notify flag to
	 * the container.
	 */
	public void setDirty(boolean dirty, boolean notify) {
		if (dirty) {
			notifyContainerOfChange(notify);
		}
	}

	public void startBulkChange() {
		m_container.startBulkChange();
	}

	public void stopBulkChange() {
		m_container.stopBulkChange();
	}

	private void notifyContainerOfChange(boolean notify) {
		m_container.notifyOfChange(notify);
	}

	/**
	 * Takes the expansion state before the trees are rebuilt. Index 0 of the new value is the
	 * input structure and index 1 the output, and a null entry leaves that tree unchanged. The
	 * restore runnable is queued after displayLoadedStructures' runnables, so it runs on the
	 * rebuilt trees.
	 */
	private final class MappingTreeUpdater implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent event) {
			assert "MappingStructures".equals(event.getPropertyName());
			final NodeExpansionMemento expansionState = new NodeExpansionMemento(TreeMapper.this);
			MappingTreeStructure[] structures = (MappingTreeStructure[]) event.getNewValue();
			m_mapAreaTable.clear();
			displayLoadedStructures(
					Optional.fromNullable(structures[0]),
					Optional.fromNullable(structures[1]),
					RefreshStructuresCallback.IGNORE);
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					expansionState.restore();
					checkSimpleSfdcRepresentation();
				}
			});
		}
	}

	private final class StructureLoader implements LoadStructureInvoker {

		private final RefreshStructuresCallback callback;

		public StructureLoader(RefreshStructuresCallback callback) {
			// A null callback becomes RefreshStructuresCallback.IGNORE, so later calls never need
			// a null check.
			this.callback = callback != null ? callback : RefreshStructuresCallback.IGNORE;
		}

		/**
		 * Submits the job, enters the wait state, and keeps the job in loadStructuresJob so
		 * cancelStructureLoadingJob can stop it.
		 */
		public synchronized void load(boolean withMappings) {
			UiJob job = new LoadStructuresJob(
					this,
					getMappingStructureFactory(),
					m_structureCache,
					withMappings);
			job.submit();
			jobHasBeenInitialized();
			loadStructuresJob = job;
		}

		public void cancelled() {
			callback.cancelled();
		}

		public void displayLoadedStructures(MappingTreeStructure input, MappingTreeStructure output) {
			TreeMapper.this.displayLoadedStructures(Optional.of(input), Optional.of(output), callback);
		}

		public Transformation getTransformation() {
			return m_Transformation;
		}

		public boolean isAskingForInputStructure() {
			return true;
		}

		public boolean isAskingForOutputStructure() {
			return true;
		}

		/**
		 * The auto mapper is disabled for as long as a load runs and enabled again by
		 * jobHasCompleted.
		 */
		public void jobHasBeenInitialized() {
			ActionUtils.setEnabledSafely(autoMapperAction, false);
			startWait();
		}

		public void jobHasCompleted() {
			stopWait();
			ActionUtils.setEnabledSafely(autoMapperAction, true);
			m_sourceTreeComponent.refreshBatchNode();
		}
	}

	/**
	 * Missing required mappings throw first; after that, each collected conflict checker may
	 * throw, and the first failure stops the check.
	 */
	public void lookForMissingRequiredMappingsAndMappingConflicts() throws CheckingException {
		if (m_targetTreeComponent.m_root.missingRequiredMappings()) {
			throw new CheckingException("Missing some required mappings");
		}
		List<MappingConflictChecker> checkers = Lists.newArrayList();
		m_targetTreeComponent.m_root.collectSourcePathConflict(checkers);
		for (MappingConflictChecker checker: checkers) {
			checker.checkNotConflict();
		}
	}

	/**
	 * Sets wait cursors on both trees and runs the folder-to-folder straight mapping as a job with
	 * a progress dialog; the returned Future tracks it.
	 */
	public Future<?> doStraightMappings(Node sourceFolder, Node targetFolder) {
		sourceFolder.getTreeComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		targetFolder.getTreeComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		StraightMappingJob job = new StraightMappingJob(this, sourceFolder, targetFolder);
		job.setUseProgressDialog(250);
		return job.submit();
	}

	/**
	 * Returns false without mapping for link keys, undefined data types, automatically populated
	 * targets and empty paths. Unlike addMappingImpl, it adds rather than replaces and neither
	 * refreshes mapping flags nor marks dirty.
	 */
	boolean addMapPair(Node sourceNode, Node targetNode) {
		if (targetNode.isLinkKey())
			return false;
		if (targetNode.isUndefinedDataType())
			return false;
		if (targetNode.isPopulatedAutomatically())
			return false;
		String targetPath = targetNode.m_deName;
		if (targetPath.length() == 0)
			return false;
		String sourceExpression = createSourceExpressionForNodeToNodeMapping(sourceNode, targetNode);
		NodeMapping newMapping = mappingFactory.newMapping(targetPath, sourceExpression);
		m_stackVector = m_transform.getRpnTokenVector(sourceExpression);
		mappingManager.addMapping(newMapping);
		updateMapAreaTables(targetPath, sourceExpression);
		return true;
	}

	public TreeMapperNode getSourceRoot() {
		return m_sourceTreeComponent.asTreeMapperNode();
	}

	public TreeMapperNode getTargetRoot() {
		return m_targetTreeComponent.asTreeMapperNode();
	}

	/**
	 * The gray feedback line for splitter drags, hidden until a press. Any setOpaque call keeps it
	 * opaque.
	 */
	private static final class LinePanel extends JPanel {

		public LinePanel() {
			setBackground(Color.gray);
			setVisible(false);
		}

		@Override
		public void setOpaque(boolean isOpaque) {
			super.setOpaque(true);
		}
	}

	/**
	 * An unchanged mode returns before the null check. MINIMAL sets xsdExpandMinimum on both
	 * trees, and the mode name is stored in the entity settings.
	 */
	public void setNodeExpansionMode(NodeExpansionMode mode) {
		if (mode == m_nodeExpansionMode)
			return;
		Preconditions.checkNotNull(mode, "mode");
		m_nodeExpansionMode = mode;
		m_sourceTreeComponent.xsdExpandMinimum = mode == NodeExpansionMode.MINIMAL;
		m_targetTreeComponent.xsdExpandMinimum = mode == NodeExpansionMode.MINIMAL;
		m_transformationSettings.getEntitySettings(m_Transformation).putString(NODE_EXPANSION_MODE_KEY, mode.name());
	}

	public NodeExpansionMode getNodeExpansionMode() {
		return m_nodeExpansionMode;
	}

	/**
	 * A missing or unknown stored name falls back to MINIMAL.
	 */
	private NodeExpansionMode getInitialExpansionMode() {
		String storedExpansionMode = m_transformationSettings.getEntitySettings(m_Transformation).getString(NODE_EXPANSION_MODE_KEY);
		if (storedExpansionMode != null) {
			try {
				return NodeExpansionMode.valueOf(storedExpansionMode);
			} catch (RuntimeException ignoreAndFallThru) {
			}
		}
		return NodeExpansionMode.MINIMAL;
	}

	public boolean isTargetXml() {
		return isXmlType(m_Transformation.getOutputStructure());
	}

	/**
	 * A null structure counts as not XML.
	 */
	private static boolean isXmlType(DataStructure structure) {
		return structure != null ? structure.getStructureType().isXmlBased() : false;
	}

	public MappingStructureFactory getMappingStructureFactory() {
		return m_container.getMappingStructureFactory();
	}

	/**
	 * The map area is repainted only when the manager actually removed a mapping.
	 */
	public boolean deleteMapping(NodePath targetNodePath) {
		if (mappingManager.deleteMapping(targetNodePath)) {
			m_mapArea.repaint();
			return true;
		}
		return false;
	}

	public void deleteAllMappings() {
		deleteAllMappings(m_targetTreeComponent.m_root);
	}

	/**
	 * Deletes the mappings of every target path collected under the given root.
	 */
	public void deleteAllMappings(Node fromTreeRoot) {
		List mappingPaths = fromTreeRoot.collectAllTargetPaths();
		if (mappingManager.deleteMappings(mappingPaths)) {
			m_mapArea.repaint();
		}
	}

	public void deleteMappings(Collection<? extends Mapping> mappings) {
		List mappingPaths = KongaListUtils.transform(mappings, MappingFunctions.TO_TARGET_PATH);
		if (mappingManager.deleteMappings(mappingPaths)) {
			m_mapArea.repaint();
		}
	}

	/**
	 * Only a source node the mappings use counts. When the same source is selected again, the
	 * target tree steps through its selected nodes modulo their count; example: with 3 targets,
	 * repeated selection shows indices 0, 1, 2, then 0 again. The source node is always shown.
	 */
	public void selectSourceNode(Node sourceNode, boolean mappingSource) {
               Node sourceNodeNotNull = sourceNode != null && sourceNode.isSourceUsed() ? sourceNode : null;
               m_targetTreeComponent.updateUnderlineNodes(sourceNodeNotNull);

               int nsize = m_targetTreeComponent.m_selectedNodes.size();
               if (sourceNodeNotNull != null && (nsize > 0) && (m_bMappingMode == mappingSource)) {
			if (sourceNodeNotNull == source_saved)
			       iTarget_saved++;
			else
			       iTarget_saved = 0;
			iTarget_saved = iTarget_saved%nsize;
                     source_saved = sourceNodeNotNull;

			Node targetNode = m_targetTreeComponent.m_selectedNodes.get(iTarget_saved);
                     m_targetTreeComponent.showNode(targetNode, false);
		}
                     m_sourceTreeComponent.showNode(sourceNode, true);
	}

	/**
	 * The manager shows the target's mapping only when the target is mapped, otherwise null.
	 * Repeated selection of the same mapping, compared by identity and including two nulls, steps
	 * through the selected source nodes.
	 */
	public void selectTargetNode(Node targetNode, boolean mappingSource) {
               NodeMapping mapping = mappingManager.showMapping(targetNode != null && targetNode.isTargetMapped() ? targetNode.m_deName : null);
               m_sourceTreeComponent.updateUnderlineNodes(targetNode);

		int nsize = m_sourceTreeComponent.m_selectedNodes.size();
		if ((nsize > 0) && (m_bMappingMode == mappingSource)) {
			if (mapping == mp_saved)
				iSource_saved++;
			else
				iSource_saved = 0;
			iSource_saved = iSource_saved%nsize;
			mp_saved = mapping;

			Node sourceNode = m_sourceTreeComponent.m_selectedNodes.get(iSource_saved);
			m_sourceTreeComponent.showNode(sourceNode, false);
		}
				m_targetTreeComponent.showNode(targetNode, true);
	}

	public void showFormulaBuilder(Node node) {
		showFormulaBuilder(node, null);
	}

	public void showFormulaBuilder(Node node, TestResult result) {
		m_container.getFormulaDisplayer().showTestResult(this, node, result);
	}

	public NodeMappingFactory getNodeMappingFactory() {
		return mappingFactory;
	}

	/**
	 * Clears the require-mapping flags, then marks each mapped leaf target and its folders;
	 * folders and paths not found are skipped. It then recomputes linked column and require flags
	 * and clears mapped hidden types in both trees.
	 */
	public void updateMappingFlag() {
		m_targetTreeComponent.m_root.clearRequireMappingFlag();
                   for (NodeMapping mapping: mappingManager.getMappings())
                   {
               		NodePath targetPath = mapping.getTargetPath();
               		Node targetNode = m_targetTreeComponent.findNode(targetPath);
               		if ((targetNode == null) || targetNode.isFolder()) continue;
                      targetNode.setRequireMappingFolders();
                      targetNode.setMapped();
                   }
                   m_targetTreeComponent.setLinkedColumnFlag("TreeMapper.updateMappingFlag");
                   m_targetTreeComponent.m_root.updateRequireMappingFlag(new HashSet<>());
                   m_targetTreeComponent.m_root.clearMappedHiddenTypes();
                   m_sourceTreeComponent.m_root.clearMappedHiddenTypes();
	}

	public MappingManager getMappingManager() {
		return mappingManager;
	}

	public boolean isMapped(String targetPath) {
		return mappingManager.findMapping(targetPath) != null;
	}

	/**
	 * Keeps one dialog at a time: an open one is brought to front. The search UI is reused and
	 * reset, and closing the dialog clears searchDialog so the next call builds a new one.
	 */
	public void searchAndReplace() {
		if (searchDialog != null) {
			searchDialog.toFront();
			return;
		}
		if (searchUi == null) {
			searchUi = new TreeMapperSearchUi(this);
		} else {
			searchUi.reset();
		}
		JComponent searchComp = WizardStyleDialog.wrapUi(searchUi);
		searchDialog = new WizardStyleDialog(
				getOwner(),
				"Search & Replace",
				searchComp,
				KongaDialog.CLOSE_ONLY,
				false) {
			@Override
			protected void onDialogClose() {
				searchDialog = null;
				super.onDialogClose();
			}
		};
		searchDialog.setFocusedComponent(searchUi);
		searchDialog.manageLocation(TreeMapperSearchUi.class);
		searchDialog.setVisible(true);
	}

	/**
	 * A null name removes the entry. The transformation is marked dirty only when the name
	 * actually changed, compared null-safely.
	 */
	public void targetNodeWasRenamed(Node node, String newName) {
		String key = node.m_deName;
		String oldName = renamedTargetNodes.get(key);
		if (newName != null)
			renamedTargetNodes.put(key, newName);
		else
			renamedTargetNodes.remove(key);

		if (!equals(oldName, newName))
			setDirty(true, true);
	}

	/**
	 * Returns a copy; setRenamedTargetNodes also copies its argument, so neither side shares the
	 * internal map.
	 */
	public Map<String, String> getRenamedTargetNodes() {
		return Maps.newHashMap(renamedTargetNodes);
	}

	public void setRenamedTargetNodes(Map<String, String> renamed) {
		renamedTargetNodes = Maps.newHashMap(renamed);
		updateRenamedTargetNodes();
		m_targetTreeComponent.repaint();
	}

	/**
	 * Disposes the container first, detaches the structure listener, then persists expansion state
	 * and all display settings for this transformation.
	 */
	public void dispose() {
		m_container.dispose();
		m_Transformation.removePropertyChangeListener(
				"MappingStructures",
				structureUpdater);
		if (searchUi != null) {
			searchUi.dispose();
		}
		saveNodeExpansionState();
		saveMapDisplaySettings();
		saveSimpleNodeDisplaySettings();
		saveSimpleXmlElementDisplaySettings();
		saveShowMappedNodesOnlySettings();
	}

	private void saveNodeExpansionState() {
		new NodeExpansionMemento(this).persist(m_transformationSettings.getEntitySettings(m_Transformation));
	}

	/**
	 * Replaces the stored child and writes only the selected options as true;
	 * restoreMapDisplaySettings treats a missing option as not selected.
	 */
	private void saveMapDisplaySettings() {
		Persistor entitySettings = m_transformationSettings.getEntitySettings(m_Transformation);
		entitySettings.removeChildren("MapAreaDisplay");
		Persistor mapDisplaySettings = entitySettings.createChild("MapAreaDisplay");
		for (MapAreaDisplayOption option: mapAreaDisplay) {
			mapDisplaySettings.putBoolean(option.name(), Boolean.TRUE);
		}
	}

	private void saveSimpleNodeDisplaySettings() {
		new BooleanSourceAndTargetSetting("SimpleNodeDisplay", false, m_transformationSettings.getEntitySettings(m_Transformation))
			.save(m_sourceTreeComponent.isSimpleNodeDisplay(), m_targetTreeComponent.isSimpleNodeDisplay());
	}

	private void saveSimpleXmlElementDisplaySettings() {
		new BooleanSourceAndTargetSetting("SimpleXmlElementDisplay", true, m_transformationSettings.getEntitySettings(m_Transformation))
			.save(m_sourceTreeComponent.isSimpleXmlElementDisplay(), m_targetTreeComponent.isSimpleXmlElementDisplay());
	}

	private void saveShowMappedNodesOnlySettings() {
		new BooleanSourceAndTargetSetting("ShowMappedNodesOnly", false, m_transformationSettings.getEntitySettings(m_Transformation))
		    .save(m_sourceTreeComponent.isShowMappedNodesOnly(), m_targetTreeComponent.isShowMappedNodesOnly());
	}

	private BooleanSourceAndTargetSetting restoreSimpleNodeDisplaySettings() {
		return restoreBooleanSetting("SimpleNodeDisplay", ClientInfo.isDataLoader());
	}

	private BooleanSourceAndTargetSetting restoreSimpleXmlElementDisplaySettings() {
		return restoreBooleanSetting("SimpleXmlElementDisplay", true);
	}

	private BooleanSourceAndTargetSetting restoreBooleanSetting(String name, boolean defaultValue) {
		return new BooleanSourceAndTargetSetting(name, defaultValue, m_transformationSettings.getEntitySettings(m_Transformation));
	}

	private BooleanSourceAndTargetSetting restoreShowMappedNodesOnlySettings() {
		return restoreBooleanSetting("ShowMappedNodesOnly", false);
	}

	/**
	 * A stored child, even an empty one, is used as it is, so saving no options keeps the map area
	 * hidden. Without one, the global draw preferences decide.
	 */
	private EnumSet<MapAreaDisplayOption> restoreMapDisplaySettings() {
		EnumSet<MapAreaDisplayOption> selected = EnumSet.noneOf(MapAreaDisplayOption.class);
		Persistor entitySettings = m_transformationSettings.getEntitySettings(m_Transformation);
		Persistor mapDisplaySettings = entitySettings.getFirstChild("MapAreaDisplay");
		if (mapDisplaySettings != null) {
			for (MapAreaDisplayOption option: MapAreaDisplayOption.values()) {
				if (Boolean.TRUE.equals(mapDisplaySettings.getBoolean(option.name()))) {
					selected.add(option);
				}
			}
		} else {
			if (DrawAttributeMappingsPreference.value())
				selected.add(MapAreaDisplayOption.ATTRIBUTES);
			if (DrawGeneratorMappingsPreference.value())
				selected.add(MapAreaDisplayOption.GENERATORS);
			if (DrawErrorMappingsPreference.value())
				selected.add(MapAreaDisplayOption.ERRORS);
		}
		return selected;
	}

	/**
	 * Equal options return at once. The set is cloned so later changes by the caller do not reach
	 * this panel. A change in whether the map area shows redoes the layout, and mappings are
	 * reloaded from the transformation's saved list, with failures logged.
	 */
	public void setMapAreayDisplay(EnumSet<MapAreaDisplayOption> displayOptions) {
		if (mapAreaDisplay.equals(displayOptions))
			return;
		mapAreaDisplay = displayOptions.clone();
		if (m_bDisplayMapArea != !mapAreaDisplay.isEmpty()) {
			m_bDisplayMapArea = !m_bDisplayMapArea;
			initComponentSize();
		}
		try {
			refreshMappings();
		} catch (TreeMapperException e) {
			ErrorLog.log(TreeMapper.class, "Invalid mappings encountered", e);
		}
	}

	private void refreshMappings() throws TreeMapperException {
		mappingManager.reset(m_Transformation.getMapList());
	}

	public boolean isMapDisplayFlagOn(MapAreaDisplayOption option) {
		return mapAreaDisplay.contains(option);
	}

	public void registerKeyboardShortCut(KeyStroke keyStroke, String id, Action action) {
		m_container.registerKeyboardShortCut(keyStroke, id, action);
	}

	/**
	 * Centers the menu horizontally over the map area when it is visible, otherwise over this
	 * panel, 50 px from the top.
	 */
	public void showPopupMenu(JPopupMenu contextMenu) {
		Dimension menuSize = contextMenu.getPreferredSize();
		JComponent component = m_mapArea.isVisible() ? m_mapArea : this;
		contextMenu.show(component, component.getWidth() / 2 - menuSize.width / 2, 50);
	}

	/**
	 * Opens the formula builder with the result at the target node it points to, expanding the
	 * tree to find it; nothing happens if the node is not found.
	 */
	public void showTestResult(TestResult result) {
		String targetNodePath = result.getCurrentLocation().getTargetNodePath();
		Node target = m_targetTreeComponent.findNode_expandTreeIfNotExist(targetNodePath);
		if (target != null) {
			showFormulaBuilder(target, result);
		}
	}

	private void installFocusKeyBindings() {
		// Alt+S moves focus to the source tree whenever this panel's window has focus.
		KeyBindingInstaller installer = new KeyBindingInstaller(this, JComponent.WHEN_IN_FOCUSED_WINDOW);
		installer.addBinding(KeyUtils.getAltDown(KeyEvent.VK_S), "focus-source", new FocusTreeComponentAction(m_sourceTreeComponent));
		installer.install();
	}

	/**
	 * Null-safe comparison: two nulls are equal.
	 */
	private static boolean equals(String s1, String s2) {
		return s1 != null ? s1.equals(s2) : s2 == null;
	}

	private static final class FocusTreeComponentAction extends AbstractAction {

		private final TreeComponent tree;

		public FocusTreeComponentAction(TreeComponent tree) {
			this.tree = tree;
		}

		public void actionPerformed(ActionEvent event) {
			tree.requestFocusInWindow();
		}
	}

	public boolean isMappingMode() {
		return m_bMappingMode;
	}

	/**
	 * The definer is created on first use and reused afterwards.
	 */
	public void editBatchNode(String source) {
		if (batchNodeDefiner == null)
			batchNodeDefiner = new TreeMapperSourceBatchNodeDefiner(this);
		batchNodeDefiner.editBatchNode(source);
	}

	public StructureLink getInputLink() {
		return inputLink;
	}

	public StructureLink getOutputLink() {
		return outputLink;
	}

	public DataTree getSourceDataTree() {
		return sourceDataTree;
	}

	public DataTree getTargetDataTree() {
		return targetDataTree;
	}

	public boolean isTypeConflict(Node node) {
		return warnings.get(node) != null;
	}

	/**
	 * Relies on m_stackVector from the last parse, so it must follow parsing of this target's
	 * expression. Only a leaf target whose token list is a single token with id 405 is checked:
	 * the token's string is looked up in the source tree, and a leaf source goes through the
	 * warning rules. Every other case clears the target's warning.
	 */
	public void checkDataTypeWarningForOneToOneMapping(Node target) throws TreeMapperException {
		assert target != null : "checkIfOneToOneMapping() should not be called with target being null.";
		// m_stackVector is a field of type List<Transform.Token>
		if (!target.isFolder() && m_stackVector != null && m_stackVector.size() == 1) {
			Transform.Token sourceToken = m_stackVector.get(0);
			if (sourceToken.m_id == 405) {
				String des = sourceToken.m_str;
				Node source = m_sourceTreeComponent.findNode(des);
				if (source != null && !source.isFolder()) {
					setDataTypeWarning(target, source);
					return;
				}
			}
		}
		removeDataTypWarning(target);
	}

	/**
	 * WarningRules decides whether the pair is recorded as a warning or the target's entry is
	 * cleared.
	 */
	private void setDataTypeWarning(Node target, Node source) throws TreeMapperException {
		if (hasDataTypeWarning(target, source)) {
			addDataTypWarning(target, source);
		} else {
			removeDataTypWarning(target);
		}
	}

	private boolean hasDataTypeWarning(Node target, Node source) {
		assert target != null && source != null : "should not call checkWarning() if source or target is null.";
		return WarningRules.hasDataTypeWarning(target, source);
	}

	private void addDataTypWarning(Node target, Node source) {
		assert target != null && source != null : "should not call addWarning() if source or target is null.";
		warnings.put(target, source);
	}

	private void removeDataTypWarning(Node target) {
		assert target != null : "should not call removeWarning(target) for target==null.";
		warnings.remove(target);
	}

	/**
	 * Reads leading header records while the read position stays below nRecords. "$$$
	 * SkipSourceLine N" sets slot 0, "$$$ NumberOfSourceRows N" slot 1 and "$$$ SkipTargetLine N"
	 * slot 2; each match adds one to slot 4. The substring offsets 19 and 23 equal the prefix
	 * lengths. Example: "$$$ SkipSourceLine 3" gives slot 0 = 3 and slot 4 = 1. The first other
	 * line ends the scan.
	 */
	public int[] preprocessLinkFile(File linkFile) {
		int nRecords = 100;
		int[] info = new int[]  {0, -1, 0, -1,0};
		//0: skipped source rows
		//1: number of source rows
		//2: skipped target rows
		//4: count of recognized records
		TextDocReader reader = null;
		try{
			reader = new TextDocReader(linkFile, (String)null);
			long n;
			for (long p = 0; p < nRecords; p = n) {
				n = reader.readRecord(p);
				if (n<=0) break;
				String s = reader.getStr(p, (int) (n-p));
				if (s.startsWith("$$$ SkipTargetLine ")) {
					info[2] = Integer.parseInt(s.substring(19));
					info[4]++;
				}
				else if (s.startsWith("$$$ SkipSourceLine ")) {
					info[0] = Integer.parseInt(s.substring(19));
					info[4]++;
				}
				else if (s.startsWith("$$$ NumberOfSourceRows ")) {
					info[1] = Integer.parseInt(s.substring(23));
					info[4]++;
				}
				else {
					return info;
				}
			}
			return info;
		}
		catch(Exception e){
			Alert.message(this,
    				"An error occurred while preprocessing the source-target link file.\n"
    				+ e.getMessage(), "Link", Alert.Type.WARNING);
			return info;
		}
		finally {
        	KongaIoUtils.close(reader);
		}
	}

	/**
	 * Parses from startLine and skips leading "$$$" lines; after the first other line, every
	 * record is processed. Each record needs at least four fields: source path, source row, target
	 * path and target row. "NULL" paths become empty, and a missing or "skip" target row drops the
	 * record. For a loop target, the target record's m_source is linked to the matching source
	 * record, then the target data tree is reloaded as linked.
	 */
	private void processLinkFile(File linkFile, int startLine) {
		TextDocReader reader = null;
		boolean bFlat = m_targetTreeComponent.m_flat;
		try{
			reader = new TextDocReader(linkFile, (String)null);
			JbNode jbRoot = reader.parse_all(startLine, -1);
			List<JbNode> list = jbRoot.getChildren();
			boolean commented = true;
			for (JbNode jbrec : list) {
				// Leading "$$$" header lines are skipped
				if (!commented || !jbrec.getStr(reader).startsWith("$$$")) {
					commented = false;
					List fields = reader.parser.splitValues(jbrec, true);
					if (fields==null || fields.size()<4) continue;
					String sourcePath = (String) fields.get(0);
					String sourceRow = (String) fields.get(1);
					String targetPath = (String) fields.get(2);
					String targetRow = (String) fields.get(3);
					if (sourcePath==null || "NULL".equals(sourcePath)) sourcePath = "";
					if (targetPath==null || "NULL".equals(targetPath)) targetPath = "";
					if (targetRow==null || targetRow.equals("skip")) continue;

					// Target paths are looked up wrapped in brackets; in a flat target tree an
					// unknown path falls back to the root's first child folder.
					Node target = m_targetTreeComponent.findNode("["+targetPath+"]");
					if (target==null && bFlat) target = m_targetTreeComponent.m_root.getFirstChildFolder();

					//target node may not exist on loading time
					if (target!=null && target.isLoopNode()) {
						JbNode source = m_sourceTreeComponent.findJbNode(sourcePath,sourceRow);
						JbNode target1 = m_targetTreeComponent.findJbNode(targetPath,targetRow);
						if (target1!=null) target1.m_source = source;
					}

				}
			}
			m_targetTreeComponent.m_isDataLinked = true;
			m_targetTreeComponent.loadDataTree();

			m_sourceTreeComponent.refresh();
		}
		catch(Exception e){
			Alert.message(this,
    				"An error occurred while processing the source-target link file.\n"
    				+ e.getMessage(), "Link", Alert.Type.WARNING);
			return;
		}
		finally {
        	KongaIoUtils.close(reader);
		}
	}

	public void openSourceDataFile(File dataFile, int skipDataLines, int limitDataLines) {
		m_sourceTreeComponent.loadDataFile(dataFile, null, false, skipDataLines, limitDataLines);
	}

	/**
	 * The target data must be loaded before the link file is processed, since linking looks up
	 * records in it.
	 */
	public void openTargetDataFile(File dataFile, File linkFile, int skipDataLines, int limitDataLines, int startLinkLines) {
		m_targetTreeComponent.loadDataFile(dataFile, linkFile, true, skipDataLines, limitDataLines);
		processLinkFile(linkFile,startLinkLines);
	}

	public void removeSourceAndTargetData() {
		m_sourceTreeComponent.closeDocReader();
		removeTargetData();
	}

	public void removeTargetData() {
		m_targetTreeComponent.closeDocReader();
	}

        /**
         * Clamps the new size to 7..24; example: 23 with delta +3 gives 24. Only an actual change
         * rebuilds fonts, persists the zoom and repaints both trees.
         */
        void changeFontSize(int delta) {
		int size = m_textSize;
		size += delta;
		if(size > 24)
			size = 24;
		if(size < 7)
			size = 7;
		if(size != m_textSize) {
			updateFonts(size);
			m_transformationSettings.getClassSettings(EntityType.Transformation).putInteger("MappingTree.Zoom", m_textSize);
			setFont(m_font11Plain);
			m_sourceTreeComponent.repaint();
			m_targetTreeComponent.repaint();
		}
	}
	
	
}
