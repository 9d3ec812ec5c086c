/*
 * Sends the configured user ID to the server's set_publisher_user_id endpoint and reports the
 * outcome to the configured listener. The query is built from the shared connection parameters,
 * and the response body is parsed as XML. It counts as success only when the first Success
 * element's text, trimmed, equals "true". All state is read from ConnectConfig's static fields, so
 * httpClient must be set before run, or requireNonNull throws.
 */
package app.connect;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.util.StringHelper;

public final class SetUserIdTask implements Runnable {
    @Override
    public final void run() {
        Logger.log(4, "TapjoyConnect", "Setting userID to " + ConnectConfig.userId);
        HttpClient httpClient = ConnectConfig.httpClient;
        String url = ConnectConfig.baseUrl() + "set_publisher_user_id?";
        Map params = ConnectConfig.params();
        Objects.requireNonNull(httpClient);
        boolean success = false;
        // A null body skips parsing entirely and falls through to the failure path.
        String body = httpClient.request(url, RequestUtil.buildQuery(params, false), 0, false, null, null, null).body;
        if (body != null) {
            HashMap sharedMap = RequestUtil.sharedMap;
            String result = null;
            Document document;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Rejects documents containing a DOCTYPE declaration where the parser supports
                    // this feature; where it does not, parsing goes on without it.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // Not every parser supports this feature
                }
                factory.setExpandEntityReferences(false);
                // Any exception here or in parsing, including an encoding error, leaves document
                // null.
                ByteArrayInputStream stream = new ByteArrayInputStream(body.getBytes("UTF-8"));
                document = factory.newDocumentBuilder().parse(stream);
            } catch (Exception e) {
                Logger.logErrorMessage("TapjoyUtil", "buildDocument exception: " + e.toString());
                document = null;
            }
            if (document != null) {
                // Only the first Success element is read; item(0) is null when there is none,
                // leaving result null.
                Element element = (Element) document.getElementsByTagName("Success").item(0);
                if (element != null) {
                    String text = "";
                    NodeList childNodes = element.getChildNodes();
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        Node item = childNodes.item(i);
                        if (item != null) {
                            // Joins the values of every child node, so text split across several
                            // nodes is read whole.
                            text = StringHelper.newBuilder(text).append(item.getNodeValue()).toString();
                        }
                    }
                    if (!(text == null || text.equals("")) && text != null) {
                        result = text.trim();
                    }
                }
                // The match is exact after trimming: " true\n" passes, but "TRUE" or "1" fail.
                if (result == null || !result.equals("true")) {
                    success = false;
                } else {
                    success = true;
                }
            } else {
                // A response that cannot be parsed as XML counts as failure
                success = false;
            }
        }
        if (success) {
            Logger.log(4, "TapjoyConnect", "Set userID is successful");
            SetUserIdListener callback = ConnectConfig.callback;
            // The listener is optional; with none, success is only logged.
            if (callback != null) {
                callback.onSuccess();
                return;
            }
            return;
        }
        // Every failure case arrives here: null body, unparsable XML, missing element or other
        // text.
        Logger.logError("TapjoyConnect", new ConnectError(ConnectError.ErrorType.SDK_ERROR, "Failed to set userID"));
        SetUserIdListener callback = ConnectConfig.callback;
        if (callback != null) {
            callback.onFailure("Failed to set userID");
        }
    }
}
