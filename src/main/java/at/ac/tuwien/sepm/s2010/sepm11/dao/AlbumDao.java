/*
 * Stores and reads albums through Spring's JdbcTemplate, using SQL text that comes in through the
 * setters rather than being written in the class. Each public method checks its argument, binds
 * positional parameters and rethrows any exception from the template as DaoException. Creating an
 * album takes two statements: an insert, and then a separate id query whose first row supplies the
 * id written back onto the album. Every query maps rows with AlbumRowMapper, so the albums it
 * returns carry only an id and a name.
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

public class AlbumDao  extends JdbcDaoSupport implements IAlbumDao  {
	
	 private String sqlCreateAlbum;
	 private String sqlDeleteAlbum;
	 private String sqlUpdateAlbum;
	 private String sqlfindAlbumByName;
	 private String sqlGetAlbum;
	 private String sqlGetAlbumByArtist;
	 private String sqlId;
	 private String sqlGetAlbumBySong;
	
	 
	 /**
	  * Private, so outside code can create instances only reflectively; the SQL setters must run
	  * before any data method, because each method reads its statement from a field.
	  */
	 private AlbumDao() {
	    	super();
			logger.info("Creating AlbumDao instance.");
	 }
	 
	 /**
	 * Creates a new Album in the Database
	 * @param album
	 *            The album to create
	 * @throws DaoException 
	 */
	public Album createAlbum(Album album) throws DaoException {
		if (album == null){
			throw new DaoException("Invalid album Entity (Null).");
		}
		String sql = getSqlCreateAlbum();
		JdbcTemplate t = getJdbcTemplate();
		// The artist id is read here, outside the try, so an album with no artist fails with
		// NullPointerException rather than DaoException.
		Object[] vals = new Object[] { album.getName(), album.getArtist().getId() };
		int result=0;
		try{
			result = t.update(sql, vals);
		} catch(Exception e){
			throw new DaoException("could not add the album : "+album.getName(), e);
		}
		// Only exactly one inserted row counts as success; a count of 0 or 2 throws.
		if (result != 1) {
			throw new DaoException("Error while creating Album entry " + album);
		}
		
		// The id query runs right after the insert on the same template, and the id column of its
		// first row becomes the album's id.
		sql = getSqlId();
		int id;
		try{
			id=(Integer)t.query(sql,new ResultSetExtractor(){
				public Object extractData(ResultSet rs)throws SQLException,DataAccessException{
					// Only the first row is read; the boxed Integer is unboxed into id by the cast
					// above.
					rs.next();
					Integer i = rs.getInt("id");
					return i;
				}
			});
		} catch (Exception e){
			throw new DaoException("could not get the id of the album: "+album.getName(), e);
		}
		// The passed album is changed in place and also returned, so the caller's reference and
		// the return value are the same object.
		album.setId(id);
		logger.info("Created Album \"" + album + "\".");
		return album;
	}

	/**
	 * Deletes a album in the Database
	 * @param album
	 *            The album to delete
	 * @throws DaoException 
	 */
	public void deleteAlbum(Album album) throws DaoException {
		if (album == null){
			throw new DaoException("Invalid album Entity (Null).");
		}
		logger.info("Start deleting Album \"" + album + "\"");
		String sql = getSqlDeleteAlbum();
		JdbcTemplate wrapper = getJdbcTemplate();
		try{
			wrapper.update(sql, new Object[] { album.getId() });
		} catch(Exception e) {
			throw new DaoException("could not delete album :" +album.getName(), e);
		}
		logger.info("Deleted Album \"" + album +"\".");
	}

	/**
	 * Finds Albums by specified Name. LIKE-Search is utilized.
	 * 
	 * @param album
	 * 
	 * @return the found Albums
	 * @throws DaoException
	 */
	public List<Album> findAlbumByName(String album) throws DaoException {
		if (album == null){
			throw new DaoException("Invalid album name (Null).");
		}
		String sql = getSqlfindAlbumByName();
		try {
			List<Object> declaredParameters = new ArrayList<Object>();
			// The helper call is inside the try, so a failure while building the search pattern is
			// also reported as DaoException.
			declaredParameters.add(Helper.getSqlWildcardString(album));
			
			List<Album> l = getJdbcTemplate().query(sql, declaredParameters.toArray(), new AlbumRowMapper());
			return l;
		} catch (Exception e) {
			throw new DaoException("Error while finding Album with name : " + album , e);
		}
	
	}

	/** 
	 * Gets the List Of Album from the storage
	 *   
	 */
	public List<Album> getAlbums() throws DaoException {
		String sql = getSqlGetAlbum();
		try {
			// An empty table gives an empty list, not an exception.
			List<Album> l = getJdbcTemplate().query(sql, new AlbumRowMapper());
			return l;
		} catch (Exception e) {
			throw new DaoException("Error while getting Album entry " , e);
		}
	}
	 
	/** 
	 * Gets the List Of Album from the storage by Artist
	 *   
	 */
	public List<Album> getAlbums(Artist artist) throws DaoException {
		if (artist == null){
			throw new DaoException("Invalid artist Entity (Null).");
		}
		String sql = getSqlGetAlbumByArtist();
		try {
			// Only the artist's id is bound, so an artist object needs just a set id to match its
			// albums.
			List<Album> l = getJdbcTemplate().query(sql, new Object[] {artist.getId()}, new AlbumRowMapper());
			return l;
		} catch (Exception e) {
			throw new DaoException("Error while getting Album with artist entry: " + artist.getName() , e);
		}
	}

	
	/**
	 * Updates an album
	 * @param album
	 * @throws DaoException 
	 */
	public Album updateAlbum(Album album) throws DaoException {
		logger.info("Start updating Album \"" + album + "\".");
		String sql = getSqlUpdateAlbum();
		int result=0;
		try{
			// The parameters go in as name, artist id, album id, so the configured update must
			// take the album id as its last placeholder.
			result = getJdbcTemplate().update(sql, new Object[] { album.getName(), album.getArtist().getId()  , album.getId()});
		} catch(Exception e) {
			throw new DaoException("could not update album : "+album.getName());
		}
		// Any count other than one, such as 0 when no album has that id, throws; the album is
		// returned only after exactly one row changed.
		if (result != 1) {
			throw new DaoException("Error while updating  Album entry  " + album);
		}
		logger.info("Updated Album \""+album+"\".");
		return album;
	}

