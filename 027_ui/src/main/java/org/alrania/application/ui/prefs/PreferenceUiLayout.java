package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;

import java.awt.Component;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;

/**
 * {@link #decorate(UiCanvas) Decorates} a {@link PreferenceUi preference UI} within a layout that
 * uses:
 * 
 * <ul>
 * <li>Titled border, if {@link #setTitle(String) title} is specified.</li>
 * <li>Description text at the top, if {@link #setCaption(String) caption} is specified.</li>
 * </ul>
 */
public class PreferenceUiLayout {

	private final PreferenceUi prefUi;
	
	private String title;
	private String caption;

	public PreferenceUiLayout(PreferenceUi ui) {
		this.prefUi = Preconditions.checkNotNull(ui);
	}
	
	public PreferenceUiLayout setTitle(String title) {
		this.title = title;
		return this;
	}

	public PreferenceUiLayout setCaption(String caption) {
		this.caption = caption;
		return this;
	}

	public void decorate(UiCanvas canvas) {
		// With neither title nor caption, the UI is decorated straight onto the canvas, with no
		// extra panel or insets.
		if (title == null && caption == null) {
			prefUi.decorate(canvas);
		} else {
			final OneColumnPanel col = new OneColumnPanel();
			col.withInsets(5, 0, 5, 0);
			col.setWeightX(1.0);
			// The caption is added before the UI so it sits on top. The border is set last and
			// only frames the column.
			layoutCaption(col);
			layoutPrefUi(col);
			layoutTitle(col);
			col.decorate(canvas);
		}
	}
	
	private void layoutCaption(OneColumnPanel col) {
		if (caption != null) {
			col.add(TextStyles.InfoText.makeLabel(caption));
		}
	}
	
	private void layoutPrefUi(final OneColumnPanel col) {
		// Every component the wrapped UI displays is added to the column through noFill instead of
		// reaching the caller's canvas.
		prefUi.decorate(new UiCanvas() { 
			@Override public void display(Component component) { col.noFill(component); }
		});
	}
	
	private void layoutTitle(OneColumnPanel col) {
		if (title != null) {
			col.withBorder(StyleSheet.getDefaultTitleBorder(title));
		}
	}

}
