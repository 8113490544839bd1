package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IAlbumDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IArtistDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IConfigDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.IGenreDao;
import at.ac.tuwien.sepm.s2010.sepm11.dao.ISongDao;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Album;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Artist;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Config;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Genre;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;
import at.ac.tuwien.sepm.s2010.sepm11.support.AudiManId3;
import at.ac.tuwien.sepm.s2010.sepm11.support.AudiManTransactionManager;
import at.ac.tuwien.sepm.s2010.sepm11.support.Helper;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.MP3File;

/**
 * The Config Service provides functionality to reload the Database with
 * information of the mp3-files on the filesystem as well as
 * organizing all songs in the database correspondingly to the current
 * folderStructure and filePattern.
 */

public class ConfigService implements IConfigService {

    /**
     * Messages from this service go through log4j; DAO rollback failures are only printed to
     * stderr, not logged here.
     */
    private Logger logger = Logger.getLogger(ConfigService.class);
    private IConfigDao configDao;
    private String configKeyWorkingDirectory;
    private String configKeyFilePattern;
    private String configKeyFolderStructure;
    private AudiManTransactionManager transactionManager;
    private DefaultComboBoxModel filePatternComboBoxModel;
    private DefaultComboBoxModel folderStructureComboBoxModel;
    private ISongDao songDao;
    private IGenreDao genreDao;
    private IArtistDao artistDao;
    private IAlbumDao albumDao;

    /**
     * Creates ConfigService without parameters.
     */
    private ConfigService() {
        // Private, so instances come from something that can reach a private constructor; the
        // DAOs, keys and transaction manager are then injected through the setters.
        logger.info("Created ConfigService.");
    }

    /**
     * Reloads Database from Filesystem, which is selected as current working directory.
     * (Re-)Sets filePattern and folderStructure of Application.
     * @param statusComponent Component which displays information about the progress.
     * @throws ServiceException if an error occurs.
     */
    public void reloadDbFromFs(JLabel statusComponent) throws ServiceException {
        // Order matters: the working directory is read before the database is dropped, because
        // dropping erases it, and it is written back afterwards.
        logger.info("Reloading mp3-files from Filesystem and persist with database.");
        Config config;
        try {
            getTransactionManager().startTransaction();
        }
        catch(DaoException e1) {
            try {
                getTransactionManager().rollback();
            } catch (DaoException ex) {
                ex.printStackTrace();
            }
            throw new ServiceException(e1);
        }
        //Get working dir Config
        try {
            // A missing working directory aborts the reload before anything is dropped.
            config = getConfigDao().findConfigByKey(getConfigKeyWorkingDirectory());
            logger.info("Loaded Config for working directory "+config);
        }
        catch(DaoException e){
            try {
                getTransactionManager().rollback();
            } catch (DaoException ex) {
                ex.printStackTrace();
            }
            throw new ServiceException("Couldn't fetch working directory. Not set?",e);
        }
        //Reinitialize /create DB
        try {
            // Destroys all songs, artists, albums, genres and config rows; only the working
            // directory value held in memory survives.
            getConfigDao().dropAndCreateDatabase();
        }
        catch (DaoException e) {
                    try {
                        getTransactionManager().rollback();
                    } catch (DaoException ex) {
                        ex.printStackTrace();
                    }
                    throw new ServiceException("Error while reinitializing database. ", e);
        }
        try {
            // The drop is committed on its own, so a later failure leaves an empty database, not
            // the old one.
            getTransactionManager().commit();
        }
        catch(DaoException e) {
            throw new ServiceException(e);
        }
        
        // set working directory, filePattern and folderStructure (from the current or initial DefaultComboBoxModels)
        this.setWorkingDirectory(config.getValue());
        // Re-saves the selected pattern, or the first default if no model was created yet.
        this.saveFilePattern();
        this.saveFolderStructure();
        
        // get all mp3-files from filesystem and persist them in DB
        File workingDirectory = new File(config.getValue());
        // setWorkingDirectory has already rejected a non-directory, so this is only reached for a
        // directory.
        if(workingDirectory.isDirectory()) {
            this.readDirectories(workingDirectory, statusComponent);
        }
    }

