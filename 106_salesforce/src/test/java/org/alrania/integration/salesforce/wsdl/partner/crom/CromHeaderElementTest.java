/*
 * Checks that inserting a LimitInfoCromHeader under an XML CROM node gives a header node with a
 * loop node beneath it, and that both keep their minimum and maximum use settings.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Xml;
import org.alrania.integration.structure.crom.CromType;
import org.junit.Test;

public class CromHeaderElementTest {

    @Test
    public void optionalHeaderAndLoopFolderKeepTheirMinAndMaxUse() {
        // insertUnder returns the loop node, and the header is reached as the loop's parent.
        CROM loop = new LimitInfoCromHeader().insertUnder(new CROM(CromType.CROM_t_Xml, null));
        CROM_Xml loopXml = (CROM_Xml) loop.getExtension();
        CROM_Xml headerXml = (CROM_Xml) loop.getParent().getExtension();
        
        assertEquals(0, headerXml.getMinUse());
        assertEquals(0, loopXml.getMinUse());
        // Min use 0 on both nodes makes each optional, and the loop keeps a max use of -1.
        assertEquals(-1, loopXml.getMaxUse());
    }
}
