/*
 * Wraps an ExpressionAreaTextPane in a scroll pane and attaches script editing features to it:
 * token-aware selection on clicks, hover help for functions and data elements, drag-and-drop of
 * data element templates, matching-character insertion, and completion of local data element
 * names. A ScriptPartitioner tracks the pane's document, and the selection, hover and debug
 * helpers read partitions from it. An ExpressionScanner fed in through installScriptScanner
 * supplies parse results that refill the local-name completion. The row number bar is created only
 * on demand, and each switch fires a property change. Text and function insertions request focus
 * first and then run later on the event queue.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.integration.client.ui.script.partition.ScriptPartitioner;
import org.alrania.integration.client.ui.script.partition.Tokens;
import org.alrania.integration.client.ui.script.prefs.AutoAssistDoubleQuotesPreference;
import org.alrania.integration.client.ui.script.prefs.AutoAssistParenthesisPreference;
import org.alrania.integration.client.ui.script.prefs.AutoAssistSingleQuotesPreference;
import org.alrania.integration.client.ui.script.text.DataElementHovererDisplayer;
import org.alrania.integration.client.ui.script.text.FunctionHelpHovererDisplayer;
import org.alrania.integration.client.ui.script.text.MatchingCharactersSupport;
import org.alrania.integration.client.ui.script.text.ScriptCompletionContext;
import org.alrania.integration.client.ui.script.text.ScriptDocument;
import org.alrania.integration.client.ui.script.text.ScriptMouseHoverer;
import org.alrania.integration.client.ui.script.text.TokenSelector;
import org.alrania.integration.data.script.ExpressionParser;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.dataelement.ui.DeTemplateTransferSupport;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;
import org.alrania.ui.text.partition.TextPartitioner;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.ComponentPainter;
import org.alrania.ui.widget.CustomPaintable;
import org.alrania.ui.widget.text.KongaTextPane;
import org.alrania.ui.widget.text.LineMarker;
import org.alrania.ui.widget.text.LineNumberBar;
import org.alrania.ui.widget.text.TextComponentUtils;
import org.alrania.util.Interval;

/**
 * UiProvider is served by displaying the scroll pane, and CustomPaintable by passing painter calls
 * to the text pane.
 */
public final class ExpressionArea implements UiProvider, CustomPaintable {
	
	/**
	 * Property name that setDisplayRowNumbers fires with the old and new boolean, so listeners can
	 * register for just this change.
	 */
	static final String DISPLAY_ROW_NUMBER = "displayRowNumber";
	
	private final ScriptPartitioner partitioner;
	private final ExpressionAreaTextPane textPane;
	private final JScrollPane scrollPane;
	/**
	 * Null whenever no row number bar is shown; isDisplayingRowNumbers and setDisplayRowNumbers
	 * both treat its nullness as the current display state.
	 */
	private LineNumberBar rowNumberBar;
	private final PropertyChangeSupport propChangeSupport;
	private final ScriptMouseHoverer mouseHoverer;
	
	private final ScriptCompletionContext completionContext;
	/**
	 * Starts with no tokens and is refilled from each parse result delivered by an installed
	 * scanner.
	 */
	private final TokenListCompletionContext localDataElementCompletion;
	
	/**
	 * getTabSize answers from this field rather than asking the pane, so setTabSize updates both
	 * together.
	 */
	private int tabSize;
	/**
	 * Decides how insertFunction puts a function into the text; the setter also hands it to the
	 * completion context so both insert the same way.
	 */
	private FunctionInserterLookup functionInserterLookup;
	
	public ExpressionArea(ExpressionAreaTextPane textPane, ScriptPartitioner partitioner,
			ScriptCompletionContext completionContext) {
		
		this.textPane = textPane;
		this.partitioner = partitioner;
		this.completionContext = completionContext;
		
		this.localDataElementCompletion = createLocalVariableCompletionContext();
		// Registered as an additional context so local names are offered alongside the script
		// completion proposals.
		completionContext.addAdditionalContext(localDataElementCompletion);
		
		this.scrollPane = new JScrollPane(textPane);
		
		// The partitioner must follow the pane's document before the token selector, click handler
		// and hoverer created below start reading partitions.
		partitioner.setDocument(getDocument());
		textPane.setSelectWordAction(new SelectTokenAction(textPane, partitioner));
        textPane.addMouseListener(new MouseClickHandler(textPane, partitioner));
        this.tabSize = 8;
        
        // Runs after textPane is assigned, because installShortCut binds keys on the pane's input
        // and action maps.
        registerDebugActions();
        
        this.propChangeSupport = new PropertyChangeSupport(this);
        DeTemplateTransferSupport.installDropHandler(textPane, "$%s");
        this.mouseHoverer = installMouseHoverer();
        this.functionInserterLookup = FunctionInserterLookup.DEFAULT;
        // Must run after the pane has its own transfer handler, since that handler is wrapped
        // rather than replaced.
        installTransferHandler();
        // The three preferences are read once here, so changing them later does not affect an area
        // that already exists.
        installMatchingCharacterSupport();
	}
	
