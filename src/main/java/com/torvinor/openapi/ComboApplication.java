/*
 * Application entry point that publishes the app context and tracks which activity is current and
 * whether the app is in the foreground. onCreate sets up shared utilities and starts the
 * Initializer. In the main process it also registers lifecycle callbacks that maintain
 * sCurrentForegroundActivity and a count of started activities. The static getters read that
 * shared state and fall back to the game activity set by setGameActivity. Every method first asks
 * the RuntimeDirector in m__m whether its index is redirected; if so, it hands the call to
 * invocationDispatch and skips its own body.
 */
package com.torvinor.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ace.gshell.AceApplication;
import com.torvinor.framework.Initializer;
import com.torvinor.framework.utils.ComboLog;
import com.torvinor.support.base.utils.AppContextUtils;
import com.torvinor.support.base.utils.CryptoUtils;
import com.mihoyo.combo.framework.LifecycleObservable;
import com.mihoyo.hotfix.runtime.helper.ArrayHelper;
import com.mihoyo.hotfix.runtime.patch.RuntimeDirector;

public class ComboApplication extends AceApplication {
    // Hotfix redirect hook, set by the patch runtime by name.
    public static RuntimeDirector m__m;

    public static Context sContext;

    /**
     * Without a redirect, this returns null until onCreate has set sContext.
     */
    public static Context getContext() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Context) director.invocationDispatch(0, null, ArrayHelper.EMPTY);
        }
        return sContext;
    }

    /**
     * Number of activities started and not yet stopped. It is an instance field, so the callbacks
     * reach it through the enclosing application.
     */
    public int actCount;

    public static Activity sCurrentForegroundActivity;

    public static Activity sGameRenderActivity;

    public static Activity getCurrentActivity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Activity) director.invocationDispatch(1, null, ArrayHelper.EMPTY);
        }
        // Prefers the resumed activity and falls back to the game activity, for example after the
        // foreground activity stops and is cleared; both may be null.
        if (sCurrentForegroundActivity == null) {
            return sGameRenderActivity;
        }
        return sCurrentForegroundActivity;
    }

    public static void finishCurrentSDKActivity() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, null, ArrayHelper.EMPTY);
            return;
        }
        // Only a live activity other than the game activity is finished, so the activity set by
        // setGameActivity is never closed here.
        if (sCurrentForegroundActivity != null && !sCurrentForegroundActivity.isFinishing() && sCurrentForegroundActivity != sGameRenderActivity) {
            sCurrentForegroundActivity.finish();
        }
    }

    public static void setGameActivity(Activity activity) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, activity);
            return;
        }
        sGameRenderActivity = activity;
    }

    @Override
    public void attachBaseContext(Context base) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, base);
            return;
        }
        super.attachBaseContext(base);
    }


    @Override
    public void onCreate() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, ArrayHelper.EMPTY);
            return;
        }
        ComboLog.i("application onCreate");
        // The context, app-context utility and crypto utility are set up before Initializer.start
        // and the superclass onCreate run.
        sContext = getApplicationContext();
        AppContextUtils.INSTANCE.setAppContext(sContext);
        CryptoUtils.init(sContext);

        Initializer.INSTANCE.start(this);
        super.onCreate();

        boolean isMainProcess = true;
        // Below API 28 the process name is not read, so isMainProcess stays true and the callbacks
        // are registered in every process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            ComboLog.d("processName:" + processName);

            // WebView data directories must differ between processes
            if (!getApplicationContext().getPackageName().equals(processName)) {
                try {
                    // WebView does not allow processes to share a data directory, so each
                    // secondary process gets its own suffix. The call throws if WebView was
                    // already used in this process, and that exception is ignored here.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception ignored) {

                }
            }
            isMainProcess = TextUtils.equals(processName, getApplicationContext().getPackageName());

        }

        ComboLog.d("onCreate " + getApplicationContext());
        if (isMainProcess) {
            // Each callback checks its own m__m, separate from the application's, using indices 0
            // to 6; the created, paused, save-state and destroyed callbacks do nothing else.
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                public static RuntimeDirector m__m;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(1)) {
                        director.invocationDispatch(1, this, activity);
                        return;
                    }
                    ComboLog.d("onActivityStarted:" + activity);
                    // The step from 0 to 1 marks the app as foreground, for example when the first
                    // activity starts; later starts only raise the count.
                    actCount++;
                    if (actCount == 1) {
                        LifecycleObservable.INSTANCE.invokeApplicationForeground();
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(2)) {
                        director.invocationDispatch(2, this, activity);
                        return;
                    }
                    // Set on resume rather than on start, so the field names the activity
                    // currently in front.
                    sCurrentForegroundActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(3)) {
                        director.invocationDispatch(3, this, activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(4)) {
                        director.invocationDispatch(4, this, activity);
                        return;
                    }
                    ComboLog.d("onActivityStopped:" + activity);
                    // Falling back to 0 marks the app as background. With A and B started the
                    // count is 2; stopping A leaves 1, and stopping B reaches 0.
                    actCount--;
                    if (actCount == 0) {
                        LifecycleObservable.INSTANCE.invokeApplicationBackground();
                    }

                    // Cleared only if the stopped activity is still the current one; when B
                    // resumes before A stops, A's stop leaves B in place.
                    if (activity == sCurrentForegroundActivity) {
                        sCurrentForegroundActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(5)) {
                        director.invocationDispatch(5, this, activity, outState);
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(6)) {
                        director.invocationDispatch(6, this, activity);
                    }
                }
            });
        }
    }


}
