/*
 * Drives the add-goods screen end to end against the stub server, after signing in and opening the
 * goods of a category. The test plays the host's camera, gallery and crop apps: pickPicture
 * answers each request the screen starts for a result by writing a real JPEG where the request
 * points and handing back RESULT_OK, first for the pick and then for the crop. MediaProvider is
 * installed fresh before each test and turns a camera or crop request's content address back into
 * the file it stands for. The tests then check the saved goods on a reopened list, the validation
 * toasts, the price field's formatting, the five-picture limit and the crop shape.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.ScreenTestBase;
import com.galdatec.merchants.center.model.MyImgModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.lines;
import static com.galdatec.merchants.center.activity.FoodClassificationActivityTest.rowNamed;
import static com.galdatec.merchants.center.activity.FoodItemManagerActivityTest.goods;
import static com.galdatec.merchants.center.activity.FoodItemManagerActivityTest.openGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddFoodActivityTest extends ScreenTestBase {

    /**
     * The host's media provider, which Robolectric lacks. Android has it index the file a camera
     * request names (the app targets SDK 28) and hands the camera the content address it answers,
     * which stands for that file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Paths handed to call, in order; a path's index is the id of the content address returned
         * for it.
         */
        private final List<String> files = new ArrayList<>();

        /**
         * Records arg as a file path and answers with an images address whose id is that path's
         * index: the first call in a test yields id 0 and the second id 1. writeOutput reverses
         * this with parseId.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM,
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells Android the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The remaining operations only complete ContentProvider and answer nothing.
            return null;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Static so the static helpers can reach it; replaced before each test.
     */
    private static MediaProvider media;

    @Before
    public void hostMediaProvider() {
        // Registered under the media authority so that calls to it land here; a new instance per
        // test restarts the ids at 0.
        media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Signs in and reaches the add-goods screen from the goods of 饮品. */
    private static AddFoodActivity openAdd() {
        signIn();
        FoodItemManagerActivity goods = openGoods("3", "饮品");
        // The add button starts AddFoodActivity; next waits for that start and opens it with the
        // intent the goods screen sent.
        click(goods, R.id.re_bottom);
        return next(goods, AddFoodActivity.class);
    }

    /** A real JPEG picture, as a camera, gallery or crop app writes it. */
    private static void writePicture(OutputStream out) throws Exception {
        // Any valid JPEG serves; a 90 by 50 single-colour fill keeps the file small.
        Bitmap b = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 60, 40));
        // Closing the stream here means the file is complete before the result that names it is
        // delivered.
        try (OutputStream o = out) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** Writes the picture into the file the request's EXTRA_OUTPUT stands for. */
    private static void writeOutput(Intent request) throws Exception {
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file address is written at its path; a content address is looked up in the provider,
        // so id 1 maps to media.files.get(1).
        writePicture(new FileOutputStream("file".equals(out.getScheme()) ? out.getPath()
                : media.files.get((int) ContentUris.parseId(out))));
    }

    private static void tapAddCell(AddFoodActivity a) {
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        // The add cell is taken to be the grid's last item: with no pictures the count is 1, so
        // position 0 is tapped.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
    }

    /**
     * Takes a picture with the host's camera (or picks one from its gallery), as the user does from
     * the grid's add cell, and lets the host's crop app answer; returns the crop request.
     */
    private static Intent pickPicture(AddFoodActivity a, boolean camera) throws Exception {
        tapAddCell(a);
        // Buttons of the chooser dialog the add cell opens: paizhao leads to the camera request
        // and xiangce to the gallery request, as the action checks below confirm.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.paizhao : R.id.xiangce).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Intent picked = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // A camera answers with no data, only the file it wrote at EXTRA_OUTPUT, so picked
            // stays null.
            writeOutput(pick.intent);
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // A fresh name per pick keeps repeated gallery picks from overwriting each other, and
            // mkdirs creates DCIM on first use.
            File gallery = new File(Environment.getExternalStorageDirectory(), "DCIM/" + System.nanoTime() + ".jpg");
            gallery.getParentFile().mkdirs();
            writePicture(new FileOutputStream(gallery));
            // A gallery answers with the picked picture's address as the result's data.
            picked = new Intent().setData(Uri.fromFile(gallery));
        }
        // Delivers the pick result against its request; the screen answers by starting the crop
        // request read next.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeOutput(crop.intent);
        // The crop app's answer is only the file at its EXTRA_OUTPUT, so the result carries no
        // data.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Returned so a test can check the crop's aspect and size extras.
        return crop.intent;
    }

    private static List<MyImgModel> pictures(AddFoodActivity a) {
        // Reads the chosen pictures from the adapter's list rather than from the grid count, which
        // also includes the add cell.
        return ((com.galdatec.merchants.center.adapter.MyImgAdapter)
                ((GridView) a.findViewById(R.id.gridview)).getAdapter()).getList();
    }

    @Test
    public void addsGoodsWithPicturesFromTheCameraAndTheGallery() throws Exception {
        AddFoodActivity add = openAdd();
        assertEquals("添加商品", text(add, R.id.title));
        pickPicture(add, true);
        // One pick from each source, each followed by its own crop, gives two pictures.
        pickPicture(add, false);
        assertEquals(2, pictures(add).size());
        type(add, R.id.name, "柠檬茶");
        type(add, R.id.price, "6.5");
        type(add, R.id.unit, "杯");
        click(add, R.id.btn_sure);
        waitFor("save", add::isFinishing);
        assertEquals("上传成功!", toast());
        FoodItemManagerActivity goods = openGoods("3", "饮品");
        // The reopened list shows the new goods as its second line, with name and price in the
        // form lines() builds.
        assertEquals("柠檬茶|6.5", lines(goods).get(1));
        List<MyImgModel> images = goods(goods, 1).imageList;
        assertEquals(2, images.size());
        for (MyImgModel image : images) {
            // Each picture's sql must name an upload the stub store kept, and its image address is
            // built from that same value.
            assertNotNull(StubServer.start().store.upload(image.sql));
            assertEquals("https://api.example/img/" + image.sql, image.imgurl);
        }
    }

    @Test
    public void savingAgainAfterTheServerRefusedSavesTheGoodsOnce() throws Exception {
        AddFoodActivity add = openAdd();
        pickPicture(add, true);
        type(add, R.id.name, "柠檬茶");
        type(add, R.id.price, "6.");
        type(add, R.id.unit, "杯");
        click(add, R.id.btn_sure);
        // A price ending in a bare point is refused on save with a toast, and the screen stays
        // open.
        waitForToast("商品价格格式不正确");
        assertFalse(add.isFinishing());
        type(add, R.id.price, "6.5");
        click(add, R.id.btn_sure);
        waitFor("save", add::isFinishing);
        // Saving again with a fixed price stores one goods row with its one picture, and no copy
        // from the refused attempt.
        FoodItemManagerActivity goods = openGoods("3", "饮品");
        assertEquals("柠檬茶|6.5", lines(goods).get(1));
        assertEquals(1, goods(goods, 1).imageList.size());
    }

    @Test
    public void aSaveWhosePicturesAllFailToUploadEndsItsProgress() throws Exception {
        AddFoodActivity add = openAdd();
        pickPicture(add, true);
        type(add, R.id.name, "柠檬茶");
        type(add, R.id.price, "6.5");
        type(add, R.id.unit, "杯");
        // The server forgets the login, so it refuses the picture.
        StubServer.start().reset();
        click(add, R.id.btn_sure);
        // The progress dialog shows as soon as save is tapped, before any upload reply.
        assertTrue(add.dialog.isShowing());
        // the 5 s timeout is queued by the upload thread, which may start after this point
        waitFor("the upload timeout", () -> {
            // Each pass moves the main clock on by 1 s, so the timeout runs within a few passes
            // once the upload thread has queued it.
            later(1000);
            return !add.dialog.isShowing();
        });
        // With no picture uploaded, the screen stays open for another try.
        assertFalse(add.isFinishing());
    }

    @Test
    public void goodsWithoutPicturesGetTheOneAdded() throws Exception {
        signIn();
        FoodItemManagerActivity goods = openGoods("6", "水煮系列");
        // Opens the edit form of existing goods that have no pictures.
        rowNamed(goods, "水煮肉片").findViewById(R.id.modifty).performClick();
        AddFoodActivity edit = next(goods, AddFoodActivity.class);
        // The grid holds only the add cell.
        assertEquals(1, ((GridView) edit.findViewById(R.id.gridview)).getAdapter().getCount());
        pickPicture(edit, false);
        assertEquals(1, pictures(edit).size());
        click(edit, R.id.btn_sure);
        waitFor("save", edit::isFinishing);
        goods = openGoods("6", "水煮系列");
        // The saved goods are found again by their line, 水煮肉片|48, and now hold the one picture.
        assertEquals(1, goods(goods, lines(goods).indexOf("水煮肉片|48")).imageList.size());
    }

    @Test
    public void refusesIncompleteGoodsAndKeepsThePriceWellFormed() throws Exception {
        AddFoodActivity add = openAdd();
        // Missing fields are reported one per tap, in the order name, price, unit, then pictures.
        click(add, R.id.btn_sure);
        assertEquals("商品名称不能为空！", toast());
        type(add, R.id.name, "柠檬茶");
        click(add, R.id.btn_sure);
        assertEquals("商品价格不能为空！", toast());
        type(add, R.id.price, "6");
        click(add, R.id.btn_sure);
        assertEquals("商品单位不能为空！", toast());
        type(add, R.id.unit, "杯");
        click(add, R.id.btn_sure);
        assertEquals("至少上传1张图片！", toast());
        // The price field trims its own input: a third decimal is dropped (12.345 becomes 12.34),
        // a bare point gets a leading 0, and 05 becomes 0.
        type(add, R.id.price, "12.345");
        assertEquals("12.34", text(add, R.id.price));
        type(add, R.id.price, ".");
        assertEquals("0.", text(add, R.id.price));
        type(add, R.id.price, "05");
        assertEquals("0", text(add, R.id.price));
        for (int i = 0; i < 5; i++) {
            pickPicture(add, true);
        }
        assertEquals(5, pictures(add).size());
        // A sixth tap on the add cell is refused with a toast.
        tapAddCell(add);
        assertEquals("最多只能上传5张图片！", toast());
        // No chooser dialog is showing after the refused tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCropShapeIsTheBoxTheUserTicks() throws Exception {
        AddFoodActivity add = openAdd();
        CheckBox square = (CheckBox) add.findViewById(R.id.checkBox1);
        CheckBox oblong = (CheckBox) add.findViewById(R.id.checkBox2);
        // The two boxes act as one choice: ticking one clears the other.
        click(add, R.id.checkBox1);
        assertTrue(square.isChecked());
        assertFalse(oblong.isChecked());
        Intent crop = pickPicture(add, true);
        // The square box asks the crop for 1:1 at 600 pixels wide.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        assertEquals(600, crop.getIntExtra("outputX", 0));
        click(add, R.id.checkBox2);
        assertTrue(oblong.isChecked());
        assertFalse(square.isChecked());
        crop = pickPicture(add, false);
        // The oblong box asks for 9:5 at 900 pixels wide.
        assertEquals(9, crop.getIntExtra("aspectX", 0));
        assertEquals(5, crop.getIntExtra("aspectY", 0));
        assertEquals(900, crop.getIntExtra("outputX", 0));
    }
}
