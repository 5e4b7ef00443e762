package org.alrania.application.ui.menu;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.alrania.application.DebugMode;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.ui.widget.menu.KongaMenuItem;

/**
 * This class provides the interface for application client and internal menu
 * extensions.
 */
public abstract class AbstractMenuExtension implements MenuExtension {

  private final String menuId;

  private final Map<MenuExtensionPoint, MenuContribution> extensionItems;

  /**
   * Constructs a new menu extension.
   * 
   * @param menuId   The ID of the menu this extension extends.
   */
  protected AbstractMenuExtension(String menuId) {
    this.menuId = menuId;
    extensionItems = Maps.newHashMap();
  }

  @Override
  public final String getMenuId() {
    return menuId;
  }

  @Override
  public final void addToMenu(Menu menu) {
    // Throws IllegalArgumentException when the menu's ID differs from the one this extension was
    // built for.
    Preconditions.checkArgument(menu.getID().equals(menuId),
        "Unexpected menu ID. Expected: " + menuId + ". Got: " + menu.getID());

    for (final MenuExtensionPoint extPoint : MenuExtensionPoint.values()) {
      final MenuContribution existing = extensionItems.get(extPoint);
      // A contribution is created once per extension point and then reused. Each call registers
      // the cached contribution with the given menu. A point for which
      // createExtension returned null is asked again on the next call.
      MenuContribution extension = existing;
      if (existing == null) {
        extension = createExtension(extPoint);
        if (extension != null) {
          extensionItems.put(extPoint, extension);
        }
      }
      if (extension != null) {
        menu.addExtension(extPoint, extension);
      }
    }
  }

  @Override
  public final void removeFromMenu(Menu menu) {
    Preconditions.checkArgument(menu.getID().equals(menuId),
        "Unexpected menu ID. Expected: " + menuId + ". Got: " + menu.getID());

    for (final MenuExtensionPoint extPoint : MenuExtensionPoint.values()) {
        final MenuContribution existing = extensionItems.get(extPoint);
        if (existing != null) {
          // Removal goes by contribution ID, and the cached contributions are kept.
          menu.removeExtension(extPoint, existing.getId());
        }
    }
  }

  public abstract MenuContribution createExtension(MenuExtensionPoint extPoint);

  protected final void addActions(
      final MenuContribution extension, final List<? extends Action> actions) {

    for (final Action action : actions) {
      if (isActionIncluded(action)) {
        extension.addItem(new KongaMenuItem(action));
      }
    }
  }

  /**
   * An ApplicationAction that reports itself unsupported is always excluded. Debug-only actions
   * are included only while debug mode is enabled.
   */
  private static boolean isActionIncluded(final Action action) {
    if (action instanceof ApplicationAction) {
      final ApplicationAction appAction = (ApplicationAction) action;
      if (!appAction.isSupported()) {
        return false;
      }
    }

    if (DebugMode.IS_ENABLED) {
      return true;
    }

    return !DebugMode.isDebugModeOnlyAction(action);
  }
}
