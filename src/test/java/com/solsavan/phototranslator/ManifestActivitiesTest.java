/*
 * Checks that Robolectric runs the app under the manifest's Application class. It then creates,
 * starts and resumes every activity the manifest declares, failing with that activity's class name
 * if any build comes back null.
 */
package com.solsavan.phototranslator;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.solsavan.phototranslator.utilities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    @Test
    public void everyManifestActivityStartsUnderTheManifestsApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // A manifest entry that names a missing class or a non-activity throws here and fails
            // the test.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // setup() drives create, start, resume and visible, so a crash in any of those
            // callbacks also fails the test.
            assertNotNull(info.name, Robolectric.buildActivity(type).setup().get());
        }
    }
}
