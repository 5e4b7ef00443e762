/*
 * Builds a lightweight Swing tab pane: a row of custom-painted tab labels sits above a CardPanel
 * that shows one content card at a time. Three index-aligned lists hold each tab's label, the
 * object the caller passed and the component placed in its card, and an identity map gives each
 * label its card name. Adding, selecting and removing tabs keep these in step, restyle the row,
 * revalidate and fire change events, while mouse handlers turn clicks and hovers into overridable
 * hooks. Optional drag and drop reorders tabs through transfer handlers that share the dragIndex
 * and dropIndex fields.
 */
package org.alrania.application.ui.widget;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.GraphicsState;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.event.ChangeListeners;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.UiUtils;

/**
 * A lightweight, simple tab pane replacement.
 * <p>
 * Does not use the look and feel's UI. Also supports tab reordering with drag and drop.
 */
public class SimpleTabPane implements UiProvider {
	
	/**
	 * Read once when the class loads, from a configuration key that defaults to false.
	 */
	public static final boolean SUPPORTED = isSupported();

	private static boolean isSupported() {
		return ApplicationConfiguration.getBoolean("SimpleTabPane.Supported", false);
	}
	
	/**
	 * Told the old and new position after a drag reorders the tabs.
	 */
	public interface DndCallback {
		
		public void tabWasMoved(int from, int to);
		
		public static DndCallback NONE = new DndCallback() {

			@Override
			public void tabWasMoved(int from, int to) {
				// nothing
			}
			
		};
	}

	/**
	 * Width of the slanted left edge painted on each tab; the tab border and the drop indicator
	 * are sized from it too.
	 */
	private static final int TRIANGLE_WIDTH = 10;

	private static final Color ACTIVE = Colors.LIGHT_BLUE_BACKGROUND;
	private static final Color INACTIVE = new Color(100, 145, 173);

	private final BoxBuilder tabRow;
	private final CardPanel contentPane;
	/**
	 * Keyed by label identity. Names come from cardCounter, which only grows, so a new tab never
	 * takes the card name of an earlier one.
	 */
	private final Map<TabLabel, String> cardNames;
	private int cardCounter;
	/**
	 * tabs, tabObjects and tabContents stay index-aligned. tabObjects keeps what the caller passed
	 * (a JComponent or UiProvider); tabContents keeps the component actually placed in the card.
	 */
	private final List<TabLabel> tabs;
	private final List<Object> tabObjects;
	private final List<JComponent> tabContents;
	private int tabDistance;
	private TextStyle activeTabStyle;
	private TextStyle inactiveTabStyle;
	/**
	 * -1 only while there are no tabs.
	 */
	private int selectedIndex;
	private final JComponent ui;
	private final TabInputHandler tabInputHandler;
	/**
	 * A negative value turns hover events off.
	 */
	private int hoverDelay;
	private Hoverer hoverer;
	private final ChangeListeners changeListeners;
	private boolean dndEnabled;
	/**
	 * -1 while no drag from this pane is running; dropIndex is -1 when no indicator is painted,
	 * otherwise 0 to tabs.size(), meaning "insert before that tab".
	 */
	private int dragIndex = -1;
	private int dropIndex = -1;
	private DndCallback dndCallback;
	/**
	 * Set during a reorder so that the removal and reselection inside it fire no events of their
	 * own.
	 */
	private boolean blockChangeEvents;
	private final Nabokov nabokov;

	public SimpleTabPane() {
		// TabRow is the panel that also paints the drop indicator during a drag.
		tabRow = BoxBuilder.horizontal(new TabRow()).withBorder(Empty.border(9, 5, 0, 5));

		contentPane = new CardPanel();
		nabokov = new Nabokov();
		// The first card, kept when the last tab is removed.
		contentPane.add(nabokov.layout(), "nabokov");
		cardNames = Maps.newIdentityHashMap();
		tabs = Lists.newArrayList();
		tabObjects = Lists.newArrayList();
		tabContents = Lists.newArrayList();
		tabDistance = 8;
		TextStyle style = TextStyles.DefaultBoldLarger;
		activeTabStyle = style;
		inactiveTabStyle = style;
		selectedIndex = -1;
		hoverDelay = -1;
		tabInputHandler = new TabInputHandler();
		// Runs before ui is assigned; setBackground only touches tabRow, contentPane and nabokov,
		// which already exist here.
		setBackground(Colors.ALRANIA_BLUE);
		ui = new JPanel(new BorderLayout());
		changeListeners = new ChangeListeners();
	}

