/*
 * A modal dialog that carries the mappings of one transformation over to another one. The
 * constructor decides which transformation is old (it gives its mappings) and which is new (it
 * receives them), loads the four source and target tree structures from the cache or rebuilds
 * them, and builds the menu. init() must be called next: it creates seven side-by-side sections
 * (new source tree, source map area, old source tree, old mapping area, old target tree, target
 * map area, new target tree) and shows the dialog. Node pairs are made in the two
 * MapArea_Migration tables, either by reading a file or by matching names automatically. save()
 * rewrites the old map list through those tables and stores it on the new transformation, and
 * closing with unsaved changes asks whether to migrate first.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.migration;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.LoggingExceptionHandler;
import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ApplicationFileChooser;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.structure.cache.CacheWriter;
import org.alrania.integration.client.structure.cache.InputAndOutputMappingTreeStructureCache;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StagingPanel;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MapArea;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MapArea_Migration;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.MenuBuilder;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeScrollPane;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Utils;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.script.ScriptException;
import org.alrania.integration.data.script.ScriptUtils;
import org.alrania.integration.structure.mapping.MappingTreeStructure;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;
import org.alrania.io.KongaIoUtils;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.file.SuffixFileChooserFilter;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.text.KongaTextField;

// make quiet
@SuppressWarnings("serial")
public final class Migration extends JDialog
{
/** view constants */
	private final static int // which view to show
		c_show_all			= 0,	// show all sections
		c_hide_source		= 1,	// hide the new source tree and the source map area
		c_hide_target		= 2;	// hide the new target tree and the target map area
	
	// minimum sub-panel widths
	private final static int m_dw = 140;
	/**
	 * Subtracted from the content height whenever sections are sized, so that they end above the
	 * horizontal scroll bar of m_scroll, which is always shown.
	 */
	private final static int m_scroll_bar_height = 17;
	
	/**
	 * order: {l1, ms1, l2, ms2, l3, ms2, l4}
	 */
	// minimum widths of the seven components
	private final static int m_min_widths[] = {
		m_dw, 46, m_dw, 70, m_dw, 46, m_dw }; 
	
	/** menu item texts */
	private final static String 
	sReadSourceMapping	= "Read source mapping ...",
	sReadTargetMapping	= "Read target mapping ...",
	sSaveSourceMapping	= "Write source mapping ...",
	sSaveTargetMapping	= "Write target mapping ...",
	sSave				= "Migrate mappings",
	sExit				= "Exit",
	
	sShowAllMapping		= "Show all mappings",
	sHideSourceMapping	= "Hide source mapping",
	sHideTargetMapping	= "Hide target mapping",

	sExpandAllTrees		= "Expand all trees",

	sAutoSrcMapping		= "Auto source mapping",
	sAutoTrgMapping		= "Auto target mapping",
	sRmSrcMapping		= "Remove source mapping",
	sRmTrgMapping		= "Remove target mapping";
	
	/**
	 * The same suffix filter is used when writing and when reading mapping files, so files written
	 * by saveMappings are offered again by the read dialog.
	 */
	private final static String FILE_EXTENSION = ".mtb";
	
	/**
	 * Passed to ApplicationFileChooser.getInstance by both the write and the browse file choosers.
	 */
	private final ApplicationWindow m_window;

	/**
	 * Holds one of c_show_all, c_hide_source or c_hide_target. changeView compares the requested
	 * mode with it to skip repeated requests and to decide which panes to add or remove, and
	 * draw_left_line and draw_right_line read it.
	 */
	private int show_mode = c_show_all;

	/**
	 * Half-open range of m_Components indices that are laid out. It is 0..7 with everything shown,
	 * starts at 2 with the source side hidden and ends at 5 with the target side hidden.
	 * getPreferredSize, start and RESIZE all loop over this range only.
	 */
	private int iComponentStart = 0, iComponentEnd = 7;

	// reference holders
	private final TreeMapper m_TreeMapper;
	/**
	 * Transformation whose existing map list is the input of the migration. save() reads its
	 * mappings and rewrites them through the pair tables.
	 */
	private final Transformation m_old;
	/**
	 * Destination of the migration: save() gives the rewritten map list to this transformation and
	 * saves it.
	 */
	private final Transformation m_new;

	/**
	 * Wraps m_panel with the vertical scroll bar off and the horizontal one always on. It is sized
	 * to the whole content pane, and its scroll value converts mouse positions when the drag bar
	 * is placed.
	 */
	public JScrollPane m_scroll;
	/**
	 * Null-layout panel that holds the sections. Its preferred width is derived from the current
	 * widths of the visible sections, and RESIZE scales against it.
	 */
	public JPanel m_panel;
	
	// the 4 next scrollpanes with their tree components
	private TreeScrollPane 
		m_newSourceScrollPane, 
		m_newTargetScrollPane;
	/**
	 * The old tree panes sit in the middle of the layout and stay visible in every view mode.
	 */
	public TreeScrollPane
		m_oldSourceScrollPane,
		m_oldTargetScrollPane;
	
	// trees
	public TreeComponent
		m_newSourceTree, m_oldSourceTree, 
		m_oldTargetTree, m_newTargetTree;
	
	// map areas
	public MapArea_Migration m_sourceMapArea, m_targetMapArea;
	/**
	 * Middle area built from the old transformation. It receives the width left over after layout,
	 * and its mapped sets are handed to the two old trees.
	 */
	public MapArea m_mapArea;

	// source and target structures of both old and new transformations
	private MappingTreeStructure m_oldSourceJtr, m_oldTargetJtr;
	/**
	 * All four structures are filled by loadStructures in the constructor and handed to the
	 * TreeScrollPane of the matching tree in init().
	 */
	private MappingTreeStructure m_newSourceJtr, m_newTargetJtr;
	
	/**
	 * Three-pixel-wide bar that is shown only while a section edge is being dragged. The mouse
	 * handler moves it and hides it again on release.
	 */
	public JPanel m_dragImg;
	
	/**
	 * Set to true by every pair addition or removal and to false after save(). dispose() checks it
	 * to decide whether to ask about migrating.
	 */
	private boolean m_dirty;
	
	private javax.swing.JMenuBar m_menu_bar;
	/**
	 * The Start and Next submenus use the same four labels, so the menu handler tells these items
	 * apart by object identity instead of by action command.
	 */
	private JMenuItem 
	// various search menu items
		m_search_nst, m_search_ost, m_search_ott, m_search_ntt,
	// next menu items from search menu		
		m_next_nst, m_next_ost, m_next_ott, m_next_ntt;
	
	// the seven sections, left to right
	private Component[] m_Components;
	
