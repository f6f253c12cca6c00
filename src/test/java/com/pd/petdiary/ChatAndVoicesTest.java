/*
 * Drives MainActivity under Robolectric to check the chat tab's press-drag-release recording, the
 * voices tab's playback, and the feedback mail. launch signs in, binds MusicService in process and
 * maps every asset and server sound to a name, so playing() can report what each started
 * ShadowMediaPlayer holds. It also feeds the microphone a constant level. The tests send synthetic
 * touches to the record button and use hold and waitFor to let real time and the main looper
 * advance together while network answers and the recorder's thread run.
 */
package com.pd.petdiary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pd.petdiary.service.MusicService;
import com.pd.petdiary.util.PETCacheHelper;
import com.pd.petdiary.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Cat-dog chat, pet voices and the tab headers' feedback button, from the main screen. */
public class ChatAndVoicesTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every player created during a test, in creation order; copy-on-write so that playing() can
     * iterate while the create listener adds to it.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Maps a player's data source to a short name: an asset's folder, or a server sound's file
     * stem.
     */
    private final Map<DataSource, String> sounds = new HashMap<>();
    private volatile short level = 1000; // what the microphone hears: 1000 is 60 dB, 100 is 40 dB
    private volatile CountDownLatch playerMade; // when set, the next player's making waits for it
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Registers a code and logs in first, so MainActivity starts as a signed-in user.
        signIn();
        // The host's devices: the app's own service bound in process, a player that knows the
        // sounds (an asset is told by its offset in the package), and a microphone.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
        // Turns each file-descriptor data source into a string key made of its offset, so a sound
        // opened from an asset descriptor can be looked up in sounds.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        // Each file in the three asset folders maps to its folder name, so playing() reports
        // humanSound, dogSound or catSound rather than a single file.
        for (String dir : new String[]{"humanSound", "dogSound", "catSound"}) {
            for (String f : app.getAssets().list(dir)) {
                long offset = app.getAssets().openFd(dir + "/" + f).getStartOffset();
                sounds.put(DataSource.toDataSource("asset@" + offset), dir);
            }
        }
        // Server sounds map to their file stem; the key must equal the URI the app plays, built
        // from AppConfig's server url plus data/sound/<name>.wav.
        for (String s : "bark whine alert dgrowl purr meow hiss cgrowl".split(" ")) {
            sounds.put(DataSource.toDataSource(app, Uri.parse(AppConfig.getServerUrl() + "data/sound/" + s + ".wav")), s);
        }
        // Each source claims 60 seconds with no preparation delay, so a started player stays
        // STARTED through a test unless the app stops it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(shadow);
            // The latch is taken and cleared at once, so only the very next player waits; the loop
            // retries an interrupted await until countDown releases it.
            CountDownLatch made = playerMade;
            playerMade = null;
            while (made != null && made.getCount() > 0) {
                try {
                    made.await();
                } catch (InterruptedException ignored) {
                }
            }
        });
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Like a device's read, an interrupt does not cut it short.
                try {
                    // Each read takes about 20ms, which paces the recorder's thread instead of
                    // letting it spin.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                // Fills the whole requested span with the current level, so every sample has the
                // same amplitude.
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
        // A display that draws frames at its own pace: the chat's endless button animation must
        // not drive the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // setup runs create through resume, and the idle then drains whatever the activity posted
        // while starting.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void chatPlaysTheSoundTheDragChose() {
        openTab("猫狗聊天");
        // Granting both permissions makes the press start recording instead of opening the
        // permission notice.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        touch(MotionEvent.ACTION_DOWN, 500);
        assertEquals(200, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waveView).getVisibility());
        assertEquals("正在聆听...", text(R.id.tvStatus));
        // A drag to the right of the press point, from 500 to 700, selects the human-voice hint.
        assertEquals("松手播放翻译后的人声音", drag(700));
        // 2100ms of wall-clock recording stays above the too-short limit that a 500ms recording
        // hits in the refusal test.
        hold(2100);
        touch(MotionEvent.ACTION_UP, 700);
        // A right drag plays a file from the humanSound folder.
        waitFor(() -> playing().equals(List.of("humanSound")));
        assertEquals("滑动开始录音", text(R.id.tvStatus));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.waveView).getVisibility());

        // A drag to the left plays the pet chosen in the header.
        for (String pet : new String[]{"dogSound", "catSound"}) {
            hold(100); // the last recorder stops before the next press
            // Choosing dog or cat in the header sets the folder that a left drag plays from.
            activity.findViewById(pet.equals("dogSound") ? R.id.ivDog : R.id.ivCat).performClick();
            touch(MotionEvent.ACTION_DOWN, 500);
            assertEquals("松手播放翻译后的宠物声音", drag(300));
            hold(2100);
            touch(MotionEvent.ACTION_UP, 300);
            waitFor(() -> playing().equals(List.of(pet)));
        }
    }

    @Test
    public void aCancelledPressEndsTheRecordingAndPlaysNothing() {
        openTab("猫狗聊天");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        touch(MotionEvent.ACTION_DOWN, 500);
        drag(700);
        hold(2100);
        // ACTION_CANCEL resets the status at once, like a release, but must not lead to playback.
        touch(MotionEvent.ACTION_CANCEL, 700);
        assertEquals("滑动开始录音", text(R.id.tvStatus));
        // Gives a late player time to start before checking that none did.
        hold(100);
        assertTrue(playing().isEmpty());
        record(2100); // the next press records again
        waitFor(() -> playing().equals(List.of("humanSound")));
    }

    @Test
    public void chatRefusesWithoutPermissionTooShortOrTooQuiet() {
        openTab("猫狗聊天");
        // Without RECORD_AUDIO the press opens a notice dialog instead of recording, and the
        // dialog's message is checked by its opening words.
        touch(MotionEvent.ACTION_DOWN, 500);
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.dia_msg);
        assertTrue(notice.getText().toString().startsWith("使用麦克风功能"));
        touch(MotionEvent.ACTION_UP, 500);
        assertEquals("长按录音", text(R.id.tvStatus));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        record(500);
        assertEquals("录制时间太短，无法转译", ShadowToast.getTextOfLatestToast());
        // A lower level makes every sample quieter, which triggers the too-quiet toast after a
        // long enough recording.
        level = 100;
        record(2100);
        assertEquals("录制声音太小，无法转译", ShadowToast.getTextOfLatestToast());
        assertTrue(playing().isEmpty());
    }

    @Test
    public void voicesPlayOneAtATime() {
        openTab("猫狗语言");
        // Waits for the dog's six voice titles to arrive from the server.
        waitFor(() -> texts().containsAll(List.of("开心", "警惕", "欢快叫", "撒娇", "警戒吠叫", "低吼")));
        ImageView image = ((ViewGroup) voice("欢快叫").getParent()).findViewById(R.id.ivImg);
        waitFor(() -> image.getDrawable() != null);
        // The item's image must have loaded from the list, not stayed on the default placeholder
        // resource.
        assertNotEquals(R.drawable.default_img_9, shadowOf(image.getDrawable()).getCreatedFromResId());

        voice("欢快叫").performClick();
        waitFor(() -> playing().equals(List.of("bark")));
        assertTrue(voice("欢快叫").isSelected());
        // A second tap on the playing voice stops it and clears its selection.
        voice("欢快叫").performClick();
        assertTrue(playing().isEmpty());
        assertFalse(voice("欢快叫").isSelected());

        voice("欢快叫").performClick();
        waitFor(() -> playing().equals(List.of("bark")));
        // Tapping another voice stops the first, so only whine is left playing.
        voice("撒娇").performClick();
        waitFor(() -> playing().equals(List.of("whine")));
        idle(100);
        assertTrue(voice("撒娇").isSelected());
        assertFalse(voice("欢快叫").isSelected());

        // Switching to the cat stops playback at once and then loads the cat list.
        activity.findViewById(R.id.ivCat).performClick();
        assertTrue(playing().isEmpty());
        waitFor(() -> texts().containsAll(List.of("开心", "不满", "呼噜声", "打招呼", "哈气", "低吼")));
        // Back to the dog: its list comes from the cache before the server answers.
        activity.findViewById(R.id.ivDog).performClick();
        // Only 20ms of looper time passes with no wall-clock wait, so the dog title must come from
        // the cache, not from the server.
        idle(20);
        assertTrue(texts().contains("警惕"));
    }

    @Test
    public void voicesAcrossCategoriesAfterTheirEndAndForTheChosenAnimal() {
        openTab("猫狗语言");
        waitFor(() -> texts().containsAll(List.of("欢快叫", "警戒吠叫")));
        // a voice of another category stops the one playing
        voice("欢快叫").performClick();
        waitFor(() -> playing().equals(List.of("bark")));
        voice("警戒吠叫").performClick();
        waitFor(() -> playing().equals(List.of("alert")));
        assertFalse(voice("欢快叫").isSelected());

        // a voice that played to its end plays again at the next tap
        for (ShadowMediaPlayer p : players) {
            // Simulates each playing voice reaching its end.
            if (p.getState() == ShadowMediaPlayer.State.STARTED) p.invokeCompletionListener();
        }
        assertFalse(voice("警戒吠叫").isSelected());
        voice("警戒吠叫").performClick();
        waitFor(() -> playing().equals(List.of("alert")));

        // stopped while its player is still being made, a voice stays silent
        CountDownLatch made = new CountDownLatch(1);
        // The next player's creation blocks in the create listener until countDown, so the second
        // tap lands while the player is still being made.
        playerMade = made;
        voice("欢快叫").performClick();
        voice("欢快叫").performClick();
        made.countDown();
        // 300ms of real time gives the released player a chance to start if the stop did not take.
        hold(300);
        assertTrue(playing().isEmpty());

        // the cat's answer, come after the dog was chosen again, is dropped
        PETCacheHelper cache = PETCacheHelper.Companion.getInstance();
        // Stores the dog's cached list under the cat's keys, so the server's cat answer differs
        // from the cache; a late cat answer would then show the cat-only title checked below.
        cache.saveData("2", "666", "猫", cache.getData("1", "999", "狗")); // a cat copy that the server's answer differs from
        activity.findViewById(R.id.ivCat).performClick();
        activity.findViewById(R.id.ivDog).performClick();
        hold(500);
        assertTrue(texts().contains("警惕"));
        assertFalse(texts().contains("不满"));
    }

    @Test
    public void feedbackMailsTheAddress() {
        for (String tab : new String[]{"猫狗聊天", "猫狗语言"}) {
            openTab(tab);
            // Each tab header has its own report button, which must start a mailto SENDTO intent
            // with the feedback subject.
            activity.findViewById(R.id.ivReport).performClick();
            Intent mail = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:contact@mail.example", mail.getDataString());
            assertEquals("建议反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    private void openTab(String title) {
        clickTab(activity, title);
        // 100ms of looper time lets the tab's fragment be built and shown.
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, float x) {
        // x carries the drag: the tests press at 500 and move to 700 for a right drag or 300 for a
        // left one; y stays at 100.
        activity.findViewById(R.id.ivRecord).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    /** Drags the held button to x and returns the hint shown. */
    private String drag(float x) {
        touch(MotionEvent.ACTION_MOVE, x);
        return text(R.id.tvNotice2);
    }

    /** Holds the button for ms, drags it to the right, lets go and lets the recorder stop. */
    private void record(long ms) {
        touch(MotionEvent.ACTION_DOWN, 500);
        hold(ms);
        drag(700);
        touch(MotionEvent.ACTION_UP, 700);
        // 100ms lets the recorder's thread stop before the next press or check.
        hold(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The sounds playing now. */
    private List<String> playing() {
        List<String> out = new ArrayList<>();
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                // Null for a source that launch did not register.
                out.add(sounds.get(p.getDataSource()));
            }
        }
        return out;
    }

    private List<String> texts() {
        return texts(activity.findViewById(R.id.flContainer));
    }

    /** The play button of the voice with this title. */
    private View voice(String title) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.flContainer).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The match is the title TextView; its parent is the voice item that takes the click.
        return (View) found.get(0).getParent();
    }
}
