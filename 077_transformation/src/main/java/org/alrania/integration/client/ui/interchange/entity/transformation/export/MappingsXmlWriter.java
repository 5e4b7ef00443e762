/*
 * Builds the mappings XML in memory and writes it to the file chosen by the file producer. Mapping
 * elements come first, and MultipleFoldersXmlWriter then appends the folder list inside the same
 * root.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import static org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingsXmlConstants.MAPPING;
import static org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingsXmlConstants.ROOT;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.alrania.io.KongaIoUtils;
import org.alrania.util.file.FileProducer;
import org.alrania.xml.XmlStringBuilder;

final class MappingsXmlWriter {
    private final List<String> mappings;
    private final Map<String, String> multipleFolders;
    private final FileProducer fileProvider;

    MappingsXmlWriter(List<String> mappings, Map<String, String> multipleFolders, FileProducer fileProvider) {
        // A null mapping list produces no mapping elements. The folders map is passed on as given.
        this.mappings = mappings == null ? new ArrayList<String>() : mappings;
        this.multipleFolders = multipleFolders;
        this.fileProvider = fileProvider;
    }

    void write() throws IOException {
        File file = fileProvider.getFile();
        // A null file, such as one from a dialog closed without a choice, skips writing without an
        // error.
        if (file != null) {
            KongaIoUtils.createAndWrite(file, getXml());
        }
    }

    private String getXml() {
        XmlStringBuilder b = new XmlStringBuilder();
        b.addElement(ROOT);
        writeMappings(b);
        writeMultipleFolders(b);
        b.closeElement();
        return b.getXml();
    }

    private void writeMappings(XmlStringBuilder b) {
        // Each string becomes the text of one mapping element, in list order.
        for (String mapping : mappings) {
            b.addElement(MAPPING);
            b.setElementValue(mapping);
            b.closeElement();
        }
    }

    private void writeMultipleFolders(XmlStringBuilder b) {
        MultipleFoldersXmlWriter.appendXml(multipleFolders, b);
    }
}
