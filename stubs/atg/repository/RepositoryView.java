// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * The items of one item descriptor, to be queried.
 */
public interface RepositoryView {

    /**
     * @return the builder of this view's queries
     */
    QueryBuilder getQueryBuilder()
            throws RepositoryException;

    /**
     * @return the items that the query matches, from index pStart up to before pEnd
     */
    RepositoryItem[] executeQuery(Query pQuery, int pStart, int pEnd)
            throws RepositoryException;

}
