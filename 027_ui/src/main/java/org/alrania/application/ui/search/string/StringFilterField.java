package org.alrania.application.ui.search.string;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.resources.UiResourceBundle;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.label.UiProviderLabel;
import org.alrania.ui.widget.menu.KongaCheckBoxMenuItem;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.preference.KongaPreferences;

/**
 * A text field with an option selector button for choosing
 * an {@link StringSearchRule search rule}. When there is
 * only one option available, a filter icon is shown instead
 * of the button.
 *
 */
public final class StringFilterField implements UiProvider {

	/**
	 * Preferences key under which the index of the selected rule in options is stored.
	 */
	private static final String INDEX_PREF_KEY = "RuleIndex";

	private final KongaTextField field;
	private JLabel label;
	private final List<StringSearchRule> options = Lists.newArrayList();
	private final JButton optionsButton;
	/**
	 * Exactly one of optionsButton and iconLabel is non-null, depending on the number of options.
	 */
	private final JLabel iconLabel; // null when there is more than one option
	private StringSearchRule selectedOption;
	private boolean trim;
	private boolean emptyStringMatchesAll;
	private LabelLayout labelLayout;
	private Receiver<Predicate<String>> callback;
	private DelayedDocumentContentChangeReaction textChangeHandler;
	private int textChangeDelay;
	private KongaPreferences prefs;
	private JComponent ui;
	private Border border;

	public StringFilterField() {
		this(StringSearchRule.CONTAINS_IGNORE_CASE);
	}

	public StringFilterField(Collection<StringSearchRule> options) {
		this(options.toArray(new StringSearchRule[options.size()]));
	}

	/**
	 * At least one rule is required, since options[0] is selected at the end. Duplicates are kept,
	 * and the stored preference index then refers to the first copy.
	 */
	public StringFilterField(StringSearchRule... options) {
		for (StringSearchRule o : options) {
			this.options.add(o);
		}
		this.field = new KongaTextField(10);
		// Two or more rules get a clickable selector button; a single rule only gets a passive
		// filter icon.
		if (options.length > 1) {
			this.optionsButton = installOptionsButton();
			this.iconLabel = null;
		}
		else {
			this.iconLabel = installFilterIcon();
			this.optionsButton = null;
		}
		this.emptyStringMatchesAll = true;
		this.labelLayout = LabelLayout.HORIZONTAL;
		this.textChangeDelay = 250;

		field.setSelectAllWhenFocused(true);
		// callback is still null here, so this installs the no-op receiver and no text handler. It
		// must run before setSelectedOption, whose notifyCallback calls callback.handle.
		setCallback(callback);
		// Runs last because it builds a filter from the field and the selected rule, and notifies
		// the callback.
		setSelectedOption(options[0]);
	}

	private JButton installOptionsButton() {
		JButton b = createButton();
		installBorder(b);
		// The shortcut refers to the optionsButton field, which is assigned only after this method
		// returns. That works because the key binding fires only later, on a key press.
		installOptionButtonShortcut();
		return b;
	}

	private JButton createButton() {
		Icon i = ApplicationResources.getIcon("Filter.Options.16");
		KongaButton b = new KongaButton(i);
		b.addActionListener(new ButtonListener());
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		Border empty = Empty.border(2, 2, 3, 3);
		Border etched = new BorderBuilder().etched().empty(0, 0, 1, 1);
		b.setBorder(empty);
		// Shows the etched border only while hovered, so the button looks flat otherwise.
		b.addMouseListener(new MouseAdapter() {
			@Override public void mouseEntered(MouseEvent ev) {
				b.setBorder(etched);
			}
			@Override public void mouseExited(MouseEvent ev) {
				b.setBorder(empty);
			}
		});
		return b;
	}

	private void installBorder(JComponent btn) {
		// This border adds the button to the field as a child and reserves room for it on the
		// left. It is then combined with the field's existing border.
		OptionsButtonBorder border = new OptionsButtonBorder(field, btn);
		BorderBuilder b = new BorderBuilder(field.getBorder(), border);
		field.setBorder(b);
	}

