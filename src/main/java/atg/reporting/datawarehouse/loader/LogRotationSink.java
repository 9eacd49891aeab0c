package atg.reporting.datawarehouse.loader;

import atg.core.util.ResourceUtils;
import atg.dms.patchbay.MessageSink;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.service.datacollection.LogRotationMessage;

import java.sql.Timestamp;
import java.util.Collection;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Patch bay message sink that turns each LogRotationMessage into a queue entry in the loader
 * repository. The message type names the queue, and the rotated log file path becomes the entry's
 * filename. A queue is created the first time its name is seen.
 */
public class LogRotationSink extends GenericService implements MessageSink {

    //-------------------------------------
    // constants:
    //-------------------------------------

    static final String sResourceBundleName = "atg.reporting.datawarehouse.loader.Resources";

    //-------------------------------------
    // properties:
    //-------------------------------------

    //-------------------------------------
    // repositories:
    //-------------------------------------

    //-------------------------------------
    // property: LoaderRepository
    protected MutableRepository mLoaderRepository;

    /**
     * @param pLoaderRepository sets loader repository
     */
    public void setLoaderRepository(MutableRepository pLoaderRepository) {
        mLoaderRepository = pLoaderRepository;
    }

    /**
     * @return loader repository
     */
    public MutableRepository getLoaderRepository() {
        return mLoaderRepository;
    }

    //-------------------------------------
    // queue repository
    //-------------------------------------

    //-------------------------------------
    // property: QueueItemDescriptorName
    private String mQueueItemDescriptorName = "queue";

    /**
     * Set the name of the item descriptor used to represent data load queues. By default this is queue.
     */
    public void setQueueItemDescriptorName(String pQueueItemDescriptorName) {
        mQueueItemDescriptorName = pQueueItemDescriptorName;
    }

    /**
     * @return The name of the item descriptor used to represent data load queues.
     */
    public String getQueueItemDescriptorName() {
        return mQueueItemDescriptorName;
    }

    /**
     * @return The repository view for the queue item descriptor
     * @throws RepositoryException if an error occurs while getting the repository view
     */
    public RepositoryView getQueueRepositoryView()
            throws RepositoryException {
        // Requires loaderRepository to be set. The view is looked up by the configured descriptor
        // name on every call, so changing that name takes effect immediately.
        return getLoaderRepository().getView(getQueueItemDescriptorName());
    } // getQueueRepositoryView()

    //-------------------------------------
    // property: QueueNamePropertyName
    private String mQueueNamePropertyName = "name";

    /**
     * Set the name of the property holding the name of a queue; by default the property is called name.
     */
    public void setQueueNamePropertyName(String pQueueNamePropertyName) {
        mQueueNamePropertyName = pQueueNamePropertyName;
    }

    /**
     * @return The name of the property used to hold the queue name,
     */
    public String getQueueNamePropertyName() {
        return mQueueNamePropertyName;
    }

    //-------------------------------------
    // property: QueueEntriesPropertyName
    private String mQueueEntriesPropertyName = "entries";

    /**
     * Set the name of the property holding the set of queue entries in a queue; by default the property is called
     * entries.
     */
    public void setQueueEntriesPropertyName(String pQueueEntriesPropertyName) {
        mQueueEntriesPropertyName = pQueueEntriesPropertyName;
    }

    /**
     * @return The name of the property holding the set of queue entries.
     */
    public String getQueueEntriesPropertyName() {
        return mQueueEntriesPropertyName;
    }

    //-------------------------------------
    // queue entry repository
    //-------------------------------------

    //-------------------------------------
    // property: QueueEntryItemDescriptorName
    private String mQueueEntryItemDescriptorName = "queueEntry";

    /**
     * Set the name of the item descriptor used to represent data load queue entries. By default this is queueEntry.
     */
    public void setQueueEntryItemDescriptorName(String pQueueEntryItemDescriptorName) {
        mQueueEntryItemDescriptorName = pQueueEntryItemDescriptorName;
    }

    /**
     * @return The name of the item descriptor used to represent data load queue entries.
     */
    public String getQueueEntryItemDescriptorName() {
        return mQueueEntryItemDescriptorName;
    }

    /**
     * @return The repository view for the queue entry item descriptor
     * @throws RepositoryException if an error occurs while getting the repository view
     */
    public RepositoryView getQueueEntryRepositoryView()
            throws RepositoryException {
        return getLoaderRepository().getView(getQueueEntryItemDescriptorName());
    } // getQueueEntryRepositoryView()

    //-------------------------------------
    // property: QueueEntryFilenamePropertyName
    private String mQueueEntryFilenamePropertyName = "filename";

    /**
     * Set the name of the property holding the filename associated with a queue entry; by default the property is
     * called filename.
     */
    public void setQueueEntryFilenamePropertyName(String pQueueEntryFilenamePropertyName) {
        mQueueEntryFilenamePropertyName = pQueueEntryFilenamePropertyName;
    }

    /**
     * @return The name of the property used to hold the queue entry's filename.
     */
    public String getQueueEntryFilenamePropertyName() {
        return mQueueEntryFilenamePropertyName;
    }

    //-------------------------------------
    // property: QueueEntryQueuePropertyName
    private String mQueueEntryQueuePropertyName = "queue";

    /**
     * Set the name of the property associating a queue entry with a queue; by default the property is called queue.
     */
    public void setQueueEntryQueuePropertyName(String pQueueEntryQueuePropertyName) {
        mQueueEntryQueuePropertyName = pQueueEntryQueuePropertyName;
    }

