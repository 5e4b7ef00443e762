package org.alrania.ui.util;

import com.google.common.collect.ImmutableList;

import org.apache.commons.lang.SystemUtils;

/**
 * This class answers the question - if you have ok, cancel, and apply, in that
 * order, which order, left to right, should they be laid out in in a dialog?
 * <p>
 * On OS X the order is reversed; on other systems the given order is kept.
 */
public final class ButtonOrder {
    /**
     * ImmutableList.of rejects null elements, so every argument to these methods must be non-null.
     */
    public static <T> ImmutableList<T> okAndCancelOrder(T ok, T cancel) {
        if (SystemUtils.IS_OS_MAC) {
            return ImmutableList.of(cancel, ok);
        }
        return ImmutableList.of(ok, cancel);
    }

    public static <T> ImmutableList<T> okCancelAndApplyOrder(T ok, T cancel, T apply) {
        if (SystemUtils.IS_OS_MAC) {
            // from left to right: apply, cancel ok
            return ImmutableList.of(apply, cancel, ok);
        }
        return ImmutableList.of(ok, cancel, apply);
    }

    /**
     * Orders a default action, a cancel button, and an action that does not
     * modify whatever the dialog is operating on.
     * 
     * <p>
     * On OS X the order, left to right, is: no action, cancel, default action.
     * On other systems it is: default action, no action, cancel.
     * 
     * @see #okCancelAndApplyOrder(Object, Object, Object)
     */
    public static <T> ImmutableList<T> defaultActionCancelAndNoAction(T defaultAction, T cancel, T noAction) {
        if (SystemUtils.IS_OS_MAC) {
            return ImmutableList.of(noAction, cancel, defaultAction);
        }
        // Outside OS X the no-action button sits in the middle. okCancelAndApplyOrder instead puts
        // its extra button last.
        return ImmutableList.of(defaultAction, noAction, cancel);
    }
}