	private void installOptionButtonShortcut() {
		ActionKeyBinding.install(field, KeyUtils.CONTENT_ASSIST, new ActionListener() {
			@Override public void actionPerformed(ActionEvent ev) {
				optionsButton.doClick();
			}
		});
	}

	private JLabel installFilterIcon() {
		JLabel label = new JLabel(CommonIcons.FILTER_16);
		label.setBorder(Empty.border(2, 1, 0, 0));
		installBorder(label);
		return label;
	}

	public void setSelectedOption(StringSearchRule option) {
		Preconditions.checkNotNull(option, "option");
		Preconditions.checkArgument(options.contains(option),
				"Unknown option: " + option.getName());
		this.selectedOption = option;
		if (optionsButton != null) {
			String tip = UiResourceBundle.MNEMONIC_FACTORY.asText(option.getName());
			optionsButton.setToolTipText(tip);
		}
		// Stores the index and rebuilds the filter so the receiver sees the new rule right away.
		rememberSelectedOption(option);
		notifyCallback();
	}

	private void rememberSelectedOption(StringSearchRule option) {
		if (prefs != null) {
			int index = options.indexOf(option);
			prefs.putInt(INDEX_PREF_KEY, index);
		}
	}

	public StringSearchRule getSelectedOption() {
		return selectedOption;
	}

	/**
	 * Returns the {@link Predicate predicate} for the current filter settings.
	 *
	 * @return the filter predicate
	 */
	public Predicate<String> getFilter() {
		String s = getFilterString();
		// With trim on, whitespace-only text counts as empty here too.
		if (s.isEmpty() && emptyStringMatchesAll) {
			return Predicates.alwaysTrue();
		}
		StringMatcher matcher = selectedOption.getMatcher();
		return new StringMatcherPredicate(matcher, s);
	}

	/**
	 * Returns the current filter string from the text field.
	 *
	 * @return the text the user entered, possibly trimmed and never <code>null</code>
	 */
	public String getFilterString() {
		String s = field.getText();
		if (trim) {
			s = s.trim();
		}
		return s;
	}

	/**
	 * Clears the filter text. Filter options and callback settings
	 * are not affected.
	 */
	public void clear() {
		field.setText("");
	}

	/**
	 * Sets preferences storage. If set, the last used filter rule
	 * is remembered and restored to being used initially.
	 *
	 * @param prefs preferences storage, or <code>null</code> to not remember filter rule
	 */
	public void setPreferences(KongaPreferences prefs) {
		this.prefs = prefs;
		if (prefs != null) {
			StringSearchRule opt = getPreferredOption();
			setSelectedOption(opt);
		}
	}

	private StringSearchRule getPreferredOption() {
		// An index outside the current options, for example 3 with only 2 rules, falls back to the
		// first rule.
		int i = prefs.getInt(INDEX_PREF_KEY, 0);
		if (i >= 0 && i < options.size()) {
			return options.get(i);
		}
		return options.get(0);
	}

	public void setEnabled(boolean enabled) {
		UiUtils.setEnabled(enabled, field, label, optionsButton, iconLabel);
	}

	@Override public void decorate(UiCanvas canvas) {
		JComponent component = getLayoutContent();
		// ui stays null until decorate, so a border set earlier is kept in the border field and
		// applied here.
		this.ui = new BorderLayoutBuilder().north(component).withBorder(border).container();
		canvas.display(ui);
	}

	private JComponent getLayoutContent() {
		if (label == null) {
			return field;
		}
		// Without a label the layout setting is ignored and the bare field is used.
		return labelLayout == LabelLayout.HORIZONTAL ? layoutHorizontally() : layoutVertically();
	}

	private JComponent layoutHorizontally() {
		BoxBuilder b = BoxBuilder.horizontal();
		if (label != null) {
			b.add(label).rigid(5);
		}
		b.add(field);
		return b.container();
	}

	private JComponent layoutVertically() {
		OneColumnPanel p = new OneColumnPanel();
		p.setWeightX(1);
		p.setFill(GridBagLayoutPanel.Fill.HORIZONTAL);
		// The 2-pixel bottom gap applies only to the label row; the insets are reset before adding
		// the field.
		p.withInsets(0, 0, 2, 0);
		p.add(label);
		p.withInsets(0, 0, 0, 0);
		p.add(field);
		return p.container();
	}

