/*
 * Builds an object-selection model and attaches a listener that picks its name option from the
 * selected type filter. The ALL filter gets an all-objects option, and any other filter gets a
 * default option labelled "Name". The option is set once from the current selection, then reset
 * each time the model reports a "type_filter" change.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.alrania.integration.client.ui.connector.wizard.DefaultNameOption;
import org.alrania.integration.client.ui.connector.wizard.NameOption;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectTypeFilter;

public class ObjectSelectionModelFactory {
    
    public static ObjectSelectionModel createObjectSelectionModel(List<ObjectTypeFilter> objectTypes) {
        ObjectSelectionModel model = new ObjectSelectionModel(objectTypes);
        installNameOptionStrategy(model);
        return model;
    }

    private static void installNameOptionStrategy(ObjectSelectionModel model) {
        NameOptionInstaller installer = new NameOptionInstaller(model);
        // Sets the option before registering the listener, so the model is consistent even if no
        // change event ever fires.
        installer.setInitialOption();
        model.addPropertyChangeListener("type_filter", installer);
    }

    private static final class NameOptionInstaller implements PropertyChangeListener {

        private final ObjectSelectionModel model;
        /**
         * Both options are created once per installer and reused on every switch rather than
         * rebuilt.
         */
        private final NameOption defaultOption = new DefaultNameOption("Name");
        private final NameOption optionForAll = new AllObjectsNameOption();


        private NameOptionInstaller(ObjectSelectionModel model) {
            this.model = model;
        }

        public void setInitialOption() {
            ObjectTypeFilter selectedType = model.getSelectedType();
            setNameOption(selectedType);
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // The event's new value is taken to be the newly selected filter; a value of another
            // type fails with a ClassCastException.
            ObjectTypeFilter selectedType = (ObjectTypeFilter) event.getNewValue();
            setNameOption(selectedType);
        }
        
        private void setNameOption(ObjectTypeFilter filter) {
            // Compares by identity with the ALL constant, so only that exact instance selects the
            // all-objects option.
            NameOption option = (filter == ObjectTypeFilter.ALL ? optionForAll : defaultOption);
            model.setNameOption(option);
        }

    }
}
