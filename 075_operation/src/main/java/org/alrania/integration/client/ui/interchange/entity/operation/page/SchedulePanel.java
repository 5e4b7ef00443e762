/*
 * Input panel for an operation wrapper that pairs a Schedule combo box with a checkbox for the
 * schedule policy, both initialized from the wrapper. The checkbox is enabled only while a
 * schedule is selected, and both are registered as input fields named schedule and SchedulePolicy.
 * getSelectedPolicy turns the checkbox state into a SchedulePolicy value.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.integration.client.ui.entity.selector.combo.IntegrationEntityComboBox;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.operation.SchedulePolicy;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.button.KongaCheckBox;

/**
 * UI for choosing schedules.
 */
public final class SchedulePanel extends InputPanel {

  private final IntegrationEntityComboBox scheduleSelector;
  private final CheckBoxInputField policyChoice;

  public SchedulePanel(OperationWrapper wrapper, IntegrationProject project) {
    scheduleSelector = new IntegrationEntityComboBox(project, EntityType.Schedule, null, true);
    // The listener is attached before policyChoice is assigned, which is why the initial selection
    // is set only after the checkbox exists.
    scheduleSelector.addSelectionListener(new SelectionListener() {

      @Override public void selectionChanged(SelectionChangedEvent e) {
        updatePolicyChoiceEnabledState();
      }
    });
    policyChoice = createSchedulePolicyChoice(wrapper);
    scheduleSelector.setSelectedEntity(wrapper.getScheduleId());
    // Refreshes the checkbox state explicitly in case setting the initial selection fired no
    // event.
    updatePolicyChoiceEnabledState();

    layoutComponents();
    addInputFields();
  }

  public void setEnabled(boolean enabled) {
    scheduleSelector.setEnabled(enabled);
    // The checkbox is enabled only when the panel is enabled and a schedule is selected, so
    // enabling the panel without a schedule leaves it disabled.
    policyChoice.setEnabled(enabled && isScheduleSelected());
  }

  @Override public void dispose() {
    // Disposes the selector before the base panel.
    scheduleSelector.dispose();
    super.dispose();
  }

  private boolean isScheduleSelected() {
    return getSelectedSchedule() != null;
  }

  public Schedule getSelectedSchedule() {
    return (Schedule) scheduleSelector.getSelectedEntity();
  }

  public SchedulePolicy getSelectedPolicy() {
    // A checked box maps to STRICT and an unchecked box to YIELD_IF_STILL_RUNNING. A wrapper
    // policy other than STRICT, including null, starts the box unchecked.
    return policyChoice.isSelected() ?
        SchedulePolicy.STRICT :
        SchedulePolicy.YIELD_IF_STILL_RUNNING;
  }

  private CheckBoxInputField createSchedulePolicyChoice(OperationWrapper wrapper) {
    boolean strict = getPolicyChoice(wrapper.getSchedulePolicy());
    KongaCheckBox checkbox = new KongaCheckBox(
        "Start even if previously scheduled operation is still running", strict);
    return new CheckBoxInputField("SchedulePolicy", checkbox);
  }

  private static boolean getPolicyChoice(SchedulePolicy policy) {
    return policy == SchedulePolicy.STRICT;
  }

  private void updatePolicyChoiceEnabledState() {
    policyChoice.setEnabled(isScheduleSelected());
  }

  private void layoutComponents() {
    TwoColumnPanel panel = new TwoColumnPanel();
    panel.withLeftInsets(5, 0, 5, 10);
    panel.withRightInsets(5, 0, 5, 5);
    scheduleSelector.layoutIn(Strings.get("Page.Label.Schedule"), panel);
    panel.addRow(null, policyChoice.getInputComponent());
    wrap(panel);
  }

  private void addInputFields() {
    addInputField(scheduleSelector.asInputField("schedule", null));
    addInputField(policyChoice);
  }
}
