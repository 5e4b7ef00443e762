/*
 * Builds a Display Mode menu with Simple and Full radio items that switches a transformation
 * page's tree mapper between the two modes. The items and the menu start disabled; a job
 * registered to run after the page loads subscribes to the mapper's mode property, selects the
 * item matching the current mode and enables the items. Choosing an item calls
 * page.setDisplayMode, and mode changes made elsewhere are reflected back into the selection. The
 * menu as a whole stays disabled when the mapper has no simple display.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperMode;
import org.alrania.ui.widget.button.ButtonUtils;

public final class TreeMapperModeMenu {

    private final TransformationPage page;
    
    private final JRadioButtonMenuItem simpleModeItem;
    private final JRadioButtonMenuItem fullModeItem;
    
    private final JMenu menu;

    public TreeMapperModeMenu(TransformationPage page) {
        this.page = page;
        
        simpleModeItem = createMenuItem("Simple");
        fullModeItem = createMenuItem("Full");
        
        // group items
        ButtonUtils.makeMutuallyExclusive(new AbstractButton[] { simpleModeItem, fullModeItem });
        
        // add listener
        ButtonUtils.addActionListener(new ActionListenerImpl(), new AbstractButton[] { simpleModeItem, fullModeItem });
        
        // create menu
        menu = createMenu();
        
        // The mapper is not read here; it is fetched in the Activator, which the page runs after
        // loading, and until then the items and the menu stay disabled.
        page.addPostPageLoadingJob(new Activator());
    }
    
    private static JRadioButtonMenuItem createMenuItem(String text) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(text);
        
        // will be enabled when component has initialized
        menuItem.setEnabled(false);
        
        return menuItem;
    }

    private JMenu createMenu() {
        JMenu menu = new JMenu("Display Mode");
        
        menu.add(simpleModeItem);
        menu.add(fullModeItem);
        
        // will be enabled when component has initialized and if the mapper has a simple display
        menu.setEnabled(false);
        return menu;
    }
    
    public JMenu getMenu() {
        return menu;
    }
    
    private class ActionListenerImpl implements ActionListener {
        
        @Override
        public void actionPerformed(ActionEvent e) {
            TreeMapperMode newMode = getMode(e.getSource());
            
            // set mode
            page.setDisplayMode(newMode);
        }

        private TreeMapperMode getMode(Object source) {
            // Any source other than the Simple item is treated as Full, so this listener relies on
            // being attached to just these two items.
            if (source == simpleModeItem) {
                return TreeMapperMode.SIMPLE;
            }
            return TreeMapperMode.FULL;
        }
        
    }
    
    private class ExternalChangeListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Registered under the mode property in the Activator; the assert checks that no other
            // property reaches this listener.
            assert "mode".equals(evt.getPropertyName());
            
            // Any value other than SIMPLE, including null, selects the Full item. setSelected does
            // not fire an ActionEvent, so updating the selection here does not call back into
            // page.setDisplayMode.
            TreeMapperMode newMode = (TreeMapperMode)evt.getNewValue();
            if (newMode == TreeMapperMode.SIMPLE) {
                simpleModeItem.setSelected(true);
            } else {
                fullModeItem.setSelected(true);
            }
        }
        
    }

    private class Activator implements Runnable {

        @Override
        public void run() {
            // Runs as the post-page-loading job registered in the constructor, so the mapper is
            // read from the page only after loading.
            TreeMapper treeMapper = page.getTreeMapper();
            
            // listen to external changes in mapper
            treeMapper.addPropertyChangeListener("mode", new ExternalChangeListener());
            
            // synchronize menu state
            updateMenu(treeMapper);
        }

        /**
         * Synchronizes the menu with the mode of the given mapper.
         */
        private void updateMenu(TreeMapper treeMapper) {
            // update state
            if (treeMapper.getMode() == TreeMapperMode.SIMPLE) {
                simpleModeItem.setSelected(true);
            } else {
                fullModeItem.setSelected(true);
            }
            
            // enable
            simpleModeItem.setEnabled(true);
            // The items are enabled only after one of them has been selected to match the mapper's
            // current mode.
            fullModeItem.setEnabled(true);
            
            // enable menu only if the mapper has a simple display
            menu.setEnabled(isApplicable());
        }
        
        /**
         * Asked of the page's current mapper each time; a mapper without a simple display leaves
         * the whole menu disabled even though its items are enabled.
         */
        private boolean isApplicable() {
            return page.getTreeMapper().hasSimpleDisplay();
        }
        
    }
    
}
