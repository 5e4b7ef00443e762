/*
 * A Swing toggle action whose selected state lives in a DeployDirtyIndicator rather than in the
 * action itself. Clicking flips the indicator and, once a preference is attached, also stores the
 * new value there.
 */
package org.alrania.integration.client.ui.entity;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.ui.action.ToggleAction;

public class DecorateDeployDirtyAction extends AbstractAction
                                                implements
                                                    ToggleAction {

    private final DeployDirtyIndicator indicator;

    private BooleanPreference preference;

    public DecorateDeployDirtyAction(DeployDirtyIndicator indicator) {
        super(getString("DecorateDeployDirtyAction.Name"));

        // Guava throws NullPointerException here for a null indicator, since every state call
        // delegates to it.
        Preconditions.checkNotNull(indicator, "indicator");

        this.indicator = indicator;

        putValue(SHORT_DESCRIPTION,
                getString("DecorateDeployDirtyAction.ToolTip"));
    }

    public boolean isSelected() {
        return indicator.isDecoratingDeployDirtyItems();
    }

    public void setSelected(boolean selected) {
        indicator.setDecorateDeployDirtyItems(selected);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The new value is the inverse of what the indicator reports now, so it reverses whatever
        // state the indicator holds, even one set elsewhere.
        boolean newValue = !isSelected();

        setSelected(newValue);

        if (preference != null) {
            preference.set(newValue);
        }
    }

    /**
     * Attaching a preference applies its stored value at once. It must not be null, because get()
     * is called on it.
     */
    public void setPreference(BooleanPreference preference) {
        this.preference = preference;

        setSelected(preference.get());
    }

    private static String getString(String key) {
        return EntityResources.STRINGS.getString(key);
    }
}