    /**
     * @return The name of the property used to associate a queue entry with a queue.
     */
    public String getQueueEntryQueuePropertyName() {
        return mQueueEntryQueuePropertyName;
    }

    //-------------------------------------
    // property: QueueEntryCreationDatePropertyName
    private String mQueueEntryCreationDatePropertyName = "creationDate";

    /**
     * Set the name of the property holding the creation date associated with a queue entry; by default the property is
     * called creationDate.
     */
    public void setQueueEntryCreationDatePropertyName(String pQueueEntryCreationDatePropertyName) {
        mQueueEntryCreationDatePropertyName = pQueueEntryCreationDatePropertyName;
    }

    /**
     * @return The name of the property used to hold the queue entry's creation date.
     */
    public String getQueueEntryCreationDatePropertyName() {
        return mQueueEntryCreationDatePropertyName;
    }

    //-------------------------------------
    // utility methods:
    //-------------------------------------

    /**
     * @param pQueueName The queue's name
     * @return the mutable repository item corresponding to the queue pQueueName; if the queue does not exist, an empty
     *         queue with the name pQueueName is created and returned
     * @throws RepositoryException if an error occurs while retrieving the queue
     */
    MutableRepositoryItem getQueue(String pQueueName)
            throws RepositoryException {
        // retrieve the queue repository view
        RepositoryView view = getQueueRepositoryView();

        // Create a query builder
        QueryBuilder qb = view.getQueryBuilder();

        // Create query to retrieve the queue with a matching name
        QueryExpression property = qb.createPropertyQueryExpression(getQueueNamePropertyName());
        QueryExpression value = qb.createConstantQueryExpression(pQueueName);
        Query query = qb.createComparisonQuery(property, value, QueryBuilder.EQUALS);

        // execute the query
        RepositoryItem[] queues = view.executeQuery(query, 0, 2);

        // get query results
        RepositoryItem queue = null;
        // When no queue matches, a new one named after pQueueName is created and added, and a
        // warning is logged.
        if (queues == null || queues.length == 0) {
            if (isLoggingWarning()) {
                logWarning(
                    ResourceUtils.getMsgResource("creatingNewQueue", sResourceBundleName, null,
                        pQueueName));
            }
            // Queue doesn't exist; create it
            MutableRepositoryItem newQueue = getLoaderRepository().createItem(getQueueItemDescriptorName());
            newQueue.setPropertyValue(getQueueNamePropertyName(), pQueueName);
            queue = getLoaderRepository().addItem(newQueue);
        } else {
            queue = queues[0];
            if (queues.length != 1 && isLoggingWarning()) {
                logWarning(
                    ResourceUtils.getMsgResource("queueNameNotUnique", sResourceBundleName, null,
                        pQueueName));
            }
        } // else

        // Both paths end here. The item is fetched again by id with getItemForUpdate, so the
        // caller gets a mutable item it can change and pass to updateItem.
        if (queue != null) {
            // translate it to a mutable repository item
            return getLoaderRepository().getItemForUpdate(queue.getRepositoryId(), getQueueItemDescriptorName());
        } // if
        return null;
    } // getQueue()

    //-------------------------------------
    // MessageSink methods:
    //-------------------------------------

    //-------------------------------------
    // method: receiveMessage

    /**
     * Receives a message sent to any input ports monitored by this component.
     *
     * @param pPortName The name of the port through which a message was sent.
     * @param pMessage  A LogRotationMessage.
     * @throws javax.jms.JMSException if there is an internal JMS error, or the received message is not expected(not an
     *                                ObjectMessage containing a LogRotationMessage)
     */
    public void receiveMessage(String pPortName, Message pMessage)
            throws JMSException {
        if (isLoggingDebug()) {
            logDebug("Received message on port " + pPortName + ": " + pMessage);
        }

        // A message of the wrong kind is rejected by throwing JMSException. Repository failures
        // further down are only logged.
        if (!(pMessage instanceof ObjectMessage)) {
            throw new JMSException("expectingObjectMessage");
        }

        Object messageObject = ((ObjectMessage) pMessage).getObject();

        if (!(messageObject instanceof LogRotationMessage)) {
            throw new JMSException("expectingLogRotationMessage");
        }

        LogRotationMessage message = (LogRotationMessage) messageObject;
        MutableRepository repository = getLoaderRepository();

        try {
            // create queue entry

            // try to find the queue
            MutableRepositoryItem queue = getQueue(message.getType());

            MutableRepositoryItem newEntry = repository.createItem(getQueueEntryItemDescriptorName());
            newEntry.setPropertyValue(getQueueEntryFilenamePropertyName(), message.getLogFilePath());
            newEntry.setPropertyValue(getQueueEntryQueuePropertyName(), queue);
            // The creation date is the time this message is handled. It is not taken from the
            // message.
            newEntry.setPropertyValue(getQueueEntryCreationDatePropertyName(), new Timestamp(System.currentTimeMillis()));

            // add the entry to the repository
            RepositoryItem entry = repository.addItem(newEntry);

            // update the queue to contain this entry
            Collection entries = (Collection) queue.getPropertyValue(getQueueEntriesPropertyName());
            entries.add(entry);

            // save changes to the queue
            repository.updateItem(queue);
        } catch (RepositoryException re) {
            if (isLoggingError()) {
                logError(re);
            }
        }
    } // receiveMessage()

} // class LogRotationSink
