/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The TLEN frame: the length of the track.
 */
public class TLENTextInformationID3V2Frame {

	private int trackLength;

	public TLENTextInformationID3V2Frame(int trackLength) {
		this.trackLength = trackLength;
	}

	public int getTrackLength() {
		return trackLength;
	}
}
