/*
 * Wraps a project item tree in a toolbar panel for the script builder, with actions to insert the
 * chosen project entity, toggle expansion, filter the tree and show help. The insert action
 * forwards each chosen entity, wrapped as an InsertionToken.ProjectItem, to the receiver most
 * recently given to setReceiver. A tree selection listener keeps the help action in step with the
 * selection, so help is enabled only when exactly one node is selected and it is a
 * DocumentedResource. The layout preference decides whether the panel gets a title with an
 * installed filter, or no title and a search field among the title panel components.
 */
package org.alrania.integration.client.ui.script.builder;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.help.DocumentedResource;
import org.alrania.application.ui.widget.tree.ExpandCollapseToggleAction;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.docs.ProjectItemTreeHelp;
import org.alrania.integration.client.ui.script.builder.layout.LayoutType;
import org.alrania.integration.client.ui.script.prefs.LayoutTypePreference;
import org.alrania.integration.client.ui.script.text.FunctionProjectItems;
import org.alrania.integration.client.ui.script.text.ProjectItemArgumentSuggestion;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.SimpleTreeFilterField;

public final class ProjectItemTreePanel extends
        TreePanel
        implements ScriptBuilderSection, FunctionProjectItems
{
    private final ProjectItemTree tree;
    /**
     * Starts as the receiver from NoReceiver.create() and is read each time an entity is inserted,
     * so a later setReceiver affects insertions without rebuilding the insert action.
     */
    private Receiver<InsertionToken> receiver = NoReceiver.create();
    private final ShowHelpAction helpAction = new ShowHelpAction();
    private final SelectionAction insertItemAction;
    private final ExpandCollapseToggleAction expansionToggle;
    
    public ProjectItemTreePanel(final ProjectItemTree tree)
    {
        super(createTitle(), tree.getTree());
        this.tree = tree;
        // Must follow the assignment of tree, because createInsertItemAction calls
        // tree.getEntityAction.
        this.insertItemAction = createInsertItemAction();
        this.expansionToggle = tree.getExpansionToggleAction();
        
        // In tab layout the filter comes from the search field in
        // getAdditionalTitlePanelComponents, so it is installed here only for other layouts.
        if (!isTabBased())
        {
            TreeFilters.installFilter(this);
        }
        
        installHelpActionShortCut();
        listenToTreeSelections();
    }
    
    /**
     * Static because it is evaluated as an argument to super(...), before the instance exists; tab
     * layout yields a null title.
     */
    private static String createTitle()
    {
        return isTabBased() ? null : Strings.get("ProjectItemTree.Title");
    }

    private static boolean isTabBased()
    {
        // Reads the preference on every call, so the constructor and
        // getAdditionalTitlePanelComponents each check it at the moment they run.
        return LayoutTypePreference.get() == LayoutType.TABS;
    }
    
    private SelectionAction createInsertItemAction()
    {
        final Icon transferIcon = Icons.getPreferredTransferIcon();
        final String tooltip = Strings.get("ProjectItemTree.Transfer.Tooltip");
        
        return tree.getEntityAction(new Receiver<IntegrationEntity>()
        {
            public void handle(IntegrationEntity o)
            {
                receiver.handle(new InsertionToken.ProjectItem(o));
            }
        }, transferIcon, tooltip, true);
    }
    
    private void installHelpActionShortCut()
    {
        final KeyBindingInstaller installer =
                new KeyBindingInstaller(tree.getTree());
        // The key is bound on the tree component, so it triggers helpAction while the tree has
        // focus, and only has effect when that action is enabled.
        installer.addBinding(KeyUtils.HELP, "help", helpAction);
        installer.install();
    }
    
    private void listenToTreeSelections()
    {
        tree.getTree().addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                updateHelpAction();
            }
        });
    }

    @Override
    public Title getTitleDecoration()
    {
        // Fixed decoration text and icon, separate from the title that createTitle supplies to the
        // constructor.
        return new Title("&Project Items", ProjectIcons.PROJECT_16);
    }
    
    public void collectArgumentSuggestions(FunctionArgumentSuggestions suggestions)
    {
        // The suggestion is backed by this panel, which supplies the candidates through
        // getApplicableProjectItemArguments.
        suggestions.addSuggestion(new ProjectItemArgumentSuggestion(this));
    }
    
    @Override
    public void setReceiver(Receiver<InsertionToken> receiver)
    {
        // Null is rejected with a NullPointerException, which lets the insert action call receiver
        // without a null check.
        this.receiver = Preconditions.checkNotNull(receiver);
    }

    @Override
    public void setMode(ScriptBuilderMode mode)
    {
        // independent of mode
    }

    @Override
    public List<IntegrationEntity> getApplicableProjectItemArguments(
            final Function f)
    {
        // Keeps those project entities that f accepts as input; a project with no such entities
        // gives an empty list.
        return KongaListUtils.filter(tree.getProject().getAllEntities(),
                new EntityFilter() {
                    public boolean apply(IntegrationEntity o)
                    {
                        return f.acceptsProjectItemAsInput(o);
                    }
        });
    }

    @Override
    public void dispose()
    {
        // The expansion toggle came from the tree in the constructor, and both are disposed here.
        tree.dispose();
        expansionToggle.dispose();
    }
    
    @Override
    protected JButton[] getToolBarButtons()
    {
        // The null entry sits between the tree buttons and the help button; how it is drawn is
        // left to TreePanel.
        return new JButton[] {
            buttonFor(insertItemAction),
            buttonFor(expansionToggle),
            null,
            buttonFor(helpAction)
        };
    }

    private static JButton buttonFor(Action action)
    {
        return KongaButton.forToolbar(action);
    }
    
    /**
     * With two nodes selected, or one node that is not a DocumentedResource, resource stays null
     * and the help action is disabled.
     */
    private void updateHelpAction()
    {
        DocumentedResource resource = null;
        
        final List<KongaTreeNode> selectedNodes = tree.getTree().getSelectedNodes();
        if (selectedNodes.size() == 1)
        {
            final KongaTreeNode selected = selectedNodes.get(0);
            if (selected instanceof DocumentedResource)
            {
                resource = (DocumentedResource) selected;
            }
        }
        
        helpAction.setSelectedResource(resource);
    }
    
    @Override
    protected JComponent[] getAdditionalTitlePanelComponents()
    {
        if (isTabBased())
        {
            // Wraps the search field in an InvisiblePanel for the title area; other layouts add
            // nothing here because their filter is installed in the constructor.
            final SimpleTreeFilterField f = TreeFilters.createSearchField(getTree());
            return new JComponent[]{ InvisiblePanel.of(f) };
        }
        return new JComponent[0];
    }

    /**
     * Starts disabled with an empty name and the help icon; setSelectedResource enables it exactly
     * when a resource is set, so actionPerformed normally runs with a non-null r.
     */
    private class ShowHelpAction extends AbstractAction
    {
        private DocumentedResource r;
        
        public ShowHelpAction()
        {
            super("", Icons.HELP_ICON);
            setEnabled(false);
        }
        
        public void setSelectedResource(DocumentedResource r)
        {
            this.r = r;
            setEnabled(r != null);
        }
        
        public void actionPerformed(ActionEvent ignored)
        {
            final String title = ProjectItemTreeHelp.lookupTitle(r);
            final String docs = ProjectItemTreeHelp.lookupDocs(r);
            Alert.message(null, new JLabel(docs), title, Alert.Type.INFORMATION);
            // Returns focus to the tree after the message is closed, so keyboard navigation and
            // the help key keep working.
            tree.getTree().requestFocusInWindow();
        }
    }
}
