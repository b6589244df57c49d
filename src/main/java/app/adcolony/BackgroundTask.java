/*
 * Runs one of four jobs against a shared AdController, chosen by an integer mode; the controller's
 * fields carry results from one run to the next. Mode 0 activates the OMID library and creates its
 * partner object. Mode 1 builds a launch request from the device and app JSON and sends it as a
 * WebServices.post bridge message. Mode 2 starts mode 1 on a new thread when launch is enabled in
 * settings. Every other mode calls the controller's ready callback.
 */
package app.adcolony;

import android.content.Context;

import com.iab.omid.library.adcolony.Omid;
import com.iab.omid.library.adcolony.adsession.Partner;

import core.JsonUtil;
import core.SdkContext;
import handlers.MultiHandler;

public final class BackgroundTask implements Runnable {
    /**
     * Negative values and values above 2 fall through to the ready callback.
     */
    public final int mode;
    public final AdController controller;

    public BackgroundTask(AdController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        final AdController controller = this.controller;
        switch (this.mode) {
            case 0: {
                Context context = SdkContext.context;
                // Activation is tried only while the controller is not yet active and SdkContext
                // has a context, so runs after a success skip this step.
                if (!controller.omidActivated && context != null) {
                    try {
                        Omid.activate(context.getApplicationContext());
                        controller.omidActivated = true;
                    } catch (IllegalArgumentException e) {
                        com.bytedance.sdk.openadsdk.l.k_2.r("IllegalArgumentException when activating Omid", 0, 0, true);
                        controller.omidActivated = false;
                    }
                }

                // The partner is created at most once per controller. If creation fails,
                // omidActivated is reset, so the next mode-0 run activates again and retries the
                // partner.
                if (controller.omidActivated && controller.omidPartner == null) {
                    try {
                        controller.omidPartner = Partner.createPartner("AdColony", "4.8.0");
                    } catch (IllegalArgumentException e) {
                        com.bytedance.sdk.openadsdk.l.k_2.r("IllegalArgumentException when creating Omid Partner", 0, 0, true);
                        controller.omidActivated = false;
                    }
                }
                break;
            }
            case 1: {
                JsonData request = new JsonData();
                JsonUtil.putString(request, "url", AdController.launchUrl);
                JsonUtil.putString(request, "content_type", "application/json");
                DeviceInfo deviceInfo = controller.getDeviceInfo();
                ReadyLatch latch = (ReadyLatch) deviceInfo.readyLatch;
                JsonData content;
                // The labeled block lets the waited path skip the fallback below. When the latch
                // is already done, control goes straight to the unwaited merge.
                collect: {
                    if (!latch.done) {
                        try {
                            // Give the device info up to two seconds to become ready
                            if (!latch.done) {
                                // This blocks the calling thread for up to 2000 ms, which is why
                                // mode 2 runs this mode on its own thread.
                                latch.await(2000L);
                            }
                            JsonData deviceJson = deviceInfo.getDeviceJson();
                            content = JsonUtil.merge(deviceJson, deviceInfo.getAppJson());
                            content.remove("launch_metadata");
                            break collect;
                        } catch (Exception e) {
                            // fall back to collecting without waiting
                        }
                    }
                    // Reached when the latch was already done or the waited collection threw; the
                    // same merge is then repeated without waiting.
                    content = JsonUtil.merge(deviceInfo.getDeviceJson(), deviceInfo.getAppJson());
                    content.remove("launch_metadata");
                }
                // The merged content is stored as a JSON string, not as a nested object.
                JsonUtil.putString(request, "content", content.toString());
                JsonUtil.putString(request, "url", AdController.launchUrl);
                if (controller.dictionaryMappingEnabled) {
                    JsonData mapping = new JsonData();
                    JsonUtil.putString(mapping, "request", "la-req-01");
                    JsonUtil.putString(mapping, "response", "la-res-01");
                    JsonUtil.putObject(request, "dictionaries_mapping", mapping);
                }

                controller.messageDispatcher.dispatch(new PendingMessage(new BridgeMessage(0, "WebServices.post", request), new MultiHandler(this, 29)));
                break;
            }
            case 2:
                // The fresh mode-1 task runs on a new thread so its wait of up to two seconds does
                // not hold the caller. Nothing is sent when launch is disabled.
                if (SdkContext.instance().getSettings().launchEnabled) {
                    (new Thread(new BackgroundTask(controller, 1))).start();
                }
                break;
            default:
                controller.readyCallback.onReady();
        }

    }
}
