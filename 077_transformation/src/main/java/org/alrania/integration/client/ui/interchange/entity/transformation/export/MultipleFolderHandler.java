/*
 * During SAX parsing, collects folder elements under a configurable path into a map from path to
 * user-defined name. Each folder start clears the pending values and each folder end stores them,
 * so a missing child is stored as null and a repeated path keeps the last name.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.xml.sax.EndElementHandler;
import org.alrania.xml.sax.RelativePathRoot;
import org.alrania.xml.sax.StartElementHandler;

final class MultipleFolderHandler {
    private final String relativePathRoot;

    private final Map<String, String> folders = Maps.newHashMap();

    private String path;
    private String userDefinedName;

    public MultipleFolderHandler(String relativePathRoot) {
        this.relativePathRoot = relativePathRoot;
    }

    public Map<String, String> getFolders() {
        return folders;
    }

    /**
     * The constructor's path is the root against which the "/" handlers and the path and name
     * handlers resolve.
     */
    @RelativePathRoot
    public String getRelativePathRoot() {
        return relativePathRoot;
    }

    @StartElementHandler("/")
    public void startFolder() {
        path = null;
        userDefinedName = null;
    }

    @EndElementHandler("/")
    public void endFolder() {
        folders.put(path, userDefinedName);
    }

    @EndElementHandler
    public void path(String p) {
        path = p;
    }

    @EndElementHandler
    public void name(String n) {
        userDefinedName = n;
    }
}
