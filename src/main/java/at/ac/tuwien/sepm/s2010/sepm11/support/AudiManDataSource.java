package at.ac.tuwien.sepm.s2010.sepm11.support;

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
	
	public void setAutoCommit(boolean b) {
		try {
			logger.info("Set AutoCommit to " + b + ".");
			this.getConnection().setAutoCommit(b);
		} catch (SQLException e) {
			// A failure is only printed, so the caller never learns whether the auto-commit
			// setting took effect.
			e.printStackTrace();
		}
	}
}
