/*
 * Builds the map area submenu of a transformation page: one check box per display option, plus
 * hide-all and show-all items, all driving the display set of the page's tree mapper. The actions
 * are created in the constructor. They are synced to the mapper's flags and enabled only by a job
 * that runs after the page finishes loading. Hide all and show all push a complete set to the
 * mapper and then update every check box. A single check box instead rebuilds the set from the
 * selected state of all the check boxes.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.menu;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

import org.alrania.application.ui.menu.AbstractMenu;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.MapAreaDisplayOption;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;

public final class MapAreaSettingsMenu extends AbstractMenu {

    private final TransformationPage page;

    private final Action hideAll;

    private final Action showAll;

    /**
     * One toggle per enum constant, filled in the constructor; the enum map iterates in
     * declaration order, which fixes the order of the check boxes in the menu.
     */
    private final EnumMap<MapAreaDisplayOption, ToggleAction> individualActions;

    public MapAreaSettingsMenu(TransformationPage page) {
        super("menu.ic.tx.MapArea");
        this.page = page;
        this.hideAll = new HideAllAction();
        this.showAll = new ShowAllAction();

        this.individualActions = Maps.newEnumMap(MapAreaDisplayOption.class);        
        for (MapAreaDisplayOption option : MapAreaDisplayOption.values()) {
            individualActions.put(option, new IndividualSettingAction(option));
        }

        // Deferred to a post-loading job so the tree mapper is read from the page only once the
        // page has loaded.
        this.page.addPostPageLoadingJob(new Runnable() {
            public void run() {
                setActionsEnabledState();
            }
        });
    }

    private void setActionsEnabledState() {
        TreeMapper treeMapper = page.getTreeMapper();

        for (Map.Entry<MapAreaDisplayOption, ToggleAction> e : individualActions.entrySet()) {
            // Copies the mapper's current flag for each option into its check box, then enables
            // it.
            e.getValue().setSelected(treeMapper.isMapDisplayFlagOn(e.getKey()));
            e.getValue().setEnabled(true);
        }

        hideAll.setEnabled(true);
        showAll.setEnabled(true);
    }

    protected List<? extends JMenuItem> getMenuItems() {
        List<JMenuItem> items = Lists.newArrayList();


        for (ToggleAction action : individualActions.values()) {
            items.add(new ToggleActionCheckBoxMenuItem(action));
        }

        items.add(null);
        items.add(new KongaMenuItem(hideAll));
        items.add(new KongaMenuItem(showAll));
        return items;
    }



    private class HideAllAction extends AbstractAction {
        public HideAllAction() {
            super("&Hide All");
        }

        public void actionPerformed(ActionEvent e) {
            // The mapper gets the empty set first, and then each check box is cleared to match.
            // Putting SELECTED_KEY does not invoke actionPerformed, so no per-option update runs
            // here.
            page.getTreeMapper().setMapAreayDisplay(EnumSet.noneOf(MapAreaDisplayOption.class));

            for (ToggleAction action : individualActions.values()) {
                action.setSelected(false);
            }
        }
    }

    private class ShowAllAction extends AbstractAction {
        public ShowAllAction() {
            super("&Show All");
        }

        public void actionPerformed(ActionEvent e) {
            page.getTreeMapper().setMapAreayDisplay(EnumSet.allOf(MapAreaDisplayOption.class));

            // Same as hide all but reversed: the mapper gets every option, then every check box is
            // marked selected.
            for (ToggleAction action : individualActions.values()) {
                action.setSelected(true);
            }
        }
    }

    private class IndividualSettingAction extends AbstractAction implements ToggleAction {

        public IndividualSettingAction(MapAreaDisplayOption mode) {
            // The label is an ampersand followed by the option's string form; the option itself is
            // not stored, since updates read every toggle.
            super("&" + mode.toString());
        }

        public void actionPerformed(ActionEvent e) {
            updateIndividualSettings();
        }

        /**
         * Rebuilds the full set from every check box instead of flipping one option, so the mapper
         * receives the whole current selection; e.g. with two of the options checked, the mapper
         * gets exactly those two.
         */
        private void updateIndividualSettings() {
            EnumSet<MapAreaDisplayOption> set = EnumSet.noneOf(MapAreaDisplayOption.class);
            for (Map.Entry<MapAreaDisplayOption, ToggleAction> e : individualActions.entrySet()) {
                if (e.getValue().isSelected()) {
                    set.add(e.getKey());
                }
            }
            page.getTreeMapper().setMapAreayDisplay(set);
        }

        public boolean isSelected() {
            Object v = getValue(Action.SELECTED_KEY);
            // A missing or non-Boolean SELECTED_KEY value counts as unselected.
            return v instanceof Boolean ? (Boolean)v : false;
        }

        public void setSelected(boolean selected) {
            putValue(Action.SELECTED_KEY, selected);
        }
    }

}
