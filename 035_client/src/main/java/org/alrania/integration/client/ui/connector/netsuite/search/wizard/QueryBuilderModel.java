/*
 * Holds the state of a NetSuite search query being built in a wizard: the search record, the
 * advanced properties that carry the search type, the page size, a set of filters keyed by object
 * and field, and the current object, field and operator selection, plus saved-search and
 * record-tree sub-models. Setting the properties or the record rebuilds the record tree, and a new
 * record also clears every filter and selection. Two listeners keep the selection consistent:
 * choosing a field reloads its operators and any existing filter, and a single selected filter
 * pushes its object, field and operator back into the selection. updateResult turns the state into
 * XML and a validity message, and getDefinedParams packages that XML with the page size and
 * properties.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchObjectValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchObjectValueRow;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchRecordValue;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchRecordValueFormatter;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.field.Filter;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteQueryPageSize;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

/**
 * Model for Build Query Page Builder.
 */
public final class QueryBuilderModel extends AbstractPropertyBasedModel {

    public static final String ADVANCEDPARA = "advancedpara";
    public static final String OBJECT = "object";
    public static final String FIELDS = "fields";
    public static final String SELECTED_OBJECT = "selectedObject";
    public static final String SELECTED_FIELD = "selectedField";
    public static final String FILTERS = "filters";
    public static final String OPERATORS = "operators";
    public static final String SELECTED_OPERATOR = "selectedOperator";
    public static final String SELECTED_FILTERS = "selectedFilters";
    public static final String PAGE_SIZE = "pageSize";

    /**
     * Delegates with a null saved-search map.
     */
    public static QueryBuilderModel forCompletedQuery(
        String endpointName,
        NetSuiteQuery.QueryParams params,
        NetSuiteSearchRecord record)
    {
        return forCompletedQuery(endpointName, params, record, null);
    }

    /**
     * Properties are set before the record so that setSearchObject's tree rebuild sees the search
     * type, and criteria are restored only after the record, because setSearchObject clears all
     * filters.
     */
    public static QueryBuilderModel forCompletedQuery(
        String endpointName,
        NetSuiteQuery.QueryParams params,
        NetSuiteSearchRecord record,
        Map<String, String> savedSearchMap)
    {
        QueryBuilderModel model = new QueryBuilderModel();

        NetSuiteSearchAdvancedProperties advancedProperties = params.getAdvancedSearchProperty();
        model.setNetSuiteSearchAdvancedProperties(advancedProperties);
        model.setPageSize(params.getPageSize());

        model.setSearchObject(record);
        // Parses the stored XML against the record's structure into the criteria, columns or
        // saved-search id restored below.
        NetSuiteSearchRecordValue recordValue = NetSuiteSearchRecordValueFormatter.parse(record, params.getXml());
        // A saved search restores only the saved-search sub-model; other searches restore
        // criteria, and only advanced searches also restore columns.
        if (advancedProperties.getSearchType().isSavedSearch()) {
            model.getSaveSearchModel().setObjectName(record.getNetSuiteConnectorObject().getName());
            model.getSaveSearchModel().setSavedSearch(savedSearchMap);
            model.getSaveSearchModel().setSavedSearchId(recordValue.getSavedSearchId());
        } else {
            model.setCriteria(recordValue.getCriteria());
            if (advancedProperties.getSearchType().isAdvancedSearch()) {
                model.setColumns(recordValue.getColumns());
            }
        }

        return model;
    }

    /**
     * The parsed criteria are keyed by internal object name, while Filter and the selection use
     * display names, so each key is first translated through the record tree; after the loop the
     * last restored filter is the selected one.
     */
    private void setCriteria(Map<String, NetSuiteSearchObjectValue> searchObjectMap) {
        for (Map.Entry<String, NetSuiteSearchObjectValue> entry : searchObjectMap.entrySet()) {
            String internalName = entry.getKey();
            String displayName = recordTreeModel.getObjectDisplayName(internalName);
            NetSuiteSearchObjectValue objectValue = entry.getValue();

            for (Map.Entry<String, SearchFieldValue> fieldEntry : objectValue.getFilters().entrySet()) {
                String fieldName = fieldEntry.getKey();
                // Field metadata is looked up by internal name, not by the display name stored in
                // the Filter.
                SearchField fieldDef = object.get().getSearchField(internalName, fieldName);
                SearchFieldValue valueOfField = fieldEntry.getValue();
                Filter filter = new Filter(displayName, fieldName, fieldDef, valueOfField);
                // Selecting first makes the field listener load operators for this field; adding
                // the filter then replaces that state with the filter's own operator through the
                // filters listener.
                setSelected(displayName, fieldName);
                addOrReplaceFilter(filter);
            }
        }
    }