    // get all mp3-files from the filesystem and persist them in the DB
    private void readDirectories(File dir, JLabel statusLabel){
        // Walks the tree depth-first; subdirectories are only visited if the mp3 filter lets them
        // through.
        AudiManTransactionManager tm = this.getTransactionManager();
        ISongDao sDao = this.getSongDao();
        File[] files = dir.listFiles(Helper.getMp3FileFilter());
        Song s;
        // A folder that cannot be read is skipped, like a file that cannot be read.
        if(files == null) {
            logger.info("Couldn't read directory "+dir.getAbsolutePath());
            return;
        }
        for(File f:files) {
            if(f.isDirectory()) {
                readDirectories(f, statusLabel);
            }
            else {
                //single mp3-file found
                try {
                    // One transaction per file, so a broken file is rolled back and skipped
                    // without undoing songs already stored.
                    tm.startTransaction();
                    //create new song (extracts id3 tags etc.)
                    s = getSongFromFile(f);
                    //persist in DB
                    sDao.createSong(s);
                    tm.commit();
                    //write status message on the event dispatch thread
                    if(statusLabel != null) {
                        String path = f.getAbsolutePath();
                        int length = path.length();
                        // Keeps only the last 80 characters, e.g. a 100-character path becomes
                        // "..." plus characters 20 to 99 (83 characters).
                        if(length > 80) {
                            int start = length-80;
                            path = "..."+path.substring(start, length);
                        }
                        ConfigStatusThread t = new ConfigStatusThread(statusLabel);
                        t.setStatusLabelText("Reading \""+path+"\"");
                        // Swing components must be updated on the event dispatch thread, so the
                        // label change is queued, not done here.
                        SwingUtilities.invokeLater(t);
                    }
                    logger.info("Created database entry for song "+s);
                } catch(ID3Exception e) {
                    try {
                        tm.rollback();
                    } catch (DaoException e1) {
                        e1.printStackTrace();
                    }
                    logger.info("Couldn't persist song for file "+f.getAbsolutePath());
                } catch(DaoException e){
                    try {
                        tm.rollback();
                    } catch (DaoException e1) {
                        e1.printStackTrace();
                    }
                    logger.info("Couldn't persist song for file "+f.getAbsolutePath());
                }
            }
        }
    }

    // extract mp3-tags from file and create song-entity
    private Song getSongFromFile(File f) throws ID3Exception, DaoException{
        MP3File mediaFile = new MP3File(f);
        Song s = new Song();
        
        // init artist, album and genre
        s.setArtist(getArtistOrCreate(AudiManId3.getArtist(mediaFile)));
        // Artist is resolved first because albums are looked up per artist.
        s.setAlbum(getAlbumOrCreate(AudiManId3.getAlbum(mediaFile),s.getArtist()));
        s.setGenre(getGenreOrCreate(AudiManId3.getGenre(mediaFile)));
        
        // fill other data
        s.setTitle(AudiManId3.getTitle(f));
        s.setFilename(f.getAbsolutePath());
        s.setTrack(AudiManId3.getTrack(mediaFile));
        s.setYear(AudiManId3.getYear(mediaFile));
        s.setDisc(AudiManId3.getDisc(mediaFile));
        s.setComponist(AudiManId3.getComposer(mediaFile));
        s.setPublisher(AudiManId3.getPublisher(mediaFile));
        s.setOriginalArtist(AudiManId3.getOriginalArtist(mediaFile));
        s.setCopyright(AudiManId3.getCopyright(mediaFile));
        s.setUrl(AudiManId3.getURL(mediaFile));
        s.setComment(AudiManId3.getComment(mediaFile));
        s.setCodec(AudiManId3.getCodec(mediaFile));
        // Called after all other fields, including the filename, are set.
        s.setLength(Helper.getSongLength(s));
        // The cast applies to f.length() before dividing; e.g. 3,500,000 bytes gives 3417 (KiB,
        // rounded down).
        s.setFilesize(((int)(f.length())/1024));
       
        return s;
    }
    
    // get the genre with the specified name from DB, if none exist, create it 
    public Genre getGenreOrCreate(String genreName) throws DaoException{
        // look for genre in DB
        try {
            // Lookup results are checked for an exact, case-sensitive name match; anything else
            // counts as not found.
            List<Genre> genres = getGenreDao().findGenreByName(genreName);
            if(genres.isEmpty()) {
                throw new DaoException("No genre \""+genreName+"\" found.");
            }
            for(Genre g:genres) {
                if(g.getName().equals(genreName)) {
                    return g;
                }
            }
            throw new DaoException("Genre not found.");
        }
        // create new genre
        catch(DaoException e) {
            // Not found is signalled by DaoException, so creation happens here and a failing
            // createGenre propagates to the caller.
            Genre genre = new Genre();
            genre.setName(genreName);
            getGenreDao().createGenre(genre);
            // Looks the genre up again so the returned object is the one read back from the
            // database.
            return getGenreOrCreate(genreName);
        }
    }

