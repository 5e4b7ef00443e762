/*
 * Builds, for a Salesforce method, a fresh list of the headers a call starts with, and lets
 * callers swap in their own versions by header name. Both public entry points go through the
 * private builder, which switches on the method and returns a new ArrayList, so callers may change
 * the result without affecting later calls. Overrides are applied after the defaults, keeping each
 * replaced header at its position.
 */
package org.alrania.integration.salesforce.soap;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.soap.header.AllOrNoneHeader;
import org.alrania.integration.salesforce.soap.header.AllowFieldTruncationHeader;
import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.soap.header.CallOptions;
import org.alrania.integration.salesforce.soap.header.DebuggingHeader;
import org.alrania.integration.salesforce.soap.header.DisableFeedTrackingHeader;
import org.alrania.integration.salesforce.soap.header.EmailHeader;
import org.alrania.integration.salesforce.soap.header.MruHeader;
import org.alrania.integration.salesforce.soap.header.OwnerChangeOptionsHeader;
import org.alrania.integration.salesforce.soap.header.PackageVersionHeader;
import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.soap.header.StreamingEnabledHeader;
import org.alrania.integration.salesforce.soap.header.UserTerritoryDeleteHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

/**
 * The SOAP headers a Salesforce call is sent with by default, in the order of the header nodes
 * of the call's request structure (see the request CROM builders). Methods without a SOAP
 * request structure of their own have no default headers.
 */
public final class DefaultSoapHeaderLookup {

    /**
     * A new, modifiable list of the default headers of the method; the session header uses the
     * global session.
     */
    public static List<SoapHeader> getDefaultHeaders(SfdcMethod method) {
        return getDefaultHeaders(method, null);
    }

    /**
     * The default headers of the method, the session header reading the session of the given
     * connector (the global session for null). An override replaces the default header of the
     * same name in place; an override with no such default is appended.
     */
    public static List<SoapHeader> getDefaultHeadersWithOverrides(SfdcMethod method,
            SalesforceConnectorId connectorId, SoapHeader... overrides) {
        // Worked example: for UPSERT the list holds twelve headers with AllOrNoneHeader at index
        // 7, so an AllOrNoneHeader override replaces index 7 and the names stay in the same order;
        // a QueryOptions override has no match and is appended at index 12.
        List<SoapHeader> headers = getDefaultHeaders(method, connectorId);
        // Overrides are applied in argument order; if two share a name, the first is placed or
        // appended and the second then finds and replaces it, so the last one wins.
        for (SoapHeader override : overrides) {
            int index = indexOf(headers, override.getName());
            if (index < 0) {
                headers.add(override);
            } else {
                headers.set(index, override);
            }
        }
        return headers;
    }

    /**
     * Linear scan by exact, case-sensitive name; returns the first match or -1.
     */
    private static int indexOf(List<SoapHeader> headers, String name) {
        for (int i = 0; i < headers.size(); ++i) {
            if (headers.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static List<SoapHeader> getDefaultHeaders(SfdcMethod method, SalesforceConnectorId connectorId) {
        List<SoapHeader> headers = Lists.newArrayList();
        // Switching on a null method throws NullPointerException.
        switch (method) {
            case QUERY:
            case QUERY_ALL:
                headers.add(new SessionHeader(connectorId));
                headers.add(new CallOptions());
                headers.add(new QueryOptions());
                headers.add(new MruHeader());
                headers.add(new PackageVersionHeader());
                break;
            case CREATE:
            case UPDATE:
            case UPSERT:
                // Create, update and upsert share this list; its order is what the preferred-order
                // comparator test expects to restore.
                headers.add(new SessionHeader(connectorId));
                headers.add(new CallOptions());
                headers.add(new AssignmentRuleHeader());
                headers.add(new MruHeader());
                headers.add(new AllowFieldTruncationHeader());
                headers.add(new DisableFeedTrackingHeader());
                headers.add(new StreamingEnabledHeader());
                headers.add(new AllOrNoneHeader());
                headers.add(new DebuggingHeader());
                headers.add(new PackageVersionHeader());
                headers.add(new EmailHeader());
                // Create gets no owner change header, so its list ends with the email header.
                if (method != SfdcMethod.CREATE) {
                    headers.add(new OwnerChangeOptionsHeader());
                }
                break;
            case DELETE:
                // Delete uses its own order, with package version before the territory delete and
                // email headers.
                headers.add(new SessionHeader(connectorId));
                headers.add(new CallOptions());
                headers.add(new PackageVersionHeader());
                headers.add(new UserTerritoryDeleteHeader());
                headers.add(new EmailHeader());
                headers.add(new AllowFieldTruncationHeader());
                headers.add(new DisableFeedTrackingHeader());
                headers.add(new StreamingEnabledHeader());
                headers.add(new AllOrNoneHeader());
                headers.add(new DebuggingHeader());
                break;
            // Any other method gets an empty list, and overrides for it are simply appended in
            // order.
            default:
                break;
        }
        return headers;
    }

    private DefaultSoapHeaderLookup() {
    }
}
