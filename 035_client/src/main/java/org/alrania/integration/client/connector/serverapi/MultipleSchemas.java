/*
 * Holds the result of a multiple-schema request: the request and response root files with their
 * root element names, plus the compressed content of every file, keyed by file name. All parts are
 * required and immutable. Lookups by file name go through contains and getContent.
 */
package org.alrania.integration.client.connector.serverapi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.alrania.util.zip.CompressedAndBase64EncodedString;

public final class MultipleSchemas implements Schemas {

    private final String rootFile;
    private final String rootName;
    private final String invocationFile;
    private final String invocationName;
    private final ImmutableMap<String, CompressedAndBase64EncodedString> fileContent;

    /**
     * A null argument fails with a NullPointerException naming it. The map is copied, so later
     * changes to the caller's map do not show up here, and ImmutableMap.copyOf also rejects null
     * keys or values.
     */
    public MultipleSchemas(String rootFile, String rootName, String invocationFile, String invocationName, Map<String, CompressedAndBase64EncodedString> fileContent) {
        this.rootFile = Preconditions.checkNotNull(rootFile, "requestFileName");
        this.rootName = Preconditions.checkNotNull(rootName, "requestRootName");
        this.invocationFile = Preconditions.checkNotNull(invocationFile, "responseFileName");
        this.invocationName = Preconditions.checkNotNull(invocationName, "responseRootName");
        this.fileContent = ImmutableMap.copyOf(Preconditions.checkNotNull(fileContent, "fileContent"));
    }

    public String getRequestFileName() {
        return rootFile;
    }

    @Override
    public String getRequestRootName() {
        return rootName;
    }

    public String getResponseFileName() {
        return invocationFile;
    }

    @Override
    public String getResponseRootName() {
        return invocationName;
    }

    /**
     * Check with this first, because getContent rejects names that are not present.
     */
    public boolean contains(String fileName) {
        return fileContent.containsKey(fileName);
    }

    /**
     * An unknown name throws IllegalArgumentException instead of returning null.
     */
    public CompressedAndBase64EncodedString getContent(String fileName) {
        CompressedAndBase64EncodedString content = fileContent.get(fileName);
        Preconditions.checkArgument(content != null, "Unknown filename: " + fileName);
        return content;
    }

    public ImmutableMap<String, CompressedAndBase64EncodedString> getFileContent() {
        return fileContent;
    }

}
