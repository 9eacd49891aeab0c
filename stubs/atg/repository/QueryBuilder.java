// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * Builds the queries of a view.
 */
public interface QueryBuilder {

    /**
     * The operator of createComparisonQuery for: the two sides are equal
     */
    int EQUALS = 4;

    /**
     * @return an expression for the named property's value
     */
    QueryExpression createPropertyQueryExpression(String pPropertyName)
            throws RepositoryException;

    /**
     * @return an expression for a constant value
     */
    QueryExpression createConstantQueryExpression(Object pValue)
            throws RepositoryException;

    /**
     * @return a query comparing the two expressions with the operator
     */
    Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperator)
            throws RepositoryException;

}
