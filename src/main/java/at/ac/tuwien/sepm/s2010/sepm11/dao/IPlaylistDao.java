package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

/**
 * Data access for playlists. createPlaylist returns the playlist with its id set.
 * saveSongForPlaylist stores a song at a given position in a playlist.
 */
public interface IPlaylistDao {
    /**
     * liste von allen playlists.
     */
    public List<Playlist> getPlaylists() throws DaoException;

    /**
     * Erzeugt eine neue Playlist aus den attributen.
     * 
     * @param playlist
     *            die neue Playlist
     * @return die neue Playlist mit Id
     */
    public Playlist createPlaylist(Playlist playlist) throws DaoException;

    /**
     * aktualisiert eine bestehende Playlist
     * 
     * @param pl
     *            die zu aktualisereden Playlist
     * 
     */
    public void updatePlaylist(Playlist pl) throws DaoException;

    /**
     * Löscht eine Playlist.
     * 
     * @param pl
     *            die jeniege Playlist
     * 
     */
    public void deletePlaylist(Playlist pl) throws DaoException;

    /**
     * Speichert einen Song an der angegebenen Position in der Playlist.
     */
    public void saveSongForPlaylist(Playlist playlist, Song song, int songOrder) throws DaoException;

    /**
     * findet mögliche übereinstimmende Playlists in Datenbank
     * 
     * @param name
     * @return Alle gefundenen Playlists
     */
    public List<Playlist> findPlaylistsByName(String name) throws DaoException;
}
