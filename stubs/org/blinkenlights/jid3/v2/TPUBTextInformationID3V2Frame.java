/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The TPUB frame: the publisher.
 */
public class TPUBTextInformationID3V2Frame {

	private String publisher;

	public TPUBTextInformationID3V2Frame(String publisher) {
		this.publisher = publisher;
	}

	public String getPublisher() {
		return publisher;
	}
}
