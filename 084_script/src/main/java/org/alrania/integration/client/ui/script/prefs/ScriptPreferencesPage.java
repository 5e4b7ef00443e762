/*
 * Builds the Scripts settings page from the eight script UI preference controls. Fields create the
 * controls once per page, and the constructor registers all eight with the base page through
 * addControls. layoutControls then places them on the canvas in the same order: the first five
 * directly, and the three auto-assist checkboxes inside a titled one-column grid with a heading
 * and an info note.
 */
package org.alrania.integration.client.ui.script.prefs;

import javax.swing.JLabel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.prefs.AbstractPreferencesPage;
import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.IntPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;

public final class ScriptPreferencesPage extends AbstractPreferencesPage {
    
    /**
     * Field initialisers run before the constructor body, so each control already exists when
     * addControls receives it.
     */
    private final PreferenceUi layoutTypePreference = createLayoutTypePref(); 
    private final PreferenceUi dataElementListPreference = new BooleanPreferenceUi(
            ShowReferencedDataElementsOnlyPreference.INSTANCE,
            "Show only those data elements that are referenced in the project in the Formula Builder"
            );
    private final PreferenceUi dataElementCompletionPreference = new BooleanPreferenceUi(
            UseReferencedDataElementsOnlyInAutoCompletion.INSTANCE,
            "Include only those data elements that are referenced in the project in auto-completion"
            );
    /**
     * The label text comes from the preference class itself rather than from this page.
     */
    private final PreferenceUi autoSuggestFuncArgsPreference = AutoSuggestFunctionArgumentsPreference.createUi();
    private final PreferenceUi tabSizePreference = createTabSizePrefUi();
    private final PreferenceUi autoAssistParenthesisPreference = new BooleanPreferenceUi(
            AutoAssistParenthesisPreference.INSTANCE,
            "Opening parenthesis"
            );
    private final PreferenceUi autoAssistDoubleQuotePreference = new BooleanPreferenceUi(
            AutoAssistDoubleQuotesPreference.INSTANCE,
            "Double-quote"
            );
    private final PreferenceUi autoAssistSingleQuotePreference = new BooleanPreferenceUi(
            AutoAssistSingleQuotesPreference.INSTANCE,
            "Single-quote"
            );
    
    public ScriptPreferencesPage() {
        super(new String[] { "Scripts" });
        
        // Lists the same eight controls that layoutControls places, so adding a preference means
        // updating both methods.
        addControls(
                layoutTypePreference,
                dataElementListPreference,
                dataElementCompletionPreference,
                autoSuggestFuncArgsPreference,
                tabSizePreference,
                autoAssistParenthesisPreference,
                autoAssistDoubleQuotePreference,
                autoAssistSingleQuotePreference
                );
    }

    private PreferenceUi createLayoutTypePref() {
        String title = "Script Builder Layout";
        String description =
                "<html>" +
                "Controls the layout of the script builder.<br>" +
                "Changing this preference does not affect script pages that are already open." +
                "</html>";
        return LayoutTypePreferenceUiFactory.build(title, description);
    }
    
    private IntPreferenceUi createTabSizePrefUi() {
        IntPreferenceUi ui = new IntPreferenceUi(
                TabSizePreference.instance(),
                "Tab size (does not affect formula builders that are currently open):",
                3
                );
        // Selecting all text on focus lets typing replace the old number at once; for example,
        // focusing a field showing 4 and typing 8 gives 8, not 48.
        ui.setSelectAllWhenFocused(true);
        return ui;
    }
    
    @Override
    protected void layoutControls(UiCanvas canvas) {
        // The order of these calls is the order in which the controls are placed on the canvas.
        layoutTypePreference.decorate(canvas);
        dataElementListPreference.decorate(canvas);
        dataElementCompletionPreference.decorate(canvas);
        autoSuggestFuncArgsPreference.decorate(canvas);
        tabSizePreference.decorate(canvas);
        // The auto-assist grid is rebuilt on each layout pass, but it wraps the same three field
        // controls each time.
        getAutoAssistPreferencesLayout().decorate(canvas);
    }
    
    private UiProvider getAutoAssistPreferencesLayout() {
        // A titled border groups the three checkboxes under Auto-Assist.
        Grid grid = Grid.oneColumn(10).withBorder(StyleSheet.getDefaultTitleBorder("Auto-Assist"));
        // This heading sits above the checkboxes, so each checkbox label only needs to name its
        // character.
        grid.add("Automatically insert matching character when typing:");
        grid.addAll(
                autoAssistParenthesisPreference,
                autoAssistDoubleQuotePreference,
                autoAssistSingleQuotePreference
                );
        // A plain Swing label with a leading info icon, added last so it sits beneath the
        // checkboxes.
        grid.add(new JLabel("Changes do not affect currently open Scripts and Transformations", CommonIcons.INFO_16, JLabel.LEADING));
        return grid;
    }
}
