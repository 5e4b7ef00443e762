/*
 * Writes a web service call whose WSDL file was never set through XmlPersistor, reads it back into
 * a fresh call, and expects both calls to report the same WSDL locator.
 */
package org.alrania.integration.data.entity;

import static org.junit.Assert.assertEquals;

import org.alrania.util.persist.XmlPersistor;
import org.junit.Test;

public class WebServiceCallTest {

    @Test
    public void savesAndRestoresACallWhoseWsdlFileWasNeverSet() {
        WebServiceCall call = new WebServiceCall("Lookup");
        XmlPersistor persistor = XmlPersistor.newRoot("Entity");
        call.writeTo(persistor);

        WebServiceCall restored = new WebServiceCall("Lookup");
        restored.restoreFrom(persistor);
        assertEquals(call.getWsdlFile().getLocator(), restored.getWsdlFile().getLocator());
    }
}
