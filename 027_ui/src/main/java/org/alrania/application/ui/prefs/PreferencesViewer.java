/*
 * Builds and runs the preferences dialog, with the node tree on the left and a card panel on the
 * right that holds one page per visited node under a path title. Selecting a node creates its page
 * on first visit: the page is restored, wrapped in a PageLayout with Restore Defaults and Apply
 * buttons, added as a card keyed by its path text, and recorded in visitedPages. That map is the
 * shared state. Each open restores every page already in it, and OK applies all of them inside a
 * BusyWorker. The Ui and the map live as long as the viewer, so pages are kept from one open to
 * the next.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.wait.WindowWaitService;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.split.KongaSplitPane;

/**
 * Displays the user preferences defined by the current {@link ApplicationPreferences} instance via
 * a tree-based hierarchical viewer.
 * 
 * <p>
 * The 'real' user interface is implemented by {@link PreferencesPage}s, which are obtained from
 * {@link ApplicationPreferences#getPage(ApplicationPreferences.Node)}.
 * 
 * <p>
 * This class manages the user interface operations required:
 * 
 * <ul>
 * <li>Lazy display of pages. Pages are only displayed when they are visited.</li>
 * <li>Tracking of page changes. A page's apply button is enabled while the page is dirty.</li>
 * <li>When the viewer is opened, all visited pages receive a {@link PreferencesPage#restore()} call.</li>
 * <li>When the dialog is closed with OK, all visited pages are applied.</li>
 * </ul>
 */
public final class PreferencesViewer {

	private final ApplicationPreferences prefs;
	/**
	 * Keyed by node and holding only pages that have been displayed, so pages never visited are
	 * never restored or applied.
	 */
	private final Map<ApplicationPreferences.Node, PreferencesPage> visitedPages;
	private final Ui ui;
	
	/**
	 * Stays null until setInitialPath is called, and null means the first row is selected instead.
	 */
	private String[] initialPath;

	/**
	 * Constructs a new {@link PreferencesViewer} for the given preferences. 
	 */
	public PreferencesViewer(ApplicationPreferences preferences) {
		this.prefs = Preconditions.checkNotNull(preferences);
		this.ui = new Ui();
		this.visitedPages = Maps.newHashMap();
	}

	/**
	 * Opens a dialog allowing the user to inspect and manage the settings provided by this 
	 * viewer.
	 */
	public void open(final JFrame parent) {
		// Runs on the EDT. Restoring the visited pages first reloads the stored settings, so edits
		// left over from a cancelled earlier session are dropped before the dialog shows again.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				restoreAllVisitedPages();
				KongaDialog dialog = createDialog(ui);
				dialog.setVisible(true);
				// Checked after setVisible returns; when OK was not pressed nothing is applied,
				// and the next open discards the unapplied edits by restoring.
				if (dialog.wasOkPressed()) {
					apply(dialog.getOwner());
				}
			}

