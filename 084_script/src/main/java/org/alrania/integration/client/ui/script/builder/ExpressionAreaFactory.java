/*
 * Builds configured ExpressionArea instances: the setters store options in fields, and
 * newExpressionArea reads them, so any setter must be called before it. newExpressionArea creates
 * the text pane, partitioner and completion context, then sets wrapping, tab size and font, binds
 * keyboard shortcuts and add-ons, and builds the context menu last. The install methods store the
 * go-to-line, line-number and toggle-comment actions in fields, and addContextMenuItems reads
 * those fields. Font size is shared between areas through a preference: setFont reads it for each
 * new area and ChangeFontAction writes it on every resize.
 */
package org.alrania.integration.client.ui.script.builder;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.text.editor.GotoLineNumberAction;
import org.alrania.application.ui.widget.AutoCompleterFactory;
import org.alrania.integration.client.ui.script.builder.dataelement.DataElementsMenu;
import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.client.ui.script.prefs.TabSizePreference;
import org.alrania.integration.client.ui.script.text.ScriptCompletionContext;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.text.TabInAction;
import org.alrania.ui.text.TabOutAction;
import org.alrania.ui.text.ToggleCommentAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;
import org.alrania.util.preference.KongaPreferences;
import org.alrania.util.preference.PreferencesKey;

/**
 * Factory for creating {@link ExpressionArea}s.
 * Please note that you may have to invoke one or more of the setXXX methods prior to calling the {@link #newExpressionArea() create method} .
 */
public final class ExpressionAreaFactory {

    /**
     * Preference holding the last font size set with the resize shortcuts; every area created
     * afterwards starts at this size.
     */
    private static final PreferencesKey FONT_SIZE_KEY = new PreferencesKey(ExpressionAreaFactory.class, "font_size");
	
	/**
	 * Defaults to true and is passed to both the text pane and the completion context, so the two
	 * agree on instance function support.
	 */
	private boolean withInstanceFunctions = true;
	/**
	 * Optional; when null, the area gets neither a test shortcut nor a test menu item.
	 */
	private Action testAction;
	/**
	 * These three fields are overwritten on each newExpressionArea call and hold the actions of
	 * the most recently created area until its context menu is built.
	 */
	private Action gotoLineAction;
	private ToggleAction showLineNumberAction;
	private Action toggleCommentAction;
	/**
	 * Optional; when null, neither completion nor the context menu offers global data elements.
	 */
	private IntegrationProject project;
	private FunctionArgumentSuggestions functionArgumentSuggestions;
	private FunctionInserterLookup functionInserterLookup;

	/**
	 * Creates a properly configured {@link ExpressionArea}.
	 * @return An {@link ExpressionArea}.
	 */
	public ExpressionArea newExpressionArea() {
		ExpressionAreaTextPane editor = new ExpressionAreaTextPane(withInstanceFunctions);
		ScriptPartitioner partitioner = new ScriptPartitioner();
		// The completion context is created before the ExpressionArea because the ExpressionArea
		// constructor takes it as an argument.
		ScriptCompletionContext aidContext = createAutoCompletion(editor, partitioner);
		ExpressionArea expressionArea = new ExpressionArea(editor, partitioner, aidContext);
		expressionArea.setFunctionInserterLookup(functionInserterLookup);
		
		// Customizing first sets the tab size that installTabIndentActions reads further down.
		customize(expressionArea);
		installTestActionShortCut(expressionArea);
		
		// These results must be stored before addContextMenuItems runs, because the menu is built
		// from the fields.
		gotoLineAction = installGoToLineAction(expressionArea);
		showLineNumberAction = installShowLineNumberAction(expressionArea);
		toggleCommentAction = installToggleCommentAction(expressionArea);
		installTabIndentActions(expressionArea);
		installExpressionAreaAddOns(expressionArea);
		installOperatorWindowAction(expressionArea);
			
		// Runs last, since the menu items refer to the actions installed above.
		addContextMenuItems(expressionArea);
		return expressionArea;
	}

