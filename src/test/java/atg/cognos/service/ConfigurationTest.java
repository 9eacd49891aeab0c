package atg.cognos.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigurationTest {

    /**
     * A Configuration that keeps the lines it logs.
     */
    static class LoggedConfiguration extends Configuration {

        /**
         * Info and warning lines go into one list, so the tests also check their relative order.
         */
        List<String> mLog = new ArrayList<>();

        @Override
        public void logInfo(String pMessage) {
            mLog.add(pMessage);
        }

        @Override
        public void logWarning(String pMessage) {
            mLog.add(pMessage);
        }

    }

    LoggedConfiguration mConfiguration = new LoggedConfiguration();

    @Test
    void startKeepsASetURIAndBuildsTheOtherFromItsParts() throws Exception {
        mConfiguration.setGatewayURI("/ServletAdapter");
        mConfiguration.setGatewayProtocol("http");
        mConfiguration.setGatewayHostname("gateway");
        mConfiguration.setGatewayPort("80");
        mConfiguration.setDispatcherProtocol("http");
        mConfiguration.setDispatcherHostname("reports");
        mConfiguration.setDispatcherPort("9300");
        mConfiguration.setDispatcherURLPath("/p2pd/servlet/dispatch");
        mConfiguration.doStartService();
        assertEquals(List.of("gatewayURI = /ServletAdapter",
            "dispatcherURI = http://reports:9300/p2pd/servlet/dispatch"), mConfiguration.mLog);
    }

    @Test
    void startWithAPartMissingTakesTheURLPathAloneOrWarns() throws Exception {
        mConfiguration.setGatewayProtocol("http");
        mConfiguration.setGatewayHostname("reports");
        mConfiguration.setGatewayURLPath("/gateway");
        mConfiguration.setDispatcherHostname("reports");
        mConfiguration.setDispatcherPort("9300");
        mConfiguration.doStartService();
        // The gateway has no port, so its URL path is used alone. The dispatcher has no protocol
        // and no URL path, so it is warned about and is null. The warning comes before both info
        // lines.
        assertEquals(List.of("dispatcherURI is not configured", "gatewayURI = /gateway", "dispatcherURI = null"),
            mConfiguration.mLog);
    }

    @Test
    void initializeReplacesASetURI() {
        mConfiguration.setGatewayURI("/ServletAdapter");
        mConfiguration.setGatewayProtocol("https");
        mConfiguration.setGatewayHostname("reports");
        mConfiguration.setGatewayPort("443");
        mConfiguration.setGatewayURLPath("/gateway");
        mConfiguration.setDispatcherURI("/Dispatcher");
        // Unlike doStartService, this overwrites the set gatewayURI with the built one and clears
        // the set dispatcherURI, which has no parts, to null.
        mConfiguration.initialize();
        assertEquals("https://reports:443/gateway", mConfiguration.getGatewayURI());
        assertNull(mConfiguration.getDispatcherURI());
    }

}
