/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

/**
 * The WCOP frame: the web page with the copyright terms.
 */
public class WCOPUrlLinkID3V2Frame {

	private String url;

	public WCOPUrlLinkID3V2Frame(String url) {
		this.url = url;
	}

	public String getCopyrightLegalInformationUrl() {
		return url;
	}
}
