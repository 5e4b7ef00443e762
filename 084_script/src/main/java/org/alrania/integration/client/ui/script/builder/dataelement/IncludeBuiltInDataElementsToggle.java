/*
 * Keeps a toggle action, a global data element browser and a boolean preference in step: the
 * selected flag lives in the action's "ToggleAction#ON_OFF" value, every change is pushed to the
 * browser, and each click saves it inverted into the preference.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.ui.de.global.GlobalDataElementsBrowser;
import org.alrania.integration.client.ui.script.resources.ScriptResources;
import org.alrania.ui.action.ToggleAction;

/**
 * Action to toggle including built-in data elements.
 *
 *
 */
final class IncludeBuiltInDataElementsToggle extends AbstractAction implements ToggleAction
{
    private final GlobalDataElementsBrowser browser;
    private final BooleanPreference pref;

    public IncludeBuiltInDataElementsToggle(GlobalDataElementsBrowser browser, BooleanPreference pref)
    {
        super(ScriptResources.getString("DataElementSelector.IncludeBuiltIn.Name"));
        this.browser = browser;
        this.pref = pref;
        // The preference stores the inverse of the selected flag, so a saved true starts the
        // action unselected; this call also syncs the browser as soon as the action is built.
        setSelected(!pref.get());
    }

    public void actionPerformed(ActionEvent e)
    {
        // Flips the flag: if the action is selected, it becomes unselected and the preference is
        // then set to true.
        boolean hideBuiltIn = !isSelected();
        setSelected(hideBuiltIn);
        pref.set(!hideBuiltIn);
    }

    public boolean isSelected()
    {
        Boolean showIds = (Boolean)getValue("ToggleAction#ON_OFF");
        // An unset value counts as selected.
        return showIds != null ? showIds.booleanValue() : true;
    }

    public void setSelected(boolean selected)
    {
        putValue("ToggleAction#ON_OFF", selected);
        browser.setIncludeBuiltInDataElements(selected);
    }
}
