/*
 * Checked exception of the service layer; the constructor that takes only an Exception keeps its
 * message but not the exception as cause.
 */
package at.ac.tuwien.sepm.s2010.sepm11.service;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;
	
	public ServiceException(String string, Throwable e) {
		super(string, e);

	}
	
	public ServiceException(String string) {
		super(string);
	}
	
	public ServiceException(Exception e) {
		this(e.getMessage());
	}

	
}
