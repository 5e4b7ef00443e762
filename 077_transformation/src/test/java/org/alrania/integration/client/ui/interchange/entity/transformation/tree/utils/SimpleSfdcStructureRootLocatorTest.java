/*
 * Checks that locating the simple root, for a transformation whose output is a web service request
 * structure but which has no Salesforce wizard role, completes without throwing. There is no
 * assertion, so any exception is the failure, and null second and third constructor arguments are
 * accepted on this path.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.structure.WebServiceRequestStructure;
import org.junit.Test;

public class SimpleSfdcStructureRootLocatorTest {

    @Test
    public void aRequestTargetWithoutWizardRoleIsLeftAsItIs() {
        Transformation transformation = new Transformation("Map");
        transformation.setOutputStructure(new WebServiceRequestStructure(new WebServiceCallId()));

        new SimpleSfdcStructureRootLocator(transformation, null, null).locateSimpleRepresentationRoot();
    }
}
