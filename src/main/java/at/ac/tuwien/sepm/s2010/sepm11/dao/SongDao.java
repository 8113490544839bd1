/*
 * Stores, finds, updates and deletes songs through Spring's JdbcTemplate, with every SQL statement
 * injected through the public setters rather than written in the class. For writes, a Song is
 * flattened into an ordered parameter array by getSongMappingNoNullValues, so the placeholders of
 * the configured insert and update statements must follow that exact order. After an insert, the
 * configured id query is run and its result is set on the song, so that query has to return the
 * row just inserted. Reads bind one parameter and turn each result row into a Song with
 * SongRowMapper.
 */
package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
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

public class SongDao extends JdbcDaoSupport implements ISongDao {

	/** All sql commands. */
	private String sqlCreateSong, sqlDeleteSong, sqlUpdateSong, sqlFindSongsByTitle, sqlGetSongsByGenre, sqlGetSongsByAlbum, sqlGetSongsByPlaylist, sqlGetSongsByArtist, sqlId;

	// ===== Constructor =====
	private SongDao() {
		// logger is the commons-logging instance inherited from the Spring DAO base class; because
		// this constructor is private, no other class can create a SongDao with new.
		logger.info("Creating SongDao instance.");
	}

	// ===== ISongDao Methods =====
	@Override
	public void createSong(Song song) throws DaoException {
		if (song == null) { throw new DaoException("Invalid song Entity (Null)."); }

		String sql = getSqlCreateSong();
		JdbcTemplate t = this.getJdbcTemplate();

		Object[] vals;
		try {
			// The mapping dereferences genre, album and artist, so a song missing any of them
			// throws NullPointerException here, which is rethrown as DaoException before any SQL
			// runs.
			vals = getSongMappingNoNullValues(song, false);
		}catch (NullPointerException e) {
			throw new DaoException("Could not create song.", e);
		}
		// A value the database refuses, such as a comment longer than its column, is a
		// DaoException too.
		try {
			t.update(sql, vals);
		} catch (DataAccessException e) {
			throw new DaoException("Could not create song.", e);
		}

		sql = getSqlId();
		// The extractor advances once and reads the id column of the first row; the autoboxed
		// Integer is unboxed by the cast. Failures here are not wrapped in DaoException.
		int id = (Integer) t.query(sql, new ResultSetExtractor() {
			public Object extractData(ResultSet rs) throws SQLException,
					DataAccessException {
				rs.next();
				Object id = rs.getInt("id");
				return id;
			}
		});

		// The caller's Song object itself receives the new id, so it can be passed straight to
		// updateSong or deleteSong afterwards.
		song.setId(id);
		logger.info("Created Song \"" + song + "\".");
	}

	@Override
	public void deleteSong(Song song) throws DaoException {
		if (song == null) { throw new DaoException("Invalid song entity (Null)."); }
		logger.info("Deleting Song \"" + song + "\"");

		String sql = getSqlDeleteSong();
		// Only the id is bound, so the other fields of the passed song do not matter; a
		// DataAccessException from this update is not wrapped.
		getJdbcTemplate().update(sql, new Object[] { song.getId() });

		logger.info("Deleted Song \"" + song + "\" from database.");
	}

	@Override
	public List<Song> findSongsByTitle(String title) throws DaoException {
		String sql = getSqlFindSongsByTitle();
		List<Object> declaredParameters = new ArrayList<Object>();

		// title (0)
		declaredParameters.add(Helper.getSqlWildcardString(title));

		// The title is bound only after passing through Helper.getSqlWildcardString; a null title
		// is not rejected here. The rows hold only the scalar columns, with no genre, album or
		// artist set.
		List<Song> l = this.getJdbcTemplate().query(sql, declaredParameters.toArray(), new SongRowMapper());

		logger.info("Found " + l.size() + " songs for search title \"" + title + "\".");
		return l;
	}

