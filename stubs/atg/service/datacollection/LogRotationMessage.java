// Stand-in for the host platform: the message sent when a data collection log file is rotated.
package atg.service.datacollection;

import java.io.Serializable;

/**
 * Tells that a log file of a type was rotated.
 */
public class LogRotationMessage implements Serializable {

    String mType;
    String mLogFilePath;

    /**
     * @param pType        the log's type
     * @param pLogFilePath the path of the rotated log file
     */
    public LogRotationMessage(String pType, String pLogFilePath) {
        mType = pType;
        mLogFilePath = pLogFilePath;
    }

    /**
     * @return the log's type
     */
    public String getType() {
        return mType;
    }

    /**
     * @return the path of the rotated log file
     */
    public String getLogFilePath() {
        return mLogFilePath;
    }

}
