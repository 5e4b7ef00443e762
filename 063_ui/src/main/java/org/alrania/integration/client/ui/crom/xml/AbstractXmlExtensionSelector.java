/*
 * Lets the user choose which extension types of one CROM node exist as its children, then applies
 * the difference to the tree. The constructor resolves candidate names through the subclass lookup
 * into a sorted set, dropping unknown and abstract ones. It marks as current each candidate whose
 * qualified name matches a type-definition or element child of the node. open shows the candidates
 * in an overlay when the owner sits inside an overlay container, and otherwise in a dialog. On OK,
 * a background worker removes deselected extensions, adds new ones through the subclass hook, and
 * then refreshes the tree widget.
 */
package org.alrania.integration.client.ui.crom.xml;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Sets;

import java.awt.Window;
import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.crom.tree.CromTreeWidget;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.string.StringMatcher;
import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.WildcardStringMatcher;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.SelectorTableFilterField;
import org.alrania.ui.widget.SelectorTableStringFilter;
import org.alrania.ui.widget.TableSelectorDialog;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.util.name.Nameables;

public abstract class AbstractXmlExtensionSelector {
    
    private final CromTreeWidget tree;
    private final CROM node;
    /**
     * Candidates in CromOrder, fixed at construction, so the editors never see types added to the
     * tree afterwards.
     */
    private final Set<CROM> allExtensions;
    /**
     * The subset of allExtensions already present under node when the selector was built;
     * applySelection and the worker both diff against this snapshot, not the live children.
     */
    private final Set<CROM> currentExtensions;
    
    protected AbstractXmlExtensionSelector(CromTreeWidget tree, CROM node, Collection<String> allExtensionNames) {
        this.tree = tree;
        this.node = node;
        // allExtensions must be filled before getCurrentExtensions runs, because that method only
        // searches within it, so the order of these two assignments matters.
        allExtensions = getAllCromTypes(allExtensionNames);
        currentExtensions = getCurrentExtensions();
    }
    
    private Set<CROM> getAllCromTypes(Collection<String> cromTypeNames) {
        
        // A TreeSet treats comparator ties as duplicates: two types whose names and qualified
        // names both match ignoring case become one entry, which also absorbs a name passed in
        // twice.
        Set<CROM> allCromTypes = new TreeSet<CROM>(new CromOrder());
        
        for (String currentType : cromTypeNames) {
            CROM cromType = lookupCromNode(tree.getCromTree(), currentType);
            // Names the lookup cannot resolve, and abstract types, are skipped without notice, so
            // the resulting set can be empty.
            if (cromType != null  &&  cromType.isAbstract() == false) {
                allCromTypes.add(cromType);
            }
        }
        
        return allCromTypes;
    }
    
    protected abstract CROM lookupCromNode(CROM_Tree tree, String name);
    
    private Set<CROM> getCurrentExtensions() {
        
        Set<String> currentTypeNames = collectCurrentChildNames();
        
        Set<CROM> currentExtensions = Sets.newHashSet();
        
        // A candidate counts as current only through its qualified name; children that match no
        // candidate are ignored here.
        for (CROM currentType : allExtensions) {
            if (currentTypeNames.contains(getQualifiedName(currentType))) {
                currentExtensions.add(currentType);
            }
        }
        
        return currentExtensions;
    }
    
    private Set<String> collectCurrentChildNames() {
        
        Set<String> names = Sets.newHashSet();
        
        for (CROM child : node.getChildren()) {
            // Null children and children that are neither type definitions nor element nodes take
            // no part in the comparison.
            if (child != null  &&  (child.isTypeDefinition() || child.isElementNode())) {
                names.add(getQualifiedName(child));
            }
        }
        
        return names;
    }
    
    public final void open(JComponent owner, String title, String rowTitle) {
        getEditor(owner).show(title, rowTitle);
    }
    
    /**
     * Example: an owner placed inside an OverlayContainer gets the in-window overlay; an owner
     * with no such ancestor gets a separate dialog window.
     */
    private Editor getEditor(JComponent owner) {
        
        OverlayContainer container = WidgetUtils.getOverlayContainerAncestor(owner);
        if (container != null) {
            return new OverlayEditor(owner, container);
        }
        else {
            return new DialogEditor(owner);
        }
    }
    
    protected abstract String getQualifiedName(CROM type);
    
    protected abstract void addExtension(CROM_Tree tree, CROM node, CROM extension);
    
