package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

/**
 * DAO Interface des Songs.
 * 
 */
public interface ISongDao {

    /**
     * Erzeugt einen neuen Song.
     * 
     * @param song
     *            der Song
     */
    public void createSong(Song song) throws DaoException;

    /**
     * Aktualisiert einen bestehenden Song.
     * 
     * @param song
     *            der Song
     * 
     */
    public void updateSong(Song song) throws DaoException;

    /**
     * Löscht einen Song.
     * 
     * @param song
     *            der Song
     * 
     */
    public void deleteSong(Song song) throws DaoException;

    /**
     * findet alle Songs mit dem angegeben Titel.
     * 
     * @param title
     *            der Titel
     * @return Liste die Songs mit dem angegebenem Titel
     */
    public List<Song> findSongsByTitle(String title) throws DaoException;

    /**
     * Returns all songs for a genre
     * 
     * @param g
     *            the genre
     * @return List all songs of genre g
     */
    public List<Song> getSongs(Genre g) throws DaoException;

    /**
     * Returns all songs for an album
     * 
     * @param a
     *            the album
     * @return List all songs of album a
     */
    public List<Song> getSongs(Album a) throws DaoException;

    /**
     * Returns all songs for an artist
     * 
     * @param ar
     *            the artist
     * @return List all songs of artist ar
     */
    public List<Song> getSongs(Artist ar) throws DaoException;

    /**
     * Returns all songs for a playlist
     * 
     * @param pl
     *            the playlist
     * @return List all songs of playlist pl
     */
    public List<Song> getSongs(Playlist pl) throws DaoException;
}
