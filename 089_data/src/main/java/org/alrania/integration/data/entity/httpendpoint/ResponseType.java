/*
 * Response kinds for an endpoint, each with a fixed integer id from getId that is independent of
 * declaration order.
 */
package org.alrania.integration.data.entity.httpendpoint;

import org.alrania.system.EnumWithId;

public enum ResponseType implements EnumWithId<Integer> {

  NONE(0),
  OPERATION(1),
  VARIABLE(2);

  private final int id;

  private ResponseType(final int id) {
    this.id = id;
  }

  @Override
  public Integer getId() {
    return id;
  }
}
