/*
 * Reads and writes genre rows through Spring's JdbcTemplate, using SQL text that must be set
 * through the setters before any DAO method runs. createGenre inserts the name and then queries
 * for the new id. getGenres, findGenreByName and getGenre all turn rows into Genre objects through
 * the shared GenreRowMapper, and getGenre then keeps only one of the matches.
 */
package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * JDBC access for genres. Every statement except the id query comes from an injected SQL
 * string, and each database failure is rethrown as a DaoException that keeps the original cause.
 */
public class GenreDao extends JdbcDaoSupport implements IGenreDao {
    /**
     * Insert statement with one placeholder, bound to the genre name.
     */
    @SuppressWarnings("unused")
    private String sqlCreateGenre;
    /**
     * Delete statement with one placeholder, bound to the genre id.
     */
    @SuppressWarnings("unused")
    private String sqlDeleteGenre;
    /**
     * Query with no placeholders for all genres; it must select columns named id and name for
     * GenreRowMapper.
     */
    @SuppressWarnings("unused")
    private String sqlGetGenre;
    /**
     * Update statement with two placeholders, bound to the name first and the id second.
     */
    @SuppressWarnings("unused")
    private String sqlUpdateGenre;
    /**
     * Query with one placeholder, bound to the song id; it must select id and name columns.
     */
    @SuppressWarnings("unused")
    private String sqlGetGenreBySong;
    /**
     * Search query with one placeholder, bound to the wildcard form of the search text.
     */
    private String sqlFindGenre;

    /**
     * The constructor is private, so other classes cannot call new on it; logger is the field
     * inherited from JdbcDaoSupport.
     */
    private GenreDao() {
        logger.info("Creating GenreDao instance.");
    }

    @Override
    public Genre createGenre(Genre genre) throws DaoException {
        // Creating a genre takes two steps: the insert, then a separate query that reads the
        // generated id. Outside a transaction the two run on different connections, so the id is
        // read as the highest one, as the other DAOs do, not as the connection's last identity.
        String sql = getSqlCreateGenre();
        JdbcTemplate t = getJdbcTemplate();
        try {
            // Only the name is bound, so any id already set on the passed genre plays no part in
            // the insert.
            t.update(sql, new Object[] { genre.getName() });
            // ID auslesen
            sql = "SELECT MAX(id) AS id FROM genre";
        } catch (Exception e) {
            throw new DaoException("could not add the genre: " + genre.getName(), e);
        }
        int id = 0;
        try {
            // The extractor's Object result is cast to Integer and unboxed. rs.getInt returns 0 if
            // the MAX value were SQL NULL, which happens only on an empty table.
            id = (Integer) t.query(sql, new ResultSetExtractor() {

                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    rs.next();
                    int id = rs.getInt("id");
                    return id;
                }
            });
        } catch (Exception e) {
            throw new DaoException("could not get the id of the genre: " + genre.getName(), e);
        }
        // The id is written into the caller's own Genre object, and that same object is returned.
        genre.setId(id);

        logger.info("Created Genre \"" + genre + "\".");