    /**
     * Column restoration is left entirely to the record tree model.
     */
    private void setColumns(Map<String, NetSuiteSearchObjectValueRow> columnMap) {
        recordTreeModel.setSelectedColumnNodes(columnMap);
    }

    private final Property<NetSuiteSearchRecord> object = newProperty(OBJECT);

    private final Property<NetSuiteSearchAdvancedProperties> advancedpara = newProperty(ADVANCEDPARA);

    private final Property<String> selectedObject = newProperty(SELECTED_OBJECT);

    private final Property<String> selectedField = newProperty(SELECTED_FIELD);

    /**
     * The map is the source of truth, holding at most one filter per object and field key;
     * filterList is a property mirror rebuilt from its values on every change, so its order
     * follows HashMap iteration.
     */
    private final Map<String, Filter> filterMap = new HashMap<>();
    private final ListProperty<Filter> filterList = newListProperty(FILTERS);
    /**
     * A list of exactly one filter here drives the selection from that filter; any other size
     * clears the operator state.
     */
    private final ListProperty<Filter> selectedFilters = newListProperty(SELECTED_FILTERS);

    private final ListProperty<NetSuiteSearchOperator> operators = newListProperty(OPERATORS);
    private final Property<NetSuiteSearchOperator> selectedOperator = newProperty(SELECTED_OPERATOR);

    /**
     * Starts at the DEFAULT page size, and the constructor forbids null for it.
     */
    private final Property<NetSuiteQueryPageSize> pageSize = newProperty(PAGE_SIZE, NetSuiteQueryPageSize.DEFAULT);
    private final SaveSearchModel savedSearchModel;
    private final SearchRecordTreeModel recordTreeModel;

    // Caching the result XML
    private String searchXml = null;
    /**
     * Filled by updateResult; an empty builder means the last result was valid.
     */
    private final StringBuilder invalidMessage = new StringBuilder();

    /**
     * Both listeners are registered here, so every later selection change goes through them.
     */
    public QueryBuilderModel() {
        savedSearchModel = new SaveSearchModel();
        recordTreeModel = new SearchRecordTreeModel();

        pageSize.setAllowsNull(false);
        selectedField.addListener(new SelectedFieldListener());
        selectedFilters.addListener(new SelectedFiltersListener());
    }

    public final SaveSearchModel getSaveSearchModel() {
        return savedSearchModel;
    }

    /**
     * Reflects only the last updateResult call, and is true before any call.
     */
    public boolean isValueValid() {
        return invalidMessage.length() == 0;
    }

    public String getInvalidMessage() {
        return invalidMessage.toString();
    }

    public final SearchRecordTreeModel getRecordTreeModel() {
        return recordTreeModel;
    }

    NetSuiteSearchRecord getSearchObject() {
        return object.get();
    }

    /**
     * Null until advanced properties have been set.
     */
    NetSuiteSearchCategory getSearchType() {
        if (advancedpara.get() == null) {
            return null;
        }
        return advancedpara.get().getSearchType();
    }

    public NetSuiteSearchAdvancedProperties getNetSuiteSearchAdvancedProperties() {
        return advancedpara.get();
    }

    public void setNetSuiteSearchAdvancedProperties(NetSuiteSearchAdvancedProperties advancedProperties) {
        // Passing the same instance is a no-op and skips the tree rebuild; a null argument returns
        // early here while the current value is still null, and otherwise fails in checkNotNull.
        if (advancedProperties == advancedpara.get()) {
            return;
        }
        advancedpara.set(Preconditions.checkNotNull(advancedProperties));
        setRecordTreeModel();
    }

    /**
     * Skips the rebuild until properties are set; the record passed on may still be null at this
     * point.
     */
    private void setRecordTreeModel() {
        NetSuiteSearchAdvancedProperties advancedParam = advancedpara.get();
        if (advancedParam == null) {
            return;
        }
        recordTreeModel.setModel(getSearchObject(), advancedParam.getSearchType());
    }

    public void setSearchObject(NetSuiteSearchRecord searchObject) {
        // A different record invalidates every filter and selection, since they name fields of the
        // old record, so all are reset after the tree is rebuilt.
        if (searchObject == object.get()) {
            return;
        }
        object.set(Preconditions.checkNotNull(searchObject));
        setRecordTreeModel();
        filterList.clear();
        filterMap.clear();
        selectedObject.set(null);
        selectedField.set(null);
        selectedOperator.set(null);
        selectedFilters.clear();
    }

