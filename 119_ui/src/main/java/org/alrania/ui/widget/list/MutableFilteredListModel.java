/*
 * Mutable view over a MutableListModel that keeps FilteredListModel's filtering and forwards every
 * mutation and indexOf straight to the unfiltered model. Indices given to addElementAt,
 * removeItemAt and removeRange, and those returned by indexOf, are positions in the unfiltered
 * model, not in the filtered view.
 */
package org.alrania.ui.widget.list;

/**
 * A mutable filtered list model.
 *
 */
public class MutableFilteredListModel extends FilteredListModel implements MutableListModel
{
    public MutableFilteredListModel(MutableListModel unfilteredModel)
    {
        super(unfilteredModel);
    }

    public void addElement(Object object)
    {
        getUnfilteredModel().addElement(object);
    }

    public void addElementAt(Object object, int index)
    {
        getUnfilteredModel().addElementAt(object, index);
    }

    public void clear()
    {
        getUnfilteredModel().clear();
    }

    public boolean removeElement(Object object)
    {
        return getUnfilteredModel().removeElement(object);
    }

    public Object removeItemAt(int index)
    {
        return getUnfilteredModel().removeItemAt(index);
    }

    public int indexOf(Object object)
    {
        return getUnfilteredModel().indexOf(object);
    }

    public void removeRange(int start, int end)
    {
        getUnfilteredModel().removeRange(start, end);
    }

    @Override
    public MutableListModel getUnfilteredModel()
    {
        // The cast holds for a model built by this class's constructor, which only accepts a
        // MutableListModel.
        return (MutableListModel) super.getUnfilteredModel();
    }
}
