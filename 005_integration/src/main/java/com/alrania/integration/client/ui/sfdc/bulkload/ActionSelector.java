/*
 * Shows a horizontal group of mutually exclusive buttons, one per bulk action, and reports the
 * chosen action to a receiver. The first selection comes from a stored preference, or the default
 * action if none is stored, and the receiver is told about it once while the panel is built. Each
 * later user choice is reported and saved as the new preferred default. setAction and getAction
 * let the caller set or read the selection directly.
 */
package com.alrania.integration.client.ui.sfdc.bulkload;

import com.google.common.collect.Maps;
import com.alrania.integration.client.ui.sfdc.bulkload.wizard.BulkLoadWizard;

import java.util.EnumMap;

import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.Orientation;
import org.alrania.ui.util.option.ExclusiveOptionsPanel;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.util.option.SelectedOptionListener;
import org.alrania.util.preference.KongaPreferences;

public final class ActionSelector implements UiProvider {

    /**
     * Preference key under which the last chosen action is remembered.
     */
    private static final String DEFAULT_OPTION = "DefaultOperation";

    /**
     * Scoped to the wizard class rather than to this one.
     */
    private final KongaPreferences prefs = KongaPreferences.getPreferences(BulkLoadWizard.class);

    private final ExclusiveOptionsPanel<ActionOption> panel;

    private final Receiver<BulkAction> listener;

    public ActionSelector() {
        this(NoReceiver.<BulkAction> create());
    }

    public ActionSelector(Receiver<BulkAction> listener) {
        // Must be assigned before createPanel, which reports the starting action to this receiver.
        this.listener = listener;
        panel = createPanel();
        listenToSelections();
    }

    private ExclusiveOptionsPanel<ActionOption> createPanel() {
        EnumMap<BulkAction, ActionOption> options = Maps.newEnumMap(BulkAction.class);
        for (BulkAction action : BulkAction.values()) {
            options.put(action, new ActionOption(action));
        }
        BulkAction defaultAction = prefs.getEnum(DEFAULT_OPTION, BulkAction.class, BulkAction.DEFAULT);
        ActionOption defaultOption = options.get(defaultAction);

        // The receiver learns the starting action before any user input, and nothing is written to
        // the preferences here.
        listener.handle(defaultAction);

        // EnumMap iterates in declaration order, so the buttons appear in the order the actions
        // are declared.
        ActionOption[] allOptions = options.values().toArray(new ActionOption[options.size()]);
        return new ExclusiveOptionsPanel<ActionOption>(allOptions, defaultOption, Orientation.HORIZONTAL);
    }

    private void listenToSelections() {
        panel.addSelectionListener(new SelectedOptionListener() {

            public void selectionChanged(Option[] options) {
                // An empty selection is ignored; otherwise only the first selected option counts.
                if (options.length > 0) {
                    BulkAction action = ((ActionOption) options[0]).action;
                    listener.handle(action);
                    prefs.putEnum(DEFAULT_OPTION, action);
                }
            }

        });
    }

    /**
     * Leaves the selection unchanged when no option carries the given action.
     */
    public void setAction(BulkAction action) {
        for (ActionOption option : panel.getAllOptions()) {
            if (option.action == action) {
                panel.setSelectedOption(option);
                return;
            }
        }
    }

    public BulkAction getAction() {
        return panel.getSelectedOption().action;
    }

    public void decorate(UiCanvas canvas) {
        panel.decorate(canvas);
    }

    public void requestFocus() {
        panel.requestFocus();
    }

    private static class ActionOption implements Option {

        public final BulkAction action;

        public ActionOption(BulkAction action) {
            this.action = action;
        }

        public void decorate(OptionSelector selector) {
            // Only create, update and upsert have labels; any other action throws when its button
            // is decorated.
            switch (action) {
                case CREATE:
                    selector.setText("Create");
                    break;
                case UPDATE:
                    selector.setText("Update");
                    break;
                case UPSERT:
                    selector.setText("Upsert");
                    break;
                default:
                    throw new RuntimeException("Unexpected operation: " + action);
            }
        }

    }

}
