/*
 * Builds predicates that decide, header by header, whether a header gets an editor in the UI.
 * forMethod hides fixed sets of header classes depending on the operation. forObject hides the
 * assignment rule header when SoapHeaderUtils reports it not applicable to the object, and
 * forMethodAndObject requires both to pass. Matching is by exact class, so a subclass of a hidden
 * header passes.
 */
package org.alrania.integration.salesforce.soap.ui;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableSet;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.SoapHeaderUtils;
import org.alrania.integration.salesforce.soap.header.AllowFieldTruncationHeader;
import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.soap.header.DebuggingHeader;
import org.alrania.integration.salesforce.soap.header.EmailHeader;
import org.alrania.integration.salesforce.soap.header.UserTerritoryDeleteHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class SoapHeaderUiFilters {

    public static Predicate<SoapHeader> forMethod(SfdcMethod method) {
        // Any method not listed below gets a filter that accepts everything; a null method throws
        // NullPointerException from the switch.
        switch (method) {
            case UPSERT:
            case CREATE:
            case UPDATE:
                return new RejectionFilter(EmailHeader.class, DebuggingHeader.class);
            // Deletes also hide the field truncation and user territory delete headers, on top of
            // the email and debugging headers hidden for writes.
            case DELETE:
                return new RejectionFilter(
                    AllowFieldTruncationHeader.class,
                    EmailHeader.class,
                    UserTerritoryDeleteHeader.class,
                    DebuggingHeader.class);
            default:
                return Predicates.alwaysTrue();
        }
    }

    private static final class RejectionFilter implements Predicate<SoapHeader> {
        private final ImmutableSet<Class<? extends SoapHeader>> hidden;

        @SafeVarargs
        public RejectionFilter(Class<? extends SoapHeader>... headersToHide) {
            hidden = ImmutableSet.copyOf(headersToHide);
        }

        @Override
        public boolean apply(SoapHeader header) {
            return !hidden.contains(header.getClass());
        }
    }

    public static Predicate<SoapHeader> forObject(String objectName) {
        return new AssignmentRuleFilter(objectName);
    }

    private static class AssignmentRuleFilter implements Predicate<SoapHeader> {
        /** @see SoapHeaderUtils#isAssignmentRuleApplicable */
        private final String objectName;

        public AssignmentRuleFilter(String objectName) {
            this.objectName = objectName;
        }

        @Override
        public boolean apply(SoapHeader header) {
            // The applicability check runs on every call, using the object name fixed at
            // construction; every other header type always passes.
            return header instanceof AssignmentRuleHeader
                ? SoapHeaderUtils.isAssignmentRuleApplicable(objectName)
                : true;
        }
    }

    public static Predicate<SoapHeader> forMethodAndObject(SfdcMethod method, String objectName) {
        // Guava's and evaluates the method filter first and stops at the first false result.
        return Predicates.and(forMethod(method), forObject(objectName));
    }

    private SoapHeaderUiFilters() {
        // prevent instantiation
    }
}
