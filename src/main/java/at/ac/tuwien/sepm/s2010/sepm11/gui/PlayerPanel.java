/*
 * Swing control bar for audio playback: play, pause, stop, previous and next buttons, a volume
 * slider with mute, an autoplay switch, a position slider, and title and time fields. Clicks go to
 * actionPerformed and volume moves go to stateChanged, and both forward to IPlayerService. The
 * constructor hands the time field, the position slider and the title field to the service for it
 * to update. Stop clears the title here, and setPlayingSong sets it. Songs for play, previous and
 * next are chosen through the playlist service, which is fetched by bean name from the application
 * context.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlayerService;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService;
import at.ac.tuwien.sepm.s2010.sepm11.service.PlaylistService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import javazoom.jlgui.basicplayer.BasicPlayerException;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class PlayerPanel extends JPanel implements ActionListener, MouseListener, ChangeListener {
	private static final long serialVersionUID = -248740667533294707L;
	private IPlayerService playerService;
	/**
	 * Recreated from the playlist service on each previous or next click, then used to select the
	 * row of the song about to play.
	 */
	private PlaylistTable playlistTable;
	
	private static Logger logger = Logger.getLogger(PlayerPanel.class);

	// PlayButtons
	private JButton btnPlaySong;
	private JButton btnPauseSong;
	private AbstractButton btnStopSong;
	private JButton btnNextSong;
	private JButton btnPrevSong;
	
	// Sliders
	private JSlider sliderSetVolume;
	
	// CheckBoxes
	private JCheckBox chkMuteSong;
	private JTextField tfActualTime;
	private JLabel labSliderVolume;
	private JTextField tfPlayingSong;
	private JSlider sliderCurrentPlayingTime;
	
	// CheckBox
	private JCheckBox chkAutoPlay;
	
	// Icons
	private Icon iconMuteOff = new ImageIcon("res/icons/iconmuteoff.png");
	private Icon iconMuteOn = new ImageIcon("res/icons/iconmuteon.png");
	
	
	/**
	 * The service must already be able to return a volume here, and it receives the three display
	 * components it keeps updated.
	 */
	public PlayerPanel(IPlayerService playerService) {
		this.playerService = playerService;
		
		setLayout(new MigLayout("", "[pref!][grow, fill]", ""));
		setBorder(BorderFactory.createTitledBorder("Player"));
		
		btnPlaySong = new JButton(new ImageIcon("res/icons/iconplay.png"));
		btnPlaySong.addActionListener(this);
		add(btnPlaySong, "sg, w 26!, h 26!, split 5");
		btnPauseSong = new JButton(new ImageIcon("res/icons/iconpause.png"));
		btnPauseSong.addActionListener(this);
		add(btnPauseSong, "sg, w 26!, h 26!");
		btnStopSong = new JButton(new ImageIcon("res/icons/iconstop.png"));
		btnStopSong.addActionListener(this);
		add(btnStopSong, "sg, w 26!, h 26!");
		btnPrevSong = new JButton(new ImageIcon("res/icons/iconprev.png"));
		btnPrevSong.addActionListener(this);
		add(btnPrevSong, "sg, w 26!, h 26!");
		btnNextSong = new JButton(new ImageIcon("res/icons/iconnext.png"));
		btnNextSong.addActionListener(this);
		add(btnNextSong, "sg, w 26!, h 26!");
		
		labSliderVolume = new JLabel("Volume: ");
		add(labSliderVolume);
		sliderSetVolume = new JSlider(JSlider.HORIZONTAL, 0, 100, 50);
		sliderSetVolume.addChangeListener(this);
		// The change listener is registered before the stored volume is applied. A stored value
		// other than the initial 50 therefore fires stateChanged and writes it back; for example,
		// getVolume() returning 80 leads to setVolume(80), while 50 fires nothing.
		sliderSetVolume.setValue(playerService.getVolume());
		add(sliderSetVolume, "w 100!");
		chkMuteSong = new JCheckBox(iconMuteOff);
		chkMuteSong.addActionListener(this);
		add(chkMuteSong, "w pref!, h 26!");

		// Initial text before anything plays; the field is disabled so it cannot be edited.
		tfActualTime = new JTextField("0:00/0:00");
		tfActualTime.setEnabled(false);
		playerService.setTimeTxt(tfActualTime);
		add(tfActualTime, "wmin pref+10, wrap");
		
		chkAutoPlay = new JCheckBox("Auto Play");
		chkAutoPlay.setSelected(true);
		chkAutoPlay.addActionListener(this);
		add(chkAutoPlay, "wrap");
		
		
		sliderCurrentPlayingTime = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
		playerService.setTimeSlider(sliderCurrentPlayingTime);
		add(sliderCurrentPlayingTime, "span, growx, wrap");

		tfPlayingSong = new JTextField();
		tfPlayingSong.setEditable(false);
		playerService.setPlayingTitleTxt(tfPlayingSong);
		add(tfPlayingSong, "span, growx, wrap");
	}
	
	/**
	 * Shows "Artist - Title"; a null song leaves the previous text in place.
	 */
	public void setPlayingSong(Song song) {
		if (song != null) {
			tfPlayingSong.setText(song.getArtist() + " - " + song.getTitle());
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(chkMuteSong)) {
			// The icon follows the checkbox, while mute() is called without the new state.
			if(chkMuteSong.isSelected()) {
				chkMuteSong.setIcon(iconMuteOn);
			}
			else chkMuteSong.setIcon(iconMuteOff);
			
			logger.info("mute is: "+ chkMuteSong.isSelected());
			
			try {
				playerService.mute();
			} catch (BasicPlayerException e1) {
				Helper.showErrorDialog(e1);
			}
		}
		
		if(e.getSource().equals(chkAutoPlay)) {
			// The service's autoplay flag is set to the checkbox's new state on each click.
			if(chkAutoPlay.isSelected()) {
				playerService.setAutoplay(true);
			} else playerService.setAutoplay(false);
		}
		
		
		if(e.getSource().equals(btnPlaySong)) {
			// The playlist service is looked up by bean name on each click.
			IPlaylistService plS = (IPlaylistService)Helper.getApplicationContext().getBean("playlistService");

			Song song = null;
			// Picks the first selected playlist song, otherwise the first playlist song. With an
			// empty playlist or a failed lookup, song stays null and is still passed to play.
			try {
				if(!plS.getSelectedSongs().isEmpty()) {
					song = plS.getSelectedSongs().get(0);
				} else if(!plS.getSongs().isEmpty() && plS.getSelectedSongs().isEmpty()){
					song = plS.getSongs().get(0);
				}

			} catch (ServiceException e1) {
				Helper.showErrorDialog(e1);
			}
			try {
				playerService.play(song);
			} catch (ServiceException e1) {
				Helper.showErrorDialog(e1);
			}
			logger.info("Player: play");
		}
		if(e.getSource().equals(btnPauseSong)) {
			System.out.println("Pause Button pressed");
			try {
				playerService.pause();
			} catch (BasicPlayerException e1) {
				Helper.showErrorDialog(e1);
			}
			logger.info("Player: pause");
		}
		if(e.getSource().equals(btnStopSong)) {
			System.out.println("Stop Button pressed");
			try {
				playerService.stop();
			} catch (BasicPlayerException e1) {
				// The title stays, since the song was not stopped.
				Helper.showErrorDialog(e1);
				return;
			}
			tfPlayingSong.setText("");
			logger.info("Player: stop");
		}
		
		// Selects the next song's row in a newly created playlist table, stops any song that is
		// playing, then plays the next one. A ServiceException shows its own message; any other
		// exception shows a fixed one.
		if(e.getSource().equals(btnNextSong)) {
			try {
				playlistTable = ((PlaylistService)Helper.getApplicationContext().getBean("playlistService")).createTable();
				ListSelectionModel selectionModel = playlistTable.getSelectionModel();
				
				Song nextSong = playerService.getNextSong();
				int row = playlistTable.getRowBySong(nextSong);
				selectionModel.setSelectionInterval(row, row);
	
				Song playingSong = playerService.getPlayingSong();
				if (playingSong != null) {
					playerService.stop();
				}
				playerService.play(nextSong);
			} catch (ServiceException e1) {
				Helper.showErrorDialog(e1);
			} catch (Exception e1) {
				Helper.showErrorDialog("Could not play next song.");
			}
		}
		// Mirror of the next-song branch, using getPrevSong.
		if(e.getSource().equals(btnPrevSong)) {
			try {
				playlistTable = ((PlaylistService)Helper.getApplicationContext().getBean("playlistService")).createTable();
				ListSelectionModel selectionModel = playlistTable.getSelectionModel();
				
				Song prevSong = playerService.getPrevSong();
				int row = playlistTable.getRowBySong(prevSong);
				selectionModel.setSelectionInterval(row, row);
	
				Song playingSong = playerService.getPlayingSong();
				if (playingSong != null) {
					playerService.stop();
				}
				playerService.play(prevSong);
			} catch (ServiceException e1) {
				Helper.showErrorDialog(e1);
			} catch (Exception e1) {
				Helper.showErrorDialog("Could not play previous song.");
			}
		}
	}
	
	@Override
	public void stateChanged(ChangeEvent e) {
		if(e.getSource().equals(sliderSetVolume)) {
			try {
				playerService.setVolume(sliderSetVolume.getValue());
			} catch (BasicPlayerException e1) {
				Helper.showErrorDialog(e1);
			}
		}
	}

	/**
	 * MouseListener callbacks do nothing, and the constructor does not register this panel as a
	 * mouse listener.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
