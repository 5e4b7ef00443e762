/*
 * Supplies the display text, icons and keyboard accelerators for the stop, resume, pause and step
 * actions as a list resource bundle. Each key is built from an action's ID, so a key's action and
 * its entry in this table are tied only by that ID.
 */
package org.alrania.integration.client.ui.debug.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.integration.client.ui.debug.DebugIcons;
import org.alrania.integration.client.ui.debug.action.PauseDebuggingAction;
import org.alrania.integration.client.ui.debug.action.ResumeDebuggingAction;
import org.alrania.integration.client.ui.debug.action.StepDebuggingAction;
import org.alrania.integration.client.ui.debug.action.StopDebuggingAction;

public final class DebugActionResources extends ListResourceBundle {

    /**
     * The icon sizes differ per action: stop and pause have small and medium icons, resume has
     * small and large, and step has all three. Pause is the only action with no accelerator.
     * Accelerator strings use the Swing KeyStroke text form, for example "pressed F6", meaning F6
     * with no modifier.
     */
    private static final Object[][] contents = {
            // Stop Current Test

            // Name
            { ActionDictionaryKeys.name(StopDebuggingAction.ID), "Stop Current Test" },
            // Tooltip
            { ActionDictionaryKeys.tooltip(StopDebuggingAction.ID), "Stop the current testing session" },
            // Icons
            { ActionDictionaryKeys.smallIcon(StopDebuggingAction.ID),  DebugIcons.STOP_16 },
            { ActionDictionaryKeys.mediumIcon(StopDebuggingAction.ID),  DebugIcons.STOP_24 },
            // Accelerator
            { ActionDictionaryKeys.accelerator(StopDebuggingAction.ID), "ctrl pressed CANCEL" },

            // Resume Current Test

            // Name
            { ActionDictionaryKeys.name(ResumeDebuggingAction.ID), "Resume Current Test" },
            // Tooltip
            { ActionDictionaryKeys.tooltip(ResumeDebuggingAction.ID), "Resume the current testing session" },
            // Icons
            { ActionDictionaryKeys.smallIcon(ResumeDebuggingAction.ID), DebugIcons.CONTINUE_16 },
            { ActionDictionaryKeys.largeIcon(ResumeDebuggingAction.ID), DebugIcons.CONTINUE_32 },
            // Accelerator
            { ActionDictionaryKeys.accelerator(ResumeDebuggingAction.ID), "pressed F8" },

            // Pause Current Test

            // Name
            { ActionDictionaryKeys.name(PauseDebuggingAction.ID), "Pause Current Test" },
            // Tooltip
            { ActionDictionaryKeys.tooltip(PauseDebuggingAction.ID), "Pause the current testing session" },
            // Icons
            { ActionDictionaryKeys.smallIcon(PauseDebuggingAction.ID), DebugIcons.PAUSE_16 },
            { ActionDictionaryKeys.mediumIcon(PauseDebuggingAction.ID), DebugIcons.PAUSE_24 },

            // Step Test

            // Name
            { ActionDictionaryKeys.name(StepDebuggingAction.ID), "Step Test" },
            // Tooltip
            { ActionDictionaryKeys.tooltip(StepDebuggingAction.ID), "Run the next statement in the current test" },
            // Icons
            { ActionDictionaryKeys.smallIcon(StepDebuggingAction.ID), DebugIcons.STEP_16 },
            { ActionDictionaryKeys.mediumIcon(StepDebuggingAction.ID), DebugIcons.STEP_24 },
            { ActionDictionaryKeys.largeIcon(StepDebuggingAction.ID), DebugIcons.STEP_32 },
            // Accelerator
            { ActionDictionaryKeys.accelerator(StepDebuggingAction.ID), "pressed F6" },
    };

    /**
     * Returns the shared array itself rather than a copy, so every lookup sees the same entries.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
