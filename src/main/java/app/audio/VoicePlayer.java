/*
 * Plays short voice clips and keeps optional play controls in step: an animated icon, or a round
 * progress bar with a play/pause icon. Every start method checks the audioStoragePermissions set,
 * stops whatever is playing and stores any UI targets it was given. It then plays the clip from
 * its own path, from a cached file in the voice directory, or after downloading it. Downloads and
 * the progress loop run on the shared priority thread pool and report back through the handler,
 * carrying the playToken they started with. stop() bumps that token, so results from work started
 * before it are dropped.
 */
package app.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.http.PersistentCookieStore;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.threadpoolexecutor.Priority;
import com.pelvelix.idaoweiv7.threadpoolexecutor.PriorityRunnable;
import com.pelvelix.idaoweiv7.threadpoolexecutor.ThreadPoolManager;
import com.pelvelix.idaoweiv7.util.ApiUrls;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.PrefsStore;
import com.pelvelix.idaoweiv7.util.ToastCompat;
import com.pelvelix.idaoweiv7.view.RoundProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

import pub.devrel.easypermissions.EasyPermissions;

public class VoicePlayer {

    private MediaPlayer mediaPlayer;
    private Context context;
    private ImageView animView;         // 记录将要播放动画的对象
    /**
     * Set only by startPlayWithSpeaker and left at its last value by the other start methods; when
     * it is false play() turns the speakerphone on, and when it is true play() leaves the routing
     * alone.
     */
    private boolean useSpeaker;
    /**
     * Chooses both the running animation and the idle icon that updateIcon shows afterwards.
     */
    private boolean fromPlay;
    private RoundProgressBar progressBar;
    private ImageView playIcon;
    /**
     * Clip length in seconds for the progress loop, which uses it as both the step and the sleep
     * in milliseconds, so it must be above zero.
     */
    private int duration;
    /**
     * Handle of the progress loop, which stop() cancels with interruption.
     */
    private Future progressTask;
    /**
     * Generation counter written by stop() and read from pool threads, hence volatile; each piece
     * of work remembers the value it began with and is ignored once the two differ.
     */
    private volatile int playToken;
    /**
     * Handler message codes, and download() posts what 1, which is this value. As final fields
     * with constant initialisers they count as constants, so they can serve as case labels.
     */
    private final int STATE_PLAYING = 1;
    private final int STATE_STOPPED = 2;
    /**
     * Source of the token and productid placed in download requests.
     */
    private PrefsStore preferences;
    private static VoicePlayer instance;

    /**
     * Public, so callers may hold a separate player beside the shared one; each player has its own
     * handler, token and MediaPlayer.
     */
    public VoicePlayer(Context context)
    {
        this.context = context;
        preferences = new PrefsStore(this.context, "IDaoweiV7");
    }

    /**
     * The player shared by all screens, so stop() from any screen ends the clip that is playing.
     */
    public static synchronized VoicePlayer getInstance(Context context)
    {
        if (instance == null)
        {
            // Keeps the application context instead of the caller's, since the static player
            // outlives any single screen.
            instance = new VoicePlayer(context.getApplicationContext());
        }
        return instance;
    }

