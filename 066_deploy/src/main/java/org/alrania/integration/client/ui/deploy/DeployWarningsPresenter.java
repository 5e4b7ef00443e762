/*
 * Builds the Swing panel that shows the warnings returned by a deploy. The constructor copies the
 * global warnings and groups the per-entity warnings by entity ID. It then creates the components,
 * selects the first list row and lays everything out. The entity list shows each ID once: IDs the
 * lookup can resolve are sorted first, and unresolved IDs follow as "unknown" rows. Selecting a
 * row makes ListSelectionHandler fill the details area from the grouped warnings, so the list and
 * the multimap must stay keyed by the same IDs.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.awt.Insets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.uidelegate.entity.list.IntegrationEntityListDecorator;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.text.KongaTextArea;

public final class DeployWarningsPresenter implements UiProvider {
    
    private final IntegrationEntityLookup objectLookup;
    
    private final ImmutableSet<String> globalWarnings;
    /**
     * An ArrayListMultimap keeps each ID's warnings in the order the result returned them and
     * keeps duplicates. An ID with three warnings therefore gets three lines in the details area.
     */
    private final Multimap<IntegrationEntityId, EntityWarning> entityWarnings =
            ArrayListMultimap.create();
    
    private JTextArea globalWarningsArea;
    private KongaList entityList;
    private JTextArea messageArea;
    
    private OneColumnPanel contentPanel;


    /**
     * The call order matters. setInitialState must follow createComponents, because selecting the
     * first row fires ListSelectionHandler, which writes into messageArea. layoutComponents comes
     * last because it places the components that the two earlier calls created.
     */
    public DeployWarningsPresenter(DeployResult result,
            IntegrationEntityLookup objectLookup) {

        this.objectLookup = objectLookup;
        globalWarnings = result.getGlobalWarnings();
        
        for (EntityWarning w : result.getEntityWarnings()) {
            
            entityWarnings.put(w.getIntegrationEntityId(), w);
        }
        
        createComponents();
        
        setInitialState();
        
        layoutComponents();
    }
    
    public void decorate(UiCanvas canvas) {
        
        contentPanel.decorate(canvas);
    }
    
    /**
     * Focus goes to the global warnings area when there are global warnings, otherwise to the
     * entity list when entities have warnings. With neither, nothing is focused.
     */
    public void requestFocus() {
        
        if (!globalWarnings.isEmpty()) {

            globalWarningsArea.requestFocusInWindow();

        } else if (!entityWarnings.isEmpty()) {
            
            entityList.requestFocus();
        }
    }
    
    /**
     * A null ID, or an ID with no row in the list, gives Selection.EMPTY, which clears the current
     * selection instead of keeping it.
     */
    public void setSelectedEntity(IntegrationEntityId entityId) {
        
        ListItem listItem = getEntityListItem(entityId);
        
        Selection selection = (listItem != null)
                ? SelectionFactory.newOrderedSelection(listItem)
                : Selection.EMPTY;
        
        entityList.setSelection(selection);
    }
    
    private void createComponents() {
        
        createGlobalWarningsArea();
        
        createItemList();
        
        createMessageArea();
    }
    
    private void createGlobalWarningsArea() {
        
        globalWarningsArea = KongaTextArea.viewer(Size.rows(8), Size.columns(40));
        
        globalWarningsArea.setText(getGlobalWarningsText());
    }
    
    /**
     * Builds the text from the header, a blank line, then one warning per line. With warnings "A"
     * and "B" it returns the header followed by "\n\nA\nB\n", in the set's iteration order.
     */
    private String getGlobalWarningsText() {
        
        if (globalWarnings.isEmpty()) {
        
            return Strings.get("Deploy.Warnings.Global.NoGlobalWarnings");
        }
            
        StringBuilder str = new StringBuilder(Strings.get("Deploy.Warnings.Global.WarningsHeader"));
        
        str.append("\n\n");
        
        for (String warning : globalWarnings) {
            
            str.append(warning).append("\n");
        }
        
        return str.toString();
    }
    
    /**
     * DefaultListDecorRenderer draws each row through its ListDecorator item, as both list item
     * classes provide. Single selection keeps the details area tied to exactly one entity.
     */
    private void createItemList() {
        
        KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
        listFactory.setCellRenderer(new DefaultListDecorRenderer());
        listFactory.setVisibleRowCount(8);
        listFactory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
        
        entityList = listFactory.newList(getAffectedItems());
        
        entityList.addSelectionListener(new ListSelectionHandler());
    }
    
    /**
     * Each distinct warned ID is resolved through objectLookup. For example, with warnings for IDs
     * a, b and c where only c is unknown, the rows are the entities for a and b, ordered by
     * EntityTypeAndNameSorter, then an unknown row for c. With no warnings both lists stay empty
     * and the result is an empty list.
     */
    private List<ListItem> getAffectedItems() {
        
        List<IntegrationEntity> entities = Lists.newArrayList();
        List<IntegrationEntityId> unknowns = Lists.newArrayList();
        
        if (!entityWarnings.isEmpty()) {
        
            for (IntegrationEntityId id : Sets.newHashSet(entityWarnings.keySet())) {

                IntegrationEntity entity = objectLookup.getEntity(id);

                if (entity != null) {

                    entities.add(entity);

                } else {

                    unknowns.add(id);
                }
            }

            Collections.sort(entities, new EntityTypeAndNameSorter());
        }
        
        ListItemFactory listItemFactory = new ListItemFactory();
        
        List<ListItem> items = KongaListUtils.transform(entities, listItemFactory);
        // Unknown IDs are appended after the sorted entities, in the order the hash set yields
        // them, so their order is not sorted.
        items.addAll(KongaListUtils.transform(unknowns, listItemFactory));

        return items;
    }
    
    /**
     * A linear scan of the list model that matches rows by equals on the entity ID and returns the
     * first match. It returns null for a null ID or when no row matches.
     */
    private ListItem getEntityListItem(IntegrationEntityId entityId) {
        
        if (entityId == null) {
            
            return null;
        }
        
        ListModel model = entityList.getModel();
        
        int size = model.getSize();
        
        for (int i = 0; i < size; ++i) {
            
            Object element = model.getElementAt(i);
            
            if (element instanceof ListItem) {
                
                ListItem listItem = (ListItem) element;
                
                if (listItem.getEntityId().equals(entityId)) {
                    
                    return listItem;
                }
            }
        }
        
        return null;
    }
    
    /**
     * The area stays empty until a row is selected, and with no entity warnings there is no row to
     * select.
     */
    private void createMessageArea() {
        
        messageArea = KongaTextArea.viewer(Size.rows(6), Size.columns(50));
    }

    private void setInitialState() {
     
        entityList.selectFirst();
    }
    
    /**
     * The column stretches horizontally but does not fill. Caption insets are tight, while field
     * insets add 7 pixels below each field to separate the sections.
     */
    private void layoutComponents() {
        
        contentPanel = new OneColumnPanel();
        contentPanel.setFill(OneColumnPanel.NONE);
        contentPanel.setWeightX(1);

        Insets captionInsets = new Insets(2, 2, 2, 2);
        Insets fieldInsets = new Insets(1, 2, 7, 2);

        if (globalWarningsArea != null) {
            layoutGlobalWarnings(captionInsets, fieldInsets);
        }
        
        if (entityList != null) {
            layoutEntityList(captionInsets, fieldInsets);
        }
    }

    private void layoutGlobalWarnings(Insets captionInsets, Insets fieldInsets) {
        
        JLabel label = new JLabel(Strings.get("Deploy.Warnings.Global.Caption"));
        label.setIcon(CommonIcons.WARNING_16);
        
        contentPanel.withInsets(captionInsets);
        contentPanel.add(label);

        contentPanel.withInsets(fieldInsets);
        contentPanel.fillOut(new JScrollPane(globalWarningsArea));
    }

    /**
     * The entity list and the captions get weight 0, so they keep their preferred height, and the
     * details area gets weight 1, so it takes any extra vertical space when the panel grows.
     */
    private void layoutEntityList(Insets captionInsets, Insets fieldInsets) {
        
        contentPanel.setWeightY(0);

        contentPanel.withInsets(captionInsets);
        
        JLabel label = new JLabel(Strings.get("Deploy.Warnings.Item.Caption"));
        label.setIcon(CommonIcons.WARNING_16);
        
        contentPanel.add(label);

        contentPanel.withInsets(fieldInsets);
        contentPanel.fillOut(entityList);

        contentPanel.setWeightY(0);
        contentPanel.withInsets(captionInsets);
        contentPanel.add(new JLabel(Strings.get("Deploy.Warnings.Item.DetailsCaption")));

        contentPanel.setWeightY(1);
        contentPanel.fillOut(new JScrollPane(messageArea));
    }
    
    /**
     * The cast expects the list to report an OrderedSelection, and head() supplies the single
     * selected row.
     */
    private final class ListSelectionHandler implements SelectionListener {
        
        public void selectionChanged(SelectionChangedEvent event) {
            
            OrderedSelection selection = (OrderedSelection) event.getSelection();
            
            Object selected = selection.head();
            
            messageArea.setText(getMessage(selected));
            
            // Resets the caret so the view starts at the first line of the new message instead of
            // where setText left the caret.
            messageArea.setCaretPosition(0);
        }
        
        /**
         * A selection head that is not a ListItem, such as an empty selection, yields an empty
         * string. Otherwise two newlines are appended to a non-empty message, so warnings "x" and
         * "y" give "x\ny\n\n".
         */
        private String getMessage(Object item) {
            
            String message = "";
            
            if (item instanceof ListItem) {
                
                message = getWarningMessage(((ListItem) item).getEntityId());
                
                if (message.length() > 0) {
                    
                    message += "\n\n";
                }
            }
            
            return message;
        }
        
        private String getWarningMessage(IntegrationEntityId entityId) {
            
            // The multimap returns an empty collection for an ID it lacks, so an unknown key takes
            // the empty-string branch rather than failing.
            Collection<EntityWarning> warnings = entityWarnings.get(entityId);
            
            if (warnings.isEmpty()) {
                
                return "";
            }
            
            StringBuilder str = new StringBuilder();
            
            for (EntityWarning warning : warnings) {
                
                if (str.length() > 0) {
                    
                    str.append("\n");
                }
                
                str.append(warning.getWarning());
            }
            
            return str.toString();
        }
    }
    
    /**
     * Gives both row kinds a common entity ID, so getEntityListItem and the selection handler can
     * treat them alike.
     */
    private interface ListItem {
    
        IntegrationEntityId getEntityId();
    }
    
    /**
     * The row for an ID the lookup could not resolve. It shows the raw ID with an error icon and a
     * tooltip.
     */
    private static final class UnknownEntityListItem implements ListDecorator, ListItem {
        
        private final IntegrationEntityId entityId;
        
        private final String text;
        
        public UnknownEntityListItem(IntegrationEntityId entityId) {
            
            this.entityId = entityId;
            
            text = "[ID = " + entityId + "]";
        }
        
        public void decorate(ListDecor decor, boolean isSelected) {
            
            decor.setText(text);
            decor.setToolTip(Strings.get("Deploy.Warnings.Item.Unknown"));
            decor.setIcon(CommonIcons.ERROR_16);
        }
        
        public IntegrationEntityId getEntityId() {
            
            return entityId;
        }
    }
    
    private static final class IntegrationEntityListItem
            extends IntegrationEntityListDecorator
            implements ListItem {

        public IntegrationEntityListItem(IntegrationEntity entity) {
            
            super(entity);
        }
        
        public IntegrationEntityId getEntityId() {
            
            return getEntity().getID();
        }
    }
    
    /**
     * Serves both transform calls in getAffectedItems. A resolved IntegrationEntity becomes an
     * entity row and a bare IntegrationEntityId becomes an unknown row. Any other type throws a
     * RuntimeException.
     */
    private static final class ListItemFactory
            implements Function<Object, ListItem> {

        public ListItem apply(Object object) {
            
            if (object instanceof IntegrationEntity) {
            
                return new IntegrationEntityListItem((IntegrationEntity) object);
                
            } else if (object instanceof IntegrationEntityId) {
                
                return new UnknownEntityListItem((IntegrationEntityId) object);
            }
            
            throw new RuntimeException("Unexpected object: " + object);
        }
    }
}
