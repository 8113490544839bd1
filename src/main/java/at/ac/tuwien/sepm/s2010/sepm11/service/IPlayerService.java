/*
 * Declares a media player's controls: play a song with or without a start position, pause, stop,
 * mute, set volume, position, rating and autoplay, step to the next or previous song, and take the
 * Swing slider and text fields it is given. Pause, stop, mute, volume and position calls declare
 * the player library's BasicPlayerException, while play and the song lookups declare
 * ServiceException.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import javax.swing.JSlider;
import javax.swing.JTextField;

import javazoom.jlgui.basicplayer.BasicPlayerException;

/**
 * PlayerService is an abstraction of the media player, it simplifies the 
 * Functionality.
 */
public interface IPlayerService {

    /**
     * As an interface field this is implicitly public, static and final, so it stays null and
     * holds no state for any player.
     */
    static Song playingSong = null;
    
    public void play(Song song, int position) throws ServiceException;
    public void play(Song song) throws ServiceException;
    public Song getPlayingSong();
    int getRating();
    
    void pause() throws BasicPlayerException;
    void stop() throws BasicPlayerException;
    void mute() throws BasicPlayerException;

    void setVolume(int volume) throws BasicPlayerException;
    void setAutoplay(boolean autoplay);
    void setRating(int rating);
    
    void setTimeSlider(JSlider timeSlider);
    void setTimeTxt(JTextField timeTxt);
    void setPlayingTitleTxt(JTextField playingTitleTxt);
    void setPosition(int position) throws BasicPlayerException;
    int getVolume();

    /*
     * Gets the next Song which should be played.
     */
    Song getNextSong() throws ServiceException;
    Song getPrevSong() throws ServiceException;
    /**
     * @return see BasicPlayerEvent#code
     */
    int getStatus();
}
