/*
 * Builds a file-selection widget: an InputPanel holding one text field, a Browse button and an
 * optional mnemonic title label. The constructor must create the panel first, then the text field
 * (which registers itself on the panel), then the label (which points at the text field's
 * component). Typed or dropped text is auto-trimmed, and its change events are delayed; each input
 * change on the panel is re-sent to file-selection listeners as a File, or null when the text is
 * empty or fails the current PathValidator. The Browse button opens the FileChooser in open or
 * save mode and writes the chosen path back into the field. Auto-completion is rebuilt whenever
 * the file filter or selection mode changes.
 */
package org.alrania.ui.util.file;

import com.google.common.base.Preconditions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputFieldVisitor;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.input.InputPanelSiteImplementor;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.property.Binding;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.LabelAdapter;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.FileDropStrategy;
import org.alrania.ui.widget.text.FileDropSupport;
import org.alrania.util.Property;
import org.alrania.util.event.ListenerManager;
import org.alrania.util.event.ListenerManagerFactory;

/**
 * <code>AbstractFileSelectorPanel</code> allows the user to select a file.
 */
public abstract class AbstractFileSelectorPanel
   implements FileSelectorPanel
{
//-----------------------------------------------------------------------------
// Fields
//-----------------------------------------------------------------------------

   private final FileChooser fileChooser;

   /**
    * Decides in selectFile whether Browse asks the chooser for a file to open or a file to save.
    */
   private final Mode mode;
   private final String title;

   /**
    * Null means no filter; the value is handed to the chooser and also drives which files
    * auto-completion offers.
    */
   private FileFilter fileFilter;

   /**
    * Read at call time by the field's own validation, by isInputValid and by pathToFile, so
    * replacing it affects all three at once.
    */
   private PathValidator pathValidator = PathValidators.ALWAYS_VALID;

   /**
    * May be null, in which case updateFileStore does nothing.
    */
   private final RecentFileStore recentFiles;

   private final InputPanel panel;

   // Label for the file input:
   private boolean useTitleLabel;
   /**
    * Null when the title is null or empty, so code that uses it must check first.
    */
   private final JLabel titleLabel;
   private final KongaButton browseButton;

   private final TextInputField2 textField;
   /**
    * Not final because it is assigned inside createInputPanel rather than directly in the
    * constructor.
    */
   private InputPanelSiteImplementor siteImplementor;

   // GUI listeners hooked up to the input field:
   private final ListenerManager<FileSelectionListener> selectionListeners;
   private final ActionListeners actionListeners;

   /**
    * Replaced, with the old one uninstalled, on every call to installAutoCompletion; null only
    * before the first install.
    */
   private DropDownAutoCompleter completer;

//-----------------------------------------------------------------------------
// Constructor
//-----------------------------------------------------------------------------

   /**
    * Creates a <code>AbstractFileSelectorPanel</code> for the given mode.
    *
    * @param fileChooser
    *    Optional file chooser, or <code>null</code> for the default file
    *    chooser
    * @param mode
    *    File selector mode
    * @param title
    *    Optional title (used as label and file chooser title), or
    *    <code>null</code> for none
    * @param recentFiles
    *    Optional recent file store, or <code>null</code> for none
    */
   protected AbstractFileSelectorPanel(FileChooser fileChooser, Mode mode,
      String title, RecentFileStore recentFiles)
   {
      // Guava throws NullPointerException with the message "mode" here, before any component is
      // built.
      Preconditions.checkNotNull(mode, "mode");

      // A null chooser is replaced so that getSelectionMode and the browse methods can call it
      // without null checks.
      this.fileChooser = (fileChooser == null) ? new DefaultFileChooser() : fileChooser;
      this.mode = mode;
      this.title = title;
      this.recentFiles = recentFiles;

      selectionListeners = ListenerManagerFactory.create(FileSelectionListener.class);
      actionListeners = new ActionListeners();

      useTitleLabel = true;

      // Must run before createTextInputField, which adds the field to panel, and it also sets
      // siteImplementor, which many public methods delegate to.
      panel = createInputPanel();

      textField = createTextInputField();
      // Runs after the text field exists, because the label is bound to the field's input
      // component for its mnemonic.
      titleLabel = createTitleLabel(title);
      browseButton = new KongaButton(new BrowseAction());

      // Turns on event sending only after the field has been added, so that the panel's change and
      // undo events cover it.
      panel.setSendInputChangeEvents(true);
      panel.setSendUndoEvents(true);
   }

   private InputPanel createInputPanel()
   {
      InputPanel panel = new InputPanel(new BorderLayout());

      // Listen to input change events and re-broadcast as file selection
      // change events:
      siteImplementor = new InputPanelSiteImplementor(panel);
      // Each input change, arriving after the field's 200 ms change delay, is turned into a
      // file-selection event carrying the parsed File.
      siteImplementor.addInputChangeListener(new InputChangeListener()
      {
         public void inputChanged(InputChangeEvent e)
         {
            fireFileSelectionChanged();
         }
      });

      return panel;
   }

   private JLabel createTitleLabel(String title)
   {
      // With no title there is no label; callers such as decorateTitle rely on this null.
      if(StringUtils.isEmpty(title))
         return null;

      KongaLabel titleLabel = KongaLabel.withMnemonic(title);
      titleLabel.setLabelFor(textField.getInputComponent());

      return titleLabel;
   }

   private TextInputField2 createTextInputField()
   {
      // Calls the subclass hook from inside the superclass constructor, so implementations must
      // not depend on fields of the subclass, which are not yet set.
      JTextField c = createTextField();

      FileDropSupport.install(c, FileDropStrategy.SET_FULL_PATH);

      // Re-broadcast text action events:
      c.addActionListener(new TextActionSender());

      // Mirrors the text as tool tip so a path wider than the field can still be read in full.
      installToolTip(c);

      // Input field to use:
      TextInputField2 field = new TextInputField2("Filename", c)
      {
         // Validate the path with the current path validator:
         @Override
         public boolean isInputValid(String text)
         {
            // Reads the field at each call instead of capturing it, so a later setPathValidator
            // takes effect without rebuilding the field.
            return pathValidator.isValid(text);
         }
      };

      // Trim white space:
      field.setAutoTrim(true);

      // Delay change events:
      field.setChangeEventDelay(200);

      panel.addInputField(field);

      // During construction fileFilter is still null, so completion first accepts every file the
      // selection mode allows.
      java.io.FileFilter filter = new CompletionFileFilter(getFileFilter(),
         getSelectionMode());

      installAutoCompletion(filter, field);

      return field;
   }

   private void installAutoCompletion(java.io.FileFilter filter,
      TextInputField field)
   {
      // The previous completer is removed first so only one completer stays attached to the input
      // component.
      if(completer != null)
         completer.uninstall();

      // Suggestions come from paths that the given filter accepts.
      FilePathCompletionContext context = new FilePathCompletionContext(filter);
      completer = new DropDownAutoCompleter(context);
      completer.setDisplayMatchingTokensAfterCompletion(true);
      completer.install(field.getInputComponent());
   }

   private void installToolTip(final JTextComponent c)
   {
      c.getDocument().addDocumentListener(new DocumentContentChangeListener()
      {
         @Override
         public void contentChanged(DocumentEvent event)
         {
            // Set tool tip to the current text:
            c.setToolTipText(c.getText());
         }
      });
   }

//-----------------------------------------------------------------------------
// Protected Abstract Methods
//-----------------------------------------------------------------------------

   /**
    * Creates a text field.
    *
    * @return
    *    Text field
    */
   protected abstract JTextField createTextField();

   /**
    * Gets the file input field to lay out on the panel.
    *
    * @return
    *    File input field component
    */
   protected JComponent getFileInputFieldForLayout()
   {
      return textField.getInputComponent();
   }

//-----------------------------------------------------------------------------
// Protected Instance Methods
//-----------------------------------------------------------------------------

   /**
    * Gets the store of recently opened files, a reference.
    *
    * @return
    *    File store, or <code>null</code> for none
    */
   protected final RecentFileStore getRecentFiles()
   {
      return recentFiles;
   }

   /**
    * Gets the input panel used to store the components, a reference.
    *
    * @return
    *    Input panel
    */
   protected final InputPanel getInputPanel()
   {
      return panel;
   }

//-----------------------------------------------------------------------------
// Public Instance Methods
//-----------------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public final void setFileFilter(FileFilter fileFilter)
   {
      this.fileFilter = fileFilter;

      java.io.FileFilter filter = new CompletionFileFilter(fileFilter,
         getSelectionMode());

      installAutoCompletion(filter, textField);
   }

   /**
    * {@inheritDoc}
    */
   public final FileFilter getFileFilter()
   {
      return fileFilter;
   }

   /**
    * {@inheritDoc}
    */
   public void setPathValidator(PathValidator pathValidator)
   {
      this.pathValidator = Preconditions.checkNotNull(pathValidator);
   }

   /**
    * {@inheritDoc}
    */
   public final void setUseTitleLabel(boolean useTitleLabel)
   {
      this.useTitleLabel = useTitleLabel;
   }

   /**
    * {@inheritDoc}
    */
   public final void decorateTitle(LabelDecorator decorator)
   {
      if(titleLabel != null)
         decorator.decorate(new LabelAdapter(titleLabel));
   }

   /**
    * Decorates the Browse button.
    *
    * @param decorator  Label decorator
    */
   public final void decorateBrowseButton(LabelDecorator decorator)
   {
      decorator.decorate(new LabelAdapter(browseButton));
   }

   /**
    * {@inheritDoc}
    */
   @Nullable
   public File getSelectedFile()
   {
      return getSelectedFile(true);
   }

   /**
    * Gets the selected file, if any.
    *
    * @param updateStore
    *    Update the recent file store?
    */
   @Nullable
   private File getSelectedFile(boolean updateStore)
   {
      // Trimmed again here so surrounding spaces never reach pathToFile, even when the value has
      // not been auto-trimmed yet.
      File selectedFile = pathToFile(textField.getValue().trim());

      // Only the public getSelectedFile passes true; internal callers pass false so that events
      // and browsing do not add entries to the recent store.
      if(updateStore && selectedFile != null)
         updateFileStore(selectedFile);

      return selectedFile;
   }

   @Nullable
   private File pathToFile(String path)
   {
      // Empty and invalid paths both map to null, so callers cannot tell "no input" from "bad
      // input" by the return value.
      if(path.isEmpty())
         return null;

      if(!pathValidator.isValid(path))
         return null;

      return new File(path);
   }

   /**
    * Updates the recent file store.
    *
    * @param file  File to add, if any
    */
   protected final void updateFileStore(File file)
   {
      if(recentFiles != null)
         recentFiles.update(file);
   }

   /**
    * {@inheritDoc}
    */
   public final boolean isInputValid()
   {
      String value = textField.getValue().trim();
      // Empty text is rejected before the validator runs, so even PathValidators.ALWAYS_VALID
      // cannot make a blank field valid.
      if(value.isEmpty())
         return false;

      return pathValidator.isValid(value);
   }

   /**
    * {@inheritDoc}
    */
   public final void setEnabled(boolean enable)
   {
      // Covers the label, the field and the button, since all of them are laid out inside the
      // panel's UI.
      UiUtils.setEnabledRecursively(panel.getUi(), enable);
   }

   /**
    * {@inheritDoc}
    */
   public void setSelectedFile(File file)
   {
      updateTextField(file);
   }

   /**
    * {@inheritDoc}
    */
   public final FileChooser.SelectionMode getSelectionMode()
   {
      return fileChooser.getSelectionMode();
   }

   /**
    * {@inheritDoc}
    */
   public final void setSelectionMode(FileChooser.SelectionMode selectionMode)
   {
      fileChooser.setSelectionMode(selectionMode);

      java.io.FileFilter filter = new CompletionFileFilter(getFileFilter(),
         selectionMode);

      installAutoCompletion(filter, this.textField);
   }

   /**
    * Sets whether auto-completion is enabled.
    *
    * @param enable  Enable? (otherwise disable)
    */
   public void setAutoCompletionEnabled(boolean enable)
   {
      if(completer != null)
         completer.setEnabled(enable);
   }

   /**
    * {@inheritDoc}
    */
   public final void decorate(UiCanvas canvas)
   {
      // The row is built each time decorate is called, so setUseTitleLabel must be called before
      // this to have any effect.
      layoutDisplayPanel();

      canvas.display(panel.getUi());
   }

   private void layoutDisplayPanel()
   {
      OneRowPanel panel = new OneRowPanel();

      // Anchor the components to the bottom left:
      panel.setAnchor(OneRowPanel.SOUTHWEST);

      // Input field:
      panel.setWeightX(1.0);
      // Gives the input column all the extra width and a 10 pixel gap before the button; the
      // button's weight of 0 keeps it at its preferred width.
      panel.withInsets(0, 0, 0, 10);
      panel.add(getInputFieldLayout());

      // Button:
      panel.setWeightX(0.0);
      panel.withInsets(0, 0, 0, 0);
      panel.add(browseButton);

      // Placed at BorderLayout.NORTH so the row keeps its preferred height at the top of the
      // panel.
      panel.addToParent(this.panel.getUi(), BorderLayout.NORTH);
   }

   private JComponent getInputFieldLayout()
   {
      BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 2);
      // The label is added only when titles are enabled; the mnemonic binding to the field still
      // exists if it is hidden.
      if(useTitleLabel)
         layout.north(titleLabel);
      layout.center(getFileInputFieldForLayout());
      return layout.container();
   }

   /**
    * {@inheritDoc}
    */
   public final void requestFocus()
   {
      textField.requestFocus();
   }

   /**
    * {@inheritDoc}
    */
   public final void addActionListener(ActionListener l)
   {
      actionListeners.add(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void removeActionListener(ActionListener l)
   {
      actionListeners.remove(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void addFileSelectionListener(FileSelectionListener l)
   {
      selectionListeners.add(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void removeFileSelectionListener(FileSelectionListener l)
   {
      selectionListeners.remove(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void addInputChangeListener(InputChangeListener l)
   {
      siteImplementor.addInputChangeListener(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void removeInputChangeListener(InputChangeListener l)
   {
      siteImplementor.removeInputChangeListener(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void addUndoableEditListener(UndoableEditListener l)
   {
      siteImplementor.addUndoableEditListener(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void removeUndoableEditListener(UndoableEditListener l)
   {
      siteImplementor.removeUndoableEditListener(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void validateInput() throws InputPanelException
   {
      siteImplementor.validateInput();
   }

   /**
    * {@inheritDoc}
    */
   public final void decorateFields()
   {
      siteImplementor.decorateFields();
   }

   /**
    * {@inheritDoc}
    */
   public final void dispose()
   {
      siteImplementor.dispose();
   }

   /**
    * {@inheritDoc}
    */
   public final void setActive(boolean active)
   {
      // Focus is requested only on activation; deactivating leaves focus where it is.
      siteImplementor.setActive(active);

      // Set focus to the text field when activated:
      if(active)
      {
         textField.requestFocus();
      }
   }

   /**
    * {@inheritDoc}
    */
   public final void setSendInputChangeEvents(boolean send)
   {
      siteImplementor.setSendInputChangeEvents(send);
   }

   /**
    * {@inheritDoc}
    */
   public final boolean isSendingInputChangeEvents()
   {
      return siteImplementor.isSendingInputChangeEvents();
   }

   /**
    * {@inheritDoc}
    */
   public final void setSendUndoEvents(boolean send)
   {
      siteImplementor.setSendUndoEvents(send);
   }

   /**
    * {@inheritDoc}
    */
   public final boolean isSendingUndoEvents()
   {
      return siteImplementor.isSendingUndoEvents();
   }

   /**
    * {@inheritDoc}
    */
   public final void visitAllFields(InputFieldVisitor visitor)
   {
      siteImplementor.visitAllFields(visitor);
   }

   /**
    * {@inheritDoc}
    */
   public final void setBrowseButtonText(String text)
   {
      browseButton.setText(text);
   }

//-----------------------------------------------------------------------------
// Private Instance Methods
//-----------------------------------------------------------------------------

   private void selectFile()
   {
      Object currFile = null;

      // A null result means the chooser was cancelled or returned nothing, and the field is left
      // unchanged.
      File selectedFile = mode == Mode.OPEN ? getFileToOpen() :
         getFileToSave();

      if(selectedFile != null)
         setSelectedFile(selectedFile);
   }

   private File getFileToOpen()
   {
      return fileChooser.getFileToOpen(browseButton, fileFilter, recentFiles, title);
   }

   private File getFileToSave()
   {
      // The current valid path, if any, is passed to the save dialog as its starting file; false
      // keeps it out of the recent store.
      File selectedFile = getSelectedFile(false);

      return fileChooser.getFileToSave(browseButton, fileFilter, recentFiles,
         title, selectedFile);
   }

   private void updateTextField(File file)
   {
      String currText = textField.getValue().trim();
      // A null file becomes the empty string, which clears the field.
      String currFilename = (file == null) ? "" : file.getAbsolutePath();

      // Example: the text " /tmp/a.txt" trims to "/tmp/a.txt" and equals the absolute path of that
      // file, so nothing is set and no change event or caret jump follows.
      if(!currFilename.equals(currText))
      {
         textField.setValue(currFilename);
         // Moving the caret to the start keeps the beginning of a long path visible after it is
         // set.
         textField.getInputComponent().setCaretPosition(0);
      }
   }

   private void fireFileSelectionChanged()
   {
      // Skips parsing and validating the text when nobody is listening.
      if(selectionListeners.isEmpty())
         return;

      // Passes null to listeners when the text is empty or invalid.
      File file = getSelectedFile(false);
      selectionListeners.call().selectionChanged(file);
   }

//-----------------------------------------------------------------------------
// Focus Listeners
//-----------------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public final void addFocusListener(FocusListener l)
   {
      // Added to both components so focus moving to either the field or the button reaches the
      // listener; removeFocusListener undoes both.
      textField.getInputComponent().addFocusListener(l);
      browseButton.addFocusListener(l);
   }

   /**
    * {@inheritDoc}
    */
   public final void removeFocusListener(FocusListener l)
   {
      textField.getInputComponent().removeFocusListener(l);
      browseButton.removeFocusListener(l);
   }

//-----------------------------------------------------------------------------
// Binding
//-----------------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public final Binding bindWith(Property<File> property)
   {
      return new FileSelectorBinding(this, property);
   }

//-----------------------------------------------------------------------------
// Layout
//-----------------------------------------------------------------------------

   /**
    * {@inheritDoc}
    */
   public void layoutIn(TwoColumnLayout layout)
   {
      // Puts the field and button in one row of a two-column layout, without the title label.
      layout.addRow(getFileInputFieldForLayout(), browseButton);
   }

//-----------------------------------------------------------------------------
// Nonstatic Nested Classes
//-----------------------------------------------------------------------------

   /**
    * <code>BrowseAction</code> allows the user to browse for a file.
    */
   private final class BrowseAction extends AbstractAction
   {
      /**
       * Creates a <code>BrowseAction</code>.
       */
      public BrowseAction()
      {
         // The button text comes from the resource bundle and can be replaced later through
         // setBrowseButtonText.
         super(UiResourceBundle.getString("Browse.Button"));
      }

      /**
       * {@inheritDoc}
       */
      public void actionPerformed(ActionEvent e)
      {
         selectFile();
      }
   }

   /**
    * Re-broadcasts text field events.
    */
   private final class TextActionSender implements ActionListener
   {
      public void actionPerformed(ActionEvent e)
      {
         // Forwards the text field's action event, such as pressing Enter, unchanged to every
         // registered action listener.
         actionListeners.call().actionPerformed(e);
      }
   }

   /**
    * Adapts the chooser's Swing filter and selection mode into the java.io filter used for path
    * completion.
    */
   private static final class CompletionFileFilter implements java.io.FileFilter
   {
      private final FileFilter fileChooserFilter;
      private final FileChooser.SelectionMode selectionMode;

      public CompletionFileFilter(FileFilter fileChooserFilter,
         FileChooser.SelectionMode selectionMode)
      {
         // A null filter is replaced by one that accepts everything, so accept never needs a null
         // check.
         this.fileChooserFilter = (fileChooserFilter != null) ? fileChooserFilter :
            new FileFilter()
            {
               @Override
               public boolean accept(File file)
               {
                  return true;
               }

               @Override
               public String getDescription()
               {
                  return null;
               }
            };
         this.selectionMode = selectionMode;
      }

      @Override
      public boolean accept(File file)
      {
         switch(selectionMode)
         {
            case FILES_ONLY:
            case FILES_AND_DIRECTORIES:
               // Directories always pass so completion can descend into them; plain files must
               // also pass the chooser filter.
               return file.isDirectory() || fileChooserFilter.accept(file);
            case DIRECTORIES_ONLY:
               // Only directories that the chooser filter also accepts pass; plain files never do.
               return file.isDirectory() && fileChooserFilter.accept(file);
            default:
               // Reached only for a selection mode added without a matching case here.
               throw new AssertionError();
         }
      }
   }
}
