/*
 * Checks that the toggle keeps its state in the shared preference: one toggle is clicked, and a
 * second toggle built over the same browser and preference then starts unselected.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import static org.junit.Assert.assertFalse;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.integration.client.ui.de.global.GlobalDataElementsBrowser;
import org.junit.Test;

public class IncludeBuiltInDataElementsToggleTest {

    @Test
    public void hiddenBuiltInsStayHiddenInTheNextToggle() {
        BooleanPreference hideBuiltIn = new BooleanPreference(
                IncludeBuiltInDataElementsToggleTest.class, "Test", "HideBuiltIn", false);
        GlobalDataElementsBrowser browser = new GlobalDataElementsBrowser(false);
        // actionPerformed is called with a null event, which is enough to flip the preference.
        new IncludeBuiltInDataElementsToggle(browser, hideBuiltIn).actionPerformed(null);
        assertFalse(new IncludeBuiltInDataElementsToggle(browser, hideBuiltIn).isSelected());
    }
}
