/*
 * Stores playlists and their song entries through Spring's JdbcTemplate, with every statement
 * injected through setters, including the id lookup that follows an insert. createPlaylist inserts
 * the name, runs the sqlId query, and writes the new id onto the passed object.
 * saveSongForPlaylist writes one song, playlist and position entry per call. getPlaylists and
 * findPlaylistsByName map id and name columns through PlaylistRowMapper. Null entities are
 * rejected with a DaoException before any SQL runs.
 */
package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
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

public class PlaylistDao extends JdbcDaoSupport implements IPlaylistDao {

    /**
     * Insert statement with one placeholder, bound to the playlist name.
     */
    @SuppressWarnings("unused")
    private String sqlCreatePlaylist;
    /**
     * Query run directly after the insert; its first row must hold the new id in a column named
     * id.
     */
    @SuppressWarnings("unused")
    private String sqlId;
    /**
     * Statement with three placeholders, bound in order to the song id, playlist id and position.
     */
    @SuppressWarnings("unused")
    private String sqlPlaylistBySongs;
    /**
     * Delete statement with one placeholder, bound to the playlist id.
     */
    @SuppressWarnings("unused")
    private String sqlDeletePlaylist;
    /**
     * Query for all playlists; it must return id and name columns.
     */
    @SuppressWarnings("unused")
    private String sqlAllPlaylist;
    /**
     * Update statement bound to the name first and the id second.
     */
    @SuppressWarnings("unused")
    private String sqlUpdatePlaylist;
    @SuppressWarnings("unused")
    private String sqlDeleteSongPlaylist;
    /**
     * Search query with one placeholder, bound to the wildcard form of the name.
     */
    private String sqlFindPlaylistsByName;

    /**
     * Playlist Konstruktor
     */
    private PlaylistDao() {
        // The constructor is private, so other classes cannot call new on it; logger is inherited
        // from JdbcDaoSupport.
        logger.info("created playlist dao");
    }

    @Override
    public Playlist createPlaylist(Playlist playlist) throws DaoException {
        // The null check runs before any SQL, so nothing is inserted for a null argument.
        if (playlist == null) {
            throw new DaoException("Entity is Null ");
        }
        String sql = getSqlCreatePlaylist();
        JdbcTemplate t = getJdbcTemplate();
        // This call is not wrapped in try, so a database failure here reaches the caller as
        // Spring's unchecked DataAccessException rather than as DaoException.
        t.update(sql, new Object[] { playlist.getName() });

        // ID auslesen
        sql = getSqlId();
        // Only the first row is read, and its id column decides the id assigned to the playlist.
        int id = (Integer) t.query(sql, new ResultSetExtractor() {

            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                rs.next();
                int id = rs.getInt("id");
                return id;
            }
        });

