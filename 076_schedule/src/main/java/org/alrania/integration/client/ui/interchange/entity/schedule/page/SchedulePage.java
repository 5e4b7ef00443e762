package org.alrania.integration.client.ui.interchange.entity.schedule.page;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.data.entity.Schedule;

/**
 * Tab page dedicated to display the details of a schedule.
 */
public final class SchedulePage extends IntegrationEntityPage {

    /**
     * Constructs a tab page for the given schedule.
     *
     * @param schedule schedule for which the tab displays its configuration
     */
    public SchedulePage(final Schedule schedule) {
        super(new IntegrationEntityPageModel(schedule));
        setHelpId("integration.schedule.main");
    }

    /**
     * A new panel is built on each call, and its bound properties are registered with this page's
     * model before it is returned.
     */
    @Override protected SchedulePanel createDataPanel() {
        final SchedulePanel panel = new SchedulePanel(getWindow(), getObject());
        getPageModel().bindProperties(panel.getBoundProperties());
        return panel;
    }

    @Override public Schedule getObject() {
        // The page model was built from a Schedule, so the cast holds.
        return (Schedule) super.getObject();
    }
}
