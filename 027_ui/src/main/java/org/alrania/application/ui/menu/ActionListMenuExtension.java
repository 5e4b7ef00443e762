/*
 * Contributes a fixed list of actions to a single extension point of one menu, under a given
 * contribution ID.
 */
package org.alrania.application.ui.menu;

import java.util.List;

import javax.swing.Action;

/**
 * Menu extension implementation that adds specified actions to a specified
 * extension point in the menu.
 */
public class ActionListMenuExtension extends AbstractMenuExtension {

  private final List<? extends Action> actions;

  private final MenuExtensionPoint extensionPoint;

  private final String contributionId;

  public ActionListMenuExtension(String menuId,
                                 List<? extends Action> actions,
                                 MenuExtensionPoint extensionPoint,
                                 String contributionId) {
    super(menuId);

    this.actions = actions;
    this.extensionPoint = extensionPoint;
    this.contributionId = contributionId;
  }

  @Override
  public final MenuContribution createExtension(MenuExtensionPoint extPoint) {
    // Returning null for every other point means the inherited addToMenu registers this extension
    // only at the configured point.
    if (extPoint != extensionPoint) {
      return null;
    }

    MenuContribution extension = new MenuContribution(contributionId);
    // addActions filters out unsupported actions and, outside debug mode, debug-only ones.
    addActions(extension, actions);
    return extension;
  }
}
