/*
 * Pairs the descriptor of an original entity with the descriptor of its copy, both of the same
 * entity type, together with free-text notes about the copy. writeTo stores the type once on the
 * item and writes the two descriptors as "From" and "To" children without their own type. restore
 * reads the type first and passes it to both descriptors. Notes go into an optional "Notes" child,
 * with one "Note" per text.
 */
package com.alrania.integration.client.project.share.history;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.persist.Persistor;

public class ImportedEntity {

    /**
     * Returns null when the type, the From child or the To child is missing or cannot be read.
     * Missing notes just give an empty list.
     */
    static ImportedEntity restore(Persistor data) {
        EntityType type = restoreType(data);
        if (type == null)
            return null;
        
        EntityDescriptor from = restoreEntity(data, "From", type);
        if (from == null)
            return null;
        
        EntityDescriptor to = restoreEntity(data, "To", type);
        if (to == null)
            return null;
        
        List<String> notes = restoreNotes(data);
        return new ImportedEntity(from, to, notes);
    }
    
    private static EntityType restoreType(Persistor data) {
        String typeName = data.getString("type");
        if (typeName != null) {
            try {
                return EntityType.valueOf(typeName);
            } catch (Exception e) {
                // unknown or corrupted type name
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    
    private static EntityDescriptor restoreEntity(Persistor data, String name, EntityType type) {
        final Persistor child = data.getFirstChild(name);
        return child != null ? EntityDescriptor.restore(child, type) : null;
    }
    
    private static List<String> restoreNotes(Persistor data) {
        List<String> notes = Lists.newArrayList();
        Persistor child = data.getFirstChild("Notes");
        if (child != null) {
            for (Persistor notePersistor : child.getChildren("Note")) {
                String note = notePersistor.getText("value");
                // Notes without a value are dropped, so the restored list can be shorter than the
                // number of Note children.
                if (note != null)
                    notes.add(note);
            }
        }
        return notes;
    }
    
    
    private final EntityDescriptor from;
    private final EntityDescriptor to;
    private final List<String> notes;

    public ImportedEntity(IntegrationEntity from, IntegrationEntity to) {
        // Starts with an empty, mutable notes list that addNote appends to.
        this(new EntityDescriptor(from), new EntityDescriptor(to), new ArrayList<String>());
    }

    private ImportedEntity(EntityDescriptor from, EntityDescriptor to, List<String> notes) {
        this.from = from;
        this.to = to;
        // This check also runs for restored items, and the exception passes out of restore rather
        // than becoming a null result.
        if (this.from.getType() != this.to.getType())
            throw new IllegalArgumentException("The two entities must be of the same type");
        this.notes = notes;
    }
 
    public EntityType getEntityType() {
        return from.getType();
    }
    
    public EntityDescriptor getOriginalEntity() {
        return from;
    }
    
    public EntityDescriptor getCopiedEntity() {
        return to;
    }
    
    public List<String> getNotes() {
        // Returns a copy, so notes change only through addNote.
        return Lists.newArrayList(notes);
    }
    
    public void addNote(String note) {
        notes.add(note);
    }
    
    void writeTo(Persistor data) {
        data.putString("type", this.getEntityType().name());
        // Passing false leaves the type out of each child, because it is already on the item and
        // restore passes it back in.
        from.writeTo(data.createChild("From"), false);
        to.writeTo(data.createChild("To"), false);
        // No Notes child is written for an empty list, and restoreNotes reads that case back as an
        // empty list.
        if (!notes.isEmpty()) {
            Persistor notesData = data.createChild("Notes");
            for (String note : notes)
                notesData.createChild("Note").putText("value", note);
        }
    }
}
