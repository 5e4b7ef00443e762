package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.ask.Answer;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.help.ApplicationUiHelp;
import org.alrania.application.ui.help.DocumentedResource;
import org.alrania.application.ui.help.HelpButtonResource;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ApplicationToolBar;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementResource;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.WindowElementStateSpan;
import org.alrania.application.ui.window.editor.service.EditorServiceUiMode;
import org.alrania.application.ui.window.editor.service.EditorServiceUiModePreference;
import org.alrania.cli.CommandModule;
import org.alrania.cli.ui.CommandConsole;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.event.EventUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.util.focus.FocusMemento;
import org.alrania.ui.util.focus.FocusUtils;
import org.alrania.ui.wait.ContainerWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.ui.widget.overlay.KongaLayeredPane;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayContainerEvent;
import org.alrania.ui.widget.overlay.OverlayContainerListener;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Editor with a title bar, a toolbar and a main panel, supporting undo/redo
 * and a configurable policy for closing while dirty.
 */
public class GenericEditor extends AbstractEditorBase implements UndoableEditListener,
		DocumentedResource {

	/**
	 * The only values accepted by setRemovalPolicyWhenDirty. Anything else throws
	 * IllegalArgumentException.
	 */
	public static final int DO_NOTHING_ON_REMOVAL = 0;
	public static final int SAVE_SILENTLY_ON_REMOVAL = 1;
	public static final int PROMPT_FOR_SAVE_ON_REMOVAL = 2;
	public static final int ALWAYS_VETO_REMOVAL = 3;

	private static final boolean USE_REPRESENTATION_NAMES_FOR_UNDO_AND_REDO = true;

	private String mainTitle, subTitle;
	private Icon titleIcon;
	private TitlePanel titlePanel;
	private Component additionalTitleDecoration;
	private JComponent mainPanel;
	private final JPanel editorPanel = new JPanel(new BorderLayout());
	
	/** Hosts overlays on top of the editor panel and also serves as the wait
	 * service. {@code null} if no layered pane is used. */
	private final KongaLayeredPane overlayContainer;
	
	private int removePolicyWhenDirty = PROMPT_FOR_SAVE_ON_REMOVAL;
	private boolean displayed;
	private JButton helpButton;

	private final UndoManager undoManager = new UndoManager();

	/**
	 * volatile makes changes to these flags and to compoundEdit visible across threads. It does
	 * not make a start/add/end sequence atomic.
	 */
	private volatile boolean isCompoundEdit;
	private volatile boolean isCompoundUndo;
	private volatile CompoundEdit compoundEdit;
	
	private final UndoServiceImpl undoService;
	/**
	 * Each entry is the number of edits between two consecutive save points. The most recent one
	 * is on top.
	 */
	private final Stack<Integer> savePointDistances = new Stack<Integer>();
	/**
	 * Number of edits added, or redone, since the last save point. undoEdit counts it down, and
	 * setClean pushes it onto savePointDistances.
	 */
	private int currentSavePointDistance;

	private MouseListener mouseListener;

	private final WaitService waitService;

	private boolean contributeGlobalUndoRedo;

	private FocusMemento focusMemento;

	private String helpId;

	private List<Action> toolbarPopupMenuActions = Lists.newArrayList();
	private List<JButton> toolbarButtons = Lists.newArrayList();
	private boolean includeCloseButton = true;

	private CommandModule commands;

	private Border editorBorder = StyleSheet.GenericEditorPanelClass.getBorder();

	private boolean useScroll = true;

	/**
	 * Constructs an editor with a main title.
	 * 
	 * @param name
	 *            internal name of editor
	 * @param mainTitle
	 *            title to display, typically the name of the resource
	 * @see #GenericEditor(String, String, String)
	 */
	public GenericEditor(String name, String mainTitle) {
		this(name, mainTitle, "");
	}

	/**
	 * Constructs an editor with a main title and a sub-title.
	 * 
	 * @param name
	 *            internal name of editor
	 * @param mainTitle
	 *            main title to display, typically the name of the resource
	 * @param subTitle
	 *            sub-title to display; may be {@code null}
	 */
	public GenericEditor(String name, String mainTitle, String subTitle) {
		super(name);
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "<init>");
		this.mainTitle = mainTitle;
		this.subTitle = subTitle;
		
		// useLayeredPane() is called from the constructor, before subclass fields are initialized.
		// An override must not depend on the subclass's own instance state.
		if (useLayeredPane()) {
			overlayContainer = new KongaLayeredPane();
			waitService = overlayContainer;
		}
		else {
			overlayContainer = null;
			// Without a layered pane, the wait service is attached to the editor panel itself.
			waitService = new ContainerWaitService(editorPanel);
		}
		

		undoService = new UndoServiceImpl(undoManager);
		// Key handling is registered as a resource, so the dispatcher is added and removed
		// together with the editor's window life span.
		addResource(new KeyDispatchResource(new KeyStrokeListener()));
	}

	/**
	 * Creates the title panel. This method should be called by subclasses when
	 * the title panel is needed.
	 */
	protected final void createTitlePanel() {
		titlePanel = new TitlePanel();
		titlePanel.setIcon(titleIcon);
	}

	/**
	 * Configures the editor to contribute to the global undo/redo in the
	 * application window.
	 * <p>
	 * This method must be called before the editor is added to the
	 * application window.
	 * 
	 * @throws IllegalStateException
	 *             if the editor is already added to the application window 
	 */
	public void setContributeGlobalUndoRedo() {
		Preconditions.checkState(!isAddedToWindow(),
				"setContributeGlobalUndoRedo must be called before the " +
				"editor is added to the application window");

		contributeGlobalUndoRedo = true;
	}

	@Override
	public String getTitle() {
		return mainTitle;
	}
	
	/**
	 * Returns {@code true}, indicating that the main title should be
	 * included in the title bar.
	 * 
	 * <p>This method should be overridden to return {@code false} if the main
	 * title should not appear in the title bar.</p>
	 * 
	 * @return
	 *    {@code true} since the title bar includes the main title
	 */
	protected boolean includeMainTitleInTitleBar() {
		return true;
	}

	/**
	 * Returns the sub-title of the editor.
	 * @return the sub-title
	 */
	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the title
	 */
	public void setTitle(String title) {
		this.mainTitle = title;
		if (titlePanel != null) {
			titlePanel.layoutPanel();
		}
	}

	/**
	 * Sets the sub-title.
	 * 
	 * @param subTitle
	 *            the sub-title
	 */
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		if (titlePanel != null) {
			titlePanel.layoutPanel();
		}
	}

	/**
	 * Sets the style for the sub-title label in the editor header.
	 * 
	 * @param style
	 *            new text style
	 * @throws NotImplementedYetException
	 *             if the title panel has not been initialized
	 */
	public void setSubTitleStyle(TextStyle style) {
		// The title panel exists only after createTitlePanel, so the style cannot be stored before
		// then.
		if (titlePanel == null) {
			throw new NotImplementedYetException("You must create the title panel first");
		}
		
		titlePanel.setSubTitleStyle(style);
	}
	
	/**
	 * Sets the icon displayed in front of the title.
	 * 
	 * @param icon
	 *            title icon
	 */
	public void setTitleIcon(Icon icon) {
		titleIcon = icon;
		if (titlePanel != null) {
			titlePanel.setIcon(icon);
		}
	}

	/**
	 * Sets the main panel. The panel will be displayed in the content window
	 * view, next to the title bar and toolbar.
	 * 
	 * @param mainPanel
	 *            main panel for the editor
	 */
	public final void setMainPanel(JComponent mainPanel) {
		// mainPanel must not be null. The panel immediately receives the current editor border and
		// background.
		this.mainPanel = mainPanel;
		this.mainPanel.setBackground(StyleSheet.GenericEditorPanelClass.getBackground());
		this.mainPanel.setBorder(editorBorder);
		installMainPanelMouseListener();
	}

	/**
	 * Returns the main panel.
	 * 
	 * @return the main panel, or {@code null} if none installed
	 * 
	 * @see #setMainPanel(JComponent)
	 */
	public final JComponent getMainPanel() {
		return mainPanel;
	}

	/**
	 * Sets an additional title decoration. The decoration will be displayed in
	 * the title bar next to the title label, right-justified. Set to
	 * {@code null} to remove. Set to some component that will always be empty if
	 * you just need to reserve space for later use.
	 * 
	 * @param component
	 *            component to display at the far right of the title bar
	 */
	public final void setAdditionalTitleDecoration(Component component) {
		// Setting the same component again does not trigger a relayout.
		if (component == additionalTitleDecoration) {
			return;
		}

		additionalTitleDecoration = component;

		if (titlePanel != null) {
			titlePanel.layoutPanel();
		}
	}

	/**
	 * Sets the focus traversal policy of the editor. Use this method only if
	 * you have specific focus requirements. It is assumed that you know the gory
	 * details.
	 * 
	 * @param policy
	 *            focus traversal policy
	 */
	public final void setFocusTraversalPolicy(FocusTraversalPolicy policy) {
		editorPanel.setFocusTraversalPolicy(policy);
		// Passing null also removes the editor panel as a focus cycle root.
		editorPanel.setFocusCycleRoot(policy != null);
	}
	
	public WaitService getWaitService() {
		return waitService;
	}

	@Override
	public UndoService getUndoService() {
		// When the editor does not contribute, a new NoUndoService is returned on every call.
		return contributeGlobalUndoRedo
				? undoService
				: new NoUndoService();
	}

	@Override
	public final void decorate(UiCanvas canvas) {
		decorateImpl(canvas, true);
	}

	@Override
	public final boolean decorateWithoutToolbar(UiCanvas canvas) {
		decorateImpl(canvas, false);
		return true;
	}

	private void decorateImpl(UiCanvas canvas, boolean withToolBar) {
		// Layout happens only on the first call. The withToolBar value of that first call also
		// decides the layout for every later call.
		if (editorPanel.getComponentCount() == 0) {
			layoutEditorPanel(withToolBar);
			if (overlayContainer != null) {
				configureLayeredPane();
			}
		}
				
		if (overlayContainer != null) {
			canvas.display(overlayContainer);
		}
		else {
			canvas.display(editorPanel);
		}
	}
	
	private void configureLayeredPane() {
		assert useLayeredPane();
		overlayContainer.setBaseComponent(editorPanel);
		overlayContainer.setBaseInsets(new Insets(20, 5, 5, 5));
		overlayContainer.addListener(new OverlayNotificationSender());		
	}

	/**
	 * Sets whether to use an internal scroll pane.
	 * 
	 * @param useScroll
	 *            {@code true} to use an internal scroll pane, {@code false} for
	 *            no scroll pane
	 */
	public final void setUseScroll(boolean useScroll) {
		this.useScroll = useScroll;
	}
	
	/**
	 * Returns whether to use a {@link KongaLayeredPane overlay container} for
	 * showing overlays such as notifications.
	 * 
	 * <p>This method should be overridden to return {@code false} if the
	 * overlay container should <em>not</em> be used.</p>
	 * 
	 * @return
	 *    {@code true} since the overlay container <em>should</em> be used
	 */
	protected boolean useLayeredPane() {
		return true;
	}
	
	/**
	 * Returns the {@link OverlayContainer overlay container} for showing
	 * overlays such as notifications.
	 * 
	 * @return
	 *    the overlay container, or {@code null} if no layered pane is used
	 * @see #useLayeredPane()
	 */
	public OverlayContainer getOverlayContainer() {
		return overlayContainer;
	}

	/**
	 * setMainPanel must have been called before the editor is decorated.
	 */
	private void layoutEditorPanel(boolean withToolBar) {
		Preconditions.checkState(mainPanel != null, "The main panel has not been added.");

		StyleSheet.GenericEditorCanvas.makeOver(editorPanel);

		if (withToolBar && titlePanel != null) {
			titlePanel.ui.setOpaque(false);
			editorPanel.add(titlePanel.ui, BorderLayout.NORTH);
			FocusUtils.makeComponentMouseFocusable(titlePanel.ui);
		}

		mainPanel.setOpaque(true);

		final JComponent centerComponent;

		if (useScroll) {
			JScrollPane scroll = new KongaScrollPane(mainPanel);
			scroll.setBorder(null);
			centerComponent = scroll;
		}
		else {
			centerComponent = mainPanel;
			// Only when there is no scroll pane and no toolbar does the main panel drop the border
			// set by setMainPanel or setEditorBorder.
			if (!withToolBar) {
				// Without the title bar, the main panel drops its own border.
				mainPanel.setBorder(null);
			}
		}

		editorPanel.add(centerComponent, BorderLayout.CENTER);

		FocusUtils.makeComponentMouseFocusable(editorPanel);
		FocusUtils.makeComponentMouseFocusable(mainPanel);
	}

	/**
	 * Sets the border that will be applied to mainPanel.
	 * 
	 * @param editorBorder
	 *            border
	 */
	public final void setEditorBorder(Border editorBorder) {
		this.editorBorder = editorBorder;
		if (mainPanel != null) {
			mainPanel.setBorder(editorBorder);
		}
	}

	/**
	 * Sets the editor dirty. Also, fires a "dirty" property change.
	 */
	public void setDirty() {
		// The "dirty" property change fires only on a clean-to-dirty transition, not on every
		// call.
		boolean oldDirty = isDirty();
		super.setDirty(true);
		if (!oldDirty){
			firePropertyChange(new PropertyChangeEvent(
				this, "dirty", Boolean.FALSE, Boolean.TRUE));
		}
	}
	
	public void setClean() {
		// Fires "dirty" only on a dirty-to-clean transition. The save point bookkeeping below runs
		// on every call.
		boolean oldDirty = isDirty();
		super.setDirty(false);
		if (oldDirty) {
			firePropertyChange(new PropertyChangeEvent(
					this, "dirty", Boolean.TRUE, Boolean.FALSE));
		}
		// A distance is pushed only if edits were made since the last save point, so a repeated
		// save adds no 0 entries. For example, three edits followed by a save push 3 and restart
		// the count at 0.
		if (currentSavePointDistance > 0) {
			// Remember how many edits lie between this save point and the
			// previous one, so that undo can tell when a clean state is reached.
			savePointDistances.add(currentSavePointDistance);
			currentSavePointDistance = 0;
		}
	}

	@Override
	protected void activated() {
		super.activated();

		// Focus is restored with no delay, and only when the editor manages its own focus, which
		// is not the case in the floating UI mode.
		if (managesItsOwnFocusPolicy()) {
			restoreFocus(0);
		}

		// The command module is present in the console only while the editor is active.
		// deactivated() removes it again, so the two must stay symmetric.
		if (commands != null) {
			getCommandConsole().addCommand(commands);
		}
	}

	/**
	 * Returns whether this editor restores the last focused component itself
	 * when it becomes active. This is the case unless the editor service UI
	 * mode is floating.
	 * 
	 * @return whether this editor manages its own focus policy
	 */
	@Override
	protected boolean managesItsOwnFocusPolicy() {
		return EditorServiceUiModePreference.get() != EditorServiceUiMode.FLOATING;
	}

	/**
	 * Restores focus to the last focused component. Does nothing if the editor
	 * has not been added to the window yet.
	 * 
	 * @param delay
	 *            delay passed on to the focus memento
	 */
	public final void restoreFocus(int delay) {
		// focusMemento stays null until addToWindow, so calling this earlier does nothing.
		if (focusMemento != null) {
			focusMemento.restore(delay);
		}
	}

	private CommandConsole getCommandConsole() {
		return getWindow().getCommandConsole();
	}

	@Override
	protected void deactivated() {
		super.deactivated();

		if (commands != null) {
			getCommandConsole().removeCommand(commands);
		}
	}

	@Override
	public void addToWindow(ApplicationWindow window) {
		// A second call while already displayed is a no-op, so the focus memento and mouse
		// listener are not installed twice.
		if (displayed) {
			return;
		}

		// The focus memento resource is added before the editor joins the window.
		installFocusMemento();
		
		super.addToWindow(window);

		displayed = true;
		if (mainPanel != null) {
			installMainPanelMouseListener();
		}
	}

	private void installFocusMemento() {
		focusMemento = new FocusMemento(editorPanel);
		addResource(new DisposableWindowElementResource(focusMemento));
	}

	/**
	 * Called by {@code removeFromWindow} before removing the editor.
	 */
	private void prepareForRemoval() {
		if (displayed) {
			uninstallMainPanelMouseListener();
			displayed = false;
		}
	}

	private void installMainPanelMouseListener() {
		uninstallMainPanelMouseListener();
		mouseListener = new MouseListenerImpl();
		mainPanel.addMouseListener(mouseListener);
	}

	private void uninstallMainPanelMouseListener() {
		if (mainPanel != null && mouseListener != null) {
			mainPanel.removeMouseListener(mouseListener);
		}
	}

	/**
	 * Only SaveEditorException is caught and logged, making the removal return false. Any other
	 * exception propagates to the caller.
	 */
	private boolean triggerSave() {
		try {
			save();
			return true;
		}
		catch (SaveEditorException e) {
			ErrorLog.attention(getClass(), "Failed to save", e);
			return false;
		}
	}

	@Override
	public boolean removeFromWindow(boolean force) {
		// force skips the dirty policy entirely, so no prompt appears and no save is attempted.
		if (!force && !allowsRemoval()) {
			return false;
		}

		prepareForRemoval();
		
		return super.removeFromWindow(force);
	}

	/**
	 * Determines whether the editor should be kept open depending on the dirty state and the defined removal policy.
	 * @return <code>true</code> if the editor can be removed, <code>false</code> if the user
	 * decided to skip removal (e.g. by clicking on the cancel button when prompted for save)
	 */
	private boolean allowsRemoval() {
		// A clean editor can always be removed. Policy values are limited to the four constants by
		// setRemovalPolicyWhenDirty.
		if (isDirty()) {
			switch (removePolicyWhenDirty) {
				case DO_NOTHING_ON_REMOVAL:
					return true;

				case SAVE_SILENTLY_ON_REMOVAL:
					return triggerSave();
					
				case PROMPT_FOR_SAVE_ON_REMOVAL:
					return promptForSave();

				case ALWAYS_VETO_REMOVAL:
					return false;
			}
		}

		return true;
	}
	
	/**
	 * Prompts the user to decide whether to save the current changes.
	 * @return <code>true</code> if the user clicked 'No' or 'Yes' and the save succeeded,
	 * <code>false</code> if the user clicked 'Cancel' or the save failed
	 * @see #triggerSave()
	 */
	private boolean promptForSave() {
		Answer answer = Ask.yesNoOrCancel(editorPanel, "Do you want to save your changes?", "Save?");
		
		// When the user chooses Yes but the save fails, the editor stays open.
		if (answer.isYes()) {
			return triggerSave();
		}
		
		if (answer.isNo()) {
			return true;
		}
		
		if (answer.isCancel()) {
			return false;
		}

		throw new IllegalStateException("Unexpected answer: " + answer);
	}

	/**
	 * Sets what policy to use when the editor is asked to be removed and the content is dirty.
	 * @param policy one of {DO_NOTHING,SAVE_SILENTLY,PROMPT_FOR_SAVE,ALWAYS_VETO}_ON_REMOVAL
	 */
	public void setRemovalPolicyWhenDirty(int policy) {
		switch (policy) {
		case DO_NOTHING_ON_REMOVAL:
		case SAVE_SILENTLY_ON_REMOVAL:
		case PROMPT_FOR_SAVE_ON_REMOVAL:
		case ALWAYS_VETO_REMOVAL:
			removePolicyWhenDirty = policy;
			break;
		default:
			throw new IllegalArgumentException("policy must be one of DO_NOTHING_ON_REMOVAL,"
					+ " SAVE_SILENTLY_ON_REMOVAL, PROMPT_FOR_SAVE_ON_REMOVAL, or ALWAYS_VETO_REMOVAL.");
		}
	}

	/**
	 * Returns the removal policy defined with {@link #setRemovalPolicyWhenDirty}.
	 * @return one of {DO_NOTHING,SAVE_SILENTLY,PROMPT_FOR_SAVE,ALWAYS_VETO}_ON_REMOVAL
	 * @see #setRemovalPolicyWhenDirty
	 */
	public int getRemovalPolicyWhenDirty() {
		return removePolicyWhenDirty;
	}
	
	/**
	 * Sets the actions that should appear in the down-arrow popup menu at the
	 * right of the tool bar.
	 * 
	 * @param actions
	 *            menu items
	 */
	public final void setToolbarPopupMenuActions(List<Action> actions) {
		// The list is copied, so later changes to the caller's list do not affect the menu.
		toolbarPopupMenuActions = Lists.newArrayList(actions);
	}

	protected final PopupMenuButton createPopupMenuToolBarButton() {
		JPopupMenu menu = getToolbarPopupMenu();
		return menu == null ? null : createDropDownMenuButton(menu);
	}

	/**
	 * Returns the popup menu that will be used for the pull-down at the right
	 * of the toolbar. Subclasses may override. The default implementation
	 * returns the menu built from the items passed to
	 * {@link #setToolbarPopupMenuActions}. May return null to indicate that
	 * no pop-up menu should be displayed.
	 * 
	 * @return popup menu
	 */
	protected JPopupMenu getToolbarPopupMenu() {
		// An empty action list gives no menu, and createPopupMenuToolBarButton then returns null.
		if (toolbarPopupMenuActions.isEmpty()) {
			return null;
		}
		else {
			KongaPopupMenu menu = new KongaPopupMenu();
			menu.addActions(toolbarPopupMenuActions);
			return menu;
		}
	}

	@Override
	public String getHelpId() {
		return helpId;
	}

	/**
	 * Sets the help ID of this editor.
	 * <p>
	 * If a help button has been created, it will be rebound to reflect the new
	 * help ID.
	 * 
	 * @param helpId help ID
	 * @see ApplicationUiHelp
	 * @see HelpButtonResource
	 */
	public final void setHelpId(String helpId) {
		// StringUtils.equals handles null on either side. An unchanged ID does not rebind the
		// button.
		if (!StringUtils.equals(this.helpId, helpId)) {
			this.helpId = helpId;
			rebindHelpButton();
		}
	}

	/**
	 * Binds the help button to reflect {@link #getHelpId()}.
	 */
	protected final void rebindHelpButton() {
		if (helpButton != null) {
			ApplicationUiHelp.getHelp().enableHelpOnButton(helpButton, getHelpId()); 
		}
	}

	private JButton createCloseButton() {
		return createToolBarButton(new CloseEditorAction(this));
	}

	/**
	 * Creates the help button that is added to the tool bar.
	 * @param helpId help ID to bind the button to; if <code>null</code>, no new
	 * button is created
	 * @return help button to be added to the toolbar, or <code>null</code>
	 * if no help button should be added
	 */
	protected JButton createHelpButton(String helpId) {
		// When helpId is null, no button is created and the previously created button, possibly
		// null, is returned.
		if (helpId != null) {
			helpButton = HelpButtonResource.forToolbar(this, helpId);
		}
		return helpButton;
	}

	protected ApplicationToolBar createToolBar() {
		List<JButton> buttons = Lists.newArrayList(toolbarButtons);
			String helpId = getHelpId();
			if (helpId != null) {
				JButton button = createHelpButton(helpId);
				if (button != null) {
					buttons.add(button);
					// The null after the help button becomes empty space in the toolbar.
					buttons.add(null);
				}
			}

		if (includeCloseButton) {
			buttons.add(createCloseButton());
		}

		// With no buttons at all, including no close button, the editor gets no toolbar.
		if (!buttons.isEmpty()) {
			return new ApplicationToolBar(buttons.toArray(
					new JButton[buttons.size()]));
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns a list of this editor's toolbar buttons.
	 * 
	 * @return
	 *    list of toolbar buttons (may be empty)
	 */
	public final List<JButton> getToolbarButtons() {
		return Lists.newArrayList(toolbarButtons);
	}

	/**
	 * Sets this editor's toolbar buttons.
	 * 
	 * <p>The parameter {@code buttons} may not be {@code null} but may be
	 * empty.</p>
	 * 
	 * @param buttons
	 *             toolbar buttons
	 * @see #addToolbarButton(JButton)
	 */
	public final void setToolbarButtons(List<JButton> buttons) {
		toolbarButtons = Lists.newArrayList(buttons);
	}
	
	/**
	 * Adds a toolbar button to this editor.
	 * 
	 * @param button
	 *             toolbar button or {@code null} to add empty space
	 * @see #setToolbarButtons(List)
	 */
	public final void addToolbarButton(JButton button) {
		toolbarButtons.add(button);
	}

	public final void setIncludeCloseButton(boolean includeCloseButton) {
		this.includeCloseButton = includeCloseButton;
	}

	@Override
	public Object getObject() {
		return null;
	}

	/**
	 * Determines if a redo edit is possible. Only relevant if the <code>GenericEditor</code> was set up to
	 * contribute to global undo/redo.
	 * @return <code>true</code> if the contained <code>UndoManager</code> can redo
	 * @see #setContributeGlobalUndoRedo
     */
	public boolean canRedo() {
		return undoManager.canRedo();
	}

	/**
	 * Determines if an undo edit is possible. Only relevant if the <code>GenericEditor</code> was set up to
	 * contribute to global undo/redo.
	 * @return <code>true</code> if the contained <code>UndoManager</code> can undo
	 * @see #setContributeGlobalUndoRedo
	 */
	public boolean canUndo() {
		return undoManager.canUndo();
	}

	/**
	 * Redoes an edit. Only relevant if the <code>GenericEditor</code> was set up to contribute to global undo/redo.
	 * @see #setContributeGlobalUndoRedo
	 */
	public void redoEdit() {
		// Every redo counts as one step away from the save point and leaves the editor dirty.
		if (canRedo()) {
			undoManager.redo();
			currentSavePointDistance++;
			setDirty();
		}
	}

	/**
	 * Undoes an edit. Only relevant if the <code>GenericEditor</code> was set up to contribute to global undo/redo.
	 * @see #setContributeGlobalUndoRedo
	 */
	public void undoEdit() {
		if (canUndo()) {
			undoManager.undo();
			// A distance of 0 means this undo steps back past the most recent save point. With
			// nothing on the stack the editor is marked clean. Otherwise the count of the earlier
			// save point is restored and the editor stays dirty.
			if (currentSavePointDistance == 0) {
				// Undoing past the current save point.
				if (savePointDistances.isEmpty()) {
					// No earlier save point is recorded.
					setClean();	
				}
				else {
					// Continue counting towards the previous save point.
					currentSavePointDistance =
						savePointDistances.pop() - 1;
					if (currentSavePointDistance == 0) {
						setClean();
					}
					else {
						setDirty();
					}
				}
			}
			else if (--currentSavePointDistance == 0) {
				setClean();
			}
			else {
				setDirty();
			}
		}
	}

	/**
	 * Called when an editable event happens in the editor.
	 * <p>
	 * By default, this method adds the undoable event to the edit log.
	 * However, if there is a compound edit in progress, ({@link #startCompoundEdit()} has been called)
	 * the event is added to the other edits in the compound edit.
	 * @param event undoable editor event
	 */
	@Override
	public void undoableEditHappened(UndoableEditEvent event) {
		// Without setContributeGlobalUndoRedo, edits are never recorded. The undo and redo state
		// then does not change in response to edits, including save point tracking.
		if (!contributeGlobalUndoRedo) {
			// This editor isn't contributing to the global undo/redo framework
			return;
		}

		if (isCompoundUndo) {
			// Suppress undo on undo. This happens when an edit is undone for a
			// compound edit causing edits to be fired as undoable.
			return;
		}

		UndoableEdit edit = event.getEdit();
		
		if (isCompoundEdit) {
			addToCompoundEdit(edit);
		}
		else {
			addEditToUndoManager(edit);
		}
	}

	/**
	 * The compound edit is created on the first edit. A start/end pair with no edits in between
	 * therefore adds nothing to the undo manager.
	 */
	private void addToCompoundEdit(UndoableEdit edit) {
		if (compoundEdit == null) {
			compoundEdit = new EditorCompoundEdit();
		}
		compoundEdit.addEdit(edit);
	}

	/**
	 * Every edit that reaches the undo manager, whether single or compound, adds one to the save
	 * point distance and notifies listeners of the undo service.
	 */
	private void addEditToUndoManager(UndoableEdit edit) {
		undoManager.addEdit(edit);
		undoService.undoableEditHappened();
		currentSavePointDistance++;
	}

	/**
	 * Starts a compound edit. Multiple edits are captured as a single edit.
	 * Must be followed by a call to <code>endCompoundEdit</code>.
	 * @see #endCompoundEdit
	 */
	public final void startCompoundEdit() {
		isCompoundEdit = true;
	}
	
	/**
	 * Ends a compound edit. Adds the compound edit to the edit log. Only valid following a
	 * call to <code>startCompoundEdit</code>.
	 * @see #startCompoundEdit
	 */
	public final void endCompoundEdit() {
		// A call without a matching startCompoundEdit is ignored.
		if (!isCompoundEdit) {
			return;
		}

		isCompoundEdit = false;

		// compoundEdit is cleared after being handed to the undo manager, so the next compound
		// edit starts empty.
		if (compoundEdit != null) {
			compoundEdit.end();
			addEditToUndoManager(compoundEdit);
			compoundEdit = null;
		}
	}

	protected final void setToolBar(ApplicationToolBar toolbar) {
		if (titlePanel != null) {
			titlePanel.setToolBar(toolbar);
		}
	}
	
	/**
	 * Returns the editor's toolbar. 
	 * 
	 * @return
	 *    the toolbar or {@code null} if none
	 */
	protected ApplicationToolBar getToolBar() {
		return titlePanel == null ? null : titlePanel.getToolBar();
	}
	
	/**
	 * Sets the command module used by the editor.
	 * 
	 * It will be made available in the command console only while the editor
	 * is active.
	 * 
	 * It is allowed to call this method before the editor is added to the
	 * window. If the editor is active, the previous command module is replaced
	 * by the new one in the command console.
	 * @param commands command module
	 */
	public final void setCommands(CommandModule commands) {
		if (commands == this.commands) {
			return;
		}
		
		// When the editor is not active, the module is only stored, and activated() adds it later.
		// When active, the old module is swapped for the new one in the console.
		if (getWindow() != null && getState().contains(WindowElementState.ACTIVE)) {
			if (this.commands != null) {
				getCommandConsole().removeCommand(this.commands);
			}
			if (commands != null) {
				getCommandConsole().addCommand(commands);
			}
		}

		this.commands = commands;
	}

	@Override
	public Image render(Dimension size) {
		// Only one dimension needs to be positive.
		Preconditions.checkArgument(size.width > 0 || size.height > 0,
				"At least one of width or height must be > 0");

		Dimension clipSize = getImageClipSize();
		Rectangle clipBounds = new Rectangle(0, 0, clipSize.width, clipSize.height);

		// The main panel is rendered when present. Otherwise the editor panel is rendered.
		return render(size, clipBounds, mainPanel != null ? mainPanel : editorPanel);
	}
	
	private Dimension getImageClipSize() {
		Dimension size = editorPanel.getSize();
		// An editor panel that has not been laid out yet has zero size. A 100 x 100 clip is used
		// instead, so a never-displayed editor still renders.
		if (size.width == 0 || size.height == 0) {
			size = new Dimension(100, 100);
		}
		return size;
	}

	//----------------------------------------------------------------------------------------------
	// Title panel
	//----------------------------------------------------------------------------------------------

	private class TitlePanel {

		private JLabel iconLabel;
		private ApplicationToolBar toolbar;
		private final JPanel ui;
		public JLabel subTitleLabel;
		private TextStyle subTitleStyle = TextStyles.GenericEditorTitleSub;
		
		TitlePanel() {
			ui = new JPanel();
			layoutPanel();
			ui.setBorder(StyleSheet.GenericEditorTitlePanel.getBorder());
		}
		
		/**
		 * Rebuilds the whole title bar from current state, so every title, icon, decoration or
		 * toolbar change goes through this method.
		 */
		private void layoutPanel() {
			ui.removeAll();

			ui.setLayout(new GenericEditorTitlePanelLayout());
			
			ui.add(getLabelPanel(), "labels");
			
			if (additionalTitleDecoration != null) {
				ui.add(getAdditionalDecoration(), "additional");
			}

			if (toolbar != null) {
				ui.add(toolbar.getPanel(), "toolbar");
			}
			
			ui.validate();
			ui.repaint();
		}

		private JComponent getAdditionalDecoration() {
			OneRowPanel panel = new OneRowPanel();
			panel.setFillOut();
			panel.add(Box.createHorizontalGlue());
			panel.setFillNone();
			panel.setAnchor(OneRowPanel.EAST);
			panel.add(additionalTitleDecoration);
			panel.setOpaque(false, false);

			return BorderLayoutBuilder.fillWith(panel);
		}

		public void setToolBar(ApplicationToolBar toolbar) {
			this.toolbar = toolbar;
			layoutPanel();
		}

		public ApplicationToolBar getToolBar() {
			return toolbar;
		}

		public void setIcon(Icon icon) {
			iconLabel = new JLabel(icon);
			layoutPanel();
		}

		/**
		 * The style is stored because layoutPanel creates a new sub-title label on each rebuild.
		 * The current label, if any, is restyled at once.
		 */
		public void setSubTitleStyle(TextStyle style) {
			subTitleStyle = style;
			if (subTitleLabel != null) {
				style.makeOver(subTitleLabel);
			}
		}
		
		private JComponent getLabelPanel() {
			JPanel panel = new JPanel(new GenericEditorTitleLabelLayout());

			if (iconLabel != null) {
				panel.add(iconLabel);
				panel.add(Box.createHorizontalStrut(5));
			}

			if (includeMainTitleInTitleBar()) {
				panel.add(TextStyles.GenericEditorTitleMain.makeLabel(mainTitle));
				// The ":  " separator appears only when the main title is shown and both titles
				// are non-empty.
				if (hasBothMainAndSubTitle()) {
					panel.add(TextStyles.GenericEditorTitleMain.makeLabel(":  "));
				}
			}
			
			// An empty or null sub-title adds no label and leaves subTitleLabel as it was.
			if (StringUtils.isNotEmpty(subTitle)) {
				subTitleLabel = subTitleStyle.makeLabel(subTitle);
				subTitleLabel.setToolTipText(subTitle);
				panel.add(subTitleLabel);
			}

			panel.setOpaque(false);

			return panel;
		}

		private boolean hasBothMainAndSubTitle() {
			return includeMainTitleInTitleBar() && StringUtils.isNotEmpty(mainTitle) &&
					StringUtils.isNotEmpty(subTitle);
		}
	}

	/**
	 * Creates a button that should be used for toolbar buttons.
	 * @param action Action to connect to the toolbar button
	 * @return JButton for the action, configured for a toolbar button
	 */
	protected static final JButton createToolBarButton(Action action) {
		return KongaButton.forToolbar(action).setUseSmallActionIcon(true);
	}
	
	
	private class KeyDispatchResource implements WindowElementResource {

		private final KeyEventDispatcher keyDispatcher;

		public KeyDispatchResource(KeyEventDispatcher keyDispatcher) {
			this.keyDispatcher = keyDispatcher;
		}

		public WindowElementStateSpan getLifeSpan() {
			return WindowElementStateSpan.WHEN_ACTIVE;
		}
		
		/**
		 * create and dispose must stay paired. A dispatcher left on the global keyboard focus
		 * manager keeps receiving key events for every window.
		 */
		public void create(WindowElement element) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.addKeyEventDispatcher(keyDispatcher);
		}
	
		public void dispose(WindowElement element) {
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.removeKeyEventDispatcher(keyDispatcher);
		}
	}
	
	
	private class KeyStrokeListener implements KeyEventDispatcher {

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Only key events from within the main panel go to the controller. Returning true
			// tells the focus manager the event has been handled, and it is not dispatched
			// further.
			if (EventUtils.isSourceDescendingFrom(mainPanel, event)) {
				return getController().processKeyStroke(
						GenericEditor.this, KeyStroke.getKeyStrokeForEvent(event));
			}
			else {
				return false;
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	// Mouse listener
	//----------------------------------------------------------------------------------------------

	private class MouseListenerImpl implements MouseListener {

		public void mouseClicked(MouseEvent event) {
			getController().processMouseEvent(GenericEditor.this, event);
		}

		public void mouseEntered(MouseEvent event) {
			getController().processMouseEvent(GenericEditor.this, event);
		}

		public void mouseExited(MouseEvent event) {
			getController().processMouseEvent(GenericEditor.this, event);
		}

		public void mousePressed(MouseEvent event) {
			getController().processMouseEvent(GenericEditor.this, event);
		}

		public void mouseReleased(MouseEvent event) {
			getController().processMouseEvent(GenericEditor.this, event);
		}
	}

	//----------------------------------------------------------------------------------------------
	// String
	//----------------------------------------------------------------------------------------------

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(getClass().getSimpleName());
		buf.append(" [").append(mainTitle);
		// For example, main title "Main" with sub-title "Sub" gives "GenericEditor [Main (Sub)]"
		// for this class.
		if (subTitle != null && subTitle.length() > 0) {
			buf.append(" (").append(subTitle).append(")");
		}
		buf.append("]");
		return buf.toString();
	}
	
	
	/**
	 * Creates a popup menu button suitable for placing in the toolbar.
	 * 
	 * @param menu
	 *             popup menu
	 * @return
	 *    button
	 */
	private static PopupMenuButton createDropDownMenuButton(JPopupMenu menu) {
		PopupMenuButton button = new PopupMenuButton("", 
				ApplicationResources.ICONS.getIcon("ArrowDown.16"), menu);
		
		button.setToolTipText(ApplicationResources.STRINGS.getString("Menu"));
		button.setOpaque(false);
		ButtonUtils.enableRolloverForButton(button);
	
		return button;
	}
	
	
	private class EditorCompoundEdit extends CompoundEdit {

		private final Stack<UndoableEdit> edits = new Stack<UndoableEdit>();

		@Override
		public void undo() throws CannotUndoException {
			isCompoundUndo = true;
			try {
				super.undo();
			} finally {
				isCompoundUndo = false;
			}
		}

		@Override
		public boolean addEdit(UndoableEdit edit) {
			if (isInProgress()) {
				edits.add(edit);
				return true;
			}

			return super.addEdit(edit);
		}

		/**
		 * Flushes the buffered edits into the superclass in order of arrival before ending
		 * it. For example, edits A, B, C that arrive in that order are stored as A, B, C. Once
		 * super.end() runs, isInProgress() is false, so later addEdit calls go straight to the
		 * superclass.
		 */
		@Override
		public void end() {
			while (!edits.isEmpty()) {
				super.addEdit(edits.remove(0));
			}
			super.end();
		}
	}
	
	
	/**
	 * Undo service implementation.
	 * @see GenericEditor#canUndo
	 * @see GenericEditor#undoEdit
	 * @see GenericEditor#canRedo
	 * @see GenericEditor#redoEdit
	 */
	private class UndoServiceImpl extends DefaultUndoService {

		public UndoServiceImpl(UndoManager undoManager) {
			super(undoManager);
		}
		
		@Override
		public String getRedoRepresentationName() {
			return super.getRedoRepresentationName();
		}
		
		@Override
		public String getUndoRepresentationName() {
			return super.getUndoRepresentationName();
		}

		@Override
		public void redoEdit() throws CannotRedoException {
			// Routes through the editor rather than the undo manager directly, so that the save
			// point distance and dirty flag follow every redo and undo.
			if (super.canRedo()){
				GenericEditor.this.redoEdit();
				fireStateChanged();
			}
		}
		
		@Override
		public void undoEdit() throws CannotUndoException {
			// Both methods check the undo manager first, then notify listeners of the undo service
			// after the editor has updated its dirty state.
			if (super.canUndo()){
				GenericEditor.this.undoEdit();
				fireStateChanged();
			}
		}
		
		public void undoableEditHappened() {
			fireStateChanged();
		}
		
		@Override
		public void discardAllEdits() {
			super.discardAllEdits();
			fireStateChanged();
		}
	}
	
	
	private class OverlayNotificationSender extends OverlayContainerListener.Adapter {

		public void overlayAdded(OverlayContainerEvent event) {
			// The property value must be the Boolean.TRUE instance. Any other value, including
			// null, sends no notification.
			if (event.getOverlay().getClientProperty("konga.overlay.blocking") == Boolean.TRUE) {
				firePropertyChange("notification", Boolean.FALSE, Boolean.TRUE);
			}
		}
	}
}
