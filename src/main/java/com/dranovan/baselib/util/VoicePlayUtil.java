/*
 * Holds at most one MediaPlayer, tagged with the id of the item playing, and changes that state
 * only inside synchronized methods. playVoice always stops the current player first and returns
 * without starting when the same id was tapped again. Completion and error callbacks go through
 * finish, which ignores a player that was already stopped or replaced. A stopped player therefore
 * reports only its stop and no later completion.
 */
package com.dranovan.baselib.util;

import android.media.MediaPlayer;

/**
 * 语音消息播放：同一时间只播放一条，再点正在播放的那条则停止
 */
public class VoicePlayUtil {

	private final PlayVoiceListener listener;
	private MediaPlayer mediaPlayer;
	private long playingId = -1;

	public VoicePlayUtil(PlayVoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * 播放语音；id 为正在播放的那条时停止播放
	 */
	public synchronized void playVoice(final long id, String filePath) {
		// Reads the id match before stopping, because stopplayVoice resets playingId to -1.
		boolean same = mediaPlayer != null && playingId == id;
		stopplayVoice();
		if (same) {
			return;
		}
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(filePath);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish(player, id, false);
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					finish(player, id, true);
					return true;
				}
			});
			// prepare blocks on the calling thread. The player is stored only after start
			// succeeds, so a failure leaves no current player and only onPlayError is reported.
			player.prepare();
			player.start();
			mediaPlayer = player;
			playingId = id;
			listener.onPlaying(id);
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			listener.onPlayError(id);
		}
	}

	/**
	 * 停止当前播放
	 */
	public synchronized void stopplayVoice() {
		if (mediaPlayer != null) {
			MediaPlayer player = mediaPlayer;
			long id = playingId;
			// Clears the fields before stop and release, so a late callback from this player fails
			// finish's identity check.
			mediaPlayer = null;
			playingId = -1;
			try {
				// stop throws IllegalStateException in some player states; that is printed so the
				// release and the stop callback still run.
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			player.release();
			listener.onPlayStop(id);
		}
	}

	private synchronized void finish(MediaPlayer player, long id, boolean error) {
		if (player != mediaPlayer) {
			return;
		}
		mediaPlayer = null;
		playingId = -1;
		player.release();
		if (error) {
			listener.onPlayError(id);
		} else {
			listener.onPlayStop(id);
		}
	}

	/**
	 * 播放状态回调
	 */
	public interface PlayVoiceListener {
		void onPlaying(long id);

		void onPlayStop(long id);

		void onPlayError(long id);
	}
}