    // get the artist with the specified name from DB, if none exist, create it
    public Artist getArtistOrCreate(String artistName) throws DaoException{
        List<Artist> artists;
        // look for artist in DB
        try {
            // The search matches parts of names, and reads "_" and "%" as wildcards, so only an
            // artist of exactly this name counts, as for genres; any other counts as not found.
            artists = getArtistDao().findArtistByName(artistName);
            for(Artist stored:artists) {
                if(stored.getName().equals(artistName)) {
                    return stored;
                }
            }
            throw new DaoException("Dao didn't find an artist.");
        } catch (DaoException e) {
            //create new artist
            Artist a = new Artist();
            a.setName(artistName);
            getArtistDao().createArtist(a);
            // Re-reads after creating, so the returned artist comes from the database.
            return getArtistOrCreate(artistName);
        }
    }

    // get the album for the specified artist with the specified name from DB, if none exist, create it
    private Album getAlbumOrCreate(String albumName, Artist albumArtist) throws DaoException{
        //look for album in DB
        try {
            // Albums are matched within the given artist only; the same album name under another
            // artist creates a new album.
            List<Album> albums = getAlbumDao().getAlbums(albumArtist);
            // A null list is treated like an empty one.
            if(albums != null && !albums.isEmpty()) {
                for(Album a:albums) {
                    if(a.getName().equals(albumName)) {
                        return a;
                    }
                }
                throw new DaoException("Album \""+albumName+"\" for artist \""+albumArtist+"\" doesn't exits.");
            }
            else{
                throw new DaoException("No album for Artist \""+albumArtist+"\" exist.");
            }
        } catch (DaoException e) {
            //create new album
            Album a = new Album();
            a.setName(albumName);
            a.setArtist(albumArtist);
            getAlbumDao().createAlbum(a);
            // Re-reads after creating, so the returned album comes from the database.
            return getAlbumOrCreate(albumName, albumArtist);
        }
    }

    /**
     * Returns current working directory as a Config-entity.
     * @return Config containing working directory-key, value, etc, if exists
     * @throws ServiceException if no working directory exists.
     */
    public Config getWorkingDirectory() throws ServiceException{
        Config wd;
        try {
            // Any DAO error, including a missing entry, becomes a ServiceException.
            wd = getConfigDao().findConfigByKey(getConfigKeyWorkingDirectory());
            logger.info("Loaded Config for working directory "+wd);
            return wd;
        }
        catch(DaoException e){
            throw new ServiceException("Couldn't fetch working directory. Not set?",e);
        }
        
    }

    /**
     * Sets the current working directory
     * @param workingDirectory the path to set the new working directory to.
     * @throws ServiceException if an error occurs.
     */
    public void setWorkingDirectory(String workingDirectory) throws ServiceException{
        Config wd = new Config();
        wd.setKey(getConfigKeyWorkingDirectory());
        File dir = new File(workingDirectory);
        // Checked before a transaction is opened, so an invalid path touches nothing in the
        // database.
        if(!dir.isDirectory()) {
            throw new ServiceException("The selected path \""+workingDirectory+"\" must be a valid Directory.");
        }
        wd.setValue(workingDirectory);
        try {
            getTransactionManager().startTransaction();
        } catch (DaoException e2) {
            throw new ServiceException(e2);
        }
        try {
            // Update first; if that fails the entry is assumed missing and created within the same
            // transaction.
            getConfigDao().updateConfig(wd);
        } catch (DaoException e) {
            try {
                getConfigDao().createConfig(wd);
            } catch (DaoException e1) {
                logger.error("Can't save working directory Config.");
                try {
                    // Rolled back only when both update and create failed.
                    getTransactionManager().rollback();
                } catch (DaoException e2) {
                    e2.printStackTrace();
                }
                throw new ServiceException("Error while saving working directory.",e1);
            }
        }
        logger.info("Set working directory to \""+workingDirectory+"\"");
        try {
            getTransactionManager().commit();
        } catch (DaoException e) {
            throw new ServiceException(e);
        }
    }

