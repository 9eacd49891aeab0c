// Stand-in for the host platform's repository API.
package atg.repository;

/**
 * A query of a view.
 */
public interface Query {
}
