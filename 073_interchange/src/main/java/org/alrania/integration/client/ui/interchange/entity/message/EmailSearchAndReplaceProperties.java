/*
 * Declares which email message properties search and replace can reach. There are nine string
 * properties, from mail server to account, and one boolean for SSL/TLS. Each pairs a display name
 * with the bean property name it reads and writes. Both helpers cast the concrete property to the
 * raw type so it fits the generic SearchableProperty array.
 */
package org.alrania.integration.client.ui.interchange.entity.message;

import com.google.common.base.Function;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueBooleanProperty;
import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.client.entity.search.TargetFunctions;

final class EmailSearchAndReplaceProperties
extends SearchAndReplaceMetaData {

    public EmailSearchAndReplaceProperties() {
        super(new SearchableProperty[] {
              stringProperty("Mail server", "smtp_servers"),
              stringProperty("From", "sent_from"),
              stringProperty("To", "send_to"),
              stringProperty("Subject", "subject"),
              stringProperty("Text", "message_text"),
              stringProperty("CC", "cc"),
              stringProperty("BCC", "bcc"),
              stringProperty("Reply-To", "reply_to"),
              stringProperty("Account", "account"),
              booleanProperty("Use SSL/TLS", "use_ssl")});
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static SearchableProperty<String> stringProperty(
            String name, String javaBeanPropertyName) {
        return (SearchableProperty) new ReplaceableKeyValueStringProperty(name, javaBeanPropertyName);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static SearchableProperty<Boolean> booleanProperty(
            String name, String javaBeanPropertyName) {
        // Besides the names, the boolean property receives false and the identity target function.
        return (SearchableProperty) new ReplaceableKeyValueBooleanProperty(
                name, javaBeanPropertyName, false, (Function) TargetFunctions.IDENTITY);
    }
}
