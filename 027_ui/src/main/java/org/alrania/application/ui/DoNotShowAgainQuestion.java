/*
 * Asks a question through Alert with a "do not ask again" check box under the message, and records
 * a checked affirmative answer in a boolean preference. A preference value of true means the
 * dialog is still shown; once it is false, ask returns true without showing anything. createUi
 * builds a new dialog body on every call but reuses the single check box field.
 */
package org.alrania.application.ui;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.HtmlLabel;

public class DoNotShowAgainQuestion {

    private final Object message;
    private final String title;
    private final BooleanPreference pref;
    private final JCheckBox doNotShowAgainCheck;
    private final Alert.Type messageType;
    private final Alert.Option options;
    private final Alert.Option initialOption;

    public DoNotShowAgainQuestion(Object message, String title, BooleanPreference pref,
            Alert.Option options, Alert.Option initialOption, Alert.Type messageType) {
        this.message = message;
        this.title = title;
        this.pref = pref;
        this.options = options;
        this.initialOption = initialOption;
        this.messageType = messageType;
        // Built once per instance, so the box's selection carries over between repeated ask calls
        // on the same object.
        this.doNotShowAgainCheck = new KongaCheckBox(ApplicationResources.STRINGS.getString("DoNotAskAgain"));
    }

    /**
     * Returns true for an affirmative option, and false for any other option even if the box was
     * checked.
     */
    public boolean ask(Component component) {
        if(pref.get()) {
            // the choice is saved to prefs only if the user answers affirmatively with the box checked
            Alert.Option option = Alert.ask(component, createUi(), title, options, initialOption, messageType);
            if(option.isAffirmative()) {
                if(doNotShowAgainCheck.isSelected()) {
                    // Setting the preference to false is what makes later calls skip the dialog
                    // and return true.
                    pref.set(false);
                }
                return true;
            }
            return false;
        }
        // not asking again, treat as an affirmative answer
        return true;
    }
    
    private UiProvider createUi() {
        return new UiProvider() {

            public void decorate(UiCanvas canvas) {
                OneColumnPanel panel = new OneColumnPanel();
                panel.setWeightX(1);
                panel.withInsets(0,0,20,0);
                // UiProvider is tested before Component, so an object that is both is added as a
                // UiProvider. Anything else goes through toString() into an HtmlLabel, and a null
                // message reaches that branch and throws NullPointerException.
                if(message instanceof UiProvider) {
                    panel.add((UiProvider)message);                    
                } else if(message instanceof Component) {
                    panel.add((Component)message);
                } else {
                    panel.add(new HtmlLabel(message.toString(), 400));
                }

                // Insets are switched between the two adds so the message row and the check box
                // row get different insets.
                panel.withInsets(0,0,0,0);
                panel.add(doNotShowAgainCheck);
                panel.decorate(canvas);
            }

            public void requestFocus() {
                doNotShowAgainCheck.requestFocus();
            }
            
        };
    }
}
