package at.ac.tuwien.sepm.s2010.sepm11.entities;

import java.util.List;

/**
 * A named, ordered list of songs. The id -1 marks a playlist that is not stored yet.
 */
public class Playlist {

	private int id = -1;
	private String name;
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
