/*
 * Iterates a TreeModel level by level from the root or from a chosen start node, queuing a node's
 * children only when that node itself is returned.
 */
package org.alrania.ui.widget.tree;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.tree.TreeModel;

public class BreadthFirstTraverser implements Iterable<Object> {
	
	private final TreeModel model;
	/**
	 * Shared by every iterator this object hands out, so the walk can run only once; a second
	 * iterator continues from wherever the first one stopped.
	 */
	private final Queue<Object> queue = new LinkedList<Object>();
	
	public BreadthFirstTraverser(final TreeModel model) {
		this(model, model.getRoot());
	}

	public BreadthFirstTraverser(TreeModel model, Object start) {
		this.model = model;
		queue.add(start);
	}

	public Iterator<Object> iterator() {
		return new AbstractIterator<Object>() {
			@Override
			protected Object computeNext() {
				if (queue.isEmpty()) {
					return endOfData();
				}
				final Object object = queue.poll();
				final int n = model.getChildCount(object);
				for (int i = 0; i < n; ++i) {
					queue.add(model.getChild(object, i));
				}
				return object;
			}
		};
	}
}
