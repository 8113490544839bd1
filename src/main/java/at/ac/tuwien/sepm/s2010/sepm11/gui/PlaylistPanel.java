/*
 * Builds the Swing panel for editing the current playlist: a name field with a save button, a
 * search row with previous, next and filter buttons, a table of songs and a right-click menu. The
 * constructor creates only the controls above the table. init() must run after the services are
 * set, because it gets the table from the playlist service and wires its selection, drag-and-drop,
 * mouse and key listeners. Every change to the table's content goes through updateTable, which
 * installs a new model built from a song list. Search steps keep state between clicks in pos and
 * the two counters.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlayerService;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;

/**
 * The playlistpanel contains the playlist table and corresponding buttons/menus.
 * Its the mainpart for user interaction with his playlists.
 */
public class PlaylistPanel extends JPanel implements EventListener, ActionListener {
	
	/**
	 * Collaborators are injected through the setters below. playlistService must be set before
	 * init runs, and the other collaborators before the table's listeners fire, because the
	 * listeners use them directly.
	 */
	private IPlayerService playerService;
	private IPlaylistService playlistService;
	private ISearchTreeService searchTreeService;
	private PlayerPanel playerPanel;
	private SongInformationPanel songInformationPanel;
	private SearchPanel searchPanel;

	public SearchPanel getSearchPanel() {
		return searchPanel;
	}

	/**
	 * @param searchPanel the searchPanel to set
	 */
	public void setSearchPanel(SearchPanel searchPanel) {
		this.searchPanel = searchPanel;
	}

	public IPlayerService getPlayerService() {
		return playerService;
	}

	public void setPlayerService(IPlayerService playerService) {
		this.playerService = playerService;
	}

	public SongInformationPanel getSongInformationPanel() {
		return songInformationPanel;
	}

	public void setSongInformationPanel(SongInformationPanel songInformationPanel) {
		this.songInformationPanel = songInformationPanel;
	}

	public ISearchTreeService getSearchTreeService() {
		return searchTreeService;
	}

	public void setSearchTreeService(ISearchTreeService searchTreeService) {
		this.searchTreeService = searchTreeService;
	}

	public PlayerPanel getPlayerPanel() {
		return playerPanel;
	}

	public void setPlayerPanel(PlayerPanel playerPanel) {
		this.playerPanel = playerPanel;
	}

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(PlaylistPanel.class);
	
	private JPopupMenu playlistMenu;
	private JTextField tfPlaylist;
	private JButton btnSavePlaylist;
	private JScrollPane playlistScrollPane;
	private PlaylistTable playlistTable;
	private PlaylistTableModel playlistTableModel;
	private ListSelectionModel playlistSelectionModel;
	private JMenuItem itemRemove;
    private JMenuItem itemDelete;
    private JMenu playlistSubMenu;
    private JMenuItem itemRandomize;
    private JTextField tfSearch;
    private JButton btnPrevSearch;
    private JLabel labSearch;
    private JButton btnNextSearch;
    private JButton btnShrink;
    private JLabel labPlaylistName;
    
    /**
     * Row where the next search step starts. findNext and findPrev move it, and every mouse click
     * sets it to the clicked row. A click below the last row sets it to -1.
     */
    private int pos;
    
    /**
     * Hit counters for consecutive next and previous steps. A hit in one direction increments its
     * own counter and decrements the other, never below zero. Both counters are reset whenever a
     * search restarts.
     */
    private int countnext;
    private int countprev;

