/*
 * Mutable holder of a command, a callback id, message text and JSON params.
 */
package ads.controller;

import org.json.JSONObject;

public final class ControllerMessage {

    public String command;

    public String callbackId;

    public String message;

    public JSONObject params;
}