	@Override
	public List<Song> getSongs(Genre unfilledGenre) throws DaoException {
		if (unfilledGenre == null) {throw new DaoException("Invalid genre entity (Null).");}
		String sql = getSqlGetSongsByGenre();
		List<Object> declaredParameters = new ArrayList<Object>();

		// genreid
		declaredParameters.add(unfilledGenre.getId());

		// Only the genre's id is used, so a Genre holding nothing but its id is enough.
		List<Song> l = this.getJdbcTemplate().query(sql, declaredParameters.toArray(), new SongRowMapper());
		logger.info("Found " + l.size() + " songs for Genre \"" + unfilledGenre + "\"");
		return l;
	}

	@Override
	public List<Song> getSongs(Album unfilledAlbum) throws DaoException {
		if (unfilledAlbum == null) {throw new DaoException("Invalid album entity (Null).");}
		String sql = getSqlGetSongsByAlbum();
		List<Object> declaredParameters = new ArrayList<Object>();

		// albumid
		declaredParameters.add(unfilledAlbum.getId());

		// As with genres, only the album id is bound as the single parameter.
		List<Song> l = this.getJdbcTemplate().query(sql, declaredParameters.toArray(), new SongRowMapper());
		logger.info("Found " + l.size() + " songs for Album \"" + unfilledAlbum + "\"");
		return l;
	}

	@Override
	public List<Song> getSongs(Playlist unfilledPlaylist) throws DaoException {
		if (unfilledPlaylist == null) {throw new DaoException("Invalid playlist entity (Null).");}
		String sql = getSqlGetSongsByPlaylist();
		List<Object> declaredParameters = new ArrayList<Object>();

		// playlistid
		declaredParameters.add(unfilledPlaylist.getId());

		// Only the playlist id is bound; the order of songs is whatever the configured query
		// returns.
		List<Song> l = this.getJdbcTemplate().query(sql, declaredParameters.toArray(), new SongRowMapper());
		logger.info("Found " + l.size() + " songs for Playlist \"" + unfilledPlaylist + "\"");
		return l;
	}

	@Override
	public List<Song> getSongs(Artist unfilledArtist) throws DaoException {
		if (unfilledArtist == null) {throw new DaoException("Invalid artist entity (Null).");}
		String sql = getSqlGetSongsByArtist();
		List<Object> declaredParameters = new ArrayList<Object>();

		// artistid
		declaredParameters.add(unfilledArtist.getId());

		// Only the artist id is bound as the single parameter.
		List<Song> l = this.getJdbcTemplate().query(sql, declaredParameters.toArray(), new SongRowMapper());
		logger.info("Found " + l.size() + " songs for Album \"" + unfilledArtist + "\"");
		return l;
	}

	@Override
	public void updateSong(Song song) throws DaoException {
		if (song == null) { throw new DaoException("Invalid song entity (Null)."); }

		String sql = getSqlUpdateSong();
		JdbcTemplate t = getJdbcTemplate();
		// The mapping is not wrapped, so a null genre, album or artist surfaces as
		// NullPointerException; a failing update is a DaoException.
		try {
			t.update(sql, getSongMappingNoNullValues(song, true));
		} catch (DataAccessException e) {
			throw new DaoException("Could not update song.", e);
		}
	}

	private Object[] getSongMappingNoNullValues (Song song, boolean withId) throws NullPointerException {
		List<Object> l = new ArrayList<Object>();
		l.add(song.getGenre().getId());
		l.add(song.getAlbum().getId());
		l.add(song.getArtist().getId());
		l.add(song.getTrack());
		l.add(song.getDisc());
		// Null text fields are stored as empty strings instead of SQL NULL, so a song saved with
		// no title reads back with title "" rather than null.
		l.add(song.getTitle()!=null?song.getTitle():"");
		l.add(song.getYear());
		l.add(song.getComponist()!=null?song.getComponist():"");
		l.add(song.getPublisher()!=null?song.getPublisher():"");
		l.add(song.getOriginalArtist()!=null?song.getOriginalArtist():"");
		l.add(song.getCopyright()!=null?song.getCopyright():"");
		l.add(song.getUrl()!=null?song.getUrl():"");
		l.add(song.getRating());
		l.add(song.getComment()!=null?song.getComment():"");
		l.add(song.getCodec()!=null?song.getCodec():"");
		l.add(song.getFilename()!=null?song.getFilename():"");
		l.add(song.getFilesize());
		l.add(song.getLength());
		if (withId) { l.add(song.getId()); }
		return l.toArray();
	}

