/*
 * Builds an XSD from a sample JSON file through a chain of files in the output folder. Existing
 * .xsd files are deleted first. The JSON is then re-parsed with duplicate structures skipped and
 * written back as a trimmed copy, and that copy is converted to XML with JsonToXmlGenerator.
 * Inst2Xsd from XMLBeans infers a raw schema from the XML, and TypeEnforcer and XsdTweaker turn
 * that schema into the final XSD. Intermediate files are removed in a finally block unless that is
 * turned off. The per-run state is held in fields, so one instance handles one generation at a
 * time.
 */
package org.alrania.integration.json.xml;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.xmlbeans.impl.inst2xsd.Inst2Xsd;
import org.codehaus.jackson.JsonParseException;
import org.alrania.io.Folder;
import org.alrania.json.dom.JsonDomParser;
import org.alrania.json.dom.JsonDomWriter;
import org.alrania.json.dom.RootNode;

/**
 * Generates an XSD from a JSON file.
 */
public final class JsonToXsdGenerator
{
    private File jsonFile;
    private File trimmedJsonFile;
    private File rawXsd;
    private Folder outputFolder;
    private String xsdName;
    /**
     * When true, the XML, the raw XSD and the trimmed JSON are deleted after generation, whether
     * it succeeded or failed.
     */
    private boolean deleteTempFilesWhenDone = true;

    public JsonToXsdGenerator()
    {
    }

    /**
     * Normally should not be set as it is determined automatically but we do
     * provide a way to indicate a name.
     */
    public void setXsdName(String xsdName)
    {
        this.xsdName = xsdName;
    }

    public void setDeleteTempFilesWhenDone(boolean deleteTempFilesWhenDone)
    {
        this.deleteTempFilesWhenDone = deleteTempFilesWhenDone;
    }

    public File generateXsd(File jsonFile, Folder outputFolder)
        throws JsonParseException, XsdGeneratorException, IOException
    {
        this.jsonFile = jsonFile;
        this.outputFolder = outputFolder;

        File xml = null;
        File xsd = null;

        try
        {
            // The empty prefix matches every .xsd file, so the folder holds none before Inst2Xsd
            // writes the one that findGeneratedXsdFile then picks up.
            deleteExistingXsds();
            trimJsonFile();
            xml = createXml();
            xsd = createXsd(xml);
            return xsd;
        }
        finally
        {
            // Also runs on failure. xml and xsd stay null for the steps that were not reached, and
            // deleteTempFiles skips those.
            deleteTempFiles(xml, xsd);
        }

    }

    private void deleteExistingXsds() throws IOException
    {
        XsdFileFilter xsdFileFilter = new XsdFileFilter("");

        for (File xsdFile : outputFolder.listFiles(xsdFileFilter))
        {
            FileUtils.forceDelete(xsdFile);
        }
    }

    private void trimJsonFile() throws JsonParseException, IOException
    {
        // For example, "orders.json" gives "orders.trimmed.json" in the output folder.
        String fileName = FilenameUtils.getBaseName(jsonFile.getName()) + ".trimmed.json";
        trimmedJsonFile = outputFolder.getFile(fileName);

        JsonDomParser domParser = new JsonDomParser();
        domParser.setSkipDuplicateStructures(true);
        RootNode root = domParser.parse(jsonFile);

        JsonDomWriter.writeToFile(root, trimmedJsonFile);
    }

    private File createXml() throws JsonParseException, IOException
    {
        // Falls back to the original JSON when no trimmed copy has been set.
        File myInputFile = trimmedJsonFile == null ? jsonFile : trimmedJsonFile;

        // Named from the original file, for example "orders.json.xml", which getFinalXsdFile later
        // relies on when it strips ".json.xml0".
        File xmlFile = outputFolder.getFile(jsonFile.getName() + ".xml");

        JsonToXmlGenerator xmlGenerator = new JsonToXmlGenerator();
        xmlGenerator.setIncludeSchemaTypeForStrings(true);
        // The DOM tree lets the XML generator mark simple arrays, since no XSD exists yet at this
        // point.
        xmlGenerator.setUseDomTree(true);
        xmlGenerator.generateXml(myInputFile, xmlFile);

        return xmlFile;
    }

