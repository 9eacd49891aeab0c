package atg.cognos.service;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

/**
 * General configuration for URI generation
 */
public class Configuration extends GenericService {
    public static String CLASS_VERSION = "$Id: //product/ARF/version/10.0.3/ARF/base/classes/atg/cognos/service/Configuration.java#2 $$Change: 651448 $";
    public static final String CLASS_oVERSION = "$Id: //product/ARF/version/10.0.3/ARF/base/classes/atg/cognos/service/Configuration.java#2 $";

    /**
     * All parts are plain strings as configured. The port is kept as text and joined without
     * parsing or range checks.
     */
    String mGatewayProtocol;
    String mGatewayHostname;
    String mGatewayPort;
    String mGatewayURLPath;
    String mGatewayURI;
    String mDispatcherProtocol;
    String mDispatcherHostname;
    String mDispatcherPort;
    String mDispatcherURLPath;
    String mDispatcherURI;

    public void setGatewayProtocol(String pGatewayProtocol) {
        mGatewayProtocol = pGatewayProtocol;
    }

    public String getGatewayProtocol() {
        return mGatewayProtocol;
    }

    public void setGatewayHostname(String pGatewayHostname) {
        mGatewayHostname = pGatewayHostname;
    }

    public String getGatewayHostname() {
        return mGatewayHostname;
    }

    public void setGatewayPort(String pGatewayPort) {
        mGatewayPort = pGatewayPort;
    }

    public String getGatewayPort() {
        return mGatewayPort;
    }

    public void setGatewayURLPath(String pGatewayURLPath) {
        mGatewayURLPath = pGatewayURLPath;
    }

    public String getGatewayURLPath() {
        return mGatewayURLPath;
    }

    /**
     * Sets the URI that clients can use to contact the gateway. For example, mod_proxy might be configured
     * to route all Gateway traffic to Weblogic, like so:
     * <p/>
     * <br>
     * &lt;Location /ServletAdapter&gt;
     * <br>
     * &nbsp;SetHandler weblogic-handler
     * <br>
     * &nbsp;WeblogicCluster host1.example:9500,host2.example:9500
     * <br>
     * &lt;/Location&gt;
     * <br>
     * <p/>
     * In which case, the Gateway URI would look like so:
     * <p/>
     * /ServletAdapter
     */
    public void setGatewayURI(String pGatewayURI) {
        mGatewayURI = pGatewayURI;
    }

    /**
     * Returns the URI that clients can use to contact the gateway. For example, mod_proxy might be configured
     * to route all Gateway traffic to Weblogic, like so:
     * <p/>
     * <br>
     * &lt;Location /ServletAdapter&gt;
     * <br>
     * &nbsp;SetHandler weblogic-handler
     * <br>
     * &nbsp;WeblogicCluster host1.example:9500,host2.example:9500
     * <br>
     * &lt;/Location&gt;
     * <br>
     * <p/>
     * In which case, the Gateway URI would look like so:
     * <p/>
     * /ServletAdapter
     */
    public String getGatewayURI() {
        return mGatewayURI;
    }

    public void setDispatcherProtocol(String pDispatcherProtocol) {
        mDispatcherProtocol = pDispatcherProtocol;
    }

    public String getDispatcherProtocol() {
        return mDispatcherProtocol;
    }

    public void setDispatcherHostname(String pDispatcherHostname) {
        mDispatcherHostname = pDispatcherHostname;
    }

    public String getDispatcherHostname() {
        return mDispatcherHostname;
    }

    public void setDispatcherPort(String pDispatcherPort) {
        mDispatcherPort = pDispatcherPort;
    }

    public String getDispatcherPort() {
        return mDispatcherPort;
    }

    public void setDispatcherURLPath(String pDispatcherURLPath) {
        mDispatcherURLPath = pDispatcherURLPath;
    }

    public String getDispatcherURLPath() {
        return mDispatcherURLPath;
    }

