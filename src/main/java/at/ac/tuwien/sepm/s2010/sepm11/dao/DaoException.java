/*
 * Checked exception the data access classes throw, with a message and an optional wrapped cause.
 */
package at.ac.tuwien.sepm.s2010.sepm11.dao;

public class DaoException extends Exception {

	private static final long serialVersionUID = 1L;

	public DaoException(String message, Throwable source) {
		super(message, source);
	}
	
	public DaoException(String message) {
		super(message);
	}
}
