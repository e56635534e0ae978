/*
 * Lets the user pick an avatar image from the gallery and turns it into a round PNG.
 * toGetCircleAvatar stores the callback and starts the picker. The hosting activity must then
 * forward its onActivityResult here, which decodes the chosen image, crops and scales it with
 * toCircle, writes it to app-private storage and reports the path and bitmap. One lazily created
 * instance holds the callback and target size between those two calls, so both must go through
 * getInstance.
 */
package com.android.me.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像选择：从相册选图，裁剪为指定像素的圆形，保存为 PNG 后回调路径
 */
public class PhotoUtil {

    private static final String TAG = "PhotoUtil";
    /**
     * Marks the picker's result; onActivityResult ignores results carrying any other request code.
     */
    private static final int REQUEST_CODE_PICK = 0x2101;
    /**
     * Every successful pick overwrites this same file in getFilesDir().
     */
    private static final String AVATAR_FILE = "nano_avatar.png";

    private static PhotoUtil instance;
    /**
     * Side length in pixels of the square output bitmap, used when the picker result arrives
     * rather than when the picker starts.
     */
    private int avatarPixel = 200;
    private PhotoUtilCallBack callBack;

    public interface PhotoUtilCallBack {
        void onSuccess(String filePath, Bitmap bitmap);
    }

    /**
     * Created on the first call and kept for the rest of the process.
     */
    public static PhotoUtil getInstance() {
        if (instance == null) {
            instance = new PhotoUtil();
        }
        return instance;
    }

    public void setAvatarPixel(int pixel) {
        // Zero or negative sizes are ignored, and the previous size is kept.
        if (pixel > 0) {
            avatarPixel = pixel;
        }
    }

    /**
     * 打开相册选择图片
     */
    public void toGetCircleAvatar(Activity activity, PhotoUtilCallBack callBack) {
        // Kept until the next call replaces it, so a result reaches whichever callback was set
        // last.
        this.callBack = callBack;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled picks, results for other request codes and intents without a URI return
        // without calling the callback.
        if (requestCode != REQUEST_CODE_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            // decodeStream returns null when the content is not a decodable image, which the check
            // below handles.
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                Log.w(TAG, "无法读取图片:" + data.getData());
                return;
            }
            Bitmap avatar = toCircle(source, avatarPixel);
            File file = new File(activity.getFilesDir(), AVATAR_FILE);
            FileOutputStream out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Any exception while reading or writing is only printed, and the callback is not
            // called in that case.
            if (callBack != null) {
                callBack.onSuccess(file.getAbsolutePath(), avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取图片中间的正方形，缩放到 pixel 并裁剪为圆形
     */
    private static Bitmap toCircle(Bitmap source, int pixel) {
        // Example: a 400×300 source gives size 300, left 50 and top 0, so the centred 300×300
        // square is drawn scaled into the pixel×pixel output.
        int size = Math.min(source.getWidth(), source.getHeight());
        int left = (source.getWidth() - size) / 2;
        int top = (source.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(pixel, pixel, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The circle is drawn first as a mask. With SRC_IN, the bitmap drawn next keeps only the
        // pixels inside it, which leaves the corners transparent in the ARGB_8888 output.
        canvas.drawCircle(pixel / 2f, pixel / 2f, pixel / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, new Rect(left, top, left + size, top + size), new Rect(0, 0, pixel, pixel), paint);
        return output;
    }
}
