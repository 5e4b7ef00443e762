/*
 * Checks how imported mapping lines merge with a transformation's current ones. Each line is a
 * target path, a tab, then the mapped expression. For a Salesforce wizard request transformation,
 * the old line is kept for the header target and the imported line wins for the body target. A
 * plain transformation simply gets the imported list.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.alrania.integration.data.entity.transformation.SalesforceWizardRole;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.SfdcMethod;
import org.junit.Test;

public class ImportedMappingsMergerTest {

    /**
     * Target path under the request header; its old mapping is the one that survives the merge.
     */
    private static final String HEADER = "root$transaction.header$SessionHeader$sessionId";
    private static final String BODY = "root$transaction.request$create$Name";

    @Test
    public void partnerRequestKeepsOldHeaderMappingsAndAddsImportedOnesForOtherTargets() {
        Transformation old = new Transformation("create request");
        old.setPartOfSalesforceWizard(true);
        old.setSalesforceWizardRole(SalesforceWizardRole.request(SfdcMethod.CREATE));
        old.setMapList(asList(HEADER + "\t\"old\"", BODY + "\t\"dropped\""));

        List<String> merged = ImportedMappingsMerger.merge(old, asList(HEADER + "\t\"imported\"", BODY + "\t\"new\""));

        // The old body mapping is replaced, not kept alongside the new one, and the imported
        // header mapping is dropped.
        assertEquals(asList(HEADER + "\t\"old\"", BODY + "\t\"new\""), merged);
    }

    @Test
    public void otherTransformationsTakeTheImportedMappingsAsTheyAre() {
        Transformation old = new Transformation("plain");
        old.setMapList(asList(HEADER + "\t\"old\""));
        List<String> imported = asList(HEADER + "\t\"imported\"");

        // With no wizard role, the result equals the imported list, and the old header mapping is
        // gone.
        assertEquals(imported, ImportedMappingsMerger.merge(old, imported));
    }
}
