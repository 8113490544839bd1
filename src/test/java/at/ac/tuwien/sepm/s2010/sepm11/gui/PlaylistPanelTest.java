/*
 * Drives the playlist panel through its private search field and buttons and through its table's
 * own mouse listeners, on a library rebuilt in a fresh temporary folder for each test. The panel
 * is one shared bean, so init runs before the library is built and updateTable then replaces
 * whatever an earlier test left in the table.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlayerService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlaylistPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PlaylistPanel panel = (PlaylistPanel) bean("playlistPanel");

	// a search that finds nothing shows a dialog, which would wait for a click
	@Test(timeout = 10000)
	public void searchAndFilterMatchTextAsTheTableShowsIt() throws Exception {
		panel.init();
		TestLibrary.create(folder.getRoot());
		ISearchTreeService searchTreeService = (ISearchTreeService) bean("searchTreeService");
		// Rows become Three (by Beta), then One and Two (by Alpha), so the first Alpha match is
		// row 1 and the shrink keeps rows 1 and 2.
		List<Song> table = new ArrayList<Song>(searchTreeService.getFilteredSongs("Beta"));
		table.addAll(searchTreeService.getFilteredSongs("Alpha"));
		panel.updateTable(table);

		((JTextField) field(panel, "tfSearch")).setText("Alpha");
		((AbstractButton) field(panel, "btnNextSearch")).doClick();
		assertEquals(1, panel.getTable().getSelectedRow());
		((AbstractButton) field(panel, "btnShrink")).doClick();
		assertEquals(Arrays.asList(table.get(1), table.get(2)), panel.getTable().getAllSongs());
	}

	@Test
	public void aDoubleClickBelowTheLastRowPlaysNothing() throws Exception {
		panel.init();
		TestLibrary.create(folder.getRoot());
		panel.updateTable(((ISearchTreeService) bean("searchTreeService")).getFilteredSongs("Alpha"));
		IPlayerService player = (IPlayerService) bean("playerService");
		Song playing = player.getPlayingSong();

		PlaylistTable table = panel.getTable();
		// y lies five row heights down while the table holds only the two Alpha rows; clickCount
		// is 2, and the listeners are called directly rather than through the event queue.
		MouseEvent doubleClick = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 10, table.getRowHeight() * 5, 2, false, MouseEvent.BUTTON1);
		for (MouseListener listener : table.getMouseListeners()) {
			listener.mouseClicked(doubleClick);
		}
		// The player must still hold the same song as before the click, even if that is null.
		assertSame(playing, player.getPlayingSong());
	}
}
