/*
 * Stores key/value configuration entries and can reset the schema, using SQL strings set from
 * outside through the public setters. Create, delete and update reject a null entry or an empty
 * key before touching the database. They then check the affected row count, so each call must hit
 * exactly one row. Lookup by key expects exactly one matching row and maps it with
 * ConfigRowMapper. The statement getters are private, so the SQL can be set but not read from
 * outside.
 */
package at.ac.tuwien.sepm.s2010.sepm11.dao;

import at.ac.tuwien.sepm.s2010.sepm11.entities.Config;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class ConfigDao extends JdbcDaoSupport implements IConfigDao {

	 private String sqlCreateConfig;
	 private String sqlDeleteConfig;
	 private String sqlUpdateConfig;
	 private String sqlFindConfigByKey;
	 private String sqlDropAndCreateTables;
	
	 
	public void createConfig(Config config) throws DaoException {
		if (config == null){
			throw new DaoException("Invalid config Entity (Null).");
		}
		if (config.getKey()==null || config.getKey().equals("")){
			throw new DaoException("Invalid Config-Key (empty or null).");
		}
		String sql = getSqlCreateConfig();
		JdbcTemplate t = getJdbcTemplate();
		// Bound as key and then value, the order the insert's placeholders must follow.
		Object[] x = new Object[] { config.getKey(), config.getValue() };
		int result=0;
		try{
			result = t.update(sql, x);
		}
		catch(Exception e){
			throw new DaoException("Error while creating Config "+config, e);
		}
		// A count other than one counts as failure even when the template raised nothing.
		if (result != 1) {
			throw new DaoException("Error while creating Config entry "+config);
		}
		logger.info("Created Config \""+config+"\".");
	}
	
	public void deleteConfig(Config config) throws DaoException {
		if (config == null){
			throw new DaoException("Invalid config Entity (Null).");
		}
		if (config.getKey()==null || config.getKey().equals("")){
			throw new DaoException("Invalid Config-Key (empty or null).");
		}
		String sql = getSqlDeleteConfig();
		JdbcTemplate t = getJdbcTemplate();
		Object[] x = new Object[] { config.getKey() };
		// Not wrapped in a try, so a template failure escapes as Spring's unchecked
		// DataAccessException rather than DaoException; a missing key gives a count of 0 and
		// throws.
		int result = t.update(sql, x);
		if (result != 1) {
			throw new DaoException("Error while deleting Config entry "+config);
		}
		logger.info("Deleted Config \""+config+"\".");
	}

	public Config findConfigByKey(String key) throws DaoException {
		if (key == null || key.equals("")){
			throw new DaoException("Invalid Config-Key (empty or null).");
		}
		String sql = getSqlFindConfigByKey();
		Config config;
		List<Object> declaredParameters = new ArrayList<Object>();
		declaredParameters.add(key);
		try {
			// queryForObject needs exactly one row: no match or several matches raise an
			// exception, which is logged and rethrown as DaoException, so a missing key never
			// returns null.
			config = (Config) getJdbcTemplate().queryForObject(sql, declaredParameters.toArray(), new ConfigRowMapper());
		} catch (Exception e) {
			String err = "Error while finding config with key \"" + key +"\"";
			logger.error(err);
			throw new DaoException(err, e);
		}
		logger.info("Found "+config);
		return config;
	}

	public void updateConfig(Config config) throws DaoException {
		if (config == null){
			throw new DaoException("Invalid config Entity (Null).");
		}
		if (config.getKey()==null || config.getKey().equals("")){
			throw new DaoException("Invalid Config-Key (empty or null).");
		}
		String sql = getSqlUpdateConfig();
		JdbcTemplate t = getJdbcTemplate();
		// The value comes first and the key last, so the update must set the value and then filter
		// on the key in that order.
		Object[] x = new Object[] { config.getValue(), config.getKey() };
		int result = t.update(sql, x);
		if (result == 0) {
			throw new DaoException("Config with key \""+config.getKey()+"\" doesn't exist. Could not update. Use createConfig() instead.");
		}
		// By this point every duplicate row already holds the new value; the exception only
		// reports that.
		if (result > 1) {
			throw new DaoException("Multiple Config entries are existing in Database. "+config+". Updated them all, but fix this!");
		}
		logger.info("Updated Config \""+config+"\".");
	}

	
	/** 
	 * Warning! This deletes all data!
	 * @throws DaoException 
	 */
	public void dropAndCreateDatabase() throws DaoException {
		try {
			JdbcTemplate t = getJdbcTemplate();
			String sql = getSqlDropAndCreateTables();
			// Runs the whole configured text as one update call with no parameters.
			t.update(sql);
		} catch (Exception e) {
			throw new DaoException("Error while dropping and creating Database.", e);
		}
		logger.info("Database dropped and recreated succesfully.");
	}

	private String getSqlCreateConfig() {
		return sqlCreateConfig;
	}

	public void setSqlCreateConfig(String sqlCreateConfig) {
		this.sqlCreateConfig = sqlCreateConfig;
	}

	private String getSqlDeleteConfig() {
		return sqlDeleteConfig;
	}

	public void setSqlDeleteConfig(String sqlDeleteConfig) {
		this.sqlDeleteConfig = sqlDeleteConfig;
	}

	private String getSqlUpdateConfig() {
		return sqlUpdateConfig;
	}

	public void setSqlUpdateConfig(String sqlUpdateConfig) {
		this.sqlUpdateConfig = sqlUpdateConfig;
	}

	private String getSqlFindConfigByKey() {
		return sqlFindConfigByKey;
	}

	public void setSqlFindConfigByKey(String sqlFindConfigByKey) {
		this.sqlFindConfigByKey = sqlFindConfigByKey;
	}

	private String getSqlDropAndCreateTables() {
		return sqlDropAndCreateTables;
	}

	public void setSqlDropAndCreateTables(String sqlDropAndCreateTables) {
		this.sqlDropAndCreateTables = sqlDropAndCreateTables;
	}

	/**
	 * Reads the columns named key and value, so the lookup query must return both under those
	 * names.
	 */
	private class ConfigRowMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Config c = new Config();
			c.setKey(rs.getString("key"));
			c.setValue(rs.getString("value"));
			return c;
		}
	}	
	
}
