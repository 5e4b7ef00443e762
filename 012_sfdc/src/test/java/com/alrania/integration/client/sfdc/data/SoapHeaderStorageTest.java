/*
 * Tests how SOAP headers are stored on a Salesforce wizard entity and rewritten inside mapping
 * lists. The first test applies a QueryOptions header through SoapHeaderSetter and reads the
 * stored wizard headers back through the same SoapHeaderTranslator. It expects the QUERY defaults
 * with that header as the override. The second builds the default query header mappings plus one
 * body mapping, then checks that replaceSoapHeaders keeps the body and swaps every header mapping
 * for the new set.
 */
package com.alrania.integration.client.sfdc.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.soap.DefaultSoapHeaderLookup;
import org.alrania.integration.salesforce.soap.header.QueryOptions;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.junit.Test;

public class SoapHeaderStorageTest {

    @Test
    public void wizardStoresTheDefaultHeadersWithItsOwnInTheProject() {
        SalesforceQuery query = new SalesforceQuery("q");
        SoapHeaderTranslator translator = new SoapHeaderTranslator();
        new SoapHeaderSetter(translator, new QueryOptions(100)).applyHeaders(query);

        // The comparison is made as sets, so only which headers are stored matters, not their
        // order or any duplicates.
        Set<SoapHeader> stored = ImmutableSet.copyOf(Lists.transform(Lists.newArrayList(query.getSoapHeaders()),
            new Function<SalesforceWizardEntity.Header, SoapHeader>() {
                @Override
                public SoapHeader apply(SalesforceWizardEntity.Header header) {
                    return translator.toSoapHeader(header);
                }
            }));
        // The expectation is the QUERY defaults with QueryOptions(100) overriding its default; the
        // null argument is passed as it stands.
        List<SoapHeader> expected = DefaultSoapHeaderLookup.getDefaultHeadersWithOverrides(
            SfdcMethod.QUERY, null, new QueryOptions(100));
        assertEquals(ImmutableSet.copyOf(expected), stored);
    }

    @Test
    public void replacingHeadersKeepsTheBodyMappings() {
        List<String> mappings = Lists.newArrayList();
        for (SoapHeader header : DefaultSoapHeaderLookup.getDefaultHeaders(SfdcMethod.QUERY)) {
            mappings.addAll(header.getMapList());
        }
        String body = MapStringFormat.format("root$transaction.body$query$queryString$", "<trans>\"x\"</trans>");
        mappings.add(body);

        new SoapHeaderMappingsReplacer(ImmutableSet.<SoapHeader> of(new QueryOptions(100))).replaceSoapHeaders(mappings);

        List<String> expected = Lists.newArrayList(body);
        expected.addAll(new QueryOptions(100).getMapList());
        // The list is changed in place: the body mapping now comes first and the QueryOptions
        // mappings follow it, so every old default header mapping was removed and the new ones
        // were appended.
        assertEquals(expected, mappings);
        // Index 1 holds the first of the new header mappings, which must lie under the SOAP header
        // root path.
        assertTrue(mappings.get(1).startsWith(SoapHeader.HEADER_ROOT_PATH));
    }
}
