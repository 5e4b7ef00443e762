package org.alrania.util.file;

import java.io.File;
import java.util.Date;
import java.util.EnumSet;

import org.alrania.util.StorageSizeUnit;

/**
 * Builds a description for a file. 
 * 
 */
public final class FileDescriber {

	/**
	 * EnumSet iterates in Element declaration order, so descriptions always read Name, Path, Last
	 * Modified, Size, whatever order the caller had in mind.
	 */
	private final EnumSet<Element> elements;
	
	/**
	 * Creates a describer that will display the specified elements.
	 * 
	 * @param elements elements to display 
	 */
	public FileDescriber(EnumSet<Element> elements) {

		// defensive copy
		this.elements = elements.clone();
	}
	
	/**
	 * Returns a description for the file.
	 * 
	 * @param file file to describe
	 * @return description
	 */
	public String describe(File file) {
		
		StringBuilder description = new StringBuilder();
		for(Element element : elements) {
			// The separator goes only between elements, so an empty set yields "".
			if(description.length() > 0) {
				description.append("; ");
			}
			description.append(element.describe(file));
		}
		
		return description.toString();
	}
	
	/**
	 * Element of a file to display. The elements are separated by "; " in the description.
	 * 
	 */
	public enum Element {
		
		NAME,
		PATH,
		LAST_MODIFIED,
		SIZE;

		public String describe(File file) {
			
			switch(this) {
				
			case NAME:
				return "Name: " + file.getName();
				
			case PATH:
				return "Path: " + file.getAbsolutePath();
				
			case LAST_MODIFIED:
				// A missing file reports 0 here, which shows as the epoch.
				return "Last Modified: " + new Date(file.lastModified());
				
			case SIZE:
				// Size is always shown in kilobytes, whatever the file's size.
				StorageSizeUnit unit = StorageSizeUnit.Kilobytes;
				long size = file.length();
				return "Size: " + unit.format(size);
				
			default:
				return null;
			}
		}
		
	}
	
}
