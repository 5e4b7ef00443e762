/*
 * Accepts every directory and any file whose extension equals "xml" ignoring case, so FOO.XML
 * passes; it reports the single extension "xml" and the description "XML".
 */
package org.alrania.ui.util.file;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

import org.alrania.io.FileUtils;
import org.alrania.util.file.ExtensionBasedFileFilter;

public class XmlFileFilter extends FileFilter implements ExtensionBasedFileFilter {

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String suffix = FileUtils.getExtension(f);
        // A null extension is rejected instead of being compared.
        return suffix != null && suffix.equalsIgnoreCase("xml");
    }

    @Override
    public Iterator<String> getExtensions() {
        return Collections.singleton("xml").iterator();
    }

    @Override
    public String getDescription() {
        return "XML";
    }
}
