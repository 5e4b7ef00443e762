/*
 * Holds the files produced by schema generation: one main XSD and any secondary XSDs. Accessors
 * return fresh sets, so callers cannot change the stored secondary set. The package-private
 * methods support renaming secondary files after the main schema.
 */
package org.alrania.xml.xsd;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.alrania.collections.Collections2;

public final class GeneratedXsds {

    private final File mainXsd;
    private final Set<File> additionalXsds;

    public GeneratedXsds(File mainXsd) {
        this(mainXsd, Collections.<File>emptySet());
    }

    public GeneratedXsds(File mainXsd, Set<File> additionalXsds) {
        this.mainXsd = mainXsd;
        this.additionalXsds = additionalXsds;
    }

    public File getMainXsd() {
        return mainXsd;
    }

    public Set<File> getAdditionalXsds() {
        return Sets.newHashSet(additionalXsds); // defensive copy
    }

    public Set<File> getAllFiles() {
        Set<File> xsds = getAdditionalXsds();
        // The main file is added to the fresh copy, leaving the stored secondary set unchanged.
        xsds.add(mainXsd);
        return xsds;
    }

    boolean isSingleFile() {
        return additionalXsds.isEmpty();
    }

    Map<File, File> getRenamedFiles() {
        // With main schema orders.xsd the prefix is orders_, so a secondary a.xsd maps to
        // orders_a.xsd in the same folder.
        String neededPrefix = FilenameUtils.getBaseName(mainXsd.getName()) + '_';
        Map<File, File> nameMap = Maps.newHashMap();

        for (File additionalFile : additionalXsds) {
            nameMap.put(additionalFile,
                    new File(additionalFile.getParent(), neededPrefix + additionalFile.getName()));
        }
        return nameMap;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(mainXsd.getName());
        // Prints, for example, orders.xsd + [a.xsd, b.xsd]; the order of secondary names follows
        // set iteration.
        if (!additionalXsds.isEmpty()) {
            sb.append(" + [");
            sb.append(Collections2.join(additionalXsds, new FileNameFunction(), ", "));
            sb.append(']');
        }
        return sb.toString();
    }

    private static class FileNameFunction implements Function<File, String> {
        @Override
        public String apply(File f) {
            return f.getName();
        }
    }
}
