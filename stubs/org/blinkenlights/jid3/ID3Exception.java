/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3;

/**
 * A tag that cannot be read, written or understood.
 */
public class ID3Exception extends Exception {

	private static final long serialVersionUID = 1L;

	public ID3Exception(String message) {
		super(message);
	}

	public ID3Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
