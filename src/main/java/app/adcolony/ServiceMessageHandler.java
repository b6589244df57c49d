/*
 * Handles a bridge message in the way chosen by the integer mode fixed at construction. Some modes
 * reply straight to the message with a success flag, a CRC32 or SHA-1 of a string, or a batch of
 * random UUIDs. Other modes post or submit tasks, set the global log level, or record an event.
 * Recording reads the schema held by the MenuState singleton, finds the event type that lists the
 * payload's request_type, and writes a row through the EventStore singleton. If the default mode
 * cannot submit its task, the SDK is disabled.
 */
package app.adcolony;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.zip.CRC32;

import core.JsonUtil;
import core.SdkContext;
import handlers.MultiHandler;
import tasks.SharedTask;

public final class ServiceMessageHandler implements MessageHandler {
    public final int mode;

    public ServiceMessageHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public final void handle(BridgeMessage message) {
        switch (this.mode) {
            case 0: {
                JsonData result = new JsonData();
                JsonUtil.putBoolean(result, "success", true);
                message.reply(result).send();
                break;
            }
            case 1:
                SdkUtils.post(new MessageTask(message, 0));
                break;
            case 2: {
                final MenuState state = MenuState.getInstance();
                // An event is dropped without a reply until a schema is loaded, and also when the
                // message body or its payload object is missing.
                if (state.schema == null) {
                    break;
                }

                JsonData body = message.payload;
                if (body == null) {
                    break;
                }

                final JsonData payload = body.getObject("payload");
                if (payload == null) {
                    break;
                }

                String requestType = payload.getString("request_type");
                final EventSchema schema = (EventSchema) state.schema;
                EventType match = null;
                // An empty request_type matches nothing, so the event is dropped.
                if (!requestType.isEmpty()) {
                    search:
                    for (EventType eventType : (ArrayList<EventType>) schema.eventTypes) {
                        for (String type : eventType.requestTypes) {
                            if (requestType.equals(type)) {
                                match = eventType;
                                break search;
                            }
                        }

                        for (String type : eventType.alternateRequestTypes) {
                            if (requestType.equals(type)) {
                                match = eventType;
                                break search;
                            }
                        }
                    }
                }

                if (match == null) {
                    break;
                }

                try {
                    ContentValues values = MenuState.toContentValues(payload, match);
                    EventStore.getInstance().insert(match.tableName, values);
                    EventStore.getInstance().onInserted(match, values);
                    // The flag is cleared only after a successful insert; if parsing fails, it
                    // keeps its old value.
                    state.empty = false;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    com.bytedance.sdk.openadsdk.l.k_2.r("Error parsing event:" + requestType + " " + payload.toString() + "Schema version: " + ((EventSchema) state.schema).version + " " + " e: " + e.toString(), 0, 1, true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    com.bytedance.sdk.openadsdk.l.k_2.r("Error parsing event:" + requestType + " " + payload.toString() + "Schema version: " + ((EventSchema) state.schema).version + " " + " e: " + e.toString(), 0, 1, true);
                }
                break;
            }
            case 3:
                // This writes the static LogSettings.level, which is shared across the whole
                // process.
                LogSettings.level = message.payload.getInt("level");
                break;
            case 4: {
                JsonData result = new JsonData();
                String data = message.payload.getString("data");
                CRC32 crc = new CRC32();
                int length = data.length();
                for (int i = 0; i < length; i++) {
                    // CRC32.update(int) uses only the low eight bits, so each char adds one byte.
                    // For example, 'A' (65) adds 0x41, and a char above 255 loses its high byte.
                    crc.update(data.charAt(i));
                }
                // getValue returns an unsigned 32-bit value inside a long. The int cast keeps its
                // bits, so 0xFFFFFFFF is sent as -1.
                JsonUtil.putInt(result, "crc32", (int)crc.getValue());
                message.reply(result).send();
                break;
            }
            case 5: {
                JsonData result = new JsonData();
                JsonUtil.putString(result, "sha1", SdkUtils.sha1(message.payload.getString("data")));
                message.reply(result).send();
                break;
            }
            case 6: {
                // A count of zero or less gives an empty uuids array.
                int count = message.payload.getInt("number");
                JsonData result = new JsonData();
                MultiHandler uuids = new MultiHandler(27);

                for (int i = 0; i < count; ++i) {
                    uuids.add(SdkUtils.randomUuid());
                }

                JsonUtil.putArray(result, "uuids", uuids);
                message.reply(result).send();
                break;
            }
            case 7:
                MenuState.getInstance().schedule(new SharedTask(27), -1L);
                break;
            case 8: {
                JsonData payload = message.payload;
                String type = payload.getString("type");
                String text = payload.getString("message");
                // Only the type and message strings are taken from the payload and passed to the
                // posted task.
                SdkUtils.post(new androidx.work.q_2(19, type, text));
                break;
            }
            default:
                MessageTask task = new MessageTask(message, 1);
                // submit returns false when the task cannot be handed to the executor. That case
                // is treated as a fatal device-info error.
                if (!SdkUtils.submit(SdkUtils.executor, task)) {
                    SdkContext.instance().getLogger().log("Error retrieving device info, disabling AdColony.", 0, 0, true);
                    SdkState.disable();
                }
        }

    }
}
