/*
 * Builds the UI preferences page under the path General > UI. It holds four controls in the order
 * added: a look-and-feel radio group, a window display mode choice, the count of recently closed
 * pages, and an animation toggle. Each control binds one preference singleton to its widget. The
 * look-and-feel control lays out its own heading, indented selector, restart note and titled
 * border instead of using the superclass layout.
 */
package org.alrania.integration.client.ui;

import javax.swing.JComponent;

import org.alrania.application.ui.look.LookAndFeelPreference;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.SupportedLookAndFeel;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.FixedSetPreferenceUi;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.application.ui.window.editor.RecentlyClosedEditorsPreference;
import org.alrania.application.ui.window.editor.service.EditorServiceUiMode;
import org.alrania.application.ui.window.editor.service.EditorServiceUiModePreference;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.panel.InvisiblePanel;

public class UiPreferencesPage extends AbstractPreferencesPage {

    public UiPreferencesPage() {
        super( new String[]{ "General", "UI" } );

        addControl( new LookAndFeelPreferenceUi() );
        addControl( new EditorModePreferenceUi() );
        addControl( createRecentlyClosedEditorsPrefUi() );
        addControl( new BooleanPreferenceUi(
                    AnimationPreference.INSTANCE,
                    "Use animation effects in the UI" ) );
    }

    private PreferenceUi createRecentlyClosedEditorsPrefUi() {
        IntPreferenceUi pref = new IntPreferenceUi( RecentlyClosedEditorsPreference.INSTANCE,
                "Number of recently closed pages to keep in the list under Windows > Recently Closed:", 2);
        // Focusing the field selects its current text, so typing replaces the number instead of
        // appending to it.
        pref.setSelectAllWhenFocused(true);
        return pref;
    }

    private static class EditorModePreferenceUi
        extends FixedSetPreferenceUi<EditorServiceUiMode> {

        public EditorModePreferenceUi() {
            super( EditorServiceUiModePreference.INSTANCE,
                   "Window display mode:",
                   false );
        }

        @Override
        protected boolean include( EditorServiceUiMode option ) {
            // Only modes whose isSupported returns true are offered as choices.
            return option.isSupported();
        }
    }

    private static class LookAndFeelPreferenceUi
        extends FixedSetPreferenceUi<SupportedLookAndFeel> {

        public LookAndFeelPreferenceUi() {
            // The label is empty because decorate supplies its own heading and titled border.
            super( LookAndFeelPreference.INSTANCE, "", false );
        }

        @Override
        public void decorate( UiCanvas canvas ) {
            BorderLayoutBuilder builder = new BorderLayoutBuilder( 0, 5 );
            builder.north( "Set the preferred Look & Feel" );

            // The selector is wrapped and indented 25 pixels from the left so it sits under the
            // heading.
            JComponent leftSide = InvisiblePanel.of( getSelector() );
            leftSide.setBorder( Empty.border( 0, 25, 0, 0 ) );
            builder.west( leftSide );

            // The restart note goes at the bottom, under the choices.
            builder.south( getRequiresRestartNote() );

            builder.withBorder( StyleSheet.getDefaultTitleBorder( "Look & Feel" ) );
            builder.decorate( canvas );
        }

        @Override
        protected RadioButtonGroupPanel.Layout getRadioButtonLayout() {
            // present the 3 options in a single column:
            return RadioButtonGroupPanel.Layout.ONE_COLUMN;
        }

        @Override
        protected String getDisplayString( SupportedLookAndFeel option ) {
            // Each of the three constants has a display string. Any other constant throws a
            // RuntimeException, so a constant added to SupportedLookAndFeel needs a case here
            // before it can be shown.
            switch ( option ) {
            case SYSTEM:
                return "System (Windows look on Windows, etc)";
            case CROSS_PLATFORM:
                return "Cross Platform (the default Java Metal look)";
            case NIMBUS:
                return "Nimbus (requires Java SE 6 update 10, or higher)";
            default:
                throw new RuntimeException( "Unexpected SupportedLookAndFeel: " + option );
            }
        }
    }
}
