package at.ac.tuwien.sepm.s2010.sepm11.entities;

/**
 * A genre of songs. Its name is what the tree and the genre combo show.
 */
public class Genre {

	private int id;
	private String name;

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

	@Override
	public String toString() {
		return name;
	}
}
