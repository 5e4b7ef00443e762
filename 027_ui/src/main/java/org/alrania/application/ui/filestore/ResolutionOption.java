/*
 * Defines the three ways to resolve a collision as constant instances. Each one maps to one
 * FileCollisionResolution.Action and labels its selector from a string resource.
 */
package org.alrania.application.ui.filestore;

import org.alrania.application.filestore.FileCollisionResolution;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.OptionSelector;

/**
 * The dialog compares options by identity, so these three constants are the only instances it
 * recognises.
 */
interface ResolutionOption extends Option {

    ResolutionOption USE_EXISTING = new ResolutionOption() {
        @Override
        public FileCollisionResolution.Action getAction() {
            return FileCollisionResolution.Action.USE_EXISTING;
        }
        @Override
        public void decorate(OptionSelector selector) {
            selector.setText(Strings.get("FileStore.Resolver.Option.UseExisting"));
        }
    };

    ResolutionOption REPLACE_EXISTING = new ResolutionOption() {
        @Override
        public FileCollisionResolution.Action getAction() {
            return FileCollisionResolution.Action.REPLACE_EXISTING;
        }
        @Override
        public void decorate(OptionSelector selector) {
            selector.setText(Strings.get("FileStore.Resolver.Option.Replace"));
        }
    };

    /**
     * The dialog pairs this option with the text of its name field; the other two options carry no
     * name.
     */
    ResolutionOption RENAME_NEW = new ResolutionOption() {
        @Override
        public FileCollisionResolution.Action getAction() {
            return FileCollisionResolution.Action.RENAME_AND_USE_NEW;
        }
        @Override
        public void decorate(OptionSelector selector) {
            selector.setText(Strings.get("FileStore.Resolver.Option.Rename"));
        }
    };

    /**
     * This is the action placed into the FileCollisionResolution returned by the dialog.
     */
    FileCollisionResolution.Action getAction();
}
