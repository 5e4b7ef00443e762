/*
 * Checks how a Salesforce date mapping reacts when the date options change from the US to the
 * European format. A mapping whose expression is exactly what the old options generated counts as
 * not user-edited and is regenerated with the new options. Any other expression counts as
 * user-edited, and no replacement mapping is produced for it.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;

import org.alrania.integration.data.entity.sfdc.DateConversionMapping;
import org.alrania.integration.salesforce.DateConversionParams;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.junit.Test;

public class DateMappingTest {

    /**
     * Target and source paths for the CloseDate field, shared by both mappings so that only their
     * expressions differ.
     */
    private static final String TARGET = "root$transaction.body$create$sObjects$CloseDate$";
    private static final String SOURCE = "flat$row.CloseDate$";

    @Test
    public void changedDateOptionsRegenerateDefaultMappingsButNotEditedOnes() {
        Optional<DateConversionParams> us = Optional.of(DateConversionParams.usFormat(TimeZoneId.UTC));
        Optional<DateConversionParams> european = Optional.of(DateConversionParams.europeanFormat(TimeZoneId.UTC));

        Mapping generated = MappingFactory.newMapping(TARGET, DateConversionMapping.forDateTime(SOURCE, us));
        DateMapping dateMapping = DateMapping.forDateTime(generated, us, european);
        assertFalse(dateMapping.isUserEdited());
        assertEquals(DateConversionMapping.forDateTime(SOURCE, european),
            dateMapping.generateNewMapping().getExpression());

        // A hand-written expression that the old options would not have generated.
        Mapping edited = MappingFactory.newMapping(TARGET, "<trans>Now()</trans>");
        DateMapping editedMapping = DateMapping.forDateTime(edited, us, european);
        assertTrue(editedMapping.isUserEdited());
        assertNull(editedMapping.generateNewMapping());
    }
}
