/*
 * Checks that STARTS_WITH turns a string field and value into a like clause, putting a backslash
 * before each quote and backslash and appending %.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.SoapType;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field.Type;
import org.junit.Test;

public class OperatorTest {

    @Test
    public void quotesAndBackslashesInAStringValueAreEscaped() {
        DefaultSObjectField name = new DefaultSObjectField("Name", Type.STRING, SoapType.STRING);
        // The value O'Brien followed by one backslash becomes 'O\'Brien\\%'.
        assertEquals("Name like 'O\\'Brien\\\\%'", Operator.STARTS_WITH.applyTo(name, "O'Brien\\"));
    }
}
