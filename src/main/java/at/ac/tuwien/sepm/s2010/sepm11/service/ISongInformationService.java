package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

/**
 * <b>Interface</b> to provide all needed methods for service-dao layer
 * communication, used in {@link SongInformationService}.<br/><br/>
 */
public interface ISongInformationService {
	public List<Song> selectedSongs();
	
	/**
	 * Takes the selected songs and returns a single Song, or throws ServiceException.
	 */
	public Song setSelectedSongs(List<Song> songs) throws ServiceException;
	
	public void saveMeta(Song updatedSong) throws ServiceException;
}
