/*
 * Guesses which RequestSourceType fits a source. A sample file's content is checked first, then
 * the sample file's extension, and with no sample file the extension in the source's file filter.
 * The result is absent when nothing matches, and the constructor rejects a null source or a null
 * optional.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.alrania.integration.client.ui.sfdc.wizard.RequestSourceType.JSON;
import static com.alrania.integration.client.ui.sfdc.wizard.RequestSourceType.TEXT;
import static com.alrania.integration.client.ui.sfdc.wizard.RequestSourceType.XML;

import com.google.common.base.Optional;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFileFormatParser;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFileParseResult;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.FileLocation;

public final class RequestSourceTypeDeducer {
    private final Source source;
    private final Optional<SampleFile> sampleFile;

    public RequestSourceTypeDeducer(Source source, Optional<SampleFile> sampleFile) {
        this.source = checkNotNull(source);
        this.sampleFile = checkNotNull(sampleFile);
    }

    /**
     * A null result from the helpers becomes an absent Optional.
     */
    public Optional<RequestSourceType> deduceType() {
        return Optional.fromNullable(deduceTypeImpl());
    }

    private RequestSourceType deduceTypeImpl() {
        // When a sample file exists, the source's location is never consulted, even if the sample
        // file gives no answer.
        if (sampleFile.isPresent()) {
            return deduceTypeFromSampleFile();
        }
        return deduceTypeFromSource();
    }

    private RequestSourceType deduceTypeFromSampleFile() {
        SampleFileParseResult parseResult = new SampleFileFormatParser(
                sampleFile.get().asInputSupplier()).guessFormat();
        // Both negative flags mean TEXT. If the parser settles neither way, the extension decides;
        // for example, no verdict plus extension "csv" gives TEXT.
        if (parseResult.isNotXml && parseResult.isNotJson) {
            return TEXT;
        }
        if (parseResult.isXml) {
            return XML;
        }
        if (parseResult.isJson) {
            return JSON;
        }
        return getTypeFromExtension(sampleFile.get().getExtension());
    }

    /**
     * Comparison ignores case, so "XML" and "xml" both give XML; any other extension, such as
     * "dat", gives null.
     */
    private RequestSourceType getTypeFromExtension(String extension) {
        if (extension.equalsIgnoreCase("xml")) {
            return XML;
        }
        if (extension.equalsIgnoreCase("json")) {
            return JSON;
        }
        if (extension.equalsIgnoreCase("txt") || extension.equalsIgnoreCase("csv")) {
            return TEXT;
        }
        return null;
    }

    private RequestSourceType deduceTypeFromSource() {
        DataLocation location = source.getLocation();
        if (location instanceof FileLocation) {
            // For a filter such as "*.xml", the text after the first dot is "xml", which gives
            // XML; "a.b.json" yields "b.json", which gives null.
            String filter = ((FileLocation) location).getFileFilter().getFilter();
            if (filter.contains(".")) {
                return getTypeFromExtension(StringUtils.substringAfter(filter, "."));
            }
        }
        return null;
    }
}
