/*
 * Checks the ID3 helper on copies of the test mp3 files: it reads tags, falls back to defaults on
 * untagged files, and writes a song's fields into the file, which are then read back. The title is
 * read from the File, and the other fields from an MP3File.
 */
package at.ac.tuwien.sepm.s2010.sepm11.support;

import static org.junit.Assert.assertEquals;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.io.File;
import java.nio.file.Files;

import org.blinkenlights.jid3.MP3File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudiManId3Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The fixtures are copied because updateSongInformations writes into the file. Files.copy
	 * fails if the target exists, so each name can be copied only once per test.
	 */
	private File copy(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.copy(new File("src/test/resources/mp3/" + name).toPath(), file.toPath());
		return file;
	}

	@Test
	public void readsTagsWithV2BeforeV1() throws Exception {
		// one.mp3 has the title "Version One" in its v1 tag and "One" in its v2 tag.
		File file = copy("one.mp3");
		MP3File mp3 = new MP3File(file);
		// The v2 title wins over the v1 title "Version One".
		assertEquals("One", AudiManId3.getTitle(file));
		assertEquals("Alpha", AudiManId3.getArtist(mp3));
		assertEquals("First", AudiManId3.getAlbum(mp3));
		assertEquals("Rock", AudiManId3.getGenre(mp3));
		assertEquals(1, AudiManId3.getTrack(mp3));
		assertEquals(2001, AudiManId3.getYear(mp3));
		assertEquals("first comment", AudiManId3.getComment(mp3));
	}

	@Test
	public void fileWithoutTagsGivesDefaults() throws Exception {
		File file = copy("untagged.mp3");
		MP3File mp3 = new MP3File(file);
		// With no tag, the title is the file name without ".mp3"; the text fields give "Unknown",
		// the numbers give 0, the disc gives 1 and the composer gives "".
		assertEquals("untagged", AudiManId3.getTitle(file));
		assertEquals("Unknown", AudiManId3.getArtist(mp3));
		assertEquals("Unknown", AudiManId3.getAlbum(mp3));
		assertEquals("Unknown", AudiManId3.getGenre(mp3));
		assertEquals(0, AudiManId3.getTrack(mp3));
		assertEquals(0, AudiManId3.getYear(mp3));
		assertEquals(1, AudiManId3.getDisc(mp3));
		assertEquals("", AudiManId3.getComposer(mp3));
	}

	@Test
	public void updatedTagsReadBack() throws Exception {
		File file = copy("two.mp3");
		Song song = new Song();
		song.setFilename(file.getAbsolutePath());
		song.setTitle("Changed");
		song.setArtist(new Artist());
		song.getArtist().setName("Gamma");
		song.setAlbum(new Album());
		song.getAlbum().setName("Third");
		Genre genre = new Genre();
		genre.setName("Own Genre");
		song.setGenre(genre);
		song.setTrack(7);
		song.setDisc(2);
		song.setYear(1999);
		song.setComment("new comment");
		song.setComponist("Composer");
		song.setPublisher("Publisher");
		song.setOriginalArtist("Original");
		song.setCopyright("http://copyright.example");
		song.setUrl("http://artist.example");
		song.setCodec("Encoder");
		song.setLength(3);
		// Writes every field into the file named by the song. The new MP3File below opens the file
		// after this write, so the checks read what is now on disk.
		AudiManId3.updateSongInformations(song);

		MP3File mp3 = new MP3File(file);
		assertEquals("Changed", AudiManId3.getTitle(file));
		assertEquals("Gamma", AudiManId3.getArtist(mp3));
		assertEquals("Third", AudiManId3.getAlbum(mp3));
		assertEquals("Own Genre", AudiManId3.getGenre(mp3));
		assertEquals(7, AudiManId3.getTrack(mp3));
		assertEquals(2, AudiManId3.getDisc(mp3));
		assertEquals(1999, AudiManId3.getYear(mp3));
		assertEquals("new comment", AudiManId3.getComment(mp3));
		assertEquals("Composer", AudiManId3.getComposer(mp3));
		assertEquals("Publisher", AudiManId3.getPublisher(mp3));
		assertEquals("Original", AudiManId3.getOriginalArtist(mp3));
		assertEquals("http://copyright.example", AudiManId3.getCopyright(mp3));
		assertEquals("http://artist.example", AudiManId3.getURL(mp3));
		assertEquals("Encoder", AudiManId3.getCodec(mp3));
		// The tag gives back the 3 that was set; the next line measures the audio itself instead.
		assertEquals(3, AudiManId3.getLength(mp3));
		// The audio is kept: the file still plays for its three seconds.
		assertEquals(3, Helper.getSongLength(song));
	}

	@Test
	public void songLengthIsInSeconds() throws Exception {
		Song song = new Song();
		song.setFilename(copy("three.mp3").getAbsolutePath());
		assertEquals(3, Helper.getSongLength(song));
	}
}
