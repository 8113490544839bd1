/*
 * Persists artists through Spring's JdbcTemplate, using SQL text injected through the setters.
 * Creating an artist runs the insert and then the configured id query, and takes the first column
 * of its first row as the new id. Lookups by song and by album return the first mapped row. Every
 * query builds artists with ArtistRowMapper, which fills in id and name. Template failures are
 * rethrown as DaoException. Unlike album creation, the affected row counts are never checked, so
 * updates and deletes that match nothing pass silently.
 */
package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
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

public class ArtistDao extends JdbcDaoSupport implements IArtistDao {

	private String sqlCreateArtist;
	private String sqlDeleteArtist;
	private String sqlFindArtist;
	private String sqlGetArtists;
	private String sqlUpdateArtist;
	private String sqlId;
	private String sqlGetArtistBySong;
	private String sqlGetArtistByAlbum;
	
	/**
	 * Private, so instances can be made only reflectively; the SQL setters must run before any
	 * data method.
	 */
	private ArtistDao() {
		super();
		logger.info("Creating ArtistDao instance.");
	}

	/**
	 * Creates a new Artist in the Database
	 * @param artist
	 *            of type Artist Entity to be created
	 * @return the created Artist with generated id
	 * @throws DaoException 
	 */
	public Artist createArtist(Artist artist) throws DaoException {
		String sql = getSqlCreateArtist();
		JdbcTemplate t = getJdbcTemplate();
		try{
			// The affected row count is ignored, so an insert that changes no row still goes on to
			// the id query.
			t.update(sql, new Object[] {artist.getName()});
		}	catch (Exception e) {
			throw new DaoException("could not create the artist: "+ artist.getName(), e);
		}
		sql=getSqlId();
		int id;
		try{
			id=(Integer)t.query(sql,new ResultSetExtractor(){
				public Object extractData(ResultSet rs)throws SQLException,DataAccessException{
					rs.next();
					// Reads column 1 by position, not by name, so the id query may alias its
					// result column; only the first row counts.
					Integer i = rs.getInt(1);
					return i;
				}
			});
		}catch (Exception e){
			throw new DaoException("could not get the id of the artist: "+ artist.getName(), e);
		}
		// The argument object receives the id and is also the return value.
		artist.setId(id);
		logger.info("Created Artist \"" + artist + "\".");
		return artist;
	}

	/**
	 * Deletes an Artist in the Database
	 * @param artist
	 *            of type Artist to be deleted
	 * @throws DaoException 
	 */
	public void deleteArtist(Artist artist) throws DaoException {
		String sql = getSqlDeleteArtist();
		JdbcTemplate wrapper = getJdbcTemplate();
		try{
			// The row count is not checked, so deleting an id that does not exist completes and
			// logs as if it had worked.
			wrapper.update(sql, new Object[] { artist.getId() });
		} catch (Exception e) {
			throw new DaoException("could not delete artist with id: " + artist.getId(), e);
		}
		logger.info("Deleted Artist \"" + artist +"\".");
	}

	/**
	 * Finds Artists by specified name, LIKE-Search is utilized
	 * @param artist
	 *            of type String representing the artists name
	 * @return the found artists
	 * @throws DaoException 
	 */
	public List<Artist> findArtistByName(String artist) throws DaoException {
		String sql = getSqlFindArtist();
		List<Artist> l;
		List<Object> declaredParameters = new ArrayList<Object>();
		// This runs before the try, so an exception from the wildcard helper propagates unchanged
		// instead of as DaoException.
		declaredParameters.add(Helper.getSqlWildcardString(artist));
		try {
			l = getJdbcTemplate().query(sql, declaredParameters.toArray(), new ArtistRowMapper());
		} catch (Exception e) {
			throw new DaoException("could not search for artist with name: "+ artist, e);
		}
		logger.info("Searched for Artist \"" + artist + "\".");
		return l;
	}

	/**
	 * Gets all Artists from the Database
	 * @return a list of all Artists
	 * @throws DaoException 
	 */
	public List<Artist> getArtists() throws DaoException {
		String sql = getSqlGetArtists();
		List<Artist> l;
		try{
			// Returns an empty list when no artists exist.
			l = getJdbcTemplate().query(sql, new ArtistRowMapper());
		} catch (Exception e) {
			throw new DaoException("could not get all artists", e);
		}
		logger.info("Got all Artists.");
		return l;
	}

