package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Config;

/**
 * Data access for key/value configuration entries, plus a call that drops and recreates the whole
 * database.
 */
public interface IConfigDao {

    /**
     * erstellt eine neue config aus den parametern im config objekt und
     * uebernimmt die erzeugt ID aus der DB
     * 
     * @param config
     *            neue config
     */
    public void createConfig(Config config) throws DaoException;

    /**
     * updatet den value der config in der config
     * 
     * @param config
     *            die config mit neuem wert
     */
    public void updateConfig(Config config) throws DaoException;

    /**
     * loescht die config
     * 
     * @param config
     *            die config
     */
    public void deleteConfig(Config config) throws DaoException;

    /**
     * sucht nach der config key und liefert das ergebnis
     * 
     * @param key
     *            der key
     * @return die config
     */
    public Config findConfigByKey(String key) throws DaoException;

    /**
     * Erstellt und Dropped die komplette DB für NEUE Songs.
     */
    public void dropAndCreateDatabase() throws DaoException;

}
