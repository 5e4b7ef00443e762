package com.alrania.integration.client.ui.sfdc.wizard;

/**
 * Used to indicate to wizard pages the availability and default state of
 * automapping.
 *
 */
public interface AutoMapperConfig {
	/**
	 * Null message and false default, for wizards where automapping is not offered.
	 */
	AutoMapperConfig NO_AUTO_MAPPING = new AutoMapperConfig() {
		@Override
		public String getMessage() {
			return null;
		}

		@Override
		public boolean getDefaultValue() {
			return false;
		}
	};

	String getMessage();

	boolean getDefaultValue();

}
