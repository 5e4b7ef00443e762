/*
 * Dialog content that lets the user pick which test outcomes to show, and turns the ticked boxes
 * into an outcome filter. The constructor makes one check box per outcome and tags each with its
 * outcome under the client property "outcome". decorate lays the boxes out and getFilter reads
 * them back through that tag. openSelector shows this content in a modal OK/Cancel dialog. Because
 * the same boxes are kept, a later call starts from the previous ticks.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Dialog;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBox;

import org.alrania.integration.data.test.TestResult;
import org.alrania.integration.data.test.TestResultFilter;
import org.alrania.integration.data.test.TestResultOutcomeFilter;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;

final class OutcomeFilterUi implements UiProvider {

    /**
     * Holds one box per outcome, in enum declaration order; requestFocus relies on this list being
     * non-empty.
     */
    private final List<JCheckBox> selectors = Lists.newArrayList();

    public OutcomeFilterUi() {
        for (TestResult.Outcome outcome : TestResult.Outcome.values()) {
            selectors.add(createSelector(outcome));
        }
    }

    private JCheckBox createSelector(TestResult.Outcome outcome) {
        // Every outcome starts selected, so a dialog confirmed without changes yields a filter
        // holding every outcome.
        JCheckBox selector = new JCheckBox("", true);
        selector.putClientProperty("outcome", outcome);

        return selector;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        Grid grid = Grid.oneColumn(10);
        grid.add("Select the types of outcomes to display:");

        for (JCheckBox selector : selectors) {
            layoutSelector(grid, selector);
        }

        grid.decorate(canvas);
    }

    private void layoutSelector(Grid grid, JCheckBox selector) {
        TestResult.Outcome outcome = (TestResult.Outcome) selector.getClientProperty("outcome");
        KongaLabel label = OutcomeDecorator.createLabel(outcome);
        label.setLabelForButton(selector);

        BoxBuilder builder = BoxBuilder.horizontal();
        builder.addAllWithSpace(5, new Component[] { selector, label });
        grid.add(builder);
    }

    @Override
    public void requestFocus() {
        JCheckBox first = selectors.get(0);
        first.requestFocusInWindow();
    }

    public TestResultFilter getFilter() {
        // If no box is ticked, the filter gets an empty set rather than null.
        EnumSet<TestResult.Outcome> outcomes = EnumSet.noneOf(TestResult.Outcome.class);

        for (JCheckBox selector : selectors) {
            if (selector.isSelected()) {
                TestResult.Outcome outcome = (TestResult.Outcome) selector.getClientProperty("outcome");
                outcomes.add(outcome);
            }
        }

        return new TestResultOutcomeFilter(outcomes);
    }

    public TestResultFilter openSelector() {
        KongaDialog dialog = UiProviderDialogDisplayer.createDialog(UiUtils.getActiveWindow(), this,
                "Select Outcomes", Dialog.ModalityType.DOCUMENT_MODAL, KongaDialog.OK_CANCEL, OutcomeFilterUi.class);
        dialog.setResizable(false);
        // For a modal dialog setVisible blocks until the dialog closes, so wasOkPressed is read
        // only after the user has answered.
        dialog.setVisible(true);

        // Null means Cancel was chosen, which is distinct from a filter with no outcomes.
        return dialog.wasOkPressed() ? getFilter() : null;
    }
}
