/*
 * Wraps a combo box that lists the location types a source or a target may use. Each type is drawn
 * with an icon, and a prompt appears when nothing is selected. The factory picks the Source or
 * Target side from the runtime class of the locatable. The allowed list is the metadata's
 * supported types for that side, filtered by the locatable's own check and kept in metadata order.
 * The selection can be read directly, pushed to a typed receiver after a delay, or bound into an
 * input field that records no undo step for the first pick.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.undo.UndoableEdit;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.metadata.DataLocationMetaData;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.LocationDecoratedIcons;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;

final class SourceTargetTypeComboBox
{
    private final KongaComboBox comboBox;

    private SourceTargetTypeComboBox(Locatable locatable, SourceTarget sourceTarget)
    {
        ComboBoxModel model = getModel(locatable, sourceTarget);
        comboBox = new KongaComboBox(model);
        comboBox.setRenderer(new Renderer(sourceTarget));
    }

    public static SourceTargetTypeComboBox getTypesComboBox(Locatable locatable)
    {
        // A null locatable fails here with NullPointerException, before the instanceof checks.
        Preconditions.checkNotNull(locatable, "locatable");
        if (locatable instanceof Source)
        {
            return new SourceTargetTypeComboBox(locatable, SourceTarget.Source);
        }
        if (locatable instanceof Target)
        {
            return new SourceTargetTypeComboBox(locatable, SourceTarget.Target);
        }
        // Any Locatable that is neither a Source nor a Target is rejected.
        throw new RuntimeException("Unexpected Locatable: " + locatable.getClass().getName());
    }

    private ComboBoxModel getModel(Locatable locatable, SourceTarget sourceTarget)
    {
        List<DataLocationType> allowedTypes = getAllowedTypes(locatable, sourceTarget);
        // The model is built once at construction, so later changes to what the locatable allows
        // are not re-read.
        return new DefaultComboBoxModel(allowedTypes.toArray());
    }

    private List<DataLocationType> getAllowedTypes(Locatable locatable, SourceTarget sourceTarget)
    {
        DataLocationMetaData metaData = DataLocationMetaData.getInstance();
        DataLocationType[] typesSupportedByMetaData = sourceTarget == SourceTarget.Source ?
                metaData.getSupportedSourceTypes() :
                metaData.getSupportedTargetTypes();
        List<DataLocationType> allowedTypes = Lists.newArrayList();
        // Keeps the metadata order; if no type passes the filter, the combo box is empty.
        for (DataLocationType dataLocationType : typesSupportedByMetaData)
        {
            if (locatable.isLocationTypeAllowed(dataLocationType))
            {
                allowedTypes.add(dataLocationType);
            }
        }
        return allowedTypes;
    }

    public void setDefaultSelection()
    {
        // With exactly one allowed type, that type is preselected. With zero or several, the
        // selection is cleared, so the renderer shows the prompt.
        if (comboBox.getItemCount() == 1)
        {
            comboBox.setSelectedIndex(0);
        }
        else
        {
            comboBox.setSelectedItem(null);
        }
    }

    public void setSelectedLocationType(DataLocationType type)
    {
        comboBox.setSelectedItem(type);
    }

    public DataLocationType getSelectedLocationType()
    {
        return (DataLocationType) comboBox.getSelectedItem();
    }

    public void setSelectionReceiver(int eventDelayMsec, final Receiver<DataLocationType> receiver)
    {
        // Adapts the untyped combo box receiver by casting; a null selection passes through the
        // cast unchanged.
        comboBox.setSelectionReceiver(eventDelayMsec, new Receiver<Object>()
        {
            @Override
            public void handle(Object object)
            {
                receiver.handle((DataLocationType) object);
            }
        });
    }

    public void forceDelayedSelection()
    {
        comboBox.forceDelayedSelection();
    }

    public ComboBoxInputField asInputField(final String fieldName, String labelTitle)
    {
        // A null or empty title yields no label.
        KongaLabel label = labelTitle != null && labelTitle.length() > 0 ?
                KongaLabel.withMnemonic(labelTitle) :
                null;
        return new ComboBoxInputField(fieldName, comboBox, label)
        {
            // Deactivate undo if there is no previous selection
            @Override
            protected UndoableEdit createUndoableEdit(Object oldValue, Object newValue)
            {
                if (oldValue == null)
                {
                    return null;
                }
                return super.createUndoableEdit(oldValue, newValue);
            }
        };
    }

    private static class Renderer
        extends DefaultListCellRenderer
    {
        private final LocationDecoratedIcons icons;
        private final SourceTarget sourceTarget;

        public Renderer(SourceTarget sourceTarget)
        {
            this.sourceTarget = sourceTarget;
            // The icon set is chosen once to match the side this renderer serves.
            icons = sourceTarget == SourceTarget.Source ?
                    LocationDecoratedIcons.forSource() :
                    LocationDecoratedIcons.forTarget();
        }

        @Override
        public Component getListCellRendererComponent(
                JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Any value that is not a type, such as the null shown when nothing is selected, gets
            // no icon and a prompt naming the side.
            if (value instanceof DataLocationType)
            {
                DataLocationType type = (DataLocationType) value;
                setIcon(icons.getIcon(type, EntityIcons.Size.SMALL));
            }
            else
            {
                setIcon(null);
                setText("Select a " + sourceTarget + " type  ");
            }
            return this;
        }
    }
}