	/**
	 * Matching ignores case, and $, . and _ are given as ignored word boundaries, so they are not
	 * meant to split a word during completion.
	 */
	private static TokenListCompletionContext createLocalVariableCompletionContext() {
		TokenListCompletionContext context = new TokenListCompletionContext(new String[0]);
		context.setCaseSensitive(false);
		context.setUseWordBoundaries(true);
		context.setIgnoredWordBoundaries(new String[] { "$", ".", "_" });
		return context;
	}
	
	/**
	 * Only FUNCTION tokens get a displayer here; setScriptDataElements adds displayers for data
	 * element tokens later.
	 */
	private ScriptMouseHoverer installMouseHoverer() {
		ScriptMouseHoverer hoverer = new ScriptMouseHoverer(textPane, partitioner);
        hoverer.setDisplayerForToken(Tokens.FUNCTION, new FunctionHelpHovererDisplayer());
        hoverer.install();
        return hoverer;
	}
	
	private void installMatchingCharacterSupport() {
		MatchingCharactersSupport support = new MatchingCharactersSupport(partitioner);
        if (AutoAssistParenthesisPreference.isEnabled()) {
    		support.installParenthesisAction(textPane);
        }
        if (AutoAssistDoubleQuotesPreference.isEnabled()) {
    		support.installDoubleQuoteAction(textPane);
        }
        if (AutoAssistSingleQuotesPreference.isEnabled()) {
    		support.installSingleQuoteAction(textPane);
        }
	}
	
	private void installTransferHandler() {
		TransferHandler transferHandler = textPane.getTransferHandler();
        ExpressionAreaTransferHandler handler = new ExpressionAreaTransferHandler(transferHandler);
        textPane.setTransferHandler(handler);
	}
	
	/**
	 * After the scanner is installed, each parse result replaces the completion tokens; a result
	 * with a null set leaves the previous tokens in place.
	 */
	void installScriptScanner(ExpressionScanner scanner) {
		scanner.install(textPane);
	    
	    scanner.addResultListener(new Receiver<ExpressionParser.Result>() {

			@Override
			public void handle(ExpressionParser.Result result) {
				ImmutableSet localDataElements = result.getLocalDataElements();
				if (localDataElements != null) {
					localDataElementCompletion.setTokens(localDataElements);
				}
			}
	    });
	}
	
	/**
	 * Keeps this area and the completion context on the same lookup, so typed completions and
	 * insertFunction behave alike.
	 */
	public void setFunctionInserterLookup(FunctionInserterLookup functionInserterLookup) {
		this.functionInserterLookup = functionInserterLookup;
		completionContext.setFunctionInserterLookup(functionInserterLookup);
	}
	
	public FunctionInserterLookup getFunctionInserterLookup() {
		return functionInserterLookup;
	}

	public ScriptPartitioner getPartitioner() {
		return partitioner;
	}
	
	public ScriptDocument getDocument() {
		return textPane.getFormulaBuilderDocument();
	}
	
	public KongaTextPane getTextPane() {
		return textPane;
	}
	
	public boolean isEditable() {
		return textPane.isEditable();
	}
	
	public int getCaretPosition() {
		return textPane.getCaretPosition();
	}
	
