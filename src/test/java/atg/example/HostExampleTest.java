/*
 * Runs HostExample.main end to end with a temporary settings file and two messages of one type,
 * capturing System.out. It then checks both the Configuration's log lines and the printed queue
 * listing.
 */
package atg.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostExampleTest {

    @Test
    void startsTheConfigurationFromItsSettingsAndDeliversEachMessage(@TempDir Path pFolder) throws Exception {
        Path settings = Files.writeString(pFolder.resolve("configuration.properties"),
            "gatewayProtocol=http\ngatewayHostname=reports\ngatewayPort=80\ngatewayURLPath=/gateway\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Autoflush makes every println reach the buffer. The finally block restores the console
        // even when main throws.
        System.setOut(new PrintStream(out, true));
        try {
            HostExample.main(new String[] {settings.toString(), "web=/logs/web-1.log", "web=/logs/web-2.log"});
        } finally {
            System.setOut(console);
        }
        String printed = out.toString();
        assertTrue(printed.contains("gatewayURI = http://reports:80/gateway"), printed);
        // The settings give no dispatcher parts, so start warns.
        assertTrue(printed.contains("dispatcherURI is not configured"), printed);
        // (?s) lets .* cross newlines. The pattern requires the entries in delivery order, each
        // followed by two spaces and a timestamp that prints as a date and a time.
        assertTrue(printed.matches("(?s).*queue web\n    /logs/web-1.log  \\S+ \\S+\n    /logs/web-2.log  .*"), printed);
    }

}
