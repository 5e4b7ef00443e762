/*
 * Flattens several database object containers into one list model. For each container in turn, the
 * list gets a header item, then all of that container's objects, then a blank separator. For
 * example, two containers holding two objects and one object give seven items. The list is built
 * once in the constructor and stored as an array, and getListModel wraps that same array in a new
 * model on each call.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.swing.ListModel;

import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.ui.widget.list.KongaListModel;

final class ObjectListPopulator {

	private Object[] listItems;

	public ObjectListPopulator(DatabaseObjectContainer[] dbContainers) {

		List<Object> allObjects = getObjects(dbContainers);
		createListObjects(allObjects);
	}

	private List<Object> getObjects(DatabaseObjectContainer<?>[] dbContainers) {

		List<Object> allObjects = Lists.newArrayList();

		// add each container's header, objects and a separator
		for (DatabaseObjectContainer<?> dbc : dbContainers) {
			handleContainer(dbc, allObjects);
		}
		return allObjects;
	}

	private void handleContainer(DatabaseObjectContainer<?> container,
			List<Object> allObjects) {

		ListHeaderItem headerItem = new ListHeaderItem(container
				.getObjectType());
		allObjects.add(headerItem); // add the header for this container

		// The raw double cast gives a typed view of the container's objects. It is unchecked.
		List<DatabaseObject> objects = (List<DatabaseObject>) (List) container.getAllObjects();
		for (DatabaseObject dbo : objects) {
			allObjects.add(dbo);
		}

		// separator
		allObjects.add(new ListSeparator());
	}

	private void createListObjects(Collection<Object> objects) {
		// The array is a snapshot taken at construction, so later changes to the containers do not
		// appear in the list.
		listItems = objects.toArray();
	}

	public ListModel getListModel() {
		return new KongaListModel(listItems);
	}

	private static class ListHeaderItem {

		public DatabaseObjectType ItemType;

		public ListHeaderItem(DatabaseObjectType objectType) {
			ItemType = objectType;
		}

		@Override
		public String toString() {
			// The header text is the object type's string form with "S" appended.
			return ItemType.toString() + "S";
		}
	}

	// blank list entry placed after each container's objects
	private static class ListSeparator {

		@Override
		public String toString() {
			return " ";
		}
	}

}
