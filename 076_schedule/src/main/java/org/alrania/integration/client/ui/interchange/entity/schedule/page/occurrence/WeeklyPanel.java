/*
 * Lets the user pick weekly recurrence: an embedded every-X panel sits above a day-of-week
 * checkbox panel. The panel registers itself as the validator of the days field, so its three
 * validator methods are called back for that field. Validation passes only when at least one day
 * is checked; otherwise validateField throws with a localized message.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule.page.occurrence;

import org.alrania.integration.client.ui.interchange.entity.schedule.resources.ScheduleResources;
import org.alrania.ui.input.DayOfTheWeekInputField;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputFieldException;
import org.alrania.ui.input.InputFieldValidator;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.time.DayOfTheWeekCheckBoxPanel;

class WeeklyPanel extends InputPanel implements InputFieldValidator {
    private final Every_X_Panel everyXPanel;
    private final DayOfTheWeekCheckBoxPanel daysPanel;

    public WeeklyPanel(final Every_X_Panel everyXPanel,
            final DayOfTheWeekCheckBoxPanel daysPanel) {
        this.everyXPanel = everyXPanel;
        this.daysPanel = daysPanel;

        this.daysPanel.setOpaque(false);
        this.setOpaque(false);

        this.addInputPanel(everyXPanel);

        final InputField daysField = new DayOfTheWeekInputField(
                ScheduleResources.getString("Label.Weeks"), this.daysPanel);
        // Passing this as the validator ties the days field to the isFieldRequired, isFieldValid
        // and validateField methods below.
        this.addInputField(daysField, this);

        this.layoutComponents();
    }

    private void layoutComponents() {
        final BoxBuilder everyXRowPanel = BoxBuilder.horizontal()
                .add(this.everyXPanel.getUi()).glue().nonOpaque();

        final BoxBuilder verticalContainerPanel = BoxBuilder
                .vertical(this.getUi());
        // Glue before and after the two rows surrounds the every-X row and the days panel inside
        // this panel's own UI.
        verticalContainerPanel.glue().add(everyXRowPanel).add(this.daysPanel)
                .glue();
    }

    @Override
    public boolean isFieldRequired(final InputField field) {
        // The days field is always required, whatever field is passed.
        return true;
    }

    @Override
    public boolean isFieldValid(final InputField field) {
        // The field argument is ignored; selecting one day, for example, gives a length of 1 and
        // passes.
        return (this.daysPanel.getSelectedDays().length > 0);
    }

    @Override
    public void validateField(final InputField field)
            throws InputFieldException {
        // Reusing isFieldValid keeps the throwing check and the boolean check in agreement.
        if (!this.isFieldValid(field)) {
            throw new InputFieldException(field,
                    ScheduleResources.getString("Error.WeeklyPanel.Empty"));
        }
    }
}
