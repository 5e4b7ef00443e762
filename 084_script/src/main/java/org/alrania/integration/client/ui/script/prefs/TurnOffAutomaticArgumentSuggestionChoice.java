/*
 * Supplies a "Do not show me again" checkbox to place on a canvas. apply turns off the
 * function-argument suggestion preference when the box is ticked.
 */
package org.alrania.integration.client.ui.script.prefs;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class TurnOffAutomaticArgumentSuggestionChoice implements UiProvider {

    private final KongaCheckBox checkBox = new KongaCheckBox("&Do not show me again");
    
    public void apply() {
        // An unticked box leaves the preference as it is rather than setting it to true.
        if (checkBox.isSelected()) {
            AutoSuggestFunctionArgumentsPreference.INSTANCE.set(false);
        }
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(checkBox);
    }

    @Override
    public void requestFocus() {
        checkBox.requestFocusInWindow();
    }
}
