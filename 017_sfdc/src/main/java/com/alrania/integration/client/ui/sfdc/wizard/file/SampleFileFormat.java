/*
 * The formats a sample file may have: plain text, XML or JSON.
 */
package com.alrania.integration.client.ui.sfdc.wizard.file;

public enum SampleFileFormat {
    TEXT, XML, JSON
}
