/*
 * Toggle action whose selected state lives in the indicator rather than in the action. Each
 * invocation flips that state and, when a preference is attached, stores the new value.
 */
package org.alrania.integration.client.ui.entity.validation;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.ui.action.ToggleAction;

public class DecorateInvalidItemsAction extends AbstractAction implements ToggleAction {
    
    private final ValidationStatusIndicator indicator;
    private BooleanPreference pref;

    public DecorateInvalidItemsAction(ValidationStatusIndicator indicator) {
        super(Strings.get("DecorateInvalid.Name"));
        this.indicator = Preconditions.checkNotNull(indicator, "indicator");
        putValue(SHORT_DESCRIPTION, Strings.get("DecorateInvalid.ToolTip"));
    }

    public boolean isSelected() {
        return indicator.isIndicatingValidationStatus();
    }

    public void setSelected(boolean selected) {
        indicator.setIndicateValidationStatus(selected);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean newState = !isSelected();
        setSelected(newState);
        // Without a preference, the toggled state lasts only in memory.
        if (pref != null) {
            pref.set(newState);
        }
    }

    public void setPreference(BooleanPreference pref) {
        this.pref = pref;
        // Attaching a preference applies its stored value immediately; pref must not be null.
        setSelected(pref.get());
    }
}
