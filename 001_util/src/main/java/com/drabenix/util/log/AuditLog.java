package com.drabenix.util.log;

import com.drabenix.util.i18n.ResourceManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

/**
 * Audit entries are written as XML at INFO priority, and this log's priority cannot be changed at
 * run time.
 */
public class AuditLog extends JLog {

    public static final String RECEIVED = "received";
    public static final String SENT = "sent";

    AuditLog(String name) {
        super(name);
    }

    /**
     * Returning false makes setTraceLevel and setPriority ignore requests, so this log keeps the
     * priority it was configured with.
     */
    public boolean isPriorityResetable() {
        return false;
    }


    public void enableLogging(boolean enable) {
        loggingEnabled = enable;
    }


    /**
     * Output needs all three switches on: this log's own flag, the global audit switch and the
     * global logging switch.
     */
    public boolean isLoggingEnabled() {
        return loggingEnabled && LogManager.isAuditLogEnabled()
                           && LogManager.isLoggingEnabled();
    }

    /**
     * Method received.
     * @param entryId
     * @param function
     * @param userId
     * @param sessionId
     * @param requestId
     * @param message
     */
    public void received(
    String entryId,
    String function,
    String userId,
    String sessionId,
    String requestId,
    String message)
    {
        // All four received and sent methods fill the same six keys; only the tag passed to
        // getXmlMessage differs.
        HashMap p = new HashMap();

        p.put("entryid", entryId);
        p.put("function", function);
        p.put("userid", userId);
        p.put("sessionid", sessionId);
        p.put("requestid", requestId);
        p.put("message", message);

        // The second argument names the entry type; RECEIVED and SENT are the only values this
        // class passes.
        String xml = LogManagerHelper.getXmlMessage(p, RECEIVED);
        info(xml);
    }

    /**
     * Method received.
     * @param entryId
     * @param function
     * @param userId
     * @param sessionId
     * @param requestId
     * @param key
     * @param messageArgs
     */
    public void received(
    String entryId,
    String function,
    String userId,
    String sessionId,
    String requestId,
    String key,
    Object[] messageArgs)
    {
        // The message text is looked up by key and formatted with messageArgs, instead of being
        // passed in directly.
        HashMap p = new HashMap();

        p.put("entryid", entryId);
        p.put("function", function);
        p.put("userid", userId);
        p.put("sessionid", sessionId);
        p.put("requestid", requestId);
        String imessage = LogManagerHelper.getMessage(key, messageArgs);
        p.put("message", imessage);

        String xml = LogManagerHelper.getXmlMessage(p, RECEIVED);
        info(xml);
    }

    /**
     * Method sent.
     * @param entryId
     * @param function
     * @param userId
     * @param sessionId
     * @param requestId
     * @param key
     * @param messageArgs
     */
    public void sent(
    String entryId,
    String function,
    String userId,
    String sessionId,
    String requestId,
    String key,
    Object[] messageArgs)
    {
        // Same fields as received, tagged SENT.
        HashMap p = new HashMap();

        p.put("entryid", entryId);
        p.put("function", function);
        p.put("userid", userId);
        p.put("sessionid", sessionId);
        p.put("requestid", requestId);
        String imessage = LogManagerHelper.getMessage(key, messageArgs);
        p.put("message", imessage);

        String xml = LogManagerHelper.getXmlMessage(p, SENT);
        info(xml);
    }

    /**
     * Method sent.
     * @param entryId
     * @param function
     * @param userId
     * @param sessionId
     * @param requestId
     * @param message
     */
    public void sent(
    String entryId,
    String function,
    String userId,
    String sessionId,
    String requestId,
    String message)
    {
        // Same fields as received, tagged SENT.
        HashMap p = new HashMap();

        p.put("entryid", entryId);
        p.put("function", function);
        p.put("userid", userId);
        p.put("sessionid", sessionId);
        p.put("requestid", requestId);
        p.put("message", message);

        String xml = LogManagerHelper.getXmlMessage(p, SENT);
        info(xml);
    }



    /**
     * Looks up the message for the given key in the "message" bundle and
     * formats it with the given arguments, if any.
     * @return java.lang.String
     * @param key java.lang.String
     */
    private static String getMessage(String key, Object[] args) {
        // A null key yields an empty string and the bundle is never read.
        if (key == null)
            return "";
        ResourceManager rm = ResourceManager.getResourceManager();
        String resourceKey = rm.loadBundle("message");
        ResourceBundle rb = rm.getBundle(resourceKey);
        // ResourceBundle.getString throws MissingResourceException when the key is absent.
        String message = rb.getString(key);

        // A null or empty args array returns the bundle text as is, without the " - " prefix.
        if (args == null)
            return message;
        if (args.length == 0)
            return message;
        new MessageFormat(message);
        // For example, the text "count {0}" with args {5} gives " - count 5".
        message = MessageFormat.format(message, args);
        return " - " + message;
    }
}
