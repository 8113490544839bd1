/*
 * Swing panel for editing the music library settings: the working directory, the folder-structure
 * choice and the file-pattern choice. It also runs two long actions, reloading the database from
 * the filesystem and organizing song files on disk. Field values come from IConfigService through
 * reloadConfigValuesFromDatabase, and each combo box change is saved straight back through it.
 * Both long actions run on a new background thread, and setLoading swaps the settings form for an
 * indeterminate progress panel and back on the event dispatch thread. After either action the
 * injected SearchPanel is reinitialized, and Organize reads its songs from the injected playlist
 * or search tree service.
 */
package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.IConfigService;
import at.ac.tuwien.sepm.s2010.sepm11.service.IPlaylistService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public class ConfigPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = -8849501875160349678L;
	private IConfigService configService;
	private IPlaylistService playlistService;
	private ISearchTreeService searchTreeService;
	private SearchPanel searchPanel;
	
	/**
	 * Option picked in the last Organize dialog, offered as the default next time; null until a
	 * choice is made, and not updated when the dialog is cancelled.
	 */
	private String previousSelectedOrganizeOption = null;
	
	private static Logger logger = Logger.getLogger(ConfigPanel.class);
	
	// Button Components
	private JButton btnSelectWorkingDirectory;
	
	// Label Components
	private JLabel labWorkingDirectory;
	private JTextField tfWorkingDirectory;
	private JLabel labFolderStructure;
	private JComboBox cmbFolderStructure;
	private JLabel labFilePattern;
	private JComboBox cmbFilePattern;

	// Buttons
	private JButton btnSaveAndReloadDBfromFS;
	private JButton btnOrganizeDir;
	private JButton btnCancelConfig;
	
	// Seperators
	private JSeparator sepConfigseperator;

	private JProgressBar progressBar;

	
	/**
	 * Status label under the progress bar; it is cleared on each swap and passed to the config
	 * service during reload and organize.
	 */
	private JLabel lLoading;

	/**
	 * Holds the settings form; setLoading removes it and adds loadingPanel in its place, so only
	 * one of the two is shown at a time.
	 */
	private JPanel configPanel;

	private JPanel loadingPanel;
	
	/**
	 * Builds both the settings form and the loading panel but adds only the form, and field values
	 * stay empty until reloadConfigValuesFromDatabase is called. Each row has a label, a
	 * three-cell control and a one-cell button, and "sg" keeps Choose and Cancel the same size.
	 */
	private ConfigPanel(IConfigService configService) {
		progressBar = new JProgressBar();
		lLoading = new JLabel();
		this.configService = configService;

		// create the configPanel
		setLayout(new MigLayout("", "grow, fill", ""));
		setBorder(BorderFactory.createTitledBorder("Configuration"));
		
		configPanel = new JPanel();
		configPanel.setLayout(new MigLayout("", "grow, fill", ""));
		labWorkingDirectory = new JLabel("Working Directory: ");
		configPanel.add(labWorkingDirectory, "span 1");
		
		tfWorkingDirectory = new JTextField();
		configPanel.add(tfWorkingDirectory, "span 3");
		tfWorkingDirectory.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Falls back to an empty string when the saved value cannot be read, so any
				// non-empty text then enables Cancel. Example: saved "/music" and text "/music"
				// leave Cancel disabled, while text "/music2" enables it.
				String savedWd = "";
				try {
					savedWd = getConfigService().getWorkingDirectory().getValue();
				} catch (ServiceException e1) {}
				enableSaveCancelButtons(!savedWd.equals(tfWorkingDirectory.getText()));
				logger.info("TextField WorkingDirectory: Focus Lost. Check changes.");
			}
			
			@Override
			public void focusGained(FocusEvent e) {}
		});
		
		btnSelectWorkingDirectory = new JButton("Choose...");
		btnSelectWorkingDirectory.addActionListener(this);
		configPanel.add(btnSelectWorkingDirectory, "span 1, sg, wrap");
		
		btnSaveAndReloadDBfromFS = new JButton("Save Path and Reload Database from Filesystem");
		btnSaveAndReloadDBfromFS.addActionListener(this);
		configPanel.add(btnSaveAndReloadDBfromFS, "skip 1, span 3");
		
		btnCancelConfig = new JButton("Cancel");
		btnCancelConfig.addActionListener(this);
		// Cancel starts disabled and is enabled only while the typed or chosen path differs from
		// the saved one.
		btnCancelConfig.setEnabled(false);
		configPanel.add(btnCancelConfig, "span 1, sg, wrap");
		
		sepConfigseperator = new JSeparator();
		configPanel.add(sepConfigseperator, "span, wrap, gapy 6");
		
		labFolderStructure = new JLabel("Folder Structure: ");
		configPanel.add(labFolderStructure, "gapy 10, span 1");
		
		cmbFolderStructure = new JComboBox();
		configPanel.add(cmbFolderStructure, "span 3");
		cmbFolderStructure.addActionListener(this);
		
		btnOrganizeDir = new JButton("Organize!");
		btnOrganizeDir.addActionListener(this);
		configPanel.add(btnOrganizeDir, "span 1, wrap");
		
		labFilePattern = new JLabel("File Pattern: ");
		configPanel.add(labFilePattern, "span 1");
		
		cmbFilePattern = new JComboBox();
		configPanel.add(cmbFilePattern, "span 3, wrap");
		cmbFilePattern.addActionListener(this);
		
		add(configPanel);
		
		loadingPanel = new JPanel();
		loadingPanel.setLayout(new MigLayout("", "grow, fill", ""));
		
		// The bar only animates and is never given a value.
		progressBar.setIndeterminate(true);
		lLoading = new JLabel();
		loadingPanel.add(progressBar, "wrap");
		loadingPanel.add(lLoading);
	}
	
	private IConfigService getConfigService() {
		return this.configService;
	}

	/**
	 * Loads the three settings from the config service, each in its own try block, so a failure in
	 * one shows an error dialog while the others still load. Cancel uses it to throw away an
	 * edited path.
	 */
	protected void reloadConfigValuesFromDatabase() {
		try {
			tfWorkingDirectory.setText(getConfigService().getWorkingDirectory().getValue());
		} catch (ServiceException e) {
			Helper.showErrorDialog(e);
		}
		
		try {
			cmbFolderStructure.setModel(getConfigService().getFolderStructureComboBoxModel());
		} catch (ServiceException e) {
			Helper.showErrorDialog(e);
		}
		
		try {
			cmbFilePattern.setModel(getConfigService().getFilePatternComboBoxModel());
		} catch (ServiceException e) {
			Helper.showErrorDialog(e);
		}
		
	}

	/**
	 * Only the Cancel button is toggled here; the save button is never disabled.
	 */
	private void enableSaveCancelButtons(boolean enabled) {
		btnCancelConfig.setEnabled(enabled);
	}
	
	/**
	 * Swaps the form for the loading panel when true, and back when false. The Thread objects are
	 * never started and serve only as Runnables. Each runs directly when already on the event
	 * dispatch thread and is otherwise queued with invokeLater, so the component tree is changed
	 * only on that thread. A caller off that thread returns before the swap is visible.
	 */
	private void setLoading(boolean loading) {
		try {
			if(loading) {
				Thread t = new Thread() {
					public void run() {
						remove(configPanel);
						lLoading.setText("");
						add(loadingPanel);
						loadingPanel.repaint();
						revalidate();
						updateUI();
						repaint();
					}
				};
				if(SwingUtilities.isEventDispatchThread()) {
					t.run();
				}
				else {
					SwingUtilities.invokeLater(t);
				}

			}
			else {
				Thread t = new Thread() {
					public void run() {
						remove(loadingPanel);
						add(configPanel);
						lLoading.setText("");
						configPanel.repaint();
						updateUI();
						revalidate();
						repaint();
					}
				};
				if(SwingUtilities.isEventDispatchThread()) {
					t.run();
				}
				else {
					SwingUtilities.invokeLater(t);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void actionPerformed(final ActionEvent arg) {
		if(arg.getSource().equals(btnSelectWorkingDirectory)) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			logger.info("Pressed Button \"Choose... [working directory]. Opening FileChooser...\"");
			int returnVal = chooser.showOpenDialog(getParent());
		    // A cancelled chooser leaves the field and the Cancel button unchanged.
		    if(returnVal == JFileChooser.APPROVE_OPTION) {
		    	logger.info("Choosen working directory with FileChooser: "+chooser.getSelectedFile().getAbsolutePath());
		    	String choosenPath = chooser.getSelectedFile().getAbsolutePath();
		    	tfWorkingDirectory.setText(choosenPath);
		    	
		    	// Same check as in focusLost: Cancel is enabled only when the chosen path differs
		    	// from the saved one.
		    	String savedWd = "";
				try {
					savedWd = getConfigService().getWorkingDirectory().getValue();
				} catch (ServiceException e1) {}
				enableSaveCancelButtons(!savedWd.equals(tfWorkingDirectory.getText()));
		    }
		}
		else if(arg.getSource().equals(btnSaveAndReloadDBfromFS)) {
			logger.info("Button \"Save and reload from database\" pressed.");
			if (Helper.showConfirmDialog("Do you really want to reload the database? All existing entries are deleted.\n(Your mp3 files are not affected.)")) {
				try {
					// A path that cannot be saved is shown, and the database is not reloaded.
					getConfigService().setWorkingDirectory(tfWorkingDirectory.getText());
				} catch (ServiceException e1) {
					Helper.showErrorDialog(e1);
					return;
				}
		    	// The path is saved by now, so there is nothing left to cancel.
		    	enableSaveCancelButtons(false);
		    	
		    	// The reload runs off the event dispatch thread so the window stays responsive;
		    	// setLoading and the SearchPanel refresh are each routed back to that thread.
		    	Thread runner = new Thread() {
		    			public void run() {
		    				super.run();
		    				try {
					    		setLoading(true);
		    					// Passes the loading label to the service along with the reload.
		    					getConfigService().reloadDbFromFs(lLoading);
		    					
		    					// The playlist table is emptied too, since the reload deleted the entries of
		    					// its songs.
		    					if(SwingUtilities.isEventDispatchThread()) {
				    				SearchPanel sp = getSearchPanel();
				    				sp.init();
				    				sp.revalidate();
				    				sp.repaint();
				    				sp.getPlaylistPanel().updateTable(new ArrayList<Song>());
		    					}
		    					else {
				    				Thread t = new Thread() {
				    					public void run() {
				    						SearchPanel sp = getSearchPanel();
						    				sp.init();
						    				sp.revalidate();
						    				sp.repaint();
						    				sp.getPlaylistPanel().updateTable(new ArrayList<Song>());
				    					}
				    				};
				    				SwingUtilities.invokeLater(t);
		    					}
		    					// Both failure paths below restore the form too; a
		    					// ServiceException also gets an error dialog, while any other
		    					// exception only prints a stack trace.
		    					setLoading(false);
		    				} catch (ServiceException e) {
			    				setLoading(false);
								Helper.showErrorDialog(e);
					    		
							} catch(Exception e) {
				    			e.printStackTrace();
				    			setLoading(false);
				    		}
		    			}
		    		};
		    		
		    	runner.start();
			}
		}
		else if (arg.getSource().equals(btnCancelConfig)) {
			logger.info("Button Cancel pressed.");
			// Restores all three fields from the stored values, discarding the typed path.
			reloadConfigValuesFromDatabase();
			enableSaveCancelButtons(false);
		}
		else if (arg.getSource().equals(btnOrganizeDir)) {
			logger.info("Button \"Organize Directories\" pressed.");
			
			// The whole Organize flow, including the option dialog, runs on this background
			// thread.
			Thread thread = new Thread() {
				public void run() {
					super.run();
					boolean error = true;
					try {
						String plsSelected = "Playlist: Selected Songs";
						String plsAll = "Playlist: All Songs";
						String treeSelected = "SearchTree: Selected Songs";
						String treeAll = "All songs from working directory";
						// Order of the options in the dialog; the returned string is matched
						// against these same labels below, so the labels also act as identifiers.
						Object[] options = new Object[]{plsAll, plsSelected, treeSelected, treeAll};
						
						String selection = (String) Helper.showOptionDialog(
								"Please select which songs you want to organize.\n" +
								"Notice: After clicking \"OK\" the selected songs\n" +
								"will be moved/renamed on your filesystem.\n" +
								"We suggest that you make a backup\n" +
								"of your files before starting this operation,\n" +
								"since we are still in Beta-Phase.",
							options, previousSelectedOrganizeOption);
						
						// The loading panel is requested before the selection is checked, so a
						// cancelled dialog shows it briefly before the form comes back.
						setLoading(true);
						
						List<Song> songs = null;
						// A null or empty result means the dialog was dismissed; nothing is
						// remembered and no files are moved.
						if (selection == null || selection.length() == 0) {
							logger.info("User cancelled \"Organize\"-Operation.");
							setLoading(false);
							return;
						} else if (plsSelected.equals(selection)) {
							IPlaylistService pls = getPlaylistService();
							songs = pls.getSelectedSongs();
						} else if (plsAll.equals(selection)) {
							IPlaylistService pls = getPlaylistService();
							songs = pls.getSongs();
						} else if (treeSelected.equals(selection)) {
							ISearchTreeService sts = getSearchTreeService();
							songs = sts.getSelectedTreeSongs();
						} else if (treeAll.equals(selection)) {
							ISearchTreeService sts = getSearchTreeService();
							// The "%" filter is used for the all-songs option.
							songs = sts.getFilteredSongs("%");
						}
						
						// Remembered even when the selection turns out to have no songs.
						previousSelectedOrganizeOption = selection;
						
						logger.info(String.format("User choose option \"%s\" for" +
								"\"Organize\"-Operation.", selection));

						// A null or empty list stops here with a message before
						// organizeDirectories is called.
						if (songs == null || songs.isEmpty()) {
							Helper.showErrorDialog("No songs for your selection \"" + selection + "\"");
							setLoading(false);
							return;
						}
						getConfigService().organizeDirectories(songs, lLoading);
						// Reached only when organizeDirectories returns normally; it decides
						// whether the completion message is shown at the end.
						error = false;
					} catch (ServiceException e) {
						Helper.showErrorDialog(e);
						setLoading(false);
					} catch (Exception e) {
		    			e.printStackTrace();
		    			setLoading(false);
		    		}
					// Runs after success and after every caught failure, so the search panel is
					// rebuilt whatever the outcome, except on the two early returns above.
					if(SwingUtilities.isEventDispatchThread()) {
						SearchPanel sp = getSearchPanel();
	    				sp.init();
	    				sp.revalidate();
					}
					else {
	    				Thread t = new Thread() {
	    					public void run() {
	    						SearchPanel sp = getSearchPanel();
			    				sp.init();
			    				sp.revalidate();
	    					}
	    				};
	    				SwingUtilities.invokeLater(t);
					}
					setLoading(false);
		    		if (!error) {
		    			logger.info("Operation Organize! completed (without error).");
		    			Helper.showErrorDialog("Operation Organize! completed.");
		    		}
				}
			};
			thread.start();
		}
		else if (arg.getSource().equals(cmbFolderStructure)) {
			logger.info("ComboBox FolderStructure check value changed.");
			try {
				getConfigService().saveFolderStructure();
			} catch (ServiceException e1) {
				Helper.showErrorDialog(e1);
			}
		}
		else if(arg.getSource().equals(cmbFilePattern)) {
			logger.info("ComboBox FilePattern check value changed.");
			try {
				getConfigService().saveFilePattern();
			} catch (ServiceException e1) {
				Helper.showErrorDialog(e1);
			}
		}
	}
	
	private IPlaylistService getPlaylistService() {
		return this.playlistService;
	}
	
	/**
	 * Must be set before Organize is used with a playlist option, since the handler calls the
	 * returned service directly.
	 */
	public void setPlaylistService(IPlaylistService playlistService) {
		this.playlistService = playlistService;
	}
	
	private ISearchTreeService getSearchTreeService() {
		return this.searchTreeService;
	}
	
	/**
	 * Must be set before Organize is used with a search tree option, since the handler calls the
	 * returned service directly.
	 */
	public void setSearchTreeService(ISearchTreeService searchTreeService) {
		this.searchTreeService = searchTreeService;
	}
	
	private SearchPanel getSearchPanel() {
		return this.searchPanel;
	}
	
	/**
	 * Needed by the reload and Organize actions, which call init on the returned panel.
	 */
	public void setSearchPanel(SearchPanel searchPanel) {
		this.searchPanel = searchPanel;
	}
	
}
