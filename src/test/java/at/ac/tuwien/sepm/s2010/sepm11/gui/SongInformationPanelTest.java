/*
 * Edits songs through the song information form and checks both the database rows and the ID3 tags
 * written into the mp3 files. Each test rebuilds the library; select then fills the tree and the
 * playlist table so the form shows the chosen rows, fields are set through reflection, and save
 * runs the panel's private update directly. The panels and services are shared beans, so what one
 * test leaves in them stays until the next select or library build replaces it.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.field;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.names;
import static org.junit.Assert.assertEquals;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.dao.ISongDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;
import at.ac.tuwien.sepm.s2010.sepm11.support.AudiManId3;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.blinkenlights.jid3.MP3File;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saves songs as the save button does once the user has confirmed.
 */
public class SongInformationPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SongInformationPanel panel = (SongInformationPanel) bean("songInformationPanel");
	private PlaylistPanel playlistPanel = (PlaylistPanel) bean("playlistPanel");
	private ISearchTreeService searchTreeService = (ISearchTreeService) bean("searchTreeService");
	private ISongDao songDao = (ISongDao) bean("songDao");

	/**
	 * The playlist panel is initialised once for the class, before any test fills its table.
	 */
	@BeforeClass
	public static void showPanels() {
		((PlaylistPanel) bean("playlistPanel")).init();
	}

	@Before
	public void createLibrary() throws Exception {
		TestLibrary.create(folder.getRoot());
	}

	/**
	 * Fills the tree and the playlist table with the library's songs and selects the given rows.
	 */
	private void select(int first, int last) throws Exception {
		((SearchPanel) bean("searchPanel")).init();
		// Tree row 0 is the root; row 1 is the first node under it, whose songs One and Two become
		// table rows 0 and 1 in the tests.
		searchTreeService.getTree().setSelectionRow(1);
		playlistPanel.updateTable(searchTreeService.getSelectedTreeSongs());
		// Selecting table rows is what puts those songs into the form, as the checks of tfTitle
		// and tfArtist show.
		playlistPanel.getTable().setRowSelectionInterval(first, last);
	}

	private void save() throws Exception {
		// updateSong is private, so it is called by reflection; an exception it throws reaches the
		// test wrapped in InvocationTargetException.
		Method updateSong = SongInformationPanel.class.getDeclaredMethod("updateSong");
		updateSong.setAccessible(true);
		updateSong.invoke(panel);
	}

	private Song stored(String title) throws Exception {
		// Exactly one row per title is required, so a save that duplicated or lost a song fails
		// here.
		List<Song> songs = songDao.findSongsByTitle(title);
		assertEquals(1, songs.size());
		return songs.get(0);
	}

	private List<String> albumsOf(String artist) throws Exception {
		List<String> albums = new ArrayList<String>();
		// Albums of every artist with that name are collected, so an artist stored twice would
		// show the albums of both entries.
		for (Artist stored : searchTreeService.getAllArtists()) {
			if (stored.getName().equals(artist)) {
				albums.addAll(names(stored.getAlbums()));
			}
		}
		return albums;
	}

	private void type(String field, String text) throws Exception {
		((JTextField) field(panel, field)).setText(text);
	}

	@Test
	public void oneSongIsSavedWithItsRating() throws Exception {
		select(0, 0);
		assertEquals("One", ((JTextField) field(panel, "tfTitle")).getText());
		((JTextField) field(panel, "tfTitle")).setText("First Song");
		((JTextField) field(panel, "tfComment")).setText("edited");
		((JTextField) field(panel, "tfComponist")).setText("Writer");
		((JComboBox) field(panel, "cmbRating")).setSelectedItem("***");
		save();

		Song song = stored("First Song");
		// The combo's "***" is stored as rating 3, and title, comment and composer reach both the
		// row and the tags.
		assertEquals(3, song.getRating());
		assertEquals("edited", song.getComment());
		assertEquals("Writer", song.getComponist());
		MP3File file = new MP3File(new File(song.getFilename()));
		assertEquals("First Song", AudiManId3.getTitle(file, ""));
		assertEquals("edited", AudiManId3.getComment(file));
		assertEquals("Writer", AudiManId3.getComposer(file));
	}

	@Test
	public void changingOnlyTheCommentKeepsFileSizeAndRating() throws Exception {
		Song song = searchTreeService.getFilteredSongs("One").get(0);
		// The rating 4 is put only into the database, so the comment-only save below must keep it,
		// along with the stored filesize.
		song.setRating(4);
		songDao.updateSong(song);
		select(0, 0);
		((JTextField) field(panel, "tfComment")).setText("only this");
		save();

		Song saved = stored("One");
		assertEquals("only this", saved.getComment());
		assertEquals(4, saved.getRating());
		assertEquals(song.getFilesize(), saved.getFilesize());
	}

	@Test
	public void severalSongsAreSavedToDatabaseAndTags() throws Exception {
		Song two = searchTreeService.getFilteredSongs("Two").get(0);
		// 47 is a filesize only the database holds, so the check below shows that a save of
		// several songs keeps each stored size.
		two.setFilesize(47);
		songDao.updateSong(two);
		Song one = stored("One");
		select(0, 1);
		assertEquals("Alpha", ((JTextField) field(panel, "tfArtist")).getText());
		((JTextField) field(panel, "tfTrack")).setText("5");
		((JTextField) field(panel, "tfAlbum")).setText("Renamed");
		((JTextField) field(panel, "tfComment")).setText("shared");
		save();

		// The shared fields, track, album and comment, reach both songs, while each keeps its own
		// title and file.
		for (Song before : new Song[] { one, two }) {
			Song song = stored(before.getTitle());
			assertEquals(before.getFilename(), song.getFilename());
			assertEquals(before.getFilesize(), song.getFilesize());
			assertEquals("shared", song.getComment());
			assertEquals(5, song.getTrack());
			MP3File file = new MP3File(new File(song.getFilename()));
			assertEquals("shared", AudiManId3.getComment(file));
			assertEquals("Renamed", AudiManId3.getAlbum(file));
			assertEquals(5, AudiManId3.getTrack(file));
			assertEquals(before.getTitle(), AudiManId3.getTitle(file, ""));
		}
		// The album row is renamed too, as the search now shows.
		assertEquals("Renamed", searchTreeService.getFilteredSongs("One").get(0).getAlbum().getName());
	}

	@Test
	public void oneSongTakesAnotherArtistAndGenreWhileTheOthersKeepTheirs() throws Exception {
		select(0, 0);
		// Only song One is given Gamma and Pop.
		type("tfArtist", "Gamma");
		((JComboBox) field(panel, "cmbGenre")).setSelectedItem("Pop");
		// the form shows no disc or year as empty fields
		type("tfDisc", "");
		type("tfYear", "");
		save();

		Song one = searchTreeService.getFilteredSongs("One").get(0);
		assertEquals("Gamma", one.getArtist().getName());
		assertEquals("Pop", one.getGenre().getName());
		assertEquals(0, one.getDisc());
		assertEquals(0, one.getYear());
		Song two = searchTreeService.getFilteredSongs("Two").get(0);
		assertEquals("Alpha", two.getArtist().getName());
		assertEquals("Rock", two.getGenre().getName());
		// Pop now exists as a genre, listed in name order, and Rock remains because Two still uses
		// it.
		assertEquals(Arrays.asList("Jazz", "Pop", "Rock", "Unknown"), names(searchTreeService.getAllGenres()));
	}

	@Test
	public void severalSongsKeepTheirArtistUntickedAndTheirAlbumOnce() throws Exception {
		select(0, 1);
		((JCheckBox) field(panel, "chkArtist")).setSelected(false);
		type("tfTrack", "5");
		type("tfComment", "without artist");
		save();
		assertEquals("without artist", stored("One").getComment());
		// With the artist box unticked the other fields are still saved, to the rows and to the
		// tags.
		assertEquals("without artist", AudiManId3.getComment(new MP3File(new File(stored("Two").getFilename()))));

		// Artist and Album ticked with the names the songs have
		select(0, 1);
		type("tfTrack", "5");
		save();
		// Saving both songs with their own artist and album names keeps a single First album for
		// Alpha.
		assertEquals(Arrays.asList("First"), albumsOf("Alpha"));

		// a new artist once a deleted one has left a gap in the artists' ids
		searchTreeService.removeSongs(searchTreeService.getFilteredSongs("Three"));
		select(0, 1);
		type("tfArtist", "Gamma");
		type("tfTrack", "5");
		save();
		assertEquals("Gamma", searchTreeService.getFilteredSongs("One").get(0).getArtist().getName());
		assertEquals("Gamma", searchTreeService.getFilteredSongs("Two").get(0).getArtist().getName());
	}

	@Test(expected = ServiceException.class)
	public void aSongTheDatabaseRefusesIsReported() throws Exception {
		Song one = searchTreeService.getFilteredSongs("One").get(0);
		// a genre the database does not have
		one.getGenre().setId(-1);
		// saveMeta is called directly; the unknown genre id makes the database refuse the row,
		// which must surface as ServiceException.
		panel.getSongInformationService().saveMeta(one);
	}
}
