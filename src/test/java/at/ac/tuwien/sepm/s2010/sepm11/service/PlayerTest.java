/*
 * Tests the player service against real mp3 files: before each test a fresh library is built in a
 * temporary folder, the songs of "Alpha" and then "Beta" are put into the playlist panel's table,
 * a time field, a slider and a title field are wired to the player, and autoplay is switched on.
 * Playback runs apart from the test thread, so the tests poll the status with waitUntil and assert
 * it again afterwards. After each test, autoplay is switched off, the player is stopped and the
 * test waits for STOPPED, so no song carries over into the next test.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.bean;
import static at.ac.tuwien.sepm.s2010.sepm11.TestLibrary.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import at.ac.tuwien.sepm.s2010.sepm11.TestLibrary;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.gui.PlaylistPanel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.JTextField;

import javazoom.jlgui.basicplayer.BasicPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlayerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PlayerService player = (PlayerService) bean("playerService");
	private JTextField time = new JTextField();
	/**
	 * The range of 0 to 100 is only a start; songPlaysAndShowsProgress expects the player to reset
	 * the maximum to the song's length of 3.
	 */
	private JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
	private JTextField title = new JTextField();
	private List<Song> table;

	/**
	 * The panel is initialised once, before any fillTable call hands it a table.
	 */
	@BeforeClass
	public static void showTable() {
		((PlaylistPanel) bean("playlistPanel")).init();
	}

	@Before
	public void fillTable() throws Exception {
		// The order matters: index 0 must be "Alpha - One", and nextAndPreviousWrapAroundTheTable
		// shows the table holds exactly three songs.
		TestLibrary.create(folder.getRoot());
		table = new ArrayList<Song>(((ISearchTreeService) bean("searchTreeService")).getFilteredSongs("Alpha"));
		table.addAll(((ISearchTreeService) bean("searchTreeService")).getFilteredSongs("Beta"));
		((PlaylistPanel) bean("playlistPanel")).updateTable(table);
		player.setTimeTxt(time);
		player.setTimeSlider(slider);
		player.setPlayingTitleTxt(title);
		player.setAutoplay(true);
	}

	@After
	public void stop() throws Exception {
		// Autoplay goes off first, and the pause lets work already under way settle, so that
		// autoplay does not start a song after the stop below.
		player.setAutoplay(false);
		Thread.sleep(300);
		player.stop();
		waitFor(BasicPlayer.STOPPED, 2000);
	}

	/**
	 * If the status never comes, the wait just ends; the caller's own assertion then turns that
	 * into a failure.
	 */
	private void waitFor(int status, long millis) throws InterruptedException {
		waitUntil(() -> player.getStatus() == status, millis);
	}

	@Test
	public void songPlaysAndShowsProgress() throws Exception {
		player.play(table.get(0));
		waitFor(BasicPlayer.PLAYING, 2000);
		assertEquals(BasicPlayer.PLAYING, player.getStatus());
		waitUntil(() -> slider.getValue() >= 1, 2500);
		assertTrue(slider.getValue() >= 1);
		assertEquals(3, slider.getMaximum());
		// Text is elapsed over total, for example "0:01/0:03"; up to 0:04 is allowed for timing
		// slack.
		assertTrue(time.getText(), time.getText().matches("0:0[1-4]/0:03"));
		assertEquals("Alpha - One", title.getText());
	}

	@Test
	public void pauseResumesAndStopStops() throws Exception {
		player.setAutoplay(false);
		player.play(table.get(0));
		waitFor(BasicPlayer.PLAYING, 2000);
		player.pause();
		assertEquals(BasicPlayer.PAUSED, player.getStatus());
		// A second pause resumes, so pause toggles between PAUSED and PLAYING.
		player.pause();
		assertEquals(BasicPlayer.PLAYING, player.getStatus());
		player.stop();
		Thread.sleep(300);
		// The 300 ms lets the stop take hold; the slider must then stay put for a full second.
		int position = slider.getValue();
		Thread.sleep(1000);
		assertTrue(player.getStatus() != BasicPlayer.PLAYING);
		assertEquals(position, slider.getValue());
	}

	@Test
	public void nextAndPreviousWrapAroundTheTable() throws Exception {
		player.play(table.get(2));
		// Index 2 is the last row, so next wraps to row 0, while previous is simply row 1.
		assertSame(table.get(0), player.getNextSong());
		assertSame(table.get(1), player.getPrevSong());

		// with the table emptied, the playing song comes next again, and it has no row
		PlaylistPanel playlistPanel = (PlaylistPanel) bean("playlistPanel");
		playlistPanel.updateTable(new ArrayList<Song>());
		assertSame(table.get(2), player.getNextSong());
		assertEquals(-1, playlistPanel.getTable().getRowBySong(table.get(2)));
	}

	@Test
	public void muteRestoresTheVolume() throws Exception {
		player.setVolume(70);
		player.mute();
		assertEquals(0, player.getVolume());
		player.mute();
		assertEquals(70, player.getVolume());
	}

	@Test
	public void playingAnotherRowWhilePlayingKeepsTheChosenSong() throws Exception {
		for (int i = 0; i < 10; i++) {
			// i % 3 cycles 0,1,2,0,… so each try replaces a song that is still playing.
			Song chosen = table.get(i % table.size());
			player.play(chosen);
			Thread.sleep(300);
			assertSame("try " + i, chosen, player.getPlayingSong());
			assertEquals("try " + i, BasicPlayer.PLAYING, player.getStatus());
		}
	}

	@Test
	public void autoPlayHandlesEachSongEndOnceAndCarriesOn() throws Exception {
		// A one-element array, because the anonymous listener cannot assign a local variable.
		final int[] ends = new int[1];
		// a listener that takes its time, so that every event of a song's end comes in meanwhile
		IMediaPlayerListener slowListener = new IMediaPlayerListener() {
			public void songFinished() {
				ends[0]++;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
			}
		};
		player.addMediaPlayerListener(slowListener);
		try {
			player.play(table.get(1));
			// From row 1, autoplay moves to row 2 and then wraps to row 0; 8000 ms leaves room for
			// each 3-second song.
			for (Song next : new Song[] { table.get(2), table.get(0) }) {
				waitUntil(() -> player.getPlayingSong() == next, 8000);
				assertSame(next, player.getPlayingSong());
				waitFor(BasicPlayer.PLAYING, 2000);
				assertEquals(BasicPlayer.PLAYING, player.getStatus());
			}
			// Two songs ended (rows 1 and 2), and each was counted only once despite the slow
			// listener.
			assertEquals(2, ends[0]);
		} finally {
			player.removeMediaPlayerListener(slowListener);
		}
	}

	@Test
	public void stopOrAnotherRowWhileTheLastSoundPlaysOut() throws Exception {
		for (int i = 0; i < 4; i++) {
			player.play(table.get(1));
			// all of the song's data is in the sound line once its position, past the start, stops
			// advancing for longer than between two writes
			long[] seen = { player.getPosition(), 0 };
			// seen[0] holds the last position and seen[1] the time it last changed; the wait ends
			// once the position is past 1500000 and has not moved for more than 250 ms.
			waitUntil(() -> {
				if (player.getPosition() != seen[0]) {
					seen[0] = player.getPosition();
					seen[1] = System.currentTimeMillis();
				}
				return seen[1] > 0 && seen[0] > 1500000 && System.currentTimeMillis() - seen[1] > 250;
			}, 5000);
			// Even tries stop at that moment, and odd tries switch to row 0.
			if (i % 2 == 0) {
				player.stop();
				Thread.sleep(1000);
				assertTrue("try " + i, player.getStatus() != BasicPlayer.PLAYING);
			} else {
				player.play(table.get(0));
				Thread.sleep(1000);
				assertSame("try " + i, table.get(0), player.getPlayingSong());
				assertEquals("try " + i, BasicPlayer.PLAYING, player.getStatus());
			}
		}
	}

	@Test
	public void withoutAutoPlayPlaybackStops() throws Exception {
		player.setAutoplay(false);
		player.play(table.get(2));
		waitFor(BasicPlayer.STOPPED, 8000);
		// The extra 300 ms shows that nothing restarts playback after the song ends; the song
		// stays the playing song.
		Thread.sleep(300);
		assertEquals(BasicPlayer.STOPPED, player.getStatus());
		assertSame(table.get(2), player.getPlayingSong());
	}

	@Test(expected = ServiceException.class)
	public void missingFileIsNotPlayed() throws Exception {
		Song song = table.get(0);
		// The file name points to a file the temporary folder never holds.
		song.setFilename(folder.getRoot() + "/missing.mp3");
		player.play(song);
	}
}