/**---------------------------------------------------------------------------------------
 *  constructor, create UI
 */
	public Migration(TreeMapper src_treemapper, Transformation tran_to_migrate) throws MigrationInitializationException {
		// The dialog is owned by the window that contains the source tree mapper and is
		// application-modal, so showing it blocks the calling code until it is closed.
		super(
			SwingUtilities.getWindowAncestor(src_treemapper),
			"Mapping Migration",
			ModalityType.APPLICATION_MODAL);
		
		// Closing through the window frame goes through the overridden dispose(), which asks about
		// unsaved pairs first.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);	
		
		applyFrameImage();
		
		m_window = ApplicationUi.getAppWin();
		
		this.m_TreeMapper = src_treemapper;
		
		// Local copy of the transformation that is being edited in the source tree mapper; it is
		// compared with the one passed in to assign the old and new roles.
		Transformation m_Transformation = src_treemapper.m_Transformation;
		
		// If the transformation which is about to migrate is new (no mapping), 
		// we swap the two transformations so that the new transformation is 
		// the destination of the migration.
		
		if(!m_Transformation.getMapList().isEmpty()) {
			// The transformation being edited already has mappings, so it gives them away and the
			// one passed in receives them.
			m_old = m_Transformation;
			m_new = tran_to_migrate;
		}else {
			// The edited transformation has no mappings, so the user is told and the roles are
			// swapped: it becomes the destination.
			Alert.message(this,
				"Since this transformation has no mappings, "
					+ "it will be used as the destination "
					+ "of the migration.",
					"Warning", Alert.Type.INFORMATION);
			m_old = tran_to_migrate;
			m_new = m_Transformation;
		}
		
		// Must run after m_old and m_new are assigned because it loads structures for both. A load
		// failure escapes as MigrationInitializationException before any UI is built.
		loadStructures(src_treemapper);
		
		// image of draggable separator bar between panels
		m_dragImg = new JPanel();
		// Stays hidden until a drag starts on an edge between sections.
		m_dragImg.setVisible(false); 
		// Added to the dialog rather than to m_panel, so its x coordinate is relative to the
		// visible area; the mouse handler therefore subtracts the horizontal scroll offset before
		// placing it.
		this.add(m_dragImg);

		// Builds the menu only; the sections are created later by init().
		this.setupMenu();

	} // Migration
	
	private void applyFrameImage() {
		setIconImage(ClientIcons.APPLICATION_16.getImage());
	}
	
	/**
	 * Loads four structures in this order: old input, old output, new input, new output. Each one
	 * is taken from the cache or rebuilt, and the first rebuild failure stops the sequence.
	 */
	private void loadStructures(TreeMapper srcTreeMapper) throws MigrationInitializationException {
		InputAndOutputMappingTreeStructureCache structureCache = srcTreeMapper.getTreeStructureCache();

		m_oldSourceJtr = getInputStructure(m_old, structureCache);
		m_oldTargetJtr = getOutputStructure(m_old, structureCache);
		m_newSourceJtr = getInputStructure(m_new , structureCache);
		m_newTargetJtr = getOutputStructure(m_new, structureCache);
	}
	
	/**
	 * Looks the input structure up in the cache by the transformation's ID. A cache error is
	 * handled exactly like a miss. On a miss the structure is rebuilt through the factory and
	 * written back to the cache, and a rebuild failure is thrown.
	 */
	private MappingTreeStructure getInputStructure(Transformation transformation, InputAndOutputMappingTreeStructureCache structureCache) throws MigrationInitializationException {
		MappingTreeStructure jtr = null;
		
		try {
			// orNull turns an absent Guava Optional into null, so both a missing entry and a
			// swallowed DataCacheException lead to the reload below.
			jtr = structureCache.getInputStructure(transformation.getID()).orNull();
		}catch(DataCacheException ignore) {
			
		}
		
		if(jtr == null) {
			jtr = reloadInputStructure(transformation);  
			cacheReloadedInputStructure(transformation, structureCache, jtr);
		}
		
		return jtr;
	}

	/**
	 * Uses the input writer so that the rebuilt structure is stored on the input side of the
	 * cache.
	 */
	private void cacheReloadedInputStructure(Transformation transformation,	InputAndOutputMappingTreeStructureCache structureCache, MappingTreeStructure jtr) {
		CacheWriter inCacheWriter = CacheWriter.newInputWriter();
  
		writeJtrToCache(transformation, structureCache, jtr, inCacheWriter);
	}

	/**
	 * Shared by both cache paths: the writer passed in decides the side, and any error it reports
	 * goes to a handler that logs it with ErrorLevel.INTERNAL and a fixed message.
	 */
	private void writeJtrToCache(Transformation transformation, InputAndOutputMappingTreeStructureCache structureCache, 
			MappingTreeStructure jtr, CacheWriter cacheWriter) {
		final ExceptionHandler exceptionHandler = new LoggingExceptionHandler(
				getClass(), ErrorLevel.INTERNAL,
				"Failed to cache transformation structures.");
 
		cacheWriter.setErrorHandler(exceptionHandler);
		cacheWriter.addToCache(structureCache, transformation.getID(), jtr);
	}

	/**
	 * Works like getInputStructure on the output side: a cache hit is returned, and a miss or a
	 * cache error leads to a rebuild and a write-back.
	 */
	private MappingTreeStructure getOutputStructure(Transformation transformation, InputAndOutputMappingTreeStructureCache structureCache) throws MigrationInitializationException {
		MappingTreeStructure jtr = null;
		
		try {
			jtr = structureCache.getOutputStructure(transformation.getID()).orNull();
		}catch(DataCacheException ignore) {
			
		}
		
		if(jtr == null) {
		
			jtr = reloadOutputStructure(transformation);
			cacheReloadedOutputStructure(transformation, structureCache, jtr);
		} 
		
		return jtr;
	}

	/**
	 * Uses the output writer so that the rebuilt structure is stored on the output side of the
	 * cache.
	 */
	private void cacheReloadedOutputStructure(Transformation transformation, InputAndOutputMappingTreeStructureCache structureCache, MappingTreeStructure jtr) {
		CacheWriter outCacheWriter = CacheWriter.newOutputWriter();

		writeJtrToCache(transformation, structureCache, jtr, outCacheWriter);
	}

	/**
	 * Builds the source structure through the tree mapper's structure factory. A
	 * MappingTreeStructureException is rethrown with the transformation's name in the message and
	 * the original kept as the cause.
	 */
	private MappingTreeStructure reloadInputStructure(Transformation transformation) throws MigrationInitializationException {
		try {
			return m_TreeMapper.getMappingStructureFactory().getInputStructure(transformation);
		} catch (MappingTreeStructureException e) {
			final String message = 
					"Failed to load the source " +
					"structure for the transformation \""+transformation.getName()+"\": ";

			throw new MigrationInitializationException(message + e.getMessage(), e);
		}
	}
	
	/**
	 * Builds the target structure in the same way as reloadInputStructure does for the source
	 * side.
	 */
	private MappingTreeStructure reloadOutputStructure(Transformation transformation) throws MigrationInitializationException {
		try {
			return m_TreeMapper.getMappingStructureFactory().getOutputStructure(transformation);
		} catch (MappingTreeStructureException e) {
			final String message = "Failed to load the target "
					+ "structure for the transformation \""
					+ transformation.getName() + "\": ";

			throw new MigrationInitializationException(message + e.getMessage(), e);
		}
	}
	
	/* setup menu */
	private void setupMenu() {
		m_menu_bar = new JMenuBar();
		this.setJMenuBar(m_menu_bar);
		
		final String 
			aFile = "File",
			aMapping = "Mapping",
			aView = "View",
			aSearch = "Search",
			aStart = "Start",
			aNext = "Next",
			aNewSourceTree = "New source tree",
			aOldSourceTree = "Old source tree",
			aOldTargetTree = "Old target tree",
			aNewTargetTree = "New target tree";
		
		// Every item reports to one MenuEventHandler, which matches most items by comparing their
		// text with the s... constants, so a label constant controls both the menu text and the
		// dispatch.
		MenuBuilder miu = new MenuBuilder(new MenuEventHandler(), m_menu_bar);
		miu.addMenu(aFile);
			miu.addMenuItem(sSave);
			miu.addMenuItem(sExit);
		miu.addMenu(aMapping);
			miu.addMenuItem(sReadSourceMapping);
			miu.addMenuItem(sReadTargetMapping);
			miu.addMenuSeparator();
			miu.addMenuItem(sSaveSourceMapping);
			miu.addMenuItem(sSaveTargetMapping);
			miu.addMenuSeparator();
			miu.addMenuItem(sAutoSrcMapping);
			miu.addMenuItem(sAutoTrgMapping);
			miu.addMenuSeparator();
			miu.addMenuItem(sRmSrcMapping);
			miu.addMenuItem(sRmTrgMapping);
		miu.addMenu(aView);
			miu.addMenuItem(sShowAllMapping);
			miu.addMenuItem(sHideSourceMapping);
			miu.addMenuItem(sHideTargetMapping);
			miu.addMenuItem(sExpandAllTrees);
		JMenu sm_search = miu.addMenu(aSearch);
			// Passing sm_search as the parent puts the Start and Next submenus under Search.
			miu.addMenu(aStart, sm_search);
				m_search_nst = miu.addMenuItem(aNewSourceTree);
				m_search_ost = miu.addMenuItem(aOldSourceTree);
				m_search_ott = miu.addMenuItem(aOldTargetTree);
				m_search_ntt = miu.addMenuItem(aNewTargetTree);
			miu.addMenu(aNext, sm_search);
				// The Next items take an extra false argument; the handler runs only the common
				// refresh for them.
				m_next_nst = miu.addMenuItem(aNewSourceTree, false);
				m_next_ost = miu.addMenuItem(aOldSourceTree, false);
				m_next_ott = miu.addMenuItem(aOldTargetTree, false);
				m_next_ntt = miu.addMenuItem(aNewTargetTree, false);
	}