        // The id is set on the caller's object, which is also the return value.
        playlist.setId(id);
        logger.info("Created Playlist \"" + playlist + "\".");
        // return new playlist
        return playlist;
    }

    @Override
    public void deletePlaylist(Playlist playlist) throws DaoException {
        logger.info("Deleting Playlist \"" + playlist + "\"");
        // The log line above runs even for null; the SQL below only runs for a non-null playlist.
        if (playlist == null) {
            throw new DaoException("Invalid Playlist Entitiy ");
        }

        String sql = getSqlDeletePlaylist();
        // The affected-row count is ignored, so an unknown id causes no error.
        getJdbcTemplate().update(sql, new Object[] { playlist.getId() });
        logger.info("Deleted Playlist \"" + playlist + "\" from database.");
    }

    @Override
    public List<Playlist> getPlaylists() throws DaoException {

        List<Playlist> list = null;
        String sql = getSqlAllPlaylist();
        try {
            // An empty table gives an empty list; null is returned only if the template itself
            // returns null.
            list = getJdbcTemplate().query(sql, new PlaylistRowMapper());
        } catch (Exception e) {
            throw new DaoException("Could not delete Playlist", e);
        }
        return list;
    }

    @Override
    public void updatePlaylist(Playlist playlist) throws DaoException {
        logger.info("Update Playlist \"" + playlist + "\"");
        if (playlist == null) {
            throw new DaoException("Playlist kein :) ");
        }

        String sql = getSqlUpdatePlaylist();
        try {
            // Binding order must match sqlUpdatePlaylist; for example, a playlist with id 4 and
            // name "Party" binds as ("Party", 4).
            getJdbcTemplate().update(sql, new Object[] { playlist.getName(), playlist.getId() });
        } catch (Exception e) {
            throw new DaoException("Could not update Playlist ", e);

        }
    }

    @Override
    public void saveSongForPlaylist(Playlist playlist, Song song, int songOrder) throws DaoException {
        logger.info("Starting SongPlaylist !!");

        // Both entities must be non-null, because both of their ids are bound below.
        if (playlist == null || song == null) {
            throw new DaoException("Keine Entitiy ");
        }

        String sql = getSqlPlaylistBySongs();
        try {
            // For example, song id 12, playlist id 4 and songOrder 0 bind as (12, 4, 0). songOrder
            // is passed through without any range check.
            getJdbcTemplate().update(sql, new Object[] { song.getId(), playlist.getId(), songOrder });
        } catch (Exception e) {
            throw new DaoException("Could not Update", e);
        }

    }

    @Override
    public List<Playlist> findPlaylistsByName(String name) throws DaoException {
        String sql = getSqlFindPlaylistsByName();
        List<Object> declaredParameters = new ArrayList<Object>();
        // The name is passed through Helper.getSqlWildcardString and bound as the only parameter.
        declaredParameters.add(Helper.getSqlWildcardString(name));
        List<Playlist> l;

        try {
            l = getJdbcTemplate().query(sql, declaredParameters.toArray(), new PlaylistRowMapper());
        } catch (Exception e) {
            throw new DaoException("could not search for playlists with name: " + name, e);
        }
        logger.info("Searched for Playlists \"" + name + "\".");
        return l;
    }

    /**
     * Setter fuer SQL Create Playlist
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlCreatePlaylist(String sql) {
        this.sqlCreatePlaylist = sql;
    }

    /**
     * Liefert den SQL String Create Playlist
     * 
     * @return SQL String Create Playlist
     */
    public String getSqlCreatePlaylist() {
        return sqlCreatePlaylist;
    }

    /**
     * Setter fuer SQL Id
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlId(String sql) {
        this.sqlId = sql;
    }

    /**
     * createPlaylist reads this getter at call time, so the configured query alone decides which
     * id is written onto a new playlist.
     */
    public String getSqlId() {
        return sqlId;
    }

    /**
     * Setter fuer SQL PlaylistBySongs
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlPlaylistBySongs(String sql) {
        this.sqlPlaylistBySongs = sql;
    }

    /**
     * Liefert den SQL String PlaylistBySongs
     * 
     * @return SQL String PlaylistBySongs
     */
    public String getSqlPlaylistBySongs() {
        return sqlPlaylistBySongs;
    }

    /**
     * Setter fuer SQL deletePlaylist
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlDeletePlaylist(String sql) {
        this.sqlDeletePlaylist = sql;
    }

    public String getSqlDeletePlaylist() {
        return sqlDeletePlaylist;
    }

    /**
     * Setter fuer SQL allPlaylist
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlAllPlaylist(String sql) {
        this.sqlAllPlaylist = sql;
    }

    /**
     * Liefert den SQL String allPlaylist
     * 
     * @return SQL String allPlaylist
     */
    public String getSqlAllPlaylist() {
        return sqlAllPlaylist;
    }

    /**
     * Setter fuer SQL updatePlaylist
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlUpdatePlaylist(String sql) {
        this.sqlUpdatePlaylist = sql;
    }

    public String getSqlUpdatePlaylist() {
        return sqlUpdatePlaylist;
    }

    /**
     * Setter fuer SQL deleteSongPlaylist
     * 
     * @param sql
     *            SQL String
     */
    public void setSqlDeleteSongPlaylist(String sql) {
        this.sqlDeleteSongPlaylist = sql;
    }

    public String getSqlDeleteSongPlaylist() {
        return sqlDeleteSongPlaylist;
    }

    public String getSqlFindPlaylistsByName() {
        return sqlFindPlaylistsByName;
    }

    public void setSqlFindPlaylistsByName(String sqlFindPlaylistsByName) {
        this.sqlFindPlaylistsByName = sqlFindPlaylistsByName;
    }

    // interne Klassen
    private class PlaylistRowMapper implements RowMapper {

        /**
         * Builds one Playlist per row from the id and name columns; the song list of a playlist is
         * not filled here.
         */
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            Playlist p = new Playlist();
            p.setId(rs.getInt("id"));
            p.setName(rs.getString("name"));
            return p;
        }
    }

}
