/*
 * Decides which elements may be selected and filters an array of transfer data; TRIVIAL allows
 * every element and returns the array unchanged.
 */
package org.alrania.ui.widget.list;

public interface ListTransferPolicy {

    ListTransferPolicy TRIVIAL = new ListTransferPolicy() {

        @Override public Object[] filterTargetTransfer(Object[] data) {
            return data;
        }

        @Override public boolean isSelectable(Object data) {
            return true;
        }
    };
    
    boolean isSelectable(Object data);

    Object[] filterTargetTransfer(Object[] data);
}
