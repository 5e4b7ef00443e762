/*
 * Builds a Swing find form, or a find-and-replace form, whose text fields, check boxes and
 * direction panel are bound both ways to a TextSearchModel through one Bindings set. The factory
 * methods decide whether a replace field exists, and every method that touches replaceField checks
 * it for null first. The constructor creates the widgets, installs the bindings and syncs them.
 * decorate lays the widgets out afresh through the inner Layout class. Callers push whole
 * parameter sets in with setSearchParameters, wire an Enter action with setDefaultAction, and
 * release the bindings with dispose.
 */
package org.alrania.ui.util.find;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.text.ConditionalTextEnabler;
import org.alrania.ui.text.NonEmptyTextEnablerCondition;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.Property;

public final class TextSearchUi implements UiProvider, Disposable {
	
	private final TextSearchModel model;
	
	private final JTextField searchTextField;
	/**
	 * Null in search-only mode; getReplaceString then returns null and setReplaceString throws.
	 */
	private final JTextField replaceField;
	private final JCheckBox caseSensitiveSelector;
	private final JCheckBox wholeWordsSelector;
	private final JCheckBox wrapSelector;
	private final SearchDirectionPanel directionPanel;
	
	/**
	 * Read only while a Layout is being built, so a change takes effect at the next decorate call
	 * and not on a form that is already laid out.
	 */
	private boolean showOptions;
	private final Bindings bindings;
	
	private TextSearchUi(TextSearchModel model, boolean withReplace) {
		this.model = model;
		
		this.searchTextField = createField();
		
		if (withReplace) {
			this.replaceField = createField();
		}
		else {
			this.replaceField = null;
		}
		
		this.caseSensitiveSelector = new KongaCheckBox(PackageResources.TextSearch.MATCH_CASE);
		this.wholeWordsSelector = new KongaCheckBox(PackageResources.TextSearch.WHOLE_WORDS);
		this.wrapSelector = new KongaCheckBox(PackageResources.TextSearch.WRAP);
		this.directionPanel = SearchDirectionPanel.newVerticalPanel();
		this.showOptions = true;
		this.bindings = installBindings();
		// Called only after every binding is in place, so the sync covers each bound widget,
		// including the optional replace field.
		this.bindings.syncUi();
	}
	
	private static KongaTextField createField() {
		KongaTextField field = new KongaTextField();
		field.setSelectAllWhenFocused(true);
		return field;
	}
	
	private Bindings installBindings() {
		Bindings bindings = new Bindings();
		
		// Each property is looked up in the model by name. The replace binding is added only when
		// the field exists, so a search-only form never binds replaceString.
		Property<String> searchProperty = model.getProperty("searchString");
		bindings.add(new TextBinding(searchProperty, searchTextField));
		
		if (replaceField != null) {
			Property<String> replaceProperty = model.getProperty("replaceString");
			bindings.add(new TextBinding(replaceProperty, replaceField));	
		}
		
		Property<Boolean> caseSensitiveProperty = model.getProperty("caseSensitive");
		bindings.add(new BooleanBinding(caseSensitiveProperty, caseSensitiveSelector));
		
		Property<Boolean> wholeWordsProperty = model.getProperty("wholeWords");	
		bindings.add(new BooleanBinding(wholeWordsProperty, wholeWordsSelector));
		
		Property<Boolean> wrapProperty = model.getProperty("wrap");
		bindings.add(new BooleanBinding(wrapProperty, wrapSelector));
		
		Property<SearchDirection> directionProperty = model.getProperty("direction");
		// The direction panel is bound through the nested SearchDirectionBinding, which listens
		// for the panel's action events.
		bindings.add(new SearchDirectionBinding(directionProperty, directionPanel));
		
		return bindings;
	}
	
	public TextSearchModel getModel() {
		return model;
	}
	
	@Override
	public void dispose() {
		// Only the bindings are disposed; nothing else is torn down here.
		bindings.dispose();
	}
	
	public void setShowOptions(boolean showOptions) {
		this.showOptions = showOptions;
	}
	
	public static TextSearchUi searchOnly() {
		return searchOnly(new TextSearchModel());
	}
	
	public static TextSearchUi searchOnly(TextSearchModel model) {
		return new TextSearchUi(model, false);
	}
	
	public static TextSearchUi searchAndReplace() {
		return searchAndReplace(new TextSearchModel());
	}
	
	public static TextSearchUi searchAndReplace(TextSearchModel model) {
		return new TextSearchUi(model, true);
	}
	
	/**
	 * Builds a new component tree from the outer widgets on each decorate: a one-column stack
	 * holding the label and field rows and then the control row, placed at the north of the
	 * canvas.
	 */
	private class Layout {
		
		private final OneColumnPanel layout;
		
		public Layout() {
			layout = new OneColumnPanel();
			layout.withInsets(0, 0, 5, 0);
			layout.setWeightX(1);
			
			layoutSearchFields();
			layoutControlRow();
		}
		
		public void decorate(UiCanvas canvas) {
			BorderLayoutBuilder builder = new BorderLayoutBuilder();
			builder.north(layout);
			builder.decorate(canvas);
		}
		
		private void layoutSearchFields() {
			// Labels go in the left column and fields in the right. The right column fills
			// horizontally with weight 1, so the fields take the extra width.
			TwoColumnPanel panel = new TwoColumnPanel()
			  .withLeftInsets(0, 0, 5, 5)
			  .withRightInsets(0, 0, 5, 0)
			  .withRightFill(TwoColumnPanel.HORIZONTAL)
			  .withRightWeights(1, 0);
			
			layoutField(panel, searchTextField, PackageResources.TextSearch.WHAT);
			
			if (replaceField != null) {		
				layoutField(panel, replaceField, PackageResources.TextSearch.REPLACE);
			}
			
			layout.add(panel);
		}
		