	private ScriptCompletionContext createAutoCompletion(ExpressionAreaTextPane editor, ScriptPartitioner partitioner) {
		// The argument suggestions and the instance-function flag come from the factory fields as
		// they stand at creation time.
		ScriptCompletionContext aidContext = new ScriptCompletionContext(editor, partitioner, functionArgumentSuggestions, withInstanceFunctions);
		aidContext.setFunctionInserterLookup(functionInserterLookup);
		if (project != null) {
			aidContext.setGlobalDataElements(project.getGlobalDataElements());
		}
		
		// setGrabFocus(false) is applied before createAutoCompleter, so the completer installed on
		// the editor is built with that setting.
		AutoCompleterFactory factory = AutoCompleterFactory.codeEditorFactory();
		factory.setGrabFocus(false);
		factory.createAutoCompleter(aidContext).install(editor);
		return aidContext;
	}

	/**
	 * Sets the function argument suggestions for the {@link ExpressionArea} to be created.
	 * @param functionArgumentSuggestions
	 *       Function argument suggestions object.
	 */
	public void setFunctionArgumentSuggestions(FunctionArgumentSuggestions functionArgumentSuggestions) {
		this.functionArgumentSuggestions = functionArgumentSuggestions;
	}
	
	/**
	 * Sets a {@link FunctionInserterLookup} for the {@link ExpressionArea} to be created.
	 * @param functionInserterLookup
	 *       Decorators to apply on a certain function.
	 */
	public void setFunctionInserterLookup(FunctionInserterLookup functionInserterLookup) {
		this.functionInserterLookup = functionInserterLookup;
	}
	
	/**
	 * Sets the {@link IntegrationProject} associated with the {@link ExpressionArea} to be created.
	 * 
	 * @param project <p>The {@link IntegrationProject} associated with the {@link ExpressionArea} to be created.</p>
	 */
	public void setProject(IntegrationProject project) {
		this.project = project;
	}

	private void installTabIndentActions(ExpressionArea expressionArea) {
		// The tab size is read at install time, which is after customize has applied the
		// preference value.
		TabOutAction.install(expressionArea.getTextPane(), expressionArea.getTabSize());
		TabInAction.install(expressionArea.getTextPane());
	}

	private void installExpressionAreaAddOns(ExpressionArea expressionArea) {
		ScriptBuilderAddOns addOns = new ScriptBuilderAddOns(expressionArea);
		addOns.installCharacterMatching();
		addOns.installWhitespaceDecorator();
	}

	private void installTestActionShortCut(ExpressionArea expressionArea) {
		// The shortcut is bound only when a test action exists and carries an accelerator; without
		// an accelerator the action still appears in the context menu.
		if (testAction != null) {
			KeyStroke keyStroke = (KeyStroke) testAction.getValue(Action.ACCELERATOR_KEY);
			if (keyStroke != null) {
				expressionArea.installShortCut("test", keyStroke, testAction);
			}
		}
	}
	
	private Action installGoToLineAction(ExpressionArea expressionArea) {
		Action theGoToLineAction = new GotoLineNumberAction(expressionArea.getTextPane());
		// Ctrl+L is both stored on the action and bound as the area's shortcut, so the key shown
		// and the key bound are the same.
		KeyStroke keyStroke = KeyUtils.getCtrlDown(KeyEvent.VK_L);
		theGoToLineAction.putValue(Action.ACCELERATOR_KEY, keyStroke);
		expressionArea.installShortCut("gotoLine", keyStroke, theGoToLineAction);
		return theGoToLineAction;
	}

	private ToggleAction installShowLineNumberAction(ExpressionArea expressionArea) {
		ToggleAction theShowLineNumberAction = new ShowLineNumbersAction(expressionArea);
		// Ctrl+Shift+L, kept distinct from the Ctrl+L used by go-to-line.
		KeyStroke keyStroke = KeyUtils.getCtrlShiftDown(KeyEvent.VK_L);
		theShowLineNumberAction.putValue(Action.ACCELERATOR_KEY, keyStroke);
		expressionArea.installShortCut("showLineNumbers", keyStroke, theShowLineNumberAction);
		return theShowLineNumberAction;
	}
	