	/**
	 * Updates an Artist in the Database
	 * @param artist
	 *            of type Artist to be updated
	 * @throws DaoException 
	 */
	public void updateArtist(Artist artist) throws DaoException {
		String sql = getSqlUpdateArtist();
		JdbcTemplate t = getJdbcTemplate();
		try{
			// Binds the name and then the id, so the configured update must put the id placeholder
			// last; as with delete, matching zero rows is not reported.
			t.update(sql, new Object[] {artist.getName(),	artist.getId()});
		} catch (Exception e) {
			throw new DaoException("could not update artist: "+ artist.getName(), e);
		}
		logger.info("Updated Artist \"" + artist + "\"");
	}

	

public Artist getArtist(Song s)throws DaoException{
	String sql=getSqlGetArtistBySong();
	List<Artist> l;
	try{
		// Only the song's id is bound as the single parameter.
		l=getJdbcTemplate().query(sql, new Object[]{s.getId()}, new ArtistRowMapper());
	} catch (Exception e){
		throw new DaoException("Could not fetch artist for song "+s, e);
	}
	// get(0) runs here inside the log message, so when no artist matches,
	// IndexOutOfBoundsException is thrown before the return; any extra matches are ignored.
	logger.info("Fetched artist "+l.get(0)+" for song "+ s);
	return l.get(0);
	
}



public Artist getArtist(Album album)throws DaoException{
	String sql=getSqlGetArtistByAlbum();
	List<Artist> l;
	try{
		l=getJdbcTemplate().query(sql, new Object[]{album.getId()}, new ArtistRowMapper());
	} catch (Exception e){
		throw new DaoException("Could not fetch artist for album "+album, e);
	}
	// As with songs, an empty result throws IndexOutOfBoundsException at this line, and only the
	// first match is returned.
	logger.info("Fetched artist "+l.get(0)+" for album "+ album);
	return l.get(0);
	
}
	
	/**
	 * Maps the id and name columns, so every artist query must select both under those names.
	 */
	private class ArtistRowMapper implements RowMapper {

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Artist a = new Artist();
			a.setId(rs.getInt("id"));
			a.setName(rs.getString("name"));
			return a;
		}
	}

	public String getSqlCreateArtist() {
		return sqlCreateArtist;
	}

	public void setSqlCreateArtist(String sqlCreateArtist) {
		this.sqlCreateArtist = sqlCreateArtist;
	}

	public String getSqlDeleteArtist() {
		return sqlDeleteArtist;
	}

	public void setSqlDeleteArtist(String sqlDeleteArtist) {
		this.sqlDeleteArtist = sqlDeleteArtist;
	}

	public String getSqlFindArtist() {
		return sqlFindArtist;
	}

	public void setSqlFindArtist(String sqlFindArtist) {
		this.sqlFindArtist = sqlFindArtist;
	}

	public String getSqlGetArtists() {
		return sqlGetArtists;
	}

	public void setSqlGetArtists(String sqlGetArtists) {
		this.sqlGetArtists = sqlGetArtists;
	}

	public String getSqlUpdateArtist() {
		return sqlUpdateArtist;
	}

	public void setSqlUpdateArtist(String sqlUpdateArtist) {
		this.sqlUpdateArtist = sqlUpdateArtist;
	}

	
	/**
	 * Private, unlike the other getters, so the id query is read only inside this class, while its
	 * public setter still lets it be supplied from outside.
	 */
	private String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	public void setSqlGetArtistBySong(String sqlGetArtistBySong){
		this.sqlGetArtistBySong=sqlGetArtistBySong;
	}
	
	public String getSqlGetArtistBySong() {

		return sqlGetArtistBySong;
	
	}

	public String getSqlGetArtistByAlbum() {
		
		return sqlGetArtistByAlbum;
	}

	public void setSqlGetArtistByAlbum(String sqlGetArtistByAlbum) {
	
		this.sqlGetArtistByAlbum =sqlGetArtistByAlbum;
	}
	
}
