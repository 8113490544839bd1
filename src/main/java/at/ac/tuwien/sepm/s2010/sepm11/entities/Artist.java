package at.ac.tuwien.sepm.s2010.sepm11.entities;

import java.util.List;

/**
 * An artist with its albums. Its name is what the tree and the player show.
 */
public class Artist {

	private int id;
	private String name;
	private List<Album> albums;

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

	public List<Album> getAlbums() {
		return albums;
	}

	public void setAlbums(List<Album> albums) {
		this.albums = albums;
	}

	@Override
	public String toString() {
		return name;
	}
}
