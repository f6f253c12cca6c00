/*
 * Tests the home tab of MainActivity against the server. Pets and diary logs are created by direct
 * posts before the home is opened. The tests cover pet tabs, diary rows with paging by pull up and
 * reload by pull down, the prompts when no pet exists, restoring another account from its key, the
 * add-diary form of each type, the rate dialog's triggers and the about screen. home() keeps the
 * controller that close() destroys after each test, and text, row and icon read from that
 * activity, so home() must run first.
 */
package com.pd.petdiary.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.idoabout.body.AboutActivity;
import com.pd.petdiary.AppConfig;
import com.pd.petdiary.AppTest;
import com.pd.petdiary.Constant;
import com.pd.petdiary.R;
import com.pd.petdiary.view.activity.ActivityAddDiary;
import com.pd.petdiary.view.activity.ActivityAddPet;
import com.pd.petdiary.view.activity.MainActivity;
import com.pd.petdiary.view.dialog.DialogBackup;
import com.pd.petdiary.view.dialog.DialogCommonNotice;
import com.pd.petdiary.view.dialog.DialogRate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab: pets and diary, restore from the key, add diary, rate, about. */
public class HomeTabTest extends AppTest {
    // centre colours of ic_diary_type1..4
    private static final int[] ICON = {0xff4caf50, 0xff2196f3, 0xff9c27b0, 0xfff44336};
    /**
     * Set by signIn before each test; addLog always posts under it, whichever user owns the pet.
     */
    private String code;
    private MainActivity main;
    /**
     * Stays null in tests that never call home(), so close() has nothing to destroy.
     */
    private ActivityController<MainActivity> mainCtl;

    @Before
    public void launch() {
        code = signIn();
    }

    /** The EventBus outlives the test: a home tab left alive would answer the next test's events. */
    @After
    public void close() {
        if (mainCtl != null) mainCtl.pause().stop().destroy();
    }

    private String addPet(String user, String name, String type, String birthday) throws Exception {
        // Posts the pet with sex 1, then reads the whole index reply to find its id.
        postExpectingSuccess("api/index/addPet", "code", user, "nickname", name, "type", type, "sex", "1", "birthday", birthday);
        String tab = postExpectingSuccess("api/index/index", "code", user);
        // The greedy (?s).* prefix picks the last "id" directly followed by this nickname, and the
        // whole reply becomes its digits: …"id":"17","nickname":"Bobo"… gives "17". If nothing
        // matches, replaceAll returns the reply unchanged.
        return tab.replaceAll("(?s).*\"id\":\"(\\d+)\",\"nickname\":\"" + name + "\".*", "$1");
    }

    private void addLog(String pid, int type, String text, String day) throws Exception {
        // kg is "5." plus the type, so a type-4 log carries 5.4; every log is timed 08:30:00 on
        // its day.
        postExpectingSuccess("api/index/addLog", "code", code, "pid", pid, "type", "" + type, "text", text, "kg", "5." + type, "time", day + " 08:30:00");
    }

