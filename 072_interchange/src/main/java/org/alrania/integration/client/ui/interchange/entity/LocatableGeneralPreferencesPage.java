/*
 * Builds the preferences page holding the auto-completion setting for source and target pages. Its
 * one control is a fixed-set choice over AutoCompletionMode bound to the shared
 * AutoCompletionPreference. The control is laid out in a titled one-column panel, below an HTML
 * caption that describes both modes.
 */
package org.alrania.integration.client.ui.interchange.entity;

import java.awt.Component;

import javax.swing.JLabel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.widget.AutoCompletionPreference;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.text.contentassist.AutoCompletionMode;
import org.alrania.util.html.HtmlListGenerator;
import org.alrania.util.html.HtmlStyleTag;

public final class LocatableGeneralPreferencesPage extends AbstractPreferencesPage {

	/**
	 * Passed to the superclass constructor as the page path.
	 */
	public static final String PATH = "Sources & Targets";

	private final AutoCompletionPreferenceUi autoCompletionUi = new AutoCompletionPreferenceUi();

	public LocatableGeneralPreferencesPage() {
		super(PATH);
		addControls(new PreferenceUi[] { autoCompletionUi });
	}
	private static class AutoCompletionPreferenceUi extends FixedSetPreferenceUi<AutoCompletionMode> {

		public AutoCompletionPreferenceUi() {
			super(AutoCompletionPreference.instance(), "", false);
		}

		@Override
		public void decorate(final UiCanvas canvas) {
			final OneColumnPanel col = new OneColumnPanel().
					withInsets(5, 0, 5, 0).
					withBorder(StyleSheet.getDefaultTitleBorder("Auto Completion"));

			col.setWeightX(1);
			col.add(getCaption());
			// The superclass displays its choice widgets through the canvas it is given. This
			// wrapper routes each widget into the column, unstretched and below the caption. Only
			// then is the finished column shown on the real canvas.
			super.decorate(new UiCanvas() {
				
				@Override
				public void display(Component component) {
					col.noFill(component);
				}
			});
			col.decorate(canvas);
		}

		private JLabel getCaption() {
			// The fixed-width table makes the HTML label wrap at 400 pixels instead of running on
			// one long line.
			final StringBuilder caption = new StringBuilder("<html><table width=400px>");
			caption.append("Most fields in the Source and Target pages provide auto-completion based on previous ");
			caption.append("values for those fields. ");
			caption.append("There are two modes of auto-completion to choose between:");
			caption.append("<br>");

			final HtmlListGenerator list = HtmlListGenerator.unordered();

			// Mode names come from the enum's toString, so the caption shows whatever text those
			// values print.
			list.add("<code>" + AutoCompletionMode.AUTOMATIC.toString() + "</code>: ", HtmlStyleTag.BOLD);
			list.add("When typing in a field, a list of matching values is automatically displayed "
					+ "under the field. You can navigate through the list using the arrow keys on your keyboard. "
					+ "Use <code>Enter</code> or <code>Tab</code> to select a value from the list.");

			// Closes the first bullet; the next two adds form the second item.
			list.newItem();

			list.add("<code>" + AutoCompletionMode.CODE_EDITOR.toString() + "</code>: ", HtmlStyleTag.BOLD);
			list.add("Auto-completion is triggered by hitting <code>CTRL-SPACE</code> in the field (same as in "
					+ "the Formula Builder).");

			caption.append(list.toHtml());

			caption.append(HtmlStyleTag.BOLD.wrap("Note: "));
			caption.append("Changes in this preference will not take effect in pages that are alredy open.");
			caption.append("</table></html>");

			return TextStyles.InfoText.makeLabel(caption.toString());
		}

	}

}
