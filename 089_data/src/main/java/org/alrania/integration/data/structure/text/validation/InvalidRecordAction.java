/*
 * Lists four actions for invalid records. Each is persisted under the "action" key by its constant
 * name and shown to users through a readable label.
 */
package org.alrania.integration.data.structure.text.validation;

import org.alrania.util.persist.Persistor;

/** Action to perform when a text record is invalid. */
public enum InvalidRecordAction {
  SKIP_FIELD,
  USE_DEFAULT_VALUE,
  SKIP_ROW,
  RAISE_ERROR;

  void writeTo(Persistor persistor) {
    persistor.putString("action", name());
  }

  static InvalidRecordAction readFrom(Persistor persistor) {
    // The stored value must exactly match a constant name, such as "SKIP_ROW", or valueOf throws.
    return valueOf(persistor.getString("action"));
  }

  @Override
  public String toString() {
    switch (this) {
      case SKIP_FIELD:
        return "Skip Field";
      case USE_DEFAULT_VALUE:
        return "Use Default Value";
      case SKIP_ROW:
        return "Skip Row";
      case RAISE_ERROR:
        return "Raise Error";
    }
    throw new RuntimeException();
  }
}
