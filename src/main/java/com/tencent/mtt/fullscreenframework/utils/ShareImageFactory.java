/*
 * Writes a bitmap to a fixed JPEG file on external storage and shares it, optionally after drawing
 * a QR code of a URL into part of the image. doShareImage and doShareImageWithUrl both go through
 * saveBitmapToSdcardSync and then shareFileWithIntent. That method uses the browser's share screen
 * when the browser is installed and the system chooser otherwise. Results are int codes: 0
 * success, 1 no file or no QR code, 2 and 3 failed launches, 4 failure while composing.
 */
package com.tencent.mtt.fullscreenframework.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.MttLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareImageFactory {

    //物理像素
    public static int SNAPSHOT_WIDTH = 420;
    public static int SNAPSHOT_HEIGHT = 420;

    /**
     * Returns 1 for a null file (the save failed), 2 if the browser share activity fails to start,
     * 3 if the chooser fails, and otherwise 0. A result of 0 only means an activity was started.
     */
    private static int shareFileWithIntent(Context context,String title,String desc,File imageFile) {
        if (imageFile == null)
            return 1;
        if (MttLoader.isBrowserInstalled(context))
        {
            Intent inner = new Intent();
            // The browser path passes the file's absolute path as the srcPath extra rather than a
            // Uri.
            inner.setData(Uri.parse("qb://share"));
            inner.setAction(Intent.ACTION_VIEW);
            inner.setPackage("com.tencent.mtt");
            inner.putExtra("type", 1); // 分享image
            inner.putExtra("title", title);
            inner.putExtra("des", desc);
            inner.putExtra("srcPath", imageFile.getAbsolutePath());
            try{
                context.startActivity(inner);
            }catch(Throwable t)
            {
                t.printStackTrace();
                return 2;
            }
        }
        // 设置分享类型
        else
        {
            String strShareExtName = "image/jpeg";
            Intent inner = new Intent(Intent.ACTION_SEND);
            // The fallback shares a file Uri of the saved JPEG with type image/jpeg.
            Uri imguri = Uri.fromFile(imageFile);
            inner.putExtra(Intent.EXTRA_STREAM, imguri);
            inner.setType(strShareExtName);
            Intent intent = Intent.createChooser(inner, "请选择");
            try{
                context.startActivity(intent);
            }catch(Throwable t)
            {
                t.printStackTrace();
                return 3;
            }

        }
        return 0;
    }

    /*
    * 1 内部错误
    * 2 启动qb内部错误
    * 3 启动第三方分享内部错误
    * 4 合并二维码失败
    * */
    public static int doShareImage(Context context, String title, String desc,Bitmap bitmap) {
        /**
         * 需要在SDcard创建文件目录 如tencent/tbs/image
         */
        File imageFile = saveBitmapToSdcardSync(context,bitmap);
        // A failed save yields a null file, which shareFileWithIntent reports as code 1.
        return shareFileWithIntent(context,title,desc,imageFile);
    }
    /**
     * 在图片的 destRect 区域画上 url 的二维码后分享
     */
    public static int doShareImageWithUrl(Context context, String url, String title,String desc,Bitmap bitmap,Rect destRect ) {
    	QRCodeWriter writer = new QRCodeWriter();
        BitMatrix qrMatrix = null;
        Bitmap codeBitmap=null;
        try{
     		Map<EncodeHintType, String> hints =new HashMap<EncodeHintType, String>();
     		// The margin hint is the string "2", which ZXing reads as the quiet-zone width in
     		// modules.
     		hints.put(EncodeHintType.MARGIN, "2");
     		qrMatrix = writer.encode(url, 
                     BarcodeFormat.QR_CODE, 33, 33,hints);
             
     	}catch(WriterException e)
     	{
     		e.printStackTrace();
     	}
        
        // Encoding failure is only printed, so a null matrix surfaces as code 1.
        if(qrMatrix==null)
        {
        	return 1;
        }
        try{
	        int width=bitmap.getWidth();
	        int height=bitmap.getHeight();
	        // Draws the source into a new bitmap of the same size, so the caller's bitmap is not
	        // painted on.
	        Bitmap shareBitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shareBitmap);
	        canvas.drawBitmap(bitmap, 0,0, null);
	        codeBitmap=toBitmapImage(qrMatrix);
	        // The QR bitmap, one pixel per matrix cell, is scaled to fill destRect; a destRect of
	        // another aspect ratio stretches the code.
	        canvas.drawBitmap(codeBitmap, new Rect(0,0,codeBitmap.getWidth(),codeBitmap.getHeight()), destRect, null);
	        /**
	         * 需要在SDcard创建文件目录 如tencent/tbs/image
	         */
	        File imageFile = saveBitmapToSdcardSync(context,shareBitmap);
	        // The JPEG is already written, so the composed bitmap is released before sharing.
	        shareBitmap.recycle();
	        return shareFileWithIntent(context,title,desc,imageFile);
        }catch(Throwable t)
        {
        	t.printStackTrace();
        }
        // Reached only when composing or saving threw; shareFileWithIntent catches its own launch
        // failures.
        return 4;
    }



    /**
     * Writes the bitmap as JPEG at quality 70 to tencent/tbs/image/TbsShareAr.jpg under the
     * SD-card directory, creating the folders if needed, and returns that file. Every call
     * overwrites the same file. Returns null when there is no SD-card directory, the bitmap is
     * null, or writing throws.
     */
    public static File saveBitmapToSdcardSync(Context context,Bitmap bitmap ) {
        String photopath = ""; /* 照片全路径*/
        // 判断是否有SD卡
        File sdcardDir = FileUtils.getSDcardDir(context);
        if (sdcardDir != null)
            photopath = sdcardDir.getAbsolutePath() + File.separator + "tencent" + File.separator + "tbs" + File.separator + "image";
        else
            return null;

        if (bitmap == null)
            return null;

        if (null == photopath || photopath == "")
            return null;

        File file = new File(photopath);
        FileOutputStream outputStream = null;
        File jpegfile = null;
        try
        {
            if (!file.exists())
                file.mkdirs();

            jpegfile = new File(photopath, "TbsShareAr.jpg");
            outputStream = new FileOutputStream(jpegfile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            outputStream.flush();
            return jpegfile;
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps each matrix cell to one pixel, black when set and white when clear, so a W x H matrix
     * gives a W x H bitmap.
     */
    public static Bitmap toBitmapImage(BitMatrix matrix){
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++){
            for (int y = 0; y < height; y++){
                bmp.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bmp;
    }
}
