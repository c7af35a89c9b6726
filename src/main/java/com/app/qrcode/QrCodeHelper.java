/*
 * Makes QR code bitmaps with ZXing and reads QR codes or one-dimensional barcodes out of image
 * files. Encoding turns ZXing's bit matrix into black and white pixels and can overlay a centred
 * logo. Decoding loads the file downsampled to at most 1024 pixels on the longer side, copies its
 * pixels into a luminance source and asks MultiFormatReader for only the requested formats.
 * Scanning only opens a single-image picker, and the caller later passes the picked path to
 * parseQRCode or parseBarCode.
 */
package com.app.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.app.im.utils.ImagePickerUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码：生成二维码图片，识别图片里的二维码、条形码
 */
public class QrCodeHelper {

    private static final int MAX_DECODE_SIZE = 1024;//识别时图片缩到的最大边长

    /**
     * 扫码：本应用不带相机扫码，直接从相册选图（单选，结果以 1001/1004 回到调用的界面再识别）
     */
    public static void goToQrCodeScanActivity(Activity activity) {
        goToQrCodeScanActivity(activity, true);
    }

    /**
     * @param isQrCode true 扫二维码，false 扫条形码；识别方式由调用界面收到图片后决定
     */
    public static void goToQrCodeScanActivity(Activity activity, boolean isQrCode) {
        ImagePickerUtil.getInstance().selectSingleImage(activity, false);
    }

    /**
     * 生成二维码图片，logo 不为 null 时画在中间（边长为二维码的1/5）
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A logo hides the centre modules, so level H error correction is used when a logo is
            // given and level M otherwise.
            hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // A margin of one module keeps the quiet zone around the code narrow.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Fills the array row by row: pixel (x, y) sits at index y * width + x, so
                    // with width 200 the point (3, 2) lands at 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // Bitmap.createBitmap from a pixel array gives an immutable bitmap, so a mutable
                // copy is needed before a Canvas can draw on it.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int logoWidth = width / 5;
                int logoHeight = height / 5;
                // The logo box is one fifth of each side and centred: for a 500 by 500 code it is
                // 100 by 100, with its top-left corner at (200, 200).
                int left = (width - logoWidth) / 2;
                int top = (height - logoHeight) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
            }
            return bitmap;
        } catch (Exception e) {
            // Any encoding failure returns null, the same as invalid input.
            return null;
        }
    }

    /**
     * 识别图片里的二维码，识别不出时为 null
     */
    public static Result parseQRCode(String path) {
        return decode(path, BarcodeFormat.QR_CODE);
    }

    /**
     * 识别图片里的条形码，识别不出时为 null
     */
    public static Result parseBarCode(String path) {
        return decode(path, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    }

    private static Result decode(String path, BarcodeFormat... formats) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits within 1024: a 4000 by 3000 image
        // steps through 1, 2 and 4, and loads at about 1000 by 750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that is unreadable or not an image gives a null bitmap, and so a null result.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap's memory is freed before the slower decode
        // starts.
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only the listed formats are tried; TRY_HARDER spends more time in exchange for better
        // accuracy.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(formats));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            // ZXing throws when it finds no code, and that becomes null.
            return null;
        }
    }
}
