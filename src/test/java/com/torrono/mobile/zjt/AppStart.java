package com.torrono.mobile.zjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.module.im.IMConstants;
import com.torrono.standin.ApiStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The app's start (README): runs the API stand-in, launches the manifest's launcher activity the way a launcher would
 * and saves what the screen shows, dialogs included, as target/screens/&lt;Activity&gt;.png. Surefire
 * runs it only when named: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStandIn server = ApiStandIn.start();
        BaseConfig.URL_API = server.apiUrl();
        IMConstants.IM_API_URL = server.imApiUrl();
        BaseConfig.ANSWER_QUESTIONS_H5_URL = server.answerPageUrl();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The intent is limited to this app's package, so only its own activities answer. The
        // assert fails the test if the manifest declares none or more than one.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals("one launcher activity in the manifest", 1, found.size());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        // setup carries the activity through create, start and resume and makes it visible. Idling
        // the main looper then runs what those steps posted, so windows added late are in place
        // before the picture.
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, cls.getSimpleName());
        server.shutdown();
    }

    /**
     * Draws every window on screen, bottom to top, into one picture.
     */
    static void save(Activity activity, String name) throws Exception {
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // mViews and mParams are private parallel lists read by reflection; index i in one belongs
        // to index i in the other.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params =
                ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        // Sorting indices rather than views keeps each view paired with its params. List.sort is
        // stable, so windows of equal type keep the order they were added in.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < windows.size(); i++) {
            order.add(i);
        }
        // an activity's own window lies under the dialogs shown over it
        order.sort(Comparator.comparingInt(i -> params.get(i).type));
        for (int i : order) {
            View root = windows.get(i);
            // Every window is forced to the display size at 0,0, whatever its own layout params
            // say.
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            root.draw(canvas);
        }
        // The path is relative to the working directory; mkdirs creates the folder when it is
        // absent.
        File out = new File("target/screens", name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // A false return from compress, meaning the bitmap was not encoded, fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }
}