		private void layoutField(TwoColumnPanel panel, JTextField field, String text) {
			JLabel label = KongaLabel.withMnemonic(text);
			// Ties the label to the field, so the label's mnemonic moves focus into the field.
			label.setLabelFor(field);
			panel.addRow(label, field);
		}
		
		private void layoutControlRow() {
			Grid grid = Grid.oneRow(5);
			grid.add(directionPanel);
			
			// When showOptions is false the whole titled options box is dropped and only the
			// direction panel remains; the check boxes still exist and stay bound.
			if (showOptions) {
				layoutOptionsCheckBoxes(grid);
			}
			
			layout.add(grid);
		}

		private void layoutOptionsCheckBoxes(Grid grid) {	
			TitledBorder border = new TitledBorder(PackageResources.TextSearch.OPTIONS);
			grid.add(new OneColumnPanel().withInsets(0, 0, 5, 0).withBorder(border).setWeightX(1)
			  .of(caseSensitiveSelector, wholeWordsSelector, wrapSelector));
		}
	}

	@Override
	public void decorate(UiCanvas canvas) {
		new Layout().decorate(canvas);
	}

	@Override
	public void requestFocus() {
		// Uses requestFocusInWindow, which does not bring the window to the front.
		searchTextField.requestFocusInWindow();
	}
	
	public void setDefaultAction(Action action) {
		// A JTextField fires its action listeners on Enter, so Enter in either field runs the
		// action. Calling this twice adds the action twice.
		searchTextField.addActionListener(action);
		
		if (replaceField != null) {
			replaceField.addActionListener(action);
		}
	}

	public void prepareTextFieldForDisplay() {
		// Selects all of the text so that typing replaces it. For "abc" the caret is set to 0 and
		// then moved to 3, which selects 0 to 3. An empty field is left untouched.
		int length = searchTextField.getDocument().getLength();
		
		if (length > 0) {
			searchTextField.setCaretPosition(0);
			searchTextField.moveCaretPosition(length);
		}
	}
	
	public TextSearchParameters getDefinedSearchParameters() {
		// Reads the model, not the widgets, whereas getReplaceString reads the replace field
		// directly.
		return model.getSearchParameters();
	}

	public String getReplaceString() {
		return replaceField != null ? replaceField.getText() : null;
	}
	
	public void setSearchParameters(TextSearchParameters parameters) {
		// The widgets are written while the UI-to-model direction is switched off. It is then
		// switched back on, and syncModel runs once after all of them are set. Null parameters
		// fall back to reset.
		bindings.setUiToModelEnabled(false);
		
		if (parameters != null) {
			setSearchParametersImpl(parameters);
		}
		else {
			reset();
		}

		bindings.setUiToModelEnabled(true);
		bindings.syncModel();
	}

	public void setReplaceString(String replaceString) {
		if (replaceField == null) throw new UnsupportedOperationException("This TextSearchUi was created in search-only mode");
		
		replaceField.setText(replaceString);
	}
	
	public void reset() {
		// Defaults are empty text, direction DOWN and all three boxes cleared. When reset is
		// called directly rather than through setSearchParameters, the UI-to-model direction stays
		// on while it runs.
		searchTextField.setText("");
		
		if (replaceField != null) {
			replaceField.setText("");
		}
		directionPanel.setSearchDirection(SearchDirection.DOWN);
		wholeWordsSelector.setSelected(false);
		caseSensitiveSelector.setSelected(false);
		wrapSelector.setSelected(false);
	}

	public void registerInputDependency(Component component) {
		NonEmptyTextEnablerCondition condition = new NonEmptyTextEnablerCondition();
		// Each call installs an enabler on the search field and adds the dependent with a
		// non-empty-text condition; the two overloads differ only in the dependent's type.
		ConditionalTextEnabler conditionalEnabler = ConditionalTextEnabler.install(searchTextField);
		conditionalEnabler.addDependency(component, condition);
	}
	
	public void registerInputDependency(Action action) {
		NonEmptyTextEnablerCondition condition = new NonEmptyTextEnablerCondition();
		ConditionalTextEnabler conditionalEnabler = ConditionalTextEnabler.install(searchTextField);
		conditionalEnabler.addDependency(action, condition);
	}
	
	private void setSearchParametersImpl(TextSearchParameters parameters) {		
		searchTextField.setText(parameters.getSearchString());
		
		if (replaceField != null) {
			// In search-only mode the replace string carried by the parameters is ignored.
			replaceField.setText(parameters.getReplaceString());
		}
		
		directionPanel.setSearchDirection(parameters.getDirection());
		wholeWordsSelector.setSelected(parameters.isWholeWordsOnly());
		caseSensitiveSelector.setSelected(parameters.isCaseSensitive());
		wrapSelector.setSelected(parameters.isWrap());
	}
	
	/**
	 * Adapts SearchDirectionPanel to AbstractBinding. The base class supplies the action listener,
	 * and it is kept in a field so that disposeUiListener removes the same instance that was
	 * added.
	 */
	private static class SearchDirectionBinding extends AbstractBinding<SearchDirection> {

		private final SearchDirectionPanel ui;
		private final ActionListener uiListener;
		
		public SearchDirectionBinding(Property<SearchDirection> property, SearchDirectionPanel ui) {
			super(property);
			this.ui = ui;
			uiListener = defaultActionListener();
			ui.addActionListener(uiListener);
		}
		
		@Override
		protected void updateUiWithValue(SearchDirection value) {
			ui.setSearchDirection(value);
		}

		@Override
		protected SearchDirection getValueFromUi() {
			return ui.getSearchDirection();
		}

		@Override
		protected void disposeUiListener() {
			ui.removeActionListener(uiListener);
		}
	}
}
