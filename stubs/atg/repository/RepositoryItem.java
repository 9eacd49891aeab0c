// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * An item of a repository.
 */
public interface RepositoryItem {

    /**
     * @return the item's id
     */
    String getRepositoryId();

    /**
     * @return the value of the named property
     */
    Object getPropertyValue(String pPropertyName);

}
