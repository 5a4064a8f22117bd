/*
 * Two bitmap helpers. One draws a two-line caption in the lower right corner of a copy of an
 * image. The other writes a bitmap to a file and can free it afterwards.
 */
package com.sz.propertystaff.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
* 图片水印
* */
public class WatermarkUtils {

    /**
     * 在图片右下角画两行水印：标题和时间，字号和边距按屏幕密度换算
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String mark, String date) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // With density 2 the text is 28px, the shadow radius below is 2px and the padding is 20px.
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(density, 0, 0, Color.BLACK);
        float padding = 10 * density;

        // Drawing goes onto a mutable ARGB_8888 copy, so the input may be immutable and is left
        // unchanged.
        Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        float x = newBitmap.getWidth() - padding;
        float y = newBitmap.getHeight() - padding;
        // With RIGHT alignment x is the text's right edge and y its baseline, so the date is the
        // bottom line and the mark sits one font-spacing above it.
        canvas.drawText(date, x, y, paint);
        canvas.drawText(mark, x, y - paint.getFontSpacing(), paint);
        return newBitmap;
    }

    /**
     * 保存图片到文件，recycle为true时保存后回收
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100. An IOException is printed and false is returned, but
            // the bitmap is still recycled when recycle is true.
            saved = bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return saved;
    }
}
