/*
 * Breaks the database under a built library by dropping tables, then checks that each tree view
 * still builds, only with fewer nodes. The playlist and the search text are set up before the
 * drops, because saving a playlist needs the tables intact. Each view is built on the event thread
 * while a timer answers the error dialogs, and the root of the service's tree is then inspected.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.field;
import static org.junit.Assert.assertEquals;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;

import java.util.Arrays;

import javax.sql.DataSource;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.core.JdbcTemplate;

public class SearchPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SearchPanel panel = (SearchPanel) bean("searchPanel");

	/**
	 * Builds the view on the event thread, as its tab does, and closes the error dialogs it shows.
	 */
	private TreeNode view(int view) throws Exception {
		// An error dialog would block invokeAndWait on the event thread, so the timer answers it
		// and is stopped however the build ends.
		Timer closer = TestLibrary.answerDialogs();
		try {
			SwingUtilities.invokeAndWait(() -> panel.updateTree(view));
		} finally {
			closer.stop();
		}
		// The service owns the tree, so its model's root is read only after invokeAndWait has
		// returned.
		return (TreeNode) panel.getSearchTreeService().getTree().getModel().getRoot();
	}

	@Test(timeout = 30000)
	public void viewsWhoseDataCannotBeReadAreShownEmpty() throws Exception {
		TestLibrary.create(folder.getRoot());
		Playlist playlist = new Playlist();
		playlist.setName("mix");
		playlist.setSongs(((ISearchTreeService) bean("searchTreeService")).getFilteredSongs("Alpha"));
		((IPlaylistService) bean("playlistService")).savePlaylist(playlist);
		((JTextField) field(panel, "tfSearch")).setText("One");
		JdbcTemplate database = new JdbcTemplate((DataSource) bean("dataSource"));

		// the songs are there, but not their artists
		database.execute("DROP TABLE artist CASCADE");
		assertEquals(0, view(ISearchTreeService.VIEW_ARTIST).getChildCount());
		TreeNode genres = view(ISearchTreeService.VIEW_GENRE);
		// Genres still load, Jazz, Rock and Unknown, but no songs come under them once artists are
		// gone.
		assertEquals(3, genres.getChildCount());
		assertEquals(0, genres.getChildAt(0).getChildCount());
		TreeNode playlists = view(ISearchTreeService.VIEW_PLAYLIST);
		// The playlist mix stays in the tree with no songs under it.
		assertEquals(1, playlists.getChildCount());
		assertEquals(0, playlists.getChildAt(0).getChildCount());
		// The search for One also ends with an empty root.
		assertEquals(0, view(ISearchTreeService.VIEW_SEARCH).getChildCount());

		// no genres and no playlists
		database.execute("DROP TABLE genre CASCADE");
		database.execute("DROP TABLE playlist CASCADE");
		// With both tables gone, the genre and playlist views end with an empty root instead of an
		// exception reaching the test.
		for (int view : Arrays.asList(ISearchTreeService.VIEW_GENRE, ISearchTreeService.VIEW_PLAYLIST)) {
			assertEquals(0, view(view).getChildCount());
		}
	}
}
