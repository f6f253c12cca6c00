package com.pd.petdiary;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pd.petdiary.net.NetHelper;
import com.pd.petdiary.util.StringUtil;
import com.pd.petdiary.util.ToastUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StandInServer;

/**
 * Base of the app's tests: one local stand-in server for the JVM, reached through AppConfig's
 * server setting, which must be set before the application starts.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    private static final StandInServer SERVER = startServer();

    /** Starts the server outside the sandbox, before Robolectric creates the first Application. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            startServer();
        }
    }

    private static StandInServer startServer() {
        String url = System.getProperty(AppConfig.SERVER_PROPERTY);
        StandInServer server = url == null ? StandInServer.start(0) : null;
        if (server != null) {
            System.setProperty(AppConfig.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Built on first use, inside the sandbox (the runner loads this class outside it too). */
    private static final class Http {
        static final OkHttpClient CLIENT = new OkHttpClient();
    }

    @Before
    public void giveToastUtilItsFirstToast() {
        // ToastUtil.init makes its first toast with null text, which Android accepts and Robolectric's Toast refuses
        ReflectionHelpers.setStaticField(ToastUtil.class, "mToast",
                Toast.makeText(RuntimeEnvironment.getApplication(), "", Toast.LENGTH_SHORT));
    }

    /** Posts the form (name, value, name, value...) to the stand-in server's path and returns its answer. */
    protected static String post(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(AppConfig.getServerUrl() + path).post(form.build()).build();
        try (Response response = Http.CLIENT.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** post, where the server must answer status 1. */
    protected static String postExpectingSuccess(String path, String... keyValues) {
        String answer = post(path, keyValues);
        assertTrue(answer, answer.contains("\"status\":1"));
        return answer;
    }

    /** Registers a fresh user code with the stand-in server, as ActivityLaunch does, and returns it. */
    protected static String registerNewUser() {
        String code = StringUtil.getRegistWord(RuntimeEnvironment.getApplication());
        postExpectingSuccess("api/index/user", "code", code);
        return code;
    }

    /** What ActivityLaunch does before it opens the main screen: the base address, a registered code, the login. */
    protected static String signIn() {
        NetHelper.loadBaseRequestUrl(null);
        String code = registerNewUser();
        AppConfig.setLogin(code);
        return code;
    }

    /** Clicks the main screen's bottom tab with that title. */
    protected static void clickTab(Activity main, String title) {
        ViewGroup tabs = main.findViewById(R.id.llTabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(title)) tabs.getChildAt(i).performClick();
        }
    }

    /** The texts shown under v, depth first. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The latest dialog of that class still showing, or null. */
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }

    /** Lets ms pass on the wall clock (which the chat times a recording by) as the looper runs and answers come in. */
    protected static void hold(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Lets the main looper's clock run until done holds, as answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
