/*
 * Shows the music library in a sidebar as a Swing tree with four tabs (artists, genres, playlists,
 * search results), and lets the user search by text and delete the selected songs through a
 * right-click menu. Each tab change, search or deletion calls updateTree, which asks the search
 * tree service for a fresh JTree, fills it from the service and wires new listeners. Selecting
 * tree nodes clears the playlist panel's selection and shows the selected songs in the song
 * information panel. The two services and two panels are set through setters and must be present
 * before init or any tab change, because updateTree and its listeners use them directly.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Playlist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Class to represent the SearchPanel
 * contained in the Sidebar
 * 
 */

public class SearchPanel extends JPanel implements ActionListener{
	
	/**
	 * Builds every tree and loads artists, genres, playlists, filtered songs and the songs for a
	 * selection; it also deletes songs.
	 */
	private ISearchTreeService searchTreeService;
	/**
	 * Used only after a deletion, to reread the current playlist so that deleted songs can be
	 * dropped from its table.
	 */
	private IPlaylistService playlistService;
	/**
	 * Gets the genre list in init and the details of the selected songs; it is cleared after a
	 * deletion or an empty selection.
	 */
	private SongInformationPanel songInformationPanel;
	/**
	 * Its selection is cleared whenever tree nodes are selected, and its table is refreshed after
	 * a deletion.
	 */
	private PlaylistPanel playlistPanel;

	/**
	 * 
	 * Get PlaylistPanel
	 * @return PlaylistPanel playlistPanel
	 */
	public PlaylistPanel getPlaylistPanel() {
		return playlistPanel;
	}

	/**
	 * 
	 * Set PlaylistPanel
	 * @param playlistPanel
	 */
	public void setPlaylistPanel(PlaylistPanel playlistPanel) {
		this.playlistPanel = playlistPanel;
	}

	/**
	 * 
	 * Get SongInformationPanel
	 * @return SongInformationPanel songInformationPanel
	 */
	public SongInformationPanel getSongInformationPanel() {
		return songInformationPanel;
	}

	/**
	 * 
	 * Set SongInformationPanel
	 * @param songInformationPanel
	 */
	public void setSongInformationPanel(SongInformationPanel songInformationPanel) {
		this.songInformationPanel = songInformationPanel;
	}

	/**
	 * 
	 * Get PlaylistService
	 * @return IPlaylistService playlistService
	 */
	public IPlaylistService getPlaylistService() {
		return playlistService;
	}

	/**
	 * 
	 * Set PlaylistService
	 * @param IPlaylistService playlistService
	 */
	public void setPlaylistService(IPlaylistService playlistService) {
		this.playlistService = playlistService;
	}

	/**
	 * 
	 * Get SearchTreeService
	 * @return ISearchTreeService serachTreeService
	 */
	public ISearchTreeService getSearchTreeService() {
		return searchTreeService;
	}

	/**
	 * 
	 * Set SearchTreeService 
	 * @param ISearchTreeService searchTreeService
	 */
	public void setSearchTreeService(ISearchTreeService searchTreeService) {
		this.searchTreeService = searchTreeService;
	}

	private static final long serialVersionUID = 4113771644509957209L;
	/**
	 * Holds the current tree; updateTree removes it and adds a new one, so only one tree pane is
	 * ever in the panel.
	 */
	private JScrollPane searchScrollPane;	
	private JTextField tfSearch;
	private JButton btnSearch;
	/**
	 * Replaced with a new JTree on each updateTree call, so listeners are attached to each new
	 * instance and never pile up on one tree.
	 */
	private JTree searchTree;
	private JTabbedPane tabViews;
	/**
	 * Root of the current tree; the fill methods append their nodes to it after the service has
	 * created the tree around it.
	 */
	private DefaultMutableTreeNode treeRoot;
	private static Logger logger = Logger.getLogger(SearchPanel.class);
	
	public ArrayList<Song> songsFromTree;
	private JMenuItem itemDelete;
	private JPopupMenu treeMenu;
	
