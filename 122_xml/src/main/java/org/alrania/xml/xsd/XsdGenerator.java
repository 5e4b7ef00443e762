/*
 * Generates XSD files from a sample XML document by running the Trang converter, then reports
 * which files it produced. Setters configure the output folder, main file name, input encoding and
 * optional renaming before generate is called. Produced files are found by listing the output
 * folder after conversion, which is why the folder must hold no XSDs beforehand. Every XSD found
 * afterwards other than the main file is treated as secondary.
 */
package org.alrania.xml.xsd;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.thaiopensource.relaxng.translate.Driver;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public final class XsdGenerator {

    private final File xmlFile;
    private String inputEncoding;
    private File outputFolder;
    private String xsdFileName;
    private boolean includeMainXsdNameInSecondarySchemaNames;

    public XsdGenerator(File xmlFile) {
        this.xmlFile = xmlFile;
        this.outputFolder = xmlFile.getParentFile();
        // Defaults: output goes beside the input and is named after it, so data/orders.xml gives
        // data/orders.xsd.
        this.xsdFileName = FilenameUtils.getBaseName(xmlFile.getName()) + ".xsd";
    }

    public void setOutputFolder(File folder) {
        Preconditions.checkArgument(folder.isDirectory(), "folder is not a directory");
        this.outputFolder = folder;
    }

    public void setXsdFileName(String name) {
        name = name.trim();
        // The extension check ignores case: orders becomes orders.xsd, while report.XSD is kept as
        // given.
        if (!name.toLowerCase().endsWith(".xsd")) {
            name += ".xsd";
        }
        this.xsdFileName = name;
    }

    public void setInputEncoding(String inputEncoding) {
        this.inputEncoding = inputEncoding;
    }

    public void setIncludeMainXsdNameInSecondarySchemaNames(boolean includeMainXsdNameInSecondarySchemaNames) {
        this.includeMainXsdNameInSecondarySchemaNames = includeMainXsdNameInSecondarySchemaNames;
    }

    public GeneratedXsds generate() throws Exception {
        Set<File> existingFiles = collectXsdFilesInOutputFolder();
        if (!existingFiles.isEmpty()) {
            throw new Exception("The output folder already contains XSDs. This is not supported.");
        }

        File mainXsd = new File(outputFolder, xsdFileName);
        runTrang(mainXsd);

        existingFiles = collectXsdFilesInOutputFolder();
        // remove both checks that the main file now exists and strips it from the set, leaving
        // only the secondary schemas.
        if (!existingFiles.remove(mainXsd)) {
            throw new Exception("The requested output file was not created.");
        }

        GeneratedXsds xsds = new GeneratedXsds(mainXsd, existingFiles);
        
        if (includeMainXsdNameInSecondarySchemaNames) {
            GeneratedXsdNameChanger changer = new GeneratedXsdNameChanger(xsds);
            xsds = changer.replaceNames();
        }

        return xsds;
    }

    private Set<File> collectXsdFilesInOutputFolder() {
        Set<File> xsds = Sets.newHashSet();

        File[] files = outputFolder.listFiles(new XsdNameFilter());

        // listFiles returns null when the folder is not a directory or cannot be read; that case
        // counts as no files.
        if (files != null) {
            xsds.addAll(Arrays.asList(files));
        }
        return xsds;
    }

    private void runTrang(File mainXsd) {
        String[] args = createArgs(mainXsd);
        Driver d = new Driver();
        d.run(args);
    }

    private String[] createArgs(File mainXsd) {
        // With encoding ISO-8859-1 the arguments are -I xml -i encoding=ISO-8859-1 -O xsd -o
        // encoding=utf-8 input output, so output is always written as UTF-8.
        List<String> args = Lists.newArrayList("-I", "xml");

        if (StringUtils.isNotEmpty(inputEncoding)) {
            args.add("-i");
            args.add("encoding=" + inputEncoding);
        }
        args.add("-O");
        args.add("xsd");
        args.add("-o");
        args.add("encoding=utf-8");
        args.add(xmlFile.getAbsolutePath());
        args.add(mainXsd.getAbsolutePath());

        return args.toArray(new String[args.size()]);
    }

    private static class XsdNameFilter implements FileFilter {
        @Override
        public boolean accept(File f) {
            return f.getName().toLowerCase().endsWith(".xsd");
        }
    }
}