	public final void setBackground(Color color) {
		tabRow.withBackground(color);
		contentPane.setBackground(color);
		// The labels get a color one step darker than the background, so they hardly stand out
		// from it.
		nabokov.setForeground(color);
	}

	/**
	 * Used at the next rebuildTabRow.
	 */
	public final void setTabDistance(int tabDistance) {
		this.tabDistance = tabDistance;
	}

	public final void setBorder(Border border) {
		ui.setBorder(border);
	}

	/**
	 * Both styles are applied at the next decorateTabs.
	 */
	public final void setActiveTabStyle(TextStyle style) {
		activeTabStyle = style;
	}

	public final void setInactiveTabStyle(TextStyle style) {
		inactiveTabStyle = style;
	}

	/**
	 * Set the hover delay in ms, the time the mouse needs to stay on a tab before a hover event is created.
	 * <p>
	 * Pass -1 for no hover events, the default.
	 * 
	 * @param delay the hover delay, or -1 for no hover
	 */
	public final void setHoverDelay(int delay) {
		// A pending hover was scheduled with the old delay, so it is dropped.
		cancelHoverer();
		hoverDelay = delay;
	}

	public int getHoverDelay() {
		return hoverDelay;
	}

	private void cancelHoverer() {
		if (hoverer != null) {
			hoverer.cancel();
			hoverer = null;
		}
	}

	public final void addTab(String title, Icon icon, JComponent component) {
		tabObjects.add(component);
		addTabImpl(title, icon, component);
	}

	private void addTabImpl(String title, Icon icon, JComponent component) {
		// Checked before the tab is added: for the first tab, layoutUi must run again, because it
		// leaves out the tab row while there are no tabs.
		boolean tabLayoutUiFirst = getTabCount() == 0;
		cancelHoverer();
		TabLabel tab = new TabLabel(title, icon);
		// addTab must run before addContent, since it stores the card name that displayContent
		// looks up. The new tab also becomes the selected one.
		addTab(tab);
		addContent(tab, component);
		if (tabLayoutUiFirst) {
			layoutUi();
		}
		refreshUi();
		fireStateChanged();
	}

	private void refreshUi() {
		UiUtils.revalidate(ui);
	}

	/**
	 * Called from decorate, for the first added tab and after the last removal, so the tab row is
	 * shown exactly while tabs exist.
	 */
	private void layoutUi() {
		// removing and re-adding the content pane... not pretty
		ui.removeAll();
		if (!tabs.isEmpty()) {
			ui.add(tabRow.container(), BorderLayout.NORTH);
		}
		ui.add(contentPane.container(), BorderLayout.CENTER);
	}

	private void addTab(TabLabel tab) {
		if (dndEnabled) {
			installDragSupport(tab);
		}
		// Set before the add so decorateTabs marks the new tab active; with two tabs present the
		// new one gets index 2.
		selectedIndex = tabs.size();
		tabs.add(tab);
		String cardName = String.valueOf(cardCounter);
		cardNames.put(tab, cardName);
		cardCounter++;
		tab.addMouseListener(tabInputHandler);
		rebuildTabRow();
	}

	private void rebuildTabRow() {
		decorateTabs();
		tabRow.removeAll();
		tabRow.addAllWithSpace(tabDistance, tabs);
	}

	/**
	 * First pass styles each tab and finds the tallest unadjusted preferred height; second pass
	 * makes that the minimum height of every tab. Using the unadjusted size keeps an old minHeight
	 * from holding the row tall after the tallest tab goes.
	 */
	private void decorateTabs() {
		int maxPrefHeight = 0;
		for (int ii = 0; ii < tabs.size(); ii++) {
			boolean active = selectedIndex == ii;
			TabLabel tab = tabs.get(ii);
			tab.setActive(active);
			(active ? activeTabStyle : inactiveTabStyle).makeOver(tab);
			Dimension prefSize = tab.getUnadjustedPreferredSize();
			if (prefSize.height > maxPrefHeight) {
				maxPrefHeight = prefSize.height;
			}
		}
		for (TabLabel label : tabs) {
			label.minHeight = maxPrefHeight;
		}
	}

