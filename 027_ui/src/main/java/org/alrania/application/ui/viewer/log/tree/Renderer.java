/*
 * Cell renderer for the log tree. It lets the default Swing renderer set up each row, then adjusts
 * font, icon and text by node type. Header nodes are bold. Day and session folder nodes use plain
 * folder icons, and file nodes use the file icon. Files in the dirty set get a trailing " *" on
 * their label. Callers must repaint the row after changing that set.
 */
package org.alrania.application.ui.viewer.log.tree;

import com.google.common.collect.Sets;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.ui.util.Fonts;

final class Renderer extends DefaultTreeCellRenderer {

    /**
     * Lookups use File equality. The set only changes through setFileDirty.
     */
    private final Set<File> dirtyFiles = Sets.newHashSet();

    @Override
    public Component getTreeCellRendererComponent(final JTree tree,
                                                  final Object value,
                                                  final boolean selected,
                                                  final boolean expanded,
                                                  final boolean leaf,
                                                  final int row,
                                                  final boolean hasFocus)
    {
        // This call must come first: it resets text, colours and icon for the row, and the
        // branches below then override them.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof HeaderNode || value instanceof SessionDayNode) {
            decorateFolderNode(tree, expanded, value instanceof HeaderNode);
        }
        else if (value instanceof SessionLogFolderNode) {
            decorateFolderNode(tree, expanded, false);
        }
        else if (value instanceof LogFileNode) {
            decorateFileNode(tree, (LogFileNode) value);
        }

        // The tooltip comes from toString, not getDisplayName. So a SystemErrNode row's tooltip
        // shows its computed file label rather than "system.err".
        setToolTipText(value.toString());
        return this;
    }

    private void decorateFolderNode(final JTree tree, final boolean expanded, final boolean bold) {
        // The font is set on every call because one component paints all rows. Without the reset,
        // a bold header font would carry over into the rows after it.
        setNodeFont(tree, bold);
        if (expanded) {
            setIcon(PackageResources.Nodes.Folder.OPEN);
        }
        else {
            setIcon(PackageResources.Nodes.Folder.CLOSED);
        }
    }

    private void setNodeFont(final JTree tree, final boolean bold) {
        Font font = tree.getFont();
        if (bold) {
            font = Fonts.bold(font);
        }
        setFont(font);
    }

    /**
     * The plain font is set explicitly for the same reuse reason as folder nodes.
     */
    private void decorateFileNode(final JTree tree, final LogFileNode value) {
        final Font font = tree.getFont();
        setFont(font);
        setIcon(PackageResources.Nodes.FILE_ICON);

        final File file = value.getUserObject();
        // Only dirty files get new text; clean rows keep the text set by the superclass. For
        // example, a dirty system out file shows "system.out *".
        if (dirtyFiles.contains(file)) {
            setText(value.getDisplayName() + " *");
        }
    }

    /**
     * Adding an existing file or removing an absent one leaves the set unchanged.
     */
    public void setFileDirty(final File logFile, final boolean isDirty) {
        if (isDirty) {
            dirtyFiles.add(logFile);
        }
        else {
            dirtyFiles.remove(logFile);
        }
    }
}
