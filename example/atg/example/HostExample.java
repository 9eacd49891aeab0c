/*
 * Loads the .properties file named by the first argument and sets each entry on a new
 * Configuration through that property's setter, then starts it. Each later type=path argument is
 * wrapped as an ActiveMQ object message holding a LogRotationMessage and handed to a
 * LogRotationSink whose loader repository is an in-memory one. Finally, each distinct type's queue
 * is looked up in the sink's queue view and printed with the filename and creation date of each
 * entry. The settings must all be set before the start, and the repository must be set before the
 * first message.
 */
package atg.example;

import atg.cognos.service.Configuration;
import atg.reporting.datawarehouse.loader.LogRotationSink;
import atg.repository.MemoryRepository;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.service.datacollection.LogRotationMessage;

import java.beans.PropertyDescriptor;
import java.io.FileReader;
import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.activemq.command.ActiveMQObjectMessage;

/**
 * Does the hosts' part and no more: as the component container, it sets a Configuration's
 * properties from the .properties file named by the first argument and starts it; as the messaging
 * host, it delivers a log rotation message to a LogRotationSink for each further argument
 * type=path, then prints each queue's entries.
 */
public class HostExample {

    /**
     * @param pArgs the Configuration's .properties file, then type=path for each message
     */
    public static void main(String[] pArgs)
            throws Exception {
        Properties settings = new Properties();
        try (Reader reader = new FileReader(pArgs[0])) {
            settings.load(reader);
        }
        Configuration configuration = new Configuration();
        for (String name : settings.stringPropertyNames()) {
            // The descriptor finds the key's getter and setter pair, so a key that is not a
            // property of Configuration throws. Each value is passed as a String, so
            // gatewayPort=80 becomes setGatewayPort("80").
            new PropertyDescriptor(name, Configuration.class).getWriteMethod()
                .invoke(configuration, settings.getProperty(name));
        }
        configuration.doStartService();

        LogRotationSink sink = new LogRotationSink();
        // The sink needs its repository before the first receiveMessage; the definition is read
        // from loaderRepository.xml beside the LogRotationSink class.
        sink.setLoaderRepository(
            new MemoryRepository(LogRotationSink.class.getResource("loaderRepository.xml")));
        // Keeps the first-seen order and drops repeats, so web=a web=b prints the web queue once
        // with both entries.
        Set<String> types = new LinkedHashSet<>();
        for (int i = 1; i < pArgs.length; i++) {
            // The limit of 2 keeps a path containing '=' whole: "web=/a=b" gives "web" and "/a=b".
            // An argument without '=' yields one element, and typeAndPath[1] then throws.
            String[] typeAndPath = pArgs[i].split("=", 2);
            ActiveMQObjectMessage message = new ActiveMQObjectMessage();
            message.setObject(new LogRotationMessage(typeAndPath[0], typeAndPath[1]));
            sink.receiveMessage("logRotation", message);
            types.add(typeAndPath[0]);
        }

        RepositoryView queues = sink.getQueueRepositoryView();
        QueryBuilder builder = queues.getQueryBuilder();
        for (String type : types) {
            // Every type here was delivered at least once, so a queue with that name exists; the
            // range 0 to 1 takes only the first match.
            RepositoryItem queue = queues.executeQuery(builder.createComparisonQuery(
                builder.createPropertyQueryExpression(sink.getQueueNamePropertyName()),
                builder.createConstantQueryExpression(type), QueryBuilder.EQUALS), 0, 1)[0];
            System.out.println("queue " + queue.getPropertyValue(sink.getQueueNamePropertyName()));
            for (Object entry : (Collection<?>) queue.getPropertyValue(sink.getQueueEntriesPropertyName())) {
                RepositoryItem item = (RepositoryItem) entry;
                System.out.println("    " + item.getPropertyValue(sink.getQueueEntryFilenamePropertyName())
                    + "  " + item.getPropertyValue(sink.getQueueEntryCreationDatePropertyName()));
            }
        }
    }

}
