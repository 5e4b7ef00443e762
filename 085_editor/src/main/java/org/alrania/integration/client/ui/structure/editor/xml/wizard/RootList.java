/*
 * Shows the XML root names offered by a RootSelector in a ten-row, single-selection list, sorted
 * by local name. Each row displays the local name and carries a tooltip with both namespace and
 * local name. setAvailableRoots builds a new model and swaps it in on the event thread, then
 * selects the first row. setSelectedRoot also hops to the event thread before searching for a
 * matching row. The list's default action reports to the container, passing the owning selector as
 * source, but only when a row is selected.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.xml.ExpandedName;
import org.alrania.xml.KongaXmlUtils;

/**
 * A helper component for {@link RootSelector}. This component paints the list
 * of XML roots off which the selector works.
 */
final class RootList implements UiProvider {

    /**
     * Passed back as the source in container callbacks, so the container can tell which selector
     * raised them.
     */
    private final RootSelector selector;
    private final RootSelectorContainer container;
    /**
     * Created once in the constructor; later root changes replace only its model, never the list
     * itself.
     */
    private final KongaList rootList;

    public RootList(RootSelector selector, RootSelectorContainer container) {

        assert selector != null;
        assert container != null;

        this.selector = selector;
        this.container = container;

        rootList = createRootList();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        rootList.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        rootList.requestFocus();
    }

    public void setActive(boolean isActive) {
        rootList.setEnabled(isActive);
    }

    /**
     * Safe to call from any thread because the work is handed to the event thread; if no row
     * matches, the current selection is left as it was.
     */
    public void setSelectedRoot(final ExpandedName selectedRoot) {

        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                setSelectedRootImpl(selectedRoot);
            }
        });
    }

    private void setSelectedRootImpl(ExpandedName selectedRoot) {

        assert EventQueue.isDispatchThread()
                : "setSelectedRootImpl must run on the EDT";

        ListModel model = rootList.getModel();
        int size = model.getSize();

        // Linear scan that stops at the first row whose name equals the argument, so with
        // duplicate names the earliest row wins.
        for (int i = 0; i < size; i++) {

            ListItem item = (ListItem) model.getElementAt(i);
            if (item.element.equals(selectedRoot)) {
                rootList.setSelectedIndex(i);
                return;
            }
        }
    }

    public void setAvailableRoots(ExpandedName[] availableRoots) {

        // The model is built and sorted on the calling thread; only installing it is deferred to
        // the event thread.
        final ListModel model = createListModel(availableRoots);

        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                rootList.setModel(model);
                // Selecting the first row means a fresh model does not start without a selection.
                rootList.selectFirst();
            }
        });
    }

    /**
     * Returns null whenever the selection head is not a ListItem; only rows built by
     * createListModel are ListItems.
     */
    public ExpandedName getSelectedRoot() {

        Object listItem = rootList.getSelection().head();
        return listItem instanceof ListItem
                ? ((ListItem) listItem).element
                : null;
    }

    private void applySelection() {

        // This guard stops the container from advancing the wizard when the default action fires
        // with nothing selected.
        if (hasSelection()) {
            container.applySelectionRequested(selector);
        }
    }

    private boolean hasSelection() {
        return !rootList.getSelection().isEmpty();
    }

    private KongaList createRootList() {

        KongaListFactory factory = ComponentFactories.newKongaListFactory();

        // The prototype fixes the cell width regardless of the names loaded, so switching models
        // does not resize the list.
        factory.setPrototypeValue(getPrototypeValue());
        factory.setVisibleRowCount(10);
        factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);

        KongaList list = factory.newList();
        list.setDefaultAction(new AbstractSelectionAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                applySelection();
            }
        });

        return list;
    }

    private ListModel createListModel(ExpandedName[] availableRoots) {

        // Sorts the caller's array in place by local part. For example, roots with local parts
        // Order and Invoice end up listed as Invoice, Order, whatever their namespaces.
        Arrays.sort(availableRoots, KongaXmlUtils.SORT_EXPANDED_NAME_BY_LOCAL_PART);

        DefaultListModel model = new DefaultListModel();

        for (ExpandedName element : availableRoots) {
            model.addElement(new ListItem(element));
        }

        return model;
    }

    private Object getPrototypeValue() {

        // using some long string to force a decent-sized list
        StringBuilder buf = new StringBuilder();
        // Thirty iterations give a thirty-character prototype.
        for (int call = 0; call < 30; call++) {
            buf.append("W");
        }
        return buf;
    }

    /**
     * Row value holding one expanded name. Rows show only the local name, so names differing only
     * by namespace look alike and are told apart by the tooltip.
     */
    private static final class ListItem implements ListDecorator {

        private final ExpandedName element;
        private final String tooltip;

        public ListItem(ExpandedName element) {
            this.element = element;
            // The tooltip is built once per row here rather than on each decorate call.
            this.tooltip = KeyValueToolTip.create(
                    new Object[] {
                        PackageResources.NAMESPACE_URI,
                        PackageResources.LOCAL_NAME
                    },
                    new Object[] {
                        element.getNamespace(),
                        element.getLocalName()
                    });
        }

        @Override
        public void decorate(ListDecor decor, boolean isSelected) {

            decor.setText(element.getLocalName());
            decor.setToolTip(tooltip);
        }

        @Override
        public String toString() {
            return element.getLocalName();
        }
    }
}
