package at.ac.tuwien.sepm.s2010.sepm11.support;

import at.ac.tuwien.sepm.s2010.sepm11.dao.DaoException;

import org.apache.log4j.Logger;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * This class is the database transaction manager. With this class, you can
 * begin, commit and rollback database transactions.
 * 
 */
public class AudiManTransactionManager extends DataSourceTransactionManager {

    /**
     * Holds only the most recently started transaction. Starting another one replaces it, so
     * commit and rollback always act on the latest.
     */
    private TransactionStatus transactionStatus;
    private static final long serialVersionUID = -2059065831634784392L;

    private Logger logger = Logger.getLogger(AudiManTransactionManager.class);

    public static AudiManTransactionManager getInstance() {
        // The instance comes from the Spring application context bean "transactionManager".
        return (AudiManTransactionManager) Helper.getApplicationContext().getBean("transactionManager");
    }

    private AudiManTransactionManager() {
        // hidden constructor
    }

    /**
     * This method starts a new transaction. After that,
     * queries are executed using the new transaction.
     */
    public void startTransaction() throws DaoException {
        logger.info("Starting new Transaction.");
        TransactionDefinition td = new DefaultTransactionDefinition();

        try {
            // The default definition joins a transaction that is already active instead of opening
            // a separate one.
            transactionStatus = getTransaction(td);

        } catch (Exception e) {
            // The original exception is not kept as the cause; only this message reaches the
            // caller.
            throw new DaoException("Error while starting database transaction.");
        }
    }

    /**
     * This method tries to commit the last transaction.
     * 
     * @throws DaoException
     *         if something went wrong
     */
    public void commit() throws DaoException {
        try {
            // If startTransaction was never called, the status is still null when it is passed
            // here.
            commit(transactionStatus);
        } catch (Exception e) {
            throw new DaoException("Error while commiting database transaction.");
        }

        // Logged only after the commit succeeded.
        logger.info("Transaction committed.");
    }

    /**
     * This method tries to do a rollback of the last transaction.
     * 
     * @throws DaoException
     *         if something went wrong
     */
    public void rollback() throws DaoException {
        try {
            rollback(transactionStatus);
        } catch (Exception e) {
            throw new DaoException("Error while rollback database transaction.");
        }

        logger.info("Transaction rollback.");
    }

}