/**---------------------------------------------------------------------------------------
 *  initialize the ui components and structures
 */
	public void init() {
		// Absolute positioning: m_scroll gets its size from start() and RESIZE instead of from a
		// layout manager.
		setLayout(null);
		
		// The preferred width is the sum of the visible sections' widths plus 2 pixels each, minus
		// 5. For example, seven sections of 100 give 7*102-5 = 709. The height of 100 has no
		// effect on layout because vertical scrolling is off.
		m_panel = new JPanel(){
			public Dimension getPreferredSize(){
				int w = 0;
				for (int i = iComponentStart; i < iComponentEnd; i++ ){
					w += (m_Components[i].getWidth()+2);
				}
				w -= 5;
				return new Dimension(w, 100);
			}
		};

		m_scroll = new JScrollPane( m_panel, 
			ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, 
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.add(m_scroll);
		
		m_panel.setLayout(null);
		// dragging the edges between the sections
		MouseHandler mouseHand = new MouseHandler();
		// One handler is registered for both kinds of event because dragging an edge needs press
		// and release events as well as drag events.
		m_panel.addMouseListener( mouseHand);
		m_panel.addMouseMotionListener( mouseHand);
		
		setBackground(StagingPanel.m_clrBgdTree);
		
		// Every resize of the dialog rescales the visible sections in proportion through RESIZE.
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				RESIZE();
			}
		});
		
		// Each tree is built from one structure of the transformation and wrapped in a scroll pane
		// together with the structure loaded in the constructor; the tree field is then read back
		// from the pane's m_tree.
		TreeComponent treeComponent = new MigrationTree(this, m_new.getInputStructure());
		treeComponent.setSearchTitle("Search New Source Tree");
		m_newSourceScrollPane = new TreeScrollPane(this, 
			treeComponent, m_newSourceJtr, "new SOURCE");
		m_newSourceTree = m_newSourceScrollPane.m_tree;
		
		treeComponent = new MigrationTree(this, m_old.getInputStructure());
		treeComponent.setSearchTitle("Search Old Source Tree");
		m_oldSourceScrollPane = new TreeScrollPane(this, 
			treeComponent, m_oldSourceJtr, "old SOURCE");
		m_oldSourceTree = m_oldSourceScrollPane.m_tree;
		
		treeComponent = new MigrationTree(this, m_old.getOutputStructure());
		treeComponent.setSearchTitle("Search Old Target Tree");
		m_oldTargetScrollPane = new TreeScrollPane(this, 
			treeComponent, m_oldTargetJtr, "old TARGET");
		m_oldTargetTree = m_oldTargetScrollPane.m_tree;

		treeComponent = new MigrationTree(this, m_new.getOutputStructure());
		treeComponent.setSearchTitle("Search New Target Tree");
		m_newTargetScrollPane = new TreeScrollPane(this, 
			treeComponent, m_newTargetJtr, "new TARGET");
		m_newTargetTree = m_newTargetScrollPane.m_tree;
		
		// two map areas to handle users' map moves
		m_sourceMapArea = new MapArea_Migration( m_newSourceScrollPane, m_oldSourceScrollPane, false);
		m_targetMapArea = new MapArea_Migration( m_oldTargetScrollPane, m_newTargetScrollPane, true);

		// a fixed map area showing the mappings of the old transformation
		m_mapArea = new MapArea( this, m_old);
		
		// hand the mapped sets of the map area to the old trees
		m_oldSourceTree.setTables(null, m_mapArea.m_mappedSourceSet);
		// The old source tree receives the mapped source set and the old target tree receives the
		// mapped target set; the other slot is null in each case.
		m_oldTargetTree.setTables(m_mapArea.m_mappedTargetSet,null);
			
		// add all scrollpanes
		m_panel.add( m_newSourceScrollPane);
		m_panel.add( m_sourceMapArea);
		m_panel.add( m_oldSourceScrollPane);
		m_panel.add( m_mapArea);
		m_panel.add( m_oldTargetScrollPane);
		m_panel.add( m_targetMapArea);
		m_panel.add( m_newTargetScrollPane);

		// Index the sections
		m_Components = new Component[7];
		m_Components[0] = m_newSourceScrollPane;
		m_Components[1] = m_sourceMapArea;
		m_Components[2] = m_oldSourceScrollPane;
		m_Components[3] = m_mapArea;
		m_Components[4] = m_oldTargetScrollPane;
		m_Components[5] = m_targetMapArea;
		m_Components[6] = m_newTargetScrollPane;
		
		// The four trees are expanded before the dialog is shown for the first time.
		expandAllTrees();
		
		display();
		
	} // init
	
