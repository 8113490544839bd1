package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

/**
 * Data access for genres. createGenre returns the genre with its database id set. getGenre(Song)
 * yields the genre of one song.
 */
public interface IGenreDao {
    /**
     * Erzeugt ein neues genre aus den genre.
     * 
     * @param genre
     *            dass neue genre
     * @return das neue genre mit Id
     */
    public Genre createGenre(Genre genre) throws DaoException;

    /**
     * aktualisiert ein bestehendes Genre
     * 
     * @param genre
     *            das zu aktualisereden Genre
     * 
     */
    public void updateGenre(Genre genre) throws DaoException;

    /**
     * Löscht ein Genre.
     * 
     * @param genre
     *            das jenige genre
     * 
     */
    public void deleteGenre(Genre genre) throws DaoException;

    /**
     * liste von allen genre.
     */
    public List<Genre> getGenres() throws DaoException;

    /**
     * findet mögliche übereinstimmende Genres in Datenbank
     * 
     * @param genre
     * @return Alle gefundenen genres die übereinstimmung mit genre haben.
     */
    public List<Genre> findGenreByName(String genre) throws DaoException;

    /**
     * Genre von song
     * 
     * @param s
     */
    public Genre getGenre(Song s) throws DaoException;
}
