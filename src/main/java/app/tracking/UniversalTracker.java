/*
 * Entry point for reporting tracking events. init picks local or multi-process mode, and
 * trackEvent then hands an event to a local channel, forwards it to the event process through the
 * main-process interface, or buffers it until ready. Buffered events go into pendingEvents through
 * the executor. updateReady(true), reached from init, the event listener or the downgrade handler,
 * schedules a flush that replays them, and each of these paths then runs the config callback.
 * TrackListeners are told about each event passed to a channel or the event process.
 */
package app.tracking;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import app.event.model.CommendData;
import app.event.model.EventData;
import app.event.model.TempStoreEvent;
import com.cydelor.moblie.universal_track.service.EventInterface;
import com.cydelor.moblie.universal_track.service.EventListener;
import com.cydelor.moblie.universal_track.service.EventServiceManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * 事件跟踪中心类
 * 在合适的时间通过调用[UniversalTracker.trackEvent]方法来上报事件。
 */
public final class UniversalTracker {
    /**
     * The executor is built first so that events tracked before init can still be buffered. The
     * listener and the downgrade handler read config only when they fire, so init must have stored
     * config before either one runs.
     */
    private UniversalTracker() {
        initExecutor();
        // Runs when the event process connects: it marks the tracker ready, which flushes buffered
        // events, and then runs the caller's callback.
        eventListener = new EventListener.EventListenerStub() {
            @Override
            public void onEvent() {
                TrackLogger.instance.debug(TAG, "UT event process Connected");
                updateReady(true);
                config.getCallback().invoke();
            }


        };

        // Handed to EventServiceManager as the downgrade path. When invoked with a Throwable, it
        // sets up the channels in this process, as local mode does, so tracking continues here.
        final class DownGradeHandler extends Lambda implements Function1 {
            DownGradeHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                invoke((Throwable) o);
                return Unit.INSTANCE;
            }

            public final void invoke(@NonNull final Throwable t) {
                TrackLogger.instance.error(TAG, "downGrade use normal mode");
                ChannelManager.Companion.getInstance().initialize(config);
                updateReady(true);
                config.getCallback().invoke();
            }
        }
        downGradeHandler = new DownGradeHandler();


    }

    private TrackConfig config;
    private final EventListener eventListener;
    private final Function1<Throwable, Unit> downGradeHandler;
    /**
     * Volatile so that ready, once set on one thread, is seen by trackEvent callers on other
     * threads.
     */
    private volatile boolean ready = false;

    private ThreadPoolExecutor executor;
    /**
     * True only while a flush task holds the pendingEvents lock; scheduleFlush reads it to avoid
     * queuing a second flush.
     */
    private volatile boolean flushing = false;


    /**
     * Holds events tracked before ready. Inside the executor tasks, every access to the list is
     * synchronized on the list itself.
     */
    private final List<TempStoreEvent> pendingEvents = new ArrayList<>();

    private List<TrackListener> listeners = new ArrayList<>();

    public final void addTrackListener(@NonNull TrackListener listener) {
        listeners.add(listener);
    }

    /**
     * Local mode, and the event process itself, initialise the channels here and are ready at
     * once; multi-process mode in the main process hands the event listener and the downgrade
     * handler to EventServiceManager, which starts the event process.
     */
    public final void init(@NonNull TrackConfig config) {
        this.config = config;
        boolean multiProcess = config.isEnabled() && !isEventProcess(config.getApplication());
        // Stores the chosen mode on ChannelManager so that its enabled flag matches this decision.
        ChannelManager.Companion.getInstance().setEnabled(multiProcess);
        if (multiProcess) {
            EventServiceManager.Companion.getInstance().init(config.getApplication(), eventListener, downGradeHandler);
        } else {
            ChannelManager.Companion.getInstance().initialize(config);
            // Ready is set before the callback runs, so events tracked from inside the callback go
            // straight to the channels rather than into the buffer.
            updateReady(true);
            config.getCallback().invoke();
        }
    }

    /**
     * True in the "<package>:event" process that EventService runs in, read from the running
     * processes by this process's pid, as EventServiceManager.isEventProcessAlive reads them.
     */
    private static boolean isEventProcess(Context context) {
        // Returns false when the process list is null or has no entry with this pid.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return (context.getPackageName() + ":event").equals(process.processName);
                }
            }
        }
        return false;
    }

    private static final class UniversalTrackerHolder {
        public static final UniversalTrackerHolder INSTANCE = new UniversalTrackerHolder();
        private final UniversalTracker tracker = new UniversalTracker();

        private UniversalTrackerHolder() {
        }

        public final UniversalTracker getTracker() {
            return this.tracker;
        }
    }

    /**
     * Appends the event to pendingEvents on a pool thread instead of the caller's thread; nothing
     * is buffered when executor is null.
     */
    private void dispatchAsync(String eventChannelTag, EventData eventData) {
        if (executor != null) {
            executor.execute(() -> {
                synchronized (pendingEvents) {
                    pendingEvents.add(new TempStoreEvent(eventChannelTag, eventData));
                }
                TrackLogger.instance.error(TAG, "UniversalTracker not ready restore to temp : " + eventData);
            });
        }
    }

    private void initExecutor() {
        ThreadFactory threadFactory = new TrackThreadFactory();

        // Four core threads, growing to eight once the 50-slot queue is full; extra idle threads
        // end after 7 * 1000 = 7000 ms. When all threads and queue slots are busy,
        // CallerRunsPolicy runs the task on the calling thread instead of rejecting it.
        executor = new ThreadPoolExecutor(
                TRACK_CORE_POOL_SIZE,
                TRACK_MAX_POOL_SIZE,
                1000 * TRACK_KEEP_ALIVE_TIME,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(TRACK_QUEUE_SIZE),
                threadFactory,
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    /**
     * A listener that throws ends the loop, so later listeners miss that event; the exception is
     * logged, not rethrown.
     */
    private void notifyListeners(String eventChannelTag, EventData eventData) {
        try {
            for (TrackListener listener : listeners) {
                listener.onTrackEvent(eventChannelTag, eventData);
            }
        } catch (Exception e) {
            TrackLogger.instance.error(TAG, "notifyGlobalTrackListener with error : " + e.getMessage());
        }
    }

    private void scheduleFlush() {
        // These checks run without the lock. A flush is queued only when none is running and the
        // buffer is non-empty.
        if (!flushing && pendingEvents.size() != 0) {
            if (executor != null) {
                executor.execute(() -> {
                    synchronized (pendingEvents) {
                        flushing = true;
                        try {
                            if (pendingEvents.size() > 0) {
                                for (TempStoreEvent event : pendingEvents) {
                                    // Replays with fromFlush true, so trackEvent does not schedule
                                    // another flush from inside this loop. An event that throws is
                                    // logged and dropped; the others are still replayed once.
                                    try {
                                        trackEvent(event.getEventChannelTag(), event.getEventData(), true);
                                        TrackLogger.instance.error(TAG, "trackEvent tempStore event : " + event);
                                    } catch (Throwable e) {
                                        TrackLogger.instance.error(TAG, "trackEvent tempStore event with exception: " + e.getMessage());
                                    }
                                }
                                // Clearing only after the loop avoids changing the list during the
                                // for-each walk, which would throw
                                // ConcurrentModificationException.
                                pendingEvents.clear();
                            }
                        } finally {
                            flushing = false;
                        }


                    }

                });
            }
        }
    }

    /**
     * Setting false only records the state; only true triggers a flush.
     */
    private void updateReady(boolean ready) {
        this.ready = ready;
        if (this.ready) {
            scheduleFlush();
        }
    }

    public static final UniversalTrackerCompanion Companion = new UniversalTrackerCompanion();

    public static final class UniversalTrackerCompanion {
        private UniversalTrackerCompanion() {
        }

        public final UniversalTracker getInstance() {
            return UniversalTrackerHolder.INSTANCE.getTracker();
        }
    }

    public static final String TAG = "UniversalTracker";

    public final void trackCommand(@NonNull String commendChannelTag, @NonNull CommendData commendData) {
        if (TextUtils.isEmpty(commendChannelTag) || TextUtils.isEmpty(commendData.getCommend())) {
            TrackLogger.instance.error(TAG, "trackEvent  error : eventChannelTag or eventKey can not be empty");
            return;
        }
        ChannelManager.Companion.getInstance().sendCommand(commendChannelTag, commendData);

    }

    public final void forwardEvent(@NonNull String eventChannelTag, @NonNull EventData eventData) {
        if (TextUtils.isEmpty(eventChannelTag) || TextUtils.isEmpty(eventData.getEventKey())) {
            TrackLogger.instance.error(TAG, "trackEvent  error : eventChannelTag or eventKey can not be empty");
            return;
        }
        ChannelManager.Companion.getInstance().sendEvent(eventChannelTag, eventData);

    }

    /**
     * Checks run in this order. Invalid input is dropped, and events before ready are buffered.
     * After that, a local channel is preferred. A tag with no local channel goes through the
     * main-process interface only when config enables multi-process mode and that interface
     * exists. Listeners hear only about events that reached a channel or the interface.
     */
    public final void trackEvent(@NonNull String eventChannelTag, @NonNull EventData eventData, boolean fromFlush) {
        if (TextUtils.isEmpty(eventChannelTag) || TextUtils.isEmpty(eventData.getEventKey())) {
            TrackLogger.instance.error(TAG, "trackEvent  error : eventChannelTag or eventKey can not be empty");
            return;
        }
        if (!this.ready) {
            dispatchAsync(eventChannelTag, eventData);
            return;
        }
        if (ChannelManager.Companion.getInstance().hasChannel(eventChannelTag)) {
            ChannelManager.Companion.getInstance().sendEvent(eventChannelTag, eventData);
            notifyListeners(eventChannelTag, eventData);
            // Each direct local delivery also checks the buffer, which picks up events whose
            // buffering task finished after the last flush.
            if (!fromFlush) {
                scheduleFlush();
            }
        } else if (config.isEnabled() && EventServiceManager.Companion.getInstance().getMainProcessImpl() != null) {
            EventInterface mainProcessImpl = EventServiceManager.Companion.getInstance().getMainProcessImpl();
            try {
                mainProcessImpl.reportEvent(eventChannelTag, eventData);
                notifyListeners(eventChannelTag, eventData);
            } catch (RemoteException e) {
                TrackLogger.instance.error(TAG, "reportEvent to event process failed : " + e.getMessage());
            }
        } else {
            TrackLogger.instance.error(TAG, "trackEvent dropped : no channel for tag " + eventChannelTag);
        }

    }

    /**
     * Bit 4 of defaultsMask, which stands for the third argument, replaces fromFlush with its
     * default false.
     * obj is ignored.
     */
    public static void trackEventDefault(UniversalTracker universalTracker, String eventChannelTag, EventData eventData, boolean fromFlush, int defaultsMask, Object obj) {
        // For example, trackFirebase passes mask 4 with false, so fromFlush ends up false; a mask
        // without the value 4 keeps the fromFlush that was passed in.
        if ((defaultsMask & 4) != 0) {
            fromFlush = false;
        }
        universalTracker.trackEvent(eventChannelTag, eventData, fromFlush);
    }

    public final void trackFirebase(@NonNull final EventData eventData) {
        // hasChannel compares tags exactly, so this literal reaches a local channel only if a
        // registered TAG equals it.
        trackEventDefault(this, "FireBase", eventData, false, 4, null);
    }

    /**
     * Pool sizing for initExecutor; the keep-alive is in seconds and is converted to milliseconds
     * there.
     */
    private static final int TRACK_CORE_POOL_SIZE = 4;
    private static final int TRACK_MAX_POOL_SIZE = 8;
    private static final int TRACK_QUEUE_SIZE = 50;
    private static final int TRACK_KEEP_ALIVE_TIME = 7;
}
