package at.ac.tuwien.sepm.s2010.sepm11.gui;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.field;
import static org.junit.Assert.assertEquals;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
		// answers the confirmation with Yes
		Timer yes = new Timer(200, e -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isVisible()) {
					for (Component pane : ((JDialog) window).getContentPane().getComponents()) {
						((JOptionPane) pane).setValue(JOptionPane.YES_OPTION);
					}
				}
			}
		});
		yes.start();
		try {
			((AbstractButton) field(configPanel, "btnSaveAndReloadDBfromFS")).doClick();
		} finally {
			yes.stop();
		}
		for (long end = System.currentTimeMillis() + 10000; !playlistPanel.getTable().getAllSongs().isEmpty()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertEquals(0, playlistPanel.getTable().getAllSongs().size());
	}
}