    private MainActivity home() {
        main = (mainCtl = Robolectric.buildActivity(MainActivity.class).setup()).get();
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.rvDiary);
    }

    /** title|day|hour|text of a diary row */
    private String row(int i) {
        // getChildAt counts laid-out rows, not adapter positions, so i must be a row already on
        // screen.
        View v = list().getChildAt(i);
        return ((TextView) v.findViewById(R.id.tv1)).getText() + "|" + ((TextView) v.findViewById(R.id.tv3)).getText() + "|"
                + ((TextView) v.findViewById(R.id.tv2)).getText() + "|" + ((TextView) v.findViewById(R.id.tv4)).getText();
    }

    /** The index in ICON of the colour nearest to the icon's centre (scaling may shift it a little). */
    private static int centre(ImageView v) {
        waitFor(() -> v.getDrawable() instanceof BitmapDrawable);
        // Samples at half the drawable's intrinsic size, taken as bitmap coordinates.
        int p = ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(v.getDrawable().getIntrinsicWidth() / 2, v.getDrawable().getIntrinsicHeight() / 2);
        int best = 0;
        // Strict < keeps the lower index on a tie.
        for (int i = 1; i < ICON.length; i++) if (distance(ICON[i], p) < distance(ICON[best], p)) best = i;
        return best;
    }

    private static int distance(int a, int b) {
        // Alpha is ignored; ICON[0] against ICON[1] gives 43 + 25 + 163 = 231.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private int icon(int row) {
        return centre(list().getChildAt(row).findViewById(R.id.ivType));
    }

    /** A finger drag on the pull layout, from the top (down) or the end (up) of its scroll view. */
    private void pull(float dy) {
        // Scrolls to the top for a pull down (dy > 0), else to offset 100000 toward the end, so
        // the layout sees the edge it pulls from.
        main.findViewById(R.id.swipe_target).scrollTo(0, dy > 0 ? 0 : 100000);
        View layout = main.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // Events go straight to the layout: DOWN at (50, 300), five MOVEs 10 ms apart each adding
        // dy / 5, then UP at 300 + dy. For dy = -400 the finger passes 220, 140, 60, -20, -100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 300 + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
    }

    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void petsTabsDiaryPagesAndReload() throws Exception {
        // Eleven logs on Bobo only; type is d % 4 + 1, so days 8 to 11 get types 1 to 4 and day 11
        // (type 4, kg 5.4) is newest.
        String bobo = addPet(code, "Bobo", "1", "2020-01-02");
        String mimi = addPet(code, "Mimi", "2", "2021-03-04");
        for (int d = 1; d <= 11; d++) addLog(bobo, d % 4 + 1, "t" + d, String.format("2024-05-%02d", d));
        home();
        // The first page holds 10 of the 11 logs.
        waitFor(() -> list().getChildCount() == 10 && "Bobo".equals(text(R.id.tvName)) && text(R.id.tvWeight).length() > 0);
        ViewGroup tabs = main.findViewById(R.id.llPetTab);
        assertEquals(2, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        // Sex 1 shows as 公, type 1 gets the dog tag, and the weight equals the kg of t11, the
        // newest log.
        assertEquals("2020-01-02|公|5.4kg", text(R.id.tvBirthday) + "|" + text(R.id.tvSex) + "|" + text(R.id.tvWeight));
        assertEquals(R.drawable.bg_tag_dog, shadowOf(main.findViewById(R.id.rlSex).getBackground()).getCreatedFromResId());
        ImageView head = main.findViewById(R.id.ivHead); // the server's head, decoded by Glide (no resource id)
        waitFor(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
        // newest first; types 4, 3, 2, 1 show icons 2, 4, 3, 1
        assertEquals("体重 5.4kg|2024-05-11|08:30|t11", row(0));
        assertEquals("病例|2024-05-10|08:30|t10", row(1));
        assertEquals("提醒|2024-05-09|08:30|t9", row(2));
        assertEquals("日记|2024-05-08|08:30|t8", row(3));
        for (int i = 0; i < 4; i++) assertEquals((new int[]{1, 3, 2, 0})[i], icon(i));

        pull(-400); // up: page 2
        // Page 2 adds the one remaining log, giving 11 rows; t2 and t1 (types 3 and 2) end the
        // list.
        waitFor(() -> list().getChildCount() == 11);
        assertEquals("病例|2024-05-02|08:30|t2", row(9));
        assertEquals("提醒|2024-05-01|08:30|t1", row(10));
        pull(-400); // up past the end
        waitFor(() -> ShadowToast.showedToast("没有更多了"));
        // The further pull up must leave the adapter at 11 items.
        assertEquals(11, list().getAdapter().getItemCount());
        // A log later than all others is added on the server, so only the reload can show it; page
        // 1 again has 10 rows, this one first.
        addLog(bobo, 1, "new", "2024-05-12");
        pull(400); // down: page 1 again
        waitFor(() -> list().getChildCount() == 10 && row(0).endsWith("new"));

        // Mimi has no logs, so the list empties; the selection moves and type 2 shows the cat tag.
        tabs.getChildAt(1).performClick();
        waitFor(() -> "Mimi".equals(text(R.id.tvName)) && list().getChildCount() == 0);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
        assertEquals("2021-03-04", text(R.id.tvBirthday));
        assertEquals(R.drawable.bg_tag_cat, shadowOf(main.findViewById(R.id.rlSex).getBackground()).getCreatedFromResId());
    }

    @Test
    public void withoutPetEveryAddAsksForAPet() throws Exception {
        home();
        // With no pet, tvAdd shows and the list holds a single entry.
        waitFor(() -> main.findViewById(R.id.tvAdd).getVisibility() == View.VISIBLE && list().getChildCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.llPetInfo).getVisibility());
        // the list's status -1 entry, then the diary menu and the add button
        for (View add : new View[]{list().getChildAt(0).findViewById(R.id.ivAdd), main.findViewById(R.id.llMenu3), main.findViewById(R.id.ivDiaryAdd)}) {
            assertEquals(View.VISIBLE, add.getVisibility());
            add.performClick();
            DialogCommonNotice ask = shownDialog(DialogCommonNotice.class);
            assertEquals("请先添加您的爱宠", dialogText(ask, R.id.dia_msg));
            ask.findViewById(R.id.dia_sure).performClick();
            assertEquals(ActivityAddPet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void restoreFromBackupKey() throws Exception {
        // A second account owns Lucky; the signed-in account has no pet, so tvAdd is shown.
        String other = registerNewUser();
        addPet(other, "Lucky", "2", "2019-09-09");
        home();
        waitFor(() -> main.findViewById(R.id.tvAdd).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tvAdd).performClick();
        ActivityAddPet add = Robolectric.buildActivity(ActivityAddPet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View backup = add.findViewById(R.id.tvBackUp);
        assertEquals(View.VISIBLE, backup.getVisibility());
        backup.performClick();
        DialogBackup d = shownDialog(DialogBackup.class);
        d.findViewById(R.id.tvBtn).performClick();
        // An empty key is refused at once: the toast is read without waiting.
        assertEquals("请输入备份秘钥", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.edCode)).setText("NOSUCHKEY");
        d.findViewById(R.id.tvBtn).performClick();
        // An unknown key is refused and the dialog stays open.
        waitFor(() -> ShadowToast.showedToast("备份秘钥不存在"));
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.edCode)).setText(other.toLowerCase());
        d.findViewById(R.id.tvBtn).performClick();
        waitFor(add::isFinishing);
        assertFalse(d.isShowing());
        assertEquals(other, AppConfig.getUserId());
        waitFor(() -> "Lucky".equals(text(R.id.tvName)));
        assertEquals(View.GONE, main.findViewById(R.id.tvAdd).getVisibility());
        // with a pet, step 1 offers no backup
        main.findViewById(R.id.ivAdd).performClick();
        add = Robolectric.buildActivity(ActivityAddPet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With a pet, the backup entry is INVISIBLE.
        assertEquals(View.INVISIBLE, add.findViewById(R.id.tvBackUp).getVisibility());
    }

    @Test
    public void addDiaryOfEachType() throws Exception {
        String pid = addPet(code, "Bobo", "1", "2020-01-02");
        home();
        // With no logs yet, the home shows the name and the empty-result toast.
        waitFor(() -> "Bobo".equals(text(R.id.tvName)) && ShadowToast.showedToast("未查询到数据"));
        // Four menus plus ivDiaryAdd, which opens the normal type like llMenu1; the arrays line up
        // by index.
        int[] ids = {R.id.llMenu1, R.id.llMenu2, R.id.llMenu3, R.id.llMenu4, R.id.ivDiaryAdd};
        int[] types = {Constant.DiaryType.DIARY_NORMAL, Constant.DiaryType.DIARY_WEIGHT, Constant.DiaryType.DIARY_NOTICE,
                Constant.DiaryType.DIARY_CASE, Constant.DiaryType.DIARY_NORMAL};
        String[] labels = {"日记", "体重", "提醒", "病例", "日记"};
        int[] icons = {0, 1, 2, 3, 0};
        ActivityAddDiary weight = null;
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            // Type and pet id travel in the bundle under Constant.IntentKeys.BUNDLE, and the id
            // must be the one addPet read back.
            assertEquals(types[i], open.getBundleExtra(Constant.IntentKeys.BUNDLE).getInt(Constant.IntentKeys.DIARY_TYPE));
            assertEquals(pid, open.getBundleExtra(Constant.IntentKeys.BUNDLE).getString(Constant.IntentKeys.PET_ID));
            ActivityAddDiary form = Robolectric.buildActivity(ActivityAddDiary.class, open).setup().get();
            assertEquals(labels[i], ((TextView) form.findViewById(R.id.tvDiaryType)).getText().toString());
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, form.findViewById(R.id.rlWeight).getVisibility());
            // Icon index follows the type: normal 0, weight 1, notice 2, case 3.
            assertEquals(icons[i], centre(form.findViewById(R.id.ivType)));
            // Only the weight form is kept for the save checks below.
            if (i == 1) weight = form;
        }
        ActivityAddDiary form = weight;
        // Validation runs text first, then weight.
        form.findViewById(R.id.tvBtn).performClick();
        assertEquals("请输入日记内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edDiary)).setText("after the walk");
        form.findViewById(R.id.tvBtn).performClick();
        assertEquals("请输入体重记录", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rlDate).performClick();
        DatePickerDialog picker = shownDialog(DatePickerDialog.class);
        // updateDate takes a 0-based month, so 5 is June, shown as 2024-06-01; idling the main
        // looper lets the OK handler finish first.
        picker.updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-06-01", ((TextView) form.findViewById(R.id.tvDate)).getText().toString());
        ((EditText) form.findViewById(R.id.edWeight)).setText("6.5");
        form.findViewById(R.id.tvBtn).performClick();
        waitFor(form::isFinishing);
        assertTrue(ShadowToast.showedToast("记录成功"));
        // After saving, row 0 and tvWeight must show 6.5kg, and the row's icon is the weight one
        // (index 1).
        waitFor(() -> row(0).startsWith("体重 6.5kg|2024-06-01|") && "6.5kg".equals(text(R.id.tvWeight)));
        assertTrue(row(0).endsWith("|after the walk"));
        assertEquals(1, icon(0));
    }

    @Test
    public void rateDialogOnceByDiaryCountAndAfterCopyKey() throws Exception {
        String pid = addPet(code, "Bobo", "1", "2020-01-02");
        // One log fewer than AppConfig.showRateDiaryCount; days are "2024-05-0" + d, valid only
        // while that count is at most 10.
        for (int d = 1; d < AppConfig.showRateDiaryCount; d++) addLog(pid, 1, "t" + d, "2024-05-0" + d);
        home();
        waitFor(() -> list().getChildCount() == AppConfig.showRateDiaryCount - 1);
        assertNull(shownDialog(DialogRate.class));
        addLog(pid, 2, "fifth", "2024-05-09");
        // Reaching the count and reloading must bring up DialogRate.
        pull(400);
        waitFor(() -> shownDialog(DialogRate.class) != null);
        assertEquals(AppConfig.showRateDiaryCount, list().getChildCount());
        // tvRate1 closes the dialog and starts the store intent for this package.
        shownDialog(DialogRate.class).findViewById(R.id.tvRate1).performClick();
        assertNull(shownDialog(DialogRate.class));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.pd.petdiary", market.getDataString());
        // A further log and reload must not raise it again.
        addLog(pid, 3, "sixth", "2024-05-10");
        pull(400);
        waitFor(() -> row(0).endsWith("sixth"));
        assertNull(shownDialog(DialogRate.class)); // once only

        // Copying the key shows DialogRate despite the once-only rule; the first pass closes it
        // with tvRate2, the second with ivClose.
        for (int id : new int[]{R.id.tvRate2, R.id.ivClose}) {
            main.findViewById(R.id.ivHead).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick(); // 复制备份秘钥
            assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
            assertEquals(code, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
            shownDialog(DialogRate.class).findViewById(id).performClick();
            assertNull(shownDialog(DialogRate.class));
        }
        // The first intent taken comes from tvRate2, a SENDTO mail intent; nothing is left after
        // it.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertNull(shadowOf(main).getNextStartedActivity()); // close opens nothing
    }

    @Test
    public void aboutButtonOpensAbout() {
        home();
        main.findViewById(R.id.img_about).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // Read by position under the content root: child 1 holds the app name, child 2 the
        // version.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.app_name), ((TextView) page.getChildAt(1)).getText().toString());
        assertEquals("版本 1.0", ((TextView) page.getChildAt(2)).getText().toString());
    }
}
