/*
 * Asks the user how to handle a file that collides with one already in the file store, and returns
 * the answer as a FileCollisionResolution. Each resolve call goes through resolveImpl, which
 * builds a fresh Ui dialog, shows it with publish, and then reads the chosen radio button. The
 * code reads the selection as soon as setVisible returns, so it relies on that call blocking until
 * the dialog closes. Three radio options share one button group and each maps to one action; the
 * rename option also carries the text of the name field. If showing the dialog fails, the result
 * falls back to keeping the existing file.
 */
package org.alrania.application.ui.filestore;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolution;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.ui.util.option.ToggleButtonOptionSelector;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.text.TextComponentUtils;

final class FileCollisionResolverImpl implements FileCollisionResolver {

    /**
     * This option's radio button starts selected, so pressing OK without changing anything
     * replaces the existing file.
     */
    private static final ResolutionOption DEFAULT_OPTION = ResolutionOption.REPLACE_EXISTING;

    /**
     * May be null, in which case resolveImpl parents the dialog on UiUtils.getActiveFrame()
     * instead of the owner's frame.
     */
    private final ApplicationWindow owner;

    /**
     * Constructor.
     *
     * @param owner the active window, or {@code null} to use the active frame
     */
    public FileCollisionResolverImpl(ApplicationWindow owner) {
        this.owner = owner;
    }

    @Override
    public FileCollisionResolution resolve(FileStoreFile storedFile, String suggestion) {
        return resolveImpl(storedFile);
    }

    @Override
    public FileCollisionResolution resolve(FileStoreFile storedFile, byte[] newContents) {
        return resolveImpl(storedFile);
    }

    /**
     * A new dialog is built for every call, so no selection carries over from one collision to the
     * next. publish must run before getResolution, because the result is read from the button
     * state the user sets while the dialog is shown.
     */
    private FileCollisionResolution resolveImpl(FileStoreFile storedFile) {
        Ui ui = new Ui(owner != null ? owner.getFrame() : UiUtils.getActiveFrame(), storedFile);
        ui.publish();
        return ui.getResolution();
    }

    /**
     * The dialog lays out captions, three radio selectors and a rename field in one GridBag
     * column. createComponents fills all of its fields during construction.
     */
    private static final class Ui extends KongaDialog {

        /**
         * Filled by createSelectors in display order: USE_EXISTING, REPLACE_EXISTING, RENAME_NEW.
         * getSelectedOption scans this list for the selected entry.
         */
        private List<OptionSelector<ResolutionOption>> optionSelectors;

        /**
         * Set by customizeRenameNewRadioButton, which runs before createTextField, so the name
         * field's focus listener has a button to select.
         */
        private JRadioButton renameNewButton;

        /**
         * getResolution reads this only when the chosen action is RENAME_AND_USE_NEW.
         */
        private JTextField newNameField;

        /**
         * Set when showing the dialog from a non-dispatch thread was interrupted or threw.
         * getResolution then ignores the buttons and returns USE_EXISTING.
         */
        private boolean displayFailed;

        public Ui(JFrame parent, FileStoreFile storedFile) {
            super(parent, Strings.get("FileStore.Resolver.Title"), true);
            // Escape does not cancel the dialog, so the outcome always comes from the radio
            // selection once the dialog closes.
            setCancelOnEscape(false);
            createComponents(storedFile);
            setResizable(false);
            manageLocation();
        }

