/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The WOAR frame: the artist's official web page.
 */
public class WOARUrlLinkID3V2Frame {

	private String url;

	public WOARUrlLinkID3V2Frame(String url) {
		this.url = url;
	}

	public String getOfficialArtistWebPage() {
		return url;
	}
}
