/*
 * Builds check-box trees from a NetSuite search record. The criteria tree holds search fields per
 * object, and the column tree, built only for advanced searches, holds result fields per object.
 * Nodes are labelled with display names: the basic object shows its connector object's name, while
 * other objects keep their keys. getObjectDisplayName and getInternalName convert between the two.
 * setSelectedColumnNodes checks column leaves from a map of object key to filters, and
 * updateSelectedColumns writes checked leaves back into a record value. Each accepted setModel
 * call rebuilds both trees and then increments the ChangeModel property.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchObjectValueRow;
import org.alrania.integration.client.ui.connector.netsuite.search.record.value.NetSuiteSearchRecordValue;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.check.AllNodesVisitor;
import org.alrania.ui.widget.tree.check.CheckBoxNode;
import org.alrania.ui.widget.tree.check.CheckBoxTree;
import org.alrania.ui.widget.tree.check.DefaultCheckBoxNode;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Search Record Tree Model reflects what fields are in
 * the search.
 */

@SuppressWarnings("serial")
public class SearchRecordTreeModel
extends AbstractPropertyBasedModel 
{	
	/**
	 * Name under which the rebuild counter property is registered, for observers of model
	 * rebuilds.
	 */
	public static final String CHANGEMODEL = "ChangeModel";
	
	/**
	 * Column tree. It stays null for saved searches, non-advanced categories and records without
	 * row keys.
	 */
	KongaTreeModel column = null;
	/**
	 * Criteria tree. It stays null for saved searches and records without basic keys.
	 */
	KongaTreeModel criteria = null;
	
	private NetSuiteSearchRecord record = null;
	private NetSuiteSearchCategory category = null;
	/**
	 * Cached at setModel from the record's connector object and used to map the basic object key
	 * to and from its display name.
	 */
	private String basicObjectDisplayName = null;
	
	//whenever we take setModel(), we increase by one
	private final Property<Integer> modelChanged = newProperty(CHANGEMODEL);
	
	public SearchRecordTreeModel(){
		// Initialised to 0 because setModel unboxes the current value to add one.
		modelChanged.set(0);
	}
	
	public void setModel(final NetSuiteSearchRecord record, final NetSuiteSearchCategory category) {
		// Null arguments are ignored, so the previous trees and counter stay as they are.
		if ((record == null) || (category == null)) return;
		// This is an identity check. The same record and category objects skip both the rebuild
		// and the counter, but an equal yet distinct object still triggers a rebuild.
		if ((this.record == record) && (this.category == category)) return;
		//
		this.record = record;
		this.category = category;
		basicObjectDisplayName = record.getNetSuiteConnectorObject().getName();		
		// The trees are rebuilt before the counter is incremented, so anything reacting to the
		// counter reads the new trees.
		changeModelImpl();
		//
		modelChanged.set(modelChanged.get() + 1);
		//
	}
	
	/**
	 * If the column selection is not empty, it indicates that the user had filled the
	 * advanced query in the advanced panel.  Otherwise, the column selection is empty
	 * and thus we don't need to do anything.
	 * @param valueMap the selected columns per object key
	 */
	public void setSelectedColumnNodes(final Map<String, NetSuiteSearchObjectValueRow> valueMap) {
		if (valueMap.isEmpty()) return;
		// Every filter in the map must match a leaf in the current column tree; otherwise
		// getSelectedColumnNodes throws.
		final CheckBoxNode[] array = getSelectedColumnNodes(valueMap).toArray(new CheckBoxNode[0]);
		CheckBoxTree.setCheckedNodesOnModel(column, (KongaTreeNode[]) array);
	}
	
	public void updateSelectedColumns(final NetSuiteSearchRecordValue value) {
		// Without a column tree nothing is read, and the record value is left untouched.
		if (column == null) return;
		updateSelectedColumns(CheckBoxTree.getCheckedNodes(column), value);
	}
	
	//returns the display name for the basic object key, otherwise the key itself
	public String getObjectDisplayName(final String basicObjectKey) {
		// Requires setModel to have run first, since record is dereferenced without a check.
		if (record.isBasicObjectKey(basicObjectKey)) return basicObjectDisplayName;
		else return basicObjectKey;
	}
	
	//maps the basic object's display name back to its key, otherwise returns the name itself
	public String getInternalName(final String displayKey) {
		// Inverse of getObjectDisplayName: the basic object's display name maps back to its key,
		// and any other name passes through unchanged.
		if (displayKey.equals(basicObjectDisplayName)) return record.getBasicObjectKey();
		else return displayKey;
	}
	
	private void changeModelImpl() {
		// Both trees are cleared first, so a saved-search category leaves them null instead of
		// keeping the previous record's trees.
		column = null;
		criteria = null;
		if ((record == null) || (category == null) || category.isSavedSearch()) return;
		//
		changeModelImplCriteria();
		changeModelImplColumns();
	}
	
	boolean isBasicSearch() {
		// A missing category is treated as a basic search.
		if (category == null) return true;
		else return category.isSearchBasic();
	}
	private void changeModelImplCriteria() {
		final List<String> keys = record.getNetSuiteSearchBasicKeys();
		// With no basic keys, criteria stays null.
		if (keys.isEmpty()) return;
		//
		if (isBasicSearch()) {
			final String key = record.getBasicObjectKey();
			final String displayName = getObjectDisplayName(key);
			final DefaultKongaTreeNode root = new DefaultKongaTreeNode(displayName, true);
			criteria = new DefaultKongaTreeModel(root);
			final KongaTreeNode basicNode = new DefaultKongaTreeNode(root, displayName, true);
			addFields(basicNode, record.getNetSuiteSearchBasic(key).getFieldNames());
		} else {
			final DefaultKongaTreeNode root = new DefaultKongaTreeNode("root", true);
			criteria = new DefaultKongaTreeModel(root);
			for (final String key : keys) {
				final String displayName = getObjectDisplayName(key);
				final KongaTreeNode basicNode = new DefaultKongaTreeNode(root, displayName, true);
				addFields(basicNode, record.getNetSuiteSearchBasic(key).getFieldNames()) ;
			}
		}
	}
	private void changeModelImplColumns() {
		// Only advanced searches get a column tree, built from the record's row keys rather than
		// its basic keys.
		if (!category.isAdvancedSearch()) return;
		final List<String> rowKeys = record.getNetSuiteSearchBasicRowKeys();
		if (rowKeys.isEmpty()) return;
		//
		final DefaultKongaTreeNode root = new DefaultKongaTreeNode("root", true);
		column = new DefaultKongaTreeModel(root);
		for (final String key : rowKeys) {
			final String displayName = getObjectDisplayName(key);
			final KongaTreeNode basicNode = new DefaultKongaTreeNode(root, displayName, true);
			addFields(basicNode, record.getNetSuiteSearchBasicRow(key).getFieldNames());
		}		
	}
	private void addFields(final KongaTreeNode basicNode, final List<String> fieldNames) {
		for (final String fieldName : fieldNames) {
			// Each field becomes an unchecked check-box leaf, attached to the object node through
			// the constructor.
			new DefaultCheckBoxNode(basicNode, fieldName, false);
		}
	}
	private Map<String, CheckBoxNode> asColumnCheckBoxNodes() {
		final Map<String, CheckBoxNode> map = Maps.newHashMap();
		if (column == null) return map;
		//
		CheckBoxTree.visitAllCheckBoxNodesNoFilter(column, new AllNodesVisitor() {
			public void visit(final CheckBoxNode node) {
				// Leaves are the field columns; object nodes are skipped.
				if (!node.isLeaf()) return;
				// The key is the parent's display name plus the field name. For example, an object
				// shown as "Customer" with field "Name" gives "Customer.Name", and
				// getSelectedColumnNodes builds keys the same way.
				final String key = getKey(node.getParent().getDisplayName(), node.getDisplayName());
				map.put(key, node);
			}
		});
		return map;
	}
	private static String getKey(final String objectDisplayName, final String fieldName) {
		return objectDisplayName + "." + fieldName;
	}
	private List<CheckBoxNode> getSelectedColumnNodes(final Map<String, NetSuiteSearchObjectValueRow> valueMap) {
		final List<CheckBoxNode> list = Lists.newArrayList();
		if (column == null) return list;
		//
		final Map<String, CheckBoxNode> map = asColumnCheckBoxNodes();
		for (final Map.Entry<String, NetSuiteSearchObjectValueRow> entry : valueMap.entrySet()) {			
			// The map is keyed by object key, so each key is turned into its display name to match
			// the tree's labels.
			final String basicObjectDisplayKey = getObjectDisplayName(entry.getKey());
			
			for (final String filter : entry.getValue().getFilters()){
				final String key = getKey(basicObjectDisplayKey, filter);
				final CheckBoxNode node = map.get(key);
				if (node == null) throw new RuntimeException("Fatal error: no column node for " + key);
				list.add(node);
			}
		}		
		return list;
	}

	
	private void updateSelectedColumns(final KongaTreeNode[] nodes, final NetSuiteSearchRecordValue record) {
		for (final KongaTreeNode node : nodes) {
			if (!node.isLeaf()) continue;
			// Non-leaf checked nodes are object nodes. For each leaf, the parent's display name is
			// converted back to an object key before being stored with the field name.
			final String nodeParentKey = node.getParent().getDisplayName();
			final String displayName = node.getDisplayName();//node name equals to field name
																//"Name" or "SubsidiaryList", etc
			record.putRow(getInternalName(nodeParentKey), displayName);			
		}
	}
}
