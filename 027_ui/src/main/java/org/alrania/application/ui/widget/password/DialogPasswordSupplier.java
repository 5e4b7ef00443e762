/*
 * Supplies a password string by showing a password dialog with the given caption, optionally with
 * a re-type field; each get opens a new dialog through UiThreadSupplier.
 */
package org.alrania.application.ui.widget.password;

import com.google.common.base.Supplier;

import org.alrania.ui.UiThreadSupplier;

public class DialogPasswordSupplier implements Supplier<String> {

    private final String caption;
    private final boolean includeReTypeField;


    public DialogPasswordSupplier(String caption, boolean includeReTypeField) {
        this.caption = caption;
        this.includeReTypeField = includeReTypeField;
    }

    @Override
    public String get() {
        return UiThreadSupplier.wrap(new Supplier<String>() {
            @Override
            public String get() {
                char[] password = PasswordDialog.definePassword(caption, includeReTypeField);
                // A null result from the dialog is passed on as null.
                return (password != null) ? new String(password) : null;
            }
        }).get();
    }
}