    /**
     * Returns the last selected FilePattern as ComboBoxModel.
     * @return The filePattern as ComboBoxModel.
     * @throws ServiceException if an error occurs.
     */
    public ComboBoxModel getFilePatternComboBoxModel()throws ServiceException {
        // The default list is built once and then reused, so later selections stay in this model.
        if(filePatternComboBoxModel == null) {
            filePatternComboBoxModel = getInitialFilePatternComboBoxModel();
        }
        try {
            Config filePattern = getConfigDao().findConfigByKey(getConfigKeyFilePattern());
            // The stored value is selected even if it is not one of the defaults.
            filePatternComboBoxModel.setSelectedItem(filePattern.getValue());
        } catch (DaoException e) {
            Config filePattern = new Config();
            filePattern.setKey(getConfigKeyFilePattern());
            // With no stored value, the current selection is saved; a fresh model selects its
            // first entry, "Artist - Track - Title.mp3".
            filePattern.setValue((String)filePatternComboBoxModel.getSelectedItem());
            try {
                getTransactionManager().startTransaction();

                getConfigDao().createConfig(filePattern);
                getTransactionManager().commit();
            } catch (DaoException e1) {
                String err = "Something went wrong while saving filePattern Config";
                logger.error(err);
                try {
                    getTransactionManager().rollback();
                } catch (DaoException e2) {
                    throw new ServiceException(e2);
                }
                throw new ServiceException(err, e1);
            }
        }
        return filePatternComboBoxModel;
    }

    /**
     * Returns the last selected FolderStructure as ComboBoxModel.
     * @return The folderStructure as ComboBoxModel.
     * @throws ServiceException if an error occurs.
     */
    public ComboBoxModel getFolderStructureComboBoxModel()throws ServiceException {
        // Built once, then reused like the file pattern model.
        if(folderStructureComboBoxModel == null) {
            folderStructureComboBoxModel = getInitialFolderStructureComboBoxModel();
        }
        try {
            Config folderStructure = getConfigDao().findConfigByKey(getConfigKeyFolderStructure());
            folderStructureComboBoxModel.setSelectedItem(folderStructure.getValue());
        } catch (DaoException e) {
            Config folderStructure = new Config();
            folderStructure.setKey(getConfigKeyFolderStructure());
            // With no stored value, the current selection is saved; a fresh model selects
            // "/Artist/Album/" in OS form.
            folderStructure.setValue((String)folderStructureComboBoxModel.getSelectedItem());
            try {
                getTransactionManager().startTransaction();

                getConfigDao().createConfig(folderStructure);
                getTransactionManager().commit();
            } catch (DaoException e1) {
                String err = "Something went wrong while saving folderStructure Config";
                logger.error(err);
                try {
                    getTransactionManager().rollback();
                } catch (DaoException e2) {
                    throw new ServiceException(e2);
                }
                throw new ServiceException(err, e1);
            }
        }
        return folderStructureComboBoxModel;
    }

    /**
     * Saves the current FilePattern to the database;
     * @throws ServiceException if error while creating/updating Config.
     */
    public void saveFilePattern() throws ServiceException{
        if(filePatternComboBoxModel == null) {
            filePatternComboBoxModel = getInitialFilePatternComboBoxModel();
        }
        Config c = new Config();
        c.setKey(getConfigKeyFilePattern());
        c.setValue((String)filePatternComboBoxModel.getSelectedItem());
        try {
            getTransactionManager().startTransaction();
            // Update first; on failure the entry is created and committed in the transaction
            // already open.
            getConfigDao().updateConfig(c);
            getTransactionManager().commit();
            logger.info("Succesfully updated Config for file pattern.");
        } catch (DaoException e) {
            try {
                getConfigDao().createConfig(c);
                getTransactionManager().commit();
                logger.info("Succesfully created Config for file pattern.");
            } catch (DaoException e1) {
                String err = "Something went wrong while saving filePattern Config";
                logger.error(err);
                try {
                    getTransactionManager().rollback();
                } catch (DaoException e2) {
                    e2.printStackTrace();
                }
                throw new ServiceException(err, e1);
            }
        }
    }

