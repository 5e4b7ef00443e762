/*
 * Offers project items as the argument of a script function in two ways: a selection dialog that
 * inserts the chosen item's tag into the text component, or completion tokens built from the same
 * list. Both ways ask the shared FunctionProjectItems for the items that apply to the function,
 * but only the dialog path sorts them by entity type and name. The nested Dialog wraps a
 * filterable entity tree in an ArgumentSelectionDialog and yields the chosen entity only when OK
 * was pressed.
 */
package org.alrania.integration.client.ui.script.text;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityCollectionFilter;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.string.StringMatchers;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.widget.tree.LeafDisplayNameFilterFunction;
import org.alrania.util.name.Nameables;

/**
 * Suggestion to choose one of multiple project items.
 */
public final class ProjectItemArgumentSuggestion implements FunctionArgumentSuggestion {

    private final FunctionProjectItems projectItems;


    public ProjectItemArgumentSuggestion(final FunctionProjectItems projectItems) {
        this.projectItems = projectItems;
    }


    @Override
    public void insertArgument(final Function function, final JTextComponent tc) {

        // With no applicable items no dialog is shown and the text stays unchanged.
        final List<IntegrationEntity> items = getApplicableItems(function);
        if (items.isEmpty()) {
            return;
        }

        // The text component also serves as the component the dialog is placed relative to; a null
        // result means the dialog was cancelled or nothing was selected.
        final IntegrationEntity item = new Dialog(items, "Select Argument for " + function.getName(), tc).select();
        if (item != null) {
            insertItemTag(tc, item);
        }
    }


    private List<IntegrationEntity> getApplicableItems(final Function function) {

        // The list returned by the provider is sorted in place, so that list instance itself is
        // reordered.
        final List<IntegrationEntity> items = projectItems.getApplicableProjectItemArguments(function);
        if (!items.isEmpty()) {
            Collections.sort(items, new EntityTypeAndNameSorter());
        }

        return items;
    }


    private void insertItemTag(final JTextComponent tc, final IntegrationEntity item) {

        final String itemTag = ScriptConstants.getProjectItemTagString(item);

        // Focus is requested first and the replacement is queued on the event thread, so it runs
        // after events already pending, including any the focus request posts, and replaces
        // whatever selection the component then has.
        tc.requestFocusInWindow();

        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                tc.replaceSelection(itemTag);
            }
        });
    }


    @Override
    public String[] getFunctionNames() {

        // Collects the names of the functions the registry reports as project-item functions;
        // these are the functions this suggestion answers for.
        final List<String> names = Lists.newArrayList(Nameables.toNames(FunctionRegistry.getRegistry().
                getProjectItemFunctions()));

        return Iterables.toArray(names, String.class);
    }


    @Override
    public CompletionToken[] getCompletionTokens(final Function function, final int startsAt) {

        final List<CompletionToken> tokens = Lists.newArrayList();
        // Unlike the dialog path, these tokens keep the provider's order, and each one inserts at
        // startsAt.
        for (final IntegrationEntity item : projectItems.getApplicableProjectItemArguments(function)) {
            tokens.add(new ProjectItemCompletionToken(item, startsAt));
        }

        return tokens.toArray(new CompletionToken[tokens.size()]);
    }


    private static final class Dialog {

        private final EntityTreeSelector<IntegrationEntity> tree;
        private final ArgumentSelectionDialog impl;


        public Dialog(final List<IntegrationEntity> items, final String title, final Component relativeTo) {
            // The tree must exist before the dialog, which takes both the tree and its selection
            // source.
            tree = createTree(items);
            impl = new ArgumentSelectionDialog(tree, tree.getSelectionSource(), title, relativeTo);
            impl.setPreferredWidth(500);
        }


        @SuppressWarnings("unchecked")
        private EntityTreeSelector<IntegrationEntity> createTree(final List<IntegrationEntity> items) {

            // TODO fix up generics with generifying this tree
            final EntityTreeSelector<IntegrationEntity> tree = EntityTreeSelector.newTree(items, IntegrationEntity.class);
            // The filter limits the tree to the given items and the project node is hidden; typed
            // text keeps only leaves whose display name contains it, ignoring case.
            tree.setFilter(new EntityCollectionFilter(items));
            tree.setProjectVisible(false);
            tree.setTreeFilterFunction((com.google.common.base.Function) new LeafDisplayNameFilterFunction(StringMatchers.CONTAINS_IGNORE_CASE));

            return tree;
        }


        public IntegrationEntity select() {

            impl.show();

            // Reads the tree's selection after show returns; when OK was not pressed the result is
            // null.
            return impl.wasOkPressed() ? tree.getSelectedEntity() : null;
        }
    }
}
