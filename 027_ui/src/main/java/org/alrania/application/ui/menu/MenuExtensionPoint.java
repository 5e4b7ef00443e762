/*
 * Four fixed extension points, each exposing its integer ID 1 to 4 through getId; menus and
 * extensions key their contributions by these constants.
 */
package org.alrania.application.ui.menu;

import org.alrania.system.EnumWithId;

/**
 * The different integral menu extension points.
 */
public enum MenuExtensionPoint implements EnumWithId<Integer> {

  EXTENSION_POINT_1(1),

  EXTENSION_POINT_2(2),

  EXTENSION_POINT_3(3),

  EXTENSION_POINT_4(4);


  private final int id;

  MenuExtensionPoint(final int id) {
    this.id = id;
  }


  @Override
  public Integer getId() {
    return id;
  }
}
