/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The TPOS frame: the number of the disc within its set.
 */
public class TPOSTextInformationID3V2Frame {

	private int partNumber;

	public TPOSTextInformationID3V2Frame(int partNumber) {
		this.partNumber = partNumber;
	}

	public int getPartNumber() {
		return partNumber;
	}
}
