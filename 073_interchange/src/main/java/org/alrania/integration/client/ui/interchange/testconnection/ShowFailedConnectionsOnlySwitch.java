/*
 * Provides a check box that narrows the result table to entity results with an ERROR outcome when
 * selected, and clears the table's filter when deselected. The box is built once in the
 * constructor and shown on any canvas this provider decorates.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import com.google.common.base.Predicate;

import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.integration.data.test.TestResult;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.button.KongaCheckBox;

final class ShowFailedConnectionsOnlySwitch implements UiProvider {

    private final TestAllConnectionsResultTable resultTable;
    /**
     * Only an ERROR outcome passes; every other outcome is hidden while the switch is on.
     */
    private final Predicate<EntityTestResult> filter = new Predicate<EntityTestResult>() {
        @Override
        public boolean apply(EntityTestResult e) {
            return e.getOutcome() == TestResult.Outcome.ERROR;
        }
    };
    private final KongaCheckBox switchBox;

    public ShowFailedConnectionsOnlySwitch(TestAllConnectionsResultTable resultTable) {
        this.resultTable = resultTable;
        this.switchBox = createSwitchBox();
    }

    private KongaCheckBox createSwitchBox() {
        KongaCheckBox box = new KongaCheckBox("Show only failed connections");
        box.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean selected) {
                // Null removes the filter. Each selection change sets the table's filter directly,
                // so no state is kept here.
                resultTable.setFilter(selected ? filter : null);
            }
        });
        return box;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(switchBox);
    }

    @Override
    public void requestFocus() {
        switchBox.requestFocusInWindow();
    }

}
