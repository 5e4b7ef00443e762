/*
 * Declares an empty interface with no methods or constants.
 */
package org.alrania.integration.client.ui.admin.component.user2;

public interface GroupRoot {
}
