/*
 * Wraps a single-selection KongaList of database drivers. The drivers are sorted by name, and a
 * DriverDescriptorFilter held on the list model narrows which rows show. setDrivers replaces the
 * whole model rather than editing it, carries the current filter over to the new model, and swaps
 * the new model into the list on the event thread.
 */
package org.alrania.integration.client.database.ui.drivers;

import java.awt.EventQueue;
import java.util.Comparator;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.database.DriverDescriptorFilter;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;

final class DriverList implements UiProvider {
    /**
     * Must be declared before list, because createList passes this model to the factory while the
     * fields are being initialised. setDrivers later replaces it.
     */
    private DriverDescriptorListModel model = new DefaultDriverDescriptorListModel();

    private final KongaList list = createList();

    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        factory.setLabel(KongaLabel.withMnemonic("&Drivers"));
        factory.setVisibleRowCount(8);
        factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
        return factory.newList(model);
    }

    public boolean isEmpty() {
        // Reads the model field, which setDrivers replaces at once on the calling thread, so the
        // result already reflects new drivers before the event-thread swap has run.
        return model.getSize() == 0;
    }

    public void setDrivers(Iterable<DriverDescriptor> drivers) {
        // The filter is taken from the outgoing model and put on the new one, so a driver-type
        // filter chosen earlier keeps applying after the drivers are replaced.
        DriverDescriptorFilter filter = model.getFilter();
        model = new DefaultDriverDescriptorListModel(sortByName(drivers));
        model.setFilter(filter);
        // The list component is only touched on the event thread; the model field is already
        // updated by the time this runs.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                list.setModel(model);
            }
        });

    }

    private Iterable<DriverDescriptor> sortByName(Iterable<DriverDescriptor> drivers) {
        // Compares names without regard to case, so "mysql" sorts before "Oracle", where a plain
        // compareTo would put the uppercase "O" first.
        return Iterables2.sortedCopy(drivers, new Comparator<DriverDescriptor>() {
            @Override
            public int compare(DriverDescriptor o1, DriverDescriptor d2) {
                return o1.getName().compareToIgnoreCase(d2.getName());
            }
        });
    }

    public DriverDescriptor getSelectedDriver() {
        // Only the first selected element counts. Anything that is not a DriverDescriptorUi, a
        // null head included, gives null.
        Object o = list.getSelection().head();
        if (o instanceof DriverDescriptorUi) {
            return ((DriverDescriptorUi) o).getDriver();
        } else {
            return null;
        }
    }

    public void setFilter(DriverDescriptorFilter filter) {
        model.setFilter(filter);
    }

    public void addSelectionListener(SelectionListener listener) {
        list.addSelectionListener(listener);
    }

    public void setDefaultAction(SelectionAction action) {
        list.setDefaultAction(action);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
        // Selects the first row only when nothing is selected, so giving the list focus keeps an
        // existing choice.
        if (list.getSelection().isEmpty()) {
            list.selectFirst();
        }
    }
}
