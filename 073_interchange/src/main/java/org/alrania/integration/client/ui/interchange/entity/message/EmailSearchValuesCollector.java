/*
 * Gathers the nine string fields of an email message that search should look through. It leaves
 * out the SSL flag, which has no string value here.
 */
package org.alrania.integration.client.ui.interchange.entity.message;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IntegrationEntity;

final class EmailSearchValuesCollector
implements SearchValuesCollector {

    @Override
    public List<String> getValues(IntegrationEntity entity) {
        // The unchecked cast means only EmailMessage entities are accepted. The returned list has
        // a fixed size and keeps any null values as they are.
        EmailMessage emailMessage = (EmailMessage)entity;
        return Arrays.asList(
                emailMessage.getSmtpServers(),
                emailMessage.getSendTo(),
                emailMessage.getSentFrom(),
                emailMessage.getAccountName(),
                emailMessage.getCC(),
                emailMessage.getBCC(),
                emailMessage.getReplyTo(),
                emailMessage.getSubject(),
                emailMessage.getText());
    }
}