    /**
     * Saves the current Folder-Structure to the database;
     * @throws ServiceException if error while creating/updating Config.
     */
    public void saveFolderStructure() throws ServiceException{
        if(folderStructureComboBoxModel == null) {
            folderStructureComboBoxModel = getInitialFolderStructureComboBoxModel();
        }
        Config c = new Config();
        c.setKey(getConfigKeyFolderStructure());
        c.setValue((String)folderStructureComboBoxModel.getSelectedItem());
        try {
            getTransactionManager().startTransaction();
            // Update first; on failure the entry is created and committed in the transaction
            // already open.
            getConfigDao().updateConfig(c);
            getTransactionManager().commit();
            logger.info("Succesfully updated Config for folder Structure.");
        } catch (DaoException e) {
            try {
                getConfigDao().createConfig(c);
                getTransactionManager().commit();
                logger.info("Succesfully created Config for folder Structure.");
            } catch (DaoException e1) {
                String err = "Something went wrong while saving folderStructure Config";
                logger.error(err);
                try {
                    getTransactionManager().rollback();
                } catch (DaoException e2) {
                    e2.printStackTrace();
                }
                throw new ServiceException(err, e1);
            }
        }
    }

    /**
     * Returns the Config Dao.
     * @return IConfigDao configDao
     */
    private IConfigDao getConfigDao(){
        return configDao;
    }

    /**
     * Sets the Config Dao.
     * @param configDao instance to be set to the ConfigService.
     */
    public void setConfigDao(IConfigDao configDao){
        this.configDao = configDao;
    }

    /**
     * Returns the ConfigKey of working directory.
     * @return ConfigKeyWorkingDirectory
     */
    public String getConfigKeyWorkingDirectory(){
        return configKeyWorkingDirectory;
    }

    /**
     * Sets the ConfigKey of working directory.
     * @param configKeyWorkingDirectory key-string to be set.
     */
    public void setConfigKeyWorkingDirectory(String configKeyWorkingDirectory){
        this.configKeyWorkingDirectory = configKeyWorkingDirectory;
    }

    /**
     * Returns the set transactionManager for DB-transactions.
     * @return TransactionManager
     */
    private AudiManTransactionManager getTransactionManager() {
        return transactionManager;
    }

