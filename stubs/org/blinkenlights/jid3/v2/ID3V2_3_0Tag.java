/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

import com.mpatric.mp3agic.ID3v2;

/**
 * An ID3v2.3.0 tag, with the frames that AudiMan reads and writes beside the common ones.
 */
public class ID3V2_3_0Tag extends ID3V2Tag {

	public ID3V2_3_0Tag(ID3v2 tag) {
		super(tag);
	}

	private static int getNumber(String text) {
		try {
			return Integer.parseInt(text.split("/")[0].trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public TPOSTextInformationID3V2Frame getTPOSTextInformationFrame() {
		String text = getText("TPOS");
		return text == null ? null : new TPOSTextInformationID3V2Frame(getNumber(text));
	}

	public void setTPOSTextInformationFrame(TPOSTextInformationID3V2Frame frame) {
		setText("TPOS", String.valueOf(frame.getPartNumber()));
	}

	public TLENTextInformationID3V2Frame getTLENTextInformationFrame() {
		String text = getText("TLEN");
		return text == null ? null : new TLENTextInformationID3V2Frame(getNumber(text));
	}

	public void setTLENTextInformationFrame(TLENTextInformationID3V2Frame frame) {
		setText("TLEN", String.valueOf(frame.getTrackLength()));
	}

	public TCOMTextInformationID3V2Frame getTCOMTextInformationFrame() {
		String text = getText("TCOM");
		return text == null ? null : new TCOMTextInformationID3V2Frame(text);
	}

	public void setTCOMTextInformationFrame(TCOMTextInformationID3V2Frame frame) {
		setText("TCOM", frame.getComposers()[0]);
	}

	public TPUBTextInformationID3V2Frame getTPUBTextInformationFrame() {
		String text = getText("TPUB");
		return text == null ? null : new TPUBTextInformationID3V2Frame(text);
	}

	public void setTPUBTextInformationFrame(TPUBTextInformationID3V2Frame frame) {
		setText("TPUB", frame.getPublisher());
	}

	public TOPETextInformationID3V2Frame getTOPETextInformationFrame() {
		String text = getText("TOPE");
		return text == null ? null : new TOPETextInformationID3V2Frame(text);
	}

	public void setTOPETextInformationFrame(TOPETextInformationID3V2Frame frame) {
		setText("TOPE", frame.getOriginalPerformers()[0]);
	}

	public TENCTextInformationID3V2Frame getTENCTextInformationFrame() {
		String text = getText("TENC");
		return text == null ? null : new TENCTextInformationID3V2Frame(text);
	}

	public void setTENCTextInformationFrame(TENCTextInformationID3V2Frame frame) {
		setText("TENC", frame.getEncodedBy());
	}

	public WCOPUrlLinkID3V2Frame getWCOPUrlLinkFrame() {
		String url = getTag().getCopyrightUrl();
		return url == null ? null : new WCOPUrlLinkID3V2Frame(url);
	}

	public void setWCOPUrlLinkFrame(WCOPUrlLinkID3V2Frame frame) {
		getTag().clearFrameSet("WCOP");
		getTag().setCopyrightUrl(frame.getCopyrightLegalInformationUrl());
	}

	/**
	 * Gives back at most one frame, built from the single artist URL that mp3agic holds, whereas
	 * JID3 returns every WOAR frame the tag carries.
	 */
	public WOARUrlLinkID3V2Frame[] getWOARUrlLinkFrames() {
		String url = getTag().getArtistUrl();
		return url == null ? new WOARUrlLinkID3V2Frame[0] : new WOARUrlLinkID3V2Frame[] { new WOARUrlLinkID3V2Frame(url) };
	}

	/**
	 * mp3agic keeps one WOAR frame, so the added frame takes the place of the one before.
	 */
	public void addWOARUrlLinkFrame(WOARUrlLinkID3V2Frame frame) {
		getTag().clearFrameSet("WOAR");
		getTag().setArtistUrl(frame.getOfficialArtistWebPage());
	}
}
