/*
 * Feeds a JTable from a list of songs, reading each cell from the song when the table asks; no
 * cell is editable, since AbstractTableModel's isCellEditable returns false.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table model over the given list of songs, one row a song. The list itself is kept, so
 * getAllSongs returns the same instance.
 */
public class PlaylistTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] columnNames = { "Track", "Title", "Artist", "Album", "Year", "Length" };

	private List<Song> songs;

	public PlaylistTableModel(List<Song> songs) {
		this.songs = songs;
	}

	public List<Song> getAllSongs() {
		return songs;
	}

	public Song getSong(int row) {
		return songs.get(row);
	}

	@Override
	public int getRowCount() {
		return songs.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Artist and album come back as objects, which the table renders by their toString, that is
	 * their name; every column past 4 falls to the length formatted by Helper.getTimeString. A row
	 * beyond the list throws IndexOutOfBoundsException from List.get.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		Song song = songs.get(row);
		switch (column) {
			case 0:
				return song.getTrack();
			case 1:
				return song.getTitle();
			case 2:
				return song.getArtist();
			case 3:
				return song.getAlbum();
			case 4:
				return song.getYear();
			default:
				return Helper.getTimeString(song.getLength());
		}
	}
}
