package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

/**
 * Data access for albums. Every method may signal a database failure with DaoException.
 */
public interface IAlbumDao {

    /**
     * create a new album
     * 
     * @param album
     *            the new album
     * @return new created album with id number
     */
    public Album createAlbum(Album album) throws DaoException;

    /**
     * updates an album
     * 
     * @param album
     *            the album
     * @return the old selected album
     */
    public Album updateAlbum(Album album) throws DaoException;

    /**
     * deletes an album
     * 
     * @param album
     *            the album
     */
    public void deleteAlbum(Album album) throws DaoException;

    /**
     * Returns every album, with no filter.
     */
    public List<Album> getAlbums() throws DaoException;

    /**
     * @param a
     *            the artist
     */
    public List<Album> getAlbums(Artist a) throws DaoException;

    /**
     * @param name
     *            the name
     */
    public List<Album> findAlbumByName(String name) throws DaoException;

    /**
     * @param s
     *            the song
     */
    public Album getAlbum(Song s) throws DaoException;
}
