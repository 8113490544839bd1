package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.gui.PlaylistTable;

import java.util.List;

/**
 * <b>Interface</b> implemented in {@link PlaylistService}.<br/><br/>
 */
public interface IPlaylistService {
	/**
	 * <b>Variable</b> representing a <code>Playlist</code> object.
	 */
	Playlist playlist = null;
	
	/**
	 * <b>Method</b> for creating a <code>PlaylistTable</code>, which is used for the playlist in the Main class.
	 * @return The created PlaylistTable.
	 */
	public PlaylistTable createTable();
	
	/**
	 * <b>Method</b> to get all songs by a specific playlist.
	 * @param playlist The specific playlist.
	 * @return List of songs belonging to the playlist.
	 * @throws ServiceException Thrown if DAO service fails.
	 */
	public List<Song> getSongsByPlaylist(Playlist playlist)
		throws ServiceException;
	
	/**
	 * <b>Method</b> to get all songs selected in the playlist.
	 * @return List of songs selected in the playlist.
	 */
	public List<Song> getSelectedSongs()
		throws ServiceException;
	
	/**
	 * <b>Method</b> to get all songs from the playlist.
	 * @return List of songs in the playlist.
	 */
	public List<Song> getSongs()
	throws ServiceException;
	
	/**
	 * <b>Method</b> to insert songs in the playlist.
	 * @param songs List of songs to insert in the playlist.
	 * @param row Row where to insert the songs in the playlist.
	 * @param fromTree if the songs came from the tree.
	 * @return List of songs with the new songs.
	 */
	public List<Song> insert(List<Song> songs, int row, boolean fromTree);
	
	/**
	 * <b>Method</b> to remove songs from the playlist.
	 * @param songs List of songs to remove from the playlist.
	 * @return List of songs with existing songs.
	 */
	public List<Song> removeFromPlaylist(List<Song> songs);
	
	/**
	 * <b>Method</b> to save a playlist.
	 * @param playlist The playlist to save.
	 * @return The saved playlist
	 */
	public Playlist savePlaylist(Playlist playlist)
		throws ServiceException;
	
	/**
	 * <b>Method</b> to get a Playlist by its name
	 * @param name Name of the playlist to return
	 * @return Playlist with this name
	 * @throws ServiceException 
	 */
	public Playlist getPlaylistByName(String name) throws ServiceException;
	
	/**
	 * <b>Method</b> to sort out the Playlist for searching
	 * @param toFilterOut Search string the songs have to match
	 * @return Matching songs, or all songs if none match
	 * @throws ServiceException 
	 */
	public List<Song> cutPlaylistToMatches(String toFilterOut) throws ServiceException;
}
