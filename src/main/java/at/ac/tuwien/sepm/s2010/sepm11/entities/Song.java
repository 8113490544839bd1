/*
 * Carries one song between the database, the ID3 tags and the forms, as a mutable bean with no
 * checks of its own. No setter here updates the other side of a link, so Album.getSongs and
 * Song.getAlbum agree only if whoever fills them keeps them in step. The tests change such objects
 * in memory, for example a title, an artist name or a genre id, and then hand them to services
 * that write tags or rows from them.
 */
package at.ac.tuwien.sepm.s2010.sepm11.entities;

/**
 * One mp3 file with its tag values and its genre, album and artist. Its title is what the tree
 * and the player show.
 */
public class Song {

	/**
	 * Database key; an id the database does not know, such as -1, makes the saves that use it fail
	 * in the tests.
	 */
	private int id;
	private String title;
	/**
	 * Track, disc and year hold 0 when there is none, as the test that clears the disc and year
	 * fields expects.
	 */
	private int track;
	private int disc;
	private int year;
	private String componist;
	private String publisher;
	private String originalArtist;
	private String copyright;
	private String url;
	/**
	 * Star count: the rating combo's "***" is stored as 3.
	 */
	private int rating;
	private String comment;
	private String codec;
	/**
	 * Absolute path of the mp3; organizing rewrites it when it moves the file.
	 */
	private String filename;
	private int filesize;
	/**
	 * Whole seconds, as the tests read it: 3 for the first test song; an int of seconds stays
	 * within range where microseconds would overflow.
	 */
	private int length;
	private Genre genre;
	private Album album;
	private Artist artist;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public int getDisc() {
		return disc;
	}

	public void setDisc(int disc) {
		this.disc = disc;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getComponist() {
		return componist;
	}

	public void setComponist(String componist) {
		this.componist = componist;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getOriginalArtist() {
		return originalArtist;
	}

	public void setOriginalArtist(String originalArtist) {
		this.originalArtist = originalArtist;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCodec() {
		return codec;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getFilesize() {
		return filesize;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public Genre getGenre() {
		return genre;
	}

	public void setGenre(Genre genre) {
		this.genre = genre;
	}

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	@Override
	public String toString() {
		return title;
	}
}
