/*
 * Stand-in for the JID3 library (org.blinkenlights.jid3), which no package registry here serves.
 * It holds only the members that AudiMan calls and hands the tag work on to mp3agic.
 */
package org.blinkenlights.jid3.v1;

import org.blinkenlights.jid3.ID3Tag;

import com.mpatric.mp3agic.ID3v1;

/**
 * An ID3v1 tag.
 */
public class ID3V1Tag extends ID3Tag {

	private ID3v1 tag;

	public ID3V1Tag(ID3v1 tag) {
		this.tag = tag;
	}

	public ID3v1 getTag() {
		return tag;
	}

	public String getArtist() {
		return tag.getArtist();
	}

	public void setArtist(String artist) {
		tag.setArtist(artist);
	}

	public String getAlbum() {
		return tag.getAlbum();
	}

	public void setAlbum(String album) {
		tag.setAlbum(album);
	}

	public String getTitle() {
		return tag.getTitle();
	}

	public void setTitle(String title) {
		tag.setTitle(title);
	}

	public String getComment() {
		return tag.getComment();
	}

	public void setComment(String comment) {
		tag.setComment(comment);
	}

	public String getYear() {
		return tag.getYear();
	}

	public void setYear(String year) {
		tag.setYear(year);
	}

	/**
	 * The name of the tag's genre number, or null for an unknown number.
	 */
	public String getGenre() {
		return tag.getGenreDescription();
	}
}
