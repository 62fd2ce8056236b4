package app.audio;

public class VoiceConfig {

    /**
     * STATE_IDLE, STATE_RECORDING and STATE_PLAYING hold distinct values, and none of these fields are final.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_RECORDING = 1;
    public static int STATE_PLAYING = 2;
    //录音最短时长（秒），更短的录音删除
    public static int MIN_RECORD_SECONDS = 1;
    public static int currentState;

    //录音限制时长
    public static int RECORD_LIMIT = 60;
    //录音超时时长
    public static int RECORD_TIMEOUT = 300;
}
