package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel;

/**
 * Main frame of the media player
 */
public class AudiMan extends JFrame {
	// =========== Attributes ==============
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(AudiMan.class);
	/**
	 * Set in main and used by initApp for the icon.
	 */
	static AudiMan window;

	// =========== Panels ==============
	private JPanel mainPanel;
	ConfigPanel configPanel;
	PlayerPanel playerPanel;
	SearchPanel searchPanel;
	SongInformationPanel songInformationPanel;
	PlaylistPanel playlistPanel;

	JSplitPane treePlaylistSplitPane = new JSplitPane();

	/**
	 * Builds only the empty main panel. The child panels arrive later through the setters, and the
	 * order of those calls decides their grid position.
	 */
	public AudiMan() {
		// initialize everything
		getContentPane().setLayout(new MigLayout("fill"));

		// The three rows are: config and player, then the split pane (the only growing row), then
		// song information.
		mainPanel = new JPanel(new MigLayout("", "fill, grow",
				"[][fill, grow][]"));
		mainPanel.setBorder(BorderFactory.createEmptyBorder());
		getContentPane().add(mainPanel, "grow");

		pack();
		repaint();
	}

	private void addSplitPanel() {
		// add to mainPanel

		treePlaylistSplitPane.setResizeWeight(0.5);

		// Minimum height is half the preferred height, so the split pane can shrink below its
		// preferred size.
		mainPanel.add(treePlaylistSplitPane, "span, grow, hmin pref/2, wrap");

		pack();
		repaint();
	}

	public ConfigPanel getConfigPanel() {
		return configPanel;
	}

	public void setConfigPanel(ConfigPanel configPanel) {
		// set the panel to this
		this.configPanel = configPanel;

		// add to mainPanel
		mainPanel.add(configPanel, "span 1, grow");

		pack();
		repaint();
	}

	public PlaylistPanel getPlaylistPanel() {
		return playlistPanel;
	}

	public void setPlaylistPanel(PlaylistPanel playlistPanel) {
		// set the panel to this
		this.playlistPanel = playlistPanel;

		// add to split pane
		treePlaylistSplitPane.setRightComponent(playlistPanel);

		pack();
		repaint();
	}

	public PlayerPanel getPlayerPanel() {
		return playerPanel;
	}

	/**
	 * Adding the player also wraps the row and adds the split pane. So this must follow
	 * setConfigPanel and precede setSongInformationPanel to fill the rows in order.
	 */
	public void setPlayerPanel(PlayerPanel playerPanel) {
		// set the panel to this
		this.playerPanel = playerPanel;

		// add to mainPanel
		mainPanel.add(playerPanel, "span 1, grow, wrap");

		addSplitPanel();

		pack();
		repaint();
	}

	public SearchPanel getSearchPanel() {
		return searchPanel;
	}

	public void setSearchPanel(SearchPanel searchPanel) {
		// set the panel to this
		this.searchPanel = searchPanel;

		// add to split pane
		treePlaylistSplitPane.setLeftComponent(searchPanel);

		pack();
		repaint();
	}

	public SongInformationPanel getSongInformationPanel() {
		return songInformationPanel;
	}

	public void setSongInformationPanel(
			SongInformationPanel songInformationPanel) {
		// set the panel to this
		this.songInformationPanel = songInformationPanel;

		// add to mainPanel
		mainPanel.add(songInformationPanel, "span 2, grow, hmin pref");

		pack();
		repaint();
	}

	public static void main(String[] args) {
		// This affects only frames created afterwards, so it runs before the bean is fetched.
		setDefaultLookAndFeelDecorated(true);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					UIManager
							.setLookAndFeel(new SubstanceRavenGraphiteGlassLookAndFeel());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Helper.runStartupWizard();
				window = (AudiMan) Helper.getApplicationContext().getBean("audiMan");
				window.setTitle("AudiMan");
				window.setResizable(true);
				window.setDefaultCloseOperation(EXIT_ON_CLOSE);
				// initApp reads configPanel, searchPanel and playlistPanel, so these must already
				// be set on the bean.
				window.initApp();
			}
		});
	}

	/**
	 * Config values are loaded before the panels are initialised. The window is shown only after
	 * everything is loaded and sized.
	 */
	private void initApp() {
		// triggers a reload of the values in the player
		configPanel.reloadConfigValuesFromDatabase();

		// load artistlist from database
		getSearchPanel().init();
		getSearchPanel().revalidate();
		// load playlist from database
		getPlaylistPanel().init();
		getPlaylistPanel().revalidate();
		
		// invalidate the layout of the root pane
		getRootPane().invalidate();
		
		//adjust size
		setSize(getMinimumSize());
		
		//set icon
		window.setIconImage(Toolkit.getDefaultToolkit().getImage("res/icons/iconlogo.png"));
		
		//and last but not least: show the window
		setVisible(true);
	}
}
