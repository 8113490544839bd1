package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * PlaylistTable is a JTable on the Playlistpanel, it holds a list of songs
 */
public class PlaylistTable extends JTable {

	private static final long serialVersionUID = 7437215570632806427L;

	 /**
     * Returns the rownumber of the given song, if it is in the playlisttable
     * @param song
     * @return integer - rownumber
     */
    public int getRowBySong(Song song) {
    	List <Song> songlist = getAllSongs();

    	for (Song song2 : songlist) {
    		if(song2.equals(song)){
    			// indexOf finds the first equal element, which is the one the loop stopped at.
    			return songlist.indexOf(song2);
    		} 			
    	}
    	// A song that is not in the table yields -1, which no row has.
    	return -1;
    }
	
	/**
	 * get all songs in playlist table
	 * @returns all Songs
	 */
	public List <Song> getAllSongs(){
		// The model must be a PlaylistTableModel, otherwise this cast throws ClassCastException.
		return ((PlaylistTableModel)getModel()).getAllSongs();    	
	}
    
    /**
     * get all selected songs in playlist table
     * @returns all selected songs
     */
    public List <Song> getSelectedSongs(){
        // View row indices are passed straight to the model as model indices.
        int [] rows = getSelectedRows();
        List <Song> songs = new ArrayList<Song>();
        for (int i = 0; i < rows.length; i++) {
            songs.add(((PlaylistTableModel)getModel()).getSong(rows[i]));
        }
        return songs;
    }
}
