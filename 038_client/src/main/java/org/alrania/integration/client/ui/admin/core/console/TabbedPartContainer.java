/*
 * Shows two or more parts as reorderable tabs and keeps three views of them in step: the tab pane,
 * the parts list in current tab order, and a map from each tab's wrapper component back to its
 * part. The initial order comes from the display order. After each tab drag, the list is rebuilt
 * from the tab components and handed back to the display order. Only the part whose tab is
 * selected is flagged active, and the flags are reset on every selection change and after every
 * reorder.
 */
package org.alrania.integration.client.ui.admin.core.console;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.tabbedpane.DefaultTabReorderHandler;
import org.alrania.ui.widget.tabbedpane.KongaTabbedPane;

final class TabbedPartContainer implements AdminConsolePartContainer {

    private final KongaTabbedPane tabs;
    private final List<AdminConsolePart> parts;
    private final Map<JComponent, AdminConsolePart> tabUiToPart;
    private final AdminConsolePartDisplayOrder displayOrder;

    public TabbedPartContainer(final List<? extends AdminConsolePart> parts,
                               final AdminConsolePartDisplayOrder displayOrder) {

        // Lists with zero or one part go to NoPartContainer or SinglePartContainer, so anything
        // smaller than two is rejected here.
        Preconditions.checkArgument(parts.size() > 1, "parts must contain at least 2 items");

        this.displayOrder = displayOrder;
        // Copied into a mutable list because the reorder handler clears and refills it in place.
        this.parts = Lists.newArrayList(displayOrder.getDisplayOrder(parts));
        tabUiToPart = Maps.newHashMap();
        tabs = createTabs();
        // This must run after createTabs because it walks the ordered parts list that the tabs
        // were built from.
        setInitialActiveState();
    }

    @Override
    public AdminConsolePart getActivePart() {
        // Correct only because parts is kept in tab order, so the selected tab index is also the
        // part's list index.
        return parts.get(tabs.getSelectedIndex());
    }

    @Override
    public JComponent getToolBarContribution() {
        return null;
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        tabs.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        tabs.requestFocus();
    }

    @Override
    public void serverConnectionChanged(final ServerConnectionEvent event) {
        for (final AdminConsolePart part : parts) {
            part.serverConnectionChanged(event);
        }
    }

    private KongaTabbedPane createTabs() {
        final KongaTabbedPane tabs = new KongaTabbedPane();
        tabs.setInterpretTitlesAsMnemonicStrings(true);

        for (final AdminConsolePart part : parts) {
            final JComponent partUi = createPartUi(part);
            tabs.addTab(part.getTitle(), part.getIcon(), partUi);
            // The key is the wrapper built by createPartUi, not the part, because the reorder
            // handler looks parts up by the tab's component.
            tabUiToPart.put(partUi, part);
        }

        tabs.enableTabReordering(new TabOrderHandler());
        // The selection is set before the listener is added, so no change event fires here;
        // setInitialActiveState sets the flags instead.
        tabs.setSelectedIndex(0);
        tabs.addChangeListener(new TabListener());
        return tabs;
    }

    private JComponent createPartUi(final AdminConsolePart part) {
        return new BorderLayoutBuilder()
            .withBackground(Colors.NEUTRAL_BACKGROUND)
            .center(part)
            .container();
    }

    private void setInitialActiveState() {
        // Initially set first part as active
        boolean active = true;
        for (final AdminConsolePart part : parts) {
            part.setActive(active);
            active = false;
        }
    }

    private class TabListener implements ChangeListener {

        @Override
        public void stateChanged(final ChangeEvent e) {
            // With three parts and tab 2 selected, parts 0 and 1 get false and part 2 gets true.
            final int activeIndex = tabs.getSelectedIndex();
            for (int i = 0; i < parts.size(); i++) {
                final AdminConsolePart part = parts.get(i);
                part.setActive(i == activeIndex);
            }
        }
    }

    private class TabOrderHandler extends DefaultTabReorderHandler {

        @Override
        public void handle(final KongaTabbedPane tabs, final int fromIdx, final int toIdx) {
            // The superclass moves the tab, and the new order is then read back from the pane
            // itself.
            super.handle(tabs, fromIdx, toIdx);

            final List<AdminConsolePart> sortedParts = Lists.newArrayList();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // If the pane now shows the components of parts B, C and A, the list becomes [B,
                // C, A].
                final AdminConsolePart part = tabUiToPart.get(tabs.getComponentAt(i));
                sortedParts.add(part);
            }

            parts.clear();
            parts.addAll(sortedParts);
            // The selection events fired by super.handle read the old order, so the flags are set
            // again.
            new TabListener().stateChanged(null);
            // The new order is passed to the same display order object that supplied the initial
            // one.
            displayOrder.updateOrder(sortedParts);
        }
    }
}
