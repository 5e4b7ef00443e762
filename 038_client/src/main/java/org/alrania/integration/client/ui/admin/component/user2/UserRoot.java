/*
 * Declares an empty interface that adds no methods to the types implementing it.
 */
package org.alrania.integration.client.ui.admin.component.user2;

public interface UserRoot {
}
