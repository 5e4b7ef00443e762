/*
 * Builds menus or popup menus that mirror the project's folder tree for one entity type and hand
 * the chosen entity to a callback. Each build creates a fresh tree fragment from the type's root
 * folder and walks it recursively: folders become submenus, other nodes become items that are
 * shown, disabled or left out according to the filter and policy. Items carry only the entity ID;
 * one Listener per build resolves the ID against the project at click time and passes the entity
 * to the callback. Setters change fields read during a build, so they take effect only for menus
 * built afterwards.
 */
package org.alrania.integration.client.ui.entity.selector;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.integration.client.ui.entity.tree.ProjectTreeFragmentCreator;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.ToolTipStringFactory;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.NodeStatus;

public final class EntityMenuSelector<T extends IntegrationEntity> {

  /**
   * Client-property key under which each entity item stores its entity ID for the listener.
   */
  private static final String ID_KEY = "entityId";

  private final IntegrationProject project;
  private final EntityType type;
  private final Class<T> clazz;
  /**
   * Never null: the constructor and setFilter fall back to ACCEPT_ALL, so addEntity calls apply
   * without a null check.
   */
  private EntityFilter filter;
  private FilterPolicy filterPolicy;
  private String disabledItemToolTip;
  /**
   * Compared by identity in createEntityItem; the matching item is shown as a checked item.
   */
  private IntegrationEntity preSelectedEntity;
  private boolean iconDecorateItems;

  public enum FilterPolicy {
    /** Remove entities that do not pass the filter. */
    HIDE,
    /** Disable items for entities that do not pass the filter. */
    DISABLE;
  }

  public EntityMenuSelector(IntegrationProject project, EntityType type, Class<T> clazz) {
    Preconditions.checkNotNull(project, "project");
    Preconditions.checkNotNull(type, "type");
    Preconditions.checkNotNull(clazz, "clazz");
    this.project = project;
    this.type = type;
    this.clazz = clazz;
    filter = EntityFilter.ACCEPT_ALL;
    filterPolicy = FilterPolicy.HIDE;
    iconDecorateItems = true;
  }

  public void setFilter(EntityFilter filter) {
    this.filter = (filter != null ? filter : EntityFilter.ACCEPT_ALL);
  }

  public void setFilterPolicy(FilterPolicy policy) {
    Preconditions.checkNotNull(policy, "plicy");
    filterPolicy = policy;
  }

  public void setPreselectedEntity(IntegrationEntity selectedEntity) {
    preSelectedEntity = selectedEntity;
  }

  public void setIconDecorateItems(boolean iconDecorate) {
    iconDecorateItems = iconDecorate;
  }

  public void setDisabledItemsToolTip(String str) {
    disabledItemToolTip = str;
  }

  /**
   * Builds a new item list on each call, so the menu reflects the project's tree and the settings
   * at that moment.
   */
  public KongaMenu getMenu(String text, Icon icon, Receiver<T> callback) {
    KongaMenu menu = new KongaMenu(text, icon);
    List<JMenuItem> items = buildMenu(callback);
    for (JMenuItem item : items) {
      menu.add(item);
    }
    return menu;
  }

  public JPopupMenu getPopupMenu(Receiver<T> callback) {
    JPopupMenu menu = new JPopupMenu();
    List<JMenuItem> items = buildMenu(callback);
    for (JMenuItem item : items) {
      menu.add(item);
    }
    return menu;
  }

  private List<JMenuItem> buildMenu(Receiver<T> callback) {
    ProjectTreeFragmentCreator treeFragmentCreator =
        new ProjectTreeFragmentCreator(project);
    // The type's root folder becomes the root node, and createFragment fills in the children
    // beneath it.
    RootFolder rootFolder = project.getRootFolder(type);
    KongaTreeNode rootNode = new IntegrationEntityTreeNode(rootFolder);
    treeFragmentCreator.createFragment(rootNode, type);
    List<JMenuItem> menuItems = Lists.newArrayList();
    // A type with no children gives a single disabled "[empty]" item instead of an empty menu.
    if (rootNode.getChildCount() > 0) {
      // One Listener is shared by every entity item of this build, at all submenu depths.
      addMenuItems(menuItems, rootNode, new Listener(callback));
    }
    else {
      menuItems.add(createEmptyItem());
    }
    return menuItems;
  }

