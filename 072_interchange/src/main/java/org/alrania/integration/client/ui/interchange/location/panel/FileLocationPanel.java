/*
 * FileLocationPanel builds the Swing controls for editing a FileLocation, in either Source or
 * Target mode. The constructor creates every child widget and wires each one to a private
 * InputPanel for change and undo events. It then fills the widgets from the location and registers
 * the mode-specific fields, and nests that InputPanel in the caller's panel when one is given.
 * apply copies the edited values back into a location. Two layout paths exist: one adds into a
 * plain Container, the other fills a DataLocationPanelLayout. The source-only accessors throw
 * UnsupportedOperationException on a Target panel.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.UnsupportedPlatformException;
import org.alrania.application.ui.browser.WebBrowserFactory;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.application.ui.widget.LoginNameField;
import org.alrania.application.ui.widget.password.AbstractPasswordAction;
import org.alrania.integration.client.datalocation.cache.LoginNameCache;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelUtils;
import org.alrania.integration.client.ui.interchange.util.InterchangeViewUtils;
import org.alrania.integration.data.Password;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.integration.data.location.TemporaryStorageLocation;
import org.alrania.integration.data.location.file.FileFilter;
import org.alrania.ui.EmptyUiProvider;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiProviderAdapter;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

public class FileLocationPanel {

	/**
	 * Set once when the class loads. It stays null if WebBrowserFactory.newInstance throws
	 * UnsupportedPlatformException, and createLinkLabel then builds a link that cannot be clicked.
	 */
	private static WebBrowserFactory BROWSER_FACTORY;
	static {
		try {
			BROWSER_FACTORY = WebBrowserFactory.newInstance();
		} catch (UnsupportedPlatformException e) {
			e.printStackTrace();
		}
	}

	private final FileLocation fileLocation;
	private final InputPanel inputPanel;

	private final LoginNameField loginField;
	private final JButton passwordButton;
	/**
	 * Holds the already encrypted password. It is absent until populateFields reads one from a
	 * LoginProtectedResource or the password button supplies one, and apply hands it on unchanged.
	 */
	private Optional<Password> password = Optional.absent();

	private final FileFilterField fileFilterField;
	private final FileFilterOptionsEditor filterOptionsEditor;
	private final AfterProcessingPanel afterProcessingPanel;
	private final IgnoreLinesPanel ignoreLinesPanel;
	public final KongaCheckBox skipEmptyTargets;
	public final KongaCheckBox autoCreateDirectories;
	public final TextInputField characterEncoding;
	
	private final SourceTarget sourceTarget;
	/**
	 * The order of steps matters. inputPanel must exist before the editor, the login field and the
	 * filter field register with it, and populateFields needs every widget built. fieldOptions is
	 * passed through unchanged to FileFilterField and AfterProcessingPanel, and parent may be
	 * null.
	 */
	public FileLocationPanel(FileLocation fileLocation, SourceTarget sourceTarget, boolean lockLoginName, InputPanel parent, int fieldOptions) {
		this.fileLocation = fileLocation;
		this.inputPanel = new InputPanel();
		this.sourceTarget = sourceTarget;
		
		// The editor gets its first options from the location here, and populateFields sets the
		// same options again a few lines later.
		this.filterOptionsEditor = createFilterOptionsEditor(fileLocation);

		this.loginField = new LoginNameField(lockLoginName);
		loginField.registerAsChangeSource(inputPanel);
		passwordButton = createPasswordButton();

		this.fileFilterField = createFileFilterField(fieldOptions);
		afterProcessingPanel = new AfterProcessingPanel(inputPanel, fieldOptions);
		ignoreLinesPanel = new IgnoreLinesPanel();
		skipEmptyTargets = createSkipEmptyTargetsBox();
		autoCreateDirectories = createAutoCreateDirectoriesBox();
		characterEncoding = createCharacterEncoding();
		populateFields(fileLocation);

		addInputComponents();
		if (parent != null) {
			parent.addInputPanel(this.inputPanel);
		}
	}

	private KongaButton createPasswordButton() {
		PasswordAction action = new PasswordAction();
		KongaButton button = new KongaButton(action);
		// The action is given the button that triggers it, so the button has to exist before the
		// link is made.
		action.setTrigger(button);
		return button;
	}

	private class PasswordAction extends AbstractPasswordAction {
		@Override
		protected void handlePassword(char[] password) {
			if (password == null) {
				return;
			}
			FileLocationPanel.this.password = Optional.of(Password.encrypt(new String(password)));
			if (inputPanel.isSendingInputChangeEvents()) {
				InputChangeEvent e = new InputChangeEvent(inputPanel, passwordButton, "Password");
				inputPanel.inputChanged(e);
			}
		}
	}
	
	private FileFilterField createFileFilterField(int fieldOptions) {
		// A Source panel labels the field as a filter and shows a filter example when it is empty;
		// a Target panel shows file-name wording instead.
		final String label = sourceTarget == SourceTarget.Source ?
				Strings.get("File.Filter.Label") :
				Strings.get("File.Name.Label");
		FileFilterField field = new FileFilterField(inputPanel, label, sourceTarget, fieldOptions);
		field.setTextWhenEmpty(sourceTarget == SourceTarget.Source ?
				Strings.get("File.Filter.Example") :
				Strings.get("File.Name.Example")
		);
		return field;
	}

	private KongaCheckBox createSkipEmptyTargetsBox() {
		final KongaCheckBox box = new KongaCheckBox("&Don't create 0K files");
		box.setToolTipText("Select this option if you prefer to skip creating the target file if there is no target data.");
		return box;
	}
	
	private KongaCheckBox createAutoCreateDirectoriesBox() {
		final KongaCheckBox box = new KongaCheckBox("&Auto Create Directories");
		box.setToolTipText("Select this option if you prefer to automatically create any directories that do not exist in the target path.");
		return box;
	}

	private TextInputField createCharacterEncoding() {
		String name = "CharacterEncoding";
		KongaTextField field = new KongaTextField(10);
		JLabel label = new JLabel("Character Encoding:");
		return new TextInputField(name, field, label);
	}

	/**
	 * Shared by the constructor and reset. Login and password are read only from a
	 * LoginProtectedResource; for any other location the login field keeps its current text and
	 * password keeps its value.
	 */
	private void populateFields(FileLocation location) {
		if (location instanceof LoginProtectedResource) {
			this.loginField.setLoginName(((LoginProtectedResource) location).getLogin());
			this.password = ((LoginProtectedResource) location).getPassword();
		}
		fileFilterField.reset(location);
		filterOptionsEditor.setOptions(location.getFileFilter().getOptions());
		ignoreLinesPanel.reset(location);
		afterProcessingPanel.reset(location);
		skipEmptyTargets.setSelected(location.getSkipEmptyFiles());
		autoCreateDirectories.setSelected(location.getFileShareCreateDirectories());
		characterEncoding.setValue(location.getCharacterEncoding());
	}

	/**
	 * Only the fields of the current mode are added to inputPanel as fields. Source adds the
	 * ignore-lines panel, and Target adds the two check boxes and the encoding field. Any other
	 * SourceTarget value throws AssertionError.
	 */
	private void addInputComponents() {
		switch (sourceTarget) {
		case Source:
			inputPanel.addInputPanel(ignoreLinesPanel);
			break;
		case Target:
			inputPanel.addInputField(new CheckBoxInputField("Skip Empty Files", skipEmptyTargets, (JLabel) null));
			inputPanel.addInputField(new CheckBoxInputField("Auto Create Directories", autoCreateDirectories, (JLabel) null));
			inputPanel.addInputField(characterEncoding);
			break;
		default:
			throw new AssertionError();
		}
	}
	
	/**
	 * Writes into the location given here, which need not be the one the panel was built from. The
	 * file filter is always rebuilt from the text field plus the editor's options. Login data is
	 * written only for a LoginProtectedResource, and the remaining settings depend on the mode.
	 */
	public void apply(FileLocation location) {
		if (location instanceof LoginProtectedResource) {
			location.setLogin(loginField.getLoginName());
			location.setPassword(password);
		}
		location.setFileFilter(new FileFilter(fileFilterField.getValue(), filterOptionsEditor.getOptions()));
		switch (sourceTarget) {
		case Source:
			ignoreLinesPanel.apply(location);
			afterProcessingPanel.apply(location);
			break;
		case Target:
			location.setSkipEmptyFiles(skipEmptyTargets.isSelected());
			location.setFileShareCreateDirectories(autoCreateDirectories.isSelected());
			location.setCharacterEncoding(characterEncoding.getValue());
			break;
		default:
			throw new AssertionError();
		}
	}
	
	/**
	 * Always true here. When it returns false, both Container layouts leave out the login row.
	 */
	protected boolean needsLoginControls() {
		return true;
	}
	
	/**
	 * The login field and password button sit anchored to the south-west, 10 pixels apart.
	 * Trailing glue with weight 1.0 takes up the extra width so they stay at the left.
	 */
	public UiProvider getLoginFieldsForLayout() {
		OneRowPanel panel = new OneRowPanel();
		panel.setAnchor(OneRowPanel.SOUTHWEST);
		panel.add(loginField);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(passwordButton);
		panel.setWeightX(1.0);
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	public void layoutLoginControl(DataLocationPanelLayout layout) {
		InputField field = loginField.asInputField();
		layout.add(field.getLabel(), field.getInputComponent(), passwordButton);
	}

	public UiProvider getFileFilterFieldForLayout() {
		return fileFilterField.asUiProvider();
	}
	
	public InputField getFileFilterFieldAsInputFieldForLayout() {
		return fileFilterField.asInputFieldForLayout();
	}

	/**
	 * Each call builds a new button and makes it the editor's trigger, so the most recently
	 * created button is the one the editor uses.
	 */
	public UiProvider getFileFilterOptionsTrigger() {
		verifySourceOnlyFunctionality();
		return createEditFilterOptionsButton().asUiProvider();
	}
	
	public final String getFileFilterString() {
		return fileFilterField.getValue();
	}

	public final void setFileFilterString(String filter) {
		fileFilterField.setValue(filter);
	}

	private void verifySourceOnlyFunctionality() {
		if (sourceTarget == SourceTarget.Target) {
			throw new UnsupportedOperationException("This functionality is supported only for Source locations");
		}
	}
	
	public void layoutSourceFileFilterControls(DataLocationPanelLayout layout) {
		verifySourceOnlyFunctionality();
		InputField field = fileFilterField.asInputFieldForLayout();
		layout.add(field.getLabel(), field.getInputComponent(), createEditFilterOptionsButton());
	}

	/**
	 * On a data-loader client this returns an empty provider before the source check runs, so a
	 * Target panel does not throw in that case.
	 */
	public UiProvider getIgnoreLineFieldsForLayout() {
		if (ClientInfo.isDataLoader()) {
			return new EmptyUiProvider();
		}
		verifySourceOnlyFunctionality();
		return UiProviderAdapter.of(ignoreLinesPanel.getUi());
	}

	public JComponent getAfterProcessingLayout() {
		verifySourceOnlyFunctionality();
		return afterProcessingPanel.getUi();
	}
	
	private FileFilterOptionsEditor createFilterOptionsEditor(FileLocation location) {
		FileFilterOptionsEditor editor = new FileFilterOptionsEditor(location.getFileFilter().getOptions());
		editor.addInputChangeListener(inputPanel);
		editor.addUndoRedoListener(inputPanel);
		return editor;
	}
	
	/**
	 * populateFields already resets ignoreLinesPanel, so on a Source panel it is reset twice.
	 */
	public void reset(FileLocation location) {
		populateFields(location);
		if (sourceTarget == SourceTarget.Source) {
			ignoreLinesPanel.reset(location);
		}
	}
	
	/**
	 * A null cache fails at once with NullPointerException, before any auto-completion is
	 * installed.
	 */
	public void setLoginNameCache(LoginNameCache cache) {
		Preconditions.checkNotNull(cache, "cache");
		loginField.installAutoCompletion(new CacheBasedLoginNameHistory(cache));
	}
	
	private KongaButton createEditFilterOptionsButton() {
		KongaButton button = new KongaButton(new EditFilterOptionsAction());
		filterOptionsEditor.setTrigger(button);
		return button;
	}

	private class EditFilterOptionsAction extends AbstractAction {

		public EditFilterOptionsAction() {
			super("Filter Options...");
			putValue(AbstractAction.SHORT_DESCRIPTION, "Set advanced options for how the file filter will be interpreted");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Queues the editor to open on a later turn of the event-dispatch thread, after the
			// current action event has finished.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					filterOptionsEditor.edit();
				}
			});
		}
	}
	
	/**
	 * A Source panel stacks the login row, the filter row with its options button, and the options
	 * drop-down. A Target panel stacks the login row, the filter capsule, and the file options
	 * drop-down.
	 */
	public void layoutComponents(Container container, Object constraints) {
		if (sourceTarget == SourceTarget.Source)
			layoutForSource(container, constraints);
		else
			layoutForTarget(container, constraints);
	}
	
	public UiProvider layoutComponents(DataLocationPanelLayout layout) {
		return sourceTarget == SourceTarget.Source ?
		    layoutForSource(layout) : layoutForTarget(layout);
	}

	private void layoutForSource(Container container, Object constraints) {
		OneColumnPanel panel = createControlCanvas();
		if (needsLoginControls()) {
			panel.add(getLoginFieldsForLayout());
		}
		panel.add(layoutFilterControls());
		panel.add(layoutOptionalControls());
		panel.addToParent(container, constraints);
	}

	private UiProvider layoutFilterControls() {
		BoxBuilder builder = BoxBuilder.horizontal().bottomAligned();
		builder.addAllWithSpace(10, new Component[] {
				createInvisibleCapsule(fileFilterField.asInputFieldForLayout()),
				createEditFilterOptionsButton()
		});
		return builder;
	}

	/**
	 * Puts the after-processing UI and the ignore-lines fields at the north of a container, which
	 * is then shown inside a collapsible options drop-down.
	 */
	private JComponent layoutOptionalControls() {
		OneColumnPanel panel = createControlCanvas();
		panel.add(afterProcessingPanel.getUi());
		panel.noFill(getIgnoreLineFieldsForLayout());
		JComponent content = new BorderLayoutBuilder().north(panel).container();
		InterchangeViewUtils.configurePropertyFields(content);
		return DataLocationPanelUtils.createOptionsDropDown(content, false).getDisplayer();
	}

	/**
	 * The auto-create check box is left out for a TemporaryStorageLocation. The skip-empty box and
	 * the encoding rows are always added.
	 */
	private JComponent layoutFileOptionsDropDown() {
		OneColumnPanel panel = createControlCanvas();
		panel.add(skipEmptyTargets);
		if (!(fileLocation instanceof TemporaryStorageLocation))
			panel.add(autoCreateDirectories);
		panel.add((GridBagLayoutPanel)getCharacterEncodingPanel());
		JComponent content = new BorderLayoutBuilder().north(panel).container();
		InterchangeViewUtils.configurePropertyFields(content);
		return DataLocationPanelUtils.createOptionsDropDown(content, false).getDisplayer();
	}
	
	/**
	 * Builds two rows. The first holds the encoding label and field with zero insets. The second
	 * puts the link under the field with a 14 pixel bottom inset, which separates it from whatever
	 * follows.
	 */
	public TwoColumnPanel getCharacterEncodingPanel() {
		TwoColumnPanel child = new TwoColumnPanel();
		child.withLeftAnchor(GridBagLayoutPanel.Anchor.EAST);
		child.withRightAnchor(GridBagLayoutPanel.Anchor.WEST);
		child.withRightWeights(1.0, 0.5);
		child.withInsets(0, 0, 0, 0);
		child.addRow(characterEncoding.getLabel(), characterEncoding.getInputComponent());
		child.withInsets(0, 0, 14, 0);
		child.addRow(null, createCharacterEncodingLink());
		return child;
	}
	
	public JLabel createCharacterEncodingLink() {
		return createLinkLabel("Supported Encodings",
				"http://docs.example/Reference/Supported_Character_Encodings.htm");
	}
	
	/**
	 * The text is underlined with HTML and drawn in blue. The hand cursor and the single-click
	 * handler that opens the url are added only when BROWSER_FACTORY is non-null.
	 */
	private JLabel createLinkLabel(String text, final String url) {
		JLabel label = new JLabel("<html><u>" + text + "</u>");
		label.setForeground(Color.BLUE);
		if (BROWSER_FACTORY != null) {
			label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			label.addMouseListener(new MouseActionListener() {
				@Override
				protected void onSingleClick(MouseEvent event) {
					BROWSER_FACTORY.createBrowser().open(url);
				}
			});
		}
		return label;
	}

	private void layoutForTarget(Container container, Object constraints) {
		OneColumnPanel panel = createControlCanvas();
		if (needsLoginControls()) {
			panel.add(getLoginFieldsForLayout());
		}
		panel.add(InputFieldFactory.getCapsule(fileFilterField.asInputFieldForLayout()));
		panel.add(layoutFileOptionsDropDown());
		panel.addToParent(container, constraints);
	}
	
	/**
	 * Login and filter rows go into the shared layout grid. The grid becomes the north part, with
	 * the options drop-down in the center below a 10 pixel vertical gap.
	 */
	private UiProvider layoutForSource(DataLocationPanelLayout layout) {
		layoutLoginControl(layout);
		layoutSourceFileFilterControls(layout);
		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		builder.north(InvisiblePanel.of(layout));
		builder.center(layoutOptionalControls());
		return builder;
	}

	/**
	 * Unlike the Source variant, this adds everything straight into the layout and returns the
	 * layout itself.
	 */
	private UiProvider layoutForTarget(DataLocationPanelLayout layout) {
		layoutLoginControl(layout);
		layout.add(fileFilterField.asInputFieldForLayout());
		layout.add(layoutFileOptionsDropDown(), true);
		return layout;
	}
	
	/**
	 * Gives every stacked row a 10 pixel bottom gap and a horizontal weight of 1.0, so the rows
	 * stretch to the available width.
	 */
	private static OneColumnPanel createControlCanvas() {
		OneColumnPanel panel = new OneColumnPanel();
		panel.withInsets(0, 0, 10, 0);
		panel.setWeightX(1.0);
		return panel;
	}
	
	private static JComponent createInvisibleCapsule(InputField field) {
		return InvisiblePanel.of(InputFieldFactory.getCapsule(field));
	}
}
