/*
 * Groups server files for the Oracle EBS schema folder. accepts keeps only the paths that an
 * XsdNamingStrategy built with the key "EBS" recognizes. createFolder wraps those files in a
 * titled folder and gives each one a display name that the same strategy derives from its file
 * path.
 */
package org.alrania.integration.client.connector.serverapi;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;

import java.util.Collection;

import org.alrania.integration.client.mapping.serverapi.xml.FolderFactory;
import org.alrania.integration.data.connector.XsdNamingStrategy;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

public final class EBSServerFileFolder implements FolderFactory {

    private final XsdNamingStrategy namingStrategy;
    private final Function<ServerFile, ServerFile> displayNameTransform;

    public EBSServerFileFolder() {
        namingStrategy = new XsdNamingStrategy("EBS", "");
        // The Guava transform is lazy, so this runs on every iteration of the folder's files and
        // creates a new ServerFile each time.
        displayNameTransform = new Function<ServerFile, ServerFile>() {
            @Override
            public ServerFile apply(ServerFile part) {
                String displayName = namingStrategy.getDisplayName(part.getFilePath());
                return new ServerFile.Builder(part).withDisplayName(displayName).build();
            }
        };
    }

    @Override
    public boolean accepts(String path) {
        return namingStrategy.isRecognizedFile(path);
    }

    @Override
    public ServerFileFolder createFolder(Collection<ServerFile> parts) {
        return new ServerFileFolder(
                "Oracle EBS Schemas",
                "Schemas for the XML input and output when calling Oracle EBS",
                Iterables.transform(parts, displayNameTransform));
    }

}
