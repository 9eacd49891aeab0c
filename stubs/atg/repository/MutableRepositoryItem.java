// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * A repository item whose properties can be changed.
 */
public interface MutableRepositoryItem extends RepositoryItem {

    /**
     * Sets the value of the named property.
     */
    void setPropertyValue(String pPropertyName, Object pValue);

}
