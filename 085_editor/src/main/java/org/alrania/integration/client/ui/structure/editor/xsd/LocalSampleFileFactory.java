/*
 * Prepares a local sample file for parsing. The file is copied into the job's output folder unless
 * it is already there, and a GZIP or ZIP archive is replaced by its unpacked content. The file
 * type then parses the result into a SampleFile. Inflater opens the file, lets a subclass wrap the
 * stream, and writes the decompressed bytes next to the input. GUnzipper is tried before Unzipper,
 * and a file that neither recognises is used as it is.
 */
package org.alrania.integration.client.ui.structure.editor.xsd;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.io.Folder;
import org.alrania.io.KongaIoUtils;

/**
 * Factory for creating a sample XML/JSON for generating XSD(s) from it. (If the
 * file is archived, it's unpacked before use.)
 */
public final class LocalSampleFileFactory implements SampleFileFactory
{
    private final FileType fileType;
    private final File localFile;
    private final Folder outputFolder;


    public LocalSampleFileFactory(final FileType fileType, final File localFile,
            final Folder outputFolder)
    {
        this.fileType = fileType;
        this.localFile = localFile;
        this.outputFolder = outputFolder;
    }


    @Override
    public SampleFile createSampleFile()
        throws Exception
    {
        // Copying first means that the archive deleted after unpacking is the copy in the output
        // folder, not the user's own file.
        final File fileToParse = inflateFileIfNeccesary(copyFileIfNecessary());
        return fileType.createSampleFile(fileToParse);
    }


    private File copyFileIfNecessary()
        throws IOException
    {
        if (needsCopy())
        {
            return outputFolder.copyFileToThisFolder(localFile);
        }
        return localFile;
    }


    private boolean needsCopy()
    {
        // A file whose parent is already the output folder is used in place.
        return !outputFolder.asJavaFile().equals(localFile.getParentFile());
    }


    private File inflateFileIfNeccesary(final File fileWithPossibleArchive)
        throws IOException
    {
        // Each attempt returns null when the content does not match its format; a file that is
        // neither GZIP nor ZIP is returned unchanged and kept.
        File inflatedFile = new GUnzipper().inflate(fileWithPossibleArchive);

        if (inflatedFile == null)
        {
            inflatedFile = new Unzipper().inflate(fileWithPossibleArchive);
        }
        if (inflatedFile == null)
        {
            return fileWithPossibleArchive;
        }
        // Only the archive is deleted here, and only after its content has been written out.
        fileWithPossibleArchive.delete(); // no longer used
        return inflatedFile;
    }


    private static abstract class Inflater
    {
        public final File inflate(final File file)
            throws IOException
        {
            final InputStream input = new FileInputStream(file);
            final InputStream inflatingStream = createInflatingStream(input);
            // A null stream means the format did not match; the raw file stream is closed here
            // because nothing else owns it.
            if (inflatingStream == null)
            {
                KongaIoUtils.close(input);
                return null;
            }
            try
            {
                final File destinationFile = createOutputFile(file);
                // Only the one stream returned by the subclass is decompressed, so for a ZIP this
                // is the first entry alone.
                ByteStreams.copy(inflatingStream,
                    Files.newOutputStreamSupplier(destinationFile));
                return destinationFile;
            }
            finally
            {
                // Closing the wrapping stream also closes the underlying file stream.
                KongaIoUtils.close(inflatingStream);
            }
        }


        /**
         * Decorates the compressed stream {@code stream} to create an
         * uncompressed stream.
         */
        protected abstract InputStream createInflatingStream(
            final InputStream stream);


        private File createOutputFile(final File file)
        {
            String destinationFileName = getFileName(file);
            File destinationFile =
                new File(file.getParent(), destinationFileName);
            // Example: a GZIP file named a.xml has the base name a, which becomes a.xml again and
            // would overwrite the input, so a.xml.xml is used instead.
            if (destinationFile.equals(file))
            {
                // don't overwrite the input file, make a similar file instead
                final String similarName =
                    destinationFile.getName() + FileType.XML.getFileExtension();
                destinationFile = new File(file.getParent(), similarName);
            }
            return destinationFile;
        }


        protected String getFileName(final File file)
        {
            // GUnzip
            String decompressedFileName = FilenameUtils.getBaseName(file.getName());
            // Example: data.xml.gz gives data.xml, which already ends in .xml in any letter case;
            // feed.gz gives feed, which becomes feed.xml.
            if (!decompressedFileName.toLowerCase().endsWith(FileType.XML.getFileExtension()))
            {
                decompressedFileName += FileType.XML.getFileExtension();
            }
            return decompressedFileName;
        }
    }


    private static class Unzipper extends Inflater
    {
        /**
         * Set by createInflatingStream before inflate calls getFileName, so each Unzipper serves
         * exactly one file.
         */
        private String entryName;


        @Override
        protected InputStream createInflatingStream(final InputStream stream)
        {
            final ZipInputStream zis = new ZipInputStream(stream);
            boolean closeInputToIndicateFailure = true;
            try
            {
                final ZipEntry entry = zis.getNextEntry();
                if (entry == null)
                {
                    // not a ZIP file
                    return null;
                }
                entryName = entry.getName();
                // Marks success so that the finally block leaves the returned stream open for the
                // caller.
                closeInputToIndicateFailure = false;
                return zis;
            }
            catch (final IOException e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                if (closeInputToIndicateFailure)
                {
                    KongaIoUtils.close(zis);
                }
            }
        }


        @Override
        protected String getFileName(final File file)
        {
            final String entryFileName = FilenameUtils.getName(entryName);
            // Uses the entry's name without its folders, e.g. dir/sample.xml gives sample.xml;
            // blank, . or .. names fall back to the archive-based name.
            if (StringUtils.isNotBlank(entryFileName)
                && !".".equals(entryFileName) && !"..".equals(entryFileName))
            {
                return entryFileName;
            }

            return super.getFileName(file);
        }
    }




    private static class GUnzipper extends Inflater
    {
        @Override
        protected InputStream createInflatingStream(final InputStream stream)
        {
            try
            {
                // The GZIPInputStream constructor reads the header and throws when it is not GZIP,
                // which is how a non-GZIP file is detected.
                return new GZIPInputStream(stream);
            }
            catch (final IOException e)
            {
                // assume not a GZIP file, it's still usable
                return null;
            }
        }
    }
}