	private void addContent(TabLabel tab, JComponent component) {
		tabContents.add(component);
		displayContent(tab, component);
	}

	/**
	 * A card is added only the first time; later calls just show it.
	 */
	private void displayContent(TabLabel tab, JComponent component) {
		String cardName = cardNames.get(tab);
		if (!contentPane.contains(cardName)) {
			contentPane.add(component, cardName);
		}
		contentPane.show(cardName);
	}

	/**
	 * The provider is wrapped in a component for the card, while tabObjects keeps the provider
	 * itself so requestFocus can pass focus on to it.
	 */
	public final void addTab(String title, Icon icon, UiProvider uiProvider) {
		tabObjects.add(uiProvider);
		addTabImpl(title, icon, BorderLayoutBuilder.fillWith(uiProvider));
	}
	
	@Override
	public final void decorate(UiCanvas canvas) {
		layoutUi();
		canvas.display(ui);
	}

	@Override
	public final void requestFocus() {
		if (tabs.isEmpty() || selectedIndex == -1) {
			return;
		}
		// Focus goes to the tab object by its type: a component requests focus in its window, a
		// provider gets requestFocus.
		Object selected = tabObjects.get(selectedIndex);
		if (selected instanceof JComponent) {
			((JComponent) selected).requestFocusInWindow();
		}
		else if (selected instanceof UiProvider) {
			((UiProvider) selected).requestFocus();
		}
	}

	/**
	 * Selecting the current index does nothing; forceSelectedIndex skips this check for the
	 * reorder case.
	 */
	public final void setSelectedIndex(int selectedIndex) {
		if (selectedIndex == this.selectedIndex) {
			return;
		}
		forceSelectedIndex(selectedIndex);
	}

