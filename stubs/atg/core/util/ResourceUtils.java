// Stand-in for the host platform: formats messages from resource bundles.
package atg.core.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Reads messages from resource bundles.
 */
public class ResourceUtils {

    /**
     * @param pKey        the message's key
     * @param pBundleName the resource bundle's name
     * @param pLocale     the locale; the default one when null
     * @param pArg        the argument that fills {0} in the message's pattern
     * @return the formatted message
     */
    public static String getMsgResource(String pKey, String pBundleName, Locale pLocale, Object pArg) {
        ResourceBundle bundle =
            ResourceBundle.getBundle(pBundleName, pLocale == null ? Locale.getDefault() : pLocale);
        return MessageFormat.format(bundle.getString(pKey), pArg);
    }

}