    private abstract class Editor {
        
        public abstract void show(String title, String rowTitle);
        
        protected final void applySelection(Set<CROM> selectedTypes) {
            
            // Returns without starting a worker when the user confirmed the same set, e.g. current
            // {A, B} and selected {B, A}, so an unchanged OK leaves the tree untouched.
            if (currentExtensions.equals(selectedTypes)) {
                return;
            }
            
            new Worker(selectedTypes).execute();
        }
        
        protected final void giveFocusToTree() {
            
            // The focus request goes through DelayedJob with a delay of 100, so it happens after
            // the caller has returned rather than inside the closing dialog or overlay code.
            DelayedJob.createAndSchedule(100, new Runnable() {
                public void run() {
                    tree.requestFocus();
                }
            });
        }
        
        private class Worker extends KongaSwingWorker<Void, Void> {
            
            private final Set<CROM> selected;
            
            public Worker(Set<CROM> selectedTypes) {
                selected = selectedTypes;
            }
            
            /**
             * Removals run before additions. Example: with current {A, B} and selected {B, C}, A
             * is removed, B is kept and C is added.
             */
            @Override
            protected Void doInBackground() throws Exception {
                
                removeUnselectedExtensions(selected);
                addNewTypes(selected);
                
                return null;
            }
            
            private void removeUnselectedExtensions(Set<CROM> selectedTypes) {
                
                // Remove unselected extensions.
                for (CROM current : currentExtensions) {
                    
                    // Only types that were current at construction can be removed; the worker does
                    // not rescan the node.
                    if (selectedTypes.contains(current) == false) {
                        removeExtension(current);
                    }
                }
            }
            
            private void removeExtension(CROM extension) {
                
                for (CROM child : node.getChildren()) {
                    
                    // Children are matched by display name against the extension's name; only the
                    // first match is removed, and break ends the loop right after the removal.
                    if (child.getDisplayName().equals(extension.getName())) {
                        node.removeChild(child);
                        break;
                    }
                }
            }
            
            private void addNewTypes(Set<CROM> selectedTypes) {
                
                for (CROM type : selectedTypes) {
                    
                    // Types already current are skipped so they are not added a second time; every
                    // other selected type goes through the subclass's addExtension.
                    if (currentExtensions.contains(type) == false) {
                        addExtension(tree.getCromTree(), node, type);
                    }
                }
            }
            
            /**
             * Runs after the background work: rebuilds the widget's view of node, expands its
             * first child if it has one, and scrolls node to the vertical centre.
             */
            @Override
            protected void onSuccess(Void result) {
                
                tree.rebuildNode(node);
                
                if (node.hasChildren()) {
                    CROM firstChild = node.getChild(0);
                    tree.expandNode(firstChild);
                }
                
                tree.scrollNodeToVerticalCenter(node);
            }
        }
    }
    
    private class DialogEditor extends Editor {
        
        private final JComponent owner;
        
        public DialogEditor(JComponent owner) {
            this.owner = owner;
        }
        
        @Override
        public void show(String title, String rowTitle) {
            
            TableSelectorDialog<CROM> dlg = createDialog(title, rowTitle);
            dlg.setVisible(true);
            
            // The result is read as soon as setVisible returns, so this relies on the dialog
            // blocking until it closes; focus goes back to the tree whether OK or cancel closed
            // it.
            if (dlg.wasOkPressed()) {
                applySelection(Sets.newHashSet(dlg.getSelectedObjects()));
            }
            
            giveFocusToTree();
        }
        
        private TableSelectorDialog<CROM> createDialog(String title, String rowTitle) {
            
            Window owningWindow = SwingUtilities.getWindowAncestor(owner);
            
            // The dialog lists every candidate, and the preselection below marks the current
            // extensions, so unticking one means removing that extension.
            TableSelectorDialog<CROM> dlg = new TableSelectorDialog<CROM>(allExtensions, CROM.class, owningWindow, title, rowTitle, null, true);
            dlg.setSelection(SelectionFactory.newOrderedSelection(currentExtensions));
            dlg.manageLocation(DerivedTypesSelector.class);
            dlg.setObjectCellRenderer(new CromRenderer());
            dlg.setOkButtonAsDefault();
            
            return dlg;
        }
    }
    
    private class OverlayEditor extends Editor {
        