  private void addMenuItems(List<JMenuItem> menuItems, KongaTreeNode parentNode,
      final Listener listener) {
    // Children are visited in tree order, so menu order matches the fragment's order.
    for (Iterator iterator = parentNode.children().iterator(); iterator.hasNext();) {
      KongaTreeNode childNode = (KongaTreeNode) iterator.next();
      IntegrationEntityTreeNode node = (IntegrationEntityTreeNode) childNode;
      IntegrationEntity entity = node.getUserObject();
      // Folders recurse into submenus; every other node is treated as a selectable entity.
      if (entity instanceof Folder) {
        addFolder(menuItems, node, entity, listener);
      }
      else {
        // Entity
        addEntity(menuItems, listener, node, entity);
      }
    }

  }

  private void addFolder(List<JMenuItem> menuItems, final IntegrationEntityTreeNode node,
      final IntegrationEntity entity, final EntityMenuSelector<T>.Listener listener) {
    // The submenu always uses the closed-folder icon, independent of iconDecorateItems.
    JMenu menu = new JMenu(entity.getName());
    menu.setIcon(node.getNodeIcon(NodeStatus.CLOSED));
    menuItems.add(menu);

    // A folder with no tree children gets a disabled "[empty]" placeholder so the submenu is never
    // blank.
    if (node.getChildCount() > 0) {
      List<JMenuItem> subItems = Lists.newArrayList();
      addMenuItems(subItems, node, listener);
      for (JMenuItem subItem : subItems) {
        menu.add(subItem);
      }
    }
    else {
      JMenuItem emptyItem = createEmptyItem();
      menu.add(emptyItem);
    }
  }

  private void addEntity(List<JMenuItem> menuItems,
      final Listener listener, final IntegrationEntityTreeNode node,
      final IntegrationEntity entity) {
    // Accepted gives an enabled item; rejected with DISABLE gives a disabled item; rejected with
    // HIDE adds nothing.
    boolean accepted = filter.apply(entity);
    if (accepted || (filterPolicy == FilterPolicy.DISABLE)) {
      JMenuItem item = createAndAddEntityItem(menuItems, node, entity, listener);
      if (!accepted) {
        item.setEnabled(false);
        // The disabled tooltip replaces the entity tooltip set in createAndAddEntityItem; when it
        // is null the entity tooltip stays.
        if (disabledItemToolTip != null) {
          item.setToolTipText(disabledItemToolTip);
        }          
      }
    }
  }

  private JMenuItem createAndAddEntityItem(List<JMenuItem> menuItems,
      final IntegrationEntityTreeNode node,
      final IntegrationEntity entity,
      final EntityMenuSelector<T>.Listener listener) {
    Icon icon = (iconDecorateItems ? node.getNodeIcon(NodeStatus.CLOSED) : null);
    JMenuItem item = createEntityItem(entity, icon);
    menuItems.add(item);
    // The ID is stored instead of the entity so the listener looks up the entity in the project
    // when clicked.
    item.putClientProperty(ID_KEY, entity.getID());
    item.addActionListener(listener);
    item.setToolTipText(ToolTipStringFactory.getToolTip(entity));
    return item;
  }
  
  /**
   * Identity comparison means only the very instance passed to setPreselectedEntity is shown
   * checked, as an initially selected checkbox item.
   */
  protected JMenuItem createEntityItem(IntegrationEntity entity, Icon icon) {
    if (entity == preSelectedEntity) {
      return new JCheckBoxMenuItem(entity.getName(), icon, true);
    }
    else {
      return new JMenuItem(entity.getName(), icon);
    }
  }

  private JMenuItem createEmptyItem() {
    JMenuItem menuItem = new JMenuItem("[empty]");
    menuItem.setEnabled(false);
    return menuItem;
  }

  private class Listener implements ActionListener {

    private final Receiver<T> callback;

    public Listener(Receiver<T> callback) {
      this.callback = callback;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The source is a JMenuItem because this listener is added only to entity items; when the
      // lookup returns null for the ID and class, the click is ignored.
      IntegrationEntityId id = (IntegrationEntityId) ((JMenuItem) e.getSource())
          .getClientProperty(ID_KEY);
      T entity = 
          project.getItemLookup().getEntity(id, clazz);
      if (entity != null) {
        callback.handle(entity);
      }
    }

  }

}
