/*
 * Walks a TreeModel depth-first in pre-order, yielding each node before its children, by using a
 * stack of child iterators instead of recursion. The stack belongs to the traverser, not to each
 * iterator, so all iterators share one progress and the traversal runs through once. Children
 * takes a snapshot of each parent's child count when its iterator is pushed.
 */
package org.alrania.ui.widget.tree;

import com.google.common.collect.AbstractIterator;

import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

import javax.swing.tree.TreeModel;

public class PreOrderTraverser implements Iterable<Object> {

    private final TreeModel model;

    /**
     * The top holds the iterator for the level being visited; an iterator is popped as soon as it
     * is exhausted.
     */
    private final Stack<Iterator<Object>> stack;


    public PreOrderTraverser( TreeModel model ) {
        this( model, model.getRoot() );
    }

    public PreOrderTraverser( TreeModel model, Object root ) {
        this.model = model;

        stack = new Stack<Iterator<Object>>();
        stack.add( Collections.singletonList( /*Object not TreeNode*/root ).iterator() );
    }


    @Override
    public Iterator<Object> iterator() {
        return new AbstractIterator<Object>() {
            @Override
            protected Object computeNext() {
                if ( stack.isEmpty() ) {
                    return endOfData();
                }
                Iterator<Object> it = stack.peek();
                // Popping before pushing the children puts them on top; for example, a root with
                // children A and B, where A has child C, yields root, A, C, B.
                Object node = it.next();
                if ( !it.hasNext() ) {
                    stack.pop();
                }
                // If it has children then push it onto the stack
                if ( model.getChildCount( node ) > 0 ) {
                    stack.push( new Children( model, node ) );
                }
                return node;
            }
        };
    }


    private static class Children extends AbstractIterator<Object> {

        private final TreeModel model;

        private final Object parent;

        private final int childCount;

        private int currentChild;

        public Children( TreeModel model, Object parent ) {
            this.model = model;
            this.parent = parent;

            childCount = model.getChildCount( parent );
        }

        @Override
        protected Object computeNext() {
            if ( currentChild < childCount ) {
                Object child = model.getChild( parent, currentChild );
                ++currentChild;
                return child;
            }
            return endOfData();
        }
    }
}
