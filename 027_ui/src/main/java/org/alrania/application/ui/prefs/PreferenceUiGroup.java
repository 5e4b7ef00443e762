/*
 * Groups several preference editors into one titled, single-column panel that acts as a single
 * editor. Each lifecycle call (apply, restore, restoreDefault, share, addChangeListener) is passed
 * to every member in list order, and isDirty is true when any member is dirty. An optional caption
 * label, set before decorate, is placed above the members.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;

/**
 * A collection of {@link PreferenceUi} displayed under a single container with a common title.
 */
public final class PreferenceUiGroup implements PreferenceUi {

	private final ImmutableList<PreferenceUi> prefs;
	private final String title;
	private Optional<JLabel> caption = Optional.absent();
	
	public PreferenceUiGroup(
			String title, 
			PreferenceUi first, 
			PreferenceUi second,
			PreferenceUi... rest) {

		// The first two editors are always added, then any further ones from rest, in that order.
		this(title, toList(first, second, rest));
	}

	private static ImmutableList<PreferenceUi> toList(
			PreferenceUi first, 
			PreferenceUi second, 
			PreferenceUi... rest) {

		ImmutableList.Builder<PreferenceUi> builder = ImmutableList.builder();
		builder.add(first, second);
		builder.add(rest);
		return builder.build();
	}

	public PreferenceUiGroup(String title, Iterable<PreferenceUi> prefs) {
		// Guava's copyOf takes a snapshot, so later changes to the source iterable do not change
		// the group.
		this(title, ImmutableList.copyOf(prefs));
	}

	public PreferenceUiGroup(String title, ImmutableList<PreferenceUi> prefs) {
		this.title = title;
		this.prefs = prefs;
	}
	
	public void setCaption(JLabel label) {
		this.caption = Optional.of(label);
	}

	@Override
	public void decorate(UiCanvas canvas) {
		OneColumnPanel panel = new OneColumnPanel()
			.withInsets(5, 5, 5, 5)
			.withBorder(StyleSheet.getDefaultTitleBorder(title))
			.setWeightX(1.0);
		// The caption is read only when decorate runs, so setCaption has to be called before
		// decorate for the label to appear.
		if (caption.isPresent()) {
			panel.add(caption.get());
		}
		for (PreferenceUi pref : prefs) {
			panel.add(pref);
		}
		panel.decorate(canvas);
	}

	@Override
	public void requestFocus() {
		// Focus goes only to the first member; a group built empty through the Iterable or list
		// constructor makes get(0) throw IndexOutOfBoundsException here.
		this.prefs.get(0).requestFocus();
	}

	@Override
	public void apply() {
		for (PreferenceUi pref : prefs) {
			pref.apply();
		}
	}

	@Override
	public void restore() {
		for (PreferenceUi pref : prefs) {
			pref.restore();
		}
	}

	@Override
	public void restoreDefault() {
		for (PreferenceUi pref : prefs) {
			pref.restoreDefault();
		}
	}

	@Override
	public boolean isDirty() {
		for (PreferenceUi pref : prefs) {
			// Stops at the first dirty member, so isDirty is not called on the members after it.
			if (pref.isDirty()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void addChangeListener(ChangeListener listener) {
		for (PreferenceUi pref : prefs) {
			pref.addChangeListener(listener);
		}
	}

	@Override
	public void share() {
		for (PreferenceUi pref : prefs) {
			pref.share();
		}
	}

}