/**---------------------------------------------------------------------------------------
 *  shows the dialog and maps trees that are equal automatically
 */
	private void display(){
		// The outer task queues the inner one and then calls start(). Because the dialog is modal,
		// start() does not return until the dialog is closed, so the inner task runs while the
		// dialog is on screen.
		EventQueue.invokeLater(new Runnable(){
			public void run(){
				// Queued before start() so it runs in the modal event loop while the dialog is shown.
				EventQueue.invokeLater(new Runnable(){
					public void run(){
				// When the two source trees compare equal, name matching can pair them, so the
				// source side is mapped automatically and then hidden. The target side is handled
				// the same way below.
				if ( m_newSourceTree.equals(m_oldSourceTree)){
					automaticSourceMapping();
					changeView( c_hide_source);
				}
				if ( m_newTargetTree.equals(m_oldTargetTree)){
					automaticTargetMapping();
					changeView( c_hide_target);
				}
				// changeView already resizes when a view changes; this call also fits the sections
				// to the dialog's real size when neither side was hidden.
				RESIZE();
					}
				});
				start();
			}
		});
	} // display

/**---------------------------------------------------------------------------------------
 *  sets the initial bounds of the panels on startup.
 */
	private void start()
	{
		Dimension size = getContentPane().getSize();
		int total_width = size.width;
		int height = size.height;
		
	// compute the widths for the 7 components
		int distance = (total_width-12) * 6/31;  // the seven widths add up to 31/6 of this

		m_scroll.setSize( total_width, height);
		int[] widths = new int[7];
		widths[0] = distance;
		widths[1] = distance/3;
		widths[2] = distance;
		widths[3] = distance/2;
		widths[4] = distance;
		widths[5] = distance/3;
		widths[6] = distance;
	// check for minimums
		int w = 0;
		// Any width below its minimum is raised to it. At a width of 500 every section is raised,
		// the total becomes 722 plus 12, and the panel becomes wider than the window, so it
		// scrolls.
		for (int i = iComponentStart; i < iComponentEnd; i++ ){
			if (widths[i] < m_min_widths[i]){
				widths[i] = m_min_widths[i] ;
			}
			w += widths[i]+2;
		}
	// if we're using only part of the width re-adjust the map area	
		if (w-2 < total_width){
			// Index 3 falls inside every visible range, so leftover space always goes to a shown
			// section. In the 1012 example, 4 pixels are added and the middle area becomes 100
			// wide.
			widths[3] += (total_width - (w-2));  // add the remaining width to the middle map area
		}
		int x = 0, y = 0;
		int start_y = m_scroll_bar_height;
		for (int i = iComponentStart; i < iComponentEnd; i++ ){
			// Each section is placed 2 pixels after the previous one and made as tall as the
			// content minus the scroll bar height.
			m_Components[i].setBounds( x, y, widths[i], height-start_y);
			x += (widths[i]+2);
		}
		// The dialog is modal, so setVisible(true) blocks here until it is closed.
		this.doLayout();
		this.setVisible(true);
	} // start
	
/**---------------------------------------------------------------------------------------
 *  This methods handles resizing when the window is resized.
 *  It calculates the amount of width to add to each section based
 *  on the current panel size/preferred panel size.
 */
	private void RESIZE(){
		// Scales the current width of each visible section by content width divided by preferred
		// panel width. With 1200 and 1000 the factor is 1.2 and a 200-pixel tree becomes 240.
		// Minimums are then enforced and any shortfall, caused by truncation or otherwise, is
		// added to the middle map area.
		Dimension size = this.getContentPane().getSize();
		int presize = m_panel.getPreferredSize().width;
		int total_width = size.width;
		int height = size.height;
		int start_y = m_scroll_bar_height;
		float perc = (float)total_width/presize;
		
		int w = 0;
		int[] widths = new int[7];
		for (int i = iComponentStart; i < iComponentEnd; i++ ){
			widths[i] = (int)(m_Components[i].getWidth()*perc);
			if (widths[i] < m_min_widths[i]){
				widths[i] = m_min_widths[i];
			}
			w += widths[i]+2;
		}
		// The trailing gap is removed, so w is the right edge of the last section.
		w -= 2;
		
	// if we're using only part of the width re-adjust the map area	
		if (w < total_width){
			widths[3] += (total_width - w);  // add the remaining width to the middle map area
		}
		int x = 0, y = 0;
		// Positions restart at 0 from iComponentStart, so the first visible section is always at
		// the left edge. Tree panes are refreshed after they get their new bounds.
		for (int i = iComponentStart; i < iComponentEnd; i++ ){
			m_Components[i].setBounds( x, y, widths[i], height-start_y);
			x += (widths[i]+2);
			if (m_Components[i] instanceof TreeScrollPane){
				((TreeScrollPane)m_Components[i]).refresh();
			}
		}
		m_scroll.setSize(total_width, height);
		validate();
	} // RESIZE

/**---------------------------------------------------------------------------------------
 *  maps a node of the old source tree to a node of the new source tree,
 *  and recursively the children whose attribute names match
 */
	public void addSourceMapPair(Node cursornode, Node anchornode, int level ){

		// Only folder-to-folder or leaf-to-leaf pairs are made. A mismatch drops this pair and
		// everything below it.
		if ( cursornode.isFolder()!=anchornode.isFolder() ){
			return;
		}

		// automaticSourceMapping passes the old-tree node as cursornode and the new-tree node as
		// anchornode.
		m_sourceMapArea.put(cursornode, anchornode); //map folder to folder;

	// map the children with matching attribute names
		int mc = anchornode.getChildCount();
	 	int cfc = cursornode.getChildCount();
	   for( int j=0; j<mc; j++)
	   {
		Node mnode = anchornode.getChildAt(j),
		     fnode;
		String mname = mnode.getAttributeName();
		for( int h=0; h<cfc; h++)
		 {
			fnode = cursornode.getChildAt(h);
			if ( mname.equalsIgnoreCase(fnode.getAttributeName())) {
				addSourceMapPair(fnode, mnode, level+1);
				break;
			} 
		 } // for each field node
	   } // for each  node

		// Set on every call, recursive ones included, so the dialog becomes dirty even when only
		// the top pair was added.
		setDirty(true);

	} // addSourceMapPair

