/*
 * Holds a chosen source file with the plugin positions to apply, and turns the file's contents
 * into a Base64 string for the server. Files that already look zipped are encoded as they are,
 * while others are deflated first by ZipUtils. Any IOException becomes a
 * SourceDataEncodingException naming the file's absolute path.
 */
package org.alrania.integration.loadsource.client;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.loadsource.serverapi.SourceDataEncodingException;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.util.zip.ZipUtils;

/**
 * Represents a user selection of a source file to import, together with the plugins to apply.
 */
public final class LoadSourceDataFileInput implements LoadSourceDataInput {

    private final File file;
    private final PipelinePosition[] plugins;

    public LoadSourceDataFileInput(File file) {
        this(file, null);
    }

    public LoadSourceDataFileInput(File file, PipelinePosition[] plugins) {
        Preconditions.checkNotNull(file, "file");
        this.file = file;
        // A null array becomes an empty one, so getPlugins never returns null.
        this.plugins = plugins != null ? plugins : new PipelinePosition[0];
    }

    public File getFile() {
        return file;
    }

    public String getCompressedBase64EncodedData() throws SourceDataEncodingException {

        try {
            // The zipped branch reads the whole file into memory and uses chunked Base64, which
            // breaks the output into 76-character lines.
            return ZipUtils.isLikelyZipped(file) ?

                    new String(Base64.encodeBase64Chunked(Files.toByteArray(file)), Charsets.UTF_8) :

                    ZipUtils.deflateAndBase64EncodeFileContents(file);

        }
        catch (IOException exception) {
            // The IOException is kept as the cause and its message is repeated in the text.
            throw new SourceDataEncodingException("Failed to compress and encode the contents " + "of the file "
                    + file.getAbsolutePath() + ". " + "Reported reason: " + exception.getMessage(), exception);
        }
    }

    public PipelinePosition[] getPlugins() {
        return plugins;
    }
}
