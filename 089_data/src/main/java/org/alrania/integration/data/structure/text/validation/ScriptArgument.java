/*
 * Wraps a script identifier as an operator argument. Its storage form is the identifier's string
 * form, and equality and hashing follow the identifier alone.
 */
package org.alrania.integration.data.structure.text.validation;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.ScriptId;

public final class ScriptArgument implements OperatorArgument {

  private final ScriptId guid;

  public ScriptArgument(ScriptId guid) {
    this.guid = Preconditions.checkNotNull(guid);
  }

  public ScriptId getId() {
    return guid;
  }

  @Override
  public String toStorageForm() {
    return guid.toString();
  }

  /**
   * Rebuilds the identifier from the stored string, so a round trip holds when ScriptId's toString
   * and its string constructor agree.
   */
  public static ScriptArgument fromStorageForm(String str) {
    return new ScriptArgument(new ScriptId(str));
  }

  @Override
  public int hashCode() {
    return guid.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this ||
        (obj instanceof ScriptArgument
        && guid.equals(((ScriptArgument) obj).guid));
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(guid)
        .toString();
  }
}