    private File createXsd(File xml) throws XsdGeneratorException, IOException
    {
        rawXsd = createRawXsd(xml);
        return tweakRawXsd(xml, rawXsd);
    }

    private File createRawXsd(File xml) throws XsdGeneratorException
    {
        String xmlLeafFileName = FilenameUtils.getName(xml.getName());

        // constructs and runs Inst2Xsd's command-line
        String[] args = new String[] {
            xml.getAbsolutePath(),
            "-design", "rd",
            "-enumerations", "never",
            "-outDir", xml.getParent(),
            "-outPrefix", xmlLeafFileName
        };

        // Inst2Xsd runs in-process with the Russian-doll design and no enumerations, writing next
        // to the XML with the XML file name as prefix. It returns no file, so the result is found
        // by listing the folder.
        Inst2Xsd.main(args);

        File xsdFile = findGeneratedXsdFile(xmlLeafFileName);
        if (xsdFile == null)
        {
            throw new XsdGeneratorException("The XSD file was not created.");
        }

        return xsdFile;
    }

    /**
     * The listing order decides which file is used if several match. This returns null when none
     * does.
     */
    private File findGeneratedXsdFile(String prefix)
    {
        FileFilter filter = new XsdFileFilter(prefix);
        File[] files = outputFolder.listFiles(filter);

        // only the first matching file is used
        for (File file : files)
        {
            return file;
        }
        return null;
    }

    private File tweakRawXsd(File xmlInputFile, File xsdFile)
            throws XsdGeneratorException, IOException
    {
        // Types are enforced on the raw XSD, with the XML as input, before XsdTweaker writes the
        // final file.
        TypeEnforcer typeEnforcer = new TypeEnforcer();
        typeEnforcer.enforceTypes(xmlInputFile, xsdFile);

        XsdTweaker xsdTweaker = new XsdTweaker();
        File finalXsdFile = getFinalXsdFile(xsdFile);
        xsdTweaker.tweak(xsdFile, finalXsdFile);
        return finalXsdFile;
    }

    private File getFinalXsdFile(File xsdFile)
    {
        String name = this.xsdName;

        if (StringUtils.isEmpty(name))
        {
            // derive the name from the generated file name, up to ".json.xml0"
            name = StringUtils.substringBefore(xsdFile.getName(), ".json.xml0");
        }

        // For example, a generated "orders.json.xml0.xsd" gives "orders", which becomes
        // "orders.xsd". A supplied "Orders.XSD" is kept as it is, because the check ignores case.
        if (!name.toLowerCase().endsWith(".xsd"))
        {
            name += ".xsd";
        }

        return outputFolder.getFile(name);
    }

    private void deleteTempFiles(File xml, File xsd)
    {
        if (!deleteTempFilesWhenDone)
        {
            return;
        }

        if (xml != null)
        {
            xml.delete();
        }

        // The raw XSD is kept when it is the same file as the final XSD.
        if (rawXsd != null && !rawXsd.equals(xsd))
        {
            rawXsd.delete();
        }

        if (trimmedJsonFile != null)
        {
            trimmedJsonFile.delete();
        }
    }

    /**
     * Matches .xsd files whose names start with the prefix, ignoring case on both the prefix and
     * the suffix.
     */
    private static class XsdFileFilter implements FileFilter
    {
        private final String prefix;

        public XsdFileFilter(String prefix)
        {
            this.prefix = prefix.toLowerCase();
        }

        @Override
        public boolean accept(File file)
        {
            String fileName = file.getName().toLowerCase();
            return fileName.startsWith(prefix) && fileName.endsWith(".xsd");
        }
    }
}
