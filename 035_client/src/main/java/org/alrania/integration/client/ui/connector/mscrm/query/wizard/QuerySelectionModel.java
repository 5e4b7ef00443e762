/*
 * Holds the query page's state as observable properties: the downloaded query list, the selected
 * query, the editable XML text and whether a download has produced a result. A dependency
 * installed in the constructor copies the selected query's XML into the xml property whenever the
 * selection changes. Endpoint and object name are plain volatile fields, not properties; changing
 * the object name discards the list and selection and resets the state.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nullable;

import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.mscrm.query.FetchXml;
import org.alrania.system.ArgCheck;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.PropertyDependency;

public final class QuerySelectionModel extends AbstractPropertyBasedModel {

    public static final String AVAILABLE_QUERIES = "queries";
    public static final String SELECTED_QUERY = "selected";
    public static final String XML = "xml";
    public static final String STATE = "state";

    /**
     * UNKNOWN until a list has been set, HAS_RESULT after that even if the list was empty.
     */
    public enum State { UNKNOWN, HAS_RESULT };

    private final ListProperty<FetchXml> availableQueries = newListProperty(AVAILABLE_QUERIES);
    private final Property<FetchXml> selectedQuery = newProperty(SELECTED_QUERY);
    private final Property<String> xml = newProperty(XML, "");
    private final Property<State> state = newProperty(STATE, State.UNKNOWN);

    private volatile MSCrmEndpoint endpoint;
    private volatile String objectName;

    public QuerySelectionModel() {
        // A null selection maps to "", so clearing the selection also blanks the XML text.
        PropertyDependency.install(selectedQuery, xml, new Function<FetchXml, String>() {
            @Override
            public String apply(@Nullable FetchXml xml) {
                return xml == null ? "" : xml.getXml();
            }
        });
    }

    public MSCrmEndpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(MSCrmEndpoint endpoint) {
        this.endpoint = Preconditions.checkNotNull(endpoint, "endpoint");
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String name) {
        // objectName is null before the first call, so the first name always counts as a change.
        String oldValue = objectName;
        this.objectName = ArgCheck.checkNotEmpty(name);
        // Setting the same name keeps the downloaded list; a different name discards it and
        // returns the state to UNKNOWN.
        if (!name.equals(oldValue)) {
            state.set(State.UNKNOWN);
            availableQueries.clear();
            selectedQuery.set(null);
        }
    }

    public void setAvailableQueries(List<FetchXml> result) {
        // The state turns HAS_RESULT, and the selection is then cleared, which blanks xml through
        // the dependency until a query is selected.
        availableQueries.set(result);
        state.set(State.HAS_RESULT);
        selectedQuery.set(null);
    }

    public void setSelectedQuery(FetchXml selected) {
        selectedQuery.set(selected);
    }

    public Property<FetchXml> getSelectedQueryProperty() {
        return selectedQuery;
    }
}
