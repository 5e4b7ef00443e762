/*
 * Configures how email message entities are edited. The constructor registers the entity type
 * together with the email search values collector and the search-and-replace metadata. Each entity
 * gets an EmailMessagePage, and each page config receives the test action. setTestAction must be
 * called before createPageConfig for the action to reach the page config, since it is read only
 * there; until then it is null.
 */
package org.alrania.integration.client.ui.interchange.entity.message;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.message.page.EmailMessagePage;
import org.alrania.integration.client.ui.interchange.entity.message.page.EmailMessagePageConfig;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class EmailMessageConfig
extends AbstractEntityConfig {

    private ApplicationAction testAction;

    public EmailMessageConfig() {
        super(EntityType.EmailMessage);
        setSearchValuesCollector(new EmailSearchValuesCollector());
        setSearchAndReplaceMetaData(new EmailSearchAndReplaceProperties());
    }

    public void setTestAction(ApplicationAction testAction) {
        this.testAction = testAction;
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // The cast assumes this config is only asked for pages of EmailMessage entities; any other
        // entity type would throw ClassCastException.
        return new EmailMessagePage((EmailMessage)entity);
    }

    @Override
    protected PageConfig createPageConfig(ApplicationWindow window,
            IntegrationEntity entity, ProjectPersistor persistor) {
        return new EmailMessagePageConfig(window, persistor, testAction);
    }
}
