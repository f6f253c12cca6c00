/*
 * Drives the main screen's food tab (Fragment4) and behaviour tab (Fragment5) through their tag
 * strips, pet switches, item dialogs and cached lists, checking the texts shown against server
 * answers and the PETCacheHelper cache. open() reaches a tab on the activity held in the field,
 * and layout() shows what is bound without letting answers in. The tests use waitFor for answers
 * to arrive and hold for late answers to be dropped. The cache tests plant differing cache
 * entries, so that an answer that is kept or dropped changes what is seen.
 */
package com.pd.petdiary.view.fragment;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pd.petdiary.AppTest;
import com.pd.petdiary.R;
import com.pd.petdiary.net.NetAddress;
import com.pd.petdiary.util.PETCacheHelper;
import com.pd.petdiary.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The food tab (Fragment4), the behaviour tab (Fragment5) and their cache, from the main screen. */
public class FoodBehaviorTest extends AppTest {
    /**
     * Kept across open() calls in one test, so both tabs share one screen until the activity is
     * finished.
     */
    private MainActivity activity;

    /** What the launcher does: the base address, then a registered user code. */
    @Before
    public void login() {
        signIn();
    }

    /** Clicks the bottom tab (on a new MainActivity when none runs) and runs its transaction, with no answers taken in. */
    private View open(String tab, Class<?> fragment) {
        // A finished activity is replaced, which is how the cache test makes a second visit.
        if (activity == null || activity.isFinishing()) activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickTab(activity, tab);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The fragment is looked up with its class name as tag; without executePendingTransactions
        // above, its view would not exist yet.
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    /** Lays the screen out now, without running the looper (so no answer is taken in). */
    private void layout() {
        View decor = activity.getWindow().getDecorView();
        // Measuring and laying out at the decor's current size makes the lists bind their items
        // now, so they exist before texts() reads them.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
    }

    /** The view under v showing text. */
    private static View find(View v, String text) {
        // Searches depth first and takes the first match in child order; it returns the TextView
        // itself, so callers use getParent() for the item.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void foodTabShowsTagsAndGroupedFoods() {
        View root = open("什么能吃", Fragment4.class);
        ViewGroup strip = root.findViewById(R.id.llFoodType);
        RecyclerView list = root.findViewById(R.id.rvFood);
        // Waits until the list shows 葡萄, the last text expected for the first tag.
        waitFor(() -> texts(list).contains("葡萄"));
        assertEquals(List.of("水果", "肉类", "零食", "蔬菜"), texts(strip));
        assertTrue(strip.getChildAt(0).isSelected());
        assertFalse(strip.getChildAt(1).isSelected());
        assertEquals(List.of("可以吃", "苹果", "不能吃", "葡萄"), texts(list));
        // The name's parent is the item, and the item's parent is the grid of one group, which
        // must have three columns.
        View apple = (View) find(list, "苹果").getParent();
        RecyclerView grid = (RecyclerView) apple.getParent();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        ImageView img = apple.findViewById(R.id.ivImg);
        waitFor(() -> img.getDrawable() != null);

        apple.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("苹果", ((TextView) dialog.findViewById(R.id.dia_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dia_msg)).getText().toString().startsWith("去皮去核"));

        strip.getChildAt(2).performClick();
        waitFor(() -> texts(list).contains("奶酪"));
        assertEquals(List.of("不能吃", "巧克力", "木糖醇口香糖", "少量吃", "奶酪"), texts(list));
        assertTrue(strip.getChildAt(2).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        // The cat has a fifth tag, 其他, and its first tag's list replaces the dog's.
        root.findViewById(R.id.ivCat).performClick();
        waitFor(() -> texts(list).contains("西瓜"));
        assertEquals(List.of("水果", "肉类", "零食", "蔬菜", "其他"), texts(strip));
        assertEquals(List.of("少量吃", "西瓜", "不能吃", "葡萄"), texts(list));

        // 其他 has no foods: the test expects the empty image, no list, no loading text and a 暂无数据
        // toast.
        strip.getChildAt(4).performClick();
        waitFor(() -> root.findViewById(R.id.ivEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tvLoading).getVisibility());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedBehaviourListLeavesNoLoadingText() {
        // Points the behaviour list at a closed local port so its request fails.
        NetAddress.PET_BEHAVIOR_LIST = "http://127.0.0.1:1/"; // nothing listens there
        // Empties DATA_TABLE so no cached list can be shown instead; the strip must still fill
        // with two tags and the loading text must end hidden.
        PETCacheHelper.Companion.getInstance().getWritableDatabase().delete("DATA_TABLE", null, null); // no cached list
        View root = open("什么能做", Fragment5.class);
        ViewGroup strip = root.findViewById(R.id.llType);
        waitFor(() -> strip.getChildCount() == 2 && root.findViewById(R.id.tvLoading).getVisibility() == View.GONE);
    }

    @Test
    public void answersForATagOrPetTypeNoLongerChosenAreDropped() {
        PETCacheHelper cache = PETCacheHelper.Companion.getInstance();
        View food = open("什么能吃", Fragment4.class);
        ViewGroup foodTags = food.findViewById(R.id.llFoodType);
        RecyclerView foods = food.findViewById(R.id.rvFood);
        waitFor(() -> texts(foods).contains("葡萄"));
        foodTags.getChildAt(1).performClick();
        waitFor(() -> texts(foods).contains("鸡胸肉"));
        // 零食's list comes after 肉类 was chosen again; its cached copy differs from the server's
        cache.saveData("1", "3", "零食", cache.getData("1", "2", "肉类"));
        foodTags.getChildAt(2).performClick();
        foodTags.getChildAt(1).performClick();
        hold(500);
        assertEquals(List.of("可以吃", "鸡胸肉", "少量吃", "动物肝脏"), texts(foods));
        // the cat's tags come after the dog was chosen again
        cache.saveTag("2", cache.getTag("1", 0), 0);
        food.findViewById(R.id.ivCat).performClick();
        food.findViewById(R.id.ivDog).performClick();
        hold(500);
        // The cat's late answer must neither land in the entry under "1" nor reach the strip or
        // the list.
        assertFalse(cache.getTag("1", 0).contains("其他"));
        assertEquals(List.of("水果", "肉类", "零食", "蔬菜"), texts(foodTags));
        assertEquals(List.of("可以吃", "苹果", "不能吃", "葡萄"), texts(foods));

        View works = open("什么能做", Fragment5.class);
        ViewGroup workTags = works.findViewById(R.id.llType);
        RecyclerView rows = works.findViewById(R.id.rvBehavior);
        waitFor(() -> texts(rows).contains("夹尾巴"));
        workTags.getChildAt(1).performClick();
        waitFor(() -> texts(rows).contains("舔你"));
        // Same check for the behaviour tab: 肢体语言's cached rows become a copy of 日常习惯's.
        cache.saveData("1", "21", "肢体语言", cache.getData("1", "22", "日常习惯"));
        workTags.getChildAt(0).performClick();
        workTags.getChildAt(1).performClick();
        hold(500);
        assertTrue(texts(rows).contains("舔你") && !texts(rows).contains("夹尾巴"));
        cache.saveTag("2", cache.getTag("1", 1), 1);
        works.findViewById(R.id.ivCat).performClick();
        works.findViewById(R.id.ivDog).performClick();
        hold(500);
        // The behaviour tags under "1" still hold "21", the id used for 肢体语言, so the cat's answer
        // did not overwrite them.
        assertTrue(cache.getTag("1", 1).contains("\"21\""));
        assertTrue(texts(rows).contains("夹尾巴"));
    }

    @Test
    public void behaviourTabShowsTagsAndGroupedRows() {
        View root = open("什么能做", Fragment5.class);
        ViewGroup strip = root.findViewById(R.id.llType);
        RecyclerView list = root.findViewById(R.id.rvBehavior);
        waitFor(() -> texts(list).contains("夹尾巴"));
        assertEquals(List.of("肢体语言", "日常习惯"), texts(strip));
        assertTrue(strip.getChildAt(0).isSelected());
        List<String> shown = texts(list);
        // title, then each row's name and text
        assertEquals(List.of("开心", "摇尾巴", "露肚皮", "不安", "夹尾巴"),
                List.of(shown.get(0), shown.get(1), shown.get(3), shown.get(5), shown.get(6)));
        assertTrue(shown.get(2).startsWith("尾巴放松") && shown.get(7).startsWith("尾巴夹在") && shown.size() == 8);
        View wag = (View) find(list, "摇尾巴").getParent();
        waitFor(() -> ((ImageView) wag.findViewById(R.id.ivImg)).getDrawable() != null);
        wag.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("摇尾巴", ((TextView) dialog.findViewById(R.id.dia_title)).getText().toString());
        // The dialog's message is the row's full tvInfo text.
        assertEquals(((TextView) wag.findViewById(R.id.tvInfo)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.dia_msg)).getText().toString());

        strip.getChildAt(1).performClick();
        waitFor(() -> texts(list).contains("舔你"));
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(0).isSelected());

        root.findViewById(R.id.ivCat).performClick();
        waitFor(() -> texts(list).contains("揉踩"));
        // Switching pet selects the first tag again.
        assertTrue(strip.getChildAt(0).isSelected());
    }

    @Test
    public void cacheIsShownAtOnceAndReplacedOnlyWhenTheServerDiffers() {
        View food = open("什么能吃", Fragment4.class);
        waitFor(() -> texts(food.findViewById(R.id.rvFood)).contains("葡萄"));
        View behaviour = open("什么能做", Fragment5.class);
        waitFor(() -> texts(behaviour.findViewById(R.id.rvBehavior)).contains("摇尾巴"));
        PETCacheHelper cache = PETCacheHelper.Companion.getInstance();
        // Tags are cached per pet and tab: index 0 holds the food tags and index 1 the behaviour
        // tags.
        assertTrue(cache.getTag("1", 0).contains("水果") && !cache.getTag("1", 0).contains("肢体语言"));
        assertTrue(cache.getTag("1", 1).contains("肢体语言") && !cache.getTag("1", 1).contains("水果"));
        assertTrue(cache.getData("1", "1", "水果").contains("苹果"));
        // a stale copy of tag 3 that the server's answer differs from
        cache.saveData("1", "3", "零食", cache.getData("1", "1", "水果").replace("苹果", "旧苹果"));

        // After finish, open() builds a new MainActivity, as on a later visit.
        activity.finish();
        View root = open("什么能吃", Fragment4.class);
        // the next visit, before any answer: the cached tags, and tag 3's cached list
        ViewGroup strip = root.findViewById(R.id.llFoodType);
        RecyclerView list = root.findViewById(R.id.rvFood);
        assertEquals(List.of("水果", "肉类", "零食", "蔬菜"), texts(strip));
        strip.getChildAt(2).performClick();
        // Laying out without a looper turn shows only what came from the cache, here the planted
        // 旧苹果 list.
        layout();
        assertEquals(List.of("可以吃", "旧苹果", "不能吃", "葡萄"), texts(list));
        waitFor(() -> texts(list).contains("奶酪"));
        // The server's differing answer replaces both the list shown and its cached copy.
        assertTrue(cache.getData("1", "3", "零食").contains("奶酪"));
        hold(500);
        // the tags and tag 1's list came back as cached: the strip and the chosen tag's list stay
        assertTrue(strip.getChildAt(2).isSelected());
        assertEquals(List.of("不能吃", "巧克力", "木糖醇口香糖", "少量吃", "奶酪"), texts(list));
    }
}