    /**
     * Sets the Transaction manager.
     * @param transactionManager manager to be set to the ConfigService.
     */
    public void setTransactionManager(AudiManTransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    /**
     * Returns the Song-Dao.
     * @return SongDao
     */
    private ISongDao getSongDao(){
        return songDao;
    }

    /**
     * Sets the Song-Dao.
     * @param songDao instance of songDao to the ConfigService.
     */
    public void setSongDao(ISongDao songDao){
        this.songDao = songDao;
    }

    /**
     * Returns the Genre-Dao.
     * @return GenreDao
     */
    private IGenreDao getGenreDao(){
        return genreDao;
    }

    /**
     * Sets the Genre-Dao.
     * @param genreDao instance of genreDao to be set to the ConfigService.
     */
    public void setGenreDao(IGenreDao genreDao){
        this.genreDao = genreDao;
    }

    /**
     * Returns the Artist-Dao.
     * @return ArtistDao
     */
    private IArtistDao getArtistDao(){
        return artistDao;
    }

    /**
     * Sets the Artist-Dao.
     * @param artistDao instance of artistDao to be set to the ConfigService.
     */
    public void setArtistDao(IArtistDao artistDao){
        this.artistDao = artistDao;
    }

    /**
     * Returns the Album-Dao.
     * @return AlbumDao
     */
    private IAlbumDao getAlbumDao(){
        return albumDao;
    }

    /**
     * Sets the Album-Dao.
     * @param albumDao instance to be set to the ConfigService.
     */
    public void setAlbumDao(IAlbumDao albumDao){
        this.albumDao = albumDao;
    }

    /**
     * Returns the ConfigKey for filepattern.
     * @return configKeyFilePattern
     */
    public String getConfigKeyFilePattern() {
        return configKeyFilePattern;
    }

    /**
     * Sets the ConfigKey for filepattern.
     * @param configKeyFilePattern new keyString for filepattern.
     */
    public void setConfigKeyFilePattern(String configKeyFilePattern) {
        this.configKeyFilePattern = configKeyFilePattern;
    }

    /**
     * Returns the ConfigKey for FolderStructure.
     * @return configKeyFolderStructure
     */
    public String getConfigKeyFolderStructure() {
        return configKeyFolderStructure;
    }

    /**
     * Sets the ConfigKey for FolderStructure.
     * @param configKeyFolderStructure new keyString for FolderStructure.
     */
    public void setConfigKeyFolderStructure(String configKeyFolderStructure) {
        this.configKeyFolderStructure = configKeyFolderStructure;
    }

    //Initializes the FilePattern DefaultComboBoxModel
    private static DefaultComboBoxModel getInitialFilePatternComboBoxModel(){
        // addElement selects the first element added, making it the default file pattern.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement("Artist - Track - Title.mp3");
        model.addElement("Artist - Album - Track - Title.mp3");
        model.addElement("Artist - Title.mp3");
        model.addElement("Track - Title.mp3");
        model.addElement("Title.mp3");
        model.addElement("Year - Artist - Title.mp3");
        model.addElement("Year - Artist - Album - Title.mp3");
        model.addElement("Artist - Year - Album - Title.mp3");
        return model;
    }

    //Initializes the FolderStructure DefaultComboBoxModel
    private static DefaultComboBoxModel getInitialFolderStructureComboBoxModel() {
        // Every entry is converted to the platform separator so later path joins and cleanup match
        // it.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(getOsDirName("/Artist/Album/"));
        model.addElement(getOsDirName("/Artist/"));
        model.addElement(getOsDirName("/Album/"));
        model.addElement(getOsDirName("/Genre/Artist/Album"));
        model.addElement(getOsDirName("/Genre/Artist/"));
        model.addElement(getOsDirName("/Genre/Album/"));
        model.addElement(getOsDirName("/Genre/"));
        model.addElement(getOsDirName("/Year/Artist/"));
        model.addElement(getOsDirName("/Year/Artist/Album"));
        model.addElement(getOsDirName("/Year/Album/"));
        model.addElement(getOsDirName("/"));
        return model;

    }
    
    //replaces "/" with the OS directory separator if that is "\"
    private static String getOsDirName(String dirName){
        if(File.separator.equals("\\")){
            // replaceAll reads backslashes in the replacement as escapes, so an escaped backslash
            // is needed to insert one.
            return dirName.replaceAll("/", "\\"+File.separator);
        }
        return dirName;
    }

    /**
     * Organizes the Filesystem with the songs of the given list according to the set FolderStructure and FilePattern.
     * @param songs list of songs to organize.
     * @param statusInformationLabel graphical component to display information on progress.
     * @throws ServiceException if an error occurs.
     */
    public void organizeDirectories(List<Song> songs, JLabel statusInformationLabel) throws ServiceException{
        // A null or empty list is rejected before any config is read.
        if(songs == null || songs.size() == 0) {
            throw new ServiceException("No songs to organize.");
        }
        IConfigDao cd = getConfigDao();
        Config wd;
        Config fs;
        Config fp;
        try {
            // All three settings must exist; a missing folder structure or file pattern aborts
            // before any file is moved.
            wd = getWorkingDirectory();
            fs = cd.findConfigByKey(getConfigKeyFolderStructure());
            fp = cd.findConfigByKey(getConfigKeyFilePattern());
            
        }catch(DaoException e) {
            throw new ServiceException(e);
        }

        String directory;
        //all songs
        for(Song s:songs) {
            //create new path
            directory = wd.getValue()+(File.separator)+replaceOrganizeString(fs, s);

            //write status in separate thread in statusInformationLabel
            if(statusInformationLabel != null) {
                ConfigStatusThread t = new ConfigStatusThread(statusInformationLabel);
                t.setStatusLabelText("Moving/renaming song \""+s+"\"");
                SwingUtilities.invokeLater(t);
            }
            //correct path
            if(File.separator.equals("\\")) {
                // Repeats until no doubled backslash remains, since one pass can leave pairs
                // behind in longer runs.
                while(directory.indexOf("\\\\")>=0) {
                    directory = directory.replaceAll("\\"+File.separator+"\\"+File.separator, "\\"+File.separator);
                }
            }
            else {
                // e.g. "/music//A/B/" becomes "/music/A/B/".
                while(directory.indexOf("//")>=0){
                    directory = directory.replaceAll("//", "/");
                }
            }
            //create new path
            File dir = new File(directory);
            // mkdirs returns false when the path already exists, so only newly created paths are
            // logged.
            if(dir.mkdirs()) {
                logger.info("Succesfully created path \""+directory+"\" on filesystem.");
            }
            String newFilename = replaceOrganizeString(fp,s);
            File file = new File(s.getFilename());
            //rename old file
            boolean success = file.renameTo(new File(dir,newFilename));

            if(success) {
                //correct filename of song-object accordingly to success of renaming
                newFilename = directory+(File.separator)+newFilename;
                if(File.separator.equals("\\")) {
                    // Same separator cleanup as for the directory, applied to the full new
                    // filename.
                    while(newFilename.indexOf("\\\\")>=0) {
                        newFilename = newFilename.replaceAll("\\"+File.separator+"\\"+File.separator, "\\"+File.separator);
                    }
                }
                else {
                    while(newFilename.indexOf("//")>=0) {
                        newFilename = newFilename.replaceAll("//", "/");
                    }
                }
                s.setFilename(newFilename);
                //persist song
                try{
                    getTransactionManager().startTransaction();
                    this.getSongDao().updateSong(s);
                    getTransactionManager().commit();
                }catch(DaoException e) {
                    logger.error(e);
                    try {
                        getTransactionManager().rollback();
                    } catch (DaoException e1) {
                        e1.printStackTrace();
                    }
                    // The file goes back to its old place, where the database still has it.
                    if(new File(newFilename).renameTo(file)) {
                        s.setFilename(file.getPath());
                        success = false;
                    }
                }
            }
            
            if(success) {
                logger.info("File for song \""+s+"\" renamed succesfully.");
            }else {
                logger.error("File for song \""+s+"\" could not be renamed.");
            }
            

        }
    }

    /**
     * Fills the pattern's tokens with the song's values; used for both folder structure and file
     * pattern.
     */
    private static String replaceOrganizeString(Config c, Song s) {
        String pattern = c.getValue();
        //Artist
        String artist = s.getArtist().getName();
        // Slashes, backslashes and colons would split or break a path, so they become "-".
        artist = artist.replaceAll("/", "-");
        artist = artist.replaceAll("\\\\","-");
        artist = artist.replaceAll(":", "-");
        artist = artist.trim();
        // Leading dots are removed so a name cannot become "." or ".." or a hidden file.
        while(artist.startsWith(".")) {
            artist = artist.substring(1, artist.length());
        }
        //Album
        String album = s.getAlbum().getName();
        album = album.replaceAll("/", "-");
        album = album.replaceAll("\\\\","-");
        album = album.replaceAll(":", "-");
        album = album.trim();
        while(album.startsWith(".")) {
            album = album.substring(1, album.length());
        }
        //Title
        String title = s.getTitle();
        title = title.replaceAll("/", "-");
        title = title.replaceAll("\\\\","-");
        title = title.replaceAll(":", "-");
        title = title.trim();
        while(title.startsWith(".")) {
            title = title.substring(1, title.length());
        }
        //Genre
        String genre = s.getGenre().getName();
        genre = genre.replaceAll("/", "-");
        genre = genre.replaceAll("\\\\","-");
        genre = genre.replaceAll(":", "-");
        genre = genre.trim();
        while(genre.startsWith(".")) {
            genre = genre.substring(1, genre.length());
        }
        //Year
        String year = "Unknown Year";
        // A year of 0 or less becomes "Unknown Year".
        if(s.getYear() > 0) {
            year = ""+s.getYear();
        }
        // All tokens are replaced in one pass, so a tag value that holds a token word, such as the
        // artist "The Album Leaf", stays as it is. quoteReplacement keeps a "$" or "\" in tag
        // values from being read as group references.
        Map<String, String> values = Map.of("Artist", artist, "Album", album, "Title", title, "Genre", genre,
                "Year", year, "Track", Helper.get2SignsString(s.getTrack()).trim());
        return Pattern.compile("Artist|Album|Title|Genre|Year|Track").matcher(pattern)
                .replaceAll(token -> Matcher.quoteReplacement(values.get(token.group())));
    }

    /**
     * Only ever passed to invokeLater and never started, so run() executes on the event dispatch
     * thread.
     */
    private class ConfigStatusThread extends Thread{

        JLabel statusLabel;
        String statusLabelText;
        public ConfigStatusThread(JLabel statusLabel) {
            this.statusLabel = statusLabel;
        }
        public void setStatusLabelText(String text) {
            // Must be set before the object is handed to invokeLater, since run() reads it later.
            this.statusLabelText = text;
        }
        public void run() {
            statusLabel.setText(statusLabelText);
            statusLabel.repaint();
        }

    }

}