	private Action installToggleCommentAction(ExpressionArea expressionArea) {
		Action theToggleCommentAction = new ToggleCommentAction(expressionArea.getTextPane());
		// Ctrl+/ toggles comments.
		KeyStroke keyStroke = KeyUtils.getCtrlDown(KeyEvent.VK_SLASH);
		theToggleCommentAction.putValue(Action.ACCELERATOR_KEY, keyStroke);
		expressionArea.installShortCut("toggleComment", keyStroke, theToggleCommentAction);
		return theToggleCommentAction;
	}
	
	/**
	 * Sets the action triggered by its accelerator keyboard shortcut.
	 *
	 * <p>Please note that the accelerator key must be set on this action. For example:</p>
	 * <pre>
	 * Action testAction = new AbstractAction("Test") {
	 *     ...
	 *     public Action() {
	 *         putValue(Action.ACCELERATOR_KEY, KeyUtils.getCtrlDown(KeyEvent.VK_K));
	 *     }
	 *     ...
	 * };
	 * </pre>
	 * @param testAction The action associated with the keyboard shortcut.
	 */
	public void setTestAction(Action testAction) {
		this.testAction = testAction;
	}

	/**
	 * @param useInstanceFunctions
	 *       Whether the {@link ExpressionArea} to be created will have instance functions support.
	 */
	public void setUseInstanceFunctions(boolean useInstanceFunctions) {
		this.withInstanceFunctions = useInstanceFunctions;
	}
	
	private void customize(ExpressionArea expressionArea) {
		// Wrapping, the tab size from the user preference and the font are set before the resize
		// shortcuts are bound.
		expressionArea.getTextPane().setWrapping(true);
		expressionArea.setTabSize(TabSizePreference.get());
		setFont(expressionArea.getTextPane());
		installChangeFontActions(expressionArea);
	}

	private static void setFont(JTextComponent textComponent) {
		Font font = TextStyles.LargeMonoSpaced.getFont();
		
		// -1 is returned when nothing is stored, and only positive values change the size. For
		// example, a stored 14 derives a 14-point font, while 0 or a missing entry keeps the
		// style's own size.
		int existingPreference = KongaPreferences.getPreferences(FONT_SIZE_KEY).getInt(FONT_SIZE_KEY.keyName(),  -1);
		if(existingPreference > 0) font = font.deriveFont((float)existingPreference);
		
		textComponent.setFont(font);
	}
	
	private void addContextMenuItems(ExpressionArea expressionArea) {
		// Menu order is test action, function menu, data elements menu, then the line-number,
		// go-to-line and toggle-comment items, with null added before and after those three.
		if (testAction != null) {
			expressionArea.addToContextMenu(new KongaMenuItem(testAction));
		}
		
		// The function menu uses the area's own instance-function setting, which came from
		// withInstanceFunctions through the text pane.
		expressionArea.addToContextMenu(new FunctionMenu(expressionArea, expressionArea.supportsInstanceFunctions()).getMenu());

		if (project != null) {
			expressionArea.addToContextMenu(new DataElementsMenu(project.getGlobalDataElements(), expressionArea).getMenu());
		}
		
		expressionArea.addToContextMenu(null);
		expressionArea.addToContextMenu(new ToggleActionCheckBoxMenuItem(showLineNumberAction));
		expressionArea.addToContextMenu(new KongaMenuItem(gotoLineAction));
		expressionArea.addToContextMenu(new KongaMenuItem(toggleCommentAction));
		expressionArea.addToContextMenu(null);
	}
	
