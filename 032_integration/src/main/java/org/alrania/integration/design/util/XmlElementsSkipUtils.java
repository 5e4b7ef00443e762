package org.alrania.integration.design.util;

import org.alrania.integration.design.exception.ConnectorNetSuiteDesignRuntimeException;

public class XmlElementsSkipUtils {
	private static char xmlStartAngle = '<';
	private static char xmlEndAngle = '>';
	private static char xmlslash = '/';
	private static char questionmark = '?';

	private boolean stop;
	private boolean isShortElement;

	private final char xml[];
	private final int len;
	private int currentPosition;
	private int startIndex;
	private int endIndex;

	XmlElementsSkipUtils(char xml[], int len) {
		this.xml = xml;
		this.len = len;
		setStartIndex(0);
		setEndIndex(len); /** full file **/
		stop = false;
	}

	
	void skipXmlHeaders() {
		
		while (skipXmlHeader())
			;
		
	}

	void skipElement() {
		skipElementStart();
		skipElementEnd();
		
	}


	boolean skipElementEnd() {
		
		boolean doneParsing;
		if(stop)
			return false;
	
		if (!locateEndTag()) {
			return false;
		}
		/*
		 * now locate the beginning of the tag
		 */
		doneParsing = getStartIndex() + 2 < getEndIndex();
		if(doneParsing) {
			doneParsing = locateTagReverse(xmlStartAngle, getEndIndex() - 2);
			if (doneParsing)
				doneParsing = xml[currentPosition + 1] == xmlslash;
		}
		if (doneParsing) {
			setEndIndex(currentPosition);
			return doneParsing;
		} else {
			stop = true;
		}
		String expMessage = "Missing start tag < in "
				+ getData(0, getEndIndex());
		expMessage += "\n possible reason the internal cache is too small";
		throw new ConnectorNetSuiteDesignRuntimeException(expMessage);
	
	}

	boolean skipElementStart() {

		boolean doneParsing;
		if(stop)
			return false;
		isShortElement = true;

		if (!locateStartTag()) {
			return false;
		}
		/*
		 * now locate the end of the tag
		 */
		doneParsing = getStartIndex() + 2 < getEndIndex();
		if(doneParsing)
			doneParsing = locateTag(xmlEndAngle, getStartIndex() + 2);
		if (doneParsing) {
			setStartIndex(currentPosition + 1);
			isShortElement = (xml[currentPosition - 1] == xmlslash) ? true
					: false;
			if (isShortElement)
				stop = true;
			return doneParsing;
		} else {
			stop = true;
		}
		String expMessage = "Missing end tag > in "
				+ getData(getStartIndex(), len);
		expMessage += "\n possible reason the internal cache is too small";
		throw new ConnectorNetSuiteDesignRuntimeException(expMessage);
	
	}

	private String getData(int startIndex, int endIndex) {
		return new String(xml, startIndex, endIndex - startIndex);
	}

	private boolean skipXmlHeader() {
		boolean doneParsing = false;
		stop = false;

		if (!locateStartTag()) {
			return false;
		}
		/*
		 * now locate the end of the tag
		 */
		doneParsing = getStartIndex() + 2 < getEndIndex();
		if(doneParsing) {
			doneParsing = (questionmark == xml[getStartIndex() + 1]) ? true
					: false;
			// not a header, nothing more to skip
			if(!doneParsing)
				return false;
			doneParsing = locateTag(xmlEndAngle, getStartIndex() + 2);
			if (doneParsing)
				doneParsing = questionmark == xml[currentPosition - 1];
		}
		if(doneParsing) {
			setStartIndex(currentPosition + 1);
			return doneParsing;
		} else {
			stop = true;
		}
		String expMessage = "Missing end tag !> in "
				+ getData(getStartIndex(), len);
		expMessage += "\n possible reason the internal cache is too small";
		throw new ConnectorNetSuiteDesignRuntimeException(expMessage);
		
	}

	private boolean locateEndTag() {
		if (locateTagReverse(xmlEndAngle, getEndIndex() - 1)) {
			setEndIndex(currentPosition + 1);
			return true;
		}
		setStartIndex(setEndIndex(0));
		return false;
	}

	private boolean locateStartTag() {
		if (locateTag(xmlStartAngle, getStartIndex())) {
			setStartIndex(currentPosition);
			return true;
		}
		setStartIndex(setEndIndex(0));
		return false;
	}

	private boolean locateTag(char letter, int startIndex) {
		currentPosition = startIndex;
		while (currentPosition < getEndIndex()) {
			if (letter == xml[currentPosition])
				return true;
			currentPosition++;
		}
		return false;
	}

	private boolean locateTagReverse(char letter, int startIndex) {
		currentPosition = startIndex;
		while (currentPosition >= getStartIndex()) {
			if (letter == xml[currentPosition])
				return true;
			currentPosition--;
		}
		return false;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int setEndIndex(int endIndex) {
		this.endIndex = endIndex;
		return endIndex;
	}

}
