/*
 * Fetches a sample from a URL into a randomly named file in the output folder. It then hands that
 * file to a LocalSampleFileFactory with the same folder for unpacking and parsing. Finally, the
 * suggested XSD name is based on the root element. During the copy, a UI authenticator is
 * installed as the JVM-wide default and removed afterwards.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;
import com.google.common.io.OutputSupplier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.alrania.io.Folder;
import org.alrania.io.IOSuppliers;
import org.alrania.ui.util.SimpleUiAuthenticator;

/**
 * Given an URL, downloads an XML/JSON file from that address where it will be
 * used for generating XSD(s).
 */
public final class RemoteSampleFileFactory implements SampleFileFactory
{
    private final FileType fileType;
    private final Folder outputFolder;
    private final String url;


    public RemoteSampleFileFactory(final FileType fileType, final String url,
            final Folder outputFolder)
    {
        this.fileType = fileType;
        this.url = url;
        this.outputFolder = outputFolder;
    }


    @Override
    public SampleFile createSampleFile()
        throws Exception
    {
        final File xmlFile = downloadXml();
        final SampleFileFactory inner = new LocalSampleFileFactory(fileType,
            xmlFile, outputFolder);
        final SampleFile sampleFile = inner.createSampleFile();

        // the downloaded file has a random name, so name the XSD after the root
        sampleFile.useRootAsNameOfXsd();
        return sampleFile;
    }


    private File downloadXml()
        throws Exception
    {
        final File xmlFile = outputFolder.getFile(UUID.randomUUID().toString());

        // Five minutes is 300000 ms, which fits easily in an int.
        final int timeoutMillis = (int) TimeUnit.MINUTES.toMillis(5);
        final InputSupplier<? extends InputStream> input = IOSuppliers.
            newInputStreamSupplier(url, timeoutMillis);
        final OutputSupplier<FileOutputStream> output = Files.
            newOutputStreamSupplier(xmlFile);

        try
        {
            // Authenticator.setDefault is global, so credential prompts during this copy come from
            // the UI authenticator, and the finally block removes it even when the copy fails.
            Authenticator.setDefault(new SimpleUiAuthenticator());
            ByteStreams.copy(input, output);
        }
        finally
        {
            blankOutAuthenticator();
        }

        return xmlFile;
    }


    private void blankOutAuthenticator()
    {
        // Setting null removes any default authenticator, including one that was installed before
        // this download.
        Authenticator.setDefault(null);
    }
}
