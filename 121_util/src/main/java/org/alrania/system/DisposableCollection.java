/*
 * Collects disposables and disposes them together: add() appends under the object's lock, and
 * dispose() takes out the current members before releasing them.
 */
package org.alrania.system;

import java.util.List;

import com.google.common.collect.Lists;

/**
 * A group of disposables that are disposed together, in the order they were added. Disposing
 * empties the group, so each member is disposed once and the group can be filled again.
 */
public final class DisposableCollection implements Disposable {

    private final List<Disposable> members = Lists.newArrayList();

    public DisposableCollection() {
        // empty
    }

    public DisposableCollection(Disposable... disposables) {
        for (Disposable d : disposables) {
            add(d);
        }
    }

    public DisposableCollection(Iterable<? extends Disposable> disposables) {
        for (Disposable d : disposables) {
            add(d);
        }
    }

    /**
     * Adds a member. Null is ignored.
     */
    public synchronized void add(Disposable disposable) {
        if (disposable != null) {
            members.add(disposable);
        }
    }

    @Override
    public void dispose() {
        List<Disposable> toDispose;
        synchronized (this) {
            // Copying and clearing under the lock, then disposing outside it, lets a member's
            // dispose() call add() here without blocking; anything added that way waits for the
            // next dispose().
            toDispose = Lists.newArrayList(members);
            members.clear();
        }
        for (Disposable d : toDispose) {
            // An exception stops the loop, and the remaining members, already removed from the
            // group, stay undisposed.
            d.dispose();
        }
    }
}
