package org.alrania.integration.data.entity.transformation;

import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.system.callback.Receiver;

/**
 * Can be used to set in a unified fashion either the input or the output 
 * structure on a Transformation.
 * 
 */
public abstract class TransformationStructureSetter {
	
	/**
	 * Returns an instance used to set an <i>input structure</i> on a Transformation. 
	 */
	public static TransformationStructureSetter inputSetter() {
		// Each call returns a new instance holding no state.
		return new TransformationStructureSetter() {
			@Override
			public void setStructure(final Transformation tx, final DataStructure structure) {
				tx.setInputStructure(structure);
			}};
	}
	
	/**
	 * Returns an instance used to set an <i>output structure</i> on a Transformation. 
	 */
	public static TransformationStructureSetter outputSetter() {
		return new TransformationStructureSetter() {
			@Override
			public void setStructure(final Transformation tx, final DataStructure structure) {
				tx.setOutputStructure(structure);
			}};
	}
	
	/**
	 * Sets a specific structure (input or output) on the Transformation.
	 */
	public abstract void setStructure(final Transformation tx, final DataStructure structure);

	/**
	 * Returns a {@link Receiver} instance used to set a specific structure 
	 * (input or output) on the given Transformation. 
	 */
	public final Receiver<DataStructure> asReceiver(final Transformation tx) {
		// The receiver keeps the given transformation. Each handle call writes into the same slot,
		// so a structure producer can fill either side without knowing which.
		return new Receiver<DataStructure>() {
			@Override
			public void handle(final DataStructure structure) {
				setStructure(tx, structure);
			}};
	}
}
