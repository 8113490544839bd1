/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v2;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;

import com.mpatric.mp3agic.EncodedText;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2Frame;
import com.mpatric.mp3agic.ID3v2FrameSet;
import com.mpatric.mp3agic.ID3v2TextFrameData;

/**
 * An ID3v2 tag. A missing frame reads as null; setting null or "" removes the frame.
 */
public class ID3V2Tag extends ID3Tag {

	private ID3v2 tag;

	public ID3V2Tag(ID3v2 tag) {
		this.tag = tag;
	}

	public ID3v2 getTag() {
		return tag;
	}

	/**
	 * The text of the first frame with this id, or null.
	 */
	protected String getText(String id) {
		ID3v2FrameSet frames = tag.getFrameSets().get(id);
		if (frames == null || frames.getFrames().isEmpty()) {
			return null;
		}
		try {
			EncodedText text = new ID3v2TextFrameData(false, frames.getFrames().get(0).getData()).getText();
			return text == null ? null : text.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Replaces all frames with this id by one text frame, or removes them for null or "".
	 */
	protected void setText(String id, String value) {
		tag.clearFrameSet(id);
		if (value != null && value.length() > 0) {
			EncodedText text = new EncodedText(value);
			byte[] bytes = text.toBytes(true, false);
			byte[] data = new byte[bytes.length + 1];
			data[0] = text.getTextEncoding();
			System.arraycopy(bytes, 0, data, 1, bytes.length);
			ID3v2FrameSet frames = new ID3v2FrameSet(id);
			frames.addFrame(new ID3v2Frame(id, data));
			tag.getFrameSets().put(id, frames);
		}
	}

	public String getArtist() {
		return getText("TPE1");
	}

	public void setArtist(String artist) {
		setText("TPE1", artist);
	}

	public String getAlbum() {
		return getText("TALB");
	}

	public void setAlbum(String album) {
		setText("TALB", album);
	}

	public String getTitle() {
		return getText("TIT2");
	}

	public void setTitle(String title) {
		setText("TIT2", title);
	}

	/**
	 * The genre name; a genre stored as an ID3v1 genre number gives that number's name.
	 */
	public String getGenre() {
		String genre = getText("TCON");
		return genre != null && genre.startsWith("(") ? tag.getGenreDescription() : genre;
	}

	public void setGenre(String genre) {
		setText("TCON", genre);
	}

	public String getComment() {
		return tag.getComment();
	}

	public void setComment(String comment) {
		tag.clearFrameSet("COMM");
		tag.setComment(comment);
	}

	/**
	 * The year, or 0 when the tag has none that is a number.
	 */
	public int getYear() {
		try {
			return Integer.parseInt(getText("TYER").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setYear(int year) {
		setText("TYER", String.valueOf(year));
	}

	/**
	 * The track number before any "/total"; a missing or non-numeric track throws.
	 */
	public int getTrackNumber() throws ID3Exception {
		String track = getText("TRCK");
		try {
			return Integer.parseInt(track.split("/")[0].trim());
		} catch (Exception e) {
			throw new ID3Exception("No track number in \"" + track + "\"", e);
		}
	}

	public void setTrackNumber(int track) {
		setText("TRCK", String.valueOf(track));
	}
}
