/*
 * UI component contract for listing attributes: it reads the selection, exposes it as a selection
 * source and can enable dragging.
 */
package org.alrania.integration.client.ldap.ui;

import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionSource;

public interface AttributeViewer extends UiProvider
{
   LdapStructureAttribute[] getSelectedAttributes();
   SelectionSource asSelectionSource();
   void setDragEnabled();
}
