// Stand-in for the host platform: the error a component raises when it can't start.
package atg.nucleus;

/**
 * Thrown when a component can't start.
 */
public class ServiceException extends Exception {
}
