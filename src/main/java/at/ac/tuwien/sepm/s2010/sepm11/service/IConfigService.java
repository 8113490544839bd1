package at.ac.tuwien.sepm.s2010.sepm11.service;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Config;
import at.ac.tuwien.sepm.s2010.sepm11.entities.Song;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JLabel;

/**
 * Interface of ConfigService:
 * Provides functions to reload the database with information from the filesystem
 * and to organize the filesystem according to folderStructure and filePattern.
 */
public interface IConfigService {

    /**
     * Rebuilds the database from the mp3 files under the stored working directory; existing
     * entries are dropped first.
     */
    void reloadDbFromFs(JLabel statusComponent) throws ServiceException;
    /**
     * Moves and renames files to match the stored folder structure and file pattern.
     */
    void organizeDirectories(List<Song> songs, JLabel statusInformationLabel) throws ServiceException;

    Config getWorkingDirectory() throws ServiceException;
    void setWorkingDirectory(String workingDirectory) throws ServiceException;

    ComboBoxModel getFilePatternComboBoxModel()throws ServiceException;
    ComboBoxModel getFolderStructureComboBoxModel()throws ServiceException;
    void saveFilePattern() throws ServiceException;
    void saveFolderStructure() throws ServiceException;

}
