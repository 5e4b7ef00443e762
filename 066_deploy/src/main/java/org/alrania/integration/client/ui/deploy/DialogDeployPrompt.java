/*
 * Asks the user to confirm a deploy. It lists the items that must be deployed and a checkbox table
 * of changed items, all ticked at first. An optional checkbox writes an automatic-deploy
 * preference. prompt builds the components through UiThreadSupplier.call, shows the Displayer
 * dialog and returns whether the user pressed Continue. getDirtyItemsToDeploy then reads the rows
 * still ticked. The fields carry state from prompt to the dialog and to later reads, so they keep
 * the last prompt's components.
 */
package org.alrania.integration.client.ui.deploy;

import com.google.common.base.Supplier;
import com.google.common.collect.Lists;

import java.awt.Insets;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.integration.client.deploy.DeployPrompt;
import org.alrania.integration.client.ui.entity.IntegrationEntityList;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntitySelectorTableRenderer;
import org.alrania.ui.Empty;
import org.alrania.ui.UiProvider;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class DialogDeployPrompt implements DeployPrompt {

    private SelectorTable<IntegrationEntity> dirtyItems;
    
    private IntegrationEntityList requiredItems;

    /**
     * Volatile because it is set from the caller while prompt and the dialog read it from the UI
     * thread. When null, no preference checkbox is shown.
     */
    private volatile BooleanPreference automaticDeployPreference;
    
    public void setAutomaticDeployPreference(BooleanPreference automaticDeployPreference) {
    
        this.automaticDeployPreference = automaticDeployPreference;
    }
    
    public Collection<? extends IntegrationEntity> getDirtyItemsToDeploy() {
        
        return getSelectedDirtyItems();
    }
    
    /**
     * Building and showing run inside the supplier, so the Swing components are created and used
     * through UiThreadSupplier.call. The boolean answer is carried back to the caller.
     */
    public boolean prompt(
            final Collection<? extends IntegrationEntity> requiredItems,
            final Collection<? extends IntegrationEntity> dirtyItems) {

        return UiThreadSupplier.call(new Supplier<Boolean>() {

            public Boolean get() {

                createComponents(requiredItems, dirtyItems);

                return askUser();
            }
        });
    }
    
    /**
     * The answer is read from the dialog once setVisible(true) returns.
     */
    private boolean askUser() {
        
        Displayer displayer = new Displayer();
        displayer.setVisible(true);
        return displayer.wasOkPressed();
    }

    /**
     * Before any prompt has built the table, or when the prompt got no dirty items, this returns a
     * new empty list rather than null.
     */
    public List<IntegrationEntity> getSelectedDirtyItems() {
        
        if (dirtyItems == null) {
            
            return Lists.newArrayList();
        }
        
        return dirtyItems.getSelectedObjects();
    }
    
    private void createComponents(
            Collection<? extends IntegrationEntity> requiredItems,
            Collection<? extends IntegrationEntity> dirtyItems) {

        // A null collection leaves the matching field untouched, so that section is skipped in the
        // layout. The raw Collection cast passes the wildcard-typed items to the list's
        // constructor.
        if (requiredItems != null) {

            this.requiredItems = new IntegrationEntityList((Collection) requiredItems, 5);
        }

        if (dirtyItems != null) {
            
            createDirtyItemsTable(Lists.newArrayList(dirtyItems));
        }
    }

    private void createDirtyItemsTable(List<IntegrationEntity> dirtyItems) {

        this.dirtyItems = new SelectorTable<IntegrationEntity>(dirtyItems, IntegrationEntity.class);

        this.dirtyItems.setStyle(TableStyles.selector());
        // Every dirty item starts ticked, so pressing Continue without changes deploys all of
        // them.
        this.dirtyItems.setInitialSelectionState(true);
        this.dirtyItems.setObjectCellRenderer(new IntegrationEntitySelectorTableRenderer());
        this.dirtyItems.setVisibleRows(8);
    }
    
    /** Displays dialog to interact with the user. */
    private final class Displayer extends KongaDialog {
        
        private JCheckBox preferenceBox;

        /**
         * The dialog is laid out and packed before manageLocation, so placement works from its
         * final size. Enter triggers Continue as the default button.
         */
        public Displayer() {
            
            super(UiUtils.getActiveWindow(), Strings.get("Deploy.Checker.DialogTitle"));

            layoutComponents();

            pack();

            manageLocation();
            
            getRootPane().setDefaultButton(getContinueButton());
        }

        private void layoutComponents() {

            BorderLayoutBuilder mainPanel = new BorderLayoutBuilder();

            mainPanel.center(getItemsPanel()).south(getButtons());
            
            mainPanel.asContentPaneFor(this);
        }

        /**
         * Insets switch between additions. The first caption and list use captionInsets, while
         * tableInsets gives the dirty-items caption a 7-pixel top gap when both sections are
         * present. The checkbox composite is built only when a preference is set.
         */
        private UiProvider getItemsPanel() {

            Insets captionInsets = new Insets(2, 5, 3, 0);
            Insets tableInsets = new Insets(7, 5, 3, 0);
            
            OneColumnPanel panel = new OneColumnPanel();
            
            panel.withInsets(captionInsets);

            if (requiredItems != null) {

                layoutRequiredItemsList(panel, tableInsets);
            }

            if (dirtyItems != null) {

                layoutDirtyItemsList(panel, captionInsets);
            }

            if (automaticDeployPreference != null) {
            
                BorderLayoutBuilder composite = new BorderLayoutBuilder(0, 5);

                composite.center(panel);
                
                preferenceBox = new KongaCheckBox("&Always deploy changed items without asking first"); // mnemonic
                composite.south(preferenceBox);
                composite.deeplyNonOpaque();
                
                composite.withBorder(Empty.border(10, 10, 0, 10));
                
                return composite;
            }
            
            return panel.deeplyNonOpaque().withBorder(Empty.border(10, 10, 0, 10));
        }

        private void layoutRequiredItemsList(OneColumnPanel panel, Insets tableInsets) {

            panel.add(Strings.get("Deploy.Checker.Required.Caption"));

            panel.fillOut(requiredItems);

            panel.withInsets(tableInsets);
        }

        private void layoutDirtyItemsList(OneColumnPanel panel, Insets captionInsets) {

            panel.add(Strings.get("Deploy.Checker.Dirty.Caption"));

            panel.withInsets(captionInsets);

            panel.fillOut(dirtyItems);
        }

        private JComponent getButtons() {

            JPanel buttons = getButtonPanel(CONTINUE_CANCEL, 10);
            
            buttons.setOpaque(false);
            
            buttons.setBorder(Empty.border(10));
            
            return buttons;
        }
        
        /**
         * preferenceBox exists only when getItemsPanel found a preference, so the checkbox is
         * written back only in that case and only on Continue. Cancel leaves the preference
         * unchanged.
         */
        protected void onOk() {

            if (preferenceBox != null) {

                automaticDeployPreference.set(preferenceBox.isSelected());
            }
            
            super.onOk();
        }
    }
}
