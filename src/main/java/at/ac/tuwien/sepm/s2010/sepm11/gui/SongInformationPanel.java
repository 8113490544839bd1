package at.ac.tuwien.sepm.s2010.sepm11.gui;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IAlbumDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IArtistDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.ISongDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.service.ConfigService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ISearchTreeService;
import at.ac.tuwien.sepm.s2010.sepm11.service.ServiceException;
import at.ac.tuwien.sepm.s2010.sepm11.service.SongInformationService;
import at.ac.tuwien.sepm.s2010.sepm11.support.AudiManId3;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.blinkenlights.jid3.ID3Exception;

/**
 * Panel that shows the tag fields of the selected songs, each paired with a checkbox. It saves
 * edits to the database and the ID3 tags.
 */
public class SongInformationPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 8284247340208626814L;

	private static Logger logger = Logger.getLogger(SongInformationPanel.class);

	private SongInformationService songInformationService;

	private ConfigService cs;

	private JCheckBox chkTrack;

	private JTextField tfTrack;

	private JCheckBox chkDisc;

	private JTextField tfDisc;

	private JCheckBox chkTitle;

	private JTextField tfTitle;

	private JCheckBox chkComponist;

	private JTextField tfComponist;

	private JCheckBox chkPublisher;

	private JTextField tfPublisher;

	private JCheckBox chkArtist;

	private JTextField tfArtist;

	private JCheckBox chkOriginalArtist;

	private JTextField tfOriginalArtist;

	private JCheckBox chkYear;

	private JTextField tfYear;

	private JComboBox cmbGenre;

	private JCheckBox chkGenre;

	private JCheckBox chkComment;

	private JTextField tfComment;

	private JCheckBox chkUrl;

	private JTextField tfCopyright;

	private JCheckBox chkCopyright;

	private JTextField tfUrl;

	private JPanel panelRating;

	private JRadioButton rdbRate1;

	private JRadioButton rdbRate2;

	private JRadioButton rdbRate3;

	private JRadioButton rdbRate4;

	private JRadioButton rdbRate5;

	private JCheckBox chkRating;

	private JComboBox cmbRating;

	private JLabel labFileSize;

	private JTextField tfFileSize;

	private JTextField tfFileName;

	private JButton btnSaveMeta;

	private JButton btnClearFields;

	private JCheckBox chkAlbum;

	private JTextField tfAlbum;

	private JLabel labCodec;

	private JTextField tfCodec;

	List<String> list;

	/**
	 * The array index equals the star count: rating[3] is "***" and rating[0] is "Unknown".
	 */
	private String[] rating = { "Unknown", "*", "**", "***", "****", "*****" };

	public SongInformationService getSongInformationService() {
		return songInformationService;
	}

	public void setSongInformationService(
			SongInformationService songInformationService) {
		this.songInformationService = songInformationService;
	}

	public void init() {
		this.getRootPane().revalidate();
		repaint();
	}

	/**
	 * MigLayout rows: all checkboxes share size group 1 so labels line up, "split n" packs n
	 * components into one cell, and "wrap" ends a row.
	 */
	private SongInformationPanel() {
		super(new MigLayout("fill", "", ""));

		setBorder(BorderFactory.createTitledBorder("Song Information"));

		// Checkbox Track
		chkTrack = new JCheckBox("Track No.");
		// "split 4, span 2" puts the Track and Disc pairs into a single cell spanning two columns.
		add(chkTrack, "sg 1, split 4, span 2");

		// TextField Track
		tfTrack = new JTextField();
		add(tfTrack, "sgx 2, growx");

		// Checkbox Disc
		chkDisc = new JCheckBox("Disc No.");
		add(chkDisc, "sg 1, split 2");

		// TextField Disc
		tfDisc = new JTextField();
		add(tfDisc, "sgx 2, growx");

		// Checkbox Componist
		chkComponist = new JCheckBox("Componist");
		add(chkComponist, "sg 1, split 2");

		// TextField Componist
		tfComponist = new JTextField();
		add(tfComponist, "sgx 4, growx");

		// Checkbox Publisher
		chkPublisher = new JCheckBox("Publisher");
		add(chkPublisher, "sg 1, split 2");

		// TextField Publisher
		tfPublisher = new JTextField(10);
		// wmin pref keeps Publisher from shrinking below its 10-column preferred width; wrap ends
		// the first row.
		add(tfPublisher, "sgx 4, growx, wrap, wmin pref");

		// Checkbox Title
		chkTitle = new JCheckBox("Title");
		add(chkTitle, "sg 1, split 2, span 2");

		// TextField Title
		tfTitle = new JTextField();

		add(tfTitle, "sgx 4, growx");

		// Checkbox Artist
		chkArtist = new JCheckBox("Artist");
		add(chkArtist, "sg 1, split 2");

		// TextField Artist
		tfArtist = new JTextField();

		add(tfArtist, "growx");

		// Checkbox Original Artist
		chkOriginalArtist = new JCheckBox("Original Artist");
		add(chkOriginalArtist, "sg 1, split 2");

		// TextField Original Artist
		tfOriginalArtist = new JTextField();
		add(tfOriginalArtist, "growx, wrap");

		// Checkbox Album
		chkAlbum = new JCheckBox("Album");
		add(chkAlbum, "sg 1, split 2, span 2");

		// TextField Album
		tfAlbum = new JTextField();
		add(tfAlbum, "growx");

		// Checkbox Year
		chkYear = new JCheckBox("Year");
		add(chkYear, "sg 1, split 4");

		// TextField year
		tfYear = new JTextField();
		add(tfYear, "sgx 2, growx");

		// Checkbox Genre
		chkGenre = new JCheckBox("Genre");
		add(chkGenre, "sg 1, split 2");

		// ComboBox Genre
		cmbGenre = new JComboBox();
		// Editable, so a genre that is not in the list can be typed in; songInfo reads the typed
		// or selected item as the genre name.
		cmbGenre.setEditable(true);
		add(cmbGenre, "growx");

		// Checkbox Copyright
		chkCopyright = new JCheckBox("Copyright");
		add(chkCopyright, "sg 1, split 2");

		// TextField Copyright
		tfCopyright = new JTextField();
		add(tfCopyright, "growx, wrap");

		// Checkbox Comment
		chkComment = new JCheckBox("Comment");
		add(chkComment, "sg 1, split 2, span 2");

		// TextField Comment
		tfComment = new JTextField();
		tfComment.setEditable(true);
		add(tfComment, "growx");

		// Checkbox URL
		chkUrl = new JCheckBox("URL");
		add(chkUrl, "sg 1, split 2");

		// TextField URL
		tfUrl = new JTextField();
		add(tfUrl, "growx");

		// label Codec
		labCodec = new JLabel("  Codec");
		add(labCodec, "sg 1, split 2");

		// TextField Codec
		tfCodec = new JTextField();
		tfCodec.setEditable(true);
		add(tfCodec, "growx, wrap");

		// Rating
		this.chkRating = new JCheckBox("Rating");
		add(this.chkRating, "sg 1, split 4, span 2");

		cmbRating = new JComboBox(rating);
		add(this.cmbRating, "sgx 2, growx");

		// labelFilesize
		this.labFileSize = new JLabel("Filesize (in Bytes)");
		add(this.labFileSize, "sg 1, split 2");

		// Textfield Filesize
		this.tfFileSize = new JTextField();
		tfFileSize.setEditable(true);
		add(this.tfFileSize, "sgx 2, growx");

		tfFileName = new JTextField("");
		tfFileName.setEditable(true);
		add(tfFileName, "split 4, span 2, growx");

		// Save Button
		btnSaveMeta = new JButton(new ImageIcon("res/icons/iconsave.png"));
		btnSaveMeta.addActionListener(this);
		// The unnamed size group plus w 26! and h 26! fix the icon button at 26 by 26 pixels.
		add(btnSaveMeta, "sg, w 26!, h 26!, split 2");

		// Clear Fields Button
		btnClearFields = new JButton("Clear Fields");
		btnClearFields.addActionListener(this);
		add(btnClearFields, "sg 3");

		revalidate();
	}

	// Tabelle wird voll gemacht
	public void fillInfoTable(List<Song> selectedSongs) {
		Song song = new Song();
		try {
			song = this.songInformationService.setSelectedSongs(selectedSongs);
		} catch (ServiceException e) {
			JOptionPane.showMessageDialog(null, "Error while filling the Song",
					"Song Error", JOptionPane.ERROR_MESSAGE);
		}

		// Track
		if (!(String.valueOf(song.getTrack()).equals(""))
				&& !(String.valueOf(song.getTrack()).equals("0"))) {

			this.tfTrack.setText(String.valueOf(song.getTrack()));
			chkTrack.setSelected(true);

		} else if (String.valueOf(song.getTrack()).equals("0")) {
			this.tfTrack.setText("");
			chkTrack.setSelected(false);
		} else {
			this.tfTrack.setText("");
			chkTrack.setSelected(false);
		}

		// Disc
		if (!(String.valueOf(song.getDisc()).equals(""))
				&& !(String.valueOf(song.getDisc()).equals("0"))) {

			tfDisc.setText(String.valueOf(song.getDisc()));
			chkDisc.setSelected(true);

		} else if (String.valueOf(song.getDisc()).equals("0")) {
			tfDisc.setText("");
			chkDisc.setSelected(false);
		} else {
			tfDisc.setText("");
			chkDisc.setSelected(false);
		}

		// Componist
		if (!(song.getComponist().equals(""))) {
			tfComponist.setText(song.getComponist());
			chkComponist.setSelected(true);

		} else {
			tfComponist.setText("");
			chkComponist.setSelected(false);
		}

		// Publisher
		if (!(song.getPublisher().equals(""))) {
			tfPublisher.setText(song.getPublisher());
			chkPublisher.setSelected(true);

		} else {
			tfPublisher.setText("");
			chkPublisher.setSelected(false);
		}

		// Title
		if (!(song.getTitle().equals(""))) {
			tfTitle.setText(song.getTitle());
			chkTitle.setSelected(true);

		} else {
			tfTitle.setText("");
			chkTitle.setSelected(false);
		}

		// Artist
		try {

			// A null artist, an empty name, or a NullPointerException from a null name all clear
			// the field and untick it.
			if (song.getArtist() == null || song.getArtist().getName().equals("")) {
				tfArtist.setText("");
				chkArtist.setSelected(false);
			} else {
				tfArtist.setText(song.getArtist().getName());
				chkArtist.setSelected(true);
			}
		} catch (NullPointerException e) {
			tfArtist.setText("");
			chkArtist.setSelected(false);
		}

		// OriginalArtist
		if (!(song.getOriginalArtist().equals(""))) {
			tfOriginalArtist.setText(song.getOriginalArtist());
			chkOriginalArtist.setSelected(true);

		} else {
			tfOriginalArtist.setText("");
			chkOriginalArtist.setSelected(false);
		}

		// Album

		try {
			if (song.getAlbum() == null || song.getAlbum().getName().equals("")) {
				tfAlbum.setText("");
				chkAlbum.setSelected(false);
			} else {
				tfAlbum.setText(song.getAlbum().getName());
				chkAlbum.setSelected(true);
			}

		} catch (NullPointerException e) {
			tfAlbum.setText("");
			chkAlbum.setSelected(false);
		}

		// Year: 0, no year, is shown empty, like track and disc
		if (!(String.valueOf(song.getYear()).equals("0"))) {
			tfYear.setText(String.valueOf(song.getYear()));
			chkYear.setSelected(true);
		} else {
			tfYear.setText("");
			chkYear.setSelected(false);
		}

		// Genre
		try {
			if (song.getGenre() == null || song.getGenre().getName().equals("")) {
				cmbGenre.setSelectedItem("");
				chkGenre.setSelected(false);

			} else {
				// Selects the Genre object itself, while the items added by updateGenres are
				// Strings.
				cmbGenre.setSelectedItem(song.getGenre());
				chkGenre.setSelected(true);

			}
		} catch (Exception e) {
			cmbGenre.setSelectedItem("");
			chkGenre.setSelected(false);

		}

		// Copyright
		if (!(song.getCopyright().equals(""))) {
			tfCopyright.setText(song.getCopyright());
			chkCopyright.setSelected(true);

		} else {
			tfCopyright.setText("");
			chkCopyright.setSelected(false);
		}

		// Comment
		if (!(song.getComment().equals(""))) {
			tfComment.setText(song.getComment());
			chkComment.setSelected(true);

		} else {
			tfComment.setText("");
			chkComment.setSelected(false);
		}

		// URL
		if (!(song.getUrl().equals(""))) {
			this.tfUrl.setText(song.getUrl());
			this.chkUrl.setSelected(true);

		} else {
			this.tfUrl.setText("");
			this.chkUrl.setSelected(false);
		}

		// Codec
		if (!(song.getCodec().equals(""))) {
			tfCodec.setText(song.getCodec());

		} else {
			tfCodec.setText("");

		}

		// Filesize
		if (!(String.valueOf(song.getFilesize()).equals(""))) {
			tfFileSize.setText(String.valueOf(song.getFilesize()));

		} else {
			tfFileSize.setText("");

		}

		// Rating: the array index is the star count
		cmbRating.setSelectedItem(rating[song.getRating()]);

		// FileName
		if (!(song.getFilename().equals(""))) {
			tfFileName.setText(song.getFilename());

		} else {
			tfFileName.setText("");

		}

	}

	/**
	 * Replaces all genre items with the names the service derives from the given genres.
	 */
	public void updateGenres(List<Genre> listOfGenres) {
		List<String> list = songInformationService.genres(listOfGenres);
		this.cmbGenre.removeAllItems();
		for (int i = 0; i < list.size(); i++) {
			this.cmbGenre.addItem(list.get(i));
		}
		this.cmbGenre.updateUI();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(this.btnClearFields)) {
			logger.info("fields resetted");
			clear();
		}
		// Only YES saves. A database or tag write that fails is shown to the user.
		if (e.getSource().equals(this.btnSaveMeta)) { // Saving ID3 Data
			int value = JOptionPane.showConfirmDialog(null,
					"Save ID3 Information of selected Songs?", "Save",
					JOptionPane.YES_NO_OPTION);
			if (value == JOptionPane.YES_OPTION) {
				try {
					updateSong();
				} catch (DaoException e1) {
					Helper.showErrorDialog(e1);
				} catch (ID3Exception e2) {
					Helper.showErrorDialog(e2);
				} catch (ServiceException e3) {
					Helper.showErrorDialog(e3);
				}
			}
		}
	}

	/**
	 * Empties fields and unticks checkboxes. It also removes all genre items, which come back
	 * through updateGenres; the rating, whose items are added only in the constructor, goes back
	 * to "Unknown".
	 */
	public void clear() {
		tfTrack.setText("");

		tfDisc.setText("");

		tfComponist.setText("");

		tfPublisher.setText("");

		tfTitle.setText("");

		tfArtist.setText("");

		tfOriginalArtist.setText("");

		tfAlbum.setText("");

		tfYear.setText("");

		cmbGenre.removeAllItems();

		tfCopyright.setText("");

		tfComment.setText("");

		tfUrl.setText("");

		tfCodec.setText("");

		cmbRating.setSelectedItem(rating[0]);

		tfFileSize.setText("");

		chkRating.setSelected(false);

		chkTrack.setSelected(false);

		chkDisc.setSelected(false);

		chkComponist.setSelected(false);

		chkPublisher.setSelected(false);

		chkTitle.setSelected(false);

		chkArtist.setSelected(false);

		chkOriginalArtist.setSelected(false);

		chkAlbum.setSelected(false);

		chkYear.setSelected(false);

		chkGenre.setSelected(false);

		chkCopyright.setSelected(false);

		chkComment.setSelected(false);

		chkUrl.setSelected(false);

	}

	/**
	 * Saves the form to every selected playlist row. With no selection it only shows an error.
	 * With exactly one song selected, songInfo first writes the full form to it; the
	 * checkbox-driven bulk update follows.
	 */
	private void updateSong() throws DaoException, ID3Exception, ServiceException { // SAVING ID3 DATA

		PlaylistPanel playlistPanel = (PlaylistPanel) Helper.getApplicationContext()
		.getBean("playlistPanel");
		PlaylistTable playlistTable = playlistPanel.getTable();
		IAlbumDao albumDao = (IAlbumDao) Helper.getApplicationContext()
		.getBean("albumDao");
		IArtistDao artistDao = (IArtistDao) Helper.getApplicationContext()
		.getBean("artistDao");

		if (playlistTable.getSelectedRow() == -1) {
			Helper.showErrorDialog("You must choose a Song to editing");

		} else {
			List<Song> selectedSongs = playlistTable.getSelectedSongs();
			if (selectedSongs.size() == 1) {
				try {
					songInfo(selectedSongs.get(0));
				} catch (ServiceException e2) {
					e2.printStackTrace();
				}
			}
			// The artist, and with it the album, is written only when the Artist checkbox is
			// ticked; the other fields below are written either way.
			if (chkArtist.isSelected()) {

				// A new Artist object, since the songs' own one is shared with other songs
				Artist artist = new Artist();
				List<Artist> artistList = artistDao.getArtists();

				// true once an artist with the entered name already exists
				boolean artistExists = false;
				// Reuses an existing artist whose name equals the entered text exactly
				// (case-sensitive). The new Artist object takes that id and name, which updateArtist
				// writes back as they are.
				for (Artist artistInList : artistList) {

					if (artistInList.getName().equals(tfArtist.getText())) {
						artistExists = true;
						artist.setName(artistInList.getName());
						artist.setId(artistInList.getId());
						artist.setAlbums(albumDao.getAlbums(artist));
						try {
							artistDao.updateArtist(artist);

						} catch (DaoException e) {
							e.printStackTrace();
						}
					}

				}
				// No stored artist matched the entered name, so a new one is created from the
				// text.
				if (artistExists != true) {
					artist = new Artist();
					artist.setName(this.tfArtist.getText());
					artist.setAlbums(albumDao.getAlbums(artist));

					artist = artistDao.createArtist(artist);
					AudiManId3.updateSongInformations(selectedSongs.get(0));

				}
				for (Song s : selectedSongs) {
					s.setArtist(artist);
				}

				// With Album ticked, all selected songs get the artist's album of the entered name,
				// which is created when the artist has none. Without it, a new album from the text
				// is created only when the artist was new.
				if (chkAlbum.isSelected()) {
					Album album = new Album();
					album.setName(this.tfAlbum.getText());
					album.setArtist(artist);
					logger.info("geldinmi canim \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					album.setSongs(selectedSongs);

					for (Album stored : artist.getAlbums()) {
						if (stored.getName().equals(album.getName())) {
							album = stored;
						}
					}
					if (album.getId() == 0) {
						albumDao.createAlbum(album);
					}
					for (Song s : selectedSongs) {
						s.setAlbum(album);
					}

				} else {
					if (artistExists != true) {
						Album album = new Album();
						album.setName(this.tfAlbum.getText());
						album.setArtist(artist);
						album.setSongs(selectedSongs);

						albumDao.createAlbum(album);
						for (Song s : selectedSongs) {
							s.setAlbum(album);
						}

					}
				}
			}
				// Disc and year go through numberOrZero, whose NumberFormatException for
				// non-numeric text actionPerformed does not catch.
				for (Song s : selectedSongs) {
					s.setCodec(tfCodec.getText());
					// setComment
					s.setComment(tfComment.getText());
					// setComponist
					s.setComponist(tfComponist.getText());
					// setCopyright
					s.setCopyright(tfCopyright.getText());
					// setDisc
					s.setDisc(numberOrZero(tfDisc));
					// each song keeps its own file name and file size

				}
				// OriginalArtist
				for (Song s : selectedSongs) {
					s.setOriginalArtist(tfOriginalArtist.getText());
					// Publisher
					s.setPublisher(tfPublisher.getText());
				}

				// Titles are overwritten only when Title is ticked.
				if (chkTitle.isSelected()) {
					// Title
					for (Song s : selectedSongs) {
						s.setTitle(tfTitle.getText());
					}
				}

				// Track
				try {
					// A non-integer track aborts the save with a dialog. Artist and album DAO
					// writes made above remain, and no song tag is written for this run.
					for (Song s : selectedSongs) {
						s.setTrack(Integer.parseInt(tfTrack.getText()));
					}
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null,
							"Man muss ein Track eingeben", "TrackWarning",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				for (Song s : selectedSongs) {
					// Url
					s.setUrl(tfUrl.getText());
					s.setYear(numberOrZero(tfYear));
				}

				// Tags are written per song only after every field is set on all of them.
				for (Song s : selectedSongs) {
					AudiManId3.updateSongInformations(s);
					songInformationService.saveMeta(s);
				}
				SearchPanel sp = (SearchPanel) Helper.getApplicationContext()
				.getBean("searchPanel");
				sp.init();
				sp.revalidate();
				return;

		}
	}
	/**
	 * Writes every form field into the given song, ignoring the checkboxes. Id and length come
	 * from the first selected playlist row. The song takes the artist, album and genre of the
	 * entered names; the ones it had keep their names, since other songs share them.
	 */
	private void songInfo(Song song) throws DaoException, ServiceException {
		logger
		.info("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
		ISearchTreeService searchTreeService = (ISearchTreeService) Helper
		.getApplicationContext().getBean("searchTreeService");
		PlaylistPanel playlistPanel = (PlaylistPanel) Helper.getApplicationContext()
		.getBean("playlistPanel");
		PlaylistTable playlistTable = playlistPanel.getTable();
		ISongDao songDao = (ISongDao) Helper.getApplicationContext().getBean(
		"songDao");
		IAlbumDao albumDao = (IAlbumDao) Helper.getApplicationContext()
		.getBean("albumDao");

		// USER INFORMATION SONG
		Song selectedSong = playlistTable.getSelectedSongs().get(0);
		song.setId(selectedSong.getId());

		song.setLength(selectedSong.getLength()); // read only
		// ARTIST: the stored artist of exactly this name, or a new one
		Artist artist = cs.getArtistOrCreate(this.tfArtist.getText());

		song.setArtist(artist);

		Album album = new Album();
		album.setName(tfAlbum.getText());
		album.setArtist(artist);

		// Reuses the first album with the entered name. One is created when none matches or when
		// the lookup throws a DaoException.
		try {
			List<Album> albums = albumDao
			.findAlbumByName(tfAlbum.getText());
			if (albums == null || albums.isEmpty()) {
				album = albumDao.createAlbum(album);
				System.err.println("Creating new Album!");
			} else {
				album = albums.get(0);
			}
		} catch (DaoException e1) {
			logger.info("Inserting new album!");
			try {
				album = albumDao.createAlbum(album);
			} catch (DaoException e) {
				e.printStackTrace();
			}

		}
		song.setAlbum(album);

		// GENRE: the stored genre of exactly this name, or a new one, resolved below
		Genre genre = new Genre();
		genre.setName(cmbGenre.getSelectedItem().toString());
		song.setGenre(genre);
		// setCodec
		song.setCodec(tfCodec.getText());
		// setComment
		song.setComment(tfComment.getText());
		// setComponist
		song.setComponist(tfComponist.getText());
		// setCopyright
		song.setCopyright(tfCopyright.getText());
		// setDisc
		song.setDisc(numberOrZero(tfDisc));

		// setFileName
		song.setFilename(tfFileName.getText());
		// setFilesize
		try {
			song.setFilesize(Integer.parseInt(tfFileSize.getText()));
		} catch (NumberFormatException e) {
			song.setFilesize(0);
		}

		// setOriginalArtist
		song.setOriginalArtist(tfOriginalArtist.getText());

		// setpublisher
		song.setPublisher(tfPublisher.getText());

		// setRating
		String ratingText = String.valueOf(cmbRating.getSelectedItem());
		int wert = ratingSize(ratingText);

		song.setRating(wert);

		// setTitle
		song.setTitle(tfTitle.getText());

		// setTrack
		try {
			// A non-integer track shows a dialog and returns. By then a missing artist or album
			// has already been created above, but songDao.updateSong has not run.
			song.setTrack(Integer.parseInt(tfTrack.getText()));
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					"Man muss ein Track eingeben", "TrackWarning",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// setUrl
		song.setUrl(tfUrl.getText());

		// setYear
		song.setYear(numberOrZero(tfYear));

		// Resolves album and genre to stored records by name, creating any that are missing; the
		// artist was resolved above. It then saves the song to the database and only after that
		// to the ID3 tag, so an ID3 failure leaves the database already changed.
		try {
			List<Album> albums = albumDao.findAlbumByName(album.getName());
			if (albums == null || albums.isEmpty()) {
				album.setArtist(artist);
				album = albumDao.createAlbum(album);
				album.setArtist(artist);

			} else {

				album = albums.get(0);
				album.setArtist(artist);
				// The album id is read again from the first album matching the name.
				album.setId(albumDao
						.findAlbumByName(album.getName()).get(0).getId());

			}
			song.setAlbum(album);

			genre = cs.getGenreOrCreate(genre.getName());
			song.setGenre(genre);

			songDao.updateSong(song);
			AudiManId3.updateSongInformations(song);

			// Reloads the playlist from the current search tree selection so the edited values
			// show.
			playlistPanel.updateTable(searchTreeService.getSelectedTreeSongs());

			SearchPanel sp = (SearchPanel) Helper.getApplicationContext()
			.getBean("searchPanel");

			sp.init();
			sp.revalidate();

			logger.error("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");

		} catch (ID3Exception e) {
			Helper.showErrorDialog("Cannot update ID3-Tag, caused by : "
					+ e.getCause());
			e.printStackTrace();

		} catch (DaoException e) {
			Helper.showErrorDialog("Cannot update Song in DB caused by : "
					+ e.getCause());

		}

	}

	/**
	 * The number in the field. Empty, as the form shows 0 for disc and year, is 0; other
	 * non-numeric text throws NumberFormatException.
	 */
	private static int numberOrZero(JTextField field) {
		return field.getText().isEmpty() ? 0 : Integer.parseInt(field.getText());
	}

	/**
	 * Maps "*" through "*****" to 1 to 5. "Unknown" or any other text gives 0; for example, "***"
	 * gives 3.
	 */
	private int ratingSize(String ratingText) {
		int wert = 0;
		if (ratingText.equals("*")) {

			wert = 1;
		} else if (ratingText.equals("**")) {

			wert = 2;
		} else if (ratingText.equals("***")) {

			wert = 3;
		} else if (ratingText.equals("****")) {

			wert = 4;
		} else if (ratingText.equals("*****")) {

			wert = 5;
		}
		return wert;
	}

	public void setCs(ConfigService cs) {
		this.cs = cs;
	}

	public ConfigService getCs() {
		return cs;
	}
}
