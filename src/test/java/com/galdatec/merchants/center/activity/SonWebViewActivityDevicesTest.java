/*
 * Exercises the picture paths of the two child web view screens. The first is the page's file
 * input, answered by a camera photo or a gallery pick. The second is the bridge's uploadpic after
 * a file input was cancelled, which must still pick, crop and report the upload to the page. Every
 * file-chooser answer is appended to one list, so entries are indexed in the order the screens
 * answer within a test. A cancelled gallery pick must start nothing further.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.galdatec.merchants.center.R;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The child web views' pictures: <input type=file> and uploadpic after a cancel. */
public class SonWebViewActivityDevicesTest extends WebShellTestBase {

    private static final String PAGE = "https://web.merchant-app.example/packapp/merchant/goods.html";

    /** What the page's file input receives, one entry per time the web view is answered. */
    private final List<Uri[]> chosen = new ArrayList<>();

    private static Intent child() {
        // Each child screen opens the same goods page as its url extra.
        return new Intent().putExtra("url", PAGE);
    }

    /** The page's <input type=file> is tapped: the web view asks the screen for a file. */
    private void fileInput(Activity a) {
        // The callback records every answer, including null, so chosen.get(n) is the n-th answer
        // given in the current test.
        ValueCallback<Uri[]> input = chosen::add;
        // The params ask for one image file without capture; the title, the filename hint and the
        // intent are left null.
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), input, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
    }

    @Test
    public void fileInputGetsThePhotoOrTheGalleryPicture() throws Exception {
        SonWebViewActivityA childA = open(SonWebViewActivityA.class, child());
        fileInput(childA);
        // The camera request is answered OK with no data intent, yet the input still receives one
        // entry, and its shared file has content.
        answer(childA, takePhoto(childA), Activity.RESULT_OK, null);
        assertEquals(1, chosen.get(0).length);
        assertTrue(shared(chosen.get(0)[0]).length() > 0);

        SonWebViewActivityB childB = open(SonWebViewActivityB.class, child());
        fileInput(childB);
        File picture = galleryPicture();
        pick(childB, picture);
        // The gallery answer reaches the input as the picked file's own uri, at index 1 because
        // the photo answer took index 0.
        assertArrayEquals(new Uri[]{Uri.fromFile(picture)}, chosen.get(1));
    }

    @Test
    public void uploadpicWorksAfterTheFileInputWasCancelled() throws Exception {
        SonWebViewActivityA childA = open(SonWebViewActivityA.class, child());
        fileInput(childA);
        // Dismissing the choice sheet answers the input with null instead of leaving the chooser
        // unanswered.
        sheet(R.id.quxiao);
        assertNull(chosen.get(0));
        // A's uploadpic takes a number, the upload address and the page callback; B's, below,
        // takes a name, two numbers, the address and the callback.
        childA.uploadpic(1, UPLOAD, "onPic");
        pick(childA, galleryPicture());
        // The pick leads to a crop request, and completing the crop must end with the page's
        // callback receiving the upload.
        assertPageGotUpload(childA, "onPic", crop(childA, startedForResult(childA, CROP)));

        SonWebViewActivityB childB = open(SonWebViewActivityB.class, child());
        fileInput(childB);
        sheet(R.id.quxiao);
        childB.uploadpic("banner", 900, 500, UPLOAD, "onBanner");
        pick(childB, galleryPicture());
        assertPageGotUpload(childB, "onBanner", crop(childB, startedForResult(childB, CROP)));
    }

    @Test
    public void cancelledGalleryPickLeavesThePageAsItWas() {
        for (Class<? extends Activity> screen : CHILD_VIEWS) {
            Activity child = open(screen, child());
            // call invokes the bridge method by name, so the same arguments are used on each
            // screen class in CHILD_VIEWS.
            call(child, "uploadpic", 1, UPLOAD, "onPic");
            sheet(R.id.xiangce);
            // After the gallery pick is cancelled, no crop or other request for a result may
            // start.
            answer(child, startedForResult(child, Intent.ACTION_PICK), Activity.RESULT_CANCELED, null);
            assertNull(shadowOf(child).getNextStartedActivityForResult());
        }
    }
}