	public void setCaretPosition(int position) {
		textPane.setCaretPosition(position);
	}
	
	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
		textPane.setTabSize(tabSize);
	}
	
	public int getTabSize() {
		return tabSize;
	}
	
	public int getCurrentRow() {
		return getRowNumber(getCaretPosition());
	}
	
	public int getRowNumber(int position) {
		return DocumentUtils.getRowNumber(textPane, position);
	}
	
	public int getCurrentColumn() {
		return getColumnNumber(getCaretPosition());
	}
	
	public int getColumnNumber(int position) {
		return DocumentUtils.getColumnNumber(textPane, position);
	}
	
	public void addToContextMenu(JMenuItem item) {
		textPane.addToContextMenu(item);
	}
	
	/**
	 * With a null stroke the action's ACCELERATOR_KEY is used, and an IllegalArgumentException is
	 * thrown if that is also missing; reusing a key replaces the action bound before.
	 */
	public void installShortCut(Object key, KeyStroke stroke, Action action) {
		if (stroke == null) {
			stroke = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
			Preconditions.checkArgument(stroke != null, "No keystroke specified");
		}
		textPane.getInputMap().put(stroke, key);
		textPane.getActionMap().put(key, action);
	}
	
	public boolean supportsInstanceFunctions() {
		return textPane.supportsInstanceFunctions();
	}
	
	/**
	 * Returns without firing when the requested state already holds; otherwise installs or removes
	 * the bar and fires DISPLAY_ROW_NUMBER, for example from false to true.
	 */
	public void setDisplayRowNumbers(boolean displayRowNumbers) {
		boolean wasDisplaying = rowNumberBar != null;
		if (displayRowNumbers == wasDisplaying) {
			return;
		}
		
		if (rowNumberBar == null) {
			rowNumberBar = LineNumberBar.install(textPane, scrollPane);
		} else if (rowNumberBar != null) {
			rowNumberBar.uninstall();
			rowNumberBar = null;
		}
		
		propChangeSupport.firePropertyChange(DISPLAY_ROW_NUMBER, wasDisplaying, displayRowNumbers);
	}
	
	public boolean isDisplayingRowNumbers() {
		return rowNumberBar != null;
	}
	
	/**
	 * Adding a marker turns row numbers on if they are off, which also fires the property change;
	 * removeLineMarker does nothing without a bar and never hides it.
	 */
	public void addLineMarker(LineMarker marker) {
		if (rowNumberBar == null) {
			setDisplayRowNumbers(true);
		}
		rowNumberBar.addMarker(marker);
	}
	
	public void removeLineMarker(LineMarker marker) {
		if (rowNumberBar != null) {
			rowNumberBar.removeMarker(marker);
		}
	}
	
	public void ensureRowIsVisible(int row) {
		textPane.scrollToRow(row);
	}
	
	public void moveCaretToRow(int row) {
		// Puts the caret at the offset where the given row starts, as reported by DocumentUtils.
		setCaretPosition(DocumentUtils.getRowStart(getDocument(), row));
	}
	
	/**
	 * The returned field edits through this same pane and accepts any value as valid.
	 */
	public TextInputField2 asInputField(String initialValue) {
		return new TextInputField2(initialValue, textPane) {

			public boolean isInputValid(String value) {
				return true;
			}
		};
	}
	
	void addAdditionalCompletionContext(CompletionContext context) {
		completionContext.addAdditionalContext(context);
	}
	
	/**
	 * Does nothing on a read-only area; the inserter is looked up now, but insertion waits for a
	 * later event, after focus has been requested.
	 */
	public void insertFunction(Function function) {
		if (!isEditable()) {
			return;
		}
		
		final FunctionInserter inserter = functionInserterLookup.getInserter(function);
		requestFocus();
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				inserter.insertFunction(textPane);				
			}
		});
	}
	
	public String getText() {
		return textPane.getText();
	}
	
	/**
	 * The old caret is clamped to the new length, so a caret at 20 over a new 12-character text
	 * ends at 12.
	 */
	void replaceDisplayedExpression(String expression) {
		requestFocus();
		int caretPosition = getCaretPosition();
		setText(expression);
		setCaretPosition(Math.min(caretPosition, getDocument().getLength()));
	}
	
	/**
	 * The partitioner and the document's partitioner are detached while the text is swapped, then
	 * the partitioner is attached again, and pending edits made during the swap are discarded.
	 */
	public void setText(String text) {
		partitioner.setDocument(null);
		getDocument().setPartitioner(null);		
		textPane.setText(text);
		partitioner.setDocument(getDocument());
		getDocument().discardAllPendingEdits();
	}
	
	public void insertGlobalDataElement(String name) {
		// The name is turned into script form by GlobalDE.forScript before being inserted like
		// typed text.
		insertText(GlobalDE.forScript(name));
	}
	
	/**
	 * Replaces the current selection, or inserts at the caret when nothing is selected; nothing
	 * happens when the pane is read-only.
	 */
	public void insertText(final String toInsert) {
		if (!textPane.isEditable()) {
			return;
		}
		
		requestFocus();
		EventQueue.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				textPane.replaceSelection(toInsert);
			}
		});
	}
	
	/**
	 * Ignores negative starts and intervals past the end; in a 10-character document, start 5 with
	 * length 3 selects 5 to 8, while start 8 with length 4 gives end 12 and is skipped.
	 */
	public void highlightText(Interval interval) {
		int startsAt = interval.startsAt();
		if (startsAt < 0) {
			return;
		}
		
		int end = startsAt + interval.length();
		if (end > getDocument().getLength()) {
			return;
		}
		
		requestFocus();
		// Setting and then moving the caret leaves the selection spanning the interval with the
		// caret at its end.
		textPane.setCaretPosition(startsAt);
		textPane.moveCaretPosition(end);
	}
	
	public boolean hasTransTag() {
		return textPane.hasTransTag();
	}
	
	Action getFindAction() {
		return textPane.getFindAction();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		// The scroll pane is what gets displayed, and it carries the row number bar when one is
		// shown.
		canvas.display(scrollPane);
	}
	
	@Override
	public void requestFocus() {
		textPane.requestFocusInWindow();
	}
	
	public void setPainter(ComponentPainter painter) {
		textPane.setPainter(painter);
	}
	
	public ComponentPainter getPainter() {
		return textPane.getPainter();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propChangeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propChangeSupport.removePropertyChangeListener(listener);
	}
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propChangeSupport.addPropertyChangeListener(propertyName, listener);
	}
	
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	/**
	 * One displayer built from the model serves both source path and global data element tokens;
	 * calling again replaces both.
	 */
	public void setScriptDataElements(ScriptDataElementsModel model) {
		DataElementHovererDisplayer displayer = new DataElementHovererDisplayer(model);
		mouseHoverer.setDisplayerForToken(Tokens.SOURCE_PATH, displayer);
		mouseHoverer.setDisplayerForToken(Tokens.GLOBAL_DATA_ELEMENT, displayer);
	}
	
	// Console dumps of the current partitions and of the reverse polish token list.
	private void registerDebugActions() {
		// Bound to Ctrl with the equals key and Ctrl with the open bracket key, on the same maps
		// as other shortcuts.
		installShortCut("print-partitions", KeyUtils.getCtrlDown(KeyEvent.VK_EQUALS), new PrintTokensAction());
		installShortCut("print-revpolish", KeyUtils.getCtrlDown(KeyEvent.VK_OPEN_BRACKET), new PrintReversePolishNotationAction());
	}
	
	private final class PrintTokensAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent ev) {
			// Walks the linked partitions from the first one, printing each token's class name
			// with the document text it covers.
			TextPartitioner.Partition p = partitioner.getFirst();
			while (p != null) {
				System.out.println("" + ((Object) p.token).getClass().getSimpleName() + ": " + DocumentUtils.getText(getDocument(), p));
				p = p.getNext();
			}
		}
	}
	
	private final class PrintReversePolishNotationAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent ev) {
			String text = getText();
			// A null token list from Transform is the only case reported as a syntax error.
			List rpnTokens = new Transform().getRpnTokenVector(text);
			if (rpnTokens == null) {
        		System.err.println("Syntax error");
			} else {
				System.out.println("Reverse Polish Notation:");
				for (Object tokObj : rpnTokens) {
					System.out.println(tokObj);
				}
			}
		}
	}
	
	/**
	 * Handles single and triple clicks; other click counts are ignored here and left to the pane's
	 * own word selection action.
	 */
	private static final class MouseClickHandler extends MouseAdapter {
		
		private final JTextComponent component;
		private final TokenSelector tokenSelector;
		
		public MouseClickHandler(JTextComponent component, ScriptPartitioner partitioner) {
			this.component = component;
			this.tokenSelector = new TokenSelector(component, partitioner);
			// Makes a triple click select the whole token under the pointer rather than only part
			// of it.
			this.tokenSelector.setSelectCompleteToken(true);
		}
		
        @Override
        public void mouseClicked(MouseEvent ev) {
            switch (ev.getClickCount()) {
                case 1:
                    checkLineSelect(ev);
                    break;
                case 3:
                	selectCompleteToken(ev);
                	// Marks the triple click as consumed once the token has been selected.
                	ev.consume();
                    break;
            }
        }
        
        /**
         * Selects the whole line only when Ctrl is held and the click lands exactly at a line
         * start; other clicks pass through unconsumed.
         */
        private void checkLineSelect(MouseEvent ev) {
        	if (ev.isControlDown()) {
        		// viewToModel turns the click point into a document offset.
        		int offset = component.viewToModel(ev.getPoint());
        		if (TextComponentUtils.isStartOfLine(component, offset)) {
        			TextComponentUtils.selectLine(component, offset);
        			ev.consume();
        		}        		
        	}        		
        }
        
        private void selectCompleteToken(MouseEvent ev) {
			// The click point is turned into a document offset, and the token selector picks the
			// partition that covers it.
			int offset = component.viewToModel(ev.getPoint());
			tokenSelector.selectToken(offset);
        }
	}
}
