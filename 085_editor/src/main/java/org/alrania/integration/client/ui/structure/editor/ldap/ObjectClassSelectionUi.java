/*
 * Builds the panel where the user picks LDAP object classes. A case-insensitive name search
 * narrows an "available" list, and a source-and-target list pair moves classes into a "selected"
 * list. Data makes a loop through the model: a "classes" change refills both lists, user transfers
 * write the new selection back to the model, and a "selected_classes" change re-renders the target
 * list and sets whether the page may continue. The refresh action fetches definitions through a
 * retriever and pushes them into the model on the Swing event thread. The retriever gets whatever
 * cache setLdapCache last stored, or null if it was never called.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.search.string.StringSearchModelDefiner;
import org.alrania.application.ui.search.string.StringSearchRule;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ldap.ui.ObjectClassDefinitionRetriever;
import org.alrania.integration.client.mapping.serverapi.ldap.GetObjectClassesCallback;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.list.ListTransferPolicy;
import org.alrania.ui.widget.list.SourceAndTargetList;
import org.alrania.ui.widget.list.SourceAndTargetListListener;
import org.alrania.util.name.NameSorter;

final class ObjectClassSelectionUi implements UiProvider {
    private final ObjectClassSelectionPage page;
    private final ObjectClassSelectionModel model;
    private final StringSearchModelDefiner nameSearchUi;
    private final SourceAndTargetList classLists;
    private final Action refreshAction;

    /**
     * Not final because it is injected after construction; it is read only when the refresh action
     * runs.
     */
    private LdapStructureServerCache ldapCache;

    public ObjectClassSelectionUi(
            ObjectClassSelectionPage page,
            ObjectClassSelectionModel model) {
        this.page = page;
        this.model = model;

        model.addPropertyChangeListener(new ModelListener());

        nameSearchUi = createNameSearchUi();
        classLists = createClassLists();
        refreshAction = new RefreshAction();

        // Ties the search model to classLists so the source list follows the text typed into the
        // search field.
        AvailableClassListFilter.install(classLists, nameSearchUi.getSearchModel());
    }

    public void setLdapCache(LdapStructureServerCache ldapCache) {
        this.ldapCache = ldapCache;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Putting focus in the search field and preselecting the first available class lets the
        // Enter binding from Layout transfer it at once.
        nameSearchUi.requestFocus();
        classLists.selectFirst();
    }

    private StringSearchModelDefiner createNameSearchUi() {
        StringSearchModelDefiner ui = new StringSearchModelDefiner(new StringSearchRule[] {
                StringSearchRule.CONTAINS_IGNORE_CASE,
                StringSearchRule.STARTS_WITH_IGNORE_CASE,
                StringSearchRule.ENDS_WITH_IGNORE_CASE });

        ui.setSelectedRule(StringSearchRule.CONTAINS_IGNORE_CASE);
        // Blank search text keeps every class visible instead of hiding the whole available list.
        ui.setEmptyStringMatchesEverything(true);
        ui.setCaption(PackageResources.Wizard.ClassSelector.SEARCH);
        ui.setToolTip(PackageResources.Wizard.ClassSelector.SEARCH_TOOLTIP);

        return ui;
    }

    private SourceAndTargetList createClassLists() {
        SourceAndTargetList lists = new SourceAndTargetList(
                ComponentFactories.newKongaListFactory(),
                ComponentFactories.newKongaListFactory());

        // Every transfer into the target list passes through this policy, which drops auxiliary
        // classes.
        lists.setTransferPolicy(new ClassListTransferPolicy());
        lists.setTitles(PackageResources.Wizard.ClassSelector.AVAILABLE,
                PackageResources.Wizard.ClassSelector.SELECTED);
        lists.setTitleDecorator(new LabelDecorator() {
            @Override
            public void decorate(Label label) {
                label.setBackgroundColor(StyleSheet.ComponentTableHeader.getBackground());
                label.setTextColor(TextStyles.ComponentTableHeaderText.getColor());
                label.setFont(TextStyles.ComponentTableHeaderText.getFont());
                label.setBorder(StyleSheet.ComponentTableHeader.getBorder());
            }
        });
        // The prototype string fixes the cell width at about 41 characters, so item widths need
        // not be measured.
        lists.setPrototypeCellValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        lists.setVisibleRowCount(15);
        lists.addListener(new ListListener());
        lists.setCellRenderer(new DefaultListDecorRenderer());

        return lists;
    }

    private void updateAvailableClasses(ObjectClassDefinition[] classes) {
        // Sorts the caller's array in place, by name and ignoring case, before wrapping each
        // entry.
        Arrays.sort(classes, NameSorter.<ObjectClassDefinition> ignoreCase());

        ClassListItem[] list = new ClassListItem[classes.length];
        for (int i = 0, length = classes.length; i < length; ++i) {
            list[i] = new ClassListItem(classes[i]);
        }
        classLists.setSourceItems(list, false);
        classLists.selectFirst();

        // An empty class set runs the refresh action at once to fetch classes from the server;
        // that action returns without doing anything if the model has no location.
        if (classes.length == 0) {
            ActionUtils.run(refreshAction, this, "");
        }
    }

    private void updateSelectedClasses(final List<ObjectClassDefinition> classes) {
        // Items are built on the calling thread and captured as a final list, and only the widget
        // update is queued on the event thread.
        final List<ClassListItem> items = Lists.newArrayList();
        for (ObjectClassDefinition cls : classes) {
            items.add(new ClassListItem(cls));
        }
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                classLists.setTargetItems(items.toArray(new ClassListItem[items.size()]));
            }
        });
    }

    private final class ModelListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            String property = event.getPropertyName();
            // A new class set refreshes both lists, while a selection change updates only the
            // target list and the continue flag.
            if ("classes".equals(property)) {
                updateAvailableClasses(model.getObjectClasses());
                updateSelectedClasses(model.getSelectedClasses());

            } else if ("selected_classes".equals(property)) {
                updateSelectedClasses(model.getSelectedClasses());
                // Runnables queued with invokeLater run in order, so this one sees the target
                // items set by the runnable that updateSelectedClasses just queued.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        page.setCanContinue(!classLists.isTargetEmpty());
                    }
                });
            }
        }
    }

    private final class ListListener implements SourceAndTargetListListener {
        @Override
        public void targetItemsChanged(SourceAndTargetList list, final Object[] selectedClasses) {
            // Maps widget items back to definitions on the event thread and skips entries that are
            // not ClassListItem. For example, with three items of which one is a plain string, two
            // definitions reach the model.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    List<ObjectClassDefinition> selected = Lists.newArrayList();
                    for (Object item : selectedClasses) {
                        if (item instanceof ClassListItem) {
                            ClassListItem li = (ClassListItem) item;
                            selected.add(li.getClassDefinition());
                        }
                    }
                    model.setSelectedClasses(selected);
                }
            });
        }
    }

    private final class RefreshAction extends AbstractAction implements GetObjectClassesCallback {
        public RefreshAction() {
            ActionDecorators.REFRESH.decorate(this);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            LdapLocation location = model.getLocation();
            // With no location there is nothing to query, and the button stays enabled.
            if (location == null) {
                return;
            }
            // Disabled until the retrieval reports back, so repeated clicks can't start
            // overlapping fetches; success, cancel and failure each re-enable it.
            setEnabled(false);

            ObjectClassDefinitionRetriever retriever = new ObjectClassDefinitionRetriever();
            retriever.setLdapCache(ldapCache);
            retriever.retrieveClassDefinitions(location, this, false, page.getWaitService());
        }

        @Override
        public void objectClassesRetrieved(ObjectClassDefinition[] classes) {
            try {
                updateModel(classes);
            } finally {
                enable();
            }
        }

        private void enable() {
            ActionUtils.setEnabledSafely(this, true);
        }

        @Override
        public void cancelled() {
            enable();
        }

        @Override
        public void caught(Throwable ignored) {
            enable();
        }

        private void updateModel(final ObjectClassDefinition[] classes) {
            // The model is set on the event thread, so ModelListener, and the list updates it
            // drives, run there too.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    model.setObjectClasses(classes);
                }
            });
        }
    }

    private static final class ClassListTransferPolicy implements ListTransferPolicy {
        @Override
        public Object[] filterTargetTransfer(Object[] items) {
            // Filter out auxiliary classes
            List<Object> noAuxiliaries = Lists.newArrayList();
            for (Object item : items) {
                // Every transferred item must be a ClassListItem; any other type throws
                // ClassCastException here.
                if (!((ClassListItem) item).isAuxiliary()) {
                    noAuxiliaries.add(item);
                }
            }
            // At most one alert per transfer. For example, moving three classes of which one is
            // auxiliary transfers two and shows the message once.
            if (noAuxiliaries.size() < items.length) {
                Alert.info(PackageResources.Wizard.ClassSelector.AUXILIARY_MESSAGE,
                        PackageResources.Wizard.ClassSelector.AUXILIARY_TITLE);
            }
            return noAuxiliaries.toArray();
        }

        @Override
        public boolean isSelectable(Object item) {
            // Auxiliary classes can still be selected; they are refused only when transferred.
            return true;
        }
    }

    private final class Layout {
        private final OneColumnPanel col = new OneColumnPanel().withInsets(5, 5, 5, 5);

        public Layout() {
            // The call order sets the vertical order: refresh button, then search field, then the
            // lists, which take the remaining space.
            addRefreshButton();
            addNameSearchUi();
            addClassLists();
            installEnterShortcut();
        }

        public void decorate(UiCanvas canvas) {
            // Each decorate call builds a new panel, and the source-list key traversal bindings
            // are installed on that panel.
            JPanel panel = BorderLayoutBuilder.fillWith(col.deeplyNonOpaque());
            classLists.installSourceListKeyTraversalBindings(panel);

            canvas.display(panel);
        }

        private void addRefreshButton() {
            col.noFill(new KongaButton(refreshAction));
        }

        private void addNameSearchUi() {
            col.noFill(nameSearchUi);
        }

        private void addClassLists() {
            col.fillOut(classLists);
        }

        private void installEnterShortcut() {
            // Enter anywhere inside the column moves the current selection, and it goes through
            // the same transfer policy.
            ActionKeyBinding.install(col.container(), KeyUtils.ENTER, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent arg0) {
                    classLists.transferSelectedItems();
                }
            });
        }
    }
}
