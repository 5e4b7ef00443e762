package org.alrania.integration.client.ldap.ui.auxiliary;

import org.alrania.integration.ldap.structure.ObjectClassStructure;

public interface AuxiliaryClassSelectorCallback {

    /**
     * Receives the classes checked when OK was pressed; may be empty.
     */
    void completed(ObjectClassStructure[] auxClasses);

    /**
     * Indicates an error. A typical AuxiliaryClassSelectorCallback implementation should inform
     * the user when this method is invoked.
     */
    void failed(Exception error);

    void cancelled();
}
