// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * A repository whose items can be created and changed.
 */
public interface MutableRepository {

    /**
     * @return the view of the named item descriptor's items
     */
    RepositoryView getView(String pItemDescriptorName)
            throws RepositoryException;

    /**
     * @return a new item of the named item descriptor, not yet added
     */
    MutableRepositoryItem createItem(String pItemDescriptorName)
            throws RepositoryException;

    /**
     * @return the item as added to the repository
     */
    RepositoryItem addItem(MutableRepositoryItem pItem)
            throws RepositoryException;

    /**
     * @return a changeable copy of the item with the id, saved by updateItem
     */
    MutableRepositoryItem getItemForUpdate(String pId, String pItemDescriptorName)
            throws RepositoryException;

    /**
     * Saves the changes made to an item.
     */
    void updateItem(MutableRepositoryItem pItem)
            throws RepositoryException;

}
