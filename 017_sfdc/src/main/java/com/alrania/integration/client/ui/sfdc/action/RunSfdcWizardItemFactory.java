/*
 * Builds popup menu items that run a Salesforce wizard item through a RunSfdcWizardAction.
 * Optional monitor APIs and a naming function are set through setters and read when an item is
 * created, so items made before a setter call keep the earlier value. Each item shows only when
 * exactly one selected object is of the wizard class. It then mirrors the action's enabled state
 * and, if a naming function is set, takes its label from that object.
 */
package com.alrania.integration.client.ui.sfdc.action;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicates;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.action.popup.AbstractActionBasedPopupMenuItem;
import org.alrania.application.ui.action.popup.AbstractPopupMenuItemFactory;
import org.alrania.application.ui.action.popup.PopupMenuItem;
import org.alrania.application.ui.action.popup.PopupMenuSite;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;

public class RunSfdcWizardItemFactory<T extends IntegrationEntity & SalesforceWizardEntity> extends
  AbstractPopupMenuItemFactory {
    private final String actionId;
    private final String name;
    private final Class<T> wizardClass;
    private final ApplicationWindow appWin;
    private final OperationRunnerFactory runnerFactory;
    /**
     * Absent monitor APIs are not passed to the action, and an absent name function leaves the
     * item's name unchanged.
     */
    private Optional<OperationMonitorApis> monitorApis = Optional.absent();
    private Optional<Function<T, String>> nameFunction = Optional.absent();

    public RunSfdcWizardItemFactory(String actionId, String name, ApplicationWindow appWin, Class<T> wizardClass,
      OperationRunnerFactory runnerFactory) {
        this.actionId = actionId;
        this.name = name;
        this.appWin = appWin;
        this.runnerFactory = runnerFactory;
        this.wizardClass = wizardClass;
    }

    public final void setNameFunction(Function<T, String> nameFunction) {
        this.nameFunction = Optional.of(nameFunction);
    }

    public final void setMonitorApis(OperationMonitorApis apis) {
        this.monitorApis = Optional.of(apis);
    }

    protected final PopupMenuItem createItem() {
        // Each item gets its own action instance built from the same settings.
        RunSfdcWizardAction<T> action = new RunSfdcWizardAction<T>(actionId, name, appWin, wizardClass,
          runnerFactory);
        if (monitorApis.isPresent()) {
            action.setMonitorApis(monitorApis.get());
        }
        return new Item<T>(action, wizardClass, nameFunction);
    }

    private static class Item<E extends IntegrationEntity & SalesforceWizardEntity> extends
      AbstractActionBasedPopupMenuItem {
        private final Class<E> wizardClass;
        private final Optional<Function<E, String>> nameFunction;

        public Item(Action action, Class<E> wizardClass, Optional<Function<E, String>> nameFunction) {
            super(action);
            this.wizardClass = wizardClass;
            this.nameFunction = nameFunction;
        }

        public void updateState(PopupMenuSite site, List<?> selectedObjects) {
            super.updateState(site, selectedObjects);

            // Objects of other types are filtered out first, so a selection of one wizard item and
            // one other object still shows the entry, while two wizard items hide it.
            List<?> objects = KongaListUtils.filter(selectedObjects, Predicates.instanceOf(wizardClass));

            if (objects.size() == 1) {
                setVisible(true);
                // Visibility, enabled state and name are set after the super call, so they take
                // precedence over whatever it set.
                setEnabled(getAction().isEnabled());
                updateName(wizardClass.cast(objects.get(0)));
            }
            else {
                setVisible(false);
            }
        }

        private void updateName(E obj) {
            if (!nameFunction.isPresent()) {
                return;
            }

            // The name is recomputed on each state update from the single selected item.
            String newName = nameFunction.get().apply(obj);
            setName(newName);
        }
    }
}
