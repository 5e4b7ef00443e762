/*
 * Checks two contracts of the header classes against one sample list of upsert headers. The first
 * test builds the upsert request structure for a sample account, gathers every node path into a
 * set, and requires each map string of each header to target one of those paths; it then pins a
 * few exact map strings. The second test round-trips every header, plus several not in the list,
 * through its stored string and its static fromString.
 */
package org.alrania.integration.salesforce.soap.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.salesforce.FakeSObjects;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.salesforce.wsdl.SoapHeader;
import org.alrania.integration.salesforce.wsdl.partner.crom.UcuRequestCromBuilder;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.junit.Test;

public class SoapHeaderTest {

    /**
     * Positions are used below: 0 is the session header and 2 the assignment rule header, so
     * reordering this list breaks the assertions.
     */
    private static final List<SoapHeader> UPSERT_HEADERS = ImmutableList.of(
        new SessionHeader(null),
        new CallOptions("client", ""),
        new AssignmentRuleHeader("01Q000000000001", null),
        new MruHeader(true),
        new AllowFieldTruncationHeader(true),
        new DisableFeedTrackingHeader(),
        new StreamingEnabledHeader(true),
        new AllOrNoneHeader(false),
        new DebuggingHeader(DebuggingHeader.Level.DB),
        new EmailHeader(true, false, true),
        new OwnerChangeOptionsHeader(false, true));

    /**
     * Walks the tree depth first, adding each node's path as given by getPath_(false); duplicates
     * collapse in the set.
     */
    private static void collectPaths(CROM node, Set<String> paths) {
        paths.add(node.getPath_(false));
        for (CROM child : node.getChildren()) {
            collectPaths(child, paths);
        }
    }

    @Test
    public void headerValuesAreMappedOntoTheHeaderNodesOfTheRequest() throws Exception {
        Set<String> paths = Sets.newHashSet();
        collectPaths(new UcuRequestCromBuilder(SfdcMethod.UPSERT, FakeSObjects.ACCOUNT).getRoot(), paths);

        for (SoapHeader header : UPSERT_HEADERS) {
            for (String mapString : header.getMapList()) {
                Mapping mapping = MapStringFormat.parse(mapString);
                assertTrue(mapString, paths.contains(mapping.getTargetPath().path));
            }
        }

        List<String> email = new EmailHeader(true, false, true).getMapList();
        // The second map string is triggerOtherEmail because EmailHeader adds its flags in auto
        // response, other, user order; the value is false as constructed.
        assertEquals(MapStringFormat.format("root$transaction.header$EmailHeader$triggerOtherEmail$",
            "<trans>false</trans>"), email.get(1));
        // With a null second argument the assignment rule header is expected to yield only its ID
        // mapping.
        assertEquals(ImmutableList.of(MapStringFormat.format(
            "root$transaction.header$AssignmentRuleHeader$assignmentRuleId$", "<trans>\"01Q000000000001\"</trans>")),
            UPSERT_HEADERS.get(2).getMapList());
        assertEquals("<trans>Get(\"__Salesforce.SessionID\")</trans>",
            MapStringFormat.parse(UPSERT_HEADERS.get(0).getMapList().get(0)).getExpression());
    }

    @Test
    public void everyHeaderIsReadBackFromItsStoredString() throws Exception {
        List<SoapHeader> headers = ImmutableList.<SoapHeader>builder()
            .addAll(UPSERT_HEADERS)
            .add(new AssignmentRuleHeader("", Boolean.FALSE), new QueryOptions(500), new PackageVersionHeader(),
                new UserTerritoryDeleteHeader("005000000000001"))
            .build();
        for (SoapHeader header : headers) {
            // Reflection means every header class needs a public static fromString(String); a
            // missing one fails with NoSuchMethodException, and equality decides the round trip.
            Object read = header.getClass().getMethod("fromString", String.class)
                .invoke(null, header.getStringRepresentation());
            assertEquals(header.getName(), header, read);
        }
    }
}
