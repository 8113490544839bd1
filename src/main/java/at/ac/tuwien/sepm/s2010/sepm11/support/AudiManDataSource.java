package at.ac.tuwien.sepm.s2010.sepm11.support;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Represents a data source object, which is able to give us a fully
 * initialized database connection.
 * <p>
 * This class is implemented as singleton.
 *
 */
public class AudiManDataSource extends DriverManagerDataSource{

	/**
	 * Gets a fully initialized data source object.
	 * 
	 * @return data source object
	 */
	public static DataSource getInstance() {
		// The instance comes from the Spring application context bean "dataSource", not from the
		// private constructor.
		return (DataSource) Helper.getApplicationContext().getBean("dataSource");
	}
	
	/**
	 * Hide constructor
	 */
	private AudiManDataSource() {
	}
	
	private boolean autoCommit = true;
	
	/**
	 * The setting holds for every connection given out from now on.
	 */
	public void setAutoCommit(boolean b) {
		logger.info("Set AutoCommit to " + b + ".");
		autoCommit = b;
	}
	
	@Override
	protected Connection getConnectionFromDriver(String username, String password) throws SQLException {
		Connection connection = super.getConnectionFromDriver(username, password);
		connection.setAutoCommit(autoCommit);
		return connection;
	}
}
