/*
 * A UI part that supplies fetch XML and reports whether forward navigation is allowed.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import org.alrania.ui.UiProvider;

public interface QueryEditor extends UiProvider {

    String getFetchXml();

    boolean canDoForwardNavigation();
}
