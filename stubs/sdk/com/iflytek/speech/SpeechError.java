/*
 * Stand-in for the iFlytek speech SDK's SpeechError, as the app's com.iflytek.a.PcmPlayer and
 * com.iflytek.a.PlayerHandler use it: an error made from two numbers (an error type and an error code) and
 * handed to a player listener; both numbers are in its message. Not the vendor's code.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {

    public SpeechError(int errorType, int errorCode) {
        super("speech error " + errorType + ", code " + errorCode);
    }
}
