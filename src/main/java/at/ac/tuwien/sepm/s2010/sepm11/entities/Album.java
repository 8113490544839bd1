package at.ac.tuwien.sepm.s2010.sepm11.entities;

import java.util.List;

/**
 * An album of one artist with its songs. Its name is what the tree shows.
 */
public class Album {

	private int id;
	private String name;
	private Artist artist;
	private List<Song> songs;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public List<Song> getSongs() {
		return songs;
	}

	public void setSongs(List<Song> songs) {
		this.songs = songs;
	}

	@Override
	public String toString() {
		return name;
	}
}
