/*
 * Contract for a selectable widget that shows global data elements. It accepts the elements, a
 * default action, a context-menu action supplier, a name filter, a process entity and a switch for
 * including built-in data elements.
 */
package org.alrania.integration.client.ui.de.global;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;

import java.util.List;

import javax.swing.Action;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.widget.selection.SelectionWidget;

public interface DataElementsWidget extends UiProvider, SelectionSource, SelectionWidget {
    void setDataElements(GlobalDataElements dataElements);
    void update();
    void setDefaultAction(SelectionAction action);
    void setIncludeBuiltInDataElements(boolean doIt);
    void setActionProvider(Supplier<List<Action>> actions);

    void setFilter(Predicate<String> filter);
    void setProcess(IntegrationEntity process);
}
