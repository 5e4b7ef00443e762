/*
 * Shows the scripting function tree inside a TreePanel and turns tree selections into two actions:
 * inserting the selected function and opening its help dialog. The layout preference decides
 * between a titled panel with an installed tree filter and a tab layout with no title and a search
 * field beside the title area instead. The insert action forwards an InsertionToken.Function to
 * whichever receiver was last set, so setReceiver can be called after the toolbar is built. The
 * help action is one object, shared by the toolbar button and the tree's help key binding.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;
import org.alrania.integration.data.script.Function;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;

/**
 * Holds the view for the function tree effectively composing the UI for the script builder.
 */
public class FunctionTreePanel extends TreePanel implements ScriptBuilderSection {

    private static final String FUNCTION_HELP_ACTION_KEY = "help";

    private final FunctionTree tree;
    private final Action helpAction;
    /**
     * Starts as NoReceiver.create() so an insertion before setReceiver still has a receiver;
     * setReceiver rejects null, so the field is never null.
     */
    private Receiver<InsertionToken> receiver = NoReceiver.create();

    /**
     * Constructor.
     * 
     * @param tree Function Tree
     */

    public FunctionTreePanel(FunctionTree tree) {
        // createTitle has to be static because it runs inside the super call, before any field is
        // assigned; in the tab layout it yields a null title.
        super(createTitle(), tree.getTree());
        this.tree = tree;
        // Must come after the tree is assigned, since the action is obtained from the tree; it
        // passes false where the insert action passes true.
        this.helpAction = createShowFunctionHelpAction();

        // Only the titled layout gets an installed filter; the tab layout gets its search field
        // from getAdditionalTitlePanelComponents instead, so each layout uses one of the two
        // filter inputs.
        if (! isTabBased()) {
            TreeFilters.installFilter(this);
        }
        installHelpActionShortCut();
    }

    private static String createTitle() {
        return isTabBased() ? null : Strings.get("FunctionTree.Title");
    }

    private static boolean isTabBased() {
        return LayoutTypePreference.get() == LayoutType.TABS;
    }

    private Action createShowFunctionHelpAction() {
        return tree.getFunctionAction(new Receiver<Function>() {
            @Override
            public void handle(Function function) {
                FunctionHelpDialog.showFunctionHelp(function,
                    SwingUtilities.getWindowAncestor(tree.getTree()));
            }
        }, Icons.HELP_ICON, Strings.get("FunctionTree.Help.Tooltip"), false);
    }

    /**
     * Binds the KeyUtils.HELP keystroke on the tree component to the same help action the toolbar
     * shows, registered under the name "help".
     */
    private void installHelpActionShortCut() {
        KeyBindingInstaller installer = new KeyBindingInstaller(tree.getTree());
        installer.addBinding(KeyUtils.HELP, FUNCTION_HELP_ACTION_KEY, helpAction);
        installer.install();
    }

    @Override
    public void setReceiver(Receiver<InsertionToken> receiver) {
        this.receiver = Preconditions.checkNotNull(receiver);
    }

    @Override
    public void setMode(ScriptBuilderMode mode) {
        tree.setMode(mode);
    }

    @Override
    public Title getTitleDecoration() {
        return new Title("&Functions", Icons.FORMULA_ICON);
    }

    @Override
    public void collectArgumentSuggestions(FunctionArgumentSuggestions suggestions) {
        // A function tree panel does not suggest arguments
    }

    @Override
    public void dispose() {
        // Nothing to dispose
    }

    @Override
    protected JButton[] getToolBarButtons() {
        // Array order is toolbar order: insert, expand or collapse, then help; a new insert action
        // is made on every call.
        return new JButton[] {
            KongaButton.forToolbar(createInsertFunctionAction()),
            KongaButton.forToolbar(tree.getExpansionToggleAction()),
            null,
            KongaButton.forToolbar(helpAction)
        };
    }

    /**
     * The inner receiver reads the receiver field when it runs, not when the action is made, so a
     * later setReceiver still reaches actions already on the toolbar.
     */
    private SelectionAction createInsertFunctionAction() {
        Icon preferredTransferIcon = Icons.getPreferredTransferIcon();
        return tree.getFunctionAction(new Receiver<Function>() {
            @Override
            public void handle(Function function) {
                receiver.handle(new InsertionToken.Function(function));
            }
        }, preferredTransferIcon, Strings.get("FunctionTree.Transfer.Tooltip"), true);
    }

    @Override
    protected JComponent[] getAdditionalTitlePanelComponents() {
        // With no title in the tab layout, the filter field built for this tree is returned here,
        // wrapped in an InvisiblePanel; otherwise no extra components are added.
        if (isTabBased()) {
            SimpleTreeFilterField field = TreeFilters.createSearchField(getTree());
            return new JComponent[] { InvisiblePanel.of(field) };
        }
        return new JComponent[0];
    }
}
