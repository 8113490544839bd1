package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.JTextField;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * <b>Class</b> providing all methods for the media player functionality implementing {@link IPlayerService}.<br/><br/>
 */
public class PlayerService implements IPlayerService, BasicPlayerListener  {
	private BasicPlayer player = null;
	private Song playingSong;
	private ArrayList<IMediaPlayerListener> listener = null;
	
	/**
	 * Volume runs from 0 to 100. muteVolume keeps the level in use before muting, so that muting
	 * again can restore it.
	 */
	private int volume = 50;
	private int muteVolume = 0;
	private long curPos = 0;
	private int rating = 0;
	/**
	 * stopped marks a deliberate stop and seeking marks a seek in progress. With either flag set,
	 * stateUpdated does not treat the end of the stream as the end of a song.
	 */
	private boolean stopped = false;
	private boolean seeking = false;
	private boolean paused = false;
	private boolean autoplay = true;
	
	private JTextField actualTimeTxt;
	private JSlider actualTimeSlider;
	private JTextField actualTitleTxt;
	
	/**
	 * The constructor is private, so instances come from the application context as
	 * "playerService". Registering here, and in play for each song's player, makes progress and
	 * stateUpdated receive every stream event.
	 */
	private PlayerService() {
		listener = new ArrayList<IMediaPlayerListener>();
		player = new BasicPlayer();
		player.addBasicPlayerListener(this);
	}
	
	/**
	 * <b>Method</b> to set the used slider for the time display.
	 * @param slider Slider to display the time for the actual song.
	 */
	public void setTimeSlider(JSlider slider) {
		this.actualTimeSlider = slider;
	}
	
	/**
	 * <b>Method</b> to set the used text field for the time display.
	 * @param txtfield Txt Field to display the time in HH:mm:ss format.
	 */
	public void setTimeTxt(JTextField txtfield) {
		this.actualTimeTxt = txtfield;
	}
	
	/**
	 * <b>Method</b> to set the used text field for the title display.
	 * @param txtfield Txt Field to display the title for the actual song.
	 */
	public void setPlayingTitleTxt(JTextField txtfield) {
		this.actualTitleTxt = txtfield;
	}
	
	/**
	 * <b>Method</b> which adds a <code>IMediaPlayerListener</code> to the
	 * listener list.
	 * @param mpl The to add <code>IMediaPlayerListener</code>
	 */
	public void addMediaPlayerListener(IMediaPlayerListener mpl) {
		listener.add(mpl);
	}
	
	/**
	 * <b>Method</b> which removes a <code>IMediaPlayerListener</code> from the
	 * listener list.
	 * @param mpl The to remove <code>IMediaPlayerListener</code>
	 */
	public void removeMediaPlayerListener(IMediaPlayerListener mpl) {
		listener.remove(mpl);
	}
	
	/**
	 * <b>Method</b> which informs all <code>MediaPlayerListener</code>s
	 * about a song finished event.
	 */
	public void songFinished() {
		for(IMediaPlayerListener mpl : listener) {
			mpl.songFinished();
		}
	}
	
	/**
	 * <b>Method</b> to get the paused state of the service/player.
	 * @return The actual paused state
	 */
	public boolean getPaused() {
		return paused;
	}
	