			private KongaDialog createDialog(Ui ui) {
				JComponent content = BorderLayoutBuilder.fillWith(ui);
				content.setOpaque(true);
				UiUtils.setPanelBackgrounds(content, Colors.NEUTRAL_BACKGROUND);
				KongaDialog dialog = new WizardStyleDialog(parent, "Preferences", content);
				dialog.setFocusedComponent(ui);
				dialog.manageLocation(PreferencesViewer.class);
				Dimension size = dialog.getSize();
				// Enforces a minimum of 800 by 600 and keeps any larger dimension; for example,
				// 700 by 650 becomes 800 by 650.
				dialog.setSize(new Dimension(Math.max(800, size.width), Math.max(600, size.height)));
				dialog.getOKButton().setToolTipText("Save all changes and close this dialog");
				dialog.getCancelButton().setToolTipText("Close this dialog without saving any changes");
				dialog.setOkButtonAsDefault();
				return dialog;
			}
			
		});
	}

	/** 
	 * Sets the initially selected path. The last node in the path identifies the page to select. 
	 * Default initial path is the first child from the {@link ApplicationPreferences#getRoot() root}.
	 */
	public void setInitialPath(String[] path) {
		// Cloned so that later changes to the caller's array do not move the initial selection.
		this.initialPath = path.clone();
	}

	private void apply(Window parent) {
		// Applies all visited pages through a BusyWorker that uses a wait service for the dialog's
		// owner window.
		new BusyWorker(getWaitService(parent)) { 
			@Override protected void doWork() { 
				applyVisitedPages(); 
			}
		}.run();
	}

	private void applyVisitedPages() {
		for (PreferencesPage page : visitedPages.values()) {
			page.apply();
		}
	}
	
	private WaitService getWaitService(Window parent) {
		// Uses the window itself if it is a WaitService, otherwise a WindowWaitService for a
		// root-pane window, and otherwise WaitService.NONE, which also covers a null owner.
		if (parent instanceof WaitService) {
			return (WaitService) parent;
		} 
		if (parent instanceof RootPaneContainer) {
			return new WindowWaitService((RootPaneContainer) parent);
		}
		return WaitService.NONE;
	}
	
	private void restoreAllVisitedPages() {
		for (PreferencesPage page : visitedPages.values()) {
			page.restore();
		}
	}

	/**
	 * Swing side of the viewer: it owns the tree, the card panel and the title label, and switches
	 * pages when the tree selection changes. One instance is created per viewer, so each open of
	 * the dialog reuses these components.
	 */
	private class Ui implements UiProvider, TreeSelectionListener {

		private final PreferencesTreeModel treeModel;
		private final JTree tree;
		private final CardPanel cards;
		private final JLabel titlePane;

		public Ui() {
			this.treeModel = new PreferencesTreeModel(prefs.getRoot());
			this.tree = createTree();
			// Because the listener is on the selection model, every selection change goes through
			// valueChanged, including the ones made in code by setInitialSelection.
			this.tree.getSelectionModel().addTreeSelectionListener(this);
			this.cards = new CardPanel();
			this.titlePane = TextStyles.DefaultBoldLarger.makeLabel(" ");
			this.titlePane.setBorder(new BorderBuilder().etched().empty(5, 10, 5, 5));
		}

		@Override
		public void decorate(UiCanvas canvas) {
			BorderLayoutBuilder builder = new BorderLayoutBuilder();
			builder.north(titlePane).center(cards);
			JSplitPane mainPanel = KongaSplitPane.horizontalSplit(new KongaScrollPane(tree), builder.container());
			mainPanel.setDividerSize(4);
			// The divider starts at 250 pixels, the same as the minimum preferred tree width set
			// in createTree.
			mainPanel.setDividerLocation(250);
			canvas.display(mainPanel);
		}

		@Override
		public void requestFocus() {
			this.tree.requestFocusInWindow();
			// Selection is deferred to a later EDT event that runs after the focus request.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					setInitialSelection();
				}
			});
		}

		private JTree createTree() {
			JTree tree = new JTree(treeModel) {
				@Override public Dimension getPreferredSize() { 
					return DimensionUtils.withWidthAtLeast(super.getPreferredSize(), 250); 
				}
			};
			// With the root hidden, row 0 is the root's first child, which selectFirstNode relies
			// on.
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.setRowHeight(20);
			tree.setCellRenderer(new DefaultTreeCellRenderer() {
				@Override public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
					super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
					// Removes the icon the default renderer sets, so nodes show their text only.
					setIcon(null);
					return this;
				}
			});
			return tree;
		}

		@Override
		public void valueChanged(TreeSelectionEvent event) {
			TreePath path = event.getPath();
			Object node = path.getLastPathComponent();
			if (node instanceof ApplicationPreferences.Node) {
				displayPage((ApplicationPreferences.Node) node);
			}
		}

		private void setInitialSelection() {
			// An existing selection is kept, so reopening the same viewer returns to the page that
			// was last selected.
			if (tree.getSelectionCount() != 0) {
				return;
			}
			if (initialPath != null) {
				selectInitialPath();
			} else {
				selectFirstNode();
			}
		}

		private void selectInitialPath() {
			// A path that matches no node leaves the tree with no selection; it does not fall back
			// to the first node.
			ApplicationPreferences.Node initialNode = prefs.getNodeFromPath(initialPath);
			if (initialNode != null) {
				TreePath pathFromRoot = treeModel.getPathFromRoot(initialNode);
				if (pathFromRoot != null) {
					// Expands the ancestors first so the node has a visible row that can be
					// selected.
					tree.makeVisible(pathFromRoot);
					tree.setSelectionPath(pathFromRoot);
				}
			}
		}

		private void selectFirstNode() {
			// A root with no children gives no rows, so nothing is selected and the card panel
			// stays empty.
			if (prefs.getRoot().getChildren().length != 0) {
				tree.setSelectionRow(0);
			}
		}

		private void displayPage(ApplicationPreferences.Node node) {
			String pathText = getNodePathAsString(node);
			// A page is built only on first visit; later visits just show its existing card.
			if (!visitedPages.containsKey(node)) {
				createNewPage(node, pathText);
			}
			titlePane.setText(pathText);
			switchToCard(pathText);
		}

		private PreferencesPage createNewPage(ApplicationPreferences.Node node, String pathText) {
			PreferencesPage page = getPageForNode(node);
			// Restoring before the page is displayed loads the current settings into it. The page
			// is put into visitedPages only after its card has been added.
			page.restore();
			PageLayout layout = new PageLayout(page);
			cards.add(layout.getUi(), pathText);
			visitedPages.put(node, page);
			return page;
		}

		private void switchToCard(String pathText) {
			cards.show(pathText);
			// The cast requires the cards to be inside a JDialog, as open arranges. Revalidating
			// the root pane lays out the card that was just shown.
			JDialog dlg = (JDialog) SwingUtilities.getWindowAncestor(cards.container());
			dlg.getRootPane().revalidate();
		}

		private PreferencesPage getPageForNode(ApplicationPreferences.Node node) {
			PreferencesPage page = prefs.getPage(node);
			// Nodes with no registered page get an EmptyPage, so every visited node still has a
			// card and a map entry.
			return (page != null) ? page : new EmptyPage(node);
		}
	}

	/**
	 * Wraps one page with a button row holding Restore Defaults and Apply. The Apply button's
	 * enabled state follows page.isDirty through a change listener.
	 */
	private static class PageLayout {

		private final PreferencesPage page;
		private final JPanel panel;
		private final JButton applyButton;

		public PageLayout(PreferencesPage page) {
			this.page = page;
			this.panel = new JPanel(new BorderLayout(0, 5));
			this.applyButton = createApplyButton();
			layoutPage();
			layoutButtons();
			// applyButton is created before layoutButtons and listenForChanges, both of which use
			// it.
			listenForChanges();
			UiUtils.setPanelBackgrounds(panel, Colors.NEUTRAL_BACKGROUND);
		}

		public JComponent getUi() {
			// Every call wraps the same panel in a new scroll pane; createNewPage calls it once
			// per page.
			return new KongaScrollPane(panel);
		}
		
		private void layoutPage() {
			JPanel pagePanel = new JPanel();
			page.display(pagePanel);
			JPanel surfaceContent = BorderLayoutBuilder.fillWith(pagePanel);
			panel.add(surfaceContent, BorderLayout.CENTER);
		}

		private void layoutButtons() {
			BoxBuilder builder = BoxBuilder.horizontal();
			builder
				.glue()
				.add(createRestoreDefaultsButton())
				.strut(10)
				.add(applyButton);
			builder.withEmptyBorder(0, 0, 10, 10);
			builder.addToParent(panel, BorderLayout.SOUTH);
		}

		private JButton createApplyButton() {
			JButton button = new KongaButton("&Apply");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doApply();
				}
			});
			button.setToolTipText("Save the settings in the current page");
			// Starts disabled because the page has just been restored, and the change listener
			// enables it once the page reports that it is dirty.
			button.setEnabled(false);
			return button;
		}

		private void doApply() {
			page.apply();
			// Disables the button directly after applying rather than waiting for the page to fire
			// a change event.
			applyButton.setEnabled(false);
		}

		private JButton createRestoreDefaultsButton() {
			JButton button = new KongaButton("Restore Defaults");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The Apply button is not touched here; it changes state only through change
					// events the page fires.
					page.restoreDefaults();
				}
			});
			button.setToolTipText("Restore the default settings in the current page");
			return button;
		}

		private void listenForChanges() {
			page.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					applyButton.setEnabled(page.isDirty());
				}
			});
		}
	}

	/**
	 * Placeholder for a node with no registered page: it uses the node's path and shows a centred
	 * notice.
	 */
	private static class EmptyPage extends AbstractPreferencesPage {

		public EmptyPage(ApplicationPreferences.Node node) {
			super(node.getPath());
		}

		@Override
		public void display(Container container) {
			container.setLayout(new BorderLayout());
			JLabel label = TextStyles.InfoText.makeLabel("[There are no preferences registered for this node]");
			label.setHorizontalAlignment(SwingConstants.CENTER);
			container.add(label, BorderLayout.CENTER);
		}
		
	}

	/**
	 * Joins the path names with " > ", so [General, Fonts] becomes "General > Fonts". The result
	 * serves both as the title text and as the card key.
	 */
	private static String getNodePathAsString(ApplicationPreferences.Node node) {
		StringBuilder sb = new StringBuilder();
		for (String namePart : node.getPath()) {
			if (sb.length() > 0) {
				sb.append(" > ");
			}
			sb.append(namePart);
		}
		return sb.toString();
	}
}
