/*
 * Builds one editor UI for each SOAP header known for a Salesforce wizard item, and writes the
 * edited header set back to that item. At construction, the nested map collects the item's stored
 * headers and adds the default headers for its method whose names are not yet present. The
 * factory's comparator orders these headers, and the factory may decline a header by returning no
 * UI. getEditedHeaders merges each editor's current header with the headers that have no editor,
 * matched by name. applyToItem translates that merged set back to the data-store form and replaces
 * the item's headers with it.
 */
package com.alrania.integration.client.ui.sfdc.page;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.alrania.integration.client.sfdc.data.SoapHeaderTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity.Header;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUi;
import org.alrania.integration.salesforce.soap.ui.SoapHeaderUiFactory;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class SoapHeaderEditor {

    private final SalesforceWizardEntity entity;
    private final SoapHeaderTranslator translator;
    private final SoapHeaderMap headers;

    /**
     * Keyed by header name; insertion follows the factory's preferred order, so getEditors returns
     * the UIs in that order.
     */
    private final LinkedHashMap<String/*header name*/, SoapHeaderUi> editors;

    public SoapHeaderEditor(SalesforceWizardEntity entity, SoapHeaderTranslator translator,
            SoapHeaderUiFactory factory) {
        // The thread check runs before any header or editor is built.
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "()");
        this.entity = entity;
        this.translator = translator;

        // Must be assigned before createEditors runs, because createEditors reads the sorted
        // headers from this map.
        headers = new SoapHeaderMap(entity, translator);
        editors = createEditors(factory);
    }

    private LinkedHashMap<String, SoapHeaderUi> createEditors(SoapHeaderUiFactory factory) {
        LinkedHashMap<String, SoapHeaderUi> editors = Maps.newLinkedHashMap();
        Comparator<SoapHeader> preferredOrder = factory.getPreferredOrder();
        for (SoapHeader header : headers.getHeadersInOrder(preferredOrder)) {
            SoapHeaderUi ui = factory.createUi(header);
            // A header with no UI gets no entry here, yet still reaches the item unchanged through
            // fillInNotEditedHeaders.
            if (ui != null) {
                editors.put(header.getName(), ui);
            }
        }
        return editors;
    }

    public Set<SoapHeader> getOriginalHeaders() {
        return headers.getIncomingHeaders();
    }

    public List<SoapHeaderUi> getEditors() {
        // Returns a fresh list, so callers can reorder or clear it without touching the editor
        // map.
        return Lists.newArrayList(editors.values());
    }

    public Set<SoapHeader> getEditedHeaders() {
        ApplicationUiUtils.logIfNotOnEDT(getClass(), "getEditors");

        Map<String, SoapHeader> currentHeaders = Maps.newHashMap();
        for (Entry<String, SoapHeaderUi> entry : editors.entrySet()) {
            currentHeaders.put(entry.getKey(), entry.getValue().getDefinedSoapHeader());
        }

        // Example: stored headers A and B, default C, and UIs only for A and C give {A', C'}; B is
        // then added from the map, giving {A', B, C'}.
        headers.fillInNotEditedHeaders(currentHeaders);

        // Names are dropped here, and the resulting set has no defined order.
        return Sets.newHashSet(currentHeaders.values());
    }

    public void applyToItem() {
        Set<Header> dataStoreHeaders = Sets.newHashSet();
        for (SoapHeader header : getEditedHeaders()) {
            Header dataStoreHeader = translator.toDataStoreRepresentation(header);
            dataStoreHeaders.add(dataStoreHeader);
        }

        // Replaces the item's whole header set, including headers that had no editor.
        entity.setSoapHeaders(dataStoreHeaders);
    }

    private static class SoapHeaderMap {

        /**
         * Keyed by name, so a later stored header with the same name overwrites an earlier one in
         * add.
         */
        private final Map<String/*name*/, SoapHeader> headers;
        /**
         * Holds every translated stored header as loaded, including any that a same-named header
         * overwrote in the map.
         */
        private final Set<SoapHeader> incoming;

        public SoapHeaderMap(SalesforceWizardEntity entity, SoapHeaderTranslator translator) {
            headers = Maps.newHashMap();
            incoming = Sets.newHashSet();
            Set<Header> soapHeaders = entity.getSoapHeaders();
            for (Header soapHeader : soapHeaders) {
                SoapHeader header = translator.toSoapHeader(soapHeader);
                incoming.add(header);
                add(header);
            }

            // Defaults are added after the stored headers, so a stored header always wins over a
            // default with the same name.
            addMissingHeaders(entity);
        }

        private void add(SoapHeader header) {
            headers.put(header.getName(), header);
        }

        private void addMissingHeaders(SalesforceWizardEntity entity) {
            for (SoapHeader header : DefaultSoapHeaderLookup.getDefaultHeaders(entity.getMethod())) {
                if (!headers.containsKey(header.getName())) {
                    add(header);
                }
            }
        }

        public List<SoapHeader> getHeadersInOrder(Comparator<SoapHeader> comparator) {
            ArrayList<SoapHeader> headerList = Lists.newArrayList(headers.values());
            Collections.sort(headerList, comparator);
            return headerList;
        }

        public Set<SoapHeader> getIncomingHeaders() {
            // Returns a copy so that callers cannot alter the loaded set.
            return Sets.newHashSet(incoming);
        }

        /**
         * Mutates the caller's map; names already present (values from editors) are kept, and only
         * missing names are filled from the stored and default headers.
         */
        public void fillInNotEditedHeaders(Map<String, SoapHeader> currentHeaders) {
            for (Entry<String, SoapHeader> savedHeader : headers.entrySet()) {
                if (!currentHeaders.containsKey(savedHeader.getKey())) {
                    currentHeaders.put(savedHeader.getKey(), savedHeader.getValue());
                }
            }
        }
    }
}
