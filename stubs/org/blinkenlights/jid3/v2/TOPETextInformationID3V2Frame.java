/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The TOPE frame: the original performer.
 */
public class TOPETextInformationID3V2Frame {

	private String originalPerformer;

	public TOPETextInformationID3V2Frame(String originalPerformer) {
		this.originalPerformer = originalPerformer;
	}

	public String[] getOriginalPerformers() {
		return new String[] { originalPerformer };
	}
}
