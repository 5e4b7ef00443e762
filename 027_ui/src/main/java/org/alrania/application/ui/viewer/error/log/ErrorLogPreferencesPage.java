/*
 * A preferences page given the names General and Error Log, with two controls: the minimum error
 * level at which a dialog is shown, and whether reported errors are written to System.err. Both
 * are registered with addControls in the constructor, and display lays them out in a two-column
 * panel.
 */
package org.alrania.application.ui.viewer.error.log;

import java.awt.Container;

import org.alrania.application.DebugMode;
import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLogConsoleWritingPreference;
import org.alrania.application.errorlog.ErrorLogMonitorLevelPreference;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.TwoColumnPanel;

public class ErrorLogPreferencesPage extends AbstractPreferencesPage {

    private final FixedSetPreferenceUi<ErrorLevel> monitorPreferenceUi =
        new MonitorLevelUi();
    private final BooleanPreferenceUi writeToConsoleUi = new BooleanPreferenceUi(
        ErrorLogConsoleWritingPreference.INSTANCE,
        "Write reported errors to System.err"
    );

    public ErrorLogPreferencesPage() {
        super(new String[] { "General", "Error Log" });
        addControls(monitorPreferenceUi, writeToConsoleUi);
    }

    @Override
    public void display(final Container container) {
        final TwoColumnPanel panel = new TwoColumnPanel()
            .withInsets(0, 0, 20, 5)
            .withBorder(Empty.border(10))
            .withRightWeights(1.0, 0.0);
        monitorPreferenceUi.layout(panel);
        panel.addRow(writeToConsoleUi);
        
        // Placing the panel at north keeps its rows at preferred height at the top of the
        // container.
        BorderLayoutBuilder.from(container).north(panel);
    }

    private static class MonitorLevelUi extends FixedSetPreferenceUi<ErrorLevel> {

        public MonitorLevelUi() {
            super(
                ErrorLogMonitorLevelPreference.INSTANCE,
                "Minimum error level for dialog:",
                false
            );
            // Starts with the currently preferred level selected.
            setSelectedValue(ErrorLogMonitorLevelPreference.getPreferredLevel());
        }

        @Override
        protected boolean include(final ErrorLevel level) {
            // FATAL is never offered, INTERNAL is offered only while debug mode is on, and every
            // other level is always offered.
            switch (level) {
            case FATAL:
                return false;
            case INTERNAL:
                return DebugMode.IS_ENABLED;
            default:
                return true;
            }
        }
    }
}
