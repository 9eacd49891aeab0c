// Stand-in for the host platform: the base class of the container's components, with the
// logging calls that the project makes. Each log call prints one line tagged with its level.
package atg.nucleus;

/**
 * Base class of a component that the container creates, configures and starts.
 */
public class GenericService {

    /**
     * @return false: debug logging is off
     */
    public boolean isLoggingDebug() {
        // This value is fixed here, unlike the platform's GenericService, where loggingDebug is a
        // settable property. The three levels below are likewise fixed on.
        return false;
    }

    /**
     * @return true: info logging is on
     */
    public boolean isLoggingInfo() {
        return true;
    }

    /**
     * @return true: warning logging is on
     */
    public boolean isLoggingWarning() {
        return true;
    }

    /**
     * @return true: error logging is on
     */
    public boolean isLoggingError() {
        return true;
    }

    /**
     * Logs a debug message.
     */
    public void logDebug(String pMessage) {
        log("debug", pMessage);
    }

    /**
     * Logs an info message.
     */
    public void logInfo(String pMessage) {
        log("info", pMessage);
    }

    /**
     * Logs a warning.
     */
    public void logWarning(String pMessage) {
        log("warning", pMessage);
    }

    /**
     * Logs an error.
     */
    public void logError(Throwable pError) {
        log("error", pError);
    }

    void log(String pLevel, Object pMessage) {
        System.out.println("**** " + pLevel + "\t" + getClass().getName() + "\t" + pMessage);
    }

    /**
     * Called by the container when it starts the component; does nothing here.
     *
     * @throws ServiceException if the component can't start
     */
    public void doStartService()
            throws ServiceException {
    }

}
