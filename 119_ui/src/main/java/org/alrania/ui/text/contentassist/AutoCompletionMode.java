/*
 * Two completion modes, each printing a readable label through toString instead of its constant
 * name.
 */
package org.alrania.ui.text.contentassist;

public enum AutoCompletionMode {
	AUTOMATIC( "Automatic" ),
	CODE_EDITOR( "Code Editor" );
	
	private final String stringRep;
	
	AutoCompletionMode( String stringRep ) {
		this.stringRep = stringRep;
	}
	
	@Override
	public String toString() {
		return stringRep;
	}
}
