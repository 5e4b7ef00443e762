package org.alrania.application.ui.search.string;

import com.google.common.base.Preconditions;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.lang.Arrays2;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.util.Orientation;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.option.ExclusiveOptionsPanel;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.SelectedOptionListener;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.label.LabelUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Provides a text field and a {@link StringSearchModel search model} based
 * on that text field. If more than one search rule is provided, a rule
 * selector panel is shown along with the search field. If only one rule is
 * given, no rule selector is shown.
 */
public final class StringSearchModelDefiner implements UiProvider {

	private final DefaultStringSearchModel model;
	private final SearchStringField searchField;
	private final ExclusiveOptionsPanel<SearchRuleOption> ruleSelector;

	public StringSearchModelDefiner() {
		this(StringSearchRule.STARTS_WITH);
	}

	/**
	 * Creates a new search model definer with a text field that can
	 * be used along with the given search rules.
	 *
	 * @param allowedRules the search rules you want to have provided
	 *
	 * @throws IllegalArgumentException if there is no search rule provided
	 */
	public StringSearchModelDefiner(StringSearchRule... allowedRules) {
		// At least one rule is required; an empty array is rejected here.
		Preconditions.checkArgument(allowedRules.length > 0, "rules may not be empty");
		this.model = new DefaultStringSearchModel();
		this.searchField = new SearchStringField(model);
		// Only a single rule is applied to the model directly. With several rules, the model's
		// rule changes only through the selector listener.
		if (allowedRules.length == 1) {
			model.setSearchRule(allowedRules[0]);
			ruleSelector = null;
		}
		else {
			ruleSelector = createRuleSelector(allowedRules);
		}
		// Disables the text field while the model has no search rule.
		updateTextFieldState();
	}

	/**
	 * Returns the search model. The search model instance remains the
	 * same for the lifetime of this definer.
	 *
	 * @return the search model for this definer
	 */
	public StringSearchModel getSearchModel() {
		return model;
	}

	/**
	 * Tells if the search model is empty or not.
	 *
	 * @return <code>true</code> if the model is empty, else <code>false</code>
	 */
	public boolean isEmpty() {
		return model.isEmpty();
	}

	/**
	 * Sets the search text.
	 *
	 * @param text the search text
	 */
	public void setSearchString(String text) {
		searchField.setText(text);
	}

	/**
	 * Sets search rule. Rule selection is only possible if more than
	 * one {@link StringSearchRule search rule} was provided when
	 * constructing this search model definer object.
	 *
	 * @param rule the search rule
	 */
	public void setSelectedRule(StringSearchRule rule) {
		if (ruleSelector != null) {
			// Has no effect when the definer was built with a single rule.
			SearchRuleOption option = new SearchRuleOption(rule);
			ruleSelector.setSelectedOption(option);
		}
	}

	/**
	 * Sets whether an empty search string matches everything.
	 *
	 * @param state <code>true</code> to match everything on empty text, or
	 * <code>false</code> to search for an actual empty string
	 */
	public void setEmptyStringMatchesEverything(boolean state) {
		model.setEmptyStringMatchesEverything(state);
	}

	/**
	 * Sets the caption of the text field.
	 * <p>
	 * The given string parameter may contain mnemonic format markers.
	 *
	 * @param caption the caption, or <code>null</code> for an empty caption
	 */
	public void setCaption(String caption) {
		// A null caption becomes an empty caption instead of being passed on.
		String text = caption != null ? caption : "";
		MnemonicString string = ResourceLoader.MNEMONIC_FACTORY.fromString(text);
		searchField.setCaption(string);
	}

	/**
	 * Sets the text that is shown while the underlying text field is empty.
	 *
	 * @param text the watermark text
	 */
	public void setTextWhenEmpty(String text) {
		searchField.setTextWhenEmpty(text);
	}

	/**
	 * Sets an external label for the underlying text field.
	 *
	 * @param label the external label for the underlying text field
	 */
	public void setExternalLabel(JLabel label) {
		searchField.setExternalLabel(label);
	}

	/**
	 * Adds an action listener to the underlying text field.
	 *
	 * @param listener the listener to add
	 */
	public void addActionListener(ActionListener listener) {
		searchField.addActionListener(listener);
	}

	/**
	 * Removes an action listener.
	 *
	 * @param listener the listener to remove
	 */
	public void removeActionListener(ActionListener listener) {
		searchField.removeActionListener(listener);
	}

	/**
	 * Sets tool tip text.
	 *
	 * @param toolTipText the text to set
	 */
	public void setToolTip(String toolTipText) {
		searchField.setToolTip(toolTipText);
	}

	/**
	 * Enables or disables this UI element.
	 *
	 * @param enabled <code>true</code> for enabling the UI element, or <code>false</code>
	 */
	public void setEnabled(boolean enabled) {
		searchField.setEnabled(enabled);
		if (ruleSelector != null) {
			ruleSelector.setEnabled(enabled);
		}
	}

	/**
	 * Sets width of underlying text field.
	 *
	 * @param columns the field width in column units
	 */
	public void setFieldWidth(Size.Columns columns) {
		searchField.setWidth(columns);
	}

