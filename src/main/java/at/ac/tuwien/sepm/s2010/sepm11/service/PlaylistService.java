/*
 * Keeps one shared PlaylistTable, created lazily by createTable, and builds new song lists from
 * that table's contents for inserting, removing, selecting and filtering, so those methods need
 * createTable to have run first. Loading and saving go through the song and playlist DAOs supplied
 * by the setters. savePlaylist runs all of its DAO calls inside one transaction of the shared
 * transaction manager. Among the table-reading methods, only getSongs checks that the table
 * exists.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IPlaylistDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.ISongDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.gui.PlaylistTable;
import at.ac.tuwien.sepm.s2010.sepm11.support.AudiManTransactionManager;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <b>Class</b> implementing {@link IPlaylistService}, used to manipulate the playlist table.<br/><br/>
 */
public class PlaylistService implements IPlaylistService {
	
	public ISongDao getSongDao() {
		return songDao;
	}
	
	public void setSongDao(ISongDao songDao) {
		this.songDao = songDao;
	}
	
	public IPlaylistDao getPlaylistDao() {
		return playlistDao;
	}
	
	public void setPlaylistDao(IPlaylistDao playlistDao) {
		this.playlistDao = playlistDao;
	}
	
	private ISongDao songDao;
	private IPlaylistDao playlistDao;

	/**
	 * <b>Variable</b> representing the logger for this class.
	 */
	private static Logger logger = Logger.getLogger(PlaylistService.class);
	
	/**
	 * <b>Variable</b> representing a <code>PlaylistTable</code> object.
	 */
	private PlaylistTable playlistTable = null;
	
	/**
	 * <b>Constructor</b>.
	 */
	private PlaylistService() {
		logger.info("Created instance of PlaylistService.");
	}
	
