/*
 * Reads a mappings XML file in one SAX pass into a list of mapping strings and a map of renamed
 * folders. The getters return null until read has run, and each read replaces both results.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import static org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingsXmlConstants.MULTIPLE_FOLDER;
import static org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingsXmlConstants.MULTIPLE_FOLDERS;
import static org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingsXmlConstants.ROOT;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.alrania.util.file.FileProducer;
import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.KongaSaxParser;
import org.alrania.xml.sax.RelativePathRoot;

final class MappingsXmlReader {
    private List<String> mappings;
    private Map<String, String> multipleFolders;

    public void read(FileProducer producer) throws Exception {
        File file = producer.getFile();
        // A null file from the producer leaves the earlier results as they were.
        if (file == null)
            return;
        read(file);
    }

    public void read(File file) throws Exception {
        mappings = Lists.newArrayList();
        // Folders are matched at mappings/multiple_folders/folder, while MappingHandler handles
        // mapping elements relative to the root.
        MultipleFolderHandler multipleFolderHandler = new MultipleFolderHandler(ROOT + "/" + MULTIPLE_FOLDERS + "/" + MULTIPLE_FOLDER);
        new KongaSaxParser(new MappingHandler(), multipleFolderHandler).parseFile(file);
        multipleFolders = multipleFolderHandler.getFolders();
    }

    @RelativePathRoot(ROOT)
    public final class MappingHandler {
        private MappingHandler() {}

        @EndElementHandler
        public void mapping(String mapping) {
            // The text is trimmed and blank elements are skipped. For example, "  " adds nothing
            // and " a " is stored as "a".
            mapping = mapping.trim();
            if (!mapping.isEmpty())
                mappings.add(mapping);
        }
    }

    List<String> getMappings() {
        return mappings;
    }

    Map<String, String> getMultipleFolders() {
        return multipleFolders;
    }
}
