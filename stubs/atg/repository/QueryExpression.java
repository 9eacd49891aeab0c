// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * A part of a query: a property's value or a constant.
 */
public interface QueryExpression {
}
