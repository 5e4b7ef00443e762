/*
 * Declares the fields of a web service call that search and replace can read and rewrite. Six
 * fields are plain key-value string properties looked up by key. The WSDL field lives on the
 * call's WSDL file object, so it has its own accessor that works under the entity's data lock.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import org.alrania.integration.client.entity.search.ReplaceableKeyValueStringProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;

final class WebServiceCallSearchAndReplaceProperties extends SearchAndReplaceMetaData {

    public WebServiceCallSearchAndReplaceProperties() {
        // Order here is the order the properties are passed to the metadata, with WSDL second; the
        // values collector lists values in the same order.
        super(
            create("URL", "webservice_url"),
            new WsdlProperty(),
            create("SOAP Action", "soapaction"),
            create("Service", "service"),
            create("Port", "port"),
            create("Binding", "binding"),
            create("Operation", "operation"));
    }

    /**
     * The first argument is the label shown to the user; the second is the entity property key,
     * such as "soapaction".
     */
    private static SearchableProperty<String> create(String name, String key) {
        return new ReplaceableKeyValueStringProperty(name, key);
    }

    /**
     * Reads and writes the WSDL file's locator rather than a keyed property, which is why the
     * generic key-value property cannot be used.
     */
    private static final class WsdlProperty implements ReplaceableProperty<String> {

        @Override
        public void setValue(IntegrationEntity onEntity, String value) {
            WebServiceCall wsCall = (WebServiceCall) onEntity;
            // Writing under the data lock keeps the locator change from interleaving with other
            // code that synchronizes on the same lock.
            synchronized (wsCall.getDataLock()) {
                wsCall.getWsdlFile().setLocator(value);
            }
        }

        @Override
        public String getName() {
            return "WSDL";
        }

        @Override
        public String getValue(IntegrationEntity onEntity) {
            WebServiceCall wsCall = (WebServiceCall) onEntity;
            synchronized (wsCall.getDataLock()) {
                return wsCall.getWsdlFile().getLocator();
            }
        }

        @Override
        public Class<String> getValueType() {
            return String.class;
        }
    }
}
