/*
 * Runs as an Android Service that hands out an EventInterface binder. In onCreate it builds the
 * binder and broadcasts its own pid with the start action. In onDestroy it broadcasts the destroy
 * action. Both broadcasts are limited to this app's package and match the actions
 * EventProcessEventReceiver handles. Calls that arrive through the binder are validated and then
 * forwarded to UniversalTracker.
 */
package com.cydelor.moblie.universal_track.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import app.tracking.TrackLogger;
import app.tracking.UniversalTracker;
import app.event.model.CommendData;
import app.event.model.EventData;

import kotlin.jvm.internal.Intrinsics;

public final class EventService extends Service {
    private EventInterface.EventInterfaceStub binder;

    @Override
    public void onCreate() {
        super.onCreate();
        TrackLogger.instance.error("UniversalTracker", "EventService Now created");
        // Every onBind returns this same instance, so all clients share one binder.
        binder = new EventBinder();
        Intent intent = new Intent();
        intent.setAction("gx.action.process.event.start");
        intent.putExtra("pid", Process.myPid());
        // Limiting the broadcast to this package keeps other apps from receiving the pid.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TrackLogger.instance.error("UniversalTracker", "EventService Destroyed");

        Intent intent = new Intent();
        intent.setAction("gx.action.process.event.destroy");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        TrackLogger.instance.error("UniversalTracker", Intrinsics.stringPlus("EventService onBind  return Binder ", binder));

        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onStartCommand(intent, flags, startId);
        TrackLogger.instance.info("UniversalTracker", "onStartCommand EventService onStartCommand");
        // If the process is killed after this returns, the system recreates the service and
        // delivers the last intent again.
        return Service.START_REDELIVER_INTENT;
    }

    public final class EventBinder extends EventInterface.EventInterfaceStub {
        @Override
        public void reportEvent(String eventChannelTag, EventData eventData) {
            // Invalid input is logged and dropped without throwing, so a remote caller sees normal
            // completion. For example, an empty event key never reaches forwardEvent.
            if (TextUtils.isEmpty(eventChannelTag) || eventData == null || TextUtils.isEmpty(eventData.getEventKey())) {
                TrackLogger.instance.error("UniversalTracker", "Invalid params eventChannelTag or eventData or eventKey is null");
                return;
            }
            UniversalTracker.Companion.getInstance().forwardEvent(eventChannelTag, eventData);
        }

        @Override
        public void executeCommand(String commendChannelTag, CommendData commendData) {
            // Applies the same rule for commands: an empty tag, null data or an empty command
            // string is logged and dropped, and the call returns normally.
            if (TextUtils.isEmpty(commendChannelTag) || commendData == null || TextUtils.isEmpty(commendData.getExeCommend())) {
                TrackLogger.instance.error("UniversalTracker", "Invalid params commendChannelTag or commendData or exeCommend is null");
                return;
            }
            UniversalTracker.Companion.getInstance().trackCommand(commendChannelTag, commendData);
        }
    }


}
