/*
 * Builds the entity search panel around one EntitySearchModel and wires its parts together. A
 * search type selector and a search text field sit on the left and a result list on the right, and
 * an entity type panel's selection is copied into the model. An EntitySearchService reruns the
 * search on model changes. Activating a result, or acting on the search field when there is a
 * single match, opens that entity's page. getMemento and setMemento save and restore the search
 * type, text, rule and type selection, and dispose stops the service.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.search.string.StringSearchModelDefiner;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionEvent;
import org.alrania.integration.client.ui.entity.typeselector.EntityTypeSelectionListener;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionFactory;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.DropDownPanel;

/**
 * Main UI of entity search, orchestrates child UI components.
 *
 */
public final class EntitySearchUi implements UiProvider, Disposable {

    private final StringSearchModelDefiner stringSearchDefiner;
    private final EntitySearchService service;
    private final SearchRules searchRules;
    private final EntitySearchModel model;
    private final JComponent displayer;

    private final EntityTypePanel entityTypePanel;
    private final DropDownPanel entityTypeDropDown;
    private final ResultDisplayer resultList;
    private final OpenSingleMatchAction openSingleMatchAction;

    /**
     * The order of steps matters. The rules come before the field that uses them, the type panel
     * before the drop-down that wraps its displayer, and the result list before the layout that
     * places it. The service is registered before prepareModel, so any change events from
     * attaching the string model already reach it.
     */
    public EntitySearchUi(EntitySearchModel model) {
        this.model = model;

        searchRules = new SearchRules();
        stringSearchDefiner = createSearchStringUi();
        entityTypePanel = createTypeSelector();
        entityTypeDropDown = createTypeSelectorDropdown();
        resultList = createResultList();
        displayer = new Layout().create();
        service = new EntitySearchService(model);
        openSingleMatchAction = new OpenSingleMatchAction();

        // The down key moves focus from the search field to the result list.
        stringSearchDefiner.installKeyBinding(ActionFactory.forKey(KeyUtils.DOWN, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                resultList.requestFocus();
            }
        }));
        // An action on the search field opens an entity page only when exactly one entity matches.
        stringSearchDefiner.addActionListener(openSingleMatchAction);
        prepareModel();
    }

    private StringSearchModelDefiner createSearchStringUi() {
        StringSearchModelDefiner stringSearchDefiner = new StringSearchModelDefiner(searchRules.getRules());
        stringSearchDefiner.setFieldWidth(Size.columns(30));
        stringSearchDefiner.setSelectedRule(searchRules.getDefaultRule());
        stringSearchDefiner.setCaption(EntityResources.getString("Search.Field.Label"));
        return stringSearchDefiner;
    }

    private EntityTypePanel createTypeSelector() {
        EntityTypePanel entityTypePanel = new EntityTypePanel(model);
        // One listener handles both selection and action events, and each copies the panel's
        // current selection into the model.
        EntityTypePanelListener entityTypePanelListener = new EntityTypePanelListener();
        entityTypePanel.addSelectionListener(entityTypePanelListener);
        entityTypePanel.addActionListener(entityTypePanelListener);
        return entityTypePanel;
    }

    private DropDownPanel createTypeSelectorDropdown() {
        DropDownPanel entityTypeDropDown = new DropDownPanel(entityTypePanel.getDisplayer(),
                EntityResources.getString("Search.TypeDropDown.Title"), false);

        // When the drop-down changes, an enclosing JDialog is repacked to fit; other windows are
        // left as they are. displayer is read at event time, so it does not matter that it is
        // assigned later in the constructor.
        entityTypeDropDown.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                Window ancestor = SwingUtilities.getWindowAncestor(displayer);
                if (ancestor instanceof JDialog) {
                    ancestor.pack();
                }
            }
        });

        entityTypeDropDown.setTitleFont(TextStyles.AdminHint.getFont());
        return entityTypeDropDown;
    }

    private ResultDisplayer createResultList() {
        ResultDisplayer resultList = new ResultTable(model);
        // The result list's default action opens the selected entity's page.
        resultList.setDefaultAction(new AbstractSelectionAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                highlightSearchResult();
            }
        });
        return resultList;
    }

    private void prepareModel() {
        model.setStringSearchModel(stringSearchDefiner.getSearchModel());
        // On a search type change, focus returns to the search field. The entity type drop-down is
        // disabled when the new type is entity type specific.
        model.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (EntitySearchModel.SEARCH_TYPE.equals(evt.getPropertyName())) {
                    stringSearchDefiner.requestFocus();
                    boolean enabled = !model.getSearchType().isEntityTypeSpecific();
                    entityTypeDropDown.setEnabled(enabled);
                }
            }
        });
    }

    public EntitySearchModel getModel() {
        return model;
    }

    @Override
    public void dispose() {
        // Stops the background search before recording the current search rule in searchRules.
        service.dispose();
        searchRules.rememberSelectedRule(stringSearchDefiner.getSearchModel().getSearchRule());
    }

    public void highlightSearchResult() {
        // Deferred to the event queue, so the selection is read after events already queued and
        // the page opens on the event dispatch thread. With no selection, nothing happens.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                highlightSearchResultImpl();
            }
        });
    }

    private void highlightSearchResultImpl() {
        IntegrationEntity selectedMatch = resultList.getSelectedEntity();
        if (selectedMatch != null) {
            UiCompanion.of(selectedMatch).openPage();
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(displayer);
    }

    /**
     * Focus goes to the search text field.
     */
    @Override
    public void requestFocus() {
        stringSearchDefiner.requestFocus();
    }

    private class OpenSingleMatchAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            IntegrationEntity match = model.getSingleMatch();
            if (match != null) {
                UiCompanion.of(match).openPage();
            }
        }
    }

    private final class Layout {

        private final TwoColumnPanel grid;

        public Layout() {
            // The left column holds the controls and fills horizontally. The right column holds
            // the results, fills both ways and gets the larger first weight, 0.6 against 0.4.
            this.grid = new TwoColumnPanel().withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL)
                    .withLeftWeights(0.4, 1.0).withLeftInsets(0, 0, 0, 10)
                    .withRightFill(GridBagLayoutPanel.Fill.BOTH).withRightWeights(0.6, 1.0)
                    .withAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);

            UiProvider controls = layoutControls();
            UiProvider resultPanel = createResultPanel();
            grid.addRow(controls, resultPanel);
        }

        /**
         * Stacks the search type selector above the search field and anchors both to the top of
         * the column.
         */
        private UiProvider layoutControls() {
            OneColumnPanel controls = new OneColumnPanel().withInsets(0, 0, 10, 0).withBorder(Empty.border(4, 4, 0, 0))
                    .stretchHorizontally();
            SearchTypeSelector searchTypeSelector = new SearchTypeSelector(model);

            controls.addAll(searchTypeSelector, stringSearchDefiner);

            return Vertical.Anchor.north(controls);
        }

        private UiProvider createResultPanel() {
            JLabel resultCaption = createResultCaption();
            JComponent resultDisplayer = resultList.getDisplayer();
            // Linking the caption to the list lets the caption's mnemonic move focus to the
            // results. Both get alignment x 0 so they line up on the left.
            resultCaption.setLabelFor(resultDisplayer);
            resultDisplayer.setAlignmentX(0f);
            return new OneColumnPanel().nonOpaque().add(resultCaption).fillOut(resultDisplayer);
        }

        private JLabel createResultCaption() {
            JLabel resultCaption = TextStyles.DefaultListText.makeLabel(EntityResources
                    .getMnemonicString("Search.Results"));
            resultCaption.setAlignmentX(0);
            return resultCaption;
        }

        public JComponent create() {
            return BorderLayoutBuilder.fillWith(grid);
        }
    }

    /**
     * A snapshot that callers hold as an opaque Object. It stores the search type's name rather
     * than the type, so setMemento can match it against whichever search types the model has.
     */
    private static final class Memento {

        public final String searchTypeName;
        public final String searchString;
        public final StringSearchRule searchRule;
        public final ImmutableSet<EntityType> itemTypes;

        public Memento(String searchTypeName, String searchString, StringSearchRule searchRule,
                ImmutableSet<EntityType> itemTypes) {
            this.searchTypeName = searchTypeName;
            this.searchString = searchString;
            this.searchRule = searchRule;
            this.itemTypes = itemTypes;
        }
    }

    /**
     * Captures the search type name, the search string, the string model's rule and the type
     * panel's selection.
     */
    public Object getMemento() {
        return new Memento(model.getSearchType().getName(), model.getSearchString(), stringSearchDefiner
                .getSearchModel().getSearchRule(), entityTypePanel.getSelection());
    }

    public void setMemento(Object state) {
        // Anything other than a Memento is rejected with IllegalArgumentException.
        Preconditions.checkArgument(state instanceof Memento, "Invalid memento");
        Memento memento = (Memento) state;

        // Picks the first search type with the saved name; if none matches, the current type
        // stays.
        for (SearchType type : model.getSearchTypes()) {
            if (type.getName().equals(memento.searchTypeName)) {
                model.setSearchType(type);
                break;
            }
        }
        // The types are set on the model before the panel is synced from the model.
        model.setSelectedEntityTypes(memento.itemTypes);
        stringSearchDefiner.setSearchString(memento.searchString);
        stringSearchDefiner.setSelectedRule(memento.searchRule);
        entityTypePanel.syncSelectionFromModel();

        // A partial type selection expands the drop-down so the restriction is visible.
        if (!entityTypePanel.allSelected()) {
            entityTypeDropDown.expand();
        }
    }

    private final class EntityTypePanelListener implements EntityTypeSelectionListener, ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            updateModel();
        }

        private void updateModel() {
            model.setSelectedEntityTypes(entityTypePanel.getSelection());
        }

        @Override
        public void selectionChanged(EntityTypeSelectionEvent event) {
            updateModel();
        }
    }
}
