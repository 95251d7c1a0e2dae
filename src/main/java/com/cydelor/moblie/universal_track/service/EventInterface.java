/*
 * Defines a Binder contract, built in the AIDL style, that lets one process send event reports and
 * commands into another. Callers obtain an EventInterface through asInterface. In the same process
 * this returns the stub itself; otherwise it returns a proxy that wraps the remote IBinder. The
 * proxy writes the interface token, the channel tag, a presence flag and then the parcelable, and
 * transacts with code 1 for reportEvent or code 2 for executeCommand. The stub's onTransact reads
 * these values back in the same order and calls the subclass's implementation.
 */
package com.cydelor.moblie.universal_track.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.event.model.CommendData;
import app.event.model.EventData;

public interface EventInterface extends IInterface {
    void reportEvent(String eventChannelTag, EventData eventData) throws RemoteException;

    void executeCommand(String commendChannelTag, CommendData commendData);

    abstract class EventInterfaceStub extends Binder implements EventInterface {

        private static class EventInterfaceProxy implements EventInterface {
            /**
             * Static, so one fallback implementation is shared by every proxy. It is used only
             * when it is set and transact reports the code as unhandled.
             */
            public static EventInterface defaultImpl;
            private IBinder remote;

            EventInterfaceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void reportEvent(String eventChannelTag, EventData eventData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must match the descriptor that onTransact passes to
                    // enforceInterface; on a mismatch the receiving side throws a
                    // SecurityException.
                    data.writeInterfaceToken("com.cydelor.moblie.universal_track.service.IEventInterface");
                    data.writeString(eventChannelTag);
                    // The 1/0 flag tells onTransact whether a parcel body follows. For example, a
                    // null eventData sends only the tag followed by 0, and the receiver passes
                    // null.
                    if (eventData != null) {
                        data.writeInt(1);
                        eventData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the remote side does not handle code 1. In that
                    // case, if defaultImpl is set, the call goes there instead and the reply is
                    // never read.
                    if (!this.remote.transact(1, data, reply, 0) && EventInterfaceStub.getDefaultImpl() != null) {
                        EventInterfaceStub.getDefaultImpl().reportEvent(eventChannelTag, eventData);
                        return;
                    }
                    // Rethrows in this process any exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void executeCommand(String commendChannelTag, CommendData commendData) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.cydelor.moblie.universal_track.service.IEventInterface");
                    data.writeString(commendChannelTag);
                    if (commendData != null) {
                        data.writeInt(1);
                        commendData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 2 is what onTransact uses to route the call to executeCommand rather
                    // than reportEvent.
                    if (!this.remote.transact(2, data, reply, 0) && EventInterfaceStub.getDefaultImpl() != null) {
                        EventInterfaceStub.getDefaultImpl().executeCommand(commendChannelTag, commendData);
                        return;
                    }
                    reply.readException();
                } catch (RemoteException e) {
                    // executeCommand declares no checked exception
                    throw new RuntimeException(e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registering this object under the descriptor is what lets queryLocalInterface in
         * asInterface find it in its own process and skip parceling.
         */
        public EventInterfaceStub() {
            attachInterface(this, "com.cydelor.moblie.universal_track.service.IEventInterface");
        }

        public static EventInterface getDefaultImpl() {
            return EventInterfaceProxy.defaultImpl;
        }

        /**
         * A null binder gives null. A local stub is returned directly. Any other binder is wrapped
         * in a new proxy on every call.
         */
        public static EventInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.cydelor.moblie.universal_track.service.IEventInterface");
            if (localInterface == null || !(localInterface instanceof EventInterface)) {
                return new EventInterfaceProxy(iBinder);
            }
            return (EventInterface) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each branch reads the tag, the flag and then the body, exactly in the order the proxy
         * wrote them. Any change on one side must be mirrored on the other.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface("com.cydelor.moblie.universal_track.service.IEventInterface");
                reportEvent(data.readString(), data.readInt() != 0 ? EventData.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.cydelor.moblie.universal_track.service.IEventInterface");
                executeCommand(data.readString(), data.readInt() != 0 ? CommendData.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers a descriptor query with the same string that the token checks use.
                reply.writeString("com.cydelor.moblie.universal_track.service.IEventInterface");
                return true;
            }
        }
    }
}