public Album getAlbum(Song s)throws DaoException{
		if(s==null){
			throw new DaoException("Invalid artist Entity (Null).");
		}
		String sql = getSqlGetAlbumBySong();
		
		List<Album> l;
		try{
			l = getJdbcTemplate().query(sql, new Object[]{s.getId()}, new AlbumRowMapper());
		}
		catch (Exception e){
			throw new DaoException("Could not fetch Album for Song "+s,e);
		}
	
	// This is outside the try: when nothing matches, get(0) throws IndexOutOfBoundsException
	// instead of DaoException, and with several matches only the first is returned.
	return l.get(0);	
}
	 
	 
	/**
	 * Reads only the id and name columns and leaves the artist unset, so a caller that needs the
	 * artist must load it separately.
	 */
	private class AlbumRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Album al = new Album();
			al.setId(rs.getInt("id"));
			al.setName(rs.getString("name"));
			return al;
		}
	}

	public String getSqlCreateAlbum() {
		return sqlCreateAlbum;
	}

	/**
	 * The placeholders of each statement must line up with the argument arrays built above; for
	 * example, create binds two values, the name and then the artist id.
	 */
	public void setSqlCreateAlbum(String sqlCreateAlbum) {
		this.sqlCreateAlbum = sqlCreateAlbum;
	}
	
	public String getSqlDeleteAlbum(){
		return sqlDeleteAlbum;
	}
	public void setSqlDeleteAlbum(String sqlDeleteAlbum){
		this.sqlDeleteAlbum=sqlDeleteAlbum;
	}
	public String getSqlUpdateAlbum(){
		return sqlUpdateAlbum;
	}
	public void setSqlUpdateAlbum(String sqlUpdateAlbum){
		this.sqlUpdateAlbum=sqlUpdateAlbum;
	}
	public String getSqlfindAlbumByName(){
		return sqlfindAlbumByName;
	}
	public void setSqlfindAlbumByName(String sqlfindAlbumByName){
		this.sqlfindAlbumByName=sqlfindAlbumByName;
	}
	public String getSqlGetAlbum(){
		return sqlGetAlbum;
	}
	public void setSqlGetAlbum(String sqlGetAlbum){
		this.sqlGetAlbum=sqlGetAlbum;
	}
	public String getSqlGetAlbumByArtist(){
		return sqlGetAlbumByArtist;
	}
	public void setSqlGetAlbumByArtist(String sqlGetAlbumByArtist){
		this.sqlGetAlbumByArtist=sqlGetAlbumByArtist;
	}
	/**
	 * Runs right after each insert; its result must contain a column named id.
	 */
	public String getSqlId(){
		return sqlId;
	}
	public void setSqlId(String sqlId){
		this.sqlId=sqlId;
	}


	public void setSqlGetAlbumBySong(String sqlAlbumBySong) {
	
		this.sqlGetAlbumBySong=sqlAlbumBySong ;
	}


	public String getSqlGetAlbumBySong() {

		return sqlGetAlbumBySong;
	}
}
