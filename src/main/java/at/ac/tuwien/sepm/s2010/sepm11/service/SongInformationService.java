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

/**
 * Holds the songs chosen for metadata editing and merges their shared values.
 */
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
		
	 ISongDao songDao = (ISongDao) Helper.getApplicationContext().getBean("songDao");
		try {
			songDao.updateSong(metainfos);
		} catch (DaoException e) {
			throw new ServiceException("Could not save the song " + metainfos, e);
		}
		logger.info("Updated Song");
		
	}
	private static Logger logger = Logger
			.getLogger(SongInformationService.class);

	
	private ISongDao songDao;
	private IAlbumDao albumDao;
	private IGenreDao genreDao;
	private IArtistDao artistDao;
	private List<Song> selectedSongs = new ArrayList<Song>();
	private List<Song> list= new ArrayList<Song>();
	private Song song1;
	
	
	private List<Album> albumList = new ArrayList<Album>();
	private SongInformationService() {
		logger.info("Created instance of SongInformationService.");
	}

	public List<Song> selectedSongs() {
		return selectedSongs;

	}
	
 /**
  * Names come back in the same order as the genres.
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
		ISongDao sDao = (ISongDao) Helper.getApplicationContext().getBean("songDao");
		try {
			this.list=sDao.findSongsByTitle(list.get(0).getTitle());
		} catch (DaoException e1) {
			e1.printStackTrace();
		}
		song1 = new Song();
		song1.setTrack(list.get(0).getTrack());
		song1.setDisc(list.get(0).getDisc());
		logger.info("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa" + list.get(0).getDisc());
		song1.setTitle(list.get(0).getTitle());
		song1.setAlbum(list.get(0).getAlbum());
		song1.setComment(list.get(0).getComment());
		song1.setComponist(list.get(0).getComponist());
		song1.setRating(list.get(0).getRating());
		song1.setArtist(list.get(0).getArtist());
		song1.setYear(list.get(0).getYear());
		song1.setUrl(list.get(0).getUrl());
		song1.setPublisher(list.get(0).getPublisher());
		song1.setOriginalArtist(list.get(0).getOriginalArtist());
		song1.setCopyright(list.get(0).getCopyright());
		song1.setGenre(list.get(0).getGenre());
		song1.setFilename(list.get(0).getFilename());
		song1.setFilesize(list.get(0).getFilesize());
		song1.setCodec(list.get(0).getCodec());
		logger.info("Selected " + list.size() + " songs. first one is called "
				+ song1.getTitle());
		
	 
		// Any field that differs between songs is cleared: numbers to 0, strings to "". For
		// example, ratings 3, 3, 4 give 0. Index 0 compares the first song with itself and changes
		// nothing. The string getters of song1 must not return null.
		for (int i=0;i<list.size();i++) {
			if (song1.getRating() != list.get(i).getRating()){song1.setRating(0);}
			if (song1.getTrack() != list.get(i).getTrack()){song1.setTrack(0);}
			if (song1.getDisc() != list.get(i).getDisc()){song1.setDisc(0);}
			if(!song1.getTitle().equals(list.get(i).getTitle())){song1.setTitle("");}
			if(!song1.getComment().equals(list.get(i).getComment())){song1.setComment("");}
			if(!song1.getComponist().equals(list.get(i).getComponist())){song1.setComponist("");}
			if(song1.getYear()!=list.get(i).getYear()){song1.setYear(0);}
			if(!song1.getUrl().equals(list.get(i).getUrl())){song1.setUrl("");}
			if(!song1.getPublisher().equals(list.get(i).getPublisher())){song1.setPublisher("");}
			if(!song1.getOriginalArtist().equals(list.get(i).getOriginalArtist())){song1.setOriginalArtist("");}
			if(!song1.getCopyright().equals(list.get(i).getCopyright())){song1.setCopyright("");}
			// Artists with different ids but equal names count as the same. Once cleared to null,
			// later songs are not compared.
			if (song1.getArtist()!=null&&song1.getArtist().getId() != list.get(i).getArtist().getId()){
				if(song1.getArtist().getName().equals(list.get(i).getArtist().getName())){ }else{
				song1.setArtist(null);
						}
			}
			// Albums are matched like artists: equal names count as the same despite different
			// ids.
			if (song1.getAlbum()!=null&&song1.getAlbum().getId() != list.get(i).getAlbum().getId()){
				if(song1.getAlbum().getName().equals(list.get(i).getAlbum().getName())){ }else{
				song1.setAlbum(null);
				}
			}
			// Genres are compared by name only. Every song's genre must be non-null while song1's
			// is set.
			if (song1.getGenre()!=null&&!song1.getGenre().getName().equals(list.get(i).getGenre().getName())) {song1.setGenre(null);}
			
		}
	// Appended on every call; nothing shown here clears this list.
	selectedSongs.add(song1);
	return song1;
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
