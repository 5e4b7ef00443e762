/*
 * Answers menu name, mnemonic, displayed mnemonic index and icon lookups from string and icon
 * resources, delegating to an optional parent dictionary when it has no entry. The name and both
 * mnemonic values come from one mnemonic string stored under the key id + ".Name"; icons are read
 * under id + ".Icon". A found mnemonic string settles all three answers, so the parent is asked
 * only when that string is absent.
 */
package org.alrania.application.ui.menu;

import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Icon;

import org.alrania.ui.IconProvider;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.ResourceBundleIconProvider;
import org.alrania.ui.ResourceBundleStringResources;
import org.alrania.ui.StringResources;

public final class NewResourceBasedMenuDictionary implements MenuDictionary {

  private final StringResources strings;

  private final IconProvider icons;

  /**
   * Not final: setParent can replace it, and since parent answers are never cached, the change
   * applies to the next lookup.
   */
  private MenuDictionary parent;

  /**
   * Cache of the menu dictionary ID/name mappings for faster access.
   */
  private final Map<String, MnemonicString> mnemonicStrings;


  public NewResourceBasedMenuDictionary(StringResources strings,
                                        IconProvider icons,
                                        MenuDictionary parent) {

    this.strings = strings;
    this.icons = icons;
    this.parent = parent;

    mnemonicStrings = Maps.newHashMap();
  }

  public static NewResourceBasedMenuDictionary newDictionary(
      final String stringsBundleId,
      final MnemonicStringFactory mnemonicStringFactory,
      final String iconsBundleId,
      final MenuDictionary parent) {

    final ResourceBundleStringResources strings =
        new ResourceBundleStringResources(stringsBundleId, mnemonicStringFactory);
    final ResourceBundleIconProvider icons = new ResourceBundleIconProvider(iconsBundleId);
    return new NewResourceBasedMenuDictionary(strings, icons, parent);
  }


  /**
   * Sets a new parent for this dictionary.
   * 
   * @param parent The new parent.
   */
  public void setParent(MenuDictionary parent) {
    this.parent = parent;
  }

  @Override
  public Integer getDisplayedMnemonicIndex(final String id) {
    final MnemonicString mnemonicString = getMnemonicString(id);
    Integer index = null;
    if (mnemonicString != null) {
      final int mnemonicIndex = mnemonicString.getDisplayedMnemonicIndex();
      // A negative index from the mnemonic string means none and is reported as null without
      // consulting the parent.
      index = mnemonicIndex >= 0
          ? Integer.valueOf(mnemonicIndex)
          : null;
    } else if (parent != null) {
      index = parent.getDisplayedMnemonicIndex(id);
    }
    return index;
  }

  @Override
  public Icon getIcon(String id) {
    // Icons are not cached; each call reads the provider and, on null, the parent.
    Icon icon = icons.getIcon(id + ".Icon");
    if (icon == null) {
      if (parent != null) {
        icon = parent.getIcon(id);
      }
    }
    return icon;
  }

  @Override
  public Integer getMnemonic(String id) {
    Integer mnemonic = null;
    final MnemonicString mnemonicString = getMnemonicString(id);
    if (mnemonicString != null) {
      final char mnemonicChar = mnemonicString.getMnemonic();
      // A '\0' mnemonic means the string has none; for example, a string with mnemonic 'F' yields
      // 70, its char code.
      if (mnemonicChar != '\0') {
        mnemonic = (int) mnemonicChar;
      }
    } else if (parent != null) {
      mnemonic = parent.getMnemonic(id);
    }
    return mnemonic;
  }

  @Override
  public String getName(String id) {
    String name = null;
    final MnemonicString mnemonicString = getMnemonicString(id);
    if (mnemonicString != null) {
      name = mnemonicString.getText();
    } else if (parent != null) {
      name = parent.getName(id);
    }
    return name;
  }

  @Override
  public MenuDictionary getParent() {
    return parent;
  }

  private MnemonicString getMnemonicString(String id) {
    id += ".Name";

    MnemonicString mnemonicString = null;
    // containsKey is used rather than a null check, so a missing string is cached as null and not
    // requested again.
    if (mnemonicStrings.containsKey(id)) {
      mnemonicString = mnemonicStrings.get(id);
    } else {
      mnemonicString = strings.getMnemonicString(id);
      mnemonicStrings.put(id, mnemonicString);
    }

    return mnemonicString;
  }
}
