/*
 * Exposes uploadImageWithToken to React Native, which sorts the given image paths, optionally
 * stamps a text watermark onto local files, and uploads them with UploadImageToQNUtils. Paths
 * starting with "file" lose their first five characters. When a mark is given, they are decoded at
 * reduced size by getImage, watermarked and written back over the original file before upload.
 * Paths starting with "http" are set aside in urlImgList and not passed to the uploader, and any
 * other path is uploaded as is. JS learns the outcome through the callback: an empty first
 * argument with an array of URLs, or "error".
 */
package com.sz.propertystaff.reactnative.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.sz.propertystaff.utils.UploadImageToQNUtils;
import com.sz.propertystaff.utils.WatermarkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 上传图片的
* */
public class ImageUpload extends ReactContextBaseJavaModule{

    public ImageUpload(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ImageUpload";
    }


    @SuppressWarnings("deprecation")
    private Bitmap getImage(String srcPath, Context context) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds true, this decode only fills outWidth and outHeight; the
        // returned bitmap is replaced by the second decode.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 想要缩放的目标尺寸
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float hh =dm.heightPixels;
        float ww =dm.widthPixels;// 屏幕宽度，平板的分辨率要大一些

        if (ww > 720) {
            ww = 720;
        }
        if (hh > 1280) {
            hh = 1280;
        }
        // For a landscape image the limits swap, so the longer side is compared with the longer
        // limit.
        if (w > h) {
            float temp = ww;
            ww = hh;
            hh = temp;
        }
        // 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int sampleSize = (int) Math.max((newOpts.outWidth / ww), (newOpts.outHeight / hh));
        if (sampleSize <= 0) sampleSize = 1;
        newOpts.inSampleSize = sampleSize;// 设置缩放比例
        // 重新读入图片，先把options.inJustDecodeBounds 设回false
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    /**
     * 上传图片
     * 1:七牛的token
     * 2：文件路径集合
     * 3：水印title
     * 4：水印时间(给空就是取本地时间)
     * 5：上传返回结果
     */
    @ReactMethod
    public void uploadImageWithToken(String token, ReadableArray imageUrls,String mark,String date, Callback resultCallback) {

        List<String> urlImgList = new ArrayList<>();
        List<String> imagePathList = new ArrayList<>();
        for (int i = 0; i < imageUrls.size(); i++)
        {
            imagePathList.add(imageUrls.getString(i));
        }
        //需要上传的图片
        List<File> files = new ArrayList<>();
        for(String fileString : imagePathList){
            if(fileString.startsWith("file")){
                // substring(5) drops the leading "file:" so the rest is used as a filesystem path.
                fileString = fileString.substring(5);
                File imageFile = new File(fileString);
                if(mark != null && mark.length()>0 ){
                    Bitmap bitmap = getImage(imageFile.getAbsolutePath(),
                            this.getCurrentActivity());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // The current local time is formatted for every watermarked image but used
                    // only when date is empty.
                    String fmDate = sdf.format(new Date(System.currentTimeMillis()));//获取当前本地时间
                    String dateStr = TextUtils.isEmpty(date) ? fmDate : date;
                    Bitmap newBitmap = WatermarkUtils.drawTextToRightBottom(this.getCurrentActivity(),
                            bitmap, mark, dateStr);
                    // The watermarked JPEG overwrites the source file, so the upload sends the
                    // marked version and the caller's original image is replaced on disk.
                    WatermarkUtils.save(newBitmap, new File(fileString), Bitmap.CompressFormat.JPEG, true);
                    files.add(imageFile);

                }else{
                    // Without a mark, the stripped path is uploaded untouched.
                    files.add(new File(fileString));
                }

            } else if (fileString.startsWith("http")) {
                urlImgList.add(fileString);
            }else{
                files.add(new File(fileString));
            }
        }
        //上传图片至七牛
        UploadImageToQNUtils uploadImageToQnUtils = new UploadImageToQNUtils(this.getReactApplicationContext());
        uploadImageToQnUtils.uploadImageToQN(token,files);
        uploadImageToQnUtils.setPicCallback(new UploadImageToQNUtils.QiniuTokenListener() {
            @Override
            public void onSuccessedcallBack(List<String> urlList, List<String> picList) {
                Log.d("ImageUpload","onSuccessedcallBack ");
                WritableArray writableArray = new WritableNativeArray();
                for(String url : urlList){
                    writableArray.pushString(url);
                }
                // JS tells success from failure by the first argument: empty with the URL array on
                // success, "error" with an empty string on failure. picList is not forwarded.
                resultCallback.invoke("", writableArray);
            }

            @Override
            public void onFailedcallBack() {
                Log.d("ImageUpload","onFailedcallBack ");
                resultCallback.invoke("error","");
            }
        });

    }
}
