/*
 * Walks every screen and dialog in one test, starting from first launch, to show each opens
 * through the app's own code with its key view laid out. Accepting the launch agreement registers
 * a user, and a pet is posted for that user. The test then visits the five main tabs, the home
 * diary menus, the edit and rate dialogs, the about screen, the splash on return from background,
 * and ActivityAddPet up to the photo sheet. Each started activity is rebuilt from its recorded
 * intent and destroyed when done.
 */
package com.pd.petdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.idoabout.body.AboutActivity;
import com.pd.petdiary.util.DialogUtil;
import com.pd.petdiary.view.activity.ActivityAddDiary;
import com.pd.petdiary.view.activity.ActivityAddPet;
import com.pd.petdiary.view.activity.ActivityLaunch;
import com.pd.petdiary.view.activity.ActivityWebView;
import com.pd.petdiary.view.activity.MainActivity;
import com.pd.petdiary.view.dialog.DialogBackup;
import com.pd.petdiary.view.dialog.DialogCommonNotice;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.DialogEditPet;
import com.pd.petdiary.view.dialog.DialogLoading;
import com.pd.petdiary.view.dialog.DialogRate;
import com.pd.petdiary.view.dialog.DialogSelfPhoto;
import com.pd.petdiary.view.dialog.DialogSplash;
import com.pd.petdiary.weight.CustomerFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Every screen and dialog opens through the app's own code with its own layout shown. */
public class ScreensTest extends AppTest {

