/*
 * Drives the pet screens under Robolectric against the server the base class signs in to. The
 * first test adds a cat through ActivityAddPet. It walks the form's refusals, acts as the camera
 * and crop apps by writing JPEGs into the files their intents name, then checks the local copy,
 * the uploaded head, the home tab and the key dialog. The second test posts a pet directly,
 * replaces its head through the gallery and crop path, and copies the key from the edit menu.
 */
package com.pd.petdiary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pd.petdiary.model.bean.MainIndexBean;
import com.pd.petdiary.view.activity.ActivityAddPet;
import com.pd.petdiary.view.activity.MainActivity;
import com.pd.petdiary.view.dialog.DialogCommonNoticeSingle;
import com.pd.petdiary.view.dialog.DialogEditPet;
import com.pd.petdiary.view.dialog.DialogRate;
import com.pd.petdiary.view.dialog.DialogSelfPhoto;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Home tab: add a pet, its photo (camera in the first test, gallery in the second) and edit a pet. */
public class PetHomeTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Code returned by signIn; later assertions expect it as the backup key in the dialog text and
     * on the clipboard.
     */
    private String code;

    @Before
    public void deviceAndLogin() throws Exception {
        // Camera feature, mounted storage and the three permissions are set before any activity
        // starts, so a head tap goes straight to the photo sheet, not the permission notice
        // ScreensTest meets before granting them.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        code = signIn();
    }

    @Test
    public void addPetWithCameraPhoto() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.tvAdd).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ivAdd).performClick();
        // The click only records an intent; building ActivityAddPet from it runs the screen the
        // app asked for.
        ActivityAddPet add = Robolectric.buildActivity(ActivityAddPet.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.tvNext).performClick();
        add.onBackPressed(); // from step 2 back to step 1, on the same screen
        assertFalse(add.isFinishing());
        add.findViewById(R.id.ivCat).performClick();
        add.findViewById(R.id.rlFemale).performClick();
        add.findViewById(R.id.tvNext).performClick();

        // Each missing field is refused in turn, so the expected toasts follow the form's check
        // order: name, birthday, arrival day, photo.
        complete(add, "请输入宠物昵称");
        ((EditText) add.findViewById(R.id.edName)).setText("Mimi");
        complete(add, "请选择宠物生日");
        // January 1 of next year is always after today, so this birthday is refused whatever day
        // the test runs.
        pick(add, R.id.rlBirthday, Calendar.getInstance().get(Calendar.YEAR) + 1, 1, 1, "选择日期不能大于当前日期");
        pick(add, R.id.rlBirthday, 2020, 5, 1, null);
        complete(add, "请选择几号来我家");
        // With the birthday at 2020-05-01, 2020-04-30 is one day early and refused; 2020-06-01 is
        // accepted, after which a 2020-06-02 birthday is refused as later than arrival.
        pick(add, R.id.rlArriveDay, 2020, 4, 30, "宠物到家日期不能早于出生日期");
        pick(add, R.id.rlArriveDay, 2020, 6, 1, null);
        pick(add, R.id.rlBirthday, 2020, 6, 2, "宠物出生日期不能晚于到家日期");
        // Refused picks must leave the fields at the last accepted dates.
        assertEquals("2020-05-01", text(add, R.id.tvBirthday));
        assertEquals("2020-06-01", text(add, R.id.tvArriveDay));
        complete(add, "请选择宠物照片");
        // Only refused completions have run so far, and the server's index is expected to report
        // status 2.
        assertTrue(post("api/index/index", "code", code).contains("\"status\":2"));

        add.findViewById(R.id.ivHead).performClick();
        shownDialog(DialogSelfPhoto.class).findViewById(R.id.pd_take_photo).performClick();
        Intent camera = started(add);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // As the camera app, the test writes a red picture to the EXTRA_OUTPUT file and returns
        // RESULT_OK with no data, so the app must read the photo from the file it named.
        writeImage(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(add);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        // Blue in the crop output tells the cropped picture apart from the red shot: the head must
        // end up blue.
        writeImage(crop.getParcelableExtra("output"), Color.BLUE);
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> isColor(shownPixel(add.findViewById(R.id.ivHead)), Color.BLUE));
        // Exactly one .jpg is expected in AppConfig.LOCAL_PATH; its bytes are compared with the
        // upload below.
        File[] saved = new File(AppConfig.LOCAL_PATH).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));

        add.findViewById(R.id.tvComplete).performClick();
        waitFor(add::isFinishing);
        assertTrue(ShadowToast.showedToast("添加成功"));
        MainIndexBean.DataBean pet = index().getData();
        assertEquals("Mimi", pet.getNickname());
        assertEquals(2, pet.getType());
        assertTrue(pet.getHead_img().startsWith(AppConfig.OSS_IMG_BASE_URL));
        // The server copy must equal the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), get(pet.getHead_img()));

        waitFor(() -> "Mimi".equals(text(main, R.id.tvName)) && shownDialog(DialogCommonNoticeSingle.class) != null);
        assertEquals("母", text(main, R.id.tvSex));
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.llPetTab)).getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.tvAdd).getVisibility());
        Dialog key = shownDialog(DialogCommonNoticeSingle.class);
        assertEquals("真棒", ((TextView) key.findViewById(R.id.dia_title)).getText().toString());
        // The dialog shows the signed-in code, and OK copies it to the clipboard with a toast.
        assertEquals(code, ((TextView) key.findViewById(R.id.dia_msg2)).getText().toString());
        key.findViewById(R.id.dia_ok).performClick();
        assertEquals(code, clipboard());
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editPetHeadFromGalleryAndCopyKey() throws Exception {
        post("api/index/addPet", "code", code, "nickname", "Rex", "type", "1", "sex", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "Rex".equals(text(main, R.id.tvName)));
        ImageView head = main.findViewById(R.id.ivHead);

        head.performClick();
        // tv1 of the edit menu leads to the photo sheet; tv2, used below, copies the key.
        shownDialog(DialogEditPet.class).findViewById(R.id.tv1).performClick();
        shownDialog(DialogSelfPhoto.class).findViewById(R.id.pd_choose_local).performClick();
        Intent gallery = started(main);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A file URI in the cache dir, since writeImage opens uri.getPath() as a plain path.
        Uri picked = Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"));
        writeImage(picked, Color.RED);
        // Unlike the camera result, the gallery result carries the picked URI as its data, and the
        // crop request must take it as input.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = started(main);
        assertEquals(picked, crop.getData());
        writeImage(crop.getParcelableExtra("output"), Color.GREEN);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        // A head change is expected to bring up DialogRate as well as show the green crop.
        waitFor(() -> shownDialog(DialogRate.class) != null && isColor(shownPixel(head), Color.GREEN));
        String url = index().getData().getHead_img();
        assertTrue(url.startsWith(AppConfig.OSS_IMG_BASE_URL));
        byte[] uploaded = get(url);
        // Pixel (20, 20) is the centre of the 40 by 40 square; isColor allows the shift lossy JPEG
        // brings.
        assertTrue(isColor(BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(20, 20), Color.GREEN));
        shownDialog(DialogRate.class).findViewById(R.id.ivClose).performClick();

        head.performClick();
        shownDialog(DialogEditPet.class).findViewById(R.id.tv2).performClick();
        // Copying the key brings DialogRate up again even though it was closed above.
        assertEquals(code, clipboard());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertNotNull(shownDialog(DialogRate.class));
    }

    private MainIndexBean index() throws Exception {
        return new Gson().fromJson(post("api/index/index", "code", code), MainIndexBean.class);
    }

    private static void complete(Activity a, String toast) {
        // Toasts are cleared first so the assertion sees only this click's toast.
        ShadowToast.reset();
        a.findViewById(R.id.tvComplete).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Sets the date on the row's picker and presses OK; a refused date shows refusal. */
    private static void pick(Activity a, int row, int y, int m, int d, String refusal) {
        ShadowToast.reset();
        a.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so callers pass 1 to 12: pick(..., 2020, 5, 1, ...) sets
        // month 4 and shows 2020-05-01.
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work the OK handler posted before the toast is read; a null
        // refusal asserts no toast came, meaning the date was accepted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    private static Intent started(Activity a) {
        // A one-slot array lets the lambda keep the intent, because getNextStartedActivity removes
        // what it returns and a second call would not see it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String clipboard() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static int shownPixel(ImageView v) {
        Drawable d = v.getDrawable();
        // Returns 0 while there is no bitmap or the icon_default_head placeholder still shows; all
        // channels of 0 are zero, so isColor stays false for red, blue and green until the picked
        // image appears.
        if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() == R.drawable.icon_default_head) return 0;
        return ((BitmapDrawable) d).getBitmap().getPixel(5, 5);
    }

    private static boolean isColor(int pixel, int color) {
        // Each channel must be within 15: 0xFFF00A0A matches Color.RED (differences 15, 10, 10),
        // while 0xFFEE0000 does not (17).
        return Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16;
    }

    /** What the camera or crop app does: writes a picture to the file it was given. */
    private static void writeImage(Uri uri, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // The URI's path is opened as a file, so it must be a file URI; try-with-resources closes
        // the stream.
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static byte[] get(String url) throws Exception {
        // A fresh OkHttpClient fetches the URL; any status but 200 fails the test, and the
        // response is closed after the body is read.
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, res.code());
            return res.body().bytes();
        }
    }
}
