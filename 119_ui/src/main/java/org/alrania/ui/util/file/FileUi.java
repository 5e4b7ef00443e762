package org.alrania.ui.util.file;

import com.google.common.base.Preconditions;

import java.io.File;

import javax.swing.Icon;

import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;

/**
 * Decorates a reference to a file entry (a file or a directory) in a list or
 * label.
 * 
 *
 * @see File
 */
public final class FileUi implements LabelDecorator, ListDecorator {
    /**
     * Labels get the viewable path with no mnemonic applied.
     */
    private static final MnemonicStringFactory MNEMONIC_FACTORY = MnemonicStringFactory.NO_MNEMONIC_FACTORY;

    private final File root;
    private final File file;
    private final boolean rootIsAncestor;
    /**
     * Filled lazily by getViewableString. file, root and rootIsAncestor are final, so the cached
     * value never goes stale.
     */
    private String viewableString;

    /**
     * Decorates a file without any root file.
     * 
     * @param f
     *            the file
     */
    public FileUi(final File f) {
        this(f, null);
    }

    /**
     * Decorates a file with a root file.
     * 
     * @param f
     *            the file
     * @param root
     *            the root of the file; used to display relative paths
     */
    public FileUi(final File f, final File root) {
        Preconditions.checkNotNull(f, "f");
        this.file = f;
        this.root = root;
        this.rootIsAncestor = isRootAncestor(f, root);
    }

    /**
     * Compares parents with File.equals, which compares path names without resolving them. A file
     * equal to root is not its own descendant. Example: root /a with /a/b/c.txt gives true; root
     * /a with /a gives false.
     */
    private static boolean isRootAncestor(final File file, final File root) {
        if (root == null) {
            return false;
        }

        File parent = file.getParentFile();
        while (parent != null && !parent.equals(root)) {
            parent = parent.getParentFile();
        }

        return parent != null && parent.equals(root);
    }

    /**
     * Returns the file being decorated.
     * 
     * @return the file
     */
    public File getFile() {
        return file;
    }

    @Override
    public void decorate(final ListDecor decor, final boolean isSelected) {
        decor.setIcon(getIcon());
        decor.setText(getViewableString());
        decor.setToolTip(file.getAbsolutePath());
    }

    @Override
    public void decorate(final Label decor) {
        decor.setIcon(getIcon());
        decor.setText(MNEMONIC_FACTORY.fromString(getViewableString()));
    }

    /**
     * Returns the displayable file path.
     * <p>
     * By default, this will be the full file path. If the file is a descendant
     * of the root, then the root will be thrown out.
     * 
     * @return the file path
     */
    protected String getViewableString() {
        if (viewableString == null) {
            final String filePath = file.getAbsolutePath();
            if (rootIsAncestor) {
                // Example: root "/a" and file "/a/b/c.txt" give "b/c.txt". The +1 drops the
                // separator after the root.
                viewableString = filePath.substring(root.getAbsolutePath()
                        .length() + 1);
            } else {
                viewableString = filePath;
            }
        }
        return viewableString;
    }

    /**
     * Returns the icon for the file being decorated. The default implementation
     * returns <code>null</code>.
     * 
     * @return the file icon
     */
    protected Icon getIcon() {
        return null;
    }

    @Override
    public String toString() {
        return getViewableString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FileUi) {
            // Equality and hashCode use only the file, so entries with different roots count as
            // duplicates.
            return file.equals(((FileUi) o).file);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
