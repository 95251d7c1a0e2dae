/*
 * Reacts to lifecycle broadcasts from the event service process. A start broadcast records the
 * service's pid and asks EventServiceManager to bind. An unbind broadcast clears the bound flag
 * and asks it to bind again. A destroy broadcast clears the flag and reports the destruction.
 * Every broadcast is ignored while ChannelManager reports that tracking is disabled.
 */
package com.cydelor.moblie.universal_track.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tracking.TrackLogger;
import app.tracking.ChannelManager;

public class EventProcessEventReceiver extends BroadcastReceiver {

    /**
     * Holds 0 when the start intent carries no pid extra. It is volatile so that values written in
     * onReceive are visible to other threads.
     */
    public static volatile int pid;
    /**
     * This receiver only ever clears this flag; the start branch leaves it unchanged.
     */
    public static volatile boolean processBound;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ChannelManager.Companion.getInstance().isEnabled()) {
            return;
        }
        if ("gx.action.process.event.start".equals(intent.getAction())) {
            pid = intent.getIntExtra("pid", 0);
            TrackLogger.instance.info("UniversalTracker", "receive event Process message" + "   ---> process started  with pid :" + pid);

            EventServiceManager.Companion.getInstance().bindEventProcess();
        } else if ("gx.action.process.event.unbind".equals(intent.getAction())) {
            processBound = false;
            TrackLogger.instance.info("UniversalTracker", "receive event Process message" + "  ---> process unBind");

            EventServiceManager.Companion.getInstance().bindEventProcess();
        } else if ("gx.action.process.event.destroy".equals(intent.getAction())) {
            processBound = false;
            TrackLogger.instance.info("UniversalTracker", "receive event Process message" + "  ---> process destroy");
            EventServiceManager.Companion.getInstance().onEventServiceDestroyed();
        }
    }
}
