/*
 * Plays a camera stream from the native gtplayer inside a surface view that it places on an
 * absolute layout. Play initializes and starts the native stream, then starts a picture thread
 * that fetches ARGB frames, sleeping 40 ms between fetches, and queues them. A render thread,
 * started when the surface view is created, takes each queued frame, turns it with the shared
 * rotation matrix and draws it scaled from srcRect to dstRect. SetVideoScreen makes that view, so
 * without it no frame is drawn. The playing flag, frame size, rects and queue are plain fields
 * shared by these threads.
 */
package com.dranovan.framework.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.dranovan.framework.LOG;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DranovanPlayer {

	/**
	 * Native player made in the constructor; every control, snap and frame call goes through it.
	 */
	gtplayer player;

	/**
	 * Frame being drawn; the render thread replaces it for each frame and recycles it after
	 * drawing.
	 */
	Bitmap frameBitmap;
	/**
	 * Turn applied to each frame when it is not the identity; SetVideoScreen changes it only when
	 * the rotation differs from lastRotation.
	 */
	private Matrix rotateMatrix;

	private RelativeLayout.LayoutParams viewLayoutParams;

	private DranovanPlayer.MyView renderView;

	private Thread pictureThread;

	private String userName;
	private String password;
	private String deviceId;
	private String cameraUrl;
	private String enableFlag;
	private String resolution;
	private String extraD;
	private String extraE;
	private int streamIndex;
	private int playMode;
	private String extraOptions;

	/**
	 * Set by Play on a good start and by Replay, cleared by Pause and Stop; the picture thread
	 * fetches frames only while it is true.
	 */
	boolean playing = false;

	private int viewX = 0;
	private int viewY = 0;

	int viewWidth = 0;
	int viewHeight = 0;

	/**
	 * Kept in 0 to 3; 1 and 2 take the swapped layout, 0 and 3 keep width and height as given.
	 */
	private int rotation = 0;

	/**
	 * Hands frames from the picture thread to the render thread; it is cleared when it passes 50
	 * entries or when drawing throws.
	 */
	Queue frameQueue = new ConcurrentLinkedQueue<byte[]>();

	/**
	 * Frame size used until the first good frame sets the real one; a frame takes width*height*4
	 * bytes, 1280x960 giving 4,915,200.
	 */
	int videoWidth = 1280;
	int videoHeight = 960;

	/**
	 * Time in ms since the epoch of the last drawn frame, 0 until one is drawn.
	 */
	public long playchecktime = 0;

	private RelativeLayout container = null;
	public Activity activity = null;
	private AbsoluteLayout parentLayout = null;
	int frameCount = 0;
	/**
	 * Names the current form of absLayoutParams: empty before the first layout, then the plain or
	 * the swapped order of width, height, x and y.
	 */
	String layoutMode = "";
	private ViewGroup.LayoutParams absLayoutParams;

	/**
	 * -1 matches no rotation, so the first SetVideoScreen always takes the switch.
	 */
	private int lastRotation = -1;

	/**
	 * Null until the picture thread gets its first good frame.
	 */
	Rect srcRect;
	Rect dstRect;

	/**
	 * Starts at 1024 bytes; the picture thread grows it to the frame size before the first fetch.
	 */
	byte[] pictureBuffer = new byte[1024];

	/**
	 * Size reported by the latest getpicture call, set even when the frame is rejected.
	 */
	public int outWidth = 0;
	public int outHeight = 0;

	public DranovanPlayer(Activity activity, AbsoluteLayout parentLayout,
			String userName, String password, String deviceId,
			String cameraUrl, String enableFlag, String resolution,
			String extraD, String extraE, int streamIndex, int playMode,
			String extraOptions) {
		this.activity = activity;
		this.parentLayout = parentLayout;
		rotateMatrix = new Matrix();

		player = new gtplayer();

		this.userName = userName;
		this.password = password;
		this.deviceId = deviceId;
		this.cameraUrl = cameraUrl;

		// Any flag other than "0" or "1" becomes "0".
		if (enableFlag.equals("0") || enableFlag.equals("1")) {
			this.enableFlag = enableFlag;
		} else {
			this.enableFlag = "0";
		}

		// A value outside this list falls back to "1".
		if (resolution.equals("0") || resolution.equals("1")
				|| resolution.equals("2") || resolution.equals("3")
				|| resolution.equals("D1") || resolution.equals("CIF")
				|| resolution.equals("QVGA") || resolution.equals("REAL")) {
			this.resolution = resolution;
		} else {
			this.resolution = "1"; // 默认1
		}

		this.extraD = extraD;
		this.extraE = extraE;
		this.streamIndex = 1;
		this.playMode = playMode;
		this.extraOptions = extraOptions;
		if (playMode == 4 || playMode == 5 || playMode == 6) {
			videoWidth = 1280;
			videoHeight = 960;
		}
	}

	/**
	 * On the first call the form comes from rotation alone; later, swap flips the current form and
	 * false keeps it. Example: rotation 1 first gives the swapped form even though the caller
	 * passes true; a later call with rotation 0 passes false and keeps it swapped.
	 */
	private void applyLayoutParams(boolean swap) {
		if (layoutMode.length() == 0) {
			if (rotation == 0 || rotation == 3) {
				this.absLayoutParams = new AbsoluteLayout.LayoutParams(
						viewWidth, viewHeight, viewX, viewY);
				layoutMode = "_width,_height,_x,_y";
			} else {
				this.absLayoutParams = new AbsoluteLayout.LayoutParams(
						viewHeight, viewWidth, viewY, viewX);
				layoutMode = "_height,_width,_y,_x";
			}

		} else if (layoutMode.equals("_width,_height,_x,_y")) {
			if (swap) {
				this.absLayoutParams = new AbsoluteLayout.LayoutParams(
						viewHeight, viewWidth, viewY, viewX);
				layoutMode = "_height,_width,_y,_x";
			} else {
				this.absLayoutParams = new AbsoluteLayout.LayoutParams(
						viewWidth, viewHeight, viewX, viewY);
				layoutMode = "_width,_height,_x,_y";
			}

		} else if (layoutMode.equals("_height,_width,_y,_x")) {
			if (swap) {
				this.absLayoutParams = new AbsoluteLayout.LayoutParams(
						viewWidth, viewHeight, viewX, viewY);
				layoutMode = "_width,_height,_x,_y";
			} else {
				this.absLayoutParams = new AbsoluteLayout.LayoutParams(
						viewHeight, viewWidth, viewY, viewX);
				layoutMode = "_height,_width,_y,_x";
			}
		}
	}

	/**
	 * Returns -1 without a player, otherwise the native result.
	 */
	public int ControlPtz(int type, int step, int scale) {
		int result = -1;
		if (player != null) {
			result = player.controlptz(type, step, scale);
			LOG.d("DranovanPlayer", "ControlPtz result:" + result + " type:"
					+ type + " step:" + step + " scale:" + scale);
		}
		return result;
	}

	public long GetPlayLastActivteTime() {
		return playchecktime;
	}

	public int GetPlayStatus() {
		int[] state = new int[1];
		return player.getplaystate(state);
	}

	/**
	 * Only stops frame fetching; the native stream keeps running and Replay resumes fetching.
	 */
	public void Pause() {
		playing = false;
	}

	/**
	 * Returns 0 on success, the init result if init fails, or the start result if start fails.
	 */
	public int Play() {
		int initResult = player.init();
		LOG.d("DranovanPlayer", "JNI init result:" + initResult);
		if (initResult == 0) {
			int startResult;
			// Blank or whitespace-only options use start; any other value goes to startnew.
			if (extraOptions.trim().equals("")) {
				startResult = player.start(userName, password, deviceId,
						cameraUrl, enableFlag, resolution, extraD, extraE,
						streamIndex, playMode);
			} else {
				startResult = player.startnew(userName, password, deviceId,
						cameraUrl, enableFlag, resolution, extraD, extraE,
						streamIndex, playMode, extraOptions);
			}

			LOG.d("DranovanPlayer", "JNI start result:" + startResult);

			// On a start result of 0 the picture thread starts and the loop breaks with retryCount
			// 1; otherwise it only logs, ends at 3, and that result is returned.
			int retryCount = 0;
			while (retryCount < 3) {
				retryCount++;
				if (startResult == 0) {
					pictureThread = new Thread(new PictureGetThread(this));
					pictureThread.setName("pictrueGetThread");
					pictureThread.start();
					playing = true;
					break;
				} else {
					LOG.d("DranovanPlayer", "JNI start retry:" + retryCount
							+ " result:" + startResult);
				}
			}

			if (retryCount >= 3) {
				return startResult;
			}
		} else {
			return initResult;
		}
		return 0;
	}

	public void Replay() {
		playing = true;
	}

	/**
	 * Rebuilds the container and render view on every call, which starts a new render thread once
	 * the new surface exists.
	 */
	public void SetVideoScreen(int rotation, int x, int y, int width, int height) {
		if (container != null) {
			parentLayout.removeView(container);
		}
		container = new RelativeLayout(activity);
		parentLayout.addView(container);
		viewX = x;
		viewY = y;
		viewWidth = width;
		viewHeight = height;

		// A rotation outside 0 to 3 keeps the previous one.
		if (rotation >= 0 && rotation <= 3) {
			this.rotation = rotation;
		}

		// Same rotation as last time leaves the matrix unchanged and keeps the current layout
		// form.
		if (lastRotation == this.rotation) {
			applyLayoutParams(false);
			container.setLayoutParams(absLayoutParams);
		} else {
			switch (this.rotation) {
			case 0: {
				rotateMatrix.postRotate(0);
				applyLayoutParams(false);
				container.setLayoutParams(absLayoutParams);
				lastRotation = this.rotation;
				break;
			}

			// 90 degrees turns the frame onto its side, so the layout form is flipped to match.
			case 1: {
				rotateMatrix.postRotate(90);
				applyLayoutParams(true);
				container.setLayoutParams(absLayoutParams);
				lastRotation = this.rotation;
				break;
			}

			case 2: {
				rotateMatrix.postRotate(-90);
				applyLayoutParams(true);
				container.setLayoutParams(absLayoutParams);
				lastRotation = this.rotation;
				break;
			}

			case 3: {
				rotateMatrix.postRotate(180);
				applyLayoutParams(false);
				container.setLayoutParams(absLayoutParams);
				lastRotation = this.rotation;
				break;
			}
			default: {
				this.rotation = 0;
				rotateMatrix.postRotate(0);
				applyLayoutParams(false);
				container.setLayoutParams(absLayoutParams);
				lastRotation = this.rotation;
				break;
			}
			}
		}

		// Rects exist only after the first good frame, so before that the picture thread sets them
		// from the layout form instead.
		if (srcRect != null && dstRect != null) {
			if (layoutMode.equals("_width,_height,_x,_y")) {
				srcRect.set(0, 0, videoWidth, videoHeight);
				dstRect.set(0, 0, this.viewWidth, this.viewHeight);
			} else {
				srcRect.set(0, 0, videoHeight, videoWidth);
				dstRect.set(0, 0, this.viewHeight, this.viewWidth);
			}
		}

		if (container != null) {
			container.removeAllViews();
		}

		renderView = new DranovanPlayer.MyView(this, activity);

		viewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		viewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);

		// Each call adds a new RelativeLayout to parentLayout, and the container made by an
		// earlier call is removed at the start of this method.
		container.addView(renderView, viewLayoutParams);
	}

	public int Snap(String pictureUrl) {
		return player.snap(pictureUrl);
	}

	/**
	 * Clears the flag, interrupts the picture thread so its next sleep ends the loop, then stops
	 * and releases the native player.
	 */
	public void Stop() {
		playing = false;
		playing = false;
		if (pictureThread != null && pictureThread.isInterrupted() == false) {
			pictureThread.interrupt();
			pictureThread = null;
		}
		player.stop();
		player.release();
	}

	/**
	 * Surface that draws the queued frames; running ties its render loop to the surface lifetime.
	 */
	class MyView extends SurfaceView {
		private Canvas canvas;
		private boolean running;

		private SurfaceHolder holder;
		private DranovanPlayer player;

		public MyView(DranovanPlayer player, Context context) {
			super(context);
			this.player = player;
			running = true;
			holder = this.getHolder();
			holder.addCallback(new SurfaceHolder.Callback() {
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
				}

				// Each new surface starts its own render thread.
				public void surfaceCreated(SurfaceHolder holder) {
					running = true;
					Thread renderThread = new Thread(new RenderThread(
							MyView.this));
					renderThread.setName("renderThread");
					renderThread.start();
				}

				// Ends the render loop after its current pass.
				public void surfaceDestroyed(SurfaceHolder holder) {
					running = false;
				}
			});

		}

		class RenderThread implements Runnable {
			private MyView view;

			RenderThread(MyView view) {
				this.view = view;
			}

			public void run() {
				try {
					Paint paint = new Paint();
					byte[] frameBytes;

					// The queue is a ConcurrentLinkedQueue, so it is polled without a lock while the
					// picture thread adds to it.
					while (running) {
						try {
							if ((frameBytes = (byte[]) view.player.frameQueue
									.poll()) != null) {
								view.player.frameBitmap = null;
								try {
									// A new bitmap per frame, sized from the current video size,
									// so a size change after the first frame follows at once.
									view.player.frameBitmap = Bitmap
											.createBitmap(
													player.videoWidth,
													player.videoHeight,
													Bitmap.Config.ARGB_8888);
								} catch (IllegalArgumentException e) {
									// 创建失败时在下方记录日志
								}

								if (view.player.frameBitmap == null) {
									LOG.d("DranovanPlayer", "bmp create error!");
								} else {
									// Limits the copy to width*height*4 bytes, the ARGB_8888 size
									// that copyPixelsFromBuffer reads.
									ByteBuffer buffer = ByteBuffer.wrap(
											frameBytes, 0,
											(player.videoWidth * player.videoHeight) << 2);
									view.player.frameBitmap
											.copyPixelsFromBuffer(buffer);
									// A turned screen draws the frame turned by the rotation
									// matrix, so a swapped form's source rect (height by width)
									// covers the turned frame.
									if (!view.player.rotateMatrix.isIdentity()) {
										Bitmap frame = view.player.frameBitmap;
										view.player.frameBitmap = Bitmap.createBitmap(frame, 0, 0,
												frame.getWidth(), frame.getHeight(),
												view.player.rotateMatrix, true);
										frame.recycle();
									}
								}
								// When no canvas is returned the frame is not drawn and
								// playchecktime is not updated.
								canvas = holder.lockCanvas(null);
								if (canvas != null) {
									canvas.drawBitmap(view.player.frameBitmap,
											view.player.srcRect,
											view.player.dstRect, paint);
									// Marks playback as active for GetPlayLastActivteTime.
									player.playchecktime = new Date().getTime();
									view.player.frameBitmap.recycle();
									holder.unlockCanvasAndPost(canvas);
								}
							}

						} catch (Exception e) {
							// Any failure while drawing drops the queued frames and the loop goes
							// on.
							view.player.frameQueue.clear();
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches frames from the native player while playing and queues those whose size checks out.
	 */
	class PictureGetThread implements Runnable {
		private DranovanPlayer player;

		PictureGetThread(DranovanPlayer player) {
			this.player = player;
		}

		public void run() {
			while (true) {
				try {
					if (player.playing) {
						LOG.d("DranovanPlayer", "0>>");
						// Four bytes per ARGB pixel: 1280x960 asks for 4,915,200 bytes.
						int size = (player.videoWidth * player.videoHeight) << 2;
						if (player.pictureBuffer.length != size) {
							player.pictureBuffer = new byte[size];
						}

						int[] width = new int[1];
						int[] height = new int[1];
						int result = player.player.getpicture(
								player.pictureBuffer, size, width, height);
						int pictureWidth = width[0];
						int pictureHeight = height[0];

						LOG.d("DranovanPlayer", "JNI getpicture result:" + result
								+ " W:" + pictureWidth + " H:" + pictureHeight);
						player.outWidth = pictureWidth;
						player.outHeight = pictureHeight;
						// A frame is kept only when the byte count equals width*height*4 of the
						// size returned; 640x480 needs exactly 1,228,800.
						if (result > 0
								&& result == (pictureWidth * pictureHeight) << 2) {
							// Only the first good frame sets the video size and creates the rects,
							// plain or swapped to match the layout form.
							if (player.frameCount == 0) {
								player.videoWidth = pictureWidth;
								player.videoHeight = pictureHeight;
								if (player.layoutMode
										.equals("_width,_height,_x,_y")) {
									player.srcRect = new Rect(0, 0,
											pictureWidth, pictureHeight);
									player.dstRect = new Rect(0, 0,
											player.viewWidth, player.viewHeight);
								} else {
									player.srcRect = new Rect(0, 0,
											pictureHeight, pictureWidth);
									player.dstRect = new Rect(0, 0,
											player.viewHeight, player.viewWidth);
								}
							}
							player.frameCount++;
							player.frameQueue.add(player.pictureBuffer);
							// More than 50 waiting frames means drawing is behind, so all of them
							// are dropped.
							if (player.frameQueue.size() > 50) {
								player.frameQueue.clear();
							}
							LOG.d("DranovanPlayer", ">>0");
						}
					}
				} catch (Exception e) {
					// Any exception from the native call or the queue ends the thread.
					break;
				}
				try {
					// An interrupt from Stop, here or pending from earlier, ends the loop.
					Thread.sleep(40);
				} catch (InterruptedException e) {
					// Stop() 中断本线程后结束取图
					break;
				}
			}
		}
	}
}
