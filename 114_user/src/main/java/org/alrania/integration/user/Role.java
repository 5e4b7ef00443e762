/*
 * A nameable role that reports whether it may be deleted or renamed.
 */
package org.alrania.integration.user;

import org.alrania.util.name.Nameable;

public interface Role extends Nameable {

    boolean isDeletable();

    boolean isRenamable();
}
