/*
 * Something that can turn the display of validation status on or off.
 */
package org.alrania.integration.client.ui.entity.validation;

public interface ValidationStatusIndicator {
    
    boolean isIndicatingValidationStatus();
    
    void setIndicateValidationStatus(boolean indicate);
}
