/*
 * Defines the receiving side of a Binder callback that has a single method and no arguments. A
 * subclass of the stub implements onEvent. An incoming transaction with code 1 is checked against
 * the descriptor and then runs onEvent; other codes are handled by Binder.
 */
package com.cydelor.moblie.universal_track.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EventListener extends IInterface {

    void onEvent();

    abstract class EventListenerStub extends Binder implements EventListener {


        /**
         * Registers this object under the descriptor so a same-process lookup with
         * queryLocalInterface finds it.
         */
        public EventListenerStub() {
            this.attachInterface(this, "com.cydelor.moblie.universal_track.service.IEventListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.cydelor.moblie.universal_track.service.IEventListener");
                    return true;
                }
                // No arguments are read, so the caller's parcel must carry only the interface
                // token. For remote calls this runs on a Binder pool thread.
                case 1: {
                    data.enforceInterface("com.cydelor.moblie.universal_track.service.IEventListener");
                    this.onEvent();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }


}
