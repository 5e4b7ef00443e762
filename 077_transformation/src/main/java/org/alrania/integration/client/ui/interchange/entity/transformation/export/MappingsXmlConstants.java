/*
 * Names the elements of the mappings XML. The root holds mapping texts and a multiple_folders list
 * of folder elements, and each folder has path and name children.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

final class MappingsXmlConstants {
    static final String INDENT = "    ";

    static final String ROOT = "mappings";
    static final String MAPPING = "mapping";
    static final String MULTIPLE_FOLDERS = "multiple_folders";
    static final String MULTIPLE_FOLDER = "folder";
    static final String PATH = "path";
    static final String NAME = "name";

    private MappingsXmlConstants() {
        throw new UnsupportedOperationException();
    }
}
