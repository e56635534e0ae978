/*
 * A LinearLayout that, when built through its three-argument constructor, queries MediaStore for
 * images added in the last 60000 seconds. It adds one 300 by 300 pixel ImageView per image, newest
 * first, and decodes each image at reduced size.
 */
package com.welrilio.union.res;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PictureUploadLayout extends LinearLayout {

    Context mContext;

    public PictureUploadLayout(Context context) {
        this(context,null);
    }

    public PictureUploadLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PictureUploadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
        // mContext must be set before addPicture, which uses it for the MediaStore query and for
        // each ImageView. Only this constructor does so, and the one- and two-argument
        // constructors reach it. Calling the four-argument constructor directly adds no pictures.
        mContext = context;
        addPicture();
    }

    public PictureUploadLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private void addPicture(){
        ArrayList<String> paths = getNewestPhoto();
        Log.d("PictureUploadLayout", "str:"+paths.size());
        int imagesize = 300;
        LayoutParams params = new LayoutParams(imagesize, imagesize);
        for(String path:paths){
            Log.d("PictureUploadLayout", "str:"+path);

            ImageView iv =  new ImageView(mContext);
            Bitmap bm=fileToBitmap(path);
            iv.setImageBitmap(bm);

            this.addView(iv,params);
        }
    }

    public Bitmap fileToBitmap(String path){
        //按 300px 的显示大小缩小解码，不把整张照片读进内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is the smaller side divided by 300. A 4000 by 3000 photo gives 3000 /
        // 300 = 10, while any side under 300 gives 0, which max raises to 1, meaning full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 300);
        options.inJustDecodeBounds = false;
        Bitmap bitmap= BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    public ArrayList<String> getNewestPhoto(){
        ArrayList<String> paths = new ArrayList<>();

        Cursor cursor = null;
        try {
            // DATE_ADDED is stored in seconds, so the cutoff is the current time in seconds minus
            // 60000 seconds, about 16.7 hours.
            long time = System.currentTimeMillis() /1000 -  60000;
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA
                    },
                    MediaStore.Images.Media.DATE_ADDED + " >= ?",
                    new String[]{time+""},
                    MediaStore.Images.Media.DATE_ADDED+" DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

}
