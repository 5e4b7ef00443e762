/*
 * Supplies the UI pieces for the WebServiceCall entity type: its editor page, page configuration,
 * creation wizard and tooltip. The constructor also registers how the entity's fields are searched
 * and replaced. Each factory method casts the generic entity to WebServiceCall, so it must only be
 * called with entities of that type.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.PageConfig;
import org.alrania.integration.client.ui.interchange.entity.AbstractEntityConfig;
import org.alrania.integration.client.ui.interchange.entity.webservice.page.WebServiceCallPage;
import org.alrania.integration.client.ui.interchange.entity.webservice.page.WebServiceCallPageConfig;
import org.alrania.integration.client.ui.interchange.entity.webservice.wizard.WebServiceWizardFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class WebServiceCallConfig extends AbstractEntityConfig {

    public WebServiceCallConfig() {
        super(EntityType.WebServiceCall);

        // Search-and-replace metadata and the search values collector both cover URL, WSDL
        // locator, SOAP action, service, port, binding and operation, in that order.
        setSearchAndReplaceMetaData(new WebServiceCallSearchAndReplaceProperties());
        setSearchValuesCollector(new WebServiceCallSearchValuesCollector());
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity forEntity) {
        // The cast throws ClassCastException if the entity is not a WebServiceCall.
        return new WebServiceCallPage((WebServiceCall) forEntity);
    }

    @Override
    protected PageConfig createPageConfig(ApplicationWindow appWin, IntegrationEntity forEntity,
            ProjectPersistor pp) {
        // The page config is built from the window and persistor only; the entity argument does
        // not reach it.
        return new WebServiceCallPageConfig(appWin, pp);
    }

    @Override
    public EntityWizardFactory getEntityWizardFactory() {
        // A new wizard factory is created on every call.
        return new WebServiceWizardFactory();
    }

    @Override
    public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
        return new WebServiceCallToolTip((WebServiceCall) entity);
    }
}