/**---------------------------------------------------------------------------------------
 *  maps a node of the old target tree to a node of the new target tree,
 *  together with its preconditions, multiple mappings and children
 */
	public void addTargetMapPair(Node cursornode, Node anchornode, int level){

		// A null on either side ends this pair silently, without marking the dialog dirty.
		if ((cursornode == null) || (anchornode == null)){
			return;
		}
		
		if (cursornode.isFolder() != anchornode.isFolder()){
			return; // both sides should be the same
		}

		// The pair is stored before the preconditions and children are handled.
		m_targetMapArea.put(cursornode, anchornode); //map folder to folder;
 
		// An old node that has a precondition makes the matching new node get a precondition node
		// as well.
		if (cursornode.hasPrecondition()){
			m_newTargetTree.insertPreconditionNode( anchornode);
		}
		
		
	// copy the multiple mappings of the old node to the new one
		if (cursornode.hasMultipleMap()){
			// For every sibling that is an instance of the old node, the new node receives a
			// multiple mapping with the same instance number. The tag's first character is dropped
			// and the rest is parsed. Any failure is printed and that instance is skipped.
			List<Node> m_nodes = findMultipleMappingTargetList(cursornode);
			
			for (Node m_node : m_nodes){
				// find the MultipleMap number of the matching node
				String strMM = ScriptUtils.getInstanceTag(m_node.m_deName);
				
				// add the same MultipleMap to the new target
				try{
					Utils.insertMultipleMapping( anchornode, 
						Integer.parseInt(strMM.substring( 1)));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		/*....................................................
		 * Preconditions
		 ...................................................*/
		Node mfirstChild = cursornode.getFirstChild();
		// When the old node's first child is a precondition, the new node's first child is used as
		// its partner; if that child is not a precondition, a precondition node is inserted and
		// paired instead. If the new node has no children, no precondition pair is made here.
		if (mfirstChild != null && mfirstChild.isPrecondition()){
			Node tfirstChild = anchornode.getFirstChild();
			
			// if the anchor has a node and it isn't a precondition
			if (tfirstChild != null && !tfirstChild.isPrecondition()){
				tfirstChild = m_newTargetTree.insertPreconditionNode(anchornode);
			}
			
			if (tfirstChild != null){
				addTargetMapPair( mfirstChild, tfirstChild, level+1);
			}
		}
		
		/*....................................................
		 * mapping children (attributes and nodes)
		 ...................................................*/
		Iterable<Node> cursorChildren = cursornode.getChildren();
		
		for(Node cursorChild : cursorChildren){		
			if(cursorChild.isMultipleMap()){
				
				// The new node paired with the original is found by object identity among the
				// values of m_table_new2old. It is found only if the original is already paired;
				// otherwise mapped_v stays null and this child is not paired.
				Node original = Utils.getMultipleMappingOriginal(cursorChild);
				// Global search in map table for the node mapped to the original
				Node mapped_v = null;   
				
				for (Map.Entry ent : m_targetMapArea.m_table_new2old.entrySet()){
					if ( ent.getValue() == original ){
						mapped_v = (Node) ent.getKey();
						break;
					}
				}
				
				String my_mm = ScriptUtils.getInstanceTag(cursorChild.m_deName);
				
				// Chooses the first multiple-mapping child of the anchor whose original has the
				// same name as mapped_v and whose instance tag equals the old child's tag.
				for (Node n : anchornode.getChildren()){
					if (n.isMultipleMap()){
						Node n_original = Utils.getMultipleMappingOriginal(n);
						
						String n_mm=ScriptUtils.getInstanceTag(n.m_deName);
						
						if ( n_original != null && mapped_v != null && my_mm.equals(n_mm)
								&& n_original.getName().equals(mapped_v.getName())){
							addTargetMapPair( cursorChild, n, level+1);
							break;
						}
					}
				}
			}else{
				// Ordinary children are paired with the first anchor child whose attribute name
				// matches ignoring case; anchor children without an attribute name are skipped.
				for(Node candidate : anchornode.getChildren()){
					String anchorAttrName = candidate.getAttributeName();

					if ( anchorAttrName != null && anchorAttrName.equalsIgnoreCase(cursorChild.getAttributeName()) ) {
						addTargetMapPair(cursorChild, candidate, level+1);
						break;
					}
				}
			}
		}
		
		// Reached once for every pair made, recursive ones included.
		setDirty(true);

	} // addTargetMapPair
	
	
	
	/**
	 * Collects the siblings of the given node (not the node itself) whose names, once their
	 * instance tag is stripped, resolve in the old target tree to this same node, that is, its
	 * multiple-mapping instances. The parent's child order is kept.
	 */
	private List<Node> findMultipleMappingTargetList(Node node){
		List<Node> list = Lists.newArrayList();
		
		for (Node child : node.m_parent.getChildren()){
			if ( child == node ){
				continue;
			}
			String new_name = ScriptUtils.stripInstanceTag(child.m_deName);
			Node my_match = m_oldTargetTree.findNode( new_name);
			if (node == my_match){
				list.add( child);
			}
		}
		return list;
	} //findMultipleMappingTargetList
	
/**---------------------------------------------------------------------------------------
 * finds exact matches between the left tree target and the right
 */
	private void automaticTargetMapping(){
		// Only the top-level children are compared, by name ignoring case; addTargetMapPair goes
		// further down. Each old child is paired with the first matching new child, so two old
		// children whose names differ only in case both pair with the same new child.
		boolean found = false;
		for (Node nodeL : m_oldTargetTree.m_root.getChildren() ){
			for ( Node nodeR : m_newTargetTree.m_root.getChildren() ){
				if ( nodeL.m_deName.equalsIgnoreCase(nodeR.m_deName)){
					// add this node pair
					addTargetMapPair( nodeL, nodeR, 0);
					found = true;
					break;
				}
			}
		}
		// The trees are repainted only when at least one pair was added.
		if (found){ 
			m_newTargetTree.repaint();
			m_oldTargetTree.repaint();
		}
	}// automaticTargetMapping
		
	
/**---------------------------------------------------------------------------------------
 *  finds exact matches between the left tree source and right
 */
	private void automaticSourceMapping(){
		// Works like automaticTargetMapping on the source side: each old top-level child is paired
		// with the first new child of the same name ignoring case, and the rest is left to
		// addSourceMapPair.
		boolean found = false;
		for (Node nodeL : m_oldSourceTree.m_root.getChildren() ){
			for ( Node nodeR : m_newSourceTree.m_root.getChildren() ){
				if ( nodeL.m_deName.equalsIgnoreCase(nodeR.m_deName) ){
					// add this node pair
					addSourceMapPair( nodeL, nodeR, 0 );
					found = true;
					break;
				}
			}
		}
		if (found){
			m_newSourceTree.repaint();
			m_oldSourceTree.repaint();
		}
	}// automaticSourceMapping

/**---------------------------------------------------------------------------------------
 *  Remove all mappings from the maparea scrollpane
 */
	private void removeSourceMapping() {
		// Clears every source pair and marks the dialog dirty even when nothing was mapped.
		m_sourceMapArea.removeMappings();
		m_newSourceTree.repaint();
		m_oldSourceTree.repaint();
		setDirty(true);
	}
	
/**---------------------------------------------------------------------------------------
 * Remove mappings from the map area scrollpane.
 */
	private void removeTargetMapping() {
		// Clears every target pair and, like removeSourceMapping, always marks the dialog dirty.
		m_targetMapArea.removeMappings();
		m_newTargetTree.repaint();
		m_oldTargetTree.repaint();
		setDirty(true);
	}
	
/**---------------------------------------------------------------------------------------
 * Saves the Transformations list of mappings
 */
	private void save()
	{
		// Convert the mapList strings to matrix strings
		List mapList_matrix = Utils.readMapFile(
			m_old.getMapList());
		// Collects the rewritten mappings as tab-joined lines; a row in which either half is null
		// or empty is dropped.
		List valueList = Lists.newArrayList();
		
		try
		{
			// Rewrites the rows of the old map list in place, using the source table keyed by old
			// nodes and the target table keyed by new nodes. This dialog is passed along; its
			// public manualConversion and checkToContinue methods open prompts.
			MigrationUtils.migrateMapping(mapList_matrix,
					m_sourceMapArea.m_table_old2new,
					m_targetMapArea.m_table_new2old,
					this);
			for (Iterator mjt = mapList_matrix.iterator(); mjt.hasNext();)
			{
				String[] mapping = (String[]) mjt.next();
				if (mapping[0] != null && mapping[0].length() > 0 
						&& mapping[1] != null  && mapping[1].length() > 0)
					valueList.add(mapping[0] + "\t" + mapping[1]);
			}
		}
		catch (ScriptException se)
		{
			// On a script error, nothing is stored or saved and the dirty flag keeps its value.
			Alert.error(se.getMessage(), "Error");
			return;
		}
	// change the in-memory transformation
		try{
			// When the new transformation is open in a TransformationPage, its tree mapper
			// receives the list too, so the open editor shows the result. After that the
			// transformation itself is updated and saved and its page is opened.
			UiCompanion companion = UiCompanion
					.of(m_new);

			Editor editPage = companion
					.findOpenPage();

			if (editPage instanceof TransformationPage){
				TreeMapper treeMapper = ((TransformationPage) editPage).getTreeMapper(); 
			
				treeMapper.setMapList(valueList, true);			

				treeMapper.updateHiddenNodesOnMapChange();
			}
		
			m_new.setMapList(( (valueList)));
			
			// save the new transformation
			m_TreeMapper.getTreeMapperContainer().save(m_new);

			companion.openPage();
			
		}catch(TreeMapperException e){
			// A TreeMapperException is logged; the dirty flag is cleared afterwards in this case
			// too.
			ErrorLog.attention(Migration.class, "Failed to apply the new mappings.",
					e);
		}
		
		setDirty(false);
		
	} // end of save

/**----------------------------------------------------------------------
* Changes which sections between the trees are shown.
* @param mode one of c_show_all, c_hide_source and c_hide_target
*/
	
	private void changeView(int mode)
	{
		// A request for the current mode does nothing and does not resize.
		if( show_mode==mode) return;

		int last_mode = show_mode;
		show_mode = mode;
		switch( show_mode){
		case c_show_all:
	  		// Returning to the full view adds back whichever pair of pane and map area the
	  		// previous mode had removed.
	  		switch( last_mode){
	  	case c_hide_source:
	  			m_panel.add( m_newSourceScrollPane);
	  			m_panel.add( m_sourceMapArea);
	  			break;
	  	case c_hide_target:
	  			m_panel.add( m_newTargetScrollPane);
	  			m_panel.add( m_targetMapArea);
	  			break;
	  		}
	  		break;
		case c_hide_source:
	  		switch( last_mode){
	  	case c_show_all:
	  			m_panel.remove( m_newSourceScrollPane);
	  			m_panel.remove( m_sourceMapArea);
	  			break;
	  	// A switch from target-hidden to source-hidden swaps the hidden pair in a single step.
	  	case c_hide_target:
	  			m_panel.remove( m_newSourceScrollPane);
	  			m_panel.remove( m_sourceMapArea);
				m_panel.add( m_newTargetScrollPane);
				m_panel.add( m_targetMapArea);
				break;
	  		}
			break;
		case c_hide_target:
			switch( last_mode){
		case c_show_all:
			m_panel.remove( m_newTargetScrollPane);
			m_panel.remove( m_targetMapArea);
			break;
		case c_hide_source:
			m_panel.add( m_newSourceScrollPane);
			m_panel.add( m_sourceMapArea);
			m_panel.remove( m_newTargetScrollPane);
			m_panel.remove( m_targetMapArea);
			break;
			}
			break;
		}
		// Hiding the source side starts the layout at the old source pane (index 2); hiding the
		// target side ends it after the old target pane (index 4).
		iComponentStart = (show_mode == c_hide_source) ? 2 : 0;
		iComponentEnd = (show_mode == c_hide_target) ? 5 : 7;
		RESIZE();
	} // changeView
	
/**---------------------------------------------------------------------------------------
 *  draw lines on the tree components
 */
	public boolean draw_left_line( TreeComponent tr)
	{
		// Returns false only for the old source tree while the source side is hidden, which is
		// when that tree is the leftmost section.
		if( tr != m_oldSourceTree || show_mode != c_hide_source)
			return true;
		else
			return false;
	}
	public boolean draw_right_line( TreeComponent tr)
	{
		// Returns false only for the old target tree while the target side is hidden, which is
		// when that tree is the rightmost section.
		if( tr != m_oldTargetTree || show_mode != c_hide_target)
			return true;
		else
			return false;
	}
	
/**---------------------------------------------------------------------------------------
 *  mouse movement responder
 */
	private class MouseHandler implements MouseInputListener
	{
		/**
		 * last_x is in visible (scroll-corrected) coordinates. whichEdge i means the boundary
		 * between sections i-1 and i, and -1 means the press was not on an edge.
		 */
		private int 	last_x, 	// x position of last mouse "event"
					whichEdge;	// index of the component whose left edge is dragged

		public void mouseExited( MouseEvent e)
		{
			// The resize cursor is shown over the whole panel and the default cursor is restored
			// when the pointer leaves it.
			if( getCursor().equals(Cursor.getDefaultCursor())==false)
				setCursor( Cursor.getDefaultCursor());
		}

		public void mouseEntered( MouseEvent e)
		{
			if( getCursor().equals(Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR))==false)
				setCursor( Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR));
		}

		public void mouseClicked( MouseEvent e)
		{
		}

	/**-----------------------------------------------------------------------------------
	 *  responds to the start of a mouse drag*/
		public void mousePressed( MouseEvent e)
		{
			if( e.getSource()==m_panel)
			{
				int click_x = e.getX();
				int edge,
					small_border_width = 2;
				whichEdge = -1; 
			// find the edge between two components near the click
				for (int i = 1; i < 7; i++ )
				{
					// A press counts as being on the edge before section i when it is within 2
					// pixels of the gap. For a section at x=195, presses from 193 to 197 hit it.
					edge = m_Components[i].getLocation().x  - small_border_width ;
					if( click_x>=edge && click_x <= edge + small_border_width * 2)
					{
						whichEdge = i;
						break;
					}
				} // for
				if( whichEdge>0 && whichEdge<7 )
				{
					// The drag bar lives outside the scrolled panel, so the scroll offset is
					// subtracted: a press at 500 with a scroll value of 120 gives 380.
					int x = click_x - m_scroll.getHorizontalScrollBar().getValue();
					m_dragImg.removeAll();
					m_dragImg.setLayout( null);
					
				// black vertical bar shown while dragging
					JPanel dragBar = new JPanel();
					dragBar.setBackground(Color.black);
					int start_y = 0,
						map_height = Migration.this.getContentPane().getSize().height;
					// The bar is 3 pixels wide and as tall as the content pane.
					dragBar.setBounds(start_y, start_y, 3, map_height);
					m_dragImg.add( dragBar);
					m_dragImg.setBounds(x-small_border_width/2, 0, 3, map_height);
					m_dragImg.setVisible( true);
					last_x = x;
				} // if
			} // if
		} // mousePressed

	/**-----------------------------------------------------------------------------------
	 *  response to a continued mouse drag*/
		public void mouseDragged( MouseEvent e)
		{
			// Only the drag image moves while the mouse is dragged; the sections change size on
			// release.
			if( e.getSource() == m_panel  &&  whichEdge>=0)
			{
				int small_border_width = 2;
				int x = e.getX() - m_scroll.getHorizontalScrollBar().getValue();
				m_dragImg.setLocation(x-small_border_width/2, 0);
			}	
		} // mouseDragged

	/**-----------------------------------------------------------------------------------
	 *  responds to mouse-release (end of drag)
	 */
		public void mouseReleased( MouseEvent e)
		{
			// The release position minus the press position gives delta. It widens the left
			// section and shifts and narrows the right one: a press at 380 and a release at 420
			// give +40 and -40. RESIZE then rescales everything.
			if( whichEdge>0 && whichEdge<7 )
			{
				m_dragImg.setVisible( false);
				int x = e.getX()- m_scroll.getHorizontalScrollBar().getValue();
				int delta = x - last_x;
				Rectangle rect_prev = m_Components[whichEdge-1].getBounds(),
					rect_next = m_Components[whichEdge].getBounds();
				m_Components[whichEdge-1].setBounds( 
					rect_prev.x, rect_prev.y, 
					rect_prev.width + delta, rect_prev.height);
				m_Components[whichEdge].setBounds( 
					rect_next.x + delta, rect_next.y, 
					rect_next.width - delta, rect_next.height);
				// Resetting to 0 keeps later releases from resizing again, because the check above
				// requires a value greater than 0.
				whichEdge = 0;
				RESIZE();
			}
		} // mouseReleased

		public void mouseMoved( MouseEvent e){	}
	} // mouseHandler
	
/**---------------------------------------------------------------------------------------
 *  Track Menu actions
 */
	private class MenuEventHandler implements ActionListener
	{
		/**------------------------------------------------------------------------------
		 * Checks menu selections
		 * @param e any events from menu
		 */ 
		public void actionPerformed( ActionEvent e)
		{
			// Text items are matched by their action command. The search items share labels, so
			// they fail every text test and are matched by identity further down.
			Object o = e.getSource();
			if( o instanceof JMenuItem ){
				String str = e.getActionCommand();
				if( str.equals( sReadSourceMapping)){
					readMappings(true);
				}
				else if( str.equals( sReadTargetMapping))
				{
					readMappings(false);
				}
				else if( str.equals( sSaveSourceMapping))
				{
					saveMappings(true);
				}
				else if( str.equals(sSaveTargetMapping))
				{
					saveMappings(false);
				}
				else if( str.equals( sSave))
				{
					save();
				}
				else if( str.equals( sExit))
				{
					// Closing on Exit is handed to the tree mapper that opened this dialog.
					m_TreeMapper.closeTreeMapperMigrationFrame();
				}
				else if( str.equals( sAutoSrcMapping))
				{
					automaticSourceMapping();
				}
				else if( str.equals( sAutoTrgMapping))
				{
					automaticTargetMapping();
				}
				else if( str.equals( sRmSrcMapping))
				{
					removeSourceMapping();
				}
				else if( str.equals( sRmTrgMapping))
				{
					removeTargetMapping();
				}
				else if( str.equals( sShowAllMapping))
				{
					changeView( c_show_all);
				}
				else if( str.equals( sHideSourceMapping))
				{
					changeView( c_hide_source);
				}
				else if( str.equals( sHideTargetMapping))
				{
					changeView( c_hide_target);
				}
				else if (str.equals( sExpandAllTrees ))
				{
					expandAllTrees();
				}
				else if( o == m_search_nst)
				{
					m_newSourceTree.search();
				}
				else if( o == m_search_ost)
				{
					m_oldSourceTree.search();
				}
				else if( o == m_search_ott)
				{
					m_oldTargetTree.search();
				}
				else if( o == m_search_ntt)
				{
					m_newTargetTree.search();
				}
				else if( o == m_next_nst || o == m_next_ost || o == m_next_ott || o == m_next_ntt)
				{
				}
				// update scroll pane
				for (int i = 0; i < m_Components.length; i++ )
					if( m_Components[i] instanceof TreeScrollPane )
						((TreeScrollPane)m_Components[i]).refresh();
				validate();
				
			}
		} // actionPerformed
	} // MenuEventHandler

/**--------------------------------------------------------------------------------------------
 * Writes the source or target mappings to a file, one tab-separated pair per line.
 */
	private void saveMappings(boolean isSource){
		// Writes one tab-separated pair per line. Cancelling the chooser returns null and writes
		// nothing.
		ApplicationFileChooser fileChooser = ApplicationFileChooser
				.getInstance(m_window);

		File file = fileChooser.getFileToSave(this,
				new SuffixFileChooserFilter(FILE_EXTENSION, true),
				isSource ? "Write source mapping file" : "Write target mapping file");

		if (file == null) {
			return;
		}

		Map sourceMapList = m_sourceMapArea.m_table_old2new;
		Map targetMapList = m_targetMapArea.m_table_new2old;

		// The array has one slot for each entry of the chosen table.
		String[] t = new String[(isSource ? sourceMapList : targetMapList).size()];
		
		Map m = isSource ? sourceMapList : targetMapList;
			
		int index = 0;
		for (Iterator it = m.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Node keyNode = (Node) e.getKey();
			Node valueNode = (Node) e.getValue();
			
			// Source lines are written as old then new and target lines as new then old, because
			// the source table is keyed by old nodes and the target table by new nodes. A target
			// file therefore needs the inverted mode when it is read back.
			t[index++] = keyNode.m_deName + "\t" + valueNode.m_deName;
		}

		try {
			KongaIoUtils.createAndWrite(file, t, true);
		} catch (IOException exc) {
			// A write failure is printed and shown to the user; the pairs in memory stay as they
			// are.
			exc.printStackTrace();
			Alert.error(this, "Failed to write the mapping file: " + exc.getMessage(), "Error");
		}
	}
	
	/**
	 * Expands all four trees, the hidden ones included.
	 */
	private void expandAllTrees()
	{
		m_newSourceTree.changeShowChildren( true);
		m_oldSourceTree.changeShowChildren( true);
		m_oldTargetTree.changeShowChildren( true);
		m_newTargetTree.changeShowChildren( true);
	}
	
	/**
	 * Opens ManualMigrationConversionDialog with this dialog as parent and returns whatever value
	 * it gives back.
	 */
	public String manualConversion(String sourcetype,
			String targettype,
			String strbin){
		return ManualMigrationConversionDialog.getConvertedValue(this, sourcetype, targettype, strbin);
	}
	
	/**
	 * Opens ContinueMigrationPrompt with this dialog as parent, passing both node names and types,
	 * and returns its answer.
	 */
	public boolean checkToContinue(final String lnode_name, final String lnode_type,
		final String rnode_name,
		final String rnode_type)
	{
		return ContinueMigrationPrompt.prompt(this, lnode_name, lnode_type, rnode_name, rnode_type);
	}

/**---------------------------------------------------------------------------------------
 *  Read a mapping file chosen in a dialog and replace the source or target
 *  mappings with the pairs found in both trees
 */
	private void readMappings(boolean isSource)
	{
		// The read dialog is modal, so setVisible returns only after it closes; a null file then
		// means cancel or an empty file.
		ReadMappingDialog dialog = new ReadMappingDialog(isSource);
		
		dialog.setVisible(true);
		
		File absolutePath = dialog.file;
		
		if(absolutePath == null){
			return;
		}
		
		boolean invert = dialog.invert;

		try
		{
			MapArea_Migration sMapArea = (isSource ? m_sourceMapArea : m_targetMapArea);
			
			TreeComponent old_tree = isSource ? m_oldSourceTree : m_oldTargetTree;
			
			TreeComponent new_tree = isSource ? m_newSourceTree : m_newTargetTree;

			// Existing pairs are cleared before the file is read, so they are also gone if reading
			// fails.
			sMapArea.removeMappings();
			
			String[] lines = KongaIoUtils.readLines(absolutePath);
			
			for( String t : lines)
			{
				// Lines without a tab are skipped. The line is split at its first tab, so any
				// later tabs stay in the second name.
				int tab_pos = t.indexOf( (byte)'\t');
				if( tab_pos<0 ) continue; // not have <tab>
				
				String name1 =t.substring(0,tab_pos);
				String name2 =t.substring(tab_pos+1);
				
				// In the default mode the first column is looked up in the old tree and the second
				// in the new tree; inverted mode swaps the columns.
				Node old_node_l = old_tree.findNode( invert ? name2 : name1);
				Node new_node_r = new_tree.findNode( invert ? name1 : name2);
				
				// Both tables are filled together so that they stay inverses of each other. Names
				// that cannot be found are printed and the line is skipped.
				if (old_node_l != null && new_node_r != null ){
					sMapArea.m_table_old2new.put(old_node_l, new_node_r);
					sMapArea.m_table_new2old.put(new_node_r, old_node_l);
				}else if (old_node_l == null && new_node_r == null){
					System.out.println("Can't find old_node:" + ( invert ? name2 : name1));
					System.out.println("           new_node:" + ( invert ? name1 : name2));
				}else if (old_node_l == null){
					System.out.println("Can't find old_node:" + ( invert ? name2 : name1));
				}else{
					System.out.println("Can't find new_node:" + ( invert ? name1 : name2));
				}
			}
			
			sMapArea.repaint();
		}
		catch( IOException err)
		{
			err.printStackTrace();
		}
	}
	
	/**
	 * Modal picker for the file and the column mode. readMappings reads its invert and file fields
	 * once setVisible returns.
	 */
	private class ReadMappingDialog extends KongaDialog {
		private JRadioButton defaultButton;
		private JRadioButton invertedButton;
		private JTextField filePathTextField;
		private JButton browseButton;
		
		/**
		 * True when "Map old to new" is selected, which makes readMappings swap the two columns.
		 */
		private boolean invert;
		/**
		 * Null after cancel or after an empty file, which readMappings takes as nothing to read.
		 */
		private File file;

		public ReadMappingDialog(boolean isSource) {
			super(Migration.this, isSource ? "Read source mapping file"
					: "Read target mapping file",
					ModalityType.APPLICATION_MODAL);
			
			createComponents();
			layoutComponents();
			pack();
			setResizable(false);
			manageLocation();
			
			// OK stays disabled while the path field is empty.
			NonEmptyTextEnablerCondition.enableComponentWhenFieldNotEmpty(getOKButton(), filePathTextField);
		}

		@Override
		protected void onOk() {
			invert = !defaultButton.isSelected();
			// The file is rebuilt from the field text, so a path typed by hand takes the place of
			// one picked with Browse.
			file = new File(filePathTextField.getText());
			
			// Check to see if file still exists
			if(file == null || !file.isFile()){
				// A missing file returns before super.onOk, so the dialog stays open for another
				// choice.
				Alert.error(this, "The input file does not exist.", "File not found");
				
				return;
			}else if(file.length() == 0){
				// An empty file closes the dialog but clears file, so nothing is read.
				Alert.error(this, "The input file is empty.", "Empty file");
				
				file = null;
			}

			super.onOk();
		}

		@Override
		protected void onCancel() {
			file = null;

			super.onCancel();
		}

		private void createComponents() {
			createRadioButtons();
			createFileInputComponents();
		}

		private void createRadioButtons() {
			// The default mode is selected at first, and only one of the two buttons can be
			// selected at a time.
			defaultButton = new JRadioButton("Map new to old", true);
			invertedButton = new JRadioButton("Map old to new", false);
			
			TextStyles.DefaultRadioButtonText.makeOver(defaultButton, invertedButton);
			ButtonUtils.makeMutuallyExclusive(defaultButton, invertedButton);
		}

		private void createFileInputComponents() {
			filePathTextField = new KongaTextField(30);
			browseButton = new KongaButton(ApplicationResources.STRINGS.getString("Browse..."));
			
			browseButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Browse fills the path field from the chooser; cancelling the chooser leaves
					// the field unchanged.
					file = ApplicationFileChooser
							.getInstance(m_window)
							.getFileToOpen(ReadMappingDialog.this,
									new SuffixFileChooserFilter(FILE_EXTENSION,
											true), getTitle());
					
					if(file != null) {
						filePathTextField.setText(file.getAbsolutePath());
					}
				}
			});
		}

		private void layoutComponents() {
			final JPanel buttonPanel = getButtonPanel(OK_CANCEL, 15);
			buttonPanel.setBorder(Empty.border(15, 0, 10, 0));
			
			BorderLayoutBuilder builder = new BorderLayoutBuilder();
			builder.center(getInputPanel())
				.south(buttonPanel)
				.withBorder(Empty.border(10, 10, 5, 10));
			builder.asContentPaneFor(this);
		}

		private JComponent getInputPanel() {
			final JPanel panel = new JPanel(new GridBagLayout());

			final GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.WEST;
			// Every cell gets the same insets, is anchored left and fills its width horizontally.
			c.insets = new Insets(3,5,3,5);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridx = 0;

			c.gridwidth = 2;
			panel.add(TextStyles.AdminHint.makeLabel("Mode:"), c);
			panel.add(getRadioButtonPanel(), c);

			c.gridwidth = 1;
			panel.add(filePathTextField,c);

			c.gridx = 1;
			panel.add(browseButton, c);

			panel.setBorder(new BorderBuilder().etched().empty(5));

			return panel;
		}

		private JComponent getRadioButtonPanel() {
			return Horizontal.box().of(defaultButton, invertedButton).container();
		}
	}
	
	private void setDirty(final boolean dirty) {
		// Written only by the pair and removal methods and by save().
		m_dirty = dirty;
	}
	
	private boolean isDirty() {
		return m_dirty;
	}
	
	@Override
	public void dispose() {
		
		// With unsaved changes the user chooses: Cancel shows the modal dialog again and returns
		// without disposing, Yes migrates first, and No closes and discards the pairs.
		if(isDirty()) {
			final Answer answer = Ask.yesNoOrCancel("Do you want to migrate the mappings?", "The migration page is dirty!");

			if (answer.isCancel()) {
				setVisible(true);
				return;
			} else if (answer.isYes()) {
				save();
			}
		}
		
		super.dispose();
	}
}
