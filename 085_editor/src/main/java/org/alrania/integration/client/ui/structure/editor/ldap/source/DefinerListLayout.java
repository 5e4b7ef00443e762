/*
 * Strategy for placing search-parameter definers into some container.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.util.Collection;

interface DefinerListLayout {
    void layoutParameterDefiners(Collection<SearchParametersDefiner> definers);
}
