package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * <b>Interface</b> for the Search Tree implementation
 */
public interface ISearchTreeService {
	/**
	 * View codes for setSongsFromTreeSelection. The values 0 to 3 must stay distinct, because the
	 * selected view alone decides where the returned songs come from.
	 */
	public static final int VIEW_ARTIST = 0;
	public static final int VIEW_GENRE = 1;
	public static final int VIEW_PLAYLIST = 2;
	public static final int VIEW_SEARCH = 3;
	
	/**
	 * Returns a list with the selected Songs in the tree
	 * @return List of the selected songs in the tree
	 */
	public List<Song>getSelectedTreeSongs();
	
	/**
	 * Creates a JTree by a given RootNode
	 * @param treeData TreeNode used as root for the tree
	 * @return tree that is tree stored in this service
	 */
	public JTree createTree(TreeNode treeData);
	
	/**
	 * Returns the internal stored JTree
	 * @return JTree that is tree stored inside this service
	 */
	public JTree getTree();
	
	/**
	 * Deletes a list of songs from an playlist
	 * @param list of songs
	 * @return List of songs without the deleted songs
	 * @throws ServiceException 
	 */
	public List<Song>removeSongs(List<Song> list) throws ServiceException;
	
	/**
	 * Returns a list of all artists that are available
	 * @return List of all artists
	 * @throws ServiceException 
	 */
	public List<Artist> getAllArtists() throws ServiceException;
	
	/**
	 * Returns a list of all playlists that are available
	 * @return List of all playlists
	 * @throws ServiceException 
	 */
	public List<Playlist> getAllPlaylists() throws ServiceException;
	
	/**
	 * Returns a list of all genres
	 * @return List of all genres
	 * @throws ServiceException 
	 */
	public List<Genre>getAllGenres() throws ServiceException;

	
	/**
	 * Returns songs depending on the different views
	 * @param view from which view you want to get the songs
	 * @return List of selected songs
	 */
	public List<Song> setSongsFromTreeSelection(int view);
	
	/**
	 * Returns a list of songs that have the given genre
	 * @param genre used to get the songs from
	 * @return List of songs
	 * @throws ServiceException 
	 */
	public List<Song> getSongsByGenre(Genre genre) throws ServiceException;
	
	/**
	 * Returns a list of all Songs in the playlist
	 * @param playlist to get all songs from
	 * @return List of songs
	 * @throws ServiceException 
	 */
	public List<Song> getSongsByPlaylist(Playlist playlist) throws ServiceException;

	/**
	 * Returns a list of filtered Songs in the Search Tree
	 * @param filter for the tree
	 * @return List of filtered songs
	 * @throws ServiceException 
	 */
	public List<Song> getFilteredSongs(String filter) throws ServiceException;
	
	
	
	
}
