/*
 * Builds the preferences page, under the License path, that edits the five license notification
 * preferences. Two nested UiProvider groups, one for commercial licenses and one for trial
 * licenses, each create their preference controls, and the constructor hands those controls to the
 * base page through addControls. layoutControls later stacks both groups in a single column, each
 * inside a titled border. In the commercial group, a change listener on its two check boxes keeps
 * the dependent fields enabled or disabled to match them.
 */
package com.alrania.integration.license.client.ui.prefs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;

public final class LicensePreferencesPage extends AbstractPreferencesPage {

    /**
     * The five preference classes this page edits each use this as their only path element, so
     * their stored values sit together.
     */
    public static final String PATH = "License";

    private final CommercialSettings commercialSettings = new CommercialSettings();
    private final TrialSettings trialSettings;

    /**
     * Passes the page path to the base class, then registers the commercial controls before the
     * trial controls; each group builds its controls in its own constructor, so they exist before
     * addControls receives them.
     */
    public LicensePreferencesPage() {
        super(new String[]{PATH});
        addControls(commercialSettings.getControls());
        trialSettings = new TrialSettings();
        addControls(trialSettings.getControls());
    }

    @Override
    protected void layoutControls(UiCanvas builder) {
        // Each group is wrapped in its own border layout carrying a titled border that names the
        // license type.
        BorderLayoutBuilder commercialSettingsLayout = new BorderLayoutBuilder();
        commercialSettingsLayout.north(commercialSettings);
        commercialSettingsLayout.withBorder(StyleSheet.getDefaultTitleBorder("License Notification Settings For Commercial Licenses"));
        BorderLayoutBuilder trialSettingsLayout = new BorderLayoutBuilder();
        trialSettingsLayout.north(trialSettings);
        trialSettingsLayout.withBorder(StyleSheet.getDefaultTitleBorder("License Notification Settings For Trial Licenses"));
        // Stacks the commercial box above the trial box in one column, stretched to fill the
        // width.
        OneColumnPanel layout = new OneColumnPanel().withInsets(0, 0, 20, 0).setFill(GridBagLayoutPanel.Fill.HORIZONTAL)
                .addAll(new UiProvider[]{commercialSettingsLayout, trialSettingsLayout});
        builder.display(layout.invisible());
    }

    /**
     * Groups the four commercial-license controls: the master warning switch, the day threshold,
     * the every-login switch and the day spacing.
     */
    private static class CommercialSettings implements UiProvider {

        private final BooleanPreferenceUi giveWarningUi;
        private final IntPreferenceUi expirationTresholdUi;
        private final IntPreferenceUi warningFrequencyUi;
        private final BooleanPreferenceUi showWarningOnEachLoginUi;

        public CommercialSettings() {
            giveWarningUi = new BooleanPreferenceUi(WarnWhenLicenseIsAboutToExpirePreference.INSTANCE,
                    "Give a warning when logging in to a server with a license that is about to expire");
            expirationTresholdUi = new IntPreferenceUi(ExpirationWarningTresholdPreference.INSTANCE,
                    "Number of days in advance to start giving warnings:", 3);
            // Selecting all text on focus lets a new number be typed straight over the old one.
            expirationTresholdUi.setSelectAllWhenFocused(true);
            showWarningOnEachLoginUi = new BooleanPreferenceUi(ShowExpirationWarningOnEachLoginPreference.INSTANCE,
                    "Show expiration warning on every login");
            warningFrequencyUi = new IntPreferenceUi(ExpirationWarningFrequencyPreference.INSTANCE,
                    "How often to show expiration warning (e.g. every 3 days):", 2);
            warningFrequencyUi.setSelectAllWhenFocused(true);
            // Runs once before the listener is attached, so the enabled states already match the
            // check boxes' initial selection.
            updateControlState();
            // One listener instance serves both check boxes; the integer fields get no listener
            // because they never affect which controls are enabled.
            ControlStateListener listener = new ControlStateListener();
            giveWarningUi.addChangeListener(listener);
            showWarningOnEachLoginUi.addChangeListener(listener);
        }

        /**
         * Recomputes enablement from the two check boxes; giveWarningUi itself always stays
         * enabled. Example: warning on and every-login on gives threshold enabled, every-login
         * enabled and frequency disabled; warning off disables all three, whatever every-login
         * says.
         */
        private void updateControlState() {
            boolean alertSettings = giveWarningUi.isSelected();
            expirationTresholdUi.setEnabled(alertSettings);
            showWarningOnEachLoginUi.setEnabled(alertSettings);
            warningFrequencyUi.setEnabled(alertSettings && !showWarningOnEachLoginUi.isSelected());
        }

        /**
         * Returns a fresh array on each call, in the same order decorate lays the controls out;
         * the page constructor passes it to addControls.
         */
        public PreferenceUi[] getControls() {
            return new PreferenceUi[]{giveWarningUi, expirationTresholdUi, showWarningOnEachLoginUi, warningFrequencyUi};
        }

        @Override
        public void decorate(final UiCanvas canvas) {
            // TwoColumnPanel is used for positioning label and text field next to each other
            TwoColumnPanel controlLayout = new TwoColumnPanel().withLeftInsets(0, 0, 10, 10).withRightInsets(0, 0, 10,
                    0);
            controlLayout.addRow(giveWarningUi);
            // Check boxes go in through addRow, whereas each integer control places itself into
            // the panel via layout.
            expirationTresholdUi.layout(controlLayout);
            controlLayout.addRow(showWarningOnEachLoginUi);
            warningFrequencyUi.layout(controlLayout);
            canvas.display(controlLayout.invisible());
        }

        @Override
        public void requestFocus() {
            // Focus goes to the master switch, the first control in the group.
            giveWarningUi.requestFocus();
        }

        /**
         * A non-static inner class so it can call updateControlState on its enclosing group; it
         * ignores the event and recomputes every state.
         */
        private class ControlStateListener implements ChangeListener {
            @Override
            public void stateChanged(ChangeEvent e) {
                updateControlState();
            }
        }
    }

    /**
     * Holds the single trial-license control, which depends on no other setting, so it has no
     * listener.
     */
    private static class TrialSettings implements UiProvider {

        private final BooleanPreferenceUi showTrialInfoUi;

        public TrialSettings() {
            showTrialInfoUi = new BooleanPreferenceUi(ShowTrialInfoOnLoginPreference.INSTANCE,
                    "Show trial information when logging in to a trial server");
        }

        public PreferenceUi[] getControls() {
            return new PreferenceUi[]{showTrialInfoUi};
        }

        @Override
        public void decorate(UiCanvas canvas) {
            // With only one control, the group decorates the canvas directly instead of building a
            // TwoColumnPanel.
            showTrialInfoUi.decorate(canvas);
        }

        @Override
        public void requestFocus() {
            showTrialInfoUi.requestFocus();
        }
    }
}
