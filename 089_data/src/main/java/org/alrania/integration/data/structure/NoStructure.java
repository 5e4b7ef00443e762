package org.alrania.integration.data.structure;

/**
 * Null pattern for a data structure.
 */
public final class NoStructure extends DataStructure {

    /**
     * @return the JTR that represents the 'None' data structure.
     */
    public static String getJtr(boolean target) {
        // The message names the side that is missing: target or source.
        String crom = target ? "No target is specified" : "No source is specified"; //$NON-NLS-1$ //$NON-NLS-2$
        return "<?xml version=\"1.0\" ?>" + //$NON-NLS-1$
            "<JTR Type=\"Unknown\">" + //$NON-NLS-1$
            "<CROM Name=\"" + crom + "\"/>" + //$NON-NLS-1$ //$NON-NLS-2$
            "</JTR>"; //$NON-NLS-1$
    }

    public NoStructure() {
        super(DataStructureType.None, "None"); //$NON-NLS-1$
    }

    @Override
    public StructureNature getStructureNature() {
        // This structure has no nature, so callers must handle null.
        return null;
    }

    @Override
    public boolean isCompatibleWith(DataStructure ds) {
        // Compatible only with another structure of type None.
        return ds.getStructureType() == DataStructureType.None;
    }

    @Override
    public boolean isChunkable() {
        // Never chunkable.
        return false;
    }
}
