// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * Thrown when a repository operation fails.
 */
public class RepositoryException extends Exception {

    /**
     * @param pMessage what failed
     */
    public RepositoryException(String pMessage) {
        super(pMessage);
    }

}
