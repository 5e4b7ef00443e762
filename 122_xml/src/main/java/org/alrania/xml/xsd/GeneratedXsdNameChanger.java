/*
 * Renames the secondary schemas of a multi-file generated XSD set with the main schema's base name
 * as prefix, and rewrites schemaLocation references to match. replaceNames returns the input
 * unchanged when there is only one file. Otherwise it moves each secondary file to its new name
 * and builds an old-to-new file name map. It then rewrites every file's text through that map and
 * returns a new GeneratedXsds holding the translated files. The map is shared state set by
 * renameFiles and read by the later steps, so the renaming must run first.
 */
package org.alrania.xml.xsd;

import com.google.common.base.Charsets;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.io.Files;
import com.google.common.io.LineProcessor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.io.FileUtils;

final class GeneratedXsdNameChanger {

    private final GeneratedXsds originalXsds;
    private Map<String, String> translation;

    public GeneratedXsdNameChanger(GeneratedXsds originalXsds) {
        this.originalXsds = originalXsds;
    }

    public GeneratedXsds replaceNames() throws IOException {
        if (originalXsds.isSingleFile()) {
            return originalXsds;
        }

        // Files are moved before references are rewritten, so the rewrite step locates each file
        // by its translated name.
        translation = renameFiles();
        replaceReferences();
        return createResult();
    }

    private Map<String, String> renameFiles() throws IOException {
        Map<File, File> files = originalXsds.getRenamedFiles();
        Map<String, String> nameMap = Maps.newHashMap();

        for (Entry<File, File> e : files.entrySet()) {
            File from = e.getKey();
            File to = e.getValue();
            nameMap.put(from.getName(), to.getName());
            // Copy then delete acts as a move; if the copy throws, the original stays where it
            // was.
            FileUtils.copyFile(from, to);
            FileUtils.forceDelete(from);
        }

        File mainXsd = originalXsds.getMainXsd();
        // The main schema keeps its name but is mapped to itself, so lookups by name in translate
        // and ReferenceReplacer find an entry for it.
        nameMap.put(mainXsd.getName(), mainXsd.getName());
        return nameMap;
    }

    private void replaceReferences() throws IOException {
        ReferenceReplacer rep = new ReferenceReplacer(originalXsds.getAllFiles(), translation);
        rep.replaceReferences();
    }

    private GeneratedXsds createResult() {
        File mainXsd = translate(originalXsds.getMainXsd());
        Set<File> files = Sets.newHashSet();
        for (File f : originalXsds.getAdditionalXsds()) {
            files.add(translate(f));
        }
        return new GeneratedXsds(mainXsd, files);
    }

    private File translate(File f) {
        String translation = this.translation.get(f.getName());
        return new File(f.getParent(), translation);
    }

    private static class ReferenceReplacer {

        private final Iterable<File> filesToScan;
        private final Map<String, String> translation;

        public ReferenceReplacer(Iterable<File> filesToScan, Map<String, String> translation) {
            this.filesToScan = filesToScan;
            this.translation = translation;
        }

        public void replaceReferences() throws IOException {
            for (File oldFile : filesToScan) {
                try {
                    File newFile = new File(oldFile.getParent(), translation.get(oldFile.getName()));
                    processFile(newFile);
                } catch (RuntimeException e) {
                    // A RuntimeException whose cause is an IOException is rethrown as that
                    // IOException so callers see the declared type; any other one propagates
                    // unchanged.
                    if (e.getCause() instanceof IOException) {
                        throw (IOException) e.getCause();
                    }
                    throw e;
                }
            }
        }

        private void processFile(File file) throws IOException {
            // Write the translated lines to a temporary file, then replace the original with it
            File tmp = new File(file.getParent(), file.getName() + "2");
            final BufferedWriter out = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(tmp), Charsets.UTF_8
                    )
            );
            try {
                Files.readLines(file, Charsets.UTF_8, new LineProcessor<Void>() {

                    @Override
                    public boolean processLine(String line) throws IOException {
                        line = translateLine(line);
                        out.write(line);
                        // BufferedWriter.newLine writes the platform line separator, so line
                        // endings in the rewritten file follow the running system rather than the
                        // input.
                        out.newLine();
                        return true;
                    }

                    @Override
                    public Void getResult() {
                        return null;
                    }
                });
            } finally {
                out.close();
            }

            // The original is replaced only after the writer is closed and all lines are written;
            // the temporary file sits beside it with "2" appended to its name.
            FileUtils.forceDelete(file);
            FileUtils.copyFile(tmp, file);
            FileUtils.forceDelete(tmp);
        }

        private String translateLine(String line) {
            // The shortest text that can match is schemaLocation="x": 15 characters for
            // schemaLocation=, two quotes and a one-character name make 18, so shorter lines pass
            // through unchanged.
            if (line.length() < MIN_LENGTH) {
                return line;
            }
            for (Entry<String, String> e : translation.entrySet()) {
                line = line.replace(schemaLocation(e.getKey()), schemaLocation(e.getValue()));
            }
            return line;
        }

        private static final int MIN_LENGTH = 18;

        private static String schemaLocation(String path) {
            return "schemaLocation=\"" + path + "\"";
        }
    }
}
