/*
 * Robolectric tests for the network manager module, reached through the app's React context. They
 * cover camera and storage permission checks and requests, opening system settings, and a camera
 * check with a separate path for one manufacturer. They also cover an existence check over a list
 * of paths and deleting a folder under the public Pictures directory. Callbacks append their
 * arguments to a shared list that is read in call order.
 */
package com.sz.propertystaff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.Settings;

import com.facebook.react.bridge.ReactContext;
import com.sz.propertystaff.reactnative.module.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    /**
     * Each callback adds its whole argument array, so results.get(n) is the n-th callback made in
     * a test.
     */
    private final List<Object[]> results = new ArrayList<>();
    private ReactContext context;
    private NetworkManager networkManager;

    @Before
    public void startApp() {
        context = JsSide.start();
        networkManager = context.getNativeModule(NetworkManager.class);
    }

    @Test
    public void cameraAndPhotoPermissionAnswerAndRequest() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity activity = shadowOf(context.getCurrentActivity());

        networkManager.isOpenCameraPermission(args -> results.add(args));
        // Without a grant the check answers "0" and is expected to start a CAMERA request with
        // request code 7878.
        assertArrayEquals(new Object[]{"", "0"}, results.get(0));
        assertEquals(7878, activity.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, activity.getLastRequestedPermission().requestedPermissions);

        networkManager.isOpenPhotoPermission(args -> results.add(args));
        assertArrayEquals(new Object[]{"", "0"}, results.get(1));
        // The photo check requests write storage alone.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        networkManager.isOpenCameraPermission(args -> results.add(args));
        // After CAMERA is granted, the same check answers "1".
        assertArrayEquals(new Object[]{"", "1"}, results.get(2));
    }

    @Test
    public void gotoSysSettingActivityOpensSettings() {
        Activity activity = context.getCurrentActivity();
        networkManager.gotoSysSettingActivity();
        // Settings.ACTION_SETTINGS is the top-level system settings screen, not this app's details
        // page.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void ensureRequestCameraPermissionIsTrueAndOnCoolpadTheCameraOpens() {
        networkManager.ensureRequestCameraPermission("", args -> results.add(args));
        // The default shadow camera works, so both the ordinary path and the manufacturer-specific
        // camera path are expected to answer true.
        assertArrayEquals(new Object[]{true}, results.get(0));

        ShadowBuild.setManufacturer("Coolpad");
        networkManager.ensureRequestCameraPermission("", args -> results.add(args));
        assertArrayEquals(new Object[]{true}, results.get(1));
    }

    /**
     * Camera shadow whose startPreview always throws and whose release records that it ran, so the
     * test can check cleanup after a failed preview.
     */
    @Implements(Camera.class)
    public static class PreviewFails extends ShadowCamera {
        static boolean released;
        @Implementation protected void startPreview() { throw new RuntimeException(); }
        @Implementation protected void release() { released = true; }
    }

    @Test
    @Config(shadows = PreviewFails.class)
    public void coolpadCameraIsReleasedWhenItsPreviewFails() {
        ShadowBuild.setManufacturer("Coolpad");
        networkManager.ensureRequestCameraPermission("", args -> results.add(args));
        // A preview failure must turn the answer false and still release the camera.
        assertArrayEquals(new Object[]{false}, results.get(0));
        assertTrue(PreviewFails.released);
    }

    @Test
    public void checkImagesExistStopsAtTheFirstMissingOrNull() throws Exception {
        File image = new File(context.getFilesDir(), "a.jpg");
        assertTrue(image.createNewFile());

        assertEquals("1", checkImages("file://" + image.getAbsolutePath(), image.getAbsolutePath()));
        // One missing path is enough for "0", and so is a null entry or a null array.
        assertEquals("0", checkImages(image.getAbsolutePath(), image.getAbsolutePath() + ".missing"));
        assertEquals("0", checkImages(null, image.getAbsolutePath()));
        assertEquals("0", checkImages((String[]) null));
    }

    private String checkImages(String... paths) {
        // Null paths become a null array rather than an empty one.
        networkManager.checkImagesExist(paths == null ? null : JsSide.array(paths), args -> results.add(args));
        return (String) results.get(results.size() - 1)[0];
    }

    @Test
    public void clearImageDirectoryRemovesTheFolderUnderPictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Nested folders and a file at each level check that deletion reaches the whole tree.
        File nested = new File(pictures, "staff/2026/12");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.jpg").createNewFile());
        assertTrue(new File(pictures, "staff/b.jpg").createNewFile());

        // An empty sub-path must leave the tree in place.
        networkManager.clearImageDirectory("", args -> results.add(args));
        assertTrue(nested.exists());

        // The argument is a path below Pictures with a leading slash; the staff tree must go while
        // Pictures itself remains.
        networkManager.clearImageDirectory("/staff", args -> results.add(args));
        assertFalse(new File(pictures, "staff").exists());
        assertTrue(pictures.exists());
    }
}
