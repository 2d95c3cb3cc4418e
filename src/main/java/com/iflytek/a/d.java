package com.iflytek.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.speech.SpeechError;

/**
 * Runs on the main looper. Codes: 0 error, 1 buffering, 2 resume, 3 progress, 4 complete.
 */
class d extends Handler{
	final a a_4;
	
	d(a player,Looper looper){
		super(looper);
		this.a_4 = player;
	}
	
	@Override
	public void handleMessage(Message msg){
		// Cases that return keep the listener. Only 4 and 0 with a listener present reach the
		// reset below.
		switch(msg.what){
		// buffering
		case 1:
			if( a_4.e !=null) {
				a_4.e.a();
			}
			return;
		// resume
		case 2:
			if( a_4.e != null ) {
				a_4.e.b();
			}
			return;
		// progress
		case 3:
			if( a_4.e!=null) {
				a_4.e.a(msg.arg1,msg.arg2,a_4.g);
			}
			return;

		// complete
		case 4:
			if( a_4.e != null ) {
				a_4.e.c();
			}else{
				return;
			}
			break;
		// error
		case 0:
			if( a_4.e != null ) {
				a_4.e.a((SpeechError)msg.obj);
			} else { 
				return;
			}
			break;
		default:
			return;
		}
		// listener is released after complete or error
		a_4.e = null;
	}
}
