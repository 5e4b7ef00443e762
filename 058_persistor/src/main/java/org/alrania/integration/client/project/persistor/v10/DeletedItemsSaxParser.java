/*
 * Reads a deleted-items XML document and passes one EntityDescriptor to a receiver for each child
 * element of the DeletedItems root, in document order. A file is wrapped as a lazy input supplier
 * and parsed by a KongaSaxParser that refuses doctypes. The inner Callback turns each matching
 * start element into a descriptor from the element's local name and its id_val attribute. Any
 * failure during parsing surfaces as XmlLoadingException.
 */
package org.alrania.integration.client.project.persistor.v10;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.system.callback.Receiver;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.StartElementHandler;
import org.alrania.xml.sax.StartOfElement;

final class DeletedItemsSaxParser {

    private final Receiver<EntityDescriptor> receiver;
    /**
     * Defaults to an anonymous logger until setLogger replaces it; each delivered descriptor is
     * logged at FINE.
     */
    private Logger logger = Logger.getAnonymousLogger();

    public DeletedItemsSaxParser(Receiver<EntityDescriptor> receiver) {
        this.receiver = receiver;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void loadDeletedItems(File file) throws XmlLoadingException {
        InputSupplier<? extends InputStream> inputSupplier = Files.newInputStreamSupplier(file);
        loadDeletedItems(inputSupplier);
    }

    @VisibleForTesting
    void loadDeletedItems(InputSupplier<? extends InputStream> supplier) throws XmlLoadingException {
        try {
            KongaSaxParser p = new KongaSaxParser(new Callback());
            p.refuseDoctype();
            p.parseInput(supplier);
        } catch (Exception e) {
            // Every exception is wrapped, including runtime ones thrown by the receiver, and
            // descriptors handed over before the failure stay delivered.
            throw new XmlLoadingException(e);
        }
    }

    private class Callback {
        /**
         * An element such as Foo with id_val 7 becomes a descriptor with local name Foo and id
         * string 7.
         */
        @StartElementHandler("DeletedItems/*")
        public void handle(StartOfElement event) {
            String idStr = event.attributes().getValue("id_val");
            EntityDescriptor des = new EntityDescriptor(event.localName(), idStr);

            receiver.handle(des);

            logger.log(Level.FINE, "Marked as deleted: " + des);
        }
    }

}
