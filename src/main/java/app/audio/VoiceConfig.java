package app.audio;

public class VoiceConfig {

    /**
     * STATE_IDLE and STATE_RECORDING both equal 1, and none of these fields are final.
     */
    public static int STATE_IDLE = 1;
    public static int STATE_RECORDING = 1;
    public static int STATE_PLAYING = 2;
    public static int currentState;

    //录音限制时长
    public static int RECORD_LIMIT = 60;
    //录音超时时长
    public static int RECORD_TIMEOUT = 300;
}
