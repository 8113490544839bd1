package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

/**
 * Data access for artists. Every method may signal a database failure with DaoException. An artist
 * can be looked up through a song or through an album.
 */
public interface IArtistDao {

    /**
     * creates an new given artist
     * 
     * @param artist
     * @return created artist with same features
     */
    public Artist createArtist(Artist artist) throws DaoException;

    /**
     * updates an existing artist
     * 
     * @param artist
     */
    public void updateArtist(Artist artist) throws DaoException;

    /**
     * deletes an artist
     * 
     */
    public void deleteArtist(Artist artist) throws DaoException;

    /**
     * list of all artists
     * 
     * @return list of all artist
     */
    public List<Artist> getArtists() throws DaoException;

    /**
     * list of all array in db with similar attributs
     * 
     * @param name
     * @return list array type artists with similiar name
     */
    public List<Artist> findArtistByName(String name) throws DaoException;

    /**
     * get an artist of an specific song
     * 
     * @param s
     * @return artist object of song
     */
    public Artist getArtist(Song s) throws DaoException;

    /**
     * get an artist of an specific album
     * 
     * @param al
     * @return singel artist object of album
     */
    public Artist getArtist(Album al) throws DaoException;

}
