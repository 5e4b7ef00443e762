/*
 * Serializes a map from folder path to optional name into XML and writes it to the file a producer
 * supplies. The whole document is built as a string first and then written in one call. It holds
 * one multiple_folders element, and each map entry becomes a folder element with a path child and,
 * when the name is present, a name child.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.alrania.io.KongaIoUtils;
import org.alrania.util.file.FileProducer;
import org.alrania.xml.XmlStringBuilder;

/**
 * Writes multiple folder mapping to XML file.
 */
class MultipleFoldersXmlWriter {
    private final Map<String, String> multipleFolders;
    private final FileProducer fileProvider;

    MultipleFoldersXmlWriter(Map<String, String> multipleFolders,
                             FileProducer fileProvider) {
        this.multipleFolders = multipleFolders;
        this.fileProvider = fileProvider;
    }

    void write() throws IOException {
        File file = fileProvider.getFile();
        // A null file from the producer skips writing without any error.
        if (file != null)
            KongaIoUtils.createAndWrite(file, getXml());
    }

    private String getXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        appendXml(multipleFolders, xml);
        return xml.getXml();
    }

    /**
     * Static, so it can append this block to any builder passed in; folder elements follow the
     * map's iteration order.
     */
    static void appendXml(Map<String, String> folders, XmlStringBuilder xml) {
        xml.addElement("multiple_folders");
        for (Map.Entry<String, String> e : folders.entrySet())
            writeMultipleFolder(xml, e);
        xml.closeElement();
    }

    private static void writeMultipleFolder(XmlStringBuilder xml,
                                            Map.Entry<String, String> entry) {
        xml.addElement("folder");
            xml.addElement("path");
                xml.setElementValue(entry.getKey());
            xml.closeElement();

            String name = entry.getValue();
            // A null value omits the name element, e.g. an entry mapping "/in" to null becomes a
            // folder holding only a path of "/in".
            if (name != null) {
                xml.addElement("name");
                    xml.setElementValue(name);
                xml.closeElement();
            }
        xml.closeElement();
    }
}
