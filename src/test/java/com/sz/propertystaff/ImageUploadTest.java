package com.sz.propertystaff;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.sz.propertystaff.reactnative.module.ImageUpload;
import com.sz.propertystaff.utils.UploadImageToQNUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import qiniu.UploadServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Object[]> results = new ArrayList<>();
    private UploadServer server;
    private ReactContext context;

    @Before
    public void startQiniuAndApp() throws Exception {
        server = new UploadServer(0, folder.newFolder("qiniu"));
        // The helper reads this property in its constructor, so it must be set before any upload
        // starts.
        System.setProperty(UploadImageToQNUtils.UPLOAD_HOST_PROPERTY, "127.0.0.1:" + server.getPort());
        context = JsSide.start();
    }

    @After
    public void stopQiniu() {
        server.stop();
        // Clearing it keeps later tests on the SDK's own zone lookup.
        System.clearProperty(UploadImageToQNUtils.UPLOAD_HOST_PROPERTY);
    }

    @Test
    public void watermarksFileImagesAndUploadsLocalOnes() throws Exception {
        File marked = image("marked.png");
        File plain = image("plain.png");
        byte[] plainBytes = Files.readAllBytes(plain.toPath());

        upload(3600, "file://" + marked.getAbsolutePath(), plain.getAbsolutePath(), "http://cdn/old.jpg");

        Bitmap watermarked = BitmapFactory.decodeFile(marked.getAbsolutePath());
        // The caption is drawn at the lower right, so the quarter from (200,150) to (400,300) must
        // hold light pixels while the top left quarter stays plain blue.
        assertTrue(lightPixels(watermarked, 200, 150) > 0);
        assertEquals(0, lightPixels(watermarked, 0, 0));
        // An empty first argument means success; the second is the array of stored keys.
        assertEquals("", results.get(0)[0]);
        ReadableArray keys = (ReadableArray) results.get(0)[1];
        assertEquals(2, keys.size());
        // The marked file is read again after the upload, so the uploaded bytes must equal the
        // watermarked version, not the original.
        assertArrayEquals(Files.readAllBytes(marked.toPath()), uploaded(keys.getString(0)));
        assertArrayEquals(plainBytes, uploaded(keys.getString(1)));
    }

    @Test
    public void anExpiredTokenGivesError() throws Exception {
        // A value of -1 puts the deadline one second in the past, so the server is expected to
        // refuse the token.
        upload(-1, image("plain.png").getAbsolutePath());
        assertArrayEquals(new Object[]{"error", ""}, results.get(0));
    }

    private void upload(long secondsLeft, String... paths) throws InterruptedException {
        String policy = "{\"scope\":\"staff\",\"deadline\":" + (System.currentTimeMillis() / 1000 + secondsLeft) + "}";
        // The token has the access-key:signature:policy shape, with a URL-safe Base64 JSON policy
        // whose deadline is the current Unix second plus secondsLeft.
        String token = "ak:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes());
        context.getNativeModule(ImageUpload.class).uploadImageWithToken(token, JsSide.array(paths), "首置员工端",
                "2026-12-18 10:00", args -> results.add(args));
        JsSide.waitFor(() -> !results.isEmpty());
    }

    private byte[] uploaded(String key) throws Exception {
        // The local server keeps each upload under qiniu/<key> in the temporary folder.
        return Files.readAllBytes(new File(folder.getRoot(), "qiniu/" + key).toPath());
    }

    /** Light pixels in the 200x150 quarter at (left, top) of the blue image. */
    private static long lightPixels(Bitmap bitmap, int left, int top) {
        int[] pixels = new int[200 * 150];
        bitmap.getPixels(pixels, 0, 200, left, top, 200, 150);
        // A pixel counts as light when its red is above 128; pure blue has red 0, so only caption
        // pixels can count.
        return Arrays.stream(pixels).filter(pixel -> Color.red(pixel) > 128).count();
    }

    private File image(String name) throws Exception {
        // A 400x300 image makes each quarter 200x150, and solid blue gives a background with no
        // red.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
