/*
 * Decides which header UI, if any, to build for a SOAP header, and the order in which headers
 * appear for one method. A filter built from the method and object name, narrowed further by
 * addFilter, rejects headers first. The session header is handled separately; other headers are
 * matched by exact class in a fixed map, and their UI is built reflectively. A null return means
 * the header gets no UI.
 */
package org.alrania.integration.salesforce.soap.ui;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.lang.reflect.Constructor;
import java.util.Comparator;
import java.util.Map;

import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.soap.header.AllOrNoneHeader;
import org.alrania.integration.salesforce.soap.header.AllowFieldTruncationHeader;
import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.soap.header.DebuggingHeader;
import org.alrania.integration.salesforce.soap.header.EmailHeader;
import org.alrania.integration.salesforce.soap.header.OwnerChangeOptionsHeader;
import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.soap.header.UserTerritoryDeleteHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.lang.KongaClassUtils;
import org.alrania.util.name.Nameables;

public final class SoapHeaderUiFactory {
    /**
     * Keys are exact header classes; a subclass of a mapped header finds no entry, because lookup
     * uses getClass.
     */
    private final Map<Class<? extends SoapHeader>, Class<? extends SoapHeaderUi>> lookup = Maps.newHashMap();
    private Predicate<SoapHeader> filter;
    private Supplier<SalesforceConnectorId> connectorIdSupplier;
    private final SfdcMethod method;

    public SoapHeaderUiFactory(SfdcMethod method, String object) {
        this.method = method;
        filter = SoapHeaderUiFilters.forMethodAndObject(method, object);

        lookup.put(AllOrNoneHeader.class, AllOrNoneHeaderUi.class);
        lookup.put(AllowFieldTruncationHeader.class, AllowFieldTruncationHeaderUi.class);
        lookup.put(AssignmentRuleHeader.class, AssignmentRuleHeaderUi.class);
        lookup.put(UserTerritoryDeleteHeader.class, UserTerritoryDeleteHeaderUi.class);
        lookup.put(QueryOptions.class, QueryOptionsUi.class);
        lookup.put(EmailHeader.class, EmailHeaderUi.class);
        lookup.put(DebuggingHeader.class, DebuggingHeaderUi.class);
        lookup.put(OwnerChangeOptionsHeader.class, OwnerChangeOptionsHeaderUi.class);
    }

    public void addFilter(Predicate<? super SoapHeader> newFilter) {
        // Filters only accumulate: a header must pass the method-and-object filter and every
        // filter added here.
        filter = Predicates.and(filter, newFilter);
    }

    public void installSessionHeaderUiFactory(Supplier<SalesforceConnectorId> connectorIdSupplier) {
        this.connectorIdSupplier = connectorIdSupplier;
    }

    public SoapHeaderUi createUi(SoapHeader header) {
        if (!filter.apply(header)) {
            return null;
        }

        if (SessionHeader.class.equals(header.getClass())) {
            // Until installSessionHeaderUiFactory has been called, the session header gets no UI,
            // just like a filtered-out header.
            return connectorIdSupplier == null ? null : new SessionHeaderUi(connectorIdSupplier);
        }

        Class<? extends SoapHeaderUi> uiClass = lookup.get(header.getClass());

        if (uiClass == null) {
            // No UI for this header
            return null;
        }

        Constructor<? extends SoapHeaderUi> constructor =
            KongaClassUtils.getSingleArgumentConstructor(uiClass, header.getClass());

        // A null constructor means the map pairs a header with a UI class that lacks a
        // one-argument constructor for that header class.
        if (constructor == null) {
            throw new RuntimeException("Client configuration error. This is a bug. " +
                "The error is: No matching constructor found in the class " + uiClass.getName() + ".");
        }

        try {
            return constructor.newInstance(header);
        } catch (Exception e) {
            // Any reflective failure, including an exception thrown inside the UI constructor, is
            // rethrown unchecked with the cause kept.
            throw new RuntimeException("Client configuration error. This is a bug. The error is: " +
                "Could not instantiate the SOAP header UI " + uiClass.getName() + ".", e);
        }
    }

    public Comparator<SoapHeader> getPreferredOrder() {
        // Headers are compared by name, in the order of the method's default headers. Guava's
        // explicit ordering throws when it meets a name missing from that list, so only default
        // headers may be sorted with this comparator.
        return Ordering.explicit(Nameables.getNames(DefaultSoapHeaderLookup.getDefaultHeaders(method)))
            .onResultOf(Nameables.toNameFunction());
    }
}
