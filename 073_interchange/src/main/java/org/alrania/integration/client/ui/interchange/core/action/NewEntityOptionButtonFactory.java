/*
 * Collects the configured "new entity" actions for a list of types and builds a StaticOptionButton
 * whose main part runs a default action. Actions are created once in the constructor. Each
 * getButton call builds a new button from them with the stored icon and text.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.widget.button.StaticOptionButton;

public final class NewEntityOptionButtonFactory {

    private final List<ApplicationAction> actions = Lists.newArrayList();

    private final Icon icon;
    private final String text;
    /**
     * Stays null if defaultType had no action or was not in the list, unless setDefaultAction
     * replaces it.
     */
    private Action defaultAction;

    public NewEntityOptionButtonFactory(final EntityConfigLookup configLookup, final Icon icon, final String text, final Iterable<EntityType> types, final EntityType defaultType) {
        this.icon = icon;
        this.text = text;

        defaultAction = createActions(configLookup, types, defaultType);
    }

    private ApplicationAction createActions(final EntityConfigLookup configLookup, final Iterable<EntityType> types, final EntityType defaultType) {
        ApplicationAction defaultAction = null;

        for (final EntityType type : types) {
            // A null type is kept as a null entry at the same position in the array handed to the
            // button.
            if (type == null) {
                actions.add(null);
            } else {
                final ApplicationAction action = configLookup.getEntityConfig(type).newEntityAction();
                // Types whose config returns no action are skipped entirely, with no placeholder
                // left behind.
                if (action != null) {
                    actions.add(action);

                    // If defaultType appears twice, the later action becomes the default.
                    if (type == defaultType) {
                        defaultAction = action;
                    }
                }
            }
        }

        return defaultAction;
    }

    /**
     * Affects only buttons built after this call, because getButton reads the field each time.
     */
    public void setDefaultAction(Action defaultAction) {
        this.defaultAction = defaultAction;
    }

    public StaticOptionButton getButton() {
        final StaticOptionButton button = new StaticOptionButton(defaultAction, actions.toArray(new Action[actions.size()]), true);
        button.setMainButtonIcon(icon);
        button.setMainButtonText(text);

        return button;
    }
}
