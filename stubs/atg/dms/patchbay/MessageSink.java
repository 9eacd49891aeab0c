// Stand-in for the host platform: a component that the messaging host hands messages to.
package atg.dms.patchbay;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Receives the messages sent to its input ports.
 */
public interface MessageSink {

    /**
     * @param pPortName the port through which the message was sent
     * @param pMessage  the message
     * @throws JMSException if the message can't be handled
     */
    void receiveMessage(String pPortName, Message pMessage)
            throws JMSException;

}
