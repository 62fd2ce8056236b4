/*
 * Keeps one shared output route (speaker, earpiece or handset) and applies it through the system
 * AudioManager. init stores the context and pushes the current route, and the three setters then
 * change the route and the AudioManager together. The AudioManager is fetched only inside init, so
 * init must run before any setter. Earpiece and handset get the same settings, speakerphone off
 * with communication mode, while speaker gets normal mode with speakerphone on. The enabled flag
 * is only stored and read back.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioRouter {
    public static final int ROUTE_SPEAKER = 0;
    public static final int ROUTE_EARPIECE = 1;         // 听筒
    public static final int ROUTE_HANDSET = 2;          // 手柄

    /**
     * Starts at speaker, which is what the first init applies unless the route was changed
     * beforehand.
     */
    private int route = ROUTE_SPEAKER;
    private AudioManager audioManager;
    private boolean enabled;
    private Context context;

    private static AudioRouter instance;

    public static AudioRouter getInstance()
    {
        if (instance == null)
        {
            synchronized (AudioRouter.class)
            {
                instance = new AudioRouter();
            }
        }
        return instance;
    }

    private void applyRoute()
    {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (route == ROUTE_EARPIECE || route == ROUTE_HANDSET)
        {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else
        {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
    }

    public void init(Context context)
    {
        this.context = context;
        applyRoute();
    }

    public void setEarpiece()
    {
        route = ROUTE_EARPIECE;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void setSpeaker()
    {
        route = ROUTE_SPEAKER;
        audioManager.setSpeakerphoneOn(true);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public int getRoute()
    {
        return route;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setHandset() {
        route = ROUTE_HANDSET;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
}