        private final JComponent            owner;
        private final OverlayContainer      container;
        private final SelectorTable<CROM>   table;
        
        public OverlayEditor(JComponent owner, OverlayContainer container) {
            
            this.owner = owner;
            this.container = container;
            
            // The table is built once per editor, listing all candidates with the current ones
            // preselected.
            table = new SelectorTable<CROM>(allExtensions, CROM.class);
            table.asSelectionSource().setSelection(SelectionFactory.<CROM>newOrderedSelection(currentExtensions));
            table.setObjectCellRenderer(new CromRenderer());
            table.setIncludeBulkSelectionButtons(true);
            table.setVisibleRows(16);
        }
        
        @Override
        public void show(String title, String rowTitle) {
            
            OverlayDecorator decorator = createOverlay(title, rowTitle);
            decorator.show(container, new OverlayCenterPositioner());
            // Unlike the dialog path, the selection is not read here; it is applied later from
            // onOk when the user confirms.
            table.requestFocus();
        }
        
        private OverlayDecorator createOverlay(String title, String rowTitle) {
            
            BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
            
            // The filter field narrows the table by the typed pattern, which FilterFieldFunction
            // turns into a predicate.
            SelectorTableFilterField<CROM> filterField = SelectorTableFilterField.forTable(table, new FilterFieldFunction())
                .withLabel("&Filter").alwaysAcceptSelectedRows();
            
            layout.northToSouth(rowTitle, table, filterField)
                .withBorder(Empty.border(10));
            
            OverlayDecorator overlay = new OverlayDecorator(layout, title) {
                @Override
                protected void onOk() {
                    // The selection is copied into a HashSet so that applySelection compares and
                    // diffs by set membership, independent of the table's row order.
                    Set<CROM> selectedTypes = Sets.newHashSet(table.getSelectedObjects());
                    applySelection(selectedTypes);
                }
                @Override
                protected void onHidden() {
                    giveFocusToTree();
                }
            };
            
            // Focus goes to owner when the overlay closes, and onHidden then schedules the tree
            // focus request on top of that.
            overlay.setFocusReceiverWhenClosed(owner);
            overlay.setFadeIn(AnimationPreference.get());
            overlay.setAlpha(0.8f);
            overlay.useOkAndCancel();
            overlay.setBlocking(true);
            
            return overlay;
        }
    }
    
    private class CromRenderer extends DefaultTableCellRenderer {
        
        /**
         * Local names across all candidates are counted once, when the renderer is created; a
         * count above one marks an ambiguous name.
         */
        private final ImmutableMultiset<String> localNames = ImmutableMultiset.copyOf(Nameables.toNames(allExtensions));
        
        @Override
        protected void setValue(Object value) {
            if (value instanceof CROM) {
                super.setValue(getTextForNode((CROM) value));
            }
            else {
                super.setValue(value);
            }
        }
        
        /**
         * Example: for candidates named Item, Item and Order, both Item rows show their qualified
         * names and Order shows just its name.
         */
        private String getTextForNode(CROM type) {
            
            String localName = type.getName();
            int howMany = localNames.count(localName);
            if (howMany > 1) {
                return getQualifiedName(type);
            }
            
            return localName;
        }
    }
    
    private class CromOrder implements Comparator<CROM>, Serializable {
        @Override
        public int compare(CROM o1, CROM o2) {
            
            // Sorts by name ignoring case, e.g. apple before Banana; on a tie the qualified names
            // decide, also ignoring case.
            int cmp = o1.getName().compareToIgnoreCase(o2.getName());
            
            if (cmp == 0) {
                cmp = getQualifiedName(o1).compareToIgnoreCase(getQualifiedName(o2));
            }
            
            return cmp;
        }
    }
    
    private static class FilterFieldFunction implements Function<String, Predicate<CROM>> {
        public Predicate<CROM> apply(String pattern) {
            // An empty pattern yields null rather than a predicate; any other text is matched with
            // the wildcard matcher against each type's plain name, not its qualified name.
            return ( pattern.isEmpty() ? null : new Filter(pattern) );
        }
        
        private static class Filter extends SelectorTableStringFilter<CROM> {
            private static final StringMatcher MATCHER = new WildcardStringMatcher(false);
            public Filter(String pattern) {
                super(new StringMatcherPredicate(MATCHER, pattern));
            }
            @Override
            protected String getString(CROM object) {
                return object.getName();
            }
        }
    }
}
