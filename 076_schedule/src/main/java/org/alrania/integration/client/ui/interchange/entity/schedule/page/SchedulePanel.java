/*
 * Builds the body of the schedule editing page: a priority combo box followed by collapsible
 * sections for occurrence, daily frequency and duration, each backed by its own input panel. The
 * constructor creates every part from the schedule and registers it as an input, while layout
 * waits until display. When changes are applied, the panel writes the priority, occurrence, daily
 * frequency, time zone and duration back into the displayed schedule. Priority is also exposed as
 * a bound property so the page model can track it.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page;

import com.google.common.collect.ImmutableList;

import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanel;
import org.alrania.integration.client.ui.interchange.entity.schedule.page.frequency.ScheduleDailyFrequencyPanel;
import org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence.ScheduleOccurrencePanel;
import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.schedule.SchedulePriority;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DropDownPanel;

/**
 * The {@code SchedulePanel} provides an input panel for a schedule with the details of
 * its configurable settings.
 */
public final class SchedulePanel extends IntegrationEntityPanel {

    /**
     * The three sub-panels are registered through addInputPanel, so their fields take part in this
     * panel's input handling.
     */
    private final ComboBoxInputField prioritySelector;
    private final ScheduleOccurrencePanel occurrencePanel;
    private final ScheduleDailyFrequencyPanel dailyFrequencyPanel;
    private final ScheduleDurationPanel durationPanel;

    /**
     * Constructs an input panel displaying the details of the given object and getting data
     * from it to initialize the input components.
     *
     * @param window application window this panel is displayed in
     * @param schedule schedule for which this panel displays its data
     */
    public SchedulePanel(final ApplicationWindow window, final Schedule schedule) {
        // super must run first, since it takes the schedule. Each sub-panel then reads its initial
        // values from the same schedule.
        super(window, schedule);
        prioritySelector = createPriorityField(schedule);
        occurrencePanel = new ScheduleOccurrencePanel(schedule);
        dailyFrequencyPanel = new ScheduleDailyFrequencyPanel(schedule);
        durationPanel = new ScheduleDurationPanel(schedule);
        addInputFields();
    }

    private ComboBoxInputField createPriorityField(final Schedule schedule) {
        final String label = ScheduleResources.getString("Label.Priority");
        // Lists every SchedulePriority constant and preselects the schedule's current one.
        final JComboBox comboBox = new JComboBox(SchedulePriority.values());
        comboBox.setSelectedItem(schedule.getPriority());
        return new ComboBoxInputField(label, comboBox, new JLabel(label));
    }

    /**
     * Returns properties to bind.
     *
     * @return bound properties
     */
    public ImmutableList<BoundProperty> getBoundProperties() {
        // Only the priority is bound, under the property name "priority".
        return ImmutableList.of(
                BoundPropertyFactory.comboProperty("priority", prioritySelector)
        );
    }

    /**
     * Layout happens here, after the base display, rather than in the constructor.
     */
    @Override public void display() {
        super.display();
        layoutComponents();
        UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
    }

    private void layoutComponents() {
        final IntegrationDataPanel.Layout layout = getDefaultLayout();
        layout.addToTopGrid(prioritySelector);
        layoutOccurencePanel(layout);
        layoutFrequencyPanel(layout);
        layoutDurationPanel(layout);
        layout.glue();
    }

    private void layoutOccurencePanel(final IntegrationDataPanel.Layout layout) {
        final String title = ScheduleResources.getString("Label.Occurrence");
        // Only the occurrence section starts expanded; the frequency and duration sections start
        // collapsed.
        layoutDropDownPanel(layout, occurrencePanel.getUi(), title, true);
    }

    private void layoutFrequencyPanel(final IntegrationDataPanel.Layout layout) {
        final String title = ScheduleResources.getString("Label.DailyFrequency");
        layoutDropDownPanel(layout, dailyFrequencyPanel.getUi(), title, false);
    }

    private void layoutDurationPanel(final IntegrationDataPanel.Layout layout) {
        final String title = ScheduleResources.getString("Label.Duration");
        layoutDropDownPanel(layout, durationPanel.getUi(), title, false);
    }

    private void layoutDropDownPanel(final IntegrationDataPanel.Layout layout,
                                     final JComponent uiComponent,
                                     final String title,
                                     final boolean expanded) {
        final DropDownPanel dropDownPanel = new DropDownPanel(uiComponent, title, false);
        if (expanded) {
            dropDownPanel.expand();
        }
        layout.add(dropDownPanel.getDisplayer());
    }

    /**
     * Registers the input fields and input panels with this panel.
     */
    private void addInputFields() {
        addInputField(prioritySelector);
        addInputPanel(occurrencePanel);
        addInputPanel(dailyFrequencyPanel);
        addInputPanel(durationPanel);
    }

    @Override protected void applyOtherPropertiesThanTheName() {
        applyThePriority();
        applyTheOccurrence();
        // One TimeZone.getDefault() value is read and used both to compute the daily frequency and
        // as the schedule's stored time zone, so the two always agree.
        final TimeZone timeZone = TimeZone.getDefault();
        applyTheDailyFrequency(timeZone);
        applyTimeZoneAndDuration(timeZone);
    }

    private void applyThePriority() {
        getDisplayedObject().setPriority((SchedulePriority) prioritySelector.getSelectedItem());
    }

    private void applyTheOccurrence() {
        getDisplayedObject().setOccurrence(occurrencePanel.getOccurrence());
    }

    private void applyTheDailyFrequency(final TimeZone timeZone) {
        getDisplayedObject().setDailyFrequency(dailyFrequencyPanel.getDailyFrequency(timeZone));
    }

    private void applyTimeZoneAndDuration(final TimeZone timeZone) {
        getDisplayedObject().setTimeZone(timeZone);
        // The no-argument getDuration is used, so the dates are stored as parsed, with no time of
        // day added.
        getDisplayedObject().setDuration(durationPanel.getDuration());
    }

    @Override public Schedule getDisplayedObject() {
        return (Schedule) super.getDisplayedObject();
    }
}
