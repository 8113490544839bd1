/*
 * Checks that the config panel's save-and-reload button also empties a playlist table showing
 * songs the reload deleted. The playlist panel is initialised before the library is built, its
 * table is filled with the Alpha songs, and a timer answers the confirmation; the timer is stopped
 * in finally so it cannot outlive the click.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.field;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.waitUntil;
import static org.junit.Assert.assertEquals;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigPanelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 30000)
	public void reloadAlsoEmptiesThePlaylistTableWhoseEntriesItDeleted() throws Exception {
		PlaylistPanel playlistPanel = (PlaylistPanel) bean("playlistPanel");
		playlistPanel.init();
		TestLibrary.create(folder.getRoot());
		ConfigPanel configPanel = (ConfigPanel) bean("configPanel");
		((JTextField) field(configPanel, "tfWorkingDirectory")).setText(folder.getRoot().getAbsolutePath());
		playlistPanel.updateTable(((ISearchTreeService) bean("searchTreeService")).getFilteredSongs("Alpha"));
		// the confirmation is answered with Yes
		Timer yes = TestLibrary.answerDialogs();
		try {
			((AbstractButton) field(configPanel, "btnSaveAndReloadDBfromFS")).doClick();
		} finally {
			yes.stop();
		}
		// The reload may finish after doClick returns, so the test polls up to ten seconds;
		// waitUntil returns quietly on timeout and leaves the failure to the assertion.
		waitUntil(() -> playlistPanel.getTable().getAllSongs().isEmpty(), 10000);
		assertEquals(0, playlistPanel.getTable().getAllSongs().size());
	}
}