	@Override public void requestFocus() {
		field.requestFocusInWindow();
	}

	public void setTrim(boolean trim) {
		this.trim = trim;
	}

	/**
	 * Sets behavior of filtering when the filter string is empty. When
	 * <code>true</code> all inputs match.
	 *
	 * @param matchesAll whether filter string works as a wildcard when empty
	 */
	public void setEmptyStringMatchesAll(boolean matchesAll) {
		this.emptyStringMatchesAll = matchesAll;
	}

	public void setSelectAllWhenFocused(boolean selectAll) {
		field.setSelectAllWhenFocused(selectAll);
	}

	public void setTextWhenEmpty(String watermarkText) {
		field.setTextWhenEmpty(watermarkText);
	}

	/**
	 * Sets the label. If the text is not empty,
	 * a new {@link KongaLabel label} will be created and
	 * installed.
	 *
	 * @param text the label text, may contain mnemonics, or <code>null</code> to remove label
	 */
	public void setLabel(String text) {
		KongaLabel l;
		if (StringUtils.isEmpty(text)) {
			l = null;
		}
		else {
			l = KongaLabel.withMnemonic(text);
		}
		setLabel(l);
	}

	/**
	 * Sets the label.
	 *
	 * @param label the label, or <code>null</code> to remove label
	 */
	public void setLabel(JLabel label) {
		this.label = label;
		if (label != null) {
			new UiProviderLabel(this, label);
		}
	}

	public void setLabelLayout(LabelLayout labelLayout) {
		Preconditions.checkNotNull(labelLayout, "labelLayout");
		this.labelLayout = labelLayout;
	}

	public void setColumns(int columns) {
		field.setColumns(columns);
	}

	/**
	 * The delay is read only when a text handler is installed. Changing it while a callback is set
	 * has no effect until the callback is cleared and set again.
	 */
	public void setTextChangeDelay(int delayInMillis) {
		Preconditions.checkArgument(delayInMillis >= 0,
				"textChangeDelay must be >= 0 (was " + delayInMillis + ")");
		this.textChangeDelay = delayInMillis;
	}

	/**
	 * Sets callback for handling filter predicates. Passing
	 * <code>null</code> turns off filter notification processing.
	 *
	 * @param callback filter predicate callback, or <code>null</code> for no callback
	 */
	public void setCallback(Receiver<Predicate<String>> callback) {
		// A null callback is replaced by the no-op receiver, so notifyCallback never has to check
		// for null. The text handler is removed, so typing no longer builds filters.
		if (callback == null) {
			this.callback = NoReceiver.create();
			if (textChangeHandler != null) {
				textChangeHandler.uninstall(field);
				textChangeHandler = null;
			}
		}
		else {
			this.callback = callback;
			// The handler is installed only once and stays when one callback replaces another.
			if (textChangeHandler == null) {
				installTextChangeHandler();
			}
			// Pushes the current filter at once, so a new receiver does not wait for the next
			// edit.
			notifyCallback();
		}
	}

	private void installTextChangeHandler() {
		// Notifies textChangeDelay milliseconds after edits rather than on every keystroke.
		textChangeHandler = new DelayedDocumentContentChangeReaction(textChangeDelay, new Runnable() {
			@Override public void run() {
				notifyCallback();
			}
		});
		textChangeHandler.install(field);
	}

	private void notifyCallback() {
		Predicate<String> filter = getFilter();
		callback.handle(filter);
	}

	/**
	 * Adds an action listener.
	 *
	 * @param listener the action listener
	 */
	public void addActionListener(ActionListener listener) {
		field.addActionListener(listener);
	}

	/**
	 * Removes an action listener.
	 *
	 * @param listener the action listener
	 */
	public void removeActionListener(ActionListener listener) {
		field.removeActionListener(listener);
	}

	/**
	 * Adds a focus listener.
	 *
	 * @param listener the focus listener
	 */
	public void addFocusListener(FocusListener listener) {
		field.addFocusListener(listener);
	}

