/*
 * Checks that when NewWsdlDataApplier cannot save a web service call, the failure is reported
 * through the shared ErrorLog rather than escaping from apply. The test method declares no
 * exceptions, so a thrown failure would fail the test. A stub persistor throws
 * InterchangeSavingException on every save, and a listener collects logged entries so their count
 * and cause can be checked.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;
import org.alrania.application.filestore.DummyFileStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.data.persist.EntityPersistor;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.junit.Test;

public class NewWsdlDataApplierTest {

    @Test
    public void aCallThatCannotBeSavedIsReported() {
        final List<ErrorLogEntry> logged = new CopyOnWriteArrayList<>();
        ErrorLogListener listener = new ErrorLogListener() {
            public void errorOccurred(ErrorLogEntry entry) {
                logged.add(entry);
            }
        };
        // ErrorLog is reached through static calls, so this listener stays registered beyond the
        // test unless the finally block removes it.
        ErrorLog.addListener(listener);
        try {
            NewWsdlDataApplier applier = new NewWsdlDataApplier(new EntityPersistor() {
                public void save(IntegrationEntity entity) throws InterchangeSavingException {
                    throw new InterchangeSavingException("disk full");
                }
            }, new DummyFileStore(new File(".")), new WsdlFile());

            applier.apply(new WebServiceCall("call"), new WsdlFile(), new WebServiceOperationInfo());

            // One save fails once, so exactly one entry is expected, and its cause carries the
            // stub's message.
            assertEquals(1, logged.size());
            assertEquals("disk full", logged.get(0).cause().getMessage());
        } finally {
            ErrorLog.removeListener(listener);
        }
    }
}