    @Test
    public void everyScreenAndDialogShowsItsLayout() throws Exception {
        // First start: the launch screen, its agreement, whose terms link opens the web screen.
        ActivityController<ActivityLaunch> launchC = Robolectric.buildActivity(ActivityLaunch.class).setup();
        ActivityLaunch launch = launchC.get();
        // vSplash must be shown while the agreement dialog is up.
        shown(launch, R.id.vSplash);
        Dialog agreement = dialog(DialogCommonNotice.class, R.id.cbNotice);
        // The terms link is the first ClickableSpan in tvCbTxt; calling its onClick does what a
        // tap would, and the intent it starts is rebuilt into ActivityWebView.
        TextView links = agreement.findViewById(R.id.tvCbTxt);
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        ActivityController<ActivityWebView> webC = Robolectric.buildActivity(ActivityWebView.class,
                shadowOf(launch).getNextStartedActivity()).setup();
        assertEquals("《服务协议》", text(webC.get(), R.id.tvTitle));
        shown(webC.get(), R.id.webView);
        // Each screen built here is taken down through pause, stop and destroy so it does not stay
        // live for the rest of the test.
        webC.pause().stop().destroy();

        // Agreeing registers a code with the server and opens MainActivity.
        agreement.findViewById(R.id.cbNotice).performClick();
        agreement.findViewById(R.id.dia_sure).performClick();
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(launch).getNextStartedActivity();
        launchC.pause().stop().destroy();

        // The registered user gets a pet on the server, so the home tab shows it.
        post("api/index/addPet", "code", AppConfig.getUserId(), "nickname", "旺财", "type", "1",
                "sex", "1", "birthday", "2020-01-01", "homeday", "2020-02-01");

        ActivityController<MainActivity> mainC = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = mainC.get();
        ViewGroup tabs = main.findViewById(R.id.llTabs);
        // One view per tab, in tab order, laid out only by that tab's page; index 2 is the home
        // tab.
        int[] own = {R.id.ivRecord, R.id.rvVoice, R.id.llMenu1, R.id.llFoodType, R.id.llType};
        for (int i = 0; i < 5; i++) {
            CustomerFrameLayout tab = (CustomerFrameLayout) tabs.getChildAt(i);
            tab.performClick();
            waitFor(() -> tab.getmFragment().isVisible());
            View page = tab.getmFragment().requireView();
            shown(page, own[i]);
            // Index 2 is skipped for the title check; the other pages must show the tab's label
            // (its first child) as tvTitle.
            if (i != 2) {
                assertEquals(((TextView) tab.getChildAt(0)).getText(), text(page, R.id.tvTitle));
            }
            // Tabs 1, 3 and 4 hold lists, and the wait needs at least one laid-out row; for tab 1
            // the list is rvVoice, its key view too.
            if (i == 1 || i == 3 || i == 4) {
                ViewGroup list = page.findViewById(i == 1 ? R.id.rvVoice : own[i]);
                waitFor(() -> list.getChildCount() > 0);
            }
        }

        // Home: the pet from the server; each diary menu opens the add-diary screen of its type.
        tabs.getChildAt(2).performClick();
        waitFor(() -> ((CustomerFrameLayout) tabs.getChildAt(2)).getmFragment().isVisible());
        View home = ((CustomerFrameLayout) tabs.getChildAt(2)).getmFragment().requireView();
        // The posted pet's name must show first; HomeTabTest shows that without a pet the menus
        // ask for one instead.
        waitFor(() -> "旺财".contentEquals(((TextView) home.findViewById(R.id.tvName)).getText()));
        int[] menus = {R.id.llMenu1, R.id.llMenu2, R.id.llMenu3, R.id.llMenu4};
        String[] types = {"日记", "体重", "提醒", "病例"};
        for (int i = 0; i < 4; i++) {
            home.findViewById(menus[i]).performClick();
            ActivityController<ActivityAddDiary> diaryC = Robolectric.buildActivity(ActivityAddDiary.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            assertEquals(types[i], text(diaryC.get(), R.id.tvDiaryType));
            shown(diaryC.get(), R.id.edDiary);
            // The weight row is shown only for the second menu, whose label is 体重.
            assertEquals(i == 1, diaryC.get().findViewById(R.id.rlWeight).isShown());
            if (i == 3) { // the case template passes the check: saving shows the loading dialog until done
                diaryC.get().findViewById(R.id.tvBtn).performClick();
                Dialog loading = dialog(DialogLoading.class, R.id.pIcon);
                // The loading dialog must go away once the save finishes.
                waitFor(() -> !loading.isShowing());
            }
            diaryC.pause().stop().destroy();
        }

        // The pet's head offers the edit menu; the rating prompt.
        home.findViewById(R.id.ivHead).performClick();
        dialog(DialogEditPet.class, R.id.tv1).findViewById(R.id.tvCancel).performClick();
        // showRate is called directly, so the dialog is checked without its diary-count trigger.
        DialogUtil.showRate(main);
        dialog(DialogRate.class, R.id.tvRate1).findViewById(R.id.ivClose).performClick();

        // The about screen names the app.
        home.findViewById(R.id.img_about).performClick();
        ActivityController<AboutActivity> aboutC = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The about layout is read by position: child 1 of the content root's first child holds
        // the app name.
        ViewGroup about = (ViewGroup) ((ViewGroup) aboutC.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.app_name), ((TextView) about.getChildAt(1)).getText().toString());
        aboutC.pause().stop().destroy();

        // Back from the background, the splash dialog covers MainActivity.
        mainC.pause().stop().start();
        dialog(DialogSplash.class, R.id.vSplash);
        mainC.resume();

        // Adding a pet without a bundle (as the home's add prompt opens it): step 1 with the backup
        // entry and its dialog, then step 2, whose photo asks for permission first, then offers the sheet.
        ActivityController<ActivityAddPet> petC = Robolectric.buildActivity(ActivityAddPet.class,
                new Intent(main, ActivityAddPet.class)).setup();
        ActivityAddPet pet = petC.get();
        shown(pet, R.id.ivDog);
        // tvBackUp must be shown, and clicking it opens DialogBackup with its key field.
        shown(pet, R.id.tvBackUp).performClick();
        dialog(DialogBackup.class, R.id.edCode).findViewById(R.id.ivClose).performClick();
        shown(pet, R.id.tvNext).performClick();
        shown(pet, R.id.edName);
        // Before the grant below, a head tap must show the permission notice; after it, the same
        // tap opens DialogSelfPhoto.
        shown(pet, R.id.ivHead).performClick();
        assertEquals("授权提醒", text(dialog(DialogCommonNoticeSingle.class, R.id.dia_ok), R.id.dia_title));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pet.findViewById(R.id.ivHead).performClick();
        dialog(DialogSelfPhoto.class, R.id.pd_take_photo);
        petC.pause().stop().destroy();
        mainC.pause().stop().destroy();
    }

    private static View shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static View shown(View root, int id) {
        View view = root.findViewById(id);
        // isShown needs the view and every ancestor visible and attached; a missing view fails the
        // same assertion, whose message names the id's resource entry.
        assertTrue(root.getResources().getResourceEntryName(id) + " shown", view != null && view.isShown());
        return view;
    }

    private static String text(Object screen, int id) {
        // Accepts an Activity, a Dialog or a View root; anything else fails the cast to View. Text
        // is read only after shown passes.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
        return ((TextView) shown(root, id)).getText().toString();
    }

    /** The latest dialog is showing, of that class, with its layout's key view shown. */
    private static Dialog dialog(Class<? extends Dialog> type, int keyView) {
        // Only the most recently created dialog is checked, so it must be the one the preceding
        // step opened, of that class and still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.getSimpleName() + " showing", type.isInstance(dialog) && dialog.isShowing());
        shown(dialog.getWindow().getDecorView(), keyView);
        return dialog;
    }
}