	/**
	 * {@inheritDoc}
	 */
	public PlaylistTable createTable() {
		// The table is built once, and later calls return that same instance, so every caller
		// works on one shared table.
		if(playlistTable == null) {
			playlistTable = new PlaylistTable();
		}
		
		return playlistTable;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<Song> getSongsByPlaylist(Playlist playlist) throws ServiceException {
		// A playlist that already carries songs is answered from them without the DAO; a null or
		// empty song list falls through to songDao.
		if(playlist.getSongs() != null && !playlist.getSongs().isEmpty()){
			return playlist.getSongs();
		}
		try {
			return songDao.getSongs(playlist);
		} catch (DaoException e) {
			logger.error("could not get songs by playlist");
			throw new ServiceException("could not get songs by playlist" ,e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<Song> insert(List<Song> songs, int row, boolean fromTree) {
		List<Song> result = new ArrayList<Song>();
		
		Iterator<Song> playlist = playlistTable.getAllSongs().iterator();
		Iterator<Song> selection = songs.iterator();
		int index = 0;
		
		// Ohne gueltige Zeile wird die Einfuegeposition am Ende der
		// Playlist bestimmt
		if(row < 0){
			// With 5 songs and no valid row, songs from the tree go to index 5, after the last
			// song; other songs go to index 4.
			if(fromTree){
				row = playlistTable.getAllSongs().size();
			}else{
				row = playlistTable.getAllSongs().size()-1;
			}
		} else if(fromTree  && row == playlistTable.getAllSongs().size()-1){
			row = playlistTable.getAllSongs().size();
		}
		
		// Kopiere Songs vor der einzufuegenden Selection
		while (index != row && playlist.hasNext()) {
			Song song = playlist.next();
			if (!Helper.containsSong(songs, song)) {
				result.add(song);
				index++;
			}
		}
		// Kopiere eingefuegte Selection
		while (selection.hasNext()) {
			result.add(selection.next());
		}

		// Kopiere den Rest
		while (playlist.hasNext()) {
			Song song = playlist.next();
			if (!Helper.containsSong(songs, song)) {
				result.add(song);
			}
		}
		
		return result;
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService#getSelectedSongs()
	 */
	@Override
	public List<Song> getSelectedSongs() throws ServiceException{
		List<Song> songs = playlistTable.getSelectedSongs();
		return songs;
	}
	
	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService#getSongs()
	 */
	@Override
	public List<Song> getSongs() throws ServiceException {
		if(playlistTable == null) {
			throw new ServiceException("PlaylistTable not initialized.");
		}
		
		return playlistTable.getAllSongs();
	}
	

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService#removeFromPlaylist(java.util.List)
	 */
	@Override
	public List<Song> removeFromPlaylist(List<Song> songs){
		List<Song> newsongs = playlistTable.getAllSongs();
		// contains and remove compare songs by equality, and remove drops only the first equal
		// entry, so a song listed twice in the table keeps one copy unless it is selected twice.
		for(int i=0; i < songs.size(); i++){
			if(newsongs.contains(songs.get(i))){
				newsongs.remove(songs.get(i));
			}
		}
		logger.debug("removed songs");
		return newsongs;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Playlist savePlaylist(Playlist playlist) throws ServiceException{
		try {
			AudiManTransactionManager.getInstance().startTransaction();
		} catch (DaoException e1) {
			throw new ServiceException(e1);
		}
		try {
			
			// An id of -1 marks a playlist not yet stored. A stored playlist is deleted and
			// created again, and its songs are then read from the object that createPlaylist
			// returns.
			if(playlist.getId() == -1){
				playlist = playlistDao.createPlaylist(playlist);
			} else {
				playlistDao.deletePlaylist(playlist);
				playlist = playlistDao.createPlaylist(playlist);
			}
			List<Song> songs = playlist.getSongs();
			// Each entry is saved at its own position, so [A,B,A] is saved at positions 0, 1, 2.
			int position = 0;
			for(Song song: songs){
				playlistDao.saveSongForPlaylist(playlist, song, position++);
			}
		} catch (Exception e) {
			// A failure rolls back what was deleted and created so far, and throws before commit.
			try {
				AudiManTransactionManager.getInstance().rollback();
			} catch (DaoException e1) {
				e1.printStackTrace();
			}
			throw new ServiceException("Could not save playlist", e);
		}
		try {
			// Commit is only reached when every delete, create and song save above has succeeded.
			AudiManTransactionManager.getInstance().commit();
		} catch (DaoException e1) {
			throw new ServiceException(e1);
		}
		return playlist;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Playlist getPlaylistByName(String name) throws ServiceException{
		Playlist playlist = new Playlist();
		try {
			List<Playlist> playlists = playlistDao.getPlaylists();
			for(Playlist matching: playlists){
				// Names are compared in lower case, so a search for "Rock" finds a playlist named
				// "rock". If no name matches, the empty new Playlist is returned instead of null.
				if(matching.getName().toLowerCase().equals(name.toLowerCase())){
					playlist = matching;
					break;
				}
			}
		} catch (Exception e) {
			throw new ServiceException("failed to get playlists by name", e);
		} 
		return playlist;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Song> cutPlaylistToMatches(String search) {
		List<Song> songs = playlistTable.getAllSongs();
		List<Song> shrinked = new ArrayList<Song>();
		// A song is kept when the lower-cased name of its album or artist, or its lower-cased
		// title, contains search. When nothing matches, the full table list is returned instead.
		for(Song song: songs){
			if(song.getAlbum().getName().toLowerCase().contains(search)){
				shrinked.add(song);
				continue;
			}
			if(song.getArtist().getName().toLowerCase().contains(search)){
				shrinked.add(song);
				continue;
			}
			if(song.getAlbum().getName().toLowerCase().contains(search)){
				shrinked.add(song);
				continue;
			}
			if(song.getTitle().toLowerCase().contains(search)){
				shrinked.add(song);
				continue;
			}
		}
		return shrinked.isEmpty() ? songs : shrinked;
	}
}
