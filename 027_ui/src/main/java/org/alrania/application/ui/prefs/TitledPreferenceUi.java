/*
 * Wraps one preference editor in a titled, single-column panel with a description label above it.
 * Every other PreferenceUi call goes straight to the wrapped editor, so dirty state, listeners,
 * apply and restore behave exactly as the inner editor's do.
 */
package org.alrania.application.ui.prefs;

import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;

public class TitledPreferenceUi implements PreferenceUi {

	private final PreferenceUi field;
	private final String title;
	private final String description;
	
	/**
	 * No argument is checked for null, so a null field fails only when a method passes a call on
	 * to it.
	 */
	public TitledPreferenceUi(PreferenceUi field, String title, String description) {
		this.field = field;
		this.title = title;
		this.description = description;
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		OneColumnPanel panel = new OneColumnPanel()
			.withInsets(5, 5, 5, 5)
			.withBorder(StyleSheet.getDefaultTitleBorder(title))
			.setWeightX(1.0);
		
		panel.add(TextStyles.InfoText.makeLabel(description));
		// The field is added after the description, so it sits below it, and it is added through
		// noFill rather than add.
		panel.noFill(this.field);
		panel.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		this.field.requestFocus();
	}

	@Override
	public void apply() {
		this.field.apply();
	}

	@Override
	public void restore() {
		this.field.restore();
	}

	@Override
	public void restoreDefault() {
		this.field.restoreDefault();
	}

	@Override
	public void share() {
		this.field.share();
	}

	@Override
	public boolean isDirty() {
		return this.field.isDirty();
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		this.field.addChangeListener(listener);
	}

}
