package at.ac.tuwien.sepm.s2010.sepm11.service;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File library;
	private IConfigService configService = (IConfigService) bean("configService");
	private ISearchTreeService searchTreeService = (ISearchTreeService) bean("searchTreeService");
	private IPlaylistService playlistService = (IPlaylistService) bean("playlistService");

	@Before
	public void createLibrary() throws Exception {
		library = TestLibrary.create(folder.getRoot());
	}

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

	private static List<String> names(List<?> entities) {
		List<String> names = new ArrayList<String>();
		for (Object entity : entities) {
			names.add(entity.toString());
		}
		return names;
	}

	@Test
	public void wizardFillsLibraryFromFolderAndSubfolders() throws Exception {
		assertEquals(library.getAbsolutePath(), configService.getWorkingDirectory().getValue());
		List<Artist> artists = searchTreeService.getAllArtists();
		assertEquals(Arrays.asList("Alpha", "Beta", "Unknown"), names(artists));
		Album first = artists.get(0).getAlbums().get(0);
		assertEquals("First", first.getName());
		assertEquals(Arrays.asList("One", "Two"), names(first.getSongs()));
		assertEquals("Rock", first.getSongs().get(0).getGenre().getName());
		assertEquals(3, first.getSongs().get(0).getLength());
		assertEquals(Arrays.asList("untagged"), names(artists.get(2).getAlbums().get(0).getSongs()));
		assertEquals(Arrays.asList("Jazz", "Rock", "Unknown"), names(searchTreeService.getAllGenres()));
		assertEquals(Arrays.asList("One", "Two"), names(searchTreeService.getSongsByGenre(searchTreeService.getAllGenres().get(1))));
	}

	@Test
	public void searchFindsTitleGenreAlbumAndArtist() throws Exception {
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
		assertEquals(-1, playlist.getId());
		playlist.setName("mix");
		playlist.setSongs(Arrays.asList(song("Three"), song("One"), song("Two")));
		playlistService.savePlaylist(playlist);

		Playlist stored = playlistService.getPlaylistByName("MIX");
		assertEquals(Arrays.asList("Three", "One", "Two"), names(searchTreeService.getSongsByPlaylist(stored)));

		stored.setSongs(Arrays.asList(song("Two"), song("Three")));
		playlistService.savePlaylist(stored);
		List<Playlist> playlists = searchTreeService.getAllPlaylists();
		assertEquals(1, playlists.size());
		assertEquals(Arrays.asList("Two", "Three"), names(searchTreeService.getSongsByPlaylist(playlists.get(0))));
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

		Song three = song("Three");
		assertEquals(Arrays.asList(three), searchTreeService.removeSongs(Arrays.asList(three)));

		assertFalse(new File(library, "sub/three.mp3").exists());
		assertFalse(new File(library, "sub").exists());
		assertEquals(Arrays.asList("Alpha", "Unknown"), names(searchTreeService.getAllArtists()));
		assertEquals(Arrays.asList("Rock", "Unknown"), names(searchTreeService.getAllGenres()));
		List<Playlist> playlists = searchTreeService.getAllPlaylists();
		assertEquals(Arrays.asList("both"), names(playlists));
		assertEquals(Arrays.asList("One"), names(searchTreeService.getSongsByPlaylist(playlists.get(0))));
		assertEquals(Arrays.asList("One", "Two", "untagged"), names(searchTreeService.getFilteredSongs("%")));
	}

	@Test
	public void organizeMovesAndRenamesFiles() throws Exception {
		((DefaultComboBoxModel) configService.getFolderStructureComboBoxModel()).setSelectedItem("/Artist/Album/");
		configService.saveFolderStructure();
		((DefaultComboBoxModel) configService.getFilePatternComboBoxModel()).setSelectedItem("Artist - Track - Title.mp3");
		configService.saveFilePattern();

		configService.organizeDirectories(Arrays.asList(song("One"), song("Three")), null);

		File one = new File(library, "Alpha/First/Alpha - 01 - One.mp3");
		assertTrue(one.exists());
		assertTrue(new File(library, "Beta/Second/Beta - 03 - Three.mp3").exists());
		assertFalse(new File(library, "one.mp3").exists());
		assertEquals(one.getAbsolutePath(), song("One").getFilename());

		assertTrue(new File(library, "two.mp3").exists());
	}

	@Test
	public void folderStructureAndFilePatternAreKeptOverReload() throws Exception {
		((DefaultComboBoxModel) configService.getFolderStructureComboBoxModel()).setSelectedItem("/Genre/");
		configService.saveFolderStructure();
		((DefaultComboBoxModel) configService.getFilePatternComboBoxModel()).setSelectedItem("Title.mp3");
		configService.saveFilePattern();

		configService.reloadDbFromFs(null);

		IConfigDao configDao = (IConfigDao) bean("configDao");
		assertEquals("/Genre/", configDao.findConfigByKey("folderStructure").getValue());
		assertEquals("Title.mp3", configDao.findConfigByKey("filePattern").getValue());
		assertEquals("/Genre/", configService.getFolderStructureComboBoxModel().getSelectedItem());
		assertEquals(4, searchTreeService.getFilteredSongs("_").size());
	}

	@Test
	public void workingDirectoryMustBeADirectory() throws Exception {
		try {
			configService.setWorkingDirectory(new File(library, "two.mp3").getAbsolutePath());
			fail();
		} catch (ServiceException e) {
			assertEquals(library.getAbsolutePath(), configService.getWorkingDirectory().getValue());
		}
	}

	@Test(expected = ServiceException.class)
	public void organizeNeedsSongs() throws Exception {
		configService.organizeDirectories(new ArrayList<Song>(), null);
	}
}
