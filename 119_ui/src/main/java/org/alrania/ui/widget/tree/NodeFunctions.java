/*
 * Guava functions that read a KongaTreeNode's user object, optionally cast to a given class, plus
 * a helper that maps a list of nodes through that function with KongaListUtils.transform.
 */
package org.alrania.ui.widget.tree;

import com.google.common.base.Function;

import java.util.List;

import org.alrania.collections.KongaListUtils;

public final class NodeFunctions
{
    private static final class ToUserObjectImpl<F extends KongaTreeNode, T> implements Function<F, T>
    {
        private final Class<? extends T> clazz;

        public ToUserObjectImpl(Class<? extends T> clazz)
        {
            this.clazz = clazz;
        }

        @Override
        public T apply(F from)
        {
            // Class.cast lets a null user object through and throws ClassCastException for an
            // object of another type. With Object.class, as toUserObject() uses, the cast cannot
            // fail.
            return clazz.cast(from.getUserObject());
        }
    }

    public static <F extends KongaTreeNode> Function<F, Object> toUserObject()
    {
        return new ToUserObjectImpl<F, Object>(Object.class);
    }

    public static <F extends KongaTreeNode, T> Function<F, T> toUserObject(Class<? extends T> clazz)
    {
        return new ToUserObjectImpl<F, T>(clazz);
    }

    public static <F extends KongaTreeNode, T> List<T> toUserObjects(List<F> objects, Class<? extends T> clazz)
    {
        return KongaListUtils.transform(objects, toUserObject(clazz));
    }

    private NodeFunctions()
    {
    }
}
