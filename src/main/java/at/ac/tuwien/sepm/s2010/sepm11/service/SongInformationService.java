/*
 * Saves edited song metadata and builds one combined song out of a multi-song selection, keeping
 * only the values all the songs share. saveMeta and setSelectedSongs take the song DAO from the
 * application context by bean name, not from the injected field. Each combined song is also
 * appended to selectedSongs, and genres turns genre objects into their names.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IAlbumDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IArtistDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IGenreDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.ISongDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.gui.PlaylistTable;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SongInformationService implements ISongInformationService {
	List<Song>songList=null;
	
	private IPlaylistService playlistService=null;
	private PlaylistTable playlistTable;
	
	public PlaylistTable getPlaylistTable() {
		return playlistTable;
	}

	public void setPlaylistTable(PlaylistTable playlistTable) {
		this.playlistTable = playlistTable;
	}
	/**
	 * A failed update is thrown as a ServiceException, so the caller can tell the user.
	 */
	public void saveMeta(Song metainfos) throws ServiceException {
		
	 // Fetched from the application context by the bean name "songDao" on each call, not taken
	 // from the songDao field.
	 ISongDao songDao = (ISongDao) Helper.getApplicationContext().getBean("songDao");
		try {
			songDao.updateSong(metainfos);
		} catch (DaoException e) {
			throw new ServiceException("Could not save the song " + metainfos, e);
		}
		// Logged only after the update went through, since a failure leaves the method by the
		// throw above.
		logger.info("Updated Song");
		
	}
	private static Logger logger = Logger
			.getLogger(SongInformationService.class);

	
	private ISongDao songDao;
	private IAlbumDao albumDao;
	private IGenreDao genreDao;
	private IArtistDao artistDao;
	/**
	 * setSelectedSongs appends one combined song on each call; this class only adds to the list.
	 */
	private List<Song> selectedSongs = new ArrayList<Song>();
	private List<Song> list= new ArrayList<Song>();
	private Song sharedSong;
	
	
	private List<Album> albumList = new ArrayList<Album>();
	private SongInformationService() {
		logger.info("Created instance of SongInformationService.");
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Song> selectedSongs() {
		return selectedSongs;

	}
	
 /**
  * Names come back in the list's order; an empty list gives an empty result.
  */
 public List<String> genres(List<Genre> list){
  ArrayList<String> genreName = new ArrayList<String>();
	 for(int i=0; i<list.size();i++) {
		
	genreName.add( list.get(i).getName());
} 
	 return genreName;
}
	// Builds a song that keeps only the values shared by all given songs
	public Song setSelectedSongs(List<Song> list) throws ServiceException{
		// The list must hold at least one song, since index 0 is read throughout. The title lookup
		// stores its result in the field list; a DAO failure there is only printed, and the method
		// goes on.
		ISongDao sDao = (ISongDao) Helper.getApplicationContext().getBean("songDao");
		try {
			this.list=sDao.findSongsByTitle(list.get(0).getTitle());
		} catch (DaoException e1) {
			e1.printStackTrace();
		}
		// Starts as a field-by-field copy of the first song, so a one-song list returns that
		// song's values unchanged.
		sharedSong = new Song();
		sharedSong.setTrack(list.get(0).getTrack());
		sharedSong.setDisc(list.get(0).getDisc());
		logger.info("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa" + list.get(0).getDisc());
		sharedSong.setTitle(list.get(0).getTitle());
		sharedSong.setAlbum(list.get(0).getAlbum());
		sharedSong.setComment(list.get(0).getComment());
		sharedSong.setComponist(list.get(0).getComponist());
		sharedSong.setRating(list.get(0).getRating());
		sharedSong.setArtist(list.get(0).getArtist());
		sharedSong.setYear(list.get(0).getYear());
		sharedSong.setUrl(list.get(0).getUrl());
		sharedSong.setPublisher(list.get(0).getPublisher());
		sharedSong.setOriginalArtist(list.get(0).getOriginalArtist());
		sharedSong.setCopyright(list.get(0).getCopyright());
		sharedSong.setGenre(list.get(0).getGenre());
		sharedSong.setFilename(list.get(0).getFilename());
		sharedSong.setFilesize(list.get(0).getFilesize());
		sharedSong.setCodec(list.get(0).getCodec());
		logger.info("Selected " + list.size() + " songs. first one is called "
				+ sharedSong.getTitle());
		
	 
		// Any field that differs between songs is cleared: numbers to 0, strings to "". For
		// example, ratings 3, 3, 4 give 0. Index 0 compares the first song with itself and changes
		// nothing. The string getters of sharedSong must not return null.
		for (int i=0;i<list.size();i++) {
			if (sharedSong.getRating() != list.get(i).getRating()){sharedSong.setRating(0);}
			if (sharedSong.getTrack() != list.get(i).getTrack()){sharedSong.setTrack(0);}
			if (sharedSong.getDisc() != list.get(i).getDisc()){sharedSong.setDisc(0);}
			if(!sharedSong.getTitle().equals(list.get(i).getTitle())){sharedSong.setTitle("");}
			if(!sharedSong.getComment().equals(list.get(i).getComment())){sharedSong.setComment("");}
			if(!sharedSong.getComponist().equals(list.get(i).getComponist())){sharedSong.setComponist("");}
			if(sharedSong.getYear()!=list.get(i).getYear()){sharedSong.setYear(0);}
			if(!sharedSong.getUrl().equals(list.get(i).getUrl())){sharedSong.setUrl("");}
			if(!sharedSong.getPublisher().equals(list.get(i).getPublisher())){sharedSong.setPublisher("");}
			if(!sharedSong.getOriginalArtist().equals(list.get(i).getOriginalArtist())){sharedSong.setOriginalArtist("");}
			if(!sharedSong.getCopyright().equals(list.get(i).getCopyright())){sharedSong.setCopyright("");}
			// Artists with different ids but equal names still count as shared. For example, ids 1
			// and 2, both named the same, keep the first song's artist. Only a name difference
			// clears the artist to null, and once it is null, later songs are not compared.
			if (sharedSong.getArtist()!=null&&sharedSong.getArtist().getId() != list.get(i).getArtist().getId()){
				if(sharedSong.getArtist().getName().equals(list.get(i).getArtist().getName())){ }else{
				sharedSong.setArtist(null);
						}
			}
			// Albums follow the artist rule: a different id with an equal name is kept, while a
			// different name clears the album to null.
			if (sharedSong.getAlbum()!=null&&sharedSong.getAlbum().getId() != list.get(i).getAlbum().getId()){
				if(sharedSong.getAlbum().getName().equals(list.get(i).getAlbum().getName())){ }else{
				sharedSong.setAlbum(null);
				}
			}
			// Genres are compared by name only. Every song's genre must be non-null while sharedSong's
			// is set.
			if (sharedSong.getGenre()!=null&&!sharedSong.getGenre().getName().equals(list.get(i).getGenre().getName())) {sharedSong.setGenre(null);}
			
		}
	// Appended on every call, so selectedSongs holds one combined song per selection made.
	selectedSongs.add(sharedSong);
	return sharedSong;
	}
	


	/**
	 * @param songDao
	 *            the songDao to set
	 */
	public void setSongDao(ISongDao songDao) {
		this.songDao = songDao;
	}

	public ISongDao getSongDao() {
		return songDao;
	}
	/**
	 * @param albumDao
	 *            the albumDao to set
	 */
	public void setAlbumDao(IAlbumDao albumDao) {
		this.albumDao = albumDao;
	}

	public IAlbumDao getAlbumDao() {
		return albumDao;
	}
	public void setGenreDao(IGenreDao genreDao) {
		this.genreDao = genreDao;
	}
	
	public IGenreDao getGenreDao() {
		return genreDao;
	}
	public void setArtistDao(IArtistDao artistDao) {
		this.artistDao = artistDao;
	}
	
	public IArtistDao getArtistDao() {
		return artistDao;
	}
	

}
