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
 * f controls the loop, and listener callbacks are posted to the main-thread handler.
 */
public class a
{
    /**
     * audio player
     */
	private AudioTrack a_4 = null;
	
	/**
	 * player source
	 */
	private com.iflytek.a.c b = null;

	private Context c = null;
	
	private c d = null;
	
	b e = null;
	
	/**
	 * player state
	 */
	private volatile a_2 f = a_2.STOPED;
	int g = 0;
	
	/**
	 * callback handler , run in main thread
	 */
	private Handler h_2 = new d(this,Looper.getMainLooper());	
	
	/**
	 * play progress listener
	 */
	public interface b

	{   
		/**
		 * call back with play progress
		 */
		void a(int p0, int p1, int p2);


		/**
		 * call back when player complete
		 */
		void c();
		
		/**
		 * call back when player start buffering
		 */
		void a();
		
		/**
		 * call when player return play from pause
		 */
		void b();
		
		/**
		 * call back when player occur error
		 * 
		 * @param p0 
		 * 		the SpeechError
		 */
		void a(SpeechError p0);
		
	}
	
	/**
	 * player state enum
	 */
	public static enum a_2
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
	
	public a(Context context) {
		this.c = context;
	}
	
	public a_2 a() {
		return this.f;
	}
	
	/**
	 * Refuses to start unless the player is stopped. State is set to PLAYING before the thread
	 * starts, so a second call is rejected at once. A worker still leaving after a stop is waited
	 * for first, so that it neither plays on nor resets the state and track of the new one.
	 */
	public boolean a(com.iflytek.a.c source,b listener) {
		if( this.f != a_2.STOPED ) {
			return false;
		}
		try {
			if( this.d != null ) {
				this.d.join();
			}
		} catch (InterruptedException e) {
			return false;
		}

		this.b = source;
		this.e = listener;
		
		this.f = a_2.PLAYING;
		this.d = new c();
		this.d.start();
		
		return true;
	}

	
	/**
	 * pause current audio track play
	 */
	public synchronized boolean b(){
		if( this.f == a_2.PLAYING ) {
			this.f = a_2.PAUSED;
			return true;
		}
		return false;
	}
	
	/**
	 * resume current audio track play
	 */
	public synchronized boolean c(){
		if( this.f == a_2.PAUSED ) {
			this.f = a_2.PLAYING;
			return true;
		}
		return false;
	}
	
	/**
	 * stop current audio track play
	 */
	public synchronized void d(){
		// Only sets the flag. The worker leaves its loop, then stops and releases the track on its
		// own thread.
		this.f = a_2.STOPED;
	}

	/**
	 * The worker's own state changes: they give way to a stop or pause made meanwhile, and hold
	 * the same lock as pause, resume and stop, so that neither overwrites the other.
	 */
	private synchronized void a(a_2 state) {
		if( this.f == a_2.PLAYING || this.f == a_2.BUFFERING ) {
			this.f = state;
		}
	}

	private class c extends Thread {
		@Override
		public void run(){
			try{
				h.a("start pcm player");
			
				int sampleRate = b.a();
				
				// The track gets twice the minimum buffer. For a minimum of 4096 bytes, it is
				// created with 8192.
				int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				
				//create audio track
				a_4 = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, 
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,bufferSize * 2,
						AudioTrack.MODE_STREAM);

				// Checked after the track is created. The throw goes to the error callback, and
				// finally still releases the track.
				if(bufferSize == AudioTrack.ERROR_BAD_VALUE || bufferSize == AudioTrack.ERROR) {
					throw new Exception();
				}

				h.a("begin pcm player");

				AudioManager audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), 0);
				
				b.b();
				
				a(a_2.PLAYING);
				
				while( f != a_2.STOPED) {
					if( f == a_2.PLAYING || f == a_2.BUFFERING) {
						if( b.f() ) {
							if( f == a_2.BUFFERING) {
								a(a_2.PLAYING);
								// resume callback
								Message.obtain(h_2,2).sendToTarget();
							}
							
							int begin = b.c();
							
							com.iflytek.a.c.a chunk = b.d();
							if( chunk != null ){
								// Written here and read on the main thread as the third progress
								// argument.
								g = chunk.d;
								// progress callback
								Message.obtain(h_2,3,begin,chunk.c).sendToTarget();
							}
							
							if( a_4.getPlayState() != AudioTrack.PLAYSTATE_PLAYING ) {
								a_4.play();
							}
							b.a(a_4, bufferSize);
						} else {
							// If no data is ready and b.e() is true, play is complete. Otherwise
							// the state switches to BUFFERING once and the source is polled every
							// 50 ms.
							if( b.e()) {
								//play over
								h.a("play over");
								// complete callback
								Message.obtain(h_2,4).sendToTarget();
								break;
							} else {
								if( f == a_2.PLAYING) {
									h.a("Play Paused!");
									a(a_2.BUFFERING);
									// buffering callback
									Message.obtain(h_2,1).sendToTarget();
								}
								sleep(50);
							}
						}
					} else if( f == a_2.PAUSED ) {
						a_4.pause();
					}
				}
				
				a_4.stop();
				
			}catch (Exception e) {
				e.printStackTrace();
				// error callback
				Message.obtain(h_2,0,new SpeechError(15, 30000)).sendToTarget();
			} finally {
				// Always returns the state to STOPED, so the next start call is accepted.
				f = a_2.STOPED;
				if( a_4 != null ) {
					a_4.release();
					a_4 = null;
				}
			}
		}
	}
}