	/**
	 * <b>Method</b> to set the autoplay value.
	 * @param autoplay If true - player will play the next song. If false - player will not play the next song.
	 */
	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}
	
	/**
	 * <b>Method</b> to set the ranking of the playing song
	 * @param rate Rating of the actual playing song
	 */
	public void setRating(int rate) {
		// Rating needs a song that has been played; playingSong stays null until play is called.
		playingSong.setRating(rate);
	}
	
	/**
	 * <b>Method</b> to get the ranking of the playing song
	 * @return Rating of the actual playing song
	 */
	public int getRating() {
		return playingSong.getRating();
	}
	
	/**
	 * <b>Method</b> to get all information of the song currently played
	 * @return Song object for the playing song
	 */
	public Song getPlayingSong() {
		return playingSong;
	}
	
	/**
	 * <b>Method</b> to set the currently played song
	 * @param playingSong Song to play
	 */
	private void setPlayingSong(Song playingSong) {
		this.playingSong = playingSong;
	}
	
	/**
	 * <b>Method</b> to change the playing position of a playing audio
	 * @param second Second to jump in the playing audio
	 * @throws BasicPlayerException 
	 */
	public void setPosition(int second) throws BasicPlayerException {
		
		// A seek only happens while a stream is open. Seek errors are shown in a dialog and not
		// thrown, and seeking is cleared whether or not the seek worked.
		if(player != null && player.getStatus() != BasicPlayer.STOPPED){
			seeking = true;
			try {
				player.seek(second);
			} catch (BasicPlayerException e) {
				Helper.showErrorDialog("Error at Seeking! : " + e.getCause());
			}
			seeking = false;
		}
	}
	
	/**
	 * <b>Method</b> to get the current playing position of an playing audio in microseconds
	 * @return Microseconds of the actual playing position
	 */
	public long getPosition() {
		return this.curPos;
	}
	
	/**
	 * <b>Method</b> to get the current status of the player instance
	 * @return status code
	 */
	public int getStatus() {
		return player.getStatus();
	}
	
	/**
	 * <b>Method</b> to toggle mute of the actual playing audio stream
	 * @throws BasicPlayerException
	 */
	public void mute() throws BasicPlayerException {
		// Example: at volume 70, mute stores 70 and sets 0; muting again restores 70. If volume
		// reached 0 through setVolume, the last stored muteVolume comes back instead (0 at first).
		if(volume == 0) {
			setVolume(muteVolume);
		} else {
			muteVolume = volume;
			setVolume(0);
		}
	}
	
	/**
	 * <b>Method</b> to pause/unpause the actual playing audio stream
	 * @throws BasicPlayerException 
	 */
	public void pause() throws BasicPlayerException {
		if(player.getStatus() == BasicPlayer.PAUSED) {
			player.resume();
			paused = false;
		} else {
			player.pause();
			paused = true;
		}
	}
	
	/**
	 * <b>Method</b> to start playing a audio stream.
	 * @param song Song to play.
	 * @throws ServiceException Operation could not be handled.
	 */
	public void play(Song song) throws ServiceException {
		play(song, 0);
		setPlayingSong(song);
	}
	
	/**
	 * <b>Method</b> to start playing a audio stream and start
	 * playing at the given time.
	 * @param song Song to play.
	 * @param seconds Time at which the audio should start.
	 * @throws ServiceException Operation could not be handled.
	 */
	public synchronized void play(Song song, int seconds) throws ServiceException {
		InputStream is = null;
		try {
			// Stopping first, with stopped set to true, keeps the old stream's stop from
			// autoplaying. playingSong is updated before open so that progress callbacks read the
			// new song.
			stop();
			setPlayingSong(song);
			try {
				is = new BufferedInputStream(new FileInputStream(song.getFilename()));
			} catch (FileNotFoundException e) {
				throw new ServiceException("The file " + song.getFilename()  + " couldn't be loaded.");
			}
			// Cleared before opening, so the new stream's natural end counts as a finished song.
			setStopped(false);
			// Each song gets a player of its own, so that a late EOM of an older one is told apart.
			player = new BasicPlayer();
			player.addBasicPlayerListener(this);
			player.open(is); //Open input stream
			player.play();
			
			// The time slider must already be set. Its scale is seconds, the same unit progress
			// uses.
			actualTimeSlider.setMaximum(song.getLength());
			
			// setPosition does nothing while stopped, so it has to run after play().
			setPosition(seconds);
			
			// Gain is applied again here because setCurVolume skips a stopped player. A volume set
			// while stopped only takes effect at this point.
			setCurVolume();
		} catch (Exception e) {
			// Every failure, including the missing-file ServiceException above, is reported with
			// this one generic message. A file that was opened is closed again.
			if(is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			throw new ServiceException("The selected file couldn't be played.");
		}
	}
	
	/**
	 * <b>Method</b> to set the volume of the actual playing audio
	 * @param volume Volume between 0 to 100
	 * @throws BasicPlayerException 
	 */
	public void setVolume(int volume) throws BasicPlayerException {
		this.volume = volume;
		
		setCurVolume();
	}
	
	/**
	 * <b>Method</b> to set the current volume to the currently playing stream
	 * @throws BasicPlayerException 
	 */
	public void setCurVolume() throws BasicPlayerException {
		//Player exists instance initialized?
		if(player != null) {
			//Has actual audio stream?
			if(player.getStatus() != BasicPlayer.STOPPED) {
				if(player.hasGainControl()) {
					// Example: volume 50 gives a gain of 0.5.
					player.setGain(volume/100.0f);   // Java Sound API: 0.0 (min.) to 1.0 (max)
				}
			}
		}
	}

	/**
	 * <b>Method</b> to get the current set volume of the player instance
	 * @return Volume as value between 0 and 100
	 */
	public int getVolume() {
		return this.volume;
	}
	
	/**
	 * <b>Method</b> to stop playing the actual stream
	 * @throws BasicPlayerException 
	 */
	public synchronized void stop() throws BasicPlayerException {
		if(player != null) {
			if(this.player.getStatus() != BasicPlayer.STOPPED) {
				// Set before stop() so that the resulting state event is not taken as the end of a
				// song.
				setStopped(true);
				this.player.stop();
			}
		}
	}
	
	/**
	 * <b>Method</b> to set the flag stopped to a specific state
	 * @param stopped Playing stopped true or false
	 */
	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	public void opened(Object stream, Map properties) {
		
	}

	/**
	 * Requires all three text and slider fields and playingSong to be set. Example: 125,400,000
	 * microseconds is 125 seconds on the slider, and the text shows 126, so counting starts at 1.
	 */
	public void progress(int bytesread, long microseconds, byte[] pcmdata, Map properties) {
		curPos = microseconds;
		
		actualTimeSlider.setValue((int)(curPos / 1000000));
		
		actualTimeTxt.setText(Helper.getTimeString((int)(curPos / 1000000) + 1) + "/" + Helper.getTimeString(playingSong.getLength()));
		actualTitleTxt.setText(playingSong.getArtist() + " - " + playingSong.getTitle());
	}

	public void setController(BasicController controller) {
		
	}

	public synchronized void stateUpdated(BasicPlayerEvent event) {
		// Each event arrives on a thread of its own, so the player's status may already have moved
		// on. A stream sends EOM once when it has read to its end, even when stop() lands while its
		// last sound plays out; so only the EOM of the player playing now, not stopped, counts.
		if(event.getCode() == BasicPlayerEvent.EOM && event.getSource() == player && !stopped && !seeking) {
			songFinished();
			
			if(autoplay) {
				try {
					// If autoplay fails, the error is only printed and playback stays stopped.
					play(getNextSong());
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The neighbour is taken from the current playlist table and wraps around. Example: with 3
	 * songs and the current song at index 2, the result is index 0. A song not in the table gives
	 * index 0. An empty table while a song is playing returns that same song.
	 */
	public Song getNextSong() throws ServiceException{
		PlayerService musicPlayer = (PlayerService) Helper.getApplicationContext().getBean("playerService");
		Song curSong = musicPlayer.getPlayingSong();
		IPlaylistService plS = (IPlaylistService) Helper.getApplicationContext().getBean("playlistService");
		List<Song> songlist = plS.createTable().getAllSongs();
		if(curSong != null){
			if(!songlist.isEmpty()){
				// contains uses equals; the id check also requires the entry found to carry the
				// same id.
				if(songlist.contains(curSong) && curSong.getId() == songlist.get(songlist.indexOf(curSong)).getId()){
					if(songlist.indexOf(curSong)>=songlist.size()-1){
						return songlist.get(0);
					} else {
						return songlist.get(songlist.indexOf(curSong)+1);
					}
				} else { 
					return songlist.get(0);
				}
			} else {
				return curSong; 
			}
		} else {
			if(!songlist.isEmpty()){
				return songlist.get(0);
			} else {
				throw new ServiceException("List is empty and no song is playing");
			}
		}
	}
	
	/**
	 * This mirrors getNextSong in the other direction. Example: with 3 songs and the current song
	 * at index 0, the result is index 2.
	 */
	public Song getPrevSong() throws ServiceException{
		PlayerService musicPlayer = (PlayerService) Helper.getApplicationContext().getBean("playerService");
		Song curSong = musicPlayer.getPlayingSong();
		IPlaylistService plS = (IPlaylistService) Helper.getApplicationContext().getBean("playlistService");
		List<Song> songlist = plS.createTable().getAllSongs();
		if(curSong != null){
			if(!songlist.isEmpty()){
				if(songlist.contains(curSong) && curSong.getId() == songlist.get(songlist.indexOf(curSong)).getId()){
					if(songlist.indexOf(curSong)<=0){
						return songlist.get(songlist.size()-1);
					} else {
						return songlist.get(songlist.indexOf(curSong)-1);
					}
				} else { 
					return songlist.get(0);
				}
			} else {
				return curSong; 
			}
		} else {
			if(!songlist.isEmpty()){
				return songlist.get(0);
			} else {
				throw new ServiceException("List is empty and no song is playing");
			}
		}
	}
}
