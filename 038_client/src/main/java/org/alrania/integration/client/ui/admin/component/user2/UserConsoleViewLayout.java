/*
 * Supplies the Swing component for a user console layout.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.JComponent;

interface UserConsoleViewLayout {

	JComponent getUi();
}
