/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The TCOM frame: the composer.
 */
public class TCOMTextInformationID3V2Frame {

	private String composer;

	public TCOMTextInformationID3V2Frame(String composer) {
		this.composer = composer;
	}

	public String[] getComposers() {
		return new String[] { composer };
	}
}
