/*
 * Loads a map of folder entries from an XML file, using a SAX handler that collects elements at
 * multiple_folders/folder; the file comes from the injected producer.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import java.io.File;
import java.util.Map;

import org.alrania.util.file.FileProducer;
import org.alrania.xml.sax.KongaSaxParser;

/**
 * Reads multiple folder mapping from XML file.
 */
final class MultipleFolderXmlReader {
    private final FileProducer fileFactory;

    MultipleFolderXmlReader(FileProducer fileFactory) {
        this.fileFactory = fileFactory;
    }

    Map<String, String> read() throws Exception {
        File file = fileFactory.getFile();
        // No produced file yields null rather than an empty map, so callers must handle null.
        if (file == null)
            return null;

        MultipleFolderHandler handler = new MultipleFolderHandler("multiple_folders/folder");
        KongaSaxParser parser = new KongaSaxParser(handler);
        parser.parseFile(file);
        return handler.getFolders();
    }
}
