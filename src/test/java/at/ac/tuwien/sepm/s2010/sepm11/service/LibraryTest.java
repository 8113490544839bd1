/*
 * Checks the library services end to end, on a library rebuilt for each test from the four test
 * mp3 files: reading files into the database, search, playlists, removal, organizing files by
 * pattern and the stored settings. Songs are looked up through the artist tree, so each test works
 * on the objects the services return. Several tests change tags or in-memory entities before
 * calling a service, to see how it writes or refuses them.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IConfigDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.support.AudiManId3;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Root of this test's library; TemporaryFolder deletes it after each test.
	 */
	private File library;
	private IConfigService configService = (IConfigService) bean("configService");
	private ISearchTreeService searchTreeService = (ISearchTreeService) bean("searchTreeService");
	private IPlaylistService playlistService = (IPlaylistService) bean("playlistService");

	@Before
	public void createLibrary() throws Exception {
		library = TestLibrary.create(folder.getRoot());
	}

	/**
	 * Walks artists, albums and songs as the tree shows them and fails the test when the title is
	 * missing.
	 */
	private Song song(String title) throws Exception {
		for (Artist artist : searchTreeService.getAllArtists()) {
			for (Album album : artist.getAlbums()) {
				for (Song song : album.getSongs()) {
					if (song.getTitle().equals(title)) {
						return song;
					}
				}
			}
		}
		throw new AssertionError("no song " + title);
	}

	/**
	 * Picks a folder structure and a file pattern, as their combo boxes do.
	 */
	private void choose(String folderStructure, String filePattern) throws Exception {
		((DefaultComboBoxModel) configService.getFolderStructureComboBoxModel()).setSelectedItem(folderStructure);
		// Each combo is set and then saved in turn, as the panel does after each pick.
		configService.saveFolderStructure();
		((DefaultComboBoxModel) configService.getFilePatternComboBoxModel()).setSelectedItem(filePattern);
		configService.saveFilePattern();
	}

	@Test
	public void wizardFillsLibraryFromFolderAndSubfolders() throws Exception {
		assertEquals(library.getAbsolutePath(), configService.getWorkingDirectory().getValue());
		List<Artist> artists = searchTreeService.getAllArtists();
		// Artists come sorted by name, with Unknown for the file without tags, whose title comes
		// from its file name.
		assertEquals(Arrays.asList("Alpha", "Beta", "Unknown"), names(artists));
		Album first = artists.get(0).getAlbums().get(0);
		assertEquals("First", first.getName());
		assertEquals(Arrays.asList("One", "Two"), names(first.getSongs()));
		assertEquals("Rock", first.getSongs().get(0).getGenre().getName());
		// 3, in whole seconds.
		assertEquals(3, first.getSongs().get(0).getLength());
		assertEquals(Arrays.asList("untagged"), names(artists.get(2).getAlbums().get(0).getSongs()));
		assertEquals(Arrays.asList("Jazz", "Rock", "Unknown"), names(searchTreeService.getAllGenres()));
		// Genre index 1 is Rock in the sorted list above.
		assertEquals(Arrays.asList("One", "Two"), names(searchTreeService.getSongsByGenre(searchTreeService.getAllGenres().get(1))));
	}

	@Test
	public void aSongOverHalfAnHourIsReadAndOneTheDatabaseRefusesIsSkipped() throws Exception {
		// 800 times the three seconds of untagged.mp3: more microseconds than an int holds
		byte[] audio = Files.readAllBytes(new File(library, "untagged.mp3").toPath());
		try (OutputStream out = new FileOutputStream(new File(library, "long.mp3"))) {
			for (int i = 0; i < 800; i++) {
				out.write(audio);
			}
		}
		// a comment longer than the database keeps
		Song lyrics = song("Two");
		// The Song object for Two only carries the new values; updateSongInformations writes them
		// into the copy, leaving Two's own file and row as they were.
		lyrics.setFilename(new File(library, "lyrics.mp3").getAbsolutePath());
		Files.copy(new File(library, "two.mp3").toPath(), new File(lyrics.getFilename()).toPath());
		lyrics.setTitle("Lyrics");
		lyrics.setComment(new String(new char[5000]).replace('\0', 'a'));
		AudiManId3.updateSongInformations(lyrics);

		// Reloading reads every file in the folder again; Lyrics is skipped while the other songs
		// still load.
		configService.reloadDbFromFs(null);

		List<Song> songs = searchTreeService.getFilteredSongs("%");
		// % matches every title; capitals sort before lower case here, so long is index 3, and
		// titles without tags come from the file name.
		assertEquals(Arrays.asList("One", "Three", "Two", "long", "untagged"), names(songs));
		assertEquals(2456, songs.get(3).getLength());
	}

	@Test
	public void anArtistWhoseNameIsPartOfAnothersKeepsItsOwn() throws Exception {
		// Files are read in the order the file system lists them. The libraries hold each two
		// artists in swapped places, so in one of them "Beta Band" is read before "Beta". The search
		// reads "_" as any character, so "Beta_" also finds "BetaX", which sorts before it.
		Song three = song("Three");
		for (String[] artists : new String[][] { { "Beta", "Beta Band" }, { "Beta Band", "Beta" }, { "BetaX", "Beta_" },
				{ "Beta_", "BetaX" } }) {
			// Each library gets its own folder with the same file name at the root and in sub, so
			// only the tagged artist differs.
			File root = folder.newFolder();
			new File(root, "sub").mkdirs();
			for (int i = 0; i < 2; i++) {
				File file = new File(root, (i == 0 ? "" : "sub/") + "song.mp3");
				Files.copy(new File(library, "sub/three.mp3").toPath(), file.toPath());
				three.setFilename(file.getAbsolutePath());
				// The same Song object is retagged for each copy; only its artist name changes.
				three.getArtist().setName(artists[i]);
				AudiManId3.updateSongInformations(three);
			}
			configService.setWorkingDirectory(root.getAbsolutePath());
			// The reload replaces the library with this folder's two songs, so exactly these two
			// artists must remain.
			configService.reloadDbFromFs(null);
			List<String> expected = new ArrayList<String>(Arrays.asList(artists));
			Collections.sort(expected);
			assertEquals(expected, names(searchTreeService.getAllArtists()));
		}
	}

	@Test
	public void searchFindsTitleGenreAlbumAndArtist() throws Exception {
		// Matches anywhere in a title, a genre name or an album name, as hre, Jazz and Firs show.
		assertEquals(Arrays.asList("Three"), names(searchTreeService.getFilteredSongs("hre")));
		assertEquals(Arrays.asList("Three"), names(searchTreeService.getFilteredSongs("Jazz")));
		assertEquals(Arrays.asList("One", "Two"), names(searchTreeService.getFilteredSongs("Firs")));
		List<Song> found = searchTreeService.getFilteredSongs("Alpha");
		assertEquals(Arrays.asList("One", "Two"), names(found));
		assertEquals("Alpha", found.get(0).getArtist().getName());
	}

	@Test
	public void playlistIsSavedInOrderAndOverwritten() throws Exception {
		Playlist playlist = playlistService.getPlaylistByName("mix");
		// A name not stored yet gives a new playlist with id -1, which the save then inserts.
		assertEquals(-1, playlist.getId());
		playlist.setName("mix");
		playlist.setSongs(Arrays.asList(song("Three"), song("One"), song("Two")));
		playlistService.savePlaylist(playlist);

		// MIX finds mix, so names are matched without regard to case.
		Playlist stored = playlistService.getPlaylistByName("MIX");
		assertEquals(Arrays.asList("Three", "One", "Two"), names(searchTreeService.getSongsByPlaylist(stored)));

		stored.setSongs(Arrays.asList(song("Two"), song("Three")));
		playlistService.savePlaylist(stored);
		List<Playlist> playlists = searchTreeService.getAllPlaylists();
		// Saving a stored playlist replaces its songs instead of adding a second playlist.
		assertEquals(1, playlists.size());
		assertEquals(Arrays.asList("Two", "Three"), names(searchTreeService.getSongsByPlaylist(playlists.get(0))));

		// a save that fails on the way, here at a song the database does not have, changes nothing
		Song missing = new Song();
		// An id the database has no song for makes the save fail.
		missing.setId(-1);
		stored.setSongs(Arrays.asList(song("One"), missing));
		try {
			playlistService.savePlaylist(stored);
			fail();
		} catch (ServiceException e) {
			playlists = searchTreeService.getAllPlaylists();
			// The earlier songs remain, so the failed save left the stored playlist as it was.
			assertEquals(Arrays.asList("Two", "Three"), names(searchTreeService.getSongsByPlaylist(playlists.get(0))));
		}
	}

	@Test
	public void removedSongLeavesFilePlaylistsAndEmptyEntries() throws Exception {
		Playlist playlist = new Playlist();
		playlist.setName("both");
		playlist.setSongs(Arrays.asList(song("Three"), song("One")));
		playlistService.savePlaylist(playlist);
		Playlist only = new Playlist();
		only.setName("only");
		only.setSongs(Arrays.asList(song("Three")));
		playlistService.savePlaylist(only);
		Playlist empty = new Playlist();
		empty.setName("empty");
		empty.setSongs(new ArrayList<Song>());
		playlistService.savePlaylist(empty);

		Song three = song("Three");
		// removeSongs returns the songs it removed.
		assertEquals(Arrays.asList(three), searchTreeService.removeSongs(Arrays.asList(three)));

		assertFalse(new File(library, "sub/three.mp3").exists());
		// The sub folder is deleted once its last file is gone.
		assertFalse(new File(library, "sub").exists());
		assertEquals(Arrays.asList("Alpha", "Unknown"), names(searchTreeService.getAllArtists()));
		assertEquals(Arrays.asList("Rock", "Unknown"), names(searchTreeService.getAllGenres()));
		List<Playlist> playlists = searchTreeService.getAllPlaylists();
		// Beta and Jazz leave with their only song; the playlist only, whose one song was Three,
		// is dropped, while empty, which had no songs to begin with, stays.
		assertEquals(Arrays.asList("both", "empty"), names(playlists));
		assertEquals(Arrays.asList("One"), names(searchTreeService.getSongsByPlaylist(playlists.get(0))));
		assertEquals(Arrays.asList("One", "Two", "untagged"), names(searchTreeService.getFilteredSongs("%")));
	}

	@Test
	public void organizeMovesAndRenamesFiles() throws Exception {
		choose("/Artist/Album/", "Artist - Track - Title.mp3");

		// Only One and Three are organized; Two must stay where it was.
		configService.organizeDirectories(Arrays.asList(song("One"), song("Three")), null);

		// Track 1 is written with two digits, as 01.
		File one = new File(library, "Alpha/First/Alpha - 01 - One.mp3");
		assertTrue(one.exists());
		assertTrue(new File(library, "Beta/Second/Beta - 03 - Three.mp3").exists());
		assertFalse(new File(library, "one.mp3").exists());
		// The song's stored path follows the move.
		assertEquals(one.getAbsolutePath(), song("One").getFilename());

		assertTrue(new File(library, "two.mp3").exists());
	}

	@Test
	public void organizeKeepsPatternWordsInNamesAndUndoesAMoveTheDatabaseRefuses() throws Exception {
		choose("/Artist/Album/", "Artist - Album - Track - Title.mp3");
		Song one = song("One");
		// Changed on the in-memory artist only; organize builds the path from it, and the word
		// Album inside it must not be replaced by the album name.
		one.getArtist().setName("The Album Leaf");
		// a genre the database does not have, so that storing the song's new place fails
		Song three = song("Three");
		three.getGenre().setId(-1);

		configService.organizeDirectories(Arrays.asList(one, three), null);

		assertTrue(new File(library, "The Album Leaf/First/The Album Leaf - First - 01 - One.mp3").exists());
		File threeFile = new File(library, "sub/three.mp3");
		assertTrue(threeFile.exists());
		// Three's move is undone: its file is back in sub and its stored path is unchanged.
		assertEquals(threeFile.getAbsolutePath(), song("Three").getFilename());
	}

	@Test
	public void folderStructureAndFilePatternAreKeptOverReload() throws Exception {
		choose("/Genre/", "Title.mp3");

		configService.reloadDbFromFs(null);

		IConfigDao configDao = (IConfigDao) bean("configDao");
		// Both choices are stored under their keys and survive the reload, and the combo shows the
		// stored value again.
		assertEquals("/Genre/", configDao.findConfigByKey("folderStructure").getValue());
		assertEquals("Title.mp3", configDao.findConfigByKey("filePattern").getValue());
		assertEquals("/Genre/", configService.getFolderStructureComboBoxModel().getSelectedItem());
		// _ matches any single character, so all four songs are found.
		assertEquals(4, searchTreeService.getFilteredSongs("_").size());
	}

	@Test
	public void workingDirectoryMustBeADirectory() throws Exception {
		try {
			// A file path is refused and the old directory is kept.
			configService.setWorkingDirectory(new File(library, "two.mp3").getAbsolutePath());
			fail();
		} catch (ServiceException e) {
			assertEquals(library.getAbsolutePath(), configService.getWorkingDirectory().getValue());
		}
	}

	@Test(expected = ServiceException.class)
	public void organizeNeedsSongs() throws Exception {
		// An empty list is refused with ServiceException.
		configService.organizeDirectories(new ArrayList<Song>(), null);
	}
}
