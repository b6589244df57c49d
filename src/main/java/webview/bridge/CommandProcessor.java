/*
 * Handles one command given by name with its JsonPayload; MraidBridge receives one as its
 * delegate.
 */
package webview.bridge;

import app.json.JsonPayload;

public interface CommandProcessor {

    boolean processCommand(String commandName, JsonPayload jsonPayload);
}
