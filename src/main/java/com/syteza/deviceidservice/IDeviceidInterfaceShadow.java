/*
 * Defines a Binder IPC contract for three device-id queries (two string ids and a support flag)
 * and implements both ends of it. A service subclasses Stub, whose onTransact unmarshals each
 * numbered call, runs the local method and writes an exception header plus the result into the
 * reply. Clients call asInterface on an IBinder and get either the local object or a Proxy. The
 * Proxy writes the interface token, sends the matching transaction code and reads back the header
 * and value in the same order. A process-wide fallback set through setDefaultImpl answers a Proxy
 * call when the remote side reports the code as unhandled, and Default is a no-op implementation.
 */
package com.syteza.deviceidservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceidInterfaceShadow extends IInterface {
   String getOaid() throws RemoteException;

   String getVaid() throws RemoteException;

   boolean isSupported() throws RemoteException;

   public abstract static class Stub extends Binder implements IDeviceidInterfaceShadow {
      /**
       * Every Proxy call writes this token and every Stub case enforces it, so both ends must use
       * the same string; asInterface also looks it up locally.
       */
      private static final String DESCRIPTOR = "com.syteza.deviceidservice.IDeviceidInterface";
      /**
       * These codes are the wire contract: Proxy sends them and onTransact switches on the same
       * values, so changing one breaks callers built against the other.
       */
      static final int TRANSACTION_getOaid = 1;
      static final int TRANSACTION_getVaid = 2;
      static final int TRANSACTION_isSupported = 3;

      public Stub() {
         // Registering under DESCRIPTOR lets queryLocalInterface in asInterface return this object
         // to callers in the same process.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static IDeviceidInterfaceShadow asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A same-process binder yields the Stub itself, so calls skip marshalling; a remote
            // binder is wrapped in a new Proxy on every call to this method.
            return localInterface != null && localInterface instanceof IDeviceidInterfaceShadow ? (IDeviceidInterfaceShadow)localInterface : new IDeviceidInterfaceShadow.Stub.Proxy(binder);
         }
      }

      public static IDeviceidInterfaceShadow getDefaultImpl() {
         return IDeviceidInterfaceShadow.Stub.Proxy.sDefaultImpl;
      }

      public static boolean setDefaultImpl(IDeviceidInterfaceShadow impl) {
         // Only the first non-null implementation is kept; later calls and null arguments return
         // false and replace nothing.
         if (IDeviceidInterfaceShadow.Stub.Proxy.sDefaultImpl == null && impl != null) {
            IDeviceidInterfaceShadow.Stub.Proxy.sDefaultImpl = impl;
            return true;
         } else {
            return false;
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean handled = true;
         String value;
         switch(code) {
         case TRANSACTION_getOaid:
            // Rejects the call unless the parcel starts with DESCRIPTOR, which Proxy writes with
            // writeInterfaceToken.
            data.enforceInterface(DESCRIPTOR);
            value = this.getOaid();
            // The no-exception header goes before the value because Proxy reads them in that
            // order, readException first and then the value.
            reply.writeNoException();
            reply.writeString(value);
            break;
         case TRANSACTION_getVaid:
            data.enforceInterface(DESCRIPTOR);
            value = this.getVaid();
            reply.writeNoException();
            reply.writeString(value);
            break;
         case TRANSACTION_isSupported:
            data.enforceInterface(DESCRIPTOR);
            boolean supported = this.isSupported();
            reply.writeNoException();
            // Booleans travel as an int, 1 for true and 0 for false.
            reply.writeInt(supported ? 1 : 0);
            break;
         case INTERFACE_TRANSACTION:
            reply.writeString(DESCRIPTOR);
            break;
         default:
            // Unknown codes go to Binder's default handling, and its return value is passed back.
            handled = super.onTransact(code, data, reply, flags);
         }

         return handled;
      }

      private static class Proxy implements IDeviceidInterfaceShadow {
         /**
          * Shared by all Proxy instances and set only through Stub.setDefaultImpl.
          */
         public static IDeviceidInterfaceShadow sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
         public String getOaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // transact returns false when the remote did not handle the code; only then, and
               // only if a fallback is registered, is the call answered locally without reading
               // the reply.
               if (!this.mRemote.transact(IDeviceidInterfaceShadow.Stub.TRANSACTION_getOaid, data, reply, 0) && IDeviceidInterfaceShadow.Stub.getDefaultImpl() != null) {
                  result = IDeviceidInterfaceShadow.Stub.getDefaultImpl().getOaid();
                  return result;
               }

               reply.readException();
               result = reply.readString();
            } finally {
               // Both parcels are recycled in finally, so the early return paths release them too.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public String getVaid() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            String result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               // Same rule as getOaid with the test inverted: the reply is read when transact
               // succeeded or no fallback exists, and otherwise the call is delegated.
               if (this.mRemote.transact(IDeviceidInterfaceShadow.Stub.TRANSACTION_getVaid, data, reply, 0) || IDeviceidInterfaceShadow.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  result = reply.readString();
                  return result;
               }

               result = IDeviceidInterfaceShadow.Stub.getDefaultImpl().getVaid();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean isSupported() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken(DESCRIPTOR);
               if (this.mRemote.transact(IDeviceidInterfaceShadow.Stub.TRANSACTION_isSupported, data, reply, 0) || IDeviceidInterfaceShadow.Stub.getDefaultImpl() == null) {
                  reply.readException();
                  int value = reply.readInt();
                  // Any nonzero int gives true, not just 1.
                  if (value == 0) {
                     return false;
                  }

                  return true;
               }

               result = IDeviceidInterfaceShadow.Stub.getDefaultImpl().isSupported();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public String getInterfaceDescriptor() {
            return DESCRIPTOR;
         }
      }
   }

   /**
    * Returns null ids, false support and a null binder; it is a no-op implementation that can be
    * passed to setDefaultImpl.
    */
   public static class Default implements IDeviceidInterfaceShadow {
      @Override
      public String getOaid() throws RemoteException {
         return null;
      }

      @Override
      public String getVaid() throws RemoteException {
         return null;
      }

      @Override
      public boolean isSupported() throws RemoteException {
         return false;
      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