    /**
    * defaultconstructor
    * constructs the GUI elements
    */
    private PlaylistPanel() throws ServiceException {
		super(new MigLayout("fill", "", "[][][][]"));
		setBorder(BorderFactory.createTitledBorder("Playlist"));
		
		labPlaylistName = new JLabel("Name:");
		this.add(labPlaylistName, "wmin pref, split 3");
		tfPlaylist = new JTextField(8);
		this.add(tfPlaylist, "wmin pref, growx");
		btnSavePlaylist = new JButton(new ImageIcon("res/icons/iconsave.png"));
		btnSavePlaylist.addActionListener(this);
		// The size group "sg" and the fixed 26 by 26 pixel size give the icon buttons identical
		// dimensions.
		this.add(btnSavePlaylist, "sg, w 26!, h 26!");
		
		labSearch = new JLabel("Search:");
		this.add(labSearch, "wmin pref, split 5");
		tfSearch = new JTextField(8);
		this.add(tfSearch, "wmin pref, growx");
		btnPrevSearch = new JButton(new ImageIcon("res/icons/iconup.png"));
		btnPrevSearch.addActionListener(this);
		this.add(btnPrevSearch, "sg, w 26!, h 26!");
		btnNextSearch = new JButton(new ImageIcon("res/icons/icondown.png"));
		btnNextSearch.addActionListener(this);
		this.add(btnNextSearch, "sg, w 26!, h 26!");
		btnShrink = new JButton("Filter");
		btnShrink.addActionListener(this);
		this.add(btnShrink, "wrap");

		
		// The right-click handler in init opens this menu. Only the remove and randomize items
		// send events to actionPerformed; the delete item is disabled and has no listener.
		playlistMenu = new JPopupMenu();
		itemRemove = new JMenuItem("Remove from List");
        itemRemove.addActionListener(this);
        itemDelete = new JMenuItem("Delete from Filesystem");
        itemDelete.setEnabled(false);
        itemRandomize = new JMenuItem("Randomize List");
		itemRandomize.addActionListener(this);
        playlistMenu.add(itemRemove);
        playlistMenu.add(itemDelete);
        playlistMenu.addSeparator();
        playlistSubMenu = new JMenu("List Actions");
        playlistSubMenu.add(itemRandomize);
        playlistMenu.add(playlistSubMenu);
    }
    
