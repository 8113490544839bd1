/*
 * Supplies the data behind a Swing search tree and turns the tree's selection into songs. The DAOs
 * load artists, albums, songs, genres and playlists, and the service links them into object graphs
 * for the tree's views. createTree builds the JTree that setSongsFromTreeSelection later reads, so
 * it has to run first. getFilteredSongs keeps its last text and result as a small cache.
 * removeSongs deletes song files and records, then removes playlists, albums, artists and genres
 * that have no songs left.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IAlbumDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IArtistDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IGenreDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IPlaylistDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.ISongDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.gui.SearchPanel;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import javazoom.jlgui.basicplayer.BasicPlayerException;

import org.apache.log4j.Logger;

public class SearchTreeService implements ISearchTreeService {

	/**
	 * Together with filteredSongs this is the cache of getFilteredSongs; a first call whose text
	 * equals this start value returns the empty list without a query.
	 */
	private String searchString = "";
	private List<Song> filteredSongs = new ArrayList<Song>();
	/**
	 * Null until setSongsFromTreeSelection has run once, so getSelectedTreeSongs returns null
	 * before that.
	 */
	private List<Song> selectedTreeSongs;
	
	private static Logger logger = Logger.getLogger(SearchTreeService.class);
	
	private IPlayerService playerService;
	private IPlaylistService playlistService;

	private IPlaylistDao playlistDao;
	private IAlbumDao albumDao;
	private ISongDao songDao;
	private IGenreDao genreDao;
	private IArtistDao artistDao;
	
	/**
	 * Set only by createTree; setSongsFromTreeSelection dereferences it, so a tree must exist
	 * before any selection is read.
	 */
	private JTree searchTree = null;

	/**
	 * Private, so other classes can't build the service with new; its dependencies arrive through
	 * the setters.
	 */
	private SearchTreeService() {
	}
	
	/**
	 * @return the playlistService
	 */
	public IPlaylistService getPlaylistService() {
		return playlistService;
	}

	/**
	 * @param playlistService the playlistService to set
	 */
	public void setPlaylistService(IPlaylistService playlistService) {
		this.playlistService = playlistService;
	}

	/**
	 * @param playerService the playerService to set
	 */
	public void setPlayerService(IPlayerService playerService) {
		this.playerService = playerService;
	}

	public IPlayerService getPlayerService() {
		return playerService;
	}

	public IPlaylistDao getPlaylistDao() {
		return playlistDao;
	}

	public void setPlaylistDao(IPlaylistDao playlistDao) {
		this.playlistDao = playlistDao;
	}

	public IAlbumDao getAlbumDao() {
		return albumDao;
	}

	public void setAlbumDao(IAlbumDao albumDao) {
		this.albumDao = albumDao;
	}

	public ISongDao getSongDao() {
		return songDao;
	}

	public void setSongDao(ISongDao songDao) {
		this.songDao = songDao;
	}

	public IGenreDao getGenreDao() {
		return genreDao;
	}

	public void setGenreDao(IGenreDao genreDao) {
		this.genreDao = genreDao;
	}

	public IArtistDao getArtistDao() {
		return artistDao;
	}

	public void setArtistDao(IArtistDao artistDao) {
		this.artistDao = artistDao;
	}

	@Override
	public List<Song> getSelectedTreeSongs() {
		return selectedTreeSongs;
	}
	
	/**
	 * Maps the selected nodes to songs for the given view. The result holds each song once and
	 * keeps selection order, and it also becomes the value of getSelectedTreeSongs. A view value
	 * matching none of the four constants yields an empty list.
	 */
	@Override
	public List<Song> setSongsFromTreeSelection(int view) {
		// Views:
		// 0 ... artist view
		// 1 ... genre view
		// 2 ... playlist view
		// 3 ... filtered view
		Song song = null;
		// At least one path must be selected: JTree.getSelectionPaths returns null when nothing is
		// selected, and Arrays.asList cannot take that.
		List<TreePath> nodes = Arrays.asList(searchTree.getSelectionPaths());
		List<DefaultMutableTreeNode> objects = new ArrayList<DefaultMutableTreeNode>();
		
		// Several paths can end in the same node, so each node is taken only once.
		for(TreePath n:nodes ) {
			DefaultMutableTreeNode obj = (DefaultMutableTreeNode) n.getLastPathComponent();
			if(!objects.contains(obj)) objects.add(obj);
		}
		
		logger.info(objects);
			
		ArrayList<Song> result = new ArrayList<Song>();
			
		switch (view) {
			case VIEW_ARTIST:
				//artist view
				for(DefaultMutableTreeNode o:objects) {
					// An artist node's children must be AlbumNodes holding an Album, or the casts
					// fail. The songs come from each Album's own list, not from the tree's leaves,
					// so that list must already be loaded, as getAllArtists does. An artist node
					// with no children is a leaf and adds nothing.
					if(!o.isLeaf() && o instanceof SearchPanel.ArtistNode) 
					{
						//if artist selected (all artist's songs selected)
						for(int i=0; i < o.getChildCount(); i++) {
							for(Iterator<Song> it = ((Album) ((SearchPanel.AlbumNode) o.getChildAt(i)).getUserObject()).getSongs().iterator(); it.hasNext();) 
							{
								song = it.next();
								// Duplicates are skipped via contains. Selecting an album and one
								// of its songs therefore yields each song once, in the order first
								// met.
								if(!result.contains(song))
									result.add(song);
							}
						}
					}
					else if(!o.isLeaf() && o instanceof SearchPanel.AlbumNode) {
						//if album selected (all album's songs selected)
						for(Iterator<Song> it = ((Album)o.getUserObject()).getSongs().iterator(); it.hasNext();) 
						{
							song = it.next();
							if(!result.contains(song))
								result.add(song);
						}
					}
					else if( o.isLeaf() && o instanceof SearchPanel.SongLeaf) {
						//if song selected
						song = (Song) o.getUserObject();
						if(!result.contains(song))
							result.add(song);
					}
				}
				break;
			case VIEW_GENRE:
				//genre view
				for(DefaultMutableTreeNode o:objects) {
					if(!o.isLeaf() && o instanceof SearchPanel.GenreNode) 
					{
						//if genre selected (all genre's songs selected)
						for(int i=0; i < o.getChildCount(); i++) 
						{
							// Every child of a genre node must be a SongLeaf holding a Song; any
							// other child type makes the cast fail.
							song = (Song) ((SearchPanel.SongLeaf) o.getChildAt(i)).getUserObject();
							if(!result.contains(song))
								result.add(song);
						}
					}
					else if( o.isLeaf() && o instanceof SearchPanel.SongLeaf) {
						//if song selected
						song = (Song) o.getUserObject();
						if(!result.contains(song))
							result.add(song);
					}
					
				}
				break;
			case VIEW_PLAYLIST:
				//playlist view
				for(DefaultMutableTreeNode o:objects) {
					if(!o.isLeaf() && o instanceof SearchPanel.PlaylistNode)
					{
						//if playlist selected (all playlist's songs selected)
						for(int i=0; i < o.getChildCount(); i++) 
						{
							// Same rule as the genre view: the playlist node's children must all
							// be SongLeafs.
							song = (Song) ((SearchPanel.SongLeaf) o.getChildAt(i)).getUserObject();
							if(!result.contains(song))
								result.add(song);
						}
					}
					else if( o.isLeaf() && o instanceof SearchPanel.SongLeaf) {
						//if song selected
						song = (Song) o.getUserObject();
						if(!result.contains(song))
							result.add(song);
					}
					
				}
				break;
			case VIEW_SEARCH:
				//filtered view
				for(DefaultMutableTreeNode o:objects) {
					// Only song leaves count in the filtered view; any other node that is selected
					// is ignored.
					if(o.isLeaf() && o instanceof SearchPanel.SongLeaf) 
					{
						//if song selected
						song = (Song) o.getUserObject();
						if(!result.contains(song))
							result.add(song);
					}
					
				}
				break;
		}
		
		logger.info("result size: " + result.size());
		// The same list instance is stored and returned, so a caller that changes it also changes
		// what getSelectedTreeSongs returns.
		selectedTreeSongs = result;

		return result;
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService#getTree()
	 */
	@Override
	public JTree getTree() {
		return searchTree;
	}
	
	@Override
	public JTree createTree(TreeNode root) {
		// Each call replaces the stored tree, and later selection reads use the newest one.
		searchTree = new JTree(root);
		return searchTree;
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService#removeSongs(java.util.List)
	 */
	@Override
	public List<Song> removeSongs(List<Song> songs) throws ServiceException {
		// Songs are processed one by one. If one fails, the exception leaves the method, while the
		// earlier songs stay deleted with their files. The returned list only reaches the caller
		// when every song succeeds.
		List<Song> deletedSongs = new ArrayList<Song>();
		try{
			File f = null;
			// All playlists and their songs are loaded once up front, so the membership checks for
			// every song run on these in-memory lists.
			List<Playlist> playlists = getPlaylistDao().getPlaylists();
			for(Playlist playlist : playlists) {
				playlist.setSongs(getSongDao().getSongs(playlist));
			}
			Album album = new Album();
			Genre genre = new Genre();
			Artist artist = new Artist();
			// Playback stops whenever any song is playing, whether or not it is one of those being
			// deleted, and this happens before any file is touched.
			if(getPlayerService().getPlayingSong() != null)
				getPlayerService().stop();
			for(Song song : songs) {
				// Album, artist and genre are fetched while the song record still exists. The
				// emptiness checks after deleteSong need them.
				album = getAlbumDao().getAlbum(song);
				artist = getArtistDao().getArtist(song);
				genre = getGenreDao().getGenre(song);
				f = new File(song.getFilename());
				// These checks run in order, and the first one to fail stops the whole call with
				// its message.
				if(!f.exists()){throw new ServiceException("no such file or directory.");}
				if(!f.canWrite()){throw new ServiceException("no permission to delete"); }
				if(!f.isFile()){throw new ServiceException("file is a directory."); }
				boolean success = f.delete();
				if(!success){throw new ServiceException("delete failed");}
				// Each playlist that held the song is either deleted, if it is now empty, or saved
				// again; the others are left as they are.
				for(Playlist playlist : playlists) {
					if(!Helper.containsSong(playlist.getSongs(), song))
						continue;
					// The element found by Helper.getContainedSong is what gets removed from the
					// list.
					playlist.getSongs().remove(Helper.getContainedSong(playlist.getSongs(), song));
					if(playlist.getSongs().isEmpty())
						getPlaylistDao().deletePlaylist(playlist);
					else 
						getPlaylistService().savePlaylist(playlist);
				}
				getSongDao().deleteSong(song);
				// A count below 1 means the song just deleted was the last one, so the album goes;
				// the artist and genre below follow the same rule.
				if(getSongDao().getSongs(album).size() < 1)
					getAlbumDao().deleteAlbum(album);
				if(getSongDao().getSongs(artist).size() < 1)
					getArtistDao().deleteArtist(artist);
				if(getSongDao().getSongs(genre).size() < 1)
					getGenreDao().deleteGenre(genre);
				deletedSongs.add(song);
				// The song's folder is deleted as well once removing the file has left it empty.
				if (f.getParentFile().list().length == 0 && f.getParentFile().isDirectory() && f.getParentFile().canWrite() && f.getParentFile().exists()){ 
					f.getParentFile().delete();
				}
			}
			return deletedSongs;
		} catch (DaoException e) {
			throw new ServiceException(e);
		} catch (BasicPlayerException e) {
			throw new ServiceException(e);
		} catch (Exception e) {
			throw new ServiceException(e);
		}
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService#getAllArtists()
	 */
	@Override
	public List<Artist> getAllArtists() throws ServiceException {
		// Builds the full graph artist → albums → songs, setting the back references and each
		// song's genre. That costs one album query per artist, one song query per album and one
		// genre query per song.
		try {
			List<Artist> artists = artistDao.getArtists();
			for(Artist artist : artists) {
				List<Album> albums = albumDao.getAlbums(artist);
				for(Album album : albums) {
					album.setArtist(artist);
					List<Song> songs = songDao.getSongs(album);
					for(Song song : songs) {
						song.setAlbum(album);
						song.setArtist(artist);
						song.setGenre(genreDao.getGenre(song));
					}
					album.setSongs(songs);
				}
				artist.setAlbums(albums);
			}
			return artists;
		} catch (DaoException e) {
			throw new ServiceException("Could not get Artists for JTree", e);
		}
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService#getAllGenres()
	 */
	@Override
	public List<Genre> getAllGenres() throws ServiceException {
		try {
			// The genres are returned as the DAO gives them; no songs are attached here.
			return getGenreDao().getGenres();
		} catch (DaoException e) {
			throw new ServiceException(e);
		}
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService#getAllPlaylists()
	 */
	@Override
	public List<Playlist> getAllPlaylists() throws ServiceException {
		try {
			return getPlaylistDao().getPlaylists();
		} catch (DaoException e) {
			throw new ServiceException(e);
		}
	}

	/* (non-Javadoc)
	 * @see at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService#getSongsByGenre(at.ac.tuwien.sepm.s2010.sepm11.entities.Genre)
	 */
	@Override
	public List<Song> getSongsByGenre(Genre genre) throws ServiceException {
		try {
			// The genre is set from the argument, not looked up, since every song here was found
			// by that genre.
			List<Song> songs = getSongDao().getSongs(genre);
			for(Song song : songs) {
				song.setArtist(getArtistDao().getArtist(song));
				song.setAlbum(getAlbumDao().getAlbum(song));
				song.setGenre(genre);
			}
			return songs;
		} catch (DaoException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public List<Song> getSongsByPlaylist(Playlist playlist)
			throws ServiceException {
		try {
			// Each song gets its artist, album and genre through separate lookups, three queries
			// per song.
			List<Song> songs = getSongDao().getSongs(playlist);
			for(Song song : songs) {
				song.setArtist(getArtistDao().getArtist(song));
				song.setAlbum(getAlbumDao().getAlbum(song));
				song.setGenre(getGenreDao().getGenre(song));
			}
			return songs;
		} catch (DaoException e) {
			throw new ServiceException(e);
		}
	}

	@Override
	public List<Song> getFilteredSongs(String text) throws ServiceException {
		// The same text as the last call returns the cached list instance without querying.
		// Database changes are only seen once the text changes. After a failed query the cache
		// starts anew, so a repeat with the same text queries again.
		if(!searchString.equals(text)) {
			searchString = text;
			filteredSongs = new ArrayList<Song>();
			try {
				//Title search
				List<Song> tempSongs = getSongDao().findSongsByTitle(text);
				for(Song song : tempSongs){
					filteredSongs.add(song);
				}
				//Genre search
				List<Genre> tempGenres = getGenreDao().findGenreByName(text);
				for(Genre genre : tempGenres){
					// getSongsByGenre already fills these songs; the fill loop below queries them
					// once more.
					tempSongs = getSongsByGenre(genre);
					for(Song song: tempSongs){
						if(!Helper.containsSong(filteredSongs, song)){
							filteredSongs.add(song);
						}
					}
				}
				logger.info("Result size: " + filteredSongs.size());
				//Album Search
				List<Album> tempAlbums = getAlbumDao().findAlbumByName(text);
				for(Album album : tempAlbums){
					tempSongs = getSongDao().getSongs(album);
					for(Song song:tempSongs){
						if(!Helper.containsSong(filteredSongs, song)){
							filteredSongs.add(song);
						}
					}
				}
				logger.info("Result size: " + filteredSongs.size());
				//Artist search
				List<Artist> tempArtists = getArtistDao().findArtistByName(text);
				for(Artist artist : tempArtists){
					tempSongs = getSongDao().getSongs(artist);
					for(Song song : tempSongs){
						if(!Helper.containsSong(filteredSongs, song)){
							filteredSongs.add(song);
						}
					}
				}
				//Fill songs
				for(Song song : filteredSongs){
					fillUnfilledSong(song);
				}
				logger.info("Result size: " + filteredSongs.size());
				
			} catch (DaoException | ServiceException e) {
				searchString = "";
				filteredSongs = new ArrayList<Song>();
				throw new ServiceException(e);
			}
		}
		return filteredSongs;
	}
	
	/**
	 * Overwrites artist, album and genre from three lookups even when they are already set, and
	 * returns the same song object.
	 */
	private Song fillUnfilledSong(Song song) throws DaoException {
		song.setArtist(getArtistDao().getArtist(song));
		song.setAlbum(getAlbumDao().getAlbum(song));
		song.setGenre(getGenreDao().getGenre(song));
		return song;
	}

	
}