        // return new genre
        return genre;
    }

    @Override
    public void deleteGenre(Genre genre) throws DaoException {
        logger.info("Start deleting genre \"" + genre + "\"");
        String sql = getSqlDeleteGenre();
        try {
            // Only the id is bound. The affected-row count from update is ignored, so deleting an
            // id that does not exist ends without an exception.
            getJdbcTemplate().update(sql, new Object[] { genre.getId() });
        } catch (Exception e) {
            throw new DaoException("could not delete genre with id: " + genre.getId(), e);
        }
        logger.info("Deleted genre \"" + genre + "\".");
    }

    @Override
    public List<Genre> getGenres() throws DaoException {
        List<Genre> l;
        String sql = getSqlGetGenre();
        try {
            // With no matching rows the template returns an empty list, not null.
            l = getJdbcTemplate().query(sql, new GenreRowMapper());
        } catch (Exception e) {
            throw new DaoException("could not get all genres", e);
        }
        logger.info("Got all genres.");
        return l;
    }

    @Override
    public void updateGenre(Genre genre) throws DaoException {
        String sql = getSqlUpdateGenre();
        // The array order must match the placeholders in sqlUpdateGenre; for example, a genre with
        // id 3 and name "Rock" binds as ("Rock", 3).
        Object[] o = { genre.getName(), genre.getId() };
        try {
            getJdbcTemplate().update(sql, o);
        } catch (Exception e) {
            throw new DaoException("could not update genre: " + genre.getName(), e);
        }
        logger.info("Updated genre \"" + genre.getName() + "\"");
    }

    /**
     * findet mögliche übereinstimmende Genres in Datenbank
     * 
     * @param genre
     */
    @Override
    public List<Genre> findGenreByName(String genre) throws DaoException {
        String sql = getSqlFindGenre();
        List<Object> declaredParameters = new ArrayList<Object>();
        // The raw text is passed through Helper.getSqlWildcardString and then bound as the query's
        // only parameter.
        declaredParameters.add(Helper.getSqlWildcardString(genre));
        List<Genre> l;

        try {
            l = getJdbcTemplate().query(sql, declaredParameters.toArray(), new GenreRowMapper());
        } catch (Exception e) {
            throw new DaoException("could not search for genre with name: " + genre, e);
        }
        logger.info("Searched for genre \"" + genre + "\".");
        return l;
    }

    @Override
    public Genre getGenre(Song s) throws DaoException {
        String sql = getSqlGetGenreBySong();
        List<Genre> l;
        try {
            // The song id is the only bound value; how songs link to genres is decided entirely by
            // the injected SQL.
            l = getJdbcTemplate().query(sql, new Object[] { s.getId() }, new GenreRowMapper());
        } catch (Exception e) {
            throw new DaoException("could not get all genres", e);
        }
        logger.info("Got all genres.");
        // Only the first matching genre is returned. A song without a genre row is a DaoException,
        // like every other failure here.
        if (l.isEmpty()) {
            throw new DaoException("no genre for song: " + s);
        }
        return l.get(0);
    }

    /**
     * Inner (non-static) mapper that builds one Genre per row from the id and name columns; every
     * query used with it must return those column names.
     */
    private class GenreRowMapper implements RowMapper {

        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            Genre g = new Genre();
            g.setId(rs.getInt("id"));
            g.setName(rs.getString("name"));
            return g;
        }
    }

    /**
     * Each DAO method reads its SQL through these getters at call time, so a setter call affects
     * every later call.
     */
    public String getSqlCreateGenre() {
        return sqlCreateGenre;
    }

    public void setSqlCreateGenre(String sqlCreateGenre) {
        this.sqlCreateGenre = sqlCreateGenre;
    }

    public String getSqlDeleteGenre() {
        return sqlDeleteGenre;
    }

    public void setSqlDeleteGenre(String sqlDeleteGenre) {
        this.sqlDeleteGenre = sqlDeleteGenre;
    }

    public String getSqlGetGenre() {
        return sqlGetGenre;
    }

    public void setSqlGetGenre(String sqlGetGenre) {
        this.sqlGetGenre = sqlGetGenre;
    }

    public String getSqlUpdateGenre() {
        return sqlUpdateGenre;
    }

    public void setSqlUpdateGenre(String sqlUpdateGenre) {
        this.sqlUpdateGenre = sqlUpdateGenre;
    }

    public void setSqlGetGenreBySong(String sqlGetGenreBySong) {
        this.sqlGetGenreBySong = sqlGetGenreBySong;
    }

    public String getSqlGetGenreBySong() {
        return sqlGetGenreBySong;
    }

    public String getSqlFindGenre() {
        return sqlFindGenre;
    }

    public void setSqlFindGenre(String sqlFindGenre) {
        this.sqlFindGenre = sqlFindGenre;
    }
}
