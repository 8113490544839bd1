/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The TENC frame: who or what encoded the file.
 */
public class TENCTextInformationID3V2Frame {

	private String encodedBy;

	public TENCTextInformationID3V2Frame(String encodedBy) {
		this.encodedBy = encodedBy;
	}

	public String getEncodedBy() {
		return encodedBy;
	}
}
