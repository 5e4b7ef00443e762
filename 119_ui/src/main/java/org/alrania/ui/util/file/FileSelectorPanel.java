package org.alrania.ui.util.file;

import java.awt.event.ActionListener;
import java.io.File;

import javax.annotation.Nullable;
import javax.swing.filechooser.FileFilter;

import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanelSite;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.property.Binding;
import org.alrania.ui.util.focus.Focusable;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.util.Property;

// TODO this class does not actually represent a panel since it includes a directive to layout itself within a TwoColumnLayout
/**
 * A widget for selecting a file.
 * 
 *
 * @see FileChooser
 */
public interface FileSelectorPanel extends UiProvider, InputPanelSite, Focusable {
    /** A file to be opened. */
    public static final Mode OPEN = Mode.OPEN;

    /** A file to be saved. */
    public static final Mode SAVE = Mode.SAVE;

    /**
     * The file selection mode.
     * 
     *
     */
    enum Mode {
        /** A file to be opened. */
        OPEN,
        /** A file to be saved. */
        SAVE
    }

    /**
     * Sets which types of files can be selected by a file chooser.
     * 
     * @param selectionMode
     *            the file selection mode
     */
    void setSelectionMode(FileChooser.SelectionMode selectionMode);

    /**
     * Fills in the selected file with the file most recently selected according
     * to the recent file store.
     */
    void displayLastFile();

    /**
     * Sets the file that should be selected in the file chooser.
     * 
     * @param file
     *            the file to select
     */
    void setSelectedFile(File file);

    /**
     * Sets the validator that should be used to check that an input is a valid
     * path.
     * 
     * @param validator
     *            the path validator
     */
    // TODO this might be fit better somewhere else
    void setPathValidator(PathValidator validator);

    /**
     * Returns the selected file or directory.
     * 
     * @return the selected file, or <code>null</code> if none has been selected
     */
    // TODO this is rather ambiguous
    @Nullable File getSelectedFile();

    /**
     * Sets the file filter used to select files.
     * 
     * @param filter
     *            the file filter
     */
    void setFileFilter(FileFilter filter);

    /**
     * Sets whether to show the title label.
     * 
     * @param show
     *            <code>true</code> to show the title label; <code>false</code>
     *            to hide it
     */
    void setUseTitleLabel(boolean show);

    /**
     * Allows the title label to be customized (for example to display an icon).
     * 
     * @param decorator
     *            the widget that will decorate the title label
     */
    void decorateTitle(LabelDecorator decorator);

    /**
     * Redeclared from a superinterface so the validity check is part of this widget's contract.
     */
    @Override
    boolean isInputValid();

    /**
     * Enables or disables the panel.
     * 
     * @param enabled
     *            <code>true</code> if the panel and its widgets should be
     *            enabled; <code>false</code> if they should be disabled
     */
    void setEnabled(boolean enabled);

    /**
     * Adds a listener to file selection events.
     * 
     * @param listener
     *            the listener to add
     * @see FileSelectionListener
     */
    void addFileSelectionListener(FileSelectionListener listener);

    /**
     * Removes a file selection event listener.
     * 
     * @param listener
     *            the listener to remove
     * @see FileSelectionListener
     */
    void removeFileSelectionListener(FileSelectionListener listener);

    /**
     * Adds a listener that will be notified when an action is performed with
     * this widget.
     * 
     * @param listener
     *            the listener to add
     */
    void addActionListener(ActionListener listener);

    /**
     * Removes an action listener.
     * 
     * @param listener
     *            the listener to remove
     */
    void removeActionListener(ActionListener listener);

    /**
     * Sets the text to be used in the button that invokes the file chooser.
     * This method has no effect if this widget doesn't have a button.
     * 
     * @param text
     *            the button text
     */
    void setBrowseButtonText(String text);

    /**
     * Creates a binding for the property.
     * 
     * @param property
     *            the property to bind to
     * @return the new binding
     */
    Binding bindWith(Property<File> property);

    /**
     * Lays out the widget within a panel.
     * 
     * @param layout
     *            the layout into which the widget is placed
     */
    void layoutIn(TwoColumnLayout layout);
}
