/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3;

import org.blinkenlights.jid3.v1.ID3V1Tag;
import org.blinkenlights.jid3.v2.ID3V2Tag;

/**
 * A file that may carry an ID3v1 and an ID3v2 tag. A tag the file does not have is null.
 */
public abstract class MediaFile {

	public abstract ID3V1Tag getID3V1Tag() throws ID3Exception;

	public abstract ID3V2Tag getID3V2Tag() throws ID3Exception;
}
