/*
 * Shows an EmailMessage entity as an integration entity page. The page model wraps the message.
 * createDataPanel builds the MessagePanel and binds its property controls to that model. getObject
 * narrows the page object back to EmailMessage.
 */
package org.alrania.integration.client.ui.interchange.entity.message.page;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPageModel;
import org.alrania.integration.data.entity.EmailMessage;

/**
 * A page displaying the details of an email message.
 */
public final class EmailMessagePage extends IntegrationEntityPage {

    public EmailMessagePage(EmailMessage message) {
        super(new IntegrationEntityPageModel(message));
        setHelpId("integration.emailmessage.main");
    }

    @Override
    protected MessagePanel createDataPanel() {
        // The panel is built first so that its bound property controls exist when the model binds
        // them.
        MessagePanel panel = new MessagePanel(getWindow(), getObject());
        getPageModel().bindProperties(panel.getBoundPropertyControls());
        return panel;
    }

    @Override
    public EmailMessage getObject() {
        // The cast relies on the constructor having wrapped an EmailMessage in the page model.
        return (EmailMessage) super.getObject();
    }
}