	/**
	 * Builds only the fixed widgets; no tree exists until init or a tab change calls updateTree.
	 * The third MigLayout row grows, so the scroll pane added later takes the remaining height.
	 */
	private SearchPanel() {
        this.setLayout(new MigLayout("fill", "", "[][][fill,grow]"));
        this.setBorder(BorderFactory.createTitledBorder("Search Tree"));
        
        tfSearch = new JTextField(10);
        // "split 2" puts the text field and the button in one row, and the field takes the spare
        // width.
        this.add(tfSearch,"wmin pref, split 2, growx, span");
        btnSearch = new JButton(new ImageIcon("res/icons/iconsearch.png"));
        btnSearch.addActionListener(this);
        // The button is fixed at 26 by 26 pixels, and "wrap" ends the first row.
        this.add(btnSearch, "sg, w 26!, h 26!, wrap");
        
        tabViews = new JTabbedPane();
        
        // The tab order must match the ISearchTreeService view constants, because the selected
        // index is passed straight to updateTree and VIEW_SEARCH is used as a tab index.
        tabViews.addTab("Artists", null);
        tabViews.addTab("Genres", null);
        tabViews.addTab("Playlists", null);
        tabViews.addTab("Search Results", null);
        // Search Results stays disabled until a search with non-empty text is run.
        tabViews.setEnabledAt(ISearchTreeService.VIEW_SEARCH, false);
        tabViews.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        
        // Each tab switch rebuilds the tree from the service, so every view shows current data.
        tabViews.addChangeListener(new ChangeListener() {
        	public void stateChanged(ChangeEvent e) {
        		updateTree(tabViews.getSelectedIndex());
        	}
        	
        });
        this.add(tabViews, "growx, span, wrap");
        
        treeMenu = new JPopupMenu();
        itemDelete = new JMenuItem("Delete from Filesystem");
        // Shares actionPerformed with the search button; the event source tells the two apart.
        itemDelete.addActionListener(this);
        treeMenu.add(itemDelete);
        
        logger.info("Created instance of SearchPanel.");    
	}
	
	
	/**
	 * Builds the Artists view, which matches the tab selected by default, and hands the known
	 * genres to the song information panel.
	 */
	public void init() {
		updateTree(ISearchTreeService.VIEW_ARTIST);
		try {
			// If the genre query fails, the error is only logged and the panel gets no genres.
			songInformationPanel.updateGenres(searchTreeService.getAllGenres());
		} catch (ServiceException e) {
			logger.error(e);
		}
	}
	
