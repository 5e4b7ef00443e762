/*
 * Wraps a JTabbedPane subclass inside a JLayeredPane and adds several features: a JLabel header
 * for each tab, a right-click close menu backed by a replaceable close handler, Ctrl+Tab cycling
 * through process, and optional drag-and-drop reordering. Callers reach the inner pane through the
 * public delegating methods, while decorate puts the layered pane on the canvas. During a drag,
 * TransferHandlerImpl raises an empty glass pane over the tabs in the drag layer. It feeds drop
 * points back into Tabs, which paints a green insertion bar and a translucent copy of the dragged
 * content. The actual move is left to the TabReorderHandler, and exportDone clears the drag state
 * and removes the glass pane.
 */
package org.alrania.ui.widget.tabbedpane;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;

import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.event.KeyStrokeProcessor;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.ComponentIcon;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.KongaWidget;
import org.alrania.ui.widget.label.LabelUtils;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.popup.PopupMenuUtils;

/**
 * This class is a JTabbedPane wrapper which adds ctrl+tab and ctrl+shift+tab to
 * move to the next tab and the previous tab.
 */
public final class KongaTabbedPane implements UiProvider, KongaWidget {

    /**
     * Inner pane holding every tab. It is also the component that asComponent hands out and the
     * drag source for reordering.
     */
    private final Tabs tabs;
    /**
     * Null until enableTabReordering is first called. Once non-null it also marks that the
     * transfer handler and drag gesture recognizer have been installed.
     */
    private TabReorderHandler reorderHandler;
    /**
     * Stacks the tabs in the default layer and, during a drag, the glass pane in the drag layer.
     * Its children get their size from the resize listener, not from a layout manager.
     */
    private final JLayeredPane layeredPane = new JLayeredPane();
    /**
     * Created by the first drag and reused afterwards. It is attached to the layered pane only
     * from createTransferable until cleanup.
     */
    private JComponent glassPane;

    public KongaTabbedPane() {
        tabs = new Tabs();
        configureLayeredPane();
    }

    public KongaTabbedPane(final int tabPlacement, final int tabLayoutPolicy) {
        tabs = new Tabs(tabPlacement, tabLayoutPolicy);
        configureLayeredPane();
    }

    public KongaTabbedPane(final int tabPlacement) {
        tabs = new Tabs(tabPlacement);
        configureLayeredPane();
    }