	/**
	 * The raw RowMapper returns Object, which is why the query results can be assigned to
	 * List<Song> without a cast. Every listed column must be present in the result set, or
	 * getInt/getString throws SQLException.
	 */
	private class SongRowMapper implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Song s = new Song();
			s.setId(rs.getInt("id"));
			s.setTitle(rs.getString("title"));
			s.setCodec(rs.getString("codec"));
			s.setComment(rs.getString("comment"));
			s.setComponist(rs.getString("componist"));
			s.setCopyright(rs.getString("copyright"));
			// getInt yields 0 when the column is SQL NULL, so missing disc, track, year or rating
			// numbers come back as 0.
			s.setDisc(rs.getInt("disc"));
			s.setFilename(rs.getString("filename"));
			s.setFilesize(rs.getInt("filesize"));
			s.setLength(rs.getInt("length"));
			s.setOriginalArtist(rs.getString("originalArtist"));
			s.setPublisher(rs.getString("publisher"));
			s.setRating(rs.getInt("rating"));
			s.setTrack(rs.getInt("track"));
			s.setUrl(rs.getString("url"));
			s.setYear(rs.getInt("year"));
			return s;
		}
	}

	/* =========== Getter and Setter ============ */
	private String getSqlCreateSong() {
		return sqlCreateSong;
	}
	/**
	 * The setters are public so that configuration can inject the SQL, while the getters stay
	 * private to this class; any statement left unset is null when its method runs.
	 */
	public void setSqlCreateSong(String sqlCreateSong) {
		this.sqlCreateSong = sqlCreateSong;
	}
	private String getSqlDeleteSong() {
		return sqlDeleteSong;
	}
	public void setSqlDeleteSong(String sqlDeleteSong) {
		this.sqlDeleteSong = sqlDeleteSong;
	}
	private String getSqlUpdateSong() {
		return sqlUpdateSong;
	}
	public void setSqlUpdateSong(String sqlUpdateSong) {
		this.sqlUpdateSong = sqlUpdateSong;
	}
	private String getSqlFindSongsByTitle() {
		return sqlFindSongsByTitle;
	}
	public void setSqlFindSongsByTitle(String sqlFindSongsByTitle) {
		this.sqlFindSongsByTitle = sqlFindSongsByTitle;
	}
	private String getSqlGetSongsByGenre() {
		return sqlGetSongsByGenre;
	}
	public void setSqlGetSongsByGenre(String sqlGetSongsByGenre) {
		this.sqlGetSongsByGenre = sqlGetSongsByGenre;
	}
	private String getSqlGetSongsByAlbum() {
		return sqlGetSongsByAlbum;
	}
	public void setSqlGetSongsByAlbum(String sqlGetSongsByAlbum) {
		this.sqlGetSongsByAlbum = sqlGetSongsByAlbum;
	}
	private String getSqlGetSongsByArtist() {
		return sqlGetSongsByArtist;
	}
	public void setSqlGetSongsByArtist(String sqlGetSongsByArtist) {
		this.sqlGetSongsByArtist = sqlGetSongsByArtist;
	}
	private String getSqlGetSongsByPlaylist() {
		return sqlGetSongsByPlaylist;
	}
	public void setSqlGetSongsByPlaylist(String sqlGetSongsByPlaylist) {
		this.sqlGetSongsByPlaylist = sqlGetSongsByPlaylist;
	}
	private String getSqlId() {
		return sqlId;
	}
	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}
}
