/*
 * Turns a JSON sample file into an XSD written next to it and gives the XSD name the alrania.json.
 * prefix and the .xsd extension. A user-given name has both added before generation. With no name,
 * the generator picks one and the resulting file is renamed afterwards if needed. The result is
 * wrapped as a single-file GeneratedXsds.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.structure.editor.xsd.CreateXsdUiJob;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFile;
import org.alrania.integration.client.ui.structure.editor.xsd.SampleFileFactory;
import org.alrania.integration.json.xml.JsonToXsdGenerator;
import org.alrania.io.Folder;
import org.alrania.xml.xsd.GeneratedXsds;

final class JsonToXsdUiJob extends CreateXsdUiJob {
    public JsonToXsdUiJob(SampleFileFactory sampleFiles) {
        super(sampleFiles);
    }

    @Override
    protected GeneratedXsds generateXsds(SampleFile sampleFile) throws Exception {
        JsonToXsdGenerator gen = new JsonToXsdGenerator();
        applyUserXsdName(gen);

        File src = sampleFile.getFile();
        // The XSD is written into the folder that holds the sample file.
        File xsd = gen.generateXsd(src, Folder.parentOf(src));

        if (useAutomaticXsdName()) {
            xsd = tweakAutomaticallyGeneratedName(xsd);
        }

        return new GeneratedXsds(xsd);
    }

    private void applyUserXsdName(JsonToXsdGenerator gen) {
        if (useAutomaticXsdName()) {
            return;
        }

        // Example: a user name of orders becomes alrania.json.orders.xsd.
        gen.setXsdName(appendXsdExtensionIfNecessary(appendXsdSuffixIfNecessary(getXsdFileName())));
    }

    // Prepends "alrania.json." unless the name already starts with it (case-insensitive)
    private static String appendXsdSuffixIfNecessary(String xsdName) {
        String suffix = "alrania.json.";
        return xsdName.toLowerCase().startsWith(suffix.toLowerCase()) ?
            xsdName : suffix + xsdName;
    }

    /**
     * Case-insensitive: orders.XSD stays as it is, while orders becomes orders.xsd.
     */
    private static String appendXsdExtensionIfNecessary(String xsdName) {
        return xsdName.toLowerCase().endsWith(".xsd") ? xsdName : xsdName + ".xsd";
    }

    private boolean useAutomaticXsdName() {
        // A null or empty name, as StringUtils.isEmpty treats both, selects the generator's
        // automatic name.
        return StringUtils.isEmpty(getXsdFileName());
    }

    private File tweakAutomaticallyGeneratedName(File src) throws Exception {
        String srcName = src.getName();
        // Example: a generated orders.xsd becomes alrania.json.orders.xsd; the prefix is added and
        // the extension check then passes unchanged.
        String tgtName = appendXsdExtensionIfNecessary(appendXsdSuffixIfNecessary(srcName));

        // A name that already fits keeps the file where it is and skips the copy.
        if (tgtName.equals(srcName)) {
            return src;
        }

        File tgt = new File(src.getParent(), tgtName);
        // Renames by copying to the new name and then deleting the source file; FileUtils.copyFile
        // overwrites a target that already exists.
        FileUtils.copyFile(src, tgt);
        src.delete();

        return tgt;
    }
}
