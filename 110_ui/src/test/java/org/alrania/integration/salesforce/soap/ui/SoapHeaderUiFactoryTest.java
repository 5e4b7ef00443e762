/*
 * Checks how the UI side treats default headers: that the factory's comparator restores the lookup
 * order, that overrides keep names and positions, and which headers the filters hide for a method
 * and object.
 */
package org.alrania.integration.salesforce.soap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Predicate;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.data.entity.id.SalesforceConnectorId;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.soap.header.AllOrNoneHeader;
import org.alrania.integration.salesforce.soap.header.AssignmentRuleHeader;
import org.alrania.integration.salesforce.soap.header.EmailHeader;
import org.alrania.integration.salesforce.soap.header.SessionHeader;
import org.alrania.integration.salesforce.soap.header.UserTerritoryDeleteHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.util.name.Nameables;
import org.junit.Test;

public class SoapHeaderUiFactoryTest {

    @Test
    public void wizardSortsTheDefaultHeadersOfEveryMethodInTheirPreferredOrder() {
        // Runs over every method, including those with empty default lists.
        for (SfdcMethod method : SfdcMethod.values()) {
            List<SoapHeader> defaults = DefaultSoapHeaderLookup.getDefaultHeaders(method);
            List<SoapHeader> headers = DefaultSoapHeaderLookup.getDefaultHeaders(method);
            // Reversing first ensures the sort, not the incoming order, produces the result; the
            // comparator must reproduce the lookup order exactly.
            Collections.reverse(headers);
            Collections.sort(headers, new SoapHeaderUiFactory(method, "Lead").getPreferredOrder());
            assertEquals(method.name(), Nameables.getNames(defaults), Nameables.getNames(headers));
        }
    }

    @Test
    public void overridesReplaceTheDefaultOfTheSameNameInPlace() {
        SalesforceConnectorId connector = new SalesforceConnectorId();
        List<SoapHeader> defaults = DefaultSoapHeaderLookup.getDefaultHeaders(SfdcMethod.UPSERT);
        AllOrNoneHeader allOrNone = new AllOrNoneHeader(true);
        List<SoapHeader> headers = DefaultSoapHeaderLookup.getDefaultHeadersWithOverrides(
            SfdcMethod.UPSERT, connector, allOrNone);

        // Same names in the same order shows the override replaced the default in place rather
        // than being appended.
        assertEquals(Nameables.getNames(defaults), Nameables.getNames(headers));
        assertTrue(headers.contains(allOrNone));
        assertFalse(headers.contains(new AllOrNoneHeader(false)));
        // The session header built with the connector must differ from the defaults' one built
        // with null, so equality has to take the connector into account.
        assertTrue(headers.contains(new SessionHeader(connector)));
        assertFalse(defaults.contains(new SessionHeader(connector)));
    }

    @Test
    public void filtersHideHeadersByMethodAndObject() {
        Predicate<SoapHeader> createAccount = SoapHeaderUiFilters.forMethodAndObject(SfdcMethod.CREATE, "Account");
        Predicate<SoapHeader> createLead = SoapHeaderUiFilters.forMethodAndObject(SfdcMethod.CREATE, "Lead");
        Predicate<SoapHeader> delete = SoapHeaderUiFilters.forMethodAndObject(SfdcMethod.DELETE, "Lead");

        // The assignment rule header is expected only for Lead on create, and the email header is
        // expected hidden on create though it is in the create defaults.
        assertFalse(createAccount.apply(new AssignmentRuleHeader()));
        assertTrue(createLead.apply(new AssignmentRuleHeader()));
        assertFalse(createLead.apply(new EmailHeader()));
        assertTrue(createLead.apply(new AllOrNoneHeader()));
        // On delete the territory delete header is hidden while all-or-none stays.
        assertFalse(delete.apply(new UserTerritoryDeleteHeader()));
        assertTrue(delete.apply(new AllOrNoneHeader()));
    }
}
