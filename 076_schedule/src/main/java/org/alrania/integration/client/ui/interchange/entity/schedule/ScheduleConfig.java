/*
 * Configures the Schedule entity type for the editor. It registers the search-and-replace
 * properties for schedules, creates a SchedulePage for each schedule entity and passes the current
 * test action to each page configuration. The test action is only a stored field, so setTestAction
 * must be called before pages are configured for them to receive it; until then they get null.
 */
package org.alrania.integration.client.ui.interchange.entity.schedule;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.schedule.page.SchedulePage;
import org.alrania.integration.client.ui.interchange.entity.schedule.page.SchedulePageConfig;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class ScheduleConfig extends AbstractEntityConfig {

    private ApplicationAction testAction;

    public ScheduleConfig() {
        super(EntityType.Schedule);

        setSearchAndReplaceMetaData(new ScheduleSearchAndReplaceProperties());
    }

    public void setTestAction(ApplicationAction action) {
        testAction = action;
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The cast assumes the entity is a Schedule; any other entity throws ClassCastException.
        return new SchedulePage((Schedule) entity);
    }

    @Override
    protected PageConfig createPageConfig(ApplicationWindow appWin, IntegrationEntity entity, ProjectPersistor persistor) {
        SchedulePageConfig config = new SchedulePageConfig(appWin, persistor);
        config.setTestAction(testAction);
        return config;
    }
}