	/**
	 * The index must be valid, or the list lookup throws. Hovers are cancelled, the card shown,
	 * tab styles redone and listeners told.
	 */
	private void forceSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		cancelHoverer();
		JComponent content = tabContents.get(selectedIndex);
		displayContent(tabs.get(selectedIndex), content);
		rebuildTabRow();
		refreshUi();
		fireStateChanged();
	}

	private void fireStateChanged() {
		if (blockChangeEvents) {
			return;
		}
		ChangeEvent event = new ChangeEvent(this);
		ChangeListener call = changeListeners.call();
		call.stateChanged(event);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final JLabel getTabComponentAt(int index) {
		return tabs.get(index);
	}

	public final int getTabCount() {
		return tabs.size();
	}

	public final void setTitleAt(int index, String text) {
		TabLabel tab = tabs.get(index);
		tab.setText(text);
	}

	public final Object getTabObjectAt(int index) {
		return tabObjects.get(index);
	}

	public final JComponent getTabContentAt(int index) {
		return tabContents.get(index);
	}

	/**
	 * Removes the tab from all three lists and its card from the content pane. A removal at or
	 * before the selection moves the selection back by one, clamped at 0: selected 2, remove 1
	 * gives 1 (same tab); remove 2 gives 1 (previous tab); remove 0 with 0 selected keeps 0 (the
	 * next tab). Later removals leave it as it is.
	 */
	public final void removeTabAt(int index) {
		cancelHoverer();
		TabLabel tab = tabs.remove(index);
		contentPane.remove(cardNames.remove(tab));
		tabObjects.remove(index);
		tabContents.remove(index);
		if (tabs.isEmpty()) {
			selectedIndex = -1;
			// Only the card named "nabokov" stays.
			contentPane.removeAllBut("nabokov");
		}
		else {
			if (index <= selectedIndex) {
				selectedIndex = Math.max(0, selectedIndex - 1);
				JComponent content = tabContents.get(selectedIndex);
				displayContent(tabs.get(selectedIndex), content);
			}
		}
		rebuildTabRow();
		// The last tab is gone, so layoutUi takes the tab row out.
		if (getTabCount() == 0) {
			layoutUi();
		}
		refreshUi();
		fireStateChanged();
	}

	/**
	 * @see #installKeyBinding(Action, int)
	 */
	public void installKeyBinding(Action action) {
		installKeyBinding(action, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}
	
	/**
	 * Installs the action as a key binding for the tab pane.
	 */
	public void installKeyBinding(Action action, int condition) {
		ActionKeyBinding.install(action, ui, condition);
	}
	
	public final void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public final void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Hooks for subclasses; index is -1 if the event source is not one of the tabs.
	 */
	protected void handleLeftClick(MouseEvent event, int tabIndex) {
		setSelectedIndex(tabIndex);
	}

	protected void handleRightClick(int tabIndex) {
		// nothing
	}

	protected void handleHover(int tabIndex) {
		// nothing
	}

	/**
	 * Only the first call acts; a null callback becomes NONE. Existing tabs get drag support here,
	 * and addTab adds it to later tabs because dndEnabled is now set.
	 */
	public void enableTabReordering(DndCallback callback) {
		if (dndEnabled) {
			return;
		}
		this.dndCallback = callback == null ? DndCallback.NONE : callback;
		dndEnabled = true;
		for (TabLabel tab : tabs) {
			installDragSupport(tab);
		}
		// The row's handler takes drops that land between tabs or past the last one.
		tabRow.container().setTransferHandler(new TawRowTransferHandler());
	}

	/**
	 * Each tab gets its own DragSource and gesture recognizer; a recognized gesture starts a MOVE
	 * export through the tab's TransferHandler.
	 */
	private void installDragSupport(final TabLabel tab) {
		tab.setTransferHandler(new TabTransferHandler(tab));
		DragSource dragSource = new DragSource();
		DragGestureListener dgl = new DragGestureListener() {

			@Override
			public void dragGestureRecognized(DragGestureEvent event) {
				tab.getTransferHandler().exportAsDrag(tab, event.getTriggerEvent(), TransferHandler.MOVE);
			}
		};
		dragSource.createDefaultDragGestureRecognizer(tab, DnDConstants.ACTION_MOVE, dgl);
	}

	private class TabInputHandler extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent event) {
			cancelHoverer();
			// Only single presses count; presses belonging to a double click are ignored.
			if (event.getClickCount() != 1) {
				return;
			}
			// The popup trigger is tested on both press and release, since platforms differ in
			// which of the two reports it.
			if (event.isPopupTrigger()) {
				handlePopupTrigger(event);
			}
			else {
				if (event.getButton() == MouseEvent.BUTTON1) {
					int index = indexForEvent(event);
					handleLeftClick(event, index);
				}
			}
		}

		private int indexForEvent(MouseEvent event) {
			Component eventSource = event.getComponent();
			return tabs.indexOf(eventSource);
		}

		@Override
		public void mouseReleased(MouseEvent event) {
			cancelHoverer();
			if (event.isPopupTrigger()) {
				handlePopupTrigger(event);
			}
		}

		private void handlePopupTrigger(MouseEvent event) {
			int index = indexForEvent(event);
			handleRightClick(index);
		}

		@Override
		public void mouseEntered(MouseEvent event) {
			cancelHoverer();
			int delay = getHoverDelay();
			if (delay >= 0) {
				int index = indexForEvent(event);
				// The Hoverer schedules its job at once; leaving, pressing or releasing on the tab
				// cancels it.
				hoverer = new Hoverer(index, delay);
			}
		}

		@Override
		public void mouseExited(MouseEvent event) {
			cancelHoverer();
		}
	}

	/**
	 * Calls handleHover after the delay and then clears the pane's hoverer field.
	 */
	private class Hoverer implements Runnable {

		private final int index;
		private DelayedJob job;

		public Hoverer(int index, int delay) {
			this.index = index;
			job = new DelayedJob(delay, this);
			job.schedule();
		}

		public void cancel() {
			job.cancel();
			job = null;
		}

		@Override
		public void run() {
			handleHover(index);
			hoverer = null;
			job = null;
		}
	}

	private class TabRow extends JPanel {
		
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Painted after the normal painting, so the indicator lies over the tabs.
			if (dropIndex >= 0) {
				drawDropIndicator(g);
			}
		}

		private void drawDropIndicator(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			GraphicsState state = new GraphicsState(g2, GraphicsState.COLOR, GraphicsState.RENDERING_HINTS);
			UiUtils.makeAntiAliased(g2);

			Shape indicator = createDropIndicator();
			g2.setColor(Color.GREEN);
			g2.fill(indicator);
			g2.setColor(Color.DARK_GRAY);
			g2.draw(indicator);
			
			state.restore();
		}

		private Shape createDropIndicator() {
			// dropIndex equal to tabs.size() means after the last tab: a 5 pixel bar at its right
			// edge. Any other index uses the shape to the left of that tab.
			if (dropIndex == tabs.size()) {
				Rectangle bounds = getTab(dropIndex - 1).getBounds();
				return new Rectangle(bounds.x + bounds.width, bounds.y, 5, bounds.height);
			}
			else {
				return getTab(dropIndex).getLeftDropIndicator();
			}
		}

		/**
		 * Counts only TabLabel children, skipping the spacers that addAllWithSpace puts between
		 * tabs.
		 */
		private TabLabel getTab(int skipFirst) {
			Component[] components = getComponents();
			int counter = 0;
			for (Component component : components) {
				if (component instanceof TabLabel) {
					if (counter == skipFirst) {
						return (TabLabel) component;
					}
					counter++;
				}
			}
			assert false : "Mismatch between dropIndex and number of tabs.";
			return null;
		}

	}

	private class TabLabel extends JLabel {

		private boolean active;
		private int triangleBase;
		public int minHeight = -1;

		public TabLabel(String title, Icon icon) {
			super(title, icon, JLabel.LEADING);
			// Left padding 12 and right 16 keep the icon and text clear of the painted triangle
			// and slanted edge.
			setBorder(Empty.border(4, TRIANGLE_WIDTH + 2, 3, TRIANGLE_WIDTH + 6));
		}

		public final void setActive(boolean active) {
			if (active != this.active) {
				this.active = active;
				repaint();
			}
		}

		/**
		 * Returns the preferred size in case we do not need to bump the height to be the size of the tallest tab. 
		 */
		public Dimension getUnadjustedPreferredSize() {
			return super.getPreferredSize();
		}
		
		@Override
		public Dimension getPreferredSize() {
			Dimension prefSize = super.getPreferredSize();
			// The height is raised to the minHeight set by decorateTabs, so all tabs line up at
			// the same height.
			return DimensionUtils.withHeightAtLeast(prefSize, minHeight);
		}
		
		@Override
		public Dimension getMinimumSize() {
			// Minimum width is just the triangle plus any icon, so the text may be squeezed when
			// space is short.
			int width = TRIANGLE_WIDTH;
			Icon icon = getIcon();
			if (icon != null) {
				width += icon.getIconWidth();
			}
			Dimension size = getPreferredSize();
			return new Dimension(width, size.height);
		}

		@Override
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}

		@Override
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			GraphicsState state = new GraphicsState(g2, GraphicsState.COLOR, GraphicsState.RENDERING_HINTS);
			// 40 percent of the height, so a tab 25 pixels high gets triangleBase 10.
			triangleBase = (int) (getHeight() * 0.4);
			g.setColor(active ? ACTIVE : INACTIVE);
			UiUtils.makeAntiAliased(g2);
			// Shapes are filled before super.paintComponent so the icon and text paint on top of
			// them.
			drawBaseRectangle(g2);
			drawTriangle(g2);
			drawTopRectangles(g2);
			state.restore();
			super.paintComponent(g);
		}

		private void drawBaseRectangle(Graphics2D g2) {
			g2.fillRect(0, triangleBase, getWidth(), getHeight());
		}

		private void drawTriangle(Graphics2D g2) {
			// Points (0, base), (W, base) and (W, 0) form the sloped top-left corner of the tab.
			Shape triangle = new Polygon(new int[] { 0, TRIANGLE_WIDTH, TRIANGLE_WIDTH }, new int[] { triangleBase, triangleBase, 0 }, 3);
			g2.fill(triangle);
		}

		/**
		 * Fills the area right of the triangle from y 1 down to triangleBase, then a 1 pixel
		 * darker line at y 0 along the top.
		 */
		private void drawTopRectangles(Graphics2D g2) {
			int x = TRIANGLE_WIDTH;
			int y = 1;
			int width = getWidth();
			int height = triangleBase;
			g2.fillRect(x, y, width, height);

			y = 0;
			height = 1;
			g2.setColor(g2.getColor().darker());
			g2.fillRect(x, y, width, height);
		}

		/**
		 * Uses bounds in the row's coordinates and covers the gap to the tab's left. With x 50 and
		 * tabDistance 8: left 42, xMid 49, xRightTop 58, matching the tab's slope above yMid.
		 */
		public Shape getLeftDropIndicator() {
			Rectangle bounds = getBounds();
			int top = bounds.y;
			int bottom = top + bounds.height;
			int left = Math.max(0, bounds.x - tabDistance);
			int xBot = left;
			int xMid = bounds.x - 1;
			int xRightTop = xMid + TRIANGLE_WIDTH - 1;
			int xLeftTop = left;
			int yMid = top + triangleBase;
			return new Polygon(new int[] { left, xBot, xMid, xMid, xRightTop, xLeftTop },
					new int[] { top, bottom, bottom, yMid, top, top }, 6);
		}
		
	}

	/**
	 * Accepts a drop only while a tab from this pane is being dragged, and sets dropIndex from the
	 * drop point. getSourceActions returns NONE, so the row itself is never a drag source.
	 */
	private class TawRowTransferHandler extends TransferHandler {
		
		private final DropHandler dropHandler;

		public TawRowTransferHandler() {
			dropHandler = new DropHandler();
		}

		@Override
		public boolean importData(TransferSupport support) {
			return dropHandler.doImport(support);
		}

		@Override
		public boolean canImport(TransferSupport support) {
			if (dragIndex < 0) {
				return false;
			}
			if (!support.isDataFlavorSupported(TransferableTab.FLAVOR)) {
				return false;
			}
			int dropIndex = getDropIndex(support);
			setDropIndex(dropIndex);
			return true;
		}

		/**
		 * The first tab whose center is right of the point wins: centers 40 and 120 with x 90 give
		 * 1, and x 200 gives 2, meaning after the last tab.
		 */
		private int getDropIndex(TransferSupport support) {
			Point dropPoint = support.getDropLocation().getDropPoint();
			for (int ii = 0; ii < tabs.size(); ii++) {
				int midPoint = getMidPoint(tabs.get(ii));
				if (dropPoint.x < midPoint) {
					return ii;
				}
			}
			return tabs.size();
		}

		private int getMidPoint(TabLabel tab) {
			return (int) tab.getBounds().getCenterX();
		}

		@Override
		public int getSourceActions(JComponent c) {
			return TransferHandler.NONE;
		}
	}

	private class TabTransferHandler extends TransferHandler {
		
		private final TabLabel tab;
		private final DropHandler dropHandler;

		public TabTransferHandler(TabLabel tab) {
			this.tab = tab;
			dropHandler = new DropHandler();
		}

		@Override
		public int getSourceActions(JComponent c) {
			return TransferHandler.MOVE;
		}

		@Override
		public boolean canImport(TransferSupport support) {
			// The indicator is cleared when there is no drag from this pane or the flavor is
			// foreign.
			if (dragIndex < 0 || !support.isDataFlavorSupported(TransferableTab.FLAVOR)) {
				setDropIndex(-1);
				return false;
			}
			int pastIndex = tabs.indexOf(tab);
			int dropIndex = isPastHalfwayPoint(support) ? pastIndex + 1 : pastIndex;
			setDropIndex(dropIndex);
			return true;
		}

		private boolean isPastHalfwayPoint(TransferSupport support) {
			// The drop point is in the tab's own coordinates: width 80 and x 50 mean the drop goes
			// after this tab.
			return support.getDropLocation().getDropPoint().x > tab.getWidth() / 2;
		}

		@Override
		public boolean importData(TransferSupport support) {
			return dropHandler.doImport(support);
		}

		@Override
		protected Transferable createTransferable(JComponent c) {
			// With fewer than two tabs no transferable is made, so no drag starts. Otherwise
			// dragIndex is recorded as a side effect.
			return tabs.size() < 2 ? null : new TransferableTab(dragIndex = tabs.indexOf(tab));
		}

		@Override
		protected void exportDone(JComponent c, Transferable data, int action) {
			// Runs after every drag, whether it was dropped or not, and clears both indices and
			// the indicator.
			dragIndex = -1;
			setDropIndex(-1);
		}

	}

	private void setDropIndex(int dropIndex) {
		this.dropIndex = dropIndex;
		tabRow.container().repaint();
	}

	private class DropHandler {

		/**
		 * When dragging right, the removal shifts later tabs left, so the insert point drops by
		 * one. With four tabs, dragging 0 to dropIndex 3 inserts at 2, giving order 1, 2, 0, 3.
		 */
		public boolean doImport(TransferHandler.TransferSupport support) {
			if (isNewTabOrder()) {
				if (dragIndex < dropIndex) {
					dropIndex--;
					assert dragIndex != dropIndex;
				}
				blockChangeEvents = true;
				TabLabel tab = tabs.get(dragIndex);
				// removeTabAt drops the card and its name mapping. Re-mapping the same name lets
				// forceSelectedIndex add the content again under it.
				String cardName = cardNames.get(tab);
				Object tabObject = tabObjects.get(dragIndex);
				JComponent tabContent = tabContents.get(dragIndex);
				// removeTabAt also drops the card and moves the selection; forceSelectedIndex then
				// adds the content back under the old card name and selects the moved tab.
				removeTabAt(dragIndex);
				tabs.add(dropIndex, tab);
				cardNames.put(tab, cardName);
				tabObjects.add(dropIndex, tabObject);
				tabContents.add(dropIndex, tabContent);
				rebuildTabRow();
				refreshUi();
				forceSelectedIndex(dropIndex);
				blockChangeEvents = false;
				// One change event for the whole move, sent after blocking ends.
				fireStateChanged();
				// Receives the original dragIndex and the adjusted insert index; exportDone clears
				// dragIndex later.
				dndCallback.tabWasMoved(dragIndex, dropIndex);
			}
			return true;
		}
		
		/**
		 * Dropping at dragIndex or dragIndex + 1 leaves the order as it was. With three tabs,
		 * dragging 2 to dropIndex 3 is no change; dragging 0 to dropIndex 0 is none either.
		 */
		private boolean isNewTabOrder() {
			if (dropIndex == 0) {
				return dragIndex > 0;
			}
			int lastIndex = tabs.size() - 1;
			if (dropIndex == tabs.size()) {
				return dragIndex < lastIndex;
			}
			if (dragIndex == lastIndex) {
				return dropIndex < dragIndex;
			}
			return dropIndex != dragIndex && dropIndex != dragIndex + 1;
		}
		
	}

	private static class TransferableTab implements Transferable {

		/**
		 * Flavors are checked by identity, and doImport reads the shared index fields rather than
		 * the transferred value.
		 */
		public static final DataFlavor FLAVOR = new DataFlavor(int.class, "This is not actually used");

		private final int dragIndex;

		public TransferableTab(int index) {
			dragIndex = index;
		}

		@Override
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
			if (flavor == FLAVOR) {
				return dragIndex;
			}
			throw new UnsupportedFlavorException(flavor);
		}

		@Override
		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { FLAVOR };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return flavor == FLAVOR;
		}
	}

	/**
	 * Builds the content of the "nabokov" card: three right-aligned labels, one point larger than
	 * the default font, placed at the bottom under an empty center.
	 */
	private static class Nabokov {
		
		private final JLabel[] labels;

		public Nabokov() {
			JLabel label1 = new JLabel("Who rides so late in the night and the wind?");
			JLabel label2 = new JLabel("It is the writer's grief. It is the wild");
			JLabel label3 = new JLabel("March wind. It is the father with his child.");
			
			labels = new JLabel[] { label1, label2, label3 };
			Font font = label1.getFont();
			Font newFont = font.deriveFont(font.getSize() + 1.0f);
			for (JLabel label : labels) {
				label.setFont(newFont);
				label.setHorizontalAlignment(SwingConstants.TRAILING);
			}
		}
		
		public JComponent layout() {
			OneColumnPanel textStack = new OneColumnPanel();
			textStack
					.withInsets(0, 0, 2, 0)
					.setWeightX(1)
					.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);
			textStack.addAll(labels);

			BorderLayoutBuilder builder = new BorderLayoutBuilder();
			builder.center(" ").south(textStack).deeplyNonOpaque();
			return builder.container();
		}
		
		public void setForeground(Color color) {
			// Each color channel goes down by one, clamped at 0, and alpha is kept: (10, 40, 0)
			// becomes (9, 39, 0).
			Color darker = new Color(darker(color.getRed()), darker(color.getGreen()), darker(color.getBlue()), color.getAlpha());
			for (JLabel label : labels) {
				label.setForeground(darker);
			}
		}

		private static int darker(int component) {
			return Math.max(0, component - 1);
		}
		
	}
}