    private void download(final String url)
    {
        String tmpUrl;
        // A value starting with the scheme is used as a full address; anything else is taken as an
        // attachment id and turned into a download request carrying the stored token, os=1, ver
        // and productid.
        if (url.startsWith(ApiUrls.httpScheme))
        {
            tmpUrl = url;
        } else
        {
            tmpUrl = ApiUrls.siteBaseUrl + ApiUrls.attachDownloadUrl
                    + "token=" + preferences.getString("token")
                    + "&os=1"
                    + "&ver=" + 9.55
                    + "&productid=" + preferences.getString("productid")
                    + "&id=" + url;
        }
        final String newUrl = tmpUrl;
        // Captured now so that a stop() during the download makes the handler ignore the finished
        // file.
        final int token = playToken;
        ThreadPoolManager.getInstance().getPriorityExecutor().submit(new PriorityRunnable(
                Priority.HIGH)
        {
            @Override
            public void run()
            {
                final String saveFileName;
                // Full addresses are saved under the name FileUtils derives from the URL, and ids
                // are saved as id plus .amr, which matches the cache lookup in
                // startPlayWithProgress.
                if (url.startsWith(ApiUrls.httpScheme))
                {
                    saveFileName = FileUtils.getVoiceDir() + FileUtils.getFileNameFromUrl(url);
                } else
                {
                    saveFileName = FileUtils.getVoiceDir() + url + ".amr";
                }

                HttpURLConnection conn = null;
                RandomAccessFile raf = null;
                InputStream input = null;
                int len;
                byte[] buf = new byte[2048];

                // A first request learns the length and recreates the file at that size before
                // this request fetches the data.
                len = fetchContentLength(newUrl, saveFileName);

                try
                {
                    URL url = new URL(newUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(30 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    conn.setRequestMethod("GET");  // 获取服务器数据
                    conn.setRequestProperty("Range", "bytes=0-" + len);
                    // 请求部分资源
                    raf = new RandomAccessFile(saveFileName, "rwd");
                    // rwd mode writes content straight through to storage, and writing from offset
                    // 0 overwrites the file that fetchContentLength pre-sized.
                    raf.seek(0);

                    // Only the first stored cookie is sent, and none when the store is empty.
                    if (!new PersistentCookieStore(context).getCookies().isEmpty()) {
                        String cookie = new PersistentCookieStore(context).getCookies().get(0).getName() + "=" +
                                new PersistentCookieStore(context).getCookies().get(0).getValue();
                        conn.setRequestProperty("cookie", cookie);
                    }

                    input = conn.getInputStream();
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = input.read(buf)) > 0)
                    {
                        raf.write(buf, 0, len);
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                    // The partial file is removed so the length check in the start methods does
                    // not later play it; the message below is still sent.
                    new File(saveFileName).delete();
                } finally
                {
                    try
                    {
                        if (input != null)
                        {
                            input.close();
                        }
                        if (raf != null)
                        {
                            raf.close();
                        }
                        if (conn != null)
                        {
                            conn.disconnect();
                        }

                        // what 1 is STATE_PLAYING, so the handler plays this file only if arg1
                        // still equals playToken. After a failed download the missing file makes
                        // setDataSource throw, and play() then calls stop().
                        Message msg = Message.obtain(handler, 1);
                        msg.obj = saveFileName;
                        msg.arg1 = token;
                        handler.sendMessage(msg);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the handler's thread. It builds a fresh MediaPlayer, prepares it synchronously and
     * starts it, then starts the progress loop if a bar is set and the icon animation if an icon
     * is set; any exception resets everything through stop().
     */
    private void play(final String saveFileName)
    {
        try
        {
            mediaPlayer = new MediaPlayer();
            AudioManager audioManager = (AudioManager) context.getSystemService
                    (Context.AUDIO_SERVICE);
            if (!useSpeaker)
            {
                audioManager.setSpeakerphoneOn(true);
            }
            mediaPlayer.setDataSource(saveFileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (progressBar != null)
            {
                // playIcon is used whenever progressBar is set, and startPlayWithProgress sets
                // both.
                playIcon.setImageResource(R.mipmap.voice_pause_min);
                final int token = playToken;
                progressTask = ThreadPoolManager.getInstance().getPriorityExecutor().submit(new
                        PriorityRunnable(
                        Priority.HIGH)
                {
                    @Override
                    public void run()
                    {
                        progressBar.setMax(duration * 1000);
                        // Steps of duration up to a maximum of duration*1000, with a sleep of
                        // duration ms each, give 1001 updates over about duration seconds:
                        // duration 5 means max 5000, step 5 and 5 ms sleeps, roughly 5 s in all.
                        for (int progress = 0; progress <= duration * 1000; progress +=
                                duration)
                        {
                            progressBar.setProgress(progress);
                            try
                            {
                                Thread.sleep(duration);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                // stop() bumps the token before cancelling, so an interruption
                                // from stop() sees a different token and only exits; any other
                                // failure on a still-current clip posts stop().
                                if (token == playToken)
                                {
                                    handler.post(VoicePlayer.this::stop);
                                }
                                return;
                            }
                        }
                        progressBar.setProgress(0);
                        // Reached only when the loop runs to the end, after which the handler
                        // shows the play icon.
                        handler.sendEmptyMessage(STATE_STOPPED);
                    }
                });
            }
            if (animView != null)
            {
                if (fromPlay)
                {
                    animView.setImageResource(R.drawable.anim_voice_from_play);
                } else
                {
                    animView.setImageResource(R.drawable.anim_voice_to_play);
                }
                // The resources set above must be AnimationDrawables for this cast to hold.
                AnimationDrawable animationDrawable = (AnimationDrawable) animView
                        .getDrawable();
                animationDrawable.start();
            }
            // At the natural end the player is stopped but kept; it is released on the next
            // stop().
            mediaPlayer.setOnCompletionListener(mp -> {
                mediaPlayer.stop();
                if (animView != null)
                {
                    updateIcon(fromPlay, animView);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the player, and play() and the icon updates run there.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case STATE_PLAYING:
                    String saveFileName = (String) msg.obj;
                    // Drops files whose download began before the latest stop().
                    if (msg.arg1 == playToken)
                    {
                        play(saveFileName);
                    }
                    break;
                case STATE_STOPPED:
                    playIcon.setImageResource(R.mipmap.voice_play_min);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Leaves animView, fromPlay, progressBar and playIcon as the last call set them, so play()
     * still drives those views. The lookup order is url as a local file with data, then the voice
     * directory with .amr appended, then a download.
     */
    public void startPlay(final String url)
    {
        boolean hasPermission = EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions);
        if(!hasPermission){
            ToastCompat.makeToast(context, context.getString(R.string.permission_record_audio_denied_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        stop();
        if (FileUtils.fileExists(url) && FileUtils.getFileLength(new File(url)) > 0)
        {
            play(url);
        } else
        {
            final String saveFileName = FileUtils.getVoiceDir() + url + ".amr";
            if (FileUtils.fileExists(saveFileName) && FileUtils.getFileLength(new File(saveFileName)) > 0)
            {
                play(saveFileName);
            } else
            {
                download(url);
            }
        }
    }

    /**
     * Same lookup as startPlay, after pointing the animation at icon.
     */
    public void startPlayWithIcon(final String url, ImageView icon, boolean fromPlay)
    {
        boolean hasPermission = EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions);
        if(!hasPermission){
            ToastCompat.makeToast(context, context.getString(R.string.permission_record_audio_denied_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        stop();
        this.animView = icon;
        this.fromPlay = fromPlay;
        if (FileUtils.fileExists(url) && FileUtils.getFileLength(new File(url)) > 0)
        {
            play(url);
        } else
        {
            final String saveFileName = FileUtils.getVoiceDir() + url + ".amr";
            if (FileUtils.fileExists(saveFileName) && FileUtils.getFileLength(new File(saveFileName)) > 0)
            {
                play(saveFileName);
            } else
            {
                download(url);
            }
        }
    }

    /**
     * Same lookup as startPlay, after setting the icon, the animation direction and the speaker
     * choice.
     */
    public void startPlayWithSpeaker(final String url, ImageView icon, boolean fromPlay, boolean
            useSpeaker)
    {
        boolean hasPermission = EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions);
        if(!hasPermission){
            ToastCompat.makeToast(context, context.getString(R.string.permission_record_audio_denied_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        stop();
        this.useSpeaker = useSpeaker;
        this.animView = icon;
        this.fromPlay = fromPlay;
        if (FileUtils.fileExists(url) && FileUtils.getFileLength(new File(url)) > 0)
        {
            play(url);
        } else
        {
            final String saveFileName = FileUtils.getVoiceDir() + url + ".amr";
            if (FileUtils.fileExists(saveFileName) && FileUtils.getFileLength(new File(saveFileName)) > 0)
            {
                play(saveFileName);
            } else
            {
                download(url);
            }
        }
    }

    /**
     * duration is in seconds. Here the cached name for a full URL follows download()'s naming, so
     * a clip fetched once from an address is found on later calls.
     */
    public void startPlayWithProgress(final String url, final int duration, RoundProgressBar
            progressBar, ImageView playIcon)
    {
        boolean hasPermission = EasyPermissions.hasPermissions(context, PermissionUtils.audioStoragePermissions);
        if(!hasPermission){
            ToastCompat.makeToast(context, context.getString(R.string.permission_record_audio_denied_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        stop();
        this.duration = duration;
        this.progressBar = progressBar;
        this.playIcon = playIcon;
        if (FileUtils.fileExists(url) && FileUtils.getFileLength(new File(url)) > 0)
        {
            play(url);
        } else
        {
            final String saveFileName;
            if (url.startsWith(ApiUrls.httpScheme))
            {
                saveFileName = FileUtils.getVoiceDir() + FileUtils.getFileNameFromUrl(url);
            } else
            {
                saveFileName = FileUtils.getVoiceDir() + url + ".amr";
            }
            if (FileUtils.fileExists(saveFileName) && FileUtils.getFileLength(new File(saveFileName)) > 0)
            {
                play(saveFileName);
            } else
            {
                download(url);
            }
        }
    }

    public void stop()
    {
        // Incremented first so that any download or progress work started earlier is ignored from
        // now on.
        playToken++;
        if (mediaPlayer != null)
        {
            // release() is enough here, because play() makes a new MediaPlayer for each clip.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (progressBar != null)
        {
            progressBar.setProgress(0);
        }
        if (progressTask != null)
        {
            // Interrupts the progress loop's sleep so that the loop returns.
            progressTask.cancel(true);
        }
        if (playIcon != null)
        {
            playIcon.setImageResource(R.mipmap.voice_play_min);
        }
        if (animView != null)
        {
            updateIcon(fromPlay, animView);
        }
    }

    /**
     * Shows the idle icon that matches the animation direction. Setting the image resource
     * replaces the running AnimationDrawable, while getAnimation() is the view's separate tween
     * animation, cancelled if one is attached.
     */
    private static void updateIcon(boolean fromPlay, ImageView animView)
    {
        if (fromPlay)
        {
            animView.setImageResource(R.mipmap.voice_playing);
        } else
        {
            animView.setImageResource(R.mipmap.voice_to_playing);
        }
        if (animView.getAnimation() != null)
        {
            animView.getAnimation().cancel();
        }
    }

    /**
     * Opens a connection only to read the content length, recreates saveFileName at that length
     * and returns it. getContentLength gives -1 when the length is unknown and setLength(-1)
     * throws, so that case, like any other exception, returns 0.
     */
    private int fetchContentLength(String downloadUrl, String saveFileName)
    {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try
        {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setRequestMethod("GET");  // 获取服务器数据

            if (!new PersistentCookieStore(context).getCookies().isEmpty()) {
                String cookie = new PersistentCookieStore(context).getCookies().get(0).getName() + "=" +
                        new PersistentCookieStore(context).getCookies().get(0).getValue();
                conn.setRequestProperty("cookie", cookie);
            }

            int range = conn.getContentLength();

            File file = new File(saveFileName);
            File paretnFile = file.getParentFile();
            // mkdir creates one level only, so the parent of the voice directory must already
            // exist.
            if (!paretnFile.exists())
            {
                paretnFile.mkdir();
            }

            if (file.exists())
            {
                file.delete();
            }

            file.createNewFile();  // 在本地创建文件
            // 本地访问文件
            raf = new RandomAccessFile(file, "rwd");
            raf.setLength(range);// 设置本地文件的长度和下载文件相同

            if (raf != null)
            {
                raf.close();
            }
            if (conn != null)
            {
                conn.disconnect();
            }

            return range;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies a saved clip into SAVE_DIR_NAME under the external storage root with the same file
     * name, replacing any earlier copy, and toasts the destination. It returns quietly when
     * storage reports unmounted or the source is missing, and it deletes the partial copy on an
     * I/O error.
     */
    public static void saveToExternal(String saveFileName, Context context)
    {
        boolean hasPermission = EasyPermissions.hasPermissions(context, PermissionUtils.storagePermissions);
        if (hasPermission)
        {
            // Only the exact unmounted state stops the copy; other non-mounted states go on.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
            {
                return;
            }
            String newDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            File newDirFile = new File(newDir + File.separator + FileUtils.SAVE_DIR_NAME);
            if (!newDirFile.exists())
            {
                newDirFile.mkdirs();
            }
            // Keeps the part after the last separator, so voice/123.amr gives 123.amr, and a name
            // without separators is kept whole.
            String newFileName = saveFileName.substring(saveFileName.lastIndexOf(File.separator) +
                    1, saveFileName.length());
            File oldFile = new File(saveFileName);
            if (!oldFile.exists())
            {
                return;
            }

            File newFile = new File(newDir + File.separator + FileUtils.SAVE_DIR_NAME + File.separator +
                    newFileName);
            if (newFile.exists())
            {
                newFile.delete();
            }

            try
            {
                newFile.createNewFile();
                FileInputStream fileInputStream = new FileInputStream(oldFile);
                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                byte[] buf = new byte[1024];
                int len;
                while ((len = fileInputStream.read(buf)) > 0)
                {
                    fileOutputStream.write(buf, 0, len);
                }
                fileInputStream.close();
                fileOutputStream.close();
                ToastCompat.makeToast(context, context.getString(R.string.file_save_text1) +
                                newDir + File.separator + FileUtils.SAVE_DIR_NAME + File.separator +
                                context.getString(R.string.file_save_text2),
                        Toast.LENGTH_SHORT).show();
            } catch (IOException e)
            {
                e.printStackTrace();
                newFile.delete();
            }
        } else
        {
            ToastCompat.makeToast(context, context.getString(R.string
                    .permission_save_denied_hint), Toast.LENGTH_SHORT).show();
        }
    }
}