	/**
	 * Removes a focus listener.
	 *
	 * @param listener the focus listener
	 */
	public void removeFocusListener(FocusListener listener) {
		field.removeFocusListener(listener);
	}

	public void addKeyBinding(Action action) {
		ActionKeyBinding.install(action, field);
	}

	public void setBorder(Border border) {
		this.border = border;
		if (ui != null) {
			ui.setBorder(border);
		}
	}

	private class ButtonListener implements ActionListener {

		@Override public void actionPerformed(ActionEvent ev) {
			// The popup is rebuilt on each click, so the check marks match the current
			// selectedOption. It opens 8 pixels right of and below the button's corner.
			createPopup().show((JComponent)ev.getSource(), 8, 8);
		}

		private JPopupMenu createPopup() {
			JPopupMenu menu = new JPopupMenu();
			for (StringSearchRule option : options) {
				OptionAction action = new OptionAction(option);
				menu.add(new KongaCheckBoxMenuItem(action));
			}
			return menu;
		}

	}

	private class OptionAction extends AbstractAction {

		private final StringSearchRule option;

		public OptionAction(StringSearchRule option) {
			super(option.getName());
			this.option = option;
			// Marks the currently selected rule as checked in the menu.
			putValue(SELECTED_KEY, option == selectedOption);
		}

		@Override public void actionPerformed(ActionEvent ev) {
			// The selection is captured before focus moves back to the field. Gaining focus may
			// select all the text, because select-all-on-focus is enabled by default.
			final int start = field.getSelectionStart();
			final int end = field.getSelectionEnd();
			setSelectedOption(option);
			field.requestFocusInWindow();
			// restore the previous text selection
			UiUtils.nestedInvokeLater(2, new Runnable() {
				@Override public void run() {
					// Setting and then moving the caret restores the range from start to end,
					// including its direction.
					field.setCaretPosition(start);
					field.moveCaretPosition(end);
				}
			});
		}

	}

	/**
	 * Specifies layout for label and text field.
	 */
	public static enum LabelLayout {
		/** Specifies horizontal layout, that is, label is on the left and text field on the right. */
		HORIZONTAL,
		/** Specifies vertical layout, that is, label above the text field. */
		VERTICAL;
	}

	/**
	 * The button is drawn by the field itself as a child component. This border only reserves
	 * space for it and positions it.
	 */
	private static class OptionsButtonBorder implements Border {

		private final JComponent button;
		private final Insets insets;
		private int deltaX;

		public OptionsButtonBorder(KongaTextField field, JComponent button) {
			this.button = button;
			// The button is placed by hand inside the field, so it needs an explicit size. Its
			// preferred width also sets the left inset.
			button.setSize(button.getPreferredSize());
			this.insets = createInsets(field);
			field.add(button);
		}

		private Insets createInsets(KongaTextField field) {
			// Room for the button plus a 2-pixel gap before the text.
			Insets insets = new Insets(0, button.getPreferredSize().width + 2, 0, 0);
			Border border = field.getBorder();
			if (border != null) {
				Insets b = border.getBorderInsets(field);
				// Each side is padded up to at least 5 pixels in total with the field's original
				// border. For example, an original left inset of 2 gives deltaX 3, so a 16-pixel
				// button gets a left inset of 16 + 2 + 3 = 21.
				int min = 5;
				if (b.top < min) {
					insets.top = min - b.top;
				}
				if (b.left < min) {
					deltaX = min - b.left;
					insets.left += deltaX;
				}
				if (b.right < min) {
					insets.right = min - b.right;
				}
				if (b.bottom < min) {
					insets.bottom = min - b.bottom;
				}
			}
			return insets;
		}

		@Override public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// Nothing is painted here. Each paint only moves the button to follow the field's
			// current bounds and insets.
			button.setLocation(x + deltaX - 1, y + insets.top - 2);
		}

		@Override public Insets getBorderInsets(Component c) {
			return insets;
		}

		@Override public boolean isBorderOpaque() {
			// Not opaque, because the border paints no pixels of its own.
			return false;
		}

	}

}
