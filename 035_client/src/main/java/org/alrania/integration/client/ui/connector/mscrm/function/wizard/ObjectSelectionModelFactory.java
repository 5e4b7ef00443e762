/*
 * Creates the object-selection model used by the MS CRM function wizard. It offers both name
 * options, applies no object-type filters, and binds the model's "name_option" property to the
 * stored name-option preference, so each new model starts from the user's last choice and later
 * changes are written back.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import com.google.common.collect.ImmutableList;

import java.util.EnumSet;

import org.alrania.integration.client.ui.connector.mscrm.prefs.NameOptionPreference;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectTypeFilter;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.util.Property;

public class ObjectSelectionModelFactory {

    public static ObjectSelectionModel newModel() {
        // No type filters are given, so the model has nothing to filter listed objects by type.
        ImmutableList<ObjectTypeFilter> objects = ImmutableList.of();
        ObjectSelectionModel model =
                new ObjectSelectionModel(EnumSet.allOf(NameOptions.class), objects);

        Property nameOptionProperty = model.getProperty("name_option");

        // Keeps the model's name option in sync with the stored preference
        new AbstractBinding<NameOptions>(nameOptionProperty) {
            @Override
            protected NameOptions getValueFromUi() {
                // Reads the stored preference as the value to push into the model.
                return NameOptionPreference.INSTANCE.get();
            }

            @Override
            protected void updateUiWithValue(NameOptions nameOption) {
                // Stores each name option the model reports, so the next wizard opens with it.
                NameOptionPreference.INSTANCE.set(nameOption);
            }

        }.syncModel();

        return model;
    }

    private ObjectSelectionModelFactory() {}
}
