package com.iflytek.a;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.msc.a.h;
import com.iflytek.speech.SpeechError;

/**
 * Streams PCM audio from a source on a worker thread into an AudioTrack. The volatile state field
 * state controls the loop, and listener callbacks are posted to the main-thread handler.
 */
public class PcmPlayer
{
    /**
     * audio player
     */
	private AudioTrack audioTrack = null;
	
	/**
	 * player source
	 */
	private PcmBuffer source = null;

	private Context context = null;
	
	private PlayThread playThread = null;
	
	PlayListener listener = null;
	
	/**
	 * player state
	 */
	private volatile PlayState state = PlayState.STOPED;
	int totalBytes = 0;
	
	/**
	 * callback handler , run in main thread
	 */
	private Handler handler = new PlayerHandler(this,Looper.getMainLooper());	
	
	/**
	 * play progress listener
	 */
	public interface PlayListener

	{   
		/**
		 * call back with play progress
		 */
		void onProgress(int percent, int playedBytes, int totalBytes);


		/**
		 * call back when player complete
		 */
		void onComplete();
		
		/**
		 * call back when player start buffering
		 */
		void onBuffering();
		
		/**
		 * call when player return play from pause
		 */
		void onResume();
		
		/**
		 * call back when player occur error
		 * 
		 * @param error 
		 * 		the SpeechError
		 */
		void onError(SpeechError error);
		
	}
	
	/**
	 * player state enum
	 */
	public static enum PlayState
	{
		BUFFERING,
		/**
		 * player is playing
		 */
		PLAYING,
		/**
		 * player is paused
		 */
		PAUSED,
		/**
		 * player is stoped
		 */
		STOPED
	}
	
	public PcmPlayer(Context context) {
		this.context = context;
	}
	
	public PlayState getState() {
		return this.state;
	}
	
	/**
	 * Refuses to start unless the player is stopped. State is set to PLAYING before the thread
	 * starts, so a second call is rejected at once. A worker still leaving after a stop is waited
	 * for first, so that it neither plays on nor resets the state and track of the new one.
	 */
	public boolean play(PcmBuffer source,PlayListener listener) {
		if( this.state != PlayState.STOPED ) {
			return false;
		}
		try {
			if( this.playThread != null ) {
				this.playThread.join();
			}
		} catch (InterruptedException e) {
			return false;
		}

		this.source = source;
		this.listener = listener;
		
		this.state = PlayState.PLAYING;
		this.playThread = new PlayThread();
		this.playThread.start();
		
		return true;
	}

	
	/**
	 * pause current audio track play
	 */
	public synchronized boolean pause(){
		if( this.state == PlayState.PLAYING ) {
			this.state = PlayState.PAUSED;
			return true;
		}
		return false;
	}
	
	/**
	 * resume current audio track play
	 */
	public synchronized boolean resume(){
		if( this.state == PlayState.PAUSED ) {
			this.state = PlayState.PLAYING;
			return true;
		}
		return false;
	}
	
	/**
	 * stop current audio track play
	 */
	public synchronized void stop(){
		// Only sets the flag. The worker leaves its loop, then stops and releases the track on its
		// own thread.
		this.state = PlayState.STOPED;
	}

	/**
	 * The worker's own state changes: they give way to a stop or pause made meanwhile, and hold
	 * the same lock as pause, resume and stop, so that neither overwrites the other.
	 */
	private synchronized void setWorkerState(PlayState state) {
		if( this.state == PlayState.PLAYING || this.state == PlayState.BUFFERING ) {
			this.state = state;
		}
	}

	private class PlayThread extends Thread {
		@Override
		public void run(){
			try{
				h.a("start pcm player");
			
				int sampleRate = source.getSampleRate();
				
				// The track gets twice the minimum buffer. For a minimum of 4096 bytes, it is
				// created with 8192.
				int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				
				//create audio track
				audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,bufferSize * 2,
						AudioTrack.MODE_STREAM);

				// Checked after the track is created. The throw goes to the error callback, and
				// finally still releases the track.
				if(bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
					throw new Exception();
				}

				h.a("begin pcm player");

				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
				
				source.rewind();
				
				setWorkerState(PlayState.PLAYING);
				
				while( state != PlayState.STOPED) {
					if( state == PlayState.PLAYING || state == PlayState.BUFFERING) {
						if( source.hasData() ) {
							if( state == PlayState.BUFFERING) {
								setWorkerState(PlayState.PLAYING);
								// resume callback
								Message.obtain(handler,2).sendToTarget();
							}
							
							int begin = source.getPercent();
							
							PcmBuffer.Progress chunk = source.getProgress();
							if( chunk != null ){
								// Written here and read on the main thread as the third progress
								// argument.
								totalBytes = chunk.total;
								// progress callback
								Message.obtain(handler,3,begin,chunk.played).sendToTarget();
							}
							
							if( audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING ) {
								audioTrack.play();
							}
							source.write(audioTrack, bufferSize);
						} else {
							// If no data is ready and source.isFinished() is true, play is complete. Otherwise
							// the state switches to BUFFERING once and the source is polled every
							// 50 ms.
							if( source.isFinished()) {
								//play over
								h.a("play over");
								// complete callback
								Message.obtain(handler,4).sendToTarget();
								break;
							} else {
								if( state == PlayState.PLAYING) {
									h.a("Play Paused!");
									setWorkerState(PlayState.BUFFERING);
									// buffering callback
									Message.obtain(handler,1).sendToTarget();
								}
								sleep(50);
							}
						}
					} else if( state == PlayState.PAUSED ) {
						audioTrack.pause();
					}
				}
				
				audioTrack.stop();
				
			}catch (Exception e) {
				e.printStackTrace();
				// error callback
				Message.obtain(handler,0,new SpeechError(15, 30000)).sendToTarget();
			} finally {
				// Always returns the state to STOPED, so the next start call is accepted.
				state = PlayState.STOPED;
				if( audioTrack != null ) {
					audioTrack.release();
					audioTrack = null;
				}
			}
		}
	}
}