    /**
     * Clearing the field first means the field listener, when it fires for the new field, reads
     * the new object name instead of pairing the field with the previous object.
     */
    public void setSelected(String selectedObject, String selectedField) {
        this.selectedField.set(null);
        this.selectedObject.set(selectedObject);
        this.selectedField.set(selectedField);
    }

    @Nullable
    public String getSelectedObjectName() {
        return selectedObject.get();
    }

    @Nullable
    public String getSelectedFieldName() {
        return selectedField.get();
    }

    /**
     * Needs a record set; the display object name is mapped to its internal name before the record
     * lookup.
     */
    public SearchField getFieldMetaData(String objectName, String fieldName) {
        String internalName = recordTreeModel.getInternalName(objectName);
        return object.get().getSearchField(internalName, fieldName);
    }

    @Nullable
    public Filter getFilterFor(String objectName, String fieldName) {
        return filterMap.get(Filter.getKey(objectName, fieldName));
    }

    /**
     * A filter with the same object and field key replaces the old one; setting it as the sole
     * selection then loads its object, field and operator through the filters listener.
     */
    public void addOrReplaceFilter(Filter filter) {
        filterMap.put(filter.getKey(), filter);
        updateFilterList();
        selectedFilters.set(Collections.singletonList(filter));
    }

    private void updateFilterList() {
        List<Filter> list = Lists.newArrayList(filterMap.values());
        filterList.set(list);
    }

    /**
     * Removes by key, so any Filter with a matching object and field removes the stored one; the
     * list is rebuilt only if something was removed, and the selection is not touched.
     */
    public void removeFilters(Collection<Filter> filters) {
        boolean changed = false;
        for (Filter filter : filters) {
            // The non-short-circuit or-assignment keeps every removal running while remembering
            // whether any succeeded.
            changed |= (filterMap.remove(filter.getKey()) != null);
        }
        if (changed) {
            updateFilterList();
        }
    }

    /**
     * Reacts to the selected field: null clears operators and selection; otherwise it loads the
     * field's operators and either selects its existing filter or picks an operator.
     */
    private final class SelectedFieldListener implements PropertyChangeListener {

        public SelectedFieldListener() {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String selectedFieldName = (String) evt.getNewValue();
            if (selectedFieldName == null) {
                selectedFilters.clear();
                operators.clear();
                selectedOperator.set(null);
            } else {
                selectedFilters.clear();
                String selectedObjectName = getSelectedObjectName();
                List<NetSuiteSearchOperator> availableOperators = getAvailableOperators(selectedObjectName, selectedFieldName);
                operators.set(availableOperators);
                // The filter is looked up with the object name read at event time, which
                // setSelected sets before the field.
                Filter filter = filterMap.get(Filter.getKey(selectedObjectName, selectedFieldName));
                if (filter == null) {
                    // The current operator survives only when the field offers several and it is
                    // among them; otherwise the first is chosen, for example a field offering only
                    // none gets none.
                    if (availableOperators.size() > 1) {
                        NetSuiteSearchOperator selectedOp = selectedOperator.get();
                        if (selectedOp != null && availableOperators.contains(selectedOp)) {
                            return;
                        }
                    }
                    selectedOperator.set(availableOperators.get(0));
                } else {
                    selectedFilters.set(Collections.singletonList(filter));
                }
            }
        }

        /**
         * An empty operator list from the metadata becomes a single none operator, so the get(0)
         * above never meets an empty list.
         */
        private List<NetSuiteSearchOperator> getAvailableOperators(String objectName, String fieldName) {
            SearchField fieldMetaData = getFieldMetaData(objectName, fieldName);
            List<NetSuiteSearchOperator> netSuiteSearchOperators = fieldMetaData.getNetSuiteSearchOperators();
            if (netSuiteSearchOperators.isEmpty()) {
                netSuiteSearchOperators = Collections.singletonList(NetSuiteSearchOperator.none);
            }
            return netSuiteSearchOperators;
        }
    }