    /**
     * Called by every constructor once tabs exists. The tabs get no explicit location, so they sit
     * at the layered pane's origin, and points on the full-size glass pane line up with tab
     * coordinates.
     */
    private void configureLayeredPane() {
        layeredPane.add(tabs, JLayeredPane.DEFAULT_LAYER);
        layeredPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                // Both children follow the layered pane's full size on every resize, since nothing
                // else sets their bounds. A glass pane not yet created is skipped.
                Dimension dim = layeredPane.getSize();
                tabs.setSize(dim);
                if (glassPane != null) {
                    glassPane.setSize(dim);
                }
            }
        });
    }

    public void setKeyboardNavigationEnabled(final boolean enabled) {
        tabs.setKeyboardNavigationEnabled(enabled);
    }

    public void setCloseable(final boolean closeable) {
        tabs.setCloseable(closeable);
    }

    public void setCanCloseOtherTabs(final boolean enabled) {
        tabs.setCanCloseOthers(enabled);
    }

    public void setCloseHandler(final KongaTabbedPaneCloseHandler handler) {
        tabs.setCloseHandler(handler);
    }

    /**
     * Sets the background color of the tab titles, except for the currently
     * selected tab.
     * 
     * @param color background color for unselected tab titles
     */
    public void setUnselectedTabBackground(final Color color) {
        tabs.setUnselectedTabBackground(color);
    }

    /**
     * Disables the Control + Up key binding.
     * 
     * @return this
     */
    public KongaTabbedPane disableCtrlUp() {
        // Maps Ctrl+Up in the tabs' ancestor-of-focus input map to the action key "none",
        // replacing whatever key the stroke had there. Bindings under other conditions are
        // untouched.
        tabs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyUtils.getCtrlDown(KeyEvent.VK_UP), "none");
        return this;
    }

    @Override
    public boolean isEnabled() {
        return tabs.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        tabs.setEnabled(enabled);
    }

    @Override
    public void addFocusListener(final FocusListener listener) {
        tabs.addFocusListener(listener);
    }

    @Override
    public void removeFocusListener(final FocusListener listener) {
        tabs.removeFocusListener(listener);
    }

    public void setPreferredSize(final Dimension size) {
        // Only the inner tabs get this size. Call updatePreferredSize to copy it to the layered
        // pane that is actually displayed.
        tabs.setPreferredSize(size);
    }

    public void addTab(final String title, final Component component) {
        // Every addTab overload ends in the four-argument form, which JTabbedPane forwards to
        // Tabs.insertTab, so each tab gets its label header.
        addTab(title, null, component, null);
    }

    public void addTab(final String title, final UiProvider uiProvider) {
        // The provider's UI is first wrapped in the component built by
        // BorderLayoutBuilder.fillWith.
        addTab(title, BorderLayoutBuilder.fillWith(uiProvider));
    }

    public void addTab(final String title, final Icon icon, final UiProvider uiProvider) {
        addTab(title, icon, BorderLayoutBuilder.fillWith(uiProvider));
    }

    public void addTab(final String title, final Icon icon, final Component component) {
        addTab(title, icon, component, null);
    }

    public void addTab(final String title, final Icon icon, final Component component,
                       final String tip) {
        tabs.addTab(title, icon, component, tip);
    }

    public void insertTab(final String title, final Icon icon, final Component component,
                          final String tip, final int index) {
        tabs.insertTab(title, icon, component, tip, index);
    }

    public void removeAll() {
        // JTabbedPane removes the tabs one by one through removeTabAt, which keeps the header list
        // in step.
        tabs.removeAll();
    }

    public int getTabCount() {
        return tabs.getTabCount();
    }

    public int getSelectedIndex() {
        return tabs.getSelectedIndex();
    }

    public void setSelectedIndex(final int index) {
        tabs.setSelectedIndex(index);
    }

    public String getTitleAt(final int index) {
        return tabs.getTitleAt(index);
    }

    public Component getComponentAt(final int index) {
        return tabs.getComponentAt(index);
    }

    public Icon getIconAt(final int index) {
        return tabs.getIconAt(index);
    }

    public String getToolTipAt(final int index) {
        return tabs.getToolTipTextAt(index);
    }

    public Color getForegroundAt(final int index) {
        return tabs.getForegroundAt(index);
    }

    public void setForegroundAt(final int index, final Color foreground) {
        tabs.setForegroundAt(index, foreground);
    }

    public Color getBackgroundAt(final int index) {
        // Goes through the Tabs override, so an unselected tab can report the unselected-tab color
        // instead of what setBackgroundAt stored.
        return tabs.getBackgroundAt(index);
    }

    public void setBackgroundAt(final int index, final Color background) {
        tabs.setBackgroundAt(index, background);
    }

    public Component getTabComponentAt(final int index) {
        return tabs.getTabComponentAt(index);
    }

    public void setTitleAt(final int index, final String title) {
        tabs.setTitleAt(index, title);
    }

    public void setIconAt(final int index, final Icon icon) {
        tabs.setIconAt(index, icon);
    }

    public void removeTabAt(final int index) {
        // JTabbedPane.remove(int) ends in the overridden Tabs.removeTabAt, which drops the header
        // label and refreshes the close actions.
        tabs.remove(index);
    }

    public void setInterpretTitlesAsMnemonicStrings(final boolean interpret) {
        // Affects only titles inserted or set afterwards; existing headers are not parsed again.
        tabs.setInterpretTitlesAsMnemonicStrings(interpret);
    }

    public void setAdditionalTabActions(final Action... actions) {
        // The array is copied, and its actions appear after the close entries in each popup menu
        // built later.
        tabs.setAdditionalTabActions(actions);
    }

    /**
     * Installs a key binding for the given action on the tabs. The binding is
     * active when the tabs or one of their descendants has the focus. To use
     * another condition, see {@link #installKeyBinding(Action, int)}.
     *
     * @param action action to register
     */
    public void installKeyBinding(final Action action) {
        installKeyBinding(action, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void installKeyBinding(final Action action, final int condition) {
        ActionKeyBinding.install(action, tabs, condition);
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        // The layered pane, not the bare tabs, goes onto the canvas so the drag glass pane can be
        // stacked over the tabs.
        canvas.display(layeredPane);
    }

    @Override
    public void requestFocus() {
    }

    public void addChangeListener(final ChangeListener listener) {
        tabs.addChangeListener(listener);
    }

    public void removeChangeListener(final ChangeListener listener) {
        tabs.removeChangeListener(listener);
    }

    public JComponent asComponent() {
        // Returns the inner tabs, not the layered pane that decorate displays.
        return tabs;
    }

    public void enableTabReordering(TabReorderHandler handler) {
        Preconditions.checkNotNull(handler, "handler");

        // The transfer handler and drag recognizer are installed only on the first call; later
        // calls just replace the handler that performs moves. Each recognized gesture is exported
        // as a MOVE drag, which leads to createTransferable.
        if (reorderHandler == null) {
            tabs.setTransferHandler(new TransferHandlerImpl());
            new DragSource().createDefaultDragGestureRecognizer(
                tabs,
                DnDConstants.ACTION_MOVE,
                new DragGestureListener() {
                    @Override
                    public void dragGestureRecognized(final DragGestureEvent dge) {
                        tabs.getTransferHandler().exportAsDrag(
                            tabs,
                            dge.getTriggerEvent(),
                            DnDConstants.ACTION_MOVE);
                    }
                });
        }

        reorderHandler = handler;
    }

    @Override
    public UiProvider asUiProvider() {
        return this;
    }

    @Override
    public void setPainter(final ComponentPainter painter) {
    }

    public void selectFirstTab() {
        // With no tabs nothing is selected, which avoids passing an out-of-range index.
        if (getTabCount() > 0) {
            setSelectedIndex(0);
        }
    }

    /**
     * One handler shared by the tabs, as drag source, and the glass pane, as drop target. It never
     * moves tabs itself: it tracks the insertion point in Tabs and hands the final from and to
     * indexes to reorderHandler.
     */
    private class TransferHandlerImpl extends TransferHandler {

        /**
         * May run several times in one drag: stopDrag only resets fields, and the glass pane
         * removal is null-checked.
         */
        private void cleanup() {
            tabs.stopDrag();
            removeGlassPane();
        }

        @Override
        protected void exportDone(final JComponent source,
                                  final Transferable data, final int action) {
            // Runs once the export finishes, whether or not a drop happened, and clears the drag
            // after a completed drop.
            cleanup();
        }

        @Override
        public boolean canImport(final TransferHandler.TransferSupport info) {
            // Accepts only this pane's tab flavor while a tab drag is active, and then updates the
            // marker as the pointer moves. Any other drag over the pane selects the tab under the
            // pointer instead. Both refused paths end in cleanup, which clears the drag state.
            if (info.isDataFlavorSupported(TransferableTab.FLAVOR)) {
                if (tabs.getDragIndex() >= 0) {
                    findDropIndex(info);
                    return true;
                }
            } else {
                switchToTabForDropLocation(info);
            }

            cleanup();
            return false;
        }

        /**
         * Lets a foreign drag switch tabs by hovering over a header. Points off the headers select
         * nothing.
         */
        private void switchToTabForDropLocation(final TransferHandler.TransferSupport info) {
            Point p = info.getDropLocation().getDropPoint();
            int tabIndex = tabs.indexAtLocation(p.x, p.y);

            if ((tabIndex >= 0) && (tabIndex < tabs.getTabCount())) {
                tabs.setSelectedIndex(tabIndex);
            }
        }

        /**
         * Moves the drag icon to the pointer on every call. The insertion index changes only when
         * the pointer is off the dragged tab, and it keeps its previous value when getIndex
         * reports the point below the headers. Exceptions are printed and the drag continues.
         */
        private void findDropIndex(final TransferHandler.TransferSupport info) {
            try {
                Point p = info.getDropLocation().getDropPoint();
                tabs.setDropLocation(p);
                if (tabs.indexAtLocation(p.x, p.y) != tabs.getDragIndex()) {
                    int dropIndex = getIndex(p, tabs.getDragIndex());
                    if (dropIndex >= 0) {
                        tabs.setDropIndex(dropIndex);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        protected Transferable createTransferable(final JComponent c) {
            // A drag starts only from the tabs themselves, with at least two tabs and a selection.
            // The selected tab, not necessarily the one under the pointer, becomes the dragged
            // one. Returning null cancels the export.
            if ((c == tabs) && (tabs.getTabCount() > 1)
                && (tabs.getSelectedIndex() >= 0)) {
                if (glassPane == null) {
                    glassPane = new JComponent() {
                    };
                    // The do-nothing mouse listener makes the glass pane receive mouse events over
                    // the tabs. Sharing this handler makes drops on it come back here.
                    glassPane.addMouseListener(new MouseAdapter() {
                    });
                    glassPane.setTransferHandler(this);
                }

                // Laid over the tabs before the drag begins, so drop callbacks arrive on the glass
                // pane with coordinates matching the tabs.
                showGlassPane();

                tabs.startDrag();

                return new TransferableTab(KongaTabbedPane.this);
            }

            return null;
        }

        @Override
        public int getSourceActions(final JComponent c) {
            return (c == tabs) ? MOVE : NONE;
        }

        /**
         * Turns the gap index from getIndex into the dragged tab's final position once it is taken
         * out: a gap after the dragged tab is one less. Example: dragging tab 1 to the gap before
         * tab 3 gives 3, which becomes 2. The marker is cleared in every case; the rest of the
         * drag state is cleared by exportDone.
         */
        @Override
        public boolean importData(final TransferHandler.TransferSupport info) {
            boolean imported = false;

            try
            {
                // Without an active tab drag there is no tab to move.
                if (tabs.getDragIndex() < 0) {
                    return false;
                }

                try {
                    Point p = info.getDropLocation().getDropPoint();
                    int index = getIndex(p, tabs.getDragIndex());

                    if ((index >= 0) && (index != tabs.getDragIndex())) {
                        if (index > tabs.getDragIndex()) {
                            index--;
                        }
                        reorderHandler.handle(KongaTabbedPane.this, tabs.getDragIndex(), index);
                        imported = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                tabs.setDropIndex(-1);
            }

            return imported;
        }

        /**
         * Returns an insertion gap from 0 to getTabCount(), or -1 when the point is below every
         * header. Over a header, the right half selects the gap after it: with tab 2 at x 100 and
         * width 60, x 131 gives 3 and x 130 gives 2. Off the headers, a point left of tab 0 gives
         * 0 and any other gives the end.
         */
        private int getIndex(final Point location, final int startingIndex) {
            int index = tabs.indexAtLocation(location.x, location.y);

            if (index == -1) {
                if (isBelowTabs(location.y)) {
                    return -1;
                }

                // Tab 0 exists here because a drag only starts with two or more tabs.
                Rectangle bounds = tabs.getBoundsAt(0);
                index = (location.x < bounds.x) ? 0 : tabs.getTabCount();
            } else {
                Rectangle bounds = tabs.getBoundsAt(index);
                index = (location.x > bounds.x + bounds.width / 2) ? index + 1 : index;
            }

            return index;
        }

        /**
         * True only when every header's bottom edge is at or above y; with no tabs it is true.
         */
        private boolean isBelowTabs(final int y) {
            for (int i = 0; i < tabs.getTabCount(); ++i) {
                Rectangle bounds = tabs.getBoundsAt(i);

                if (bounds.y + bounds.height > y) {
                    return false;
                }
            }

            return true;
        }
    }

    private void showGlassPane() {
        // Sized before it is added, because the resize listener only updates it on later resizes.
        glassPane.setSize(layeredPane.getSize());
        layeredPane.add(glassPane, JLayeredPane.DRAG_LAYER);
    }

    private void removeGlassPane() {
        if (glassPane != null) {
            layeredPane.remove(glassPane);
        }
    }

    /**
     * Carries this pane as the drag payload. The receiving handler reads the drag from Tabs, not
     * from this object, so the payload only marks the drag as a tab drag through its flavor.
     */
    private static class TransferableTab implements Transferable {

        /**
         * Compared by identity in isDataFlavorSupported, so only this exact instance matches, not
         * an equal flavor built elsewhere.
         */
        public static final DataFlavor FLAVOR =
            new DataFlavor(KongaTabbedPane.class, "This is not actually used");

        private final KongaTabbedPane tabs;

        public TransferableTab(final KongaTabbedPane tabs) {
            this.tabs = tabs;
        }

        @Override
        public Object getTransferData(final DataFlavor flavor)
                throws UnsupportedFlavorException, IOException {
            // Returns the pane whatever flavor is asked for.
            return tabs;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] {
                FLAVOR
            };
        }

        @Override
        public boolean isDataFlavorSupported(final DataFlavor flavor) {
            return flavor == FLAVOR;
        }
    }

    public void setUI(final TabbedPaneUI ui) {
        tabs.setUI(ui);
    }

    public void setBackground(final Color bg) {
        tabs.setBackground(bg);
    }

    public void setOpaque(final boolean isOpaque) {
        tabs.setOpaque(isOpaque);
    }

    public void updatePreferredSize() {
        // Copies the tabs' current preferred size as a fixed value. Call it again after the tabs'
        // size changes, for example after setPreferredSize.
        layeredPane.setPreferredSize(tabs.getPreferredSize());
    }

    /**
     * This class is a JTabbedPane wrapper which adds ctrl+tab and ctrl+shift+tab to
     * move to the next tab and the previous tab.
     */
    private static class Tabs extends JTabbedPane implements KeyStrokeProcessor, Serializable {

        /**
         * Treats '&' as the mark before the mnemonic character. It is used only while
         * interpretTitlesAsMnemonicStrings is set.
         */
        private static final MnemonicStringFactory MNEMONIC_FACTORY =
            MnemonicStringFactory.newCharMarkerFactory('&');
        private static final KeyStroke CTRL_TAB = KeyUtils.getCtrlDown(KeyEvent.VK_TAB);
        private static final KeyStroke CTRL_SHIFT_TAB = KeyUtils.getCtrlShiftDown(KeyEvent.VK_TAB);
        /**
         * Key strokes handled by process, filled once by initActionMap.
         */
        private final Map<KeyStroke, Action> navigationActions = Maps.newHashMap();
        private final CloseTabAction closeTabAction = new CloseTabAction();
        private final CloseOtherTabsAction closeOtherTabsAction = new CloseOtherTabsAction();
        private final CloseAllTabsAction closeAllTabsAction = new CloseAllTabsAction();
        /**
         * Header labels, index-aligned with the tabs. setIconAt, setTitleAt and setToolTipTextAt
         * expect an entry at the given index.
         */
        private final List<JLabel> tabComponents = new ArrayList<JLabel>();
        private boolean keyboardNavigationEnabled = true;
        private boolean closeable;
        private boolean canCloseOthers = true;
        private Color unselectedTabBackground;
        /**
         * Never null, because setCloseHandler falls back to a new default handler.
         */
        private KongaTabbedPaneCloseHandler closeHandler = new DefaultCloseHandler();
        /**
         * Index of the tab being dragged, or -1 when no drag is active; canImport and importData
         * test this.
         */
        private int dragIndex = -1;
        /**
         * Insertion gap marked by paintComponent, from 0 to the tab count, or -1 for no marker.
         */
        private int dropIndex = -1;
        /**
         * Top-left corner of the floating icon in tab coordinates; null until the first drop
         * update of a drag.
         */
        private Point dropLocation;
        private Icon dragIcon;
        private boolean interpretTitlesAsMnemonicStrings;
        private Action[] additionalActions;

        public Tabs() {
            init();
        }

        public Tabs(final int tabPlacement, final int tabLayoutPolicy) {
            super(tabPlacement, tabLayoutPolicy);
            init();
        }

        public Tabs(final int tabPlacement) {
            super(tabPlacement);
            init();
        }

        private void init() {
            initActionMap();
            addMouseListener(new TabMouseListener());
        }

        public void setKeyboardNavigationEnabled(final boolean enabled) {
            keyboardNavigationEnabled = enabled;
        }

        public void setCloseable(final boolean closeable) {
            this.closeable = closeable;
        }

        public void setCanCloseOthers(final boolean canCloseOthers) {
            this.canCloseOthers = canCloseOthers;
        }

        public void setUnselectedTabBackground(final Color unselectedTabBackground) {
            this.unselectedTabBackground = unselectedTabBackground;
        }

        public void setInterpretTitlesAsMnemonicStrings(final boolean interpret) {
            interpretTitlesAsMnemonicStrings = interpret;
        }

        public void setAdditionalTabActions(final Action... additionalActions) {
            this.additionalActions = additionalActions.clone();
        }

        @Override
        public Color getBackgroundAt(final int index) {
            // The selected tab keeps its stored background; every other tab reports the override
            // when one is set.
            if ((unselectedTabBackground != null) && (index != getSelectedIndex())) {
                return unselectedTabBackground;
            }
            return super.getBackgroundAt(index);
        }

        public void setCloseHandler(final KongaTabbedPaneCloseHandler closeHandler) {
            this.closeHandler = closeHandler != null ? closeHandler : new DefaultCloseHandler();
        }

        @Override
        public void setIconAt(final int index, final Icon icon) {
            // The header label is updated as well as the pane, since the label is the tab
            // component that shows the tab.
            super.setIconAt(index, icon);
            tabComponents.get(index).setIcon(icon);
        }

        @Override
        public void setTitleAt(final int index, final String title) {
            super.setTitleAt(index, title);
            MnemonicString mnemonic = getMnemonicTitle(title);
            LabelUtils.applyMnemonics(tabComponents.get(index), mnemonic);
        }

        @Override
        public void setToolTipTextAt(final int index, final String toolTip) {
            super.setToolTipTextAt(index, toolTip);
            tabComponents.get(index).setToolTipText(toolTip);
        }

        @Override
        public void insertTab(final String title, final Icon icon, final Component component,
                              final String tip, final int index) {
            // Inserts into the pane first so the index exists for setTabComponentAt and
            // setMnemonicAt. The header then goes into the list at the same index, so later
            // entries shift like the tabs.
            super.insertTab(title, icon, component, tip, index);
            MnemonicString mnemonic = getMnemonicTitle(title);
            JLabel tabComponent = createTabComponent(mnemonic, icon, tip);
            setTabComponentAt(index, tabComponent);

            char mnemonicCharacter = mnemonic.getMnemonic();
            // A mnemonic of 0 means the title had none, so the tab keeps no mnemonic.
            if (mnemonicCharacter != 0) {
                setMnemonicAt(index, mnemonicCharacter);
            }

            tabComponents.add(index, tabComponent);

            // Adjusts the popup close actions to the new tab count.
            updateCloseActions();
        }

        public void setDropIndex(final int index) {
            // Repaints only when the marker actually moves.
            if (index != dropIndex) {
                dropIndex = index;
                repaint();
            }
        }

        /**
         * Records the selected tab as dragged and captures its content as the floating icon.
         * Without a selection nothing changes. A tab with no content gets no icon, so only the
         * marker is drawn.
         */
        public void startDrag() {
            int index = getSelectedIndex();

            if (index >= 0) {
                dragIndex = index;
                Component c = getComponentAt(index);

                if (c != null) {
                    dragIcon = new ComponentIcon(c, 0.50);
                } else {
                    dragIcon = null;
                }
            }
        }

        public int getDragIndex() {
            return dragIndex;
        }

        /**
         * Stores a copy of the point and repaints just the area covering the icon at both its old
         * and new spots. Example: old (10,20), new (30,25), icon 100 by 50 repaints x 10, y 20,
         * width 120, height 55. Without a drag icon nothing is repainted.
         */
        public void setDropLocation(final Point p) {
            Point oldP = dropLocation;
            dropLocation = new Point(p);

            if (dragIcon != null) {
                if (oldP != null) {
                    int x = Math.min(p.x, oldP.x);
                    int y = Math.min(p.y, oldP.y);
                    int width = Math.max(p.x, oldP.x) + dragIcon.getIconWidth() - x;
                    int height = Math.max(p.y, oldP.y) + dragIcon.getIconHeight() - y;

                    repaint(x, y, width, height);
                } else {
                    repaint();
                }
            }
        }

        public void stopDrag() {
            // Resets all drag fields; this makes no repaint of its own.
            dragIndex = -1;
            dropIndex = -1;
            dropLocation = null;
            dragIcon = null;
        }

        @Override
        public void paint(final Graphics g) {
            // The icon is drawn after super.paint so it lies above the children, including the
            // selected tab's content.
            super.paint(g);

            if ((dragIcon != null) && (dropLocation != null)) {
                paintDragIcon(g);
            }
        }

        /**
         * Outlines the icon area in dark gray at full opacity, then draws the icon at 0.85 alpha.
         * The color and composite are restored so later painting with this Graphics is unaffected.
         */
        private void paintDragIcon(final Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            Color oldColor = g2d.getColor();
            Composite oldComposite = g2d.getComposite();

            g2d.setColor(Color.DARK_GRAY);
            g2d.draw(new Rectangle(dropLocation.x, dropLocation.y,
                dragIcon.getIconWidth() - 1, dragIcon.getIconHeight() - 1));

            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
            dragIcon.paintIcon(this, g, dropLocation.x, dropLocation.y);
            g2d.setComposite(oldComposite);
            g2d.setColor(oldColor);
        }

        /**
         * Draws the insertion marker, a 4-pixel-wide green bar with a dark gray outline straddling
         * a header edge. Gap i uses the left edge of tab i, and the end gap uses the right edge of
         * the last tab. Example: a tab at x 100, y 0, height 20 gives a box at x 98, y -1, width
         * 4, height 21.
         */
        @Override
        protected void paintComponent(final Graphics g) {
            super.paintComponent(g);
            Rectangle bounds = null;

            if (dropIndex >= getTabCount()) {
                bounds = getBoundsAt(dropIndex - 1);
                bounds = new Rectangle(bounds.x + bounds.width - 2, bounds.y - 1, 4, bounds.height + 1);
            } else if (dropIndex >= 0) {
                bounds = getBoundsAt(dropIndex);
                bounds = new Rectangle(bounds.x - 2, bounds.y - 1, 4, bounds.height + 1);
            }

            if (bounds != null) {
                Color oldColor = g.getColor();
                g.setColor(Color.DARK_GRAY);
                g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g.setColor(Color.GREEN);
                g.fillRect(bounds.x + 1, bounds.y + 1, bounds.width - 1, bounds.height - 1);
                g.setColor(oldColor);
            }
        }

        private MnemonicString getMnemonicTitle(final String title) {
            // Titles are parsed only when inserted or set, so changing the flag does not rework
            // existing headers.
            if (interpretTitlesAsMnemonicStrings) {
                return MNEMONIC_FACTORY.fromString(title);
            } else {
                return MnemonicStringFactory.NO_MNEMONIC_FACTORY.fromString(title);
            }
        }

        private JLabel createTabComponent(final MnemonicString mnemonic, final Icon icon,
                                          final String tip) {
            // The header shows the icon at the leading edge and carries the tab's tip. The
            // mnemonic comes from the parsed title.
            JLabel label = new JLabel("", icon, JLabel.LEADING);
            label.setBorder(Empty.border(2));

            LabelUtils.applyMnemonics(label, mnemonic);
            label.setToolTipText(tip);

            return label;
        }

        @Override
        public void removeTabAt(final int index) {
            // The header leaves the list along with the tab, and the close actions are refreshed
            // for the smaller count.
            tabComponents.remove(index);
            super.removeTabAt(index);
            updateCloseActions();
        }

        @Override
        public boolean process(final KeyStroke keyStroke, final Object command) {
            // Returns true only when navigation is on, the stroke is a navigation stroke, and
            // running its action changed the selection. With fewer than two tabs the action does
            // nothing, so the result is false.
            if (!keyboardNavigationEnabled) {
                return false;
            }
            Action action = navigationActions.get(keyStroke);
            if (action == null) {
                return false;
            }

            int previousIndex = getSelectedIndex();
            ActionUtils.run(action, this, (String) action.getValue(Action.ACTION_COMMAND_KEY));
            int currentIndex = getSelectedIndex();
            return previousIndex != currentIndex;
        }

        /**
         * Only Ctrl+Tab and Ctrl+Shift+Tab are mapped, and they are handled through process, not
         * the input map.
         */
        private void initActionMap() {
            navigationActions.put(CTRL_TAB, new MoveNext());
            navigationActions.put(CTRL_SHIFT_TAB, new MovePrevious());
        }

        /**
         * Shared base for tab cycling: a subclass supplies only the index step. Nothing happens
         * with fewer than two tabs.
         */
        private abstract class NavigationAction extends AbstractAction {

            protected NavigationAction(final String actionCommandKey) {
                putValue(ACTION_COMMAND_KEY, actionCommandKey);
            }

            @Override
            public final void actionPerformed(final ActionEvent e) {
                final int tabCount = getTabCount();

                if (tabCount < 2) {
                    return;
                }

                final int currentIndex = getSelectedIndex();
                final int newIndex = getNextIndex(currentIndex, tabCount);
                setSelectedIndex(newIndex);
            }

            // Assumption: tabCount > 1
            protected abstract int getNextIndex(int currentIndex, int tabCount);
        }

        /**
         * Wraps from the last tab to the first: with 3 tabs, index 2 goes to 0. With no selection
         * (-1) it goes to tab 0.
         */
        private class MoveNext extends NavigationAction {

            public MoveNext() {
                super("next_tab");
            }

            @Override
            protected int getNextIndex(final int currentIndex, final int tabCount) {
                final int nextIndex;

                nextIndex = currentIndex + 1;
                return nextIndex == tabCount ? 0 : nextIndex;
            }
        }

        /**
         * Wraps from the first tab to the last: with 3 tabs, index 0 goes to 2. With no selection
         * (-1) the step gives -2, which also wraps to the last tab.
         */
        private class MovePrevious extends NavigationAction {

            public MovePrevious() {
                super("previous_tab");
            }

            @Override
            protected int getNextIndex(final int currentIndex, final int tabCount) {
                final int nexIndex;

                nexIndex = currentIndex - 1;
                return nexIndex >= 0 ? nexIndex : tabCount - 1;
            }
        }

        /**
         * Shows the close menu on a popup trigger, but only if the pane is closeable and has tabs.
         * The checks run in a later event-queue task, so they see the state at that time.
         */
        private class TabMouseListener extends MouseActionListener {

            @Override
            protected void onPopupTrigger(final MouseEvent e) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (getTabCount() > 0 && closeable && PopupMenuUtils.isPopupTrigger(e)) {
                            showPopupMenu(e);
                        }
                    }
                });
            }
        }

        /**
         * Zero tabs disable all three actions, one tab disables only close-others, and two or more
         * enable all. Runs after every insert and remove.
         */
        private void updateCloseActions() {
            switch (getTabCount()) {
                case 0:
                    closeTabAction.setEnabled(false);
                    closeOtherTabsAction.setEnabled(false);
                    closeAllTabsAction.setEnabled(false);
                    break;

                case 1:
                    closeTabAction.setEnabled(true);
                    closeOtherTabsAction.setEnabled(false);
                    closeAllTabsAction.setEnabled(true);
                    break;

                default:
                    closeTabAction.setEnabled(true);
                    closeOtherTabsAction.setEnabled(true);
                    closeAllTabsAction.setEnabled(true);
                    break;
            }
        }

        /**
         * The event always names the selected tab, not the tab under the mouse; with no selection
         * it carries -1.
         */
        private KongaTabbedPaneCloseEvent getCloseEvent() {
            final int requestedIndex = getSelectedIndex();
            return new KongaTabbedPaneCloseEvent(this, requestedIndex);
        }

        private void showPopupMenu(final MouseEvent e) {
            // A new menu is built on each trigger, so setCanCloseOthers and
            // setAdditionalTabActions take effect on the next menu shown.
            KongaPopupMenu menu = new KongaPopupMenu();
            menu.add(closeTabAction);
            if (canCloseOthers) {
                menu.addActions(closeOtherTabsAction, closeAllTabsAction);
            }

            if (additionalActions != null) {
                menu.addActions(additionalActions);
            }

            menu.show(e.getComponent(), e.getX(), e.getY());
        }

        /**
         * Used until setCloseHandler installs another. It removes tabs directly through this pane
         * and does not read the event.
         */
        private class DefaultCloseHandler implements KongaTabbedPaneCloseHandler, Serializable {

            @Override
            public void closeAllTabsRequested(KongaTabbedPaneCloseEvent event) {
                removeAll();
            }

            @Override
            public void closeCurrentTabRequested(KongaTabbedPaneCloseEvent event) {
                removeTabAt(getSelectedIndex());
            }

            @Override
            public void closeOtherTabsRequested(final KongaTabbedPaneCloseEvent event) {
                List<Integer> indexes = new ArrayList<Integer>();

                // Indexes are gathered from highest to lowest so each removal leaves the pending
                // lower indexes valid. Example: 4 tabs with tab 1 selected gives 3, 2, 0.
                for (int i = getTabCount() - 1; i >= 0; --i) {
                    if (i != getSelectedIndex()) {
                        indexes.add(i);
                    }
                }

                for (int index : indexes) {
                    removeTabAt(index);
                }
            }
        }

        /**
         * Starts disabled until updateCloseActions counts a tab. Each close action only forwards
         * to closeHandler, which decides what is removed.
         */
        private class CloseTabAction extends AbstractAction {

            public CloseTabAction() {
                super(PackageResources.CloseTabAction.NAME, PackageResources.CLOSE_ICON);
                putValue(SHORT_DESCRIPTION, PackageResources.CloseTabAction.TOOLTIP);
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                closeHandler.closeCurrentTabRequested(getCloseEvent());
            }
        }

        private class CloseOtherTabsAction extends AbstractAction {

            public CloseOtherTabsAction() {
                super(PackageResources.CloseOtherTabsAction.NAME);
                putValue(SHORT_DESCRIPTION, PackageResources.CloseOtherTabsAction.TOOLTIP);
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                closeHandler.closeOtherTabsRequested(getCloseEvent());
            }
        }

        private class CloseAllTabsAction extends AbstractAction {

            public CloseAllTabsAction() {
                super(PackageResources.CloseAllTabsAction.NAME);
                putValue(SHORT_DESCRIPTION, PackageResources.CloseAllTabsAction.TOOLTIP);
                setEnabled(false);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                closeHandler.closeAllTabsRequested(getCloseEvent());
            }
        }
    }
}
