/*
 * Holds the export option check boxes (include passwords, include test data, read-only) plus the
 * encryption section from ExportSecurityDefiner, and turns their state into an ExportParameters.
 * The include-passwords choice persists between sessions. It is read from preferences when its box
 * is created and written back each time getParameters is called. The read-only box is forced on
 * and locked when the project is not deployable. decorate lays the boxes out in a row above the
 * security section.
 */
package org.alrania.integration.client.ui.jitterpack;

import java.awt.Component;

import javax.swing.JCheckBox;

import org.alrania.integration.client.project.jitterpack.DefaultPackingFileFilter;
import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.util.preference.KongaPreferences;

final class ExportParametersDefiner implements UiProvider
{
    /**
     * Key under which the include-passwords choice is stored, in the node returned by
     * getPreferences.
     */
    private static final String                INCLUDE_PASSWORDS_PREFERENCE     = "IncludePasswords";

    private final IntegrationProject           project;
    private final JCheckBox                    includeTestDataSelector;
    private final JCheckBox                    includePasswordsSelector;
    private final JCheckBox                    readOnlySelector;
    private final ExportSecurityDefiner        securityDefiner;


    public ExportParametersDefiner( IntegrationProject project )
    {
        this.project = project;
        includePasswordsSelector = createIncludePasswordsSelector();
        includeTestDataSelector = new KongaCheckBox( Strings.get( "IncludeTestData" ) );
        readOnlySelector = createReadOnlySelector();
        securityDefiner = new ExportSecurityDefiner();
    }


    private JCheckBox createIncludePasswordsSelector()
    {
        // Defaults to unchecked when nothing has been stored yet.
        final boolean checked = getPreferences().getBoolean( INCLUDE_PASSWORDS_PREFERENCE, false );
        return new KongaCheckBox( Strings.get( "IncludePasswords" ), checked );
    }


    private static KongaPreferences getPreferences()
    {
        // The node is keyed by PackingParametersDefiner, not by this class, so the stored value
        // lives in that class's node.
        return KongaPreferences.getPreferences( PackingParametersDefiner.class );
    }


    private JCheckBox createReadOnlySelector()
    {
        final KongaCheckBox cb = new KongaCheckBox( Strings.get( "Params.ReadOnly" ) );

        // A deployable project leaves the choice to the user. Otherwise the box is checked,
        // disabled and given an explanatory tooltip, so getParameters reports readOnly as true.
        if ( project.isDeployable() )
            cb.setToolTipText( Strings.get( "Params.ReadOnly.ToolTip" ) );
        else
        {
            cb.setSelected( true );
            cb.setEnabled( false );
            cb.setToolTipText( Strings.get( "Params.ReadOnly.Disabled.ToolTip" ) );
        }

        return cb;
    }


    public ExportParameters getParameters()
    {
        // Saving is a side effect of reading the parameters, so the remembered value is the one in
        // effect at the last call, not at every toggle.
        storePreferences();

        // Null unless encryption is checked in the security section.
        final char[] password = securityDefiner.getPassword();
        final boolean includePasswords = includePasswordsSelector.isSelected();
        final boolean readOnly = readOnlySelector.isSelected();
        final boolean includeTestData = includeTestDataSelector.isSelected();
        // A new filter over the project's location on disk is created on every call, carrying the
        // test-data choice.
        final DefaultPackingFileFilter filter = new DefaultPackingFileFilter( project
            .getLocationOnDisk(), includeTestData );

        return new ExportParameters( filter, password, includePasswords, readOnly );
    }


    private void storePreferences()
    {
        getPreferences().putBoolean( INCLUDE_PASSWORDS_PREFERENCE, includePasswordsSelector.isSelected() );
    }


    public void decorate( UiCanvas canvas )
    {
        createDisplayer().decorate( canvas );
    }


    private UiProvider createDisplayer()
    {
        // The three check boxes sit in one row with 20 units between them. That row and the
        // security section are stacked under a 10-unit strut, with 10 units between them.
        final BoxBuilder topRow = BoxBuilder.horizontal().addAllWithSpace( 20,
            new Component[] { includePasswordsSelector, includeTestDataSelector, readOnlySelector } );

        final BoxBuilder builder = BoxBuilder.vertical().leftAligned();
        builder.rigid( 10 ).addAllWithSpace( 10, topRow, securityDefiner );
        return builder;
    }


    public void requestFocus()
    {
        includeTestDataSelector.requestFocus();
    }
}
