/*
 * Gives file choosers a FileView that shows the application icon for .jpk files and the project
 * entity's small default icon for .jip files. Any other file falls back to the standard FileView
 * behaviour.
 */
package org.alrania.integration.client.ui.stylesheet;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.widget.FileViewFactory;

public final class ClientFileViewFactory implements FileViewFactory {

    public FileView createView() {
        return new ClientFileView();
    }

    private static class ClientFileView extends FileView {
        private static final Icon JITTERPACK = ClientIcons.APPLICATION_16;
        private static final Icon PROJECT = EntityIcons.forType(EntityType.Project).getDefaultIcon(EntityIcons.Size.SMALL);

        @Override
        public Icon getIcon(File file) {
            // Lowercasing makes the suffix test case-insensitive, so "Demo.JPK" also gets the
            // application icon.
            final String name = file.getName().toLowerCase();
            if (name.endsWith(".jpk")) {
                return JITTERPACK;
            }

            if (name.endsWith(".jip")) {
                return PROJECT;
            }

            // FileView's own getIcon returns null, which lets the chooser's look and feel supply
            // its usual icon.
            return super.getIcon(file);
        }
    }
}
