/*
 * Runs PcmPlayer's worker messages on the given looper, turning each msg.what into one listener
 * call: 0 error, 1 buffering, 2 resume, 3 progress, 4 complete; unknown codes are dropped.
 */
package com.iflytek.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.speech.SpeechError;

class PlayerHandler extends Handler{
	final PcmPlayer player;
	
	PlayerHandler(PcmPlayer player,Looper looper){
		super(looper);
		this.player = player;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch(msg.what){
		// buffering
		case 1:
			if( player.listener !=null) {
				player.listener.onBuffering();
			}
			return;
		// resume
		case 2:
			if( player.listener != null ) {
				player.listener.onResume();
			}
			return;
		// progress
		case 3:
			if( player.listener!=null) {
				// arg1 and arg2 are passed straight through, but the total is read from
				// player.totalBytes at delivery, so it can be newer than when the message was
				// posted.
				player.listener.onProgress(msg.arg1,msg.arg2,player.totalBytes);
			}
			return;

		// complete
		case 4:
			if( player.listener != null ) {
				player.listener.onComplete();
			}else{
				return;
			}
			break;
		// error
		case 0:
			if( player.listener != null ) {
				player.listener.onError((SpeechError)msg.obj);
			} else { 
				return;
			}
			break;
		default:
			return;
		}
		// listener is released after complete or error
		player.listener = null;
	}
}
