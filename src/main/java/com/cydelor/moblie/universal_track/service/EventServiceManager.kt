/*
 * Keeps a separate "<package>:event" process running and bound from the main process, and falls
 * back to single-process mode if the connection fails. init stores the Application and listeners,
 * subscribes to app-wide lifecycle events, then starts and binds EventService.
 * ProcessServiceConnection turns the returned binder into mainProcessImpl, while
 * EventProcessEventReceiver.pid and processBound hold the liveness state that isEventProcessAlive
 * checks and clears. Any throwable while connecting disables ChannelManager, calls
 * downGradeListener, unbinds and kills the event process. init must run before the public
 * no-argument methods, which dereference application with !!.
 */
package com.cydelor.moblie.universal_track.service

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Process
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.tracking.ChannelManager
import app.tracking.TrackLogger

class EventServiceManager private constructor() : LifecycleEventObserver {

    /**
     * instance always returns the single EventServiceManager created in Holder; the private
     * constructor stops other code from making more.
     */
    companion object {
        val instance get() = singleton
        private val singleton = Holder.instance
    }

    private var application: Application? = null
    private var eventListener: EventListener? = null

    private object Holder {
        val instance = EventServiceManager()
    }

    /**
     * Set in onServiceConnected and cleared on disconnect or when the service is destroyed, so
     * null means there is no usable link to the event process.
     */
    var mainProcessImpl: EventInterface? = null
    private val connection = ProcessServiceConnection()

    /**
     * Multi-process set-up: keeps the listeners, watches the app's process lifecycle, then starts
     * and binds the event process.
     */
    fun init(application: Application, eventListener: EventListener, downGradeListener: (Throwable) -> Unit) {
        this.application = application
        this.eventListener = eventListener
        this.downGradeListener = downGradeListener
        // The observer drives onStateChanged for the whole app's foreground and background
        // changes; starting the service before binding means it keeps running even after it is
        // unbound, until it is stopped.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        startEventProcess(application)
        bindEventProcess(application)
    }

    /**
     * The event process is gone: drop its interface and start it again.
     */
    fun onEventServiceDestroyed() {
        mainProcessImpl = null
        TrackLogger.instance.info("UniversalTracker", "Call start event Process method after event process destroy")
        // Throws if init has not been called, because application is only assigned there.
        startEventProcess(application!!)
    }

    /**
     * ON_START / ON_STOP 时若 event 进程已死则启动 event 进程
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // While multi-process mode is off, lifecycle changes never restart the event process.
        if (!ChannelManager.Companion.instance.isEnabled()) {
            return
        }
        if (event == Lifecycle.Event.ON_START && !isEventProcessAlive()) {
            TrackLogger.instance.info("UniversalTracker", "Check event Process when app onStart and Result is : event process is dead")
            TrackLogger.instance.info("UniversalTracker", "Call start event Process method in App ON_START")
            startEventProcess(application?.applicationContext!!)
        } else if (event == Lifecycle.Event.ON_STOP && !isEventProcessAlive()) {
            TrackLogger.instance.info("UniversalTracker", "Check event Process when app onStop and Result is : event process is dead")
            TrackLogger.instance.info("UniversalTracker", "Call start event Process method in App ON_STOP")
            startEventProcess(application?.applicationContext!!)
        }
    }

    /**
     * Public wrapper that uses the stored Application, so it needs init to have run first.
     */
    fun bindEventProcess() {
        bindEventProcess(application!!)
    }

    private fun bindEventProcess(context: Context) {
        TrackLogger.instance.error("UniversalTracker", "Bind event process method has been called")
        try {
            // BIND_ABOVE_CLIENT asks the system to treat the service as more important than this
            // app when memory is short. A failed bind is only logged, so mainProcessImpl stays
            // unchanged.
            context.bindService(Intent(context, EventService::class.java), connection, Context.BIND_ABOVE_CLIENT)
        } catch (e: Exception) {
            TrackLogger.instance.error("UniversalTracker", "bind event Process with exception  -->" + e.message)
        }

    }

    /**
     * start Event Process
     *
     * @param context applicationContext
     */
    private fun startEventProcess(context: Context) {
        try {
            TrackLogger.instance.error("UniversalTracker", "start event Process method has been called")
            context.startService(Intent(context, EventService::class.java))
        } catch (e: Exception) {
            TrackLogger.instance.error("UniversalTracker", "start event Process with exception  -->" + e.message)
        }
    }

    /**
     * Same precondition as bindEventProcess(): init must have stored the Application.
     */
    fun startEventProcess() {
        startEventProcess(application!!)
    }

    /**
     * kill Event Service
     * 直接杀死Event 进程。
     */
    private fun killEventProcess() {
        // Stops the service politely first, then force-kills the recorded pid only if that pid is
        // still found running as the event process; any throwable from the kill is ignored.
        application?.apply {
            stopService(Intent(this, EventService::class.java))
        }
        if (isEventProcessAlive()) {
            try {
                TrackLogger.instance.error("UniversalTracker", "kill event process with pid : ${EventProcessEventReceiver.pid}")
                Process.killProcess(EventProcessEventReceiver.pid)
            } catch (t: Throwable) {
            }

        }

    }