	private static void installChangeFontActions(ExpressionArea expressionArea) {
		// VK_ADD and VK_SUBTRACT are the numeric-keypad plus and minus keys, so Ctrl with either
		// key resizes the font by one point.
		ChangeFontAction.install(expressionArea, 1, "increase_font_size", new KeyStroke[]{KeyUtils.getCtrlDown(KeyEvent.VK_ADD)});
		ChangeFontAction.install(expressionArea, -1, "decrease_font_size", new KeyStroke[]{KeyUtils.getCtrlDown(KeyEvent.VK_SUBTRACT)});
	}
	
	/**
	 * Changes the area's font size by a fixed delta, refreshes highlighting, and saves the new
	 * size as the preference for future areas.
	 */
	private static final class ChangeFontAction extends AbstractAction {

		private final ExpressionArea textComponent;
		private final int sizeDelta;
		
		private ChangeFontAction(ExpressionArea textComponent, int sizeDelta) {
			this.textComponent = textComponent;
			this.sizeDelta = sizeDelta;
		}

		/**
		 * One action instance is shared by all given keystrokes, each bound under the same action
		 * name.
		 */
		public static void install(ExpressionArea expressionArea, int sizeDelta, Object actionName, KeyStroke[] keyStrokes) {
			Action action = new ChangeFontAction(expressionArea, sizeDelta);
			for(KeyStroke key : keyStrokes) {
				expressionArea.installShortCut(actionName, key, action);
			}
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// The size actually applied is returned and stored, so the preference always matches
			// the font on screen.
			updateUserPreferences(installNewFont());
		}

		private int installNewFont() {
			Font currentFont = textComponent.getTextPane().getFont();
			// For example, a 12-point font with delta -1 becomes 11. No bound is applied here, and
			// setFont ignores any stored value that is not positive.
			int newFontSize = currentFont.getSize() + sizeDelta;
			Font newFont = currentFont.deriveFont((float)newFontSize);
			textComponent.getTextPane().setFont(newFont);
			// The partitioner is refreshed after the font change so that highlighting is
			// recomputed for the new size.
			redoSyntaxHighlighting();
			return newFontSize;
		}

		private void redoSyntaxHighlighting() {
			textComponent.getPartitioner().refresh();
		}

		private void updateUserPreferences(int newFontSize) {
			KongaPreferences.getPreferences(FONT_SIZE_KEY).putInt(FONT_SIZE_KEY.keyName(), newFontSize);
		}
	}
	
	private static void installOperatorWindowAction(ExpressionArea area) {
		// No keystroke is passed here; the action itself carries Ctrl+Shift+O as its accelerator
		// value.
		area.installShortCut("show-operator-window", null, new ShowOperatorWindowAction(area));
	}
	
	/**
	 * Opens an OperatorWindow at the caret's screen position and inserts the string the window
	 * delivers into the area.
	 */
	private static final class ShowOperatorWindowAction extends AbstractAction {
		
		private final ExpressionArea target;

		public ShowOperatorWindowAction(ExpressionArea target) {
			this.target = target;
			putValue(ACCELERATOR_KEY, KeyUtils.getCtrlShiftDown(KeyEvent.VK_O));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// If modelToView fails for the caret position, the BadLocationException is logged
				// and no window is shown.
				Point location = getLocationForWindow();
				createWindow().show(location.x, location.y);
			} catch (BadLocationException e) {
				ErrorLog.log(ShowOperatorWindowAction.class, null, e);
			}
		}

		private Point getLocationForWindow() throws BadLocationException {
			int caretPosition = target.getCaretPosition();
			// modelToView gives the caret rectangle in pane coordinates; convertPointToScreen then
			// changes the point in place to screen coordinates.
			Point location = target.getTextPane().modelToView(caretPosition).getLocation();
			SwingUtilities.convertPointToScreen(location, target.getTextPane());
			return location;
		}

		private OperatorWindow createWindow() {
			OperatorWindow window = new OperatorWindow(target.getTextPane());
			// Each string delivered by the window is inserted into the area through insertText.
			window.setCallback(new Receiver<String>() {	
				@Override
				public void handle(String element) {
					target.insertText(element);
				}
			});
			
			return window;
		}
	}
}
