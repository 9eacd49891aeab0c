/*
 * Tests LogRotationSink.receiveMessage against the in-memory loader repository. An object message
 * holding a LogRotationMessage becomes an entry in the queue whose name is the message's type, and
 * that queue is created on its first message. A queue name held twice is warned about, and other
 * message kinds throw JMSException. Repository failures go to logError instead of escaping. Each
 * test has a fresh sink and, through setUp, a fresh repository, so no queues carry over between
 * tests.
 */
package atg.reporting.datawarehouse.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import atg.repository.MemoryRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.service.datacollection.LogRotationMessage;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;

import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LogRotationSinkTest {

    /**
     * A LogRotationSink that keeps its warnings and errors.
     */
    static class LoggedSink extends LogRotationSink {

        /**
         * Holds Objects because warnings arrive as Strings and errors as Throwables.
         */
        List<Object> mLog = new ArrayList<>();

        @Override
        public void logWarning(String pMessage) {
            mLog.add(pMessage);
        }

        @Override
        public void logError(Throwable pError) {
            mLog.add(pError);
        }

    }

    LoggedSink mSink = new LoggedSink();

    @BeforeEach
    void setUp() throws Exception {
        mSink.setLoaderRepository(new MemoryRepository(LogRotationSink.class.getResource("loaderRepository.xml")));
    }

    static Message message(Serializable pObject) throws JMSException {
        ActiveMQObjectMessage message = new ActiveMQObjectMessage();
        message.setObject(pObject);
        return message;
    }

    /**
     * @return the filenames of the named queue's entries, checking each entry's queue and creation date
     */
    List<Object> filenames(String pQueueName, long pSince) throws RepositoryException {
        RepositoryView view = mSink.getQueueRepositoryView();
        QueryBuilder builder = view.getQueryBuilder();
        // Queries the "name" property directly. With an end of 9, a duplicated queue would make
        // the length exceed 1 and fail the check.
        RepositoryItem[] queues = view.executeQuery(builder.createComparisonQuery(
            builder.createPropertyQueryExpression("name"), builder.createConstantQueryExpression(pQueueName), QueryBuilder.EQUALS), 0, 9);
        assertEquals(1, queues.length);
        List<Object> filenames = new ArrayList<>();
        for (Object entry : (Collection<?>) queues[0].getPropertyValue("entries")) {
            RepositoryItem item = (RepositoryItem) entry;
            // assertSame checks identity: each entry's "queue" property must be that very queue
            // item.
            assertSame(queues[0], item.getPropertyValue("queue"));
            long created = ((Timestamp) item.getPropertyValue("creationDate")).getTime();
            // The creation date must fall between the test's start and now, which brackets the
            // moment the sink stamped it.
            assertTrue(created >= pSince && created <= System.currentTimeMillis());
            filenames.add(item.getPropertyValue("filename"));
        }
        return filenames;
    }

    @Test
    void messagesBecomeEntriesOfTheQueueNamedByTheirType() throws Exception {
        long since = System.currentTimeMillis();
        mSink.receiveMessage("in", message(new LogRotationMessage("web", "/logs/web-1.log")));
        mSink.receiveMessage("in", message(new LogRotationMessage("search", "/logs/search-1.log")));
        mSink.receiveMessage("in", message(new LogRotationMessage("web", "/logs/web-2.log")));
        // Only the first message of each type creates a queue: three messages produce two log
        // lines, and the second web message reuses its queue.
        assertEquals(List.of("Creating new data loader queue web", "Creating new data loader queue search"),
            mSink.mLog);
        // Entries keep delivery order within a queue, and the search entry lands only in its own
        // queue.
        assertEquals(List.of("/logs/web-1.log", "/logs/web-2.log"), filenames("web", since));
        assertEquals(List.of("/logs/search-1.log"), filenames("search", since));
    }

    @Test
    void aQueueNameHeldByTwoQueuesIsReported() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two queues named web are added straight into the repository, without going through
            // the sink.
            MutableRepositoryItem queue = mSink.getLoaderRepository().createItem("queue");
            queue.setPropertyValue("name", "web");
            mSink.getLoaderRepository().addItem(queue);
        }
        mSink.receiveMessage("in", message(new LogRotationMessage("web", "/logs/web-1.log")));
        // One warning is logged, and the message goes to the first queue instead of a new one.
        assertEquals(List.of("More than one data loader queue is named web; using the first"), mSink.mLog);
    }

    @Test
    void messagesOfOtherKindsAreRefused() {
        // Both a text message and an object message holding a plain String are refused.
        assertThrows(JMSException.class, () -> mSink.receiveMessage("in", new ActiveMQTextMessage()));
        assertThrows(JMSException.class, () -> mSink.receiveMessage("in", message("/logs/web-1.log")));
    }

    @Test
    void aRepositoryFailureIsLoggedNotThrown() throws Exception {
        // MemoryRepository.getView throws RepositoryException for an unknown item descriptor. The
        // sink catches it and logs it once instead of throwing.
        mSink.setQueueItemDescriptorName("missing");
        mSink.receiveMessage("in", message(new LogRotationMessage("web", "/logs/web-1.log")));
        assertEquals(1, mSink.mLog.size());
        assertInstanceOf(RepositoryException.class, mSink.mLog.get(0));
    }

}