    /**
     * Adds the scroll pane after the constructor's controls, so the table sits below them and
     * spans the remaining width. It must run only once, since each call creates another table and
     * adds another scroll pane.
     */
    public void init(){
    	  	
    	playlistTable = playlistService.createTable();
    	
    	playlistTable.setFillsViewportHeight(true);
    	playlistScrollPane = new JScrollPane(playlistTable);
    	playlistScrollPane.setAutoscrolls(true);    	
    	this.add(playlistScrollPane, "grow, span, wmin pref, wrap");
    	
    	playlistTable.setShowGrid(false);
    	playlistTable.setRowSelectionAllowed(true);
    	playlistTable.getTableHeader().setReorderingAllowed(false);
    	playlistTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Runs only while at least one row stays selected, so clearing the selection
				// leaves the info panel showing its last content. It clears the search panel's
				// selection so that only one of the two views holds a selection.
				if(playlistTable.getSelectedRowCount() > 0){ 
					searchPanel.clearSelection();
			        List<Song> songs = playlistTable.getSelectedSongs();
			        if(!songs.isEmpty()){
			        	// getFirstIndex is the lowest row whose selection state changed in this
			        	// event, which need not be a selected row. The view scrolls to that row.
			        	int row = e.getFirstIndex();
			        	playlistTable.scrollRectToVisible(playlistTable.getCellRect(row, 0, false));
			        	songInformationPanel.fillInfoTable(playlistTable.getSelectedSongs());
			        }	 
			        else{
			        	songInformationPanel.clear(); 
			        }
				}
			}
		});
    	playlistTable.setDragEnabled(true);  	
    	playlistTable.setDropTarget(new DropTarget(playlistTable, new DropTargetListener() {
    	    
    		// Holds the songs that were selected in the table when the drag entered it. A drop
    		// that reorders rows inside the table inserts these remembered songs.
    		List<Song> selection;
    		
    		@Override
    	    public void dropActionChanged(DropTargetDragEvent dtde) {
    	    }

	    	@Override
	        public void drop(DropTargetDropEvent dtde) {
	    		
	    		// The drop is taken, and marked complete once the table shows its result.
	    		dtde.acceptDrop(dtde.getDropAction());
	    	    // rowAtPoint returns -1 for a drop below the last row. This value is passed to
	    	    // insert unchanged.
	    	    int row = playlistTable.rowAtPoint(dtde.getLocation());
	            List<Song> result = null;
	            
	            // The source is chosen by the current selection. If table rows are selected, the
	            // remembered songs are inserted with false. Otherwise, songs selected in the
	            // search tree are inserted with true. If neither view has a selection, result
	            // stays null.
	            if(playlistTable.getSelectedRowCount() > 0){
	            	result = playlistService.insert(selection, row, false);
	            	logger.info("drop at row: "+row);

	            }
	            else if(searchPanel.getSearchTreeService().getTree().getSelectionCount() > 0){
	            	result = playlistService.insert(searchPanel.getSearchTreeService().setSongsFromTreeSelection(getSearchPanel().getView()), row, true);
	            }
		    	// The returned list becomes the whole table content. Any NullPointerException
		    	// while showing it marks the drop as failed and reports an illegal drop.
		    	try{
		    		updateTable(result);		    		
		    		dtde.dropComplete(true);
		    	}
		    	catch(NullPointerException ex){
		    		dtde.dropComplete(false);
		    		Helper.showErrorDialog("Illegal drop operation.");
		    	}
	    	}

	        @Override
	        public void dragOver(DropTargetDragEvent dtde) {
	        	logger.info(dtde.getSource());

	        }
	        
	        /**
	         * evoked when dragging out of playlistTable. 
	         */
	        @Override
	        public void dragExit(DropTargetEvent dte) {
	        	logger.info("drag exit");
	        }
	        
	        /**
	         * evoked when dragging something into the playlistTable;
	         * remembers the currently selected songs.
	         */
	        @Override
	        public void dragEnter(DropTargetDragEvent dtde) {
	        	selection = playlistTable.getSelectedSongs();
	        	logger.info("drag enter");
	        }
    	}));
    	
    	
    	playlistTable.addMouseListener(new MouseAdapter() {
    		  public void mouseClicked(MouseEvent e) {   	
    					// Records the clicked row as the start of the next search step. This lets
    					// next and previous continue from a row the user picked by hand.
    					int row = playlistTable.rowAtPoint( e.getPoint() );
    					playlistTable.scrollRectToVisible(playlistTable.getCellRect(row, 0, false));
    					pos = row;

    					// A double click below the last row, where rowAtPoint gives -1, plays nothing.
    					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2){
		    				if(!playlistTable.getAllSongs().isEmpty() && row >= 0){
		    					Song clickedSong = playlistTable.getAllSongs().get(row);
		    					try {
									playerService.play(clickedSong);
								} catch (ServiceException e1) {
									// The song is not shown as playing when it could not be played.
									Helper.showErrorDialog(e1);
									return;
								}
		    					playerPanel.setPlayingSong(clickedSong);
		    					logger.info("Doubleclicked song: " + clickedSong.getTitle());
		    				}
		    			}

		    			
		    			// right button pressed? Popupmenu!
		    			if ( e.getButton() == MouseEvent.BUTTON3) {
		    				// A selection of zero or one row is replaced by the clicked row. A
		    				// selection of several rows is kept, so the menu acts on all of them.
		    				// For example, with rows 2 to 5 selected, a right-click on row 8 keeps
		    				// rows 2 to 5.
		    				ListSelectionModel model = playlistTable.getSelectionModel();
		    				if (model.isSelectionEmpty() || model.getMinSelectionIndex()==model.getMaxSelectionIndex()){
		    					model.setSelectionInterval(row, row);
		    				}
		    		        playlistMenu.show(e.getComponent(), e.getX(), e.getY());
		    				logger.info("Right mouse clicked.");
		    			}
    		  }
    	});
    	
    	playlistTable.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(KeyEvent e) {
				// Consuming Enter on key press stops JTable's own binding, which would otherwise
				// move the selection down one row. Playback is handled in keyTyped instead.
				if ( e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if(e.getKeyChar() == '\n'){
					if(!playlistTable.getAllSongs().isEmpty()){
						 // Plays the lead selected row, or row 0 when nothing is selected. The
						 // selection is first narrowed to that single row, so
						 // getSelectedSongs().get(0) is exactly that song. For example, with rows
						 // 3 to 6 selected and lead 6, row 6 becomes the only selection and plays.
						 int row = 0;
						 logger.info("pressed ENTER");
						 if(playlistTable.getSelectedRowCount() != 0){
							 row = playlistTable.getSelectionModel().getLeadSelectionIndex();
						 }
						playlistTable.getSelectionModel().setSelectionInterval(row, row);
					    Song song = playlistTable.getSelectedSongs().get(0);
					    try {
							playerService.play( song );
						} catch (BeansException e1) {
							Helper.showErrorDialog(e1);
						} catch (ServiceException e1) {
							Helper.showErrorDialog(e1);
						}
					}
				}
				
				// VK_DELETE has the same code as the typed DEL character. The service returns the
				// list of remaining songs, and that list replaces the table content.
				if(e.getKeyChar() == KeyEvent.VK_DELETE){
					if(!playlistTable.getAllSongs().isEmpty()){
						logger.info("pressed DELETE");
						List <Song> songs = playlistTable.getSelectedSongs();
						IPlaylistService pls = getPlaylistService();
						songs=pls.removeFromPlaylist(songs);
						updateTable(songs);
						playlistTable.clearSelection();
						logger.info("removed");
					}
				}
				
			}
    		
    	});
    	
    	playlistTable.addMouseMotionListener(new MouseMotionListener(){

			@Override
			public void mouseDragged(MouseEvent e) {			
			}

			@Override
			public void mouseMoved(MouseEvent e) {
			}
    		
    	});
    	
    	// Starts with an empty model so that getAllSongs, the column widths and the listeners have
    	// a valid model before any playlist is loaded.
    	updateTable(new ArrayList<Song>());
    	playlistTable.getModel().addTableModelListener(new TableModelListener(){

			@Override
			public void tableChanged(TableModelEvent e) {
		    	playlistTableModel.getValueAt(e.getFirstRow(), e.getColumn());
			}
    		
    	});
    	playlistSelectionModel = playlistTable.getSelectionModel();
    	playlistTable.setSelectionModel(playlistSelectionModel);
    	
    	
    }
    
    /**
     * After the selection is cleared, the selection listener sees zero selected rows and leaves
     * the info panel unchanged.
     */
    protected void clearSelection() {
		playlistTable.clearSelection();
	}

	/**
     * returns the playlistTable
     * @return playlistTable
     */
    public PlaylistTable getTable() {
		return playlistTable;
	}

	public IPlaylistService getPlaylistService() {
        return playlistService;
	}

	public void setPlaylistService(IPlaylistService playlistService) {
		this.playlistService = playlistService;
	}
    
	/**
	 * fits the column widths in the playlistTable
	 */
    private void setColumnWidth(){
    	// Requires a model with at least six columns. Columns 0, 4 and 5 are fixed at 40 pixels.
    	// Columns 1 to 3 can grow but never shrink below their preferred width.
    	playlistTable.getColumnModel().getColumn(0).setMinWidth(40);
    	playlistTable.getColumnModel().getColumn(0).setMaxWidth(40);

    	// wide columns (at least their preferred width)
    	playlistTable.getColumnModel().getColumn(1).setMinWidth(playlistTable.getColumnModel().getColumn(1).getPreferredWidth());
    	playlistTable.getColumnModel().getColumn(2).setMinWidth(playlistTable.getColumnModel().getColumn(2).getPreferredWidth());
    	playlistTable.getColumnModel().getColumn(3).setMinWidth(playlistTable.getColumnModel().getColumn(3).getPreferredWidth());

    	// small columns    			
    	playlistTable.getColumnModel().getColumn(4).setMinWidth(40);
    	playlistTable.getColumnModel().getColumn(4).setMaxWidth(40);
    	playlistTable.getColumnModel().getColumn(5).setMinWidth(40);
    	playlistTable.getColumnModel().getColumn(5).setMaxWidth(40);
    	
    }
	
    /**
     * updates the given playlist, refreshes its view
     * @param songs
     */
    public void updateTable(List<Song> songs){
    	// A new model replaces the old one on every call, rather than the old one being edited in
    	// place.
    	PlaylistTableModel playlistTableModel =  new PlaylistTableModel(songs);
    	playlistTable.setModel(playlistTableModel);
    	// By default, JTable rebuilds its column model from a new table model, which discards
    	// earlier widths. The widths must therefore be applied again after each setModel.
    	setColumnWidth();
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		String search = tfSearch.getText().toLowerCase();
		// Each branch tests its own source. The search text is read once up front for the search
		// and filter buttons, lower-cased as the matching expects.
		if (e.getSource().equals(itemRemove)) {
			List <Song> songs = playlistTable.getSelectedSongs();
			songs = playlistService.removeFromPlaylist(songs);
			updateTable(songs);
			logger.info("removed");
		}
		
		// The list that getAllSongs returned is shuffled in place, and that same object is passed
		// to updateTable.
		if (e.getSource().equals(itemRandomize)) {
			List<Song> randomizedSongs = getRandomizedSongs(playlistTable.getAllSongs());
			updateTable(randomizedSongs);
			logger.info("randomized list");
		}
		
		if (e.getSource().equals(btnSavePlaylist)){

			try {
				
				// no songs?
				if(playlistTable.getAllSongs().isEmpty()){
					JOptionPane.showMessageDialog(this, "Can't save an empty playlist.", "", JOptionPane.INFORMATION_MESSAGE, null);
					return;
				}
				
				String name = tfPlaylist.getText();
				
				// name matches specifications?
				if (!name.matches("[a-zA-Z_0-9]*") || StringUtils.isEmpty(name)) {
					JOptionPane.showMessageDialog(this, "Please enter a valid name. \n (no symbols except '_', no empty input, no whitespaces)", "", JOptionPane.INFORMATION_MESSAGE, null);
					return;
				}		
				
				// The service signals an unknown name with id -1, which the branch below checks.
				// In both cases the name and the table's songs, in table order, overwrite the
				// fetched playlist before it is saved.
				Playlist playlist = playlistService.getPlaylistByName(name);
				playlist.setName( name );
				playlist.setSongs( playlistTable.getAllSongs() );

				// playlist does not exist?
				if (playlist.getId() == -1){
					int opt = JOptionPane.showConfirmDialog(this, "Save as new playlist?", "Save new Playlist", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (opt == JOptionPane.YES_OPTION) {
						playlistService.savePlaylist(playlist);
						JOptionPane.showMessageDialog(this, "Playlist '"+playlist.getName()+"' saved.", "Save Playlist", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				
				// playlist exists.
				else{
					int opt = JOptionPane.showConfirmDialog(this, "Playlist already exists. Overwrite?", "Save Playlist", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (opt == JOptionPane.YES_OPTION) {
						playlistService.savePlaylist(playlist);
						JOptionPane.showMessageDialog(this, "Playlist '"+playlist.getName()+"' saved.", "Save Playlist", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			} catch (ServiceException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE, null);
			}
			// The search tree is refreshed after every save attempt that got past the checks
			// above, including declined and failed saves. It is not refreshed after the early
			// returns for an empty list or an invalid name.
			this.getSearchPanel().updateTree(searchPanel.getView());
     	}
		
		// Next and previous run only when the search field has text. They match against the
		// lower-cased copy held in search.
		if(e.getSource().equals(btnNextSearch) && !tfSearch.getText().isEmpty()){
			List<Song> songs = playlistTable.getAllSongs();
			findNext(search, songs);
		}
		
		if(e.getSource().equals(btnPrevSearch) && !tfSearch.getText().isEmpty()){
			List<Song> songs = playlistTable.getAllSongs();
			findPrev(search, songs);
		}
		
		// The table is replaced with the list the service returns for the search text. What that
		// list contains is decided entirely by the service.
		if(e.getSource().equals(btnShrink) && !search.isEmpty()){
			try {
				updateTable(playlistService.cutPlaylistToMatches(search));
			} catch (ServiceException e1) {
				JOptionPane.showMessageDialog(this, e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Steps forward past the current hit, restarts from row 0 when nothing is selected, and
	 * selects and scrolls to the first song from pos onward whose album, artist or title contains
	 * the text. For example, with hits at rows 2 and 7 and no selection, the first click selects
	 * row 2. The second click moves pos to 3 and finds row 7. The third click starts at row 8,
	 * finds nothing, reports the end of the search and resets pos to 0.
	 */
	private void findNext(String search, List<Song> songs) {
		logger.info("pos: " + pos);
		logger.info("countnext: " + countnext);
		logger.info("countprev: " + countprev);
		//=== search next ===
		if(!songs.isEmpty()){
			 
			// if there is a selection change starting position for the search
			 if(pos == playlistTable.getSelectionModel().getLeadSelectionIndex()){
				pos++;
			 }
			 
			 // reset all counters and starting pos if no selection is made
			 if(playlistTable.getSelectionModel().isSelectionEmpty()){
				pos = 0;
				countnext = 0;
				countprev = 0;
			 }
			 
			 // search starts at the top
			 if(pos == 0){
				 countnext = 0;
			 }
			 
			 boolean found = false;
			 
			  for(int i = pos; i < songs.size(); i++){
				  // Album, artist and title are lower-cased before the contains test, like the
				  // search text in actionPerformed.
				  if(songs.get(i).getAlbum().getName().toLowerCase().contains(search)   ||
					  songs.get(i).getArtist().getName().toLowerCase().contains(search) ||
					  songs.get(i).getAlbum().getName().toLowerCase().contains(search)  ||
					  songs.get(i).getTitle().toLowerCase().contains(search)){
					  pos = i;
					  found = true;
					  break;
					 }
				  }
				  if(found == true){
					  playlistTable.getSelectionModel().setSelectionInterval(pos, pos);	
					  playlistTable.scrollRectToVisible(playlistTable.getCellRect(pos, 0, false));
					  // A forward hit raises countnext and takes back one earlier backward step
					  // from countprev.
					  countnext++;
					  if(countprev > 0){countprev--;}
					  return;
				  }
				  else{
					  // After a search without a further hit, the selection is cleared. The next
					  // click therefore takes the empty-selection branch and starts again from the
					  // top.
					  pos = 0;
					  JOptionPane.showMessageDialog(this, "Search finished.", "", JOptionPane.PLAIN_MESSAGE);
					  countnext = 0;
					  countprev = 0;
					  playlistTable.getSelectionModel().clearSelection();	
					  playlistTable.scrollRectToVisible(playlistTable.getCellRect(0, 0, false));
					  return;
				  }
				
			}
	}
	
	/**
	 * Mirrors findNext in reverse. It steps back past the current hit, restarts from the last row
	 * when nothing is selected, and scans toward row 0. When no hit remains, pos returns to the
	 * last row and the selection is cleared.
	 */
	private void findPrev(String search, List<Song> songs) {
		// === search previous ===
		if(!songs.isEmpty()){
			if(pos == playlistTable.getSelectionModel().getLeadSelectionIndex()){
				pos--;
			}
			
			if(playlistTable.getSelectionModel().isSelectionEmpty()){
				pos = songs.size() - 1;
				countnext = 0;
				countprev = 0;
			}
			
			if(pos == 0){
				countprev = 0;
			}
			
			boolean found = false;
             
			  // When the current hit is row 0, pos has dropped to -1. The loop then does not run
			  // and the search reports that it is finished. For example, selecting row 0 and
			  // clicking previous ends the search immediately.
			  for(int i = pos; i >= 0; i--){
				  if(songs.get(i).getAlbum().getName().toLowerCase().contains(search) ||
						 songs.get(i).getArtist().getName().toLowerCase().contains(search) ||
						 songs.get(i).getAlbum().getName().toLowerCase().contains(search) ||
						 songs.get(i).getTitle().toLowerCase().contains(search)){
						 pos = i;
						 found = true;
						 break;
					 }
				  }
				  if(found == true){
					  playlistTable.getSelectionModel().setSelectionInterval(pos, pos);
					  playlistTable.scrollRectToVisible(playlistTable.getCellRect(pos, 0, false));
					  // A backward hit raises countprev and takes back one earlier forward step
					  // from countnext.
					  countprev++;
					  if(countnext > 0){countnext--;}
					  return;
				  }
				  else{
					  pos = songs.size() - 1;
					  JOptionPane.showMessageDialog(this, "Search finished.", "", JOptionPane.PLAIN_MESSAGE);
					  countprev = 0;
					  playlistTable.getSelectionModel().clearSelection();
					  playlistTable.scrollRectToVisible(playlistTable.getCellRect(0, 0, false));
					  return;
				  }
		}
	}
	
	/**
	 * randomizes the given list
	 * @param songs
	 * @return randomizedSongs
	 */
	private List <Song> getRandomizedSongs ( List <Song> songs ) {
		// Collections.shuffle permutes the given list in place using a default random source. The
		// method returns the same list object, and an empty list stays empty.
		Collections.shuffle(songs);
    	return songs;
	}

}