        /**
         * On the event dispatch thread, setVisible is called directly, because
         * EventQueue.invokeAndWait throws an Error when called from that thread. On any other
         * thread, invokeAndWait runs setVisible on the dispatch thread and blocks until it
         * returns.
         */
        public void publish() {
            if (EventQueue.isDispatchThread()) {
                setVisible(true);
            } else {
                try {
                    EventQueue.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            setVisible(true);
                        }
                    });

                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller. The resolution then keeps the
                    // existing file.
                    Thread.currentThread().interrupt();
                    displayFailed = true;
                    ErrorLog.log(FileCollisionResolverImpl.class,
                            "The thread was interrupted while waiting for file collision resolver dialog to complete", null);

                } catch (InvocationTargetException e) {
                    // InvocationTargetException wraps whatever the Runnable threw, so its cause is
                    // logged rather than the wrapper.
                    displayFailed = true;
                    ErrorLog.log(FileCollisionResolverImpl.class,
                            "An error occurred in the file collision resolver dialog", e.getCause());
                }
            }
        }

        /**
         * For example, if the user picks the rename option and the field holds "report2.txt", the
         * result is RENAME_AND_USE_NEW with the new name "report2.txt". For the other two actions,
         * the new name is null.
         */
        public FileCollisionResolution getResolution() {
            FileCollisionResolution.Action action = (displayFailed
                    ? ResolutionOption.USE_EXISTING : getSelectedOption()).getAction();

            return getResolution(action,
                    action == FileCollisionResolution.Action.RENAME_AND_USE_NEW ? newNameField.getText() : null);
        }

        /**
         * The shared ButtonGroup lets at most one button be selected, so the first match found is
         * the only one.
         */
        private ResolutionOption getSelectedOption() {
            for (OptionSelector<ResolutionOption> selector : optionSelectors) {
                if (selector.isSelected()) {
                    return selector.getOption();
                }
            }
            return null;
        }

        /**
         * The anonymous result captures the two final parameters and returns them unchanged from
         * its getters.
         */
        private FileCollisionResolution getResolution(
                final FileCollisionResolution.Action action, final String newName) {

            return new FileCollisionResolution() {
                @Override
                public Action getAction() {
                    return action;
                }
                @Override
                public String getNewName() {
                    return newName;
                }
            };
        }

        /**
         * The constraints keep gridx 0 and the default relative gridy, so each add places its
         * component on a new row below the previous one, in call order. createSelectors must run
         * before createTextField, because the field's focus listener uses renameNewButton.
         */
        private void createComponents(FileStoreFile storedFile) {
            JComponent component = createDisplayPanel();
            GridBagConstraints constraints = getInitialConstraints();

            createCaptions(storedFile, component, constraints);
            createSelectors(component, constraints);
            createTextField(storedFile, component, constraints);

            UiUtils.setOpaqueRecursivelySkipDefaults(component, false);
            standardLayout(component, OK_ONLY);
            setOkButtonAsDefault();
        }

        private JComponent createDisplayPanel() {
            return new JPanel(new GridBagLayout());
        }

        /**
         * Sets up one column with top-left anchoring and 5-pixel margins on every side. Components
         * stretch horizontally and take all extra width.
         */
        private GridBagConstraints getInitialConstraints() {
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1;
            constraints.gridx = 0;
            return constraints;
        }

        private void createCaptions(
                FileStoreFile storedFile,
                JComponent component,
                GridBagConstraints constraints) {

            component.add(
                    TextStyles.AdminHintBold.makeLabel(getCaption1(storedFile)),
                    constraints);

            component.add(
                    TextStyles.AdminHint.makeLabel(Strings.get("FileStore.Resolver.Caption2")),
                    constraints);
        }

        /**
         * The stored file's path becomes argument {0} of the Caption1 resource pattern,
         * substituted via MessageFormat.
         */
        private static String getCaption1(FileStoreFile storedFile) {
            return Strings.format("FileStore.Resolver.Caption1", storedFile.getPath());
        }

        private void createSelectors(
                JComponent component, GridBagConstraints constraints) {

            ButtonGroup group = new ButtonGroup();
            optionSelectors = Lists.newArrayList();

            optionSelectors.add(
                    createSelector(ResolutionOption.USE_EXISTING, group, component, constraints));

            optionSelectors.add(
                    createSelector(ResolutionOption.REPLACE_EXISTING, group, component, constraints));

            optionSelectors.add(
                    createSelector(ResolutionOption.RENAME_NEW, group, component, constraints));
        }

        private OptionSelector<ResolutionOption> createSelector(
                ResolutionOption option,
                ButtonGroup group,
                JComponent component,
                GridBagConstraints constraints) {

            // The button is created with empty text. It starts selected only for DEFAULT_OPTION,
            // and joining the group keeps a single button selected.
            final KongaRadioButton button =
                    new KongaRadioButton("", option == DEFAULT_OPTION);

            group.add(button);

            if (option == ResolutionOption.RENAME_NEW) {
                customizeRenameNewRadioButton(button);
            }
            component.add(button, constraints);

            return new ToggleButtonOptionSelector<ResolutionOption>(option, button);
        }

        /**
         * Choosing this radio moves focus into the name field, and the field's focus listener
         * selects this radio. Either control therefore lands on the rename option.
         */
        private void customizeRenameNewRadioButton(final JRadioButton b) {
            b.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (b.isSelected()) {
                        // newNameField is assigned later in createTextField. This listener only
                        // fires on user action after construction, so the field exists by then.
                        newNameField.requestFocusInWindow();
                    }
                }
            });
            renameNewButton = b;
        }

        private void createTextField(
                FileStoreFile storedFile,
                JComponent component,
                GridBagConstraints constraints) {

            // The field starts with the last element of the stored path; for example,
            // "docs/a/report.txt" gives "report.txt". It is 30 columns wide.
            newNameField =
                    new KongaTextField(new File(storedFile.getPath()).getName(), 30);

            newNameField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    renameNewButton.setSelected(true);
                }
            });

            TextComponentUtils.selectAllWhenFocused(newNameField);

            // The shared constraints are saved so they can be restored after the field is added.
            // This indents the field without leaving altered settings behind.
            Insets insets = constraints.insets;
            double weightx = constraints.weightx;
            int fill = constraints.fill;

            // The field is indented 15 pixels under the radio buttons; with the initial insets,
            // the left inset of 5 becomes 20.
            constraints.insets = new Insets(
                    insets.top, insets.left + 15, insets.bottom, insets.right);

            // A weight of zero with no fill keeps the field at its preferred 30-column width
            // instead of stretching across the row.
            constraints.weightx = 0;
            constraints.fill = GridBagConstraints.NONE;

            component.add(newNameField, constraints);

            constraints.insets = insets;
            constraints.weightx = weightx;
            constraints.fill = fill;
        }
   }
}