    private fun unbindEventService() {
        application?.apply {
            unbindService(connection)
        }
    }

    /**
     * Check event Process Is Alive ？
     *
     * @return Is event Process Alive
     */
    fun isEventProcessAlive(): Boolean {
        TrackLogger.instance.info("UniversalTracker", "Call check event Process is alive method")
        // A pid of 0 means no event process pid has been recorded, so the process is reported dead
        // and the bound flag is cleared.
        if (EventProcessEventReceiver.pid == 0) {
            EventProcessEventReceiver.processBound = false
        } else {
            var processes: List<ActivityManager.RunningAppProcessInfo>
            val manager = application?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // If the system returns no process list, the method reports dead without clearing
            // processBound.
            processes = manager.runningAppProcesses ?: return false

            var isAlive = false
            for (p in processes) {
                // Both the pid and the process name must match, so a reused pid now held by
                // another process does not count; for package "com.example" the expected name is
                // "com.example:event".
                if (EventProcessEventReceiver.pid == p.pid && (application?.applicationContext?.packageName + ":event") == p.processName) {
                    isAlive = true
                    break
                }
            }
            if (isAlive) {
                TrackLogger.instance.info("UniversalTracker", "Check result : event Process is alive with pid : ${EventProcessEventReceiver.pid}")
                return true
            } else {
                EventProcessEventReceiver.processBound = false
            }
        }
        TrackLogger.instance.info("UniversalTracker", "Check result : event Process is dead")
        return false
    }

    private var downGradeListener: ((Throwable) -> Unit)? = null


    /**
     * Receives the bind results for EventService and keeps mainProcessImpl, processBound and the
     * fallback path in step.
     */
    private inner class ProcessServiceConnection : ServiceConnection {


        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            if (!ChannelManager.Companion.instance.isEnabled()) {
                TrackLogger.instance.debug("UniversalTracker", "MultiProcess mode has been close interrupt connect")
                return
            }
            try {
                // With no binder, a process that is still alive is sent another start request,
                // while a dead one is bound again.
                if (binder == null) {
                    TrackLogger.instance.error("UniversalTracker", "onServiceConnected called but service IBinder is null")
                    if (isEventProcessAlive()) {
                        TrackLogger.instance.info("UniversalTracker", "Call start event Process method in onServiceConnected")
                        startEventProcess()
                    } else {
                        bindEventProcess(application!!)
                    }
                    return
                }
                // Skips a repeated callback that delivers the same binder while the connection is
                // already marked bound.
                if (instance.mainProcessImpl?.asBinder() == binder && EventProcessEventReceiver.processBound) {
                    TrackLogger.instance.info("UniversalTracker", "already bind eventService return")
                    return
                }
                // A null result from asInterface gets the same start-or-rebind handling as a null
                // binder.
                instance.mainProcessImpl = EventInterface.EventInterfaceStub.asInterface(binder)
                TrackLogger.instance.info("UniversalTracker", "mainProcessImpl object ----> ${instance.mainProcessImpl}")
                if (instance.mainProcessImpl == null) {
                    if (isEventProcessAlive()) {
                        TrackLogger.instance.info("UniversalTracker", "Call start event process method in service asInterface is null")
                        startEventProcess()
                    } else {
                        TrackLogger.instance.info("UniversalTracker", "Call bind event process method in service asInterface is null")
                        bindEventProcess(application!!)
                    }
                } else {
                    // processBound is set here only when no eventListener is stored; when one is
                    // stored, onEvent is called instead and the flag is left unchanged.
                    if (instance.eventListener == null) {
                        EventProcessEventReceiver.processBound = true
                        TrackLogger.instance.error("UniversalTracker", "Connected to Event Process")
                    } else {
                        instance.eventListener!!.onEvent()
                    }
                }
            } catch (t: Throwable) {
                TrackLogger.instance.error("UniversalTracker", "occur error is onService Connect Method msg ----> ${t.message}")
                // Fallback order: disabling the channel first makes later connection and lifecycle
                // callbacks return early, then state is cleared, the listener is told, and the
                // event process is unbound and killed.
                ChannelManager.Companion.instance.setEnabled(false)
                EventProcessEventReceiver.processBound = false
                downGradeListener?.invoke(t)
                TrackLogger.instance.error("UniversalTracker", "downGradeListener has been called")
                unbindEventService()
                killEventProcess()
                return
            }

        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clears the bound flag and interface, then broadcasts the unbind action only to this
            // app's package so its own receivers can react.
            EventProcessEventReceiver.processBound = false
            instance.mainProcessImpl = null
            val intent = Intent()
            intent.action = "gx.action.process.event.unbind"
            intent.setPackage(application?.packageName)
            application?.sendBroadcast(intent)
        }

    }
}