	/**
	 * Tears down the old tree pane, builds a root node and a service-made tree for the given view,
	 * and fills it. It then wraps the tree in a new scroll pane, attaches the selection and mouse
	 * listeners, expands the root and refreshes the panel.
	 */
	protected void updateTree(int view) {
		// The pane is null on the first call, from init.
		if (searchScrollPane != null) {
			this.remove(searchScrollPane);
		}
		searchTree = null;
		
        switch(view) {			
        	case ISearchTreeService.VIEW_ARTIST:
            	//build artists tree
            	treeRoot = new DefaultMutableTreeNode("Artists");
            	searchTree = searchTreeService.createTree(treeRoot);           	
                fillArtistViewTree();
        		break;
        	case ISearchTreeService.VIEW_GENRE:
        		//build genres tree
        		treeRoot = new DefaultMutableTreeNode("Genres");
        		searchTree = searchTreeService.createTree(treeRoot);        		
        		fillGenreViewTree();
        		break;
        	case ISearchTreeService.VIEW_PLAYLIST:
        		//build playlists tree
        		treeRoot = new DefaultMutableTreeNode("Playlists");
        		searchTree = searchTreeService.createTree(treeRoot);         		
        		fillPlaylistViewTree();
        		break;
        	case ISearchTreeService.VIEW_SEARCH:
        		treeRoot = new DefaultMutableTreeNode("Search Results");
        		searchTree = searchTreeService.createTree(treeRoot);
        		fillSearchViewTree();
        		break;
        	default:
        		Helper.showErrorDialog("Invalid view.");
        		break;
        	
        }

        
        
        
        
        searchScrollPane = new JScrollPane(searchTree);
        
        // Drag must be enabled again on each call, because each call makes a new tree instance.
        searchTree.setDragEnabled(true);
        
        /**
         * Set TreeSelectionListener for tree and set the
         * corresponding ArrayList<Song> filled with the selected songs
         * @see SongInformationPanel
         */
        searchTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
        	public void valueChanged(TreeSelectionEvent e) {
        		// Clearing the selection also fires this listener with a count of zero; the check
        		// ignores that case and leaves both panels as they are.
        		if(searchTree.getSelectionCount() > 0){
        			playlistPanel.clearSelection();
        			
        			// The service derives the songs from the tree selection for the current view
        			// index.
        			List<Song> songs = searchTreeService.setSongsFromTreeSelection(getView());
        			
	        		if (!songs.isEmpty()) {
	        			logger.debug("songs size: " +songs.size());
	        			songInformationPanel.fillInfoTable(songs);
	        		}
	        		else {
	        			songInformationPanel.clear();
	        		}	
        		}
    		}
        });
        
        // "grow" lets the tree fill the growing third layout row.
        this.add(searchScrollPane, "grow, span");
      
        searchTree.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		if (e.getButton() == MouseEvent.BUTTON3) {
        			// A right click with nothing selected selects the node under the pointer.
        			// Clicking empty space gives a null path, so the count stays zero and the
        			// error dialog below appears. With an existing selection, the menu acts on
        			// that selection wherever the click lands.
        			if (searchTree.getSelectionCount() == 0) {
        				searchTree.setSelectionPath(searchTree.getPathForLocation(e.getX(), e.getY()));
        			}
        			if (searchTree.getSelectionCount() <= 0) {
        				Helper.showErrorDialog("Please select something in the tree.");
        			}
        			else {
        				treeMenu.show(e.getComponent(), e.getX(), e.getY());
        				logger.info("Right mouse clicked.");
        			}
        		}
        	}
        });
        
        // Expands the root so that the first level of nodes is visible at once.
        expandRoot();
        // Makes the panel lay out again after the scroll pane has been swapped.
        updateUI();
        
    }
	
	/**
	 * Adds a flat list of song leaves matching the search text. If the service fails, the error is
	 * logged and the tree shows only its root.
	 */
	private void fillSearchViewTree() {
		List<Song> songs = null;
		
		try {
			songs = getSearchTreeService().getFilteredSongs(tfSearch.getText());
		} catch (ServiceException e) {
			logger.error(e);
			songs = new ArrayList<Song>();
		}
		for (Song song : songs) {
			DefaultMutableTreeNode songLeaf = new SongLeaf(song);
			treeRoot.add(songLeaf);
		}
	}
	
	/**
	 * Adds one node per playlist holding its songs. If the playlists cannot be loaded, the error
	 * is only logged. If one playlist's songs fail, a dialog is shown and that node stays empty
	 * while the others are still filled.
	 */
	private void fillPlaylistViewTree() {
		List<Playlist> playlists = null;
		List<Song> songs = null;
		
		try {
			playlists = getSearchTreeService().getAllPlaylists();
		} catch (ServiceException e) {
			logger.error(e);
			playlists = new ArrayList<Playlist>();
		}
		for (Playlist playlist : playlists) {
			DefaultMutableTreeNode playlistNode = new PlaylistNode(playlist);
			treeRoot.add(playlistNode);
			try {
				songs = getSearchTreeService().getSongsByPlaylist(playlist);
			} catch (ServiceException e) {
				Helper.showErrorDialog(e);
				songs = new ArrayList<Song>();
			}
			for (Song song : songs) {
				DefaultMutableTreeNode songLeaf = new SongLeaf(song);
		     	playlistNode.add(songLeaf);
			}
		}
	}
		
	
		/**
		 * Uses the same pattern as the playlist view: a silent log when the genre list fails, and
		 * a dialog plus an empty node when one genre's songs fail.
		 */
		private void fillGenreViewTree() {
			List<Genre> genres = null;
			List<Song> songs = null;
			
			try {
				genres = getSearchTreeService().getAllGenres();
			} catch (ServiceException e) {
				logger.error(e);
				genres = new ArrayList<Genre>();
			}
			for (Genre genre : genres) {
				DefaultMutableTreeNode genreNode = new GenreNode(genre);
				treeRoot.add(genreNode);
				try {
					songs = getSearchTreeService().getSongsByGenre(genre);
				} catch (ServiceException e) {
					Helper.showErrorDialog(e);
					songs = new ArrayList<Song>();
				}
				for (Song song : songs) {
					DefaultMutableTreeNode songLeaf = new SongLeaf(song);
					genreNode.add(songLeaf);
				}
			}
		}
	
		/**
		 * Builds three levels, artist then album then song. Albums and songs come from the artist
		 * entities, so there is one service call, and a failure there shows a dialog.
		 */
		private void fillArtistViewTree() {
	    	List<Artist> artists = null;
	    	List<Album> albums = null;
	    	List<Song> songs = null;
	    	
	     	try {
				artists = getSearchTreeService().getAllArtists();
			} catch (ServiceException e) {
				Helper.showErrorDialog(e);
				artists = new ArrayList<Artist>();
			}
	     	
	     	for (Artist artist : artists) {
             	DefaultMutableTreeNode artistNode = new ArtistNode(artist);
             	treeRoot.add(artistNode);
             	albums = artist.getAlbums();
             	for (Album album : albums) {
                	DefaultMutableTreeNode albumNode = new AlbumNode(album);
                	artistNode.add(albumNode);
                	songs = album.getSongs();
                	for (Song song : songs) {
                 		DefaultMutableTreeNode songLeaf = new SongLeaf(song);
                 		albumNode.add(songLeaf);
                	}
                }
            }
	    }
	
	private void expandRoot() {
        // Row 0 is the root, which the tree shows as its first row.
        TreePath path = searchTree.getPathForRow(0);
        searchTree.expandPath(path);   
	}
	   
    protected void clearSelection() {
		searchTree.clearSelection();
    }
    
    /**
     * Class designated as one node in the tree
     * 
     */
    public class ArtistNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		public ArtistNode(Artist a) {
			super(a);
		}
	}
    
    /**
     * Class designated as one node in the tree
     * 
     */
    public class GenreNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		public GenreNode(Genre g) {
			super(g);
		}
	}
    
    /**
     * Class designated as one node in the tree
     * 
     */
    public class AlbumNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		public AlbumNode(Album a) {
			super(a);
		}
	}

    /**
     * Class designated as one node in the tree
     * 
     */
    public class PlaylistNode extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		public PlaylistNode(Playlist p) {
			super(p);
		}
	}
    
    /**
     * Class designated as one node in the tree
     * 
     */
    public class SongLeaf extends DefaultMutableTreeNode {

		private static final long serialVersionUID = 1L;

		public SongLeaf(Song s) {
			super(s);
		}
	}
    
   /**
    * The tab index doubles as the view constant passed to the service.
    */
   public int getView() {
	   return tabViews.getSelectedIndex();
   }
   
   /**
    * ActionListener for Buttons and possibilities of the context menu
    * 
    */
	public void actionPerformed(ActionEvent e) {
		
		// Press search button
		if (e.getSource().equals(btnSearch) && !tfSearch.getText().isEmpty()) {
			// updateTree is called explicitly because setSelectedIndex fires no change event
			// when the search tab is already selected, and the results would not refresh.
			updateTree(ISearchTreeService.VIEW_SEARCH);
			// If another tab was selected, the change listener then calls updateTree again with
			// the same text, so the search runs twice.
			tabViews.setEnabledAt(ISearchTreeService.VIEW_SEARCH, true);
			tabViews.setSelectedIndex(ISearchTreeService.VIEW_SEARCH);
		}	
		/**
		 * Using the context menu
		 * Possibility to delete songs from filesystem
		 */
		if (e.getSource().equals(itemDelete) && searchTree.getSelectionCount() > 0) {
			if (Helper.showConfirmDialog("Do you want to delete the selected songs?")) {
				// The songs are read before updateTree, because the rebuild replaces the tree and
				// loses the selection.
				List<Song> songs = searchTreeService.setSongsFromTreeSelection(getView());				
				// Starting empty means that, if removeSongs throws, no playlist song is filtered
				// out below.
				List<Song> deletedSongs = new ArrayList<Song>();
				try {
					deletedSongs = searchTreeService.removeSongs(songs);					
				} catch (ServiceException e2) {
					getPlaylistPanel().updateTable(new ArrayList<Song>());
					Helper.showErrorDialog(e2);
				}
				// Rebuilds the current view so that removed songs disappear from it.
				updateTree(getView());
				
				try {
					// Keeps only the playlist songs not in the deleted list; for example, playlist
					// A, B, C with B deleted leaves A, C in the table.
					List<Song> playlistSongs = getPlaylistService().getSongs();
					List<Song> newPlaylistSongs = new ArrayList<Song>();
					
					for(Song song : playlistSongs) {
						if(!Helper.containsSong(deletedSongs, song))
							newPlaylistSongs.add(song);
					}
					getPlaylistPanel().updateTable(newPlaylistSongs);
					// Clears the info panel, since it may still show the deleted songs.
					songInformationPanel.clear();
				} catch (ServiceException e1) {
					Helper.showErrorDialog(e1);
				}

				logger.info("removed");
					
			}
		}	
	}
}
