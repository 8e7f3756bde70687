/*
 * Java form of ZhxyService.aidl, as the AIDL tool generates it:
 * interface ZhxyService { void startService(); void stopService(); }
 */
package com.dranovan.yeb;

/**
 * 后台服务远程接口：IMChatService 与 PushService 通过它相互启动、停止
 */
public interface ZhxyService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.dranovan.yeb.ZhxyService {
		/**
		 * The interface token that the proxy writes and onTransact checks; both sides must use
		 * this same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.dranovan.yeb.ZhxyService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this stub under DESCRIPTOR lets asInterface, in the same process, get
			// the stub back directly without a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.dranovan.yeb.ZhxyService interface,
		 * generating a proxy if needed.
		 */
		public static com.dranovan.yeb.ZhxyService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns the stub itself when the binder lives in this process,
			// so calls skip parceling; otherwise a Proxy wraps the remote binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.dranovan.yeb.ZhxyService))) {
				return ((com.dranovan.yeb.ZhxyService) iin);
			}
			return new com.dranovan.yeb.ZhxyService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			// Maps each transaction code to its method. INTERFACE_TRANSACTION answers with the
			// descriptor; the two service codes check the token, call the local implementation and
			// write an empty no-exception reply. Unknown codes fall through to Binder's default
			// handling.
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_startService: {
				// enforceInterface throws a SecurityException when the caller's token is not
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				this.startService();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopService: {
				data.enforceInterface(DESCRIPTOR);
				this.stopService();
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * The client side for a binder in another process: each call writes the token into a
		 * Parcel, sends the matching code and rethrows any exception the remote side reported.
		 */
		private static class Proxy implements com.dranovan.yeb.ZhxyService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void startService() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 makes the call synchronous, so it waits for the remote startService
					// to return.
					mRemote.transact(Stub.TRANSACTION_startService, _data, _reply, 0);
					// readException rethrows an exception written by the other side; without it a
					// remote failure would go unnoticed.
					_reply.readException();
				} finally {
					// Both parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void stopService() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order; both sides must
		 * agree, so reordering the methods changes the codes.
		 */
		static final int TRANSACTION_startService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_stopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	/** 开启服务 */
	public void startService() throws android.os.RemoteException;

	/** 停止服务 */
	public void stopService() throws android.os.RemoteException;
}