	/**
	 * Adds the UI elements to a two columns layout.
	 *
	 * @param layout the layout to use
	 */
	public void layoutInGrid(TwoColumnLayout layout) {
		searchField.layoutIn(layout);
		if (ruleSelector != null) {
			// The null label cell puts the selector in the field column, below the field.
			layout.addRow(null, InvisiblePanel.of(ruleSelector));
		}
	}

	/**
	 * Installs a key binding for the given action on the underlying text field.
	 *
	 * @param action the action to install
	 */
	public void installKeyBinding(Action action) {
		searchField.installKeyBinding(action);
	}

	@Override public void decorate(UiCanvas canvas) {
		OneColumnPanel panel = new OneColumnPanel();
		panel.setWeightX(1.0);
		panel.withInsets(2, 2, 2, 2);
		searchField.layoutIn(panel);
		if (ruleSelector != null) {
			panel.add(ruleSelector);
		}
		panel.decorate(canvas);
	}

	@Override public void requestFocus() {
		searchField.giveFocusTo();
	}

	/**
	 * Creates an exclusive option selector from the search rules.
	 * This method is only called with two or more rules.
	 *
	 * @param allowedRules the options to use
	 *
	 * @return an exclusive option selector
	 */
	private ExclusiveOptionsPanel<SearchRuleOption> createRuleSelector(StringSearchRule[] allowedRules) {
		SearchRuleOption[] options = Arrays2.transform(
				allowedRules, SearchRuleOption.class, SearchRuleOption.CONVERTER);
		ExclusiveOptionsPanel<SearchRuleOption> selector =
				new ExclusiveOptionsPanel<SearchRuleOption>(options, null, Orientation.HORIZONTAL);
		selector.addSelectionListener(new SelectedOptionListener() {
			public void selectionChanged(Option[] searchRules) {
				StringSearchRule rule = (StringSearchRule) searchRules[0];
				// The model is updated before the field state is recomputed, so enabling reflects
				// the new rule.
				model.setSearchRule(rule);
				updateTextFieldState();
			}
		});
		return selector;
	}

	/**
	 * If there is no rule selected, the text field of this model is disabled.
	 * Updates search model definer UI state.
	 */
	private void updateTextFieldState() {
		searchField.setEnabled(model.getSearchRule() != null);
	}

	private static final class SearchStringField {

		private final DefaultStringSearchModel model;
		public final KongaTextField field;
		private final JLabel caption;

		/**
		 * The caption must exist before createField, which links it to the field with setLabelFor.
		 */
		public SearchStringField(DefaultStringSearchModel model) {
			this.model = model;
			this.caption = createCaption();
			this.field = createField();
			// Runs after the field exists. Every document change then pushes the full text to the
			// model, without delay.
			listenToField();
		}

		private JLabel createCaption() {
			JLabel label = new KongaLabel(Strings.mnemonic("StringSearch.Field.Caption"));
			label.setAlignmentX(0.0f);
			return label;
		}

		private KongaTextField createField() {
			KongaTextField field = new KongaTextField(20);
			field.setAlignmentX(0.0f);
			caption.setLabelFor(field);
			field.setSelectAllWhenFocused(true);
			// Gives the field undo and redo for text edits.
			UndoRedoControllers.textFactory().newController(field);
			return field;
		}

		private void listenToField() {
			field.getDocument().addDocumentListener(new DocumentContentChangeListener() {
				@Override public void contentChanged(DocumentEvent ev) {
					model.setSearchString(field.getText());
				}
			});
		}

		public void addActionListener(ActionListener listener) {
			field.addActionListener(listener);
		}

		public void removeActionListener(ActionListener listener) {
			field.removeActionListener(listener);
		}

		public void setEnabled(boolean state) {
			field.setEnabled(state);
		}

		public void setWidth(Size.Columns cols) {
			field.setColumns(cols.get());
		}

		public void setExternalLabel(JLabel label) {
			// The caption created in this class stays linked to the field too; the external label
			// is not stored.
			label.setLabelFor(field);
		}

		public void setTextWhenEmpty(String watermarkText) {
			field.setTextWhenEmpty(watermarkText);
		}

		public void layoutIn(TwoColumnLayout layout) {
			layout.addRow(caption, field);
		}

		public void layoutIn(OneColumnPanel panel) {
			panel.add(caption);
			panel.add(field);
		}

		public void setText(String text) {
			field.setText(text);
		}

		public void setCaption(final MnemonicString text) {
			// Runs on the event thread, so this may be called from other threads.
			UiUtils.runOnEventThread(new Runnable() {
				@Override public void run() {
					LabelUtils.applyMnemonics(caption, text);
				}
			});
		}

		public void setToolTip(final String toolTipText) {
			// Caption and field get the same tool tip, updated together on the event thread.
			UiUtils.runOnEventThread(new Runnable() {
				@Override public void run() {
					caption.setToolTipText(toolTipText);
					field.setToolTipText(toolTipText);
				}
			});
		}

		public void giveFocusTo() {
			field.requestFocusInWindow();
		}

		public void installKeyBinding(Action action) {
			ActionKeyBinding.install(action, field);
		}

	}

}
