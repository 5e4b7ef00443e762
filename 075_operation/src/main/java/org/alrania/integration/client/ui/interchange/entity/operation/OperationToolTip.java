/*
 * Builds the hover tooltip for an operation by adding the activity type and a schedule line to the
 * base entity entries.
 */
package org.alrania.integration.client.ui.interchange.entity.operation;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class OperationToolTip extends IntegrationEntityToolTip {

    public OperationToolTip(Operation operation) {
        super(operation);
        // Entries appear in the order they are added: activity first, then schedule.
        addType(operation);
        addScheduleInfo(operation);
    }

    private void addType(Operation operation) {
        addEntry("Activity:", operation.getOperationType());
    }

    private void addScheduleInfo(Operation operation) {
        addEntry("Runs on schedule:", getScheduleString(operation));
    }

    private String getScheduleString(Operation operation) {
        ScheduleId scheduleId = operation.getScheduleId();
        // Examples: with no schedule id the line shows "No"; with an id that resolves in the
        // operation's project it shows that schedule's name.
        if (scheduleId != null) {
            IntegrationProject project = ProjectUtils.getProject(operation);

            if (project != null) {
                Schedule entity =
                        project.getItemLookup().getEntity(scheduleId, Schedule.class);
                if (entity != null) {
                    return entity.getName();
                }
            }

            // A schedule is assigned but could not be resolved to an entity
            return "Yes";
        }

        return "No";
    }
}
