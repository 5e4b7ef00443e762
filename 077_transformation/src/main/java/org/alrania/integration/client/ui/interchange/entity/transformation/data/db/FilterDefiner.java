/*
 * Joins the UI and input contracts so one object fills the dialog and yields its load input.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data.db;

import org.alrania.integration.loadsource.client.LoadSourceDataInputProvider;
import org.alrania.ui.UiProvider;

interface FilterDefiner extends UiProvider, LoadSourceDataInputProvider {
}