    /**
     * Loads editing state only when exactly one filter is selected, taking operators straight from
     * the filter's field definition without the none fallback used by the field listener.
     */
    private class SelectedFiltersListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            List<Filter> filters = (List<Filter>) evt.getNewValue();
            if (filters.size() == 1) {
                Filter filter = filters.get(0);
                selectedObject.set(filter.getObjectName());
                selectedField.set(filter.getFieldName());
                SearchField fieldDef = filter.getFieldDef();
                List<NetSuiteSearchOperator> netSuiteSearchOperators = fieldDef.getNetSuiteSearchOperators();
                operators.set(netSuiteSearchOperators);
                selectedOperator.set(filter.getFieldValue().getNetSuiteSearchOperator());
            } else {
                operators.clear();
                selectedOperator.set(null);
            }
        }
    }

    /**
     * Copies custom search subtypes onto the shared record, and only for non-saved searches that
     * have custom objects, before a record value is built from it.
     */
    private void updateCustomSearchSubtype() {
        NetSuiteSearchRecord searchRecord = object.get();
        NetSuiteSearchAdvancedProperties advancedParam = advancedpara.get();
        if (searchRecord == null || advancedParam == null) {
            return;
        }
        if (advancedParam.getSearchType().isSavedSearch()) {
            /* No custom subtype is used for a saved search.
             */
            return;
        }
        if (!advancedParam.hasCustomSearchObjects()) {
            return;
        }
        searchRecord.setCustomSearchSubtypes(advancedParam.getCustomSearchObjects());
    }

    /**
     * Returns null when no record is set; a saved search carries only the selected id, otherwise
     * each filter is added under its internal object name and the tree adds the selected columns.
     */
    private NetSuiteSearchRecordValue createNetSuiteSearchRecordValue() {
        if (object.get() == null) {
            return null;
        }

        updateCustomSearchSubtype();

        NetSuiteSearchCategory searchCategory = getSearchType();
        NetSuiteSearchRecordValue recordValue = new NetSuiteSearchRecordValue(object.get());
        if (searchCategory.isSavedSearch()) {
            recordValue.setSavedSearchId(savedSearchModel.getSelectedSavedSearchId());
        } else {
            for (Filter filter : filterList) {
                String objectInternalName = recordTreeModel.getInternalName(filter.getObjectName());
                recordValue.put(objectInternalName, filter.getFieldName(), filter.getFieldValue());
            }
            recordTreeModel.updateSelectedColumns(recordValue);
        }

        return recordValue;
    }

    /**
     * Clears the cache and message, then rebuilds the record value; the message stays empty only
     * when the search type derived from the value equals the selected type.
     */
    public void updateResult() {
        searchXml = null;
        invalidMessage.setLength(0);

        NetSuiteSearchRecordValue recordValue = createNetSuiteSearchRecordValue();
        if (recordValue == null) {
            invalidMessage.append("Fatal Bug: The structure is unavailable. ");
            return;
        }

        /* Valid case.
         * The search type derived from the value matches the selected search type.
         */
        NetSuiteSearchCategory searchType = recordValue.getNetSuiteSearchTypeFromValue();
        NetSuiteSearchCategory searchCategory = getSearchType();
        if (searchType == searchCategory) {
            searchXml = recordValue.toXml(advancedpara.get());
            return;
        }

        /* Invalid case.
         * Record a message describing the mismatch for the selected search type;
         * the XML is still generated.
         */
        switch (searchCategory) {
            // Each message describes the selected search type, which the derived type failed to
            // match; for example, an advanced search whose value derives another type gets the
            // return-columns message.
            case NetSuiteSearchAdvancedSavedSearch:
                invalidMessage.append("Please select a 'Saved Search' from the drop-down list.");
                break;
            case NetSuiteSearchAdvanced:  // validate columns
                invalidMessage.append("No return column(s) selected! Advanced Search requires to select " +
                        "response columns for the NetSuite Response.");
                break;
            case NetSuiteSearch:
                invalidMessage.append("The criteria selected is not compatible " +
                        "with the type of search selected in the wizard. 'Expanded Search' " +
                        "require that the criteria be defined on an associated object join.\n" +
                        " If the criteria and the fields being retrieved are on the same object, please use a 'Basic Search'.");
                break;
        }
        // XML is produced even in the invalid case, so toXml still returns a result alongside the
        // message.
        searchXml = recordValue.toXml(advancedpara.get());
    }

    public NetSuiteQueryPageSize getPageSize() {
        return pageSize.get();
    }

    public void setPageSize(NetSuiteQueryPageSize nsQueryPageSize) {
        pageSize.set(nsQueryPageSize);
    }

    /**
     * @return the XML built by the last call to updateResult(), or null
     */
    public String toXml() {
        return searchXml;
    }

    /**
     * Always reruns updateResult so the XML is never stale; an invalid state still yields params,
     * with the message left in the model.
     */
    public NetSuiteQuery.QueryParams getDefinedParams() {
        updateResult();
        String searchXml = toXml();
        NetSuiteQueryPageSize pageSize = getPageSize();
        NetSuiteSearchAdvancedProperties searchType = advancedpara.get();
        return new NetSuiteQuery.QueryParams(searchXml, pageSize, searchType);
    }
}