    /**
     * Sets the URI that clients can use to contact the Dispatcher. For example, mod_proxy might be
     * configured
     * to route all Dispatcher traffic to Weblogic, like so:
     * <p/>
     * <br>
     * &lt;Location /ServletAdapter&gt;
     * <br>
     * &nbsp;SetHandler weblogic-handler
     * <br>
     * &nbsp;WeblogicCluster host1.example:9500,host2.example:9500
     * <br>
     * &lt;/Location&gt;
     * <br>
     * <p/>
     * In which case, the Dispatcher URI would look like so:
     * <p/>
     * /ServletAdapter
     */
    public void setDispatcherURI(String pDispatcherURI) {
        mDispatcherURI = pDispatcherURI;
    }

    /**
     * Returns the URI that clients can use to contact the Dispatcher. For example, mod_proxy might be
     * configured
     * to route all Dispatcher traffic to Weblogic, like so:
     * <p/>
     * <br>
     * &lt;Location /ServletAdapter&gt;
     * <br>
     * &nbsp;SetHandler weblogic-handler
     * <br>
     * &nbsp;WeblogicCluster host1.example:9500,host2.example:9500
     * <br>
     * &lt;/Location&gt;
     * <br>
     * <p/>
     * In which case, the Dispatcher URI would look like so:
     * <p/>
     * /ServletAdapter
     */
    public String getDispatcherURI() {
        return mDispatcherURI;
    }

    //--------------------------------------------------

    @Override
    public void doStartService()
            throws ServiceException {
        // A configured gatewayURI is kept as it is. Only when it is unset is one built from the
        // gateway protocol, hostname, port and URL path.
        String gatewayURI = getGatewayURI();
        if (gatewayURI == null) {
            // generate one from protocol+host+port
            initializeGatewayURI();
        }
        // Same rule for the dispatcher, and independent of the gateway: either URI may be
        // configured directly while the other is derived.
        String dispatcherURI = getDispatcherURI();
        if (dispatcherURI == null) {
            // generate one from protocol+host+port
            initializeDispatcherURI();
        }
        // The URI is read again after derivation because createURI returns only the URL path when
        // protocol, hostname or port is missing, and that path may itself be null. The warnings
        // below fire only in that case.
        gatewayURI = getGatewayURI();
        if (gatewayURI == null) {
            if (isLoggingWarning()) {
                logWarning("gatewayURI is not configured");
            }
        }
        dispatcherURI = getDispatcherURI();
        if (dispatcherURI == null) {
            if (isLoggingWarning()) {
                logWarning("dispatcherURI is not configured");
            }
        }
        // Both values are logged even when null, so startup output always shows the resolved pair.
        if (isLoggingInfo()) {
            logInfo("gatewayURI = " + gatewayURI);
            logInfo("dispatcherURI = " + dispatcherURI);
        }
    }

    /**
     * Unlike doStartService, this always rebuilds both URIs from their parts and replaces any URI
     * that was set directly.
     */
    public void initialize() {
        initializeGatewayURI();
        initializeDispatcherURI();
    }

    public void initializeGatewayURI() {
        String protocol = getGatewayProtocol();
        String hostname = getGatewayHostname();
        String port = getGatewayPort();
        String urlPath = getGatewayURLPath();
        setGatewayURI(createURI(protocol, hostname, port, urlPath));
    }

    public void initializeDispatcherURI() {
        String protocol = getDispatcherProtocol();
        String hostname = getDispatcherHostname();
        String port = getDispatcherPort();
        String urlPath = getDispatcherURLPath();
        setDispatcherURI(createURI(protocol, hostname, port, urlPath));
    }

    String createURI(String pProtocol, String pHostname, String pPort, String pUrlPath) {
        // Without protocol, host and port only the path is used.
        if (!(pProtocol != null && pHostname != null && pPort != null)) {
            return pUrlPath;
        } else {
            return pProtocol + "://" + pHostname + ":" + pPort + pUrlPath;
        }
    }

}
