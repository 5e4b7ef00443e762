/*
 * Passes every PreferenceUi call to the wrapped editor except decorate, which goes through a
 * PreferenceUiLayout built around that same editor. This lets a title or caption be added through
 * getLayout without changing the editor.
 */
package org.alrania.application.ui.prefs;

import javax.swing.event.ChangeListener;

import org.alrania.ui.UiCanvas;

/**
 * Simplifies implementation of {@link PreferenceUi} by delegating back to wrapped instance. The
 * wrapped instance is decorated through a {@link PreferenceUiLayout}.
 */
public class PreferenceUiWrapper implements PreferenceUi {

	private final PreferenceUi wrappee;
	private final PreferenceUiLayout layout;

	public PreferenceUiWrapper(PreferenceUi wrappee) {
		this.wrappee = wrappee;
		this.layout = new PreferenceUiLayout(wrappee);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		wrappee.addChangeListener(listener);
	}

	@Override
	public void apply() {
		wrappee.apply();
	}

	@Override
	public boolean isDirty() {
		return wrappee.isDirty();
	}

	@Override
	public void restore() {
		wrappee.restore();
	}

	@Override
	public void restoreDefault() {
		wrappee.restoreDefault();
	}

	@Override
	public void share() {
		wrappee.share();
	}

	@Override
	public void decorate(UiCanvas canvas) {
		this.layout.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		this.wrappee.requestFocus();
	}

	/**
	 * Returns the live layout, so a title or caption set on it takes effect at the next decorate
	 * call.
	 */
	public final PreferenceUiLayout getLayout() {
		return layout;
	}
	
}
