/*
 * Fetches images over HTTP as Bitmaps and keeps them in a static map of soft references, keyed by
 * path or full URL, so the collector can drop cached bitmaps under memory pressure.
 * getImageBitmapFromPath prefixes a relative path with the server base URL and decodes it with a
 * sample size, while getImageBitmapFromURL takes a full URL and decodes it at full size. Both
 * return null rather than throwing on empty input, malformed URLs, I/O errors or out-of-memory.
 * The rotation helpers read the EXIF orientation of a local file, turn it into degrees and recycle
 * the source bitmap when a rotated copy replaces it.
 */
package kr.co.evmerel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import kr.co.evmerel.R;
import kr.co.evmerel.common.ConstantsHttp;

public class ImageUtil {

    /**
     * Loaded from resources on the first request and then returned to every later caller.
     */
    private static Drawable loadingDrawable;                                                    // 로딩중 image

    /**
     * A plain static HashMap shared by both loaders; an entry whose bitmap was collected is
     * dropped by getCacheImg or overwritten when that image is fetched again.
     */
    public static Map<String, SoftReference<Bitmap>> cacheImgList;                              // 이미지 캐시


    static {
        cacheImgList = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * 이미지 캐쉬 파일 반환
     *
     * @param context
     * @return
     */
    public static File getImageCacheDir(Context context) {
        // Builds the app-specific path under external storage by hand and creates it with its
        // parents if missing; the same File is returned whether or not mkdirs succeeds.
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + context.getApplicationInfo().packageName
                + "/cache/");
        if (!dir.exists())
            dir.mkdirs();
        return dir;
    }

    /**
     * 이미지 캐쉬 반환
     *
     * @param url
     * @return
     */
    public static Bitmap getCacheImg(String url) {
        Bitmap bitmap = null;
        // A present entry can still hold a cleared reference; then the stale key is removed and
        // null is returned, just as for a URL never cached.
        if (cacheImgList.get(url) != null) {
            Bitmap tmp = cacheImgList.get(url).get();
            if (tmp == null) {
                cacheImgList.remove(url);
            } else {
                bitmap = tmp;
            }
        }
        return bitmap;
    }

    /**
     * 기본 이미지 반환
     *
     * @param ctx
     * @return
     */
    public static Drawable getDefalutLoadingBitmap(Context ctx) {
        if (loadingDrawable != null) {
            return loadingDrawable;
        } else {
            loadingDrawable = ctx.getResources().getDrawable(R.drawable.loading_img);
            return loadingDrawable;
        }
    }

    /**
     * Path 이미지를 Bitmap 으로 반환 <br>
     * 매개변수 path가 null 이거나 empty, 예외발생등 이미지가 없는경우 <br>
     * null 반환
     *
     * @param path
     * @return
     */
    public static Bitmap getImageBitmapFromPath(String path) {
        // Defaults to sample size 2 and caching on, so an 800x600 image comes back as 400x300.
        return getImageBitmapFromPath(path, 2, true);
    }

    /**
     * Path 이미지를 Bitmap 으로 반환 <br>
     * 매개변수 path가 null 이거나 empty, 예외발생등 이미지가 없는경우 <br>
     * null 반환
     *
     * @param path
     * @param _isCache - 메모리 cache 할것인지 여부.
     * @return
     */
    public static Bitmap getImageBitmapFromPath(String path, boolean _isCache) {
        return getImageBitmapFromPath(path, 2, _isCache);
    }

    /**
     * Path 이미지를 Bitmap 으로 반환 <br>
     * 매개변수 path가 null 이거나 empty, 예외발생등 이미지가 없는경우 <br>
     * null 반환
     *
     * @param path
     * @param inSampleSize - 이미지 사이즈축소(1,2,3,..)
     * @param _isCache     - 메모리 cache 할것인지 여부.
     * @return
     */
    public static Bitmap getImageBitmapFromPath(String path, int inSampleSize,
                                                boolean _isCache) {
        Bitmap img = null;
        HttpURLConnection conn = null;
        try {
            // A null or empty path yields null without any request being made.
            if (StringUtil.isEmpty(path)) {
                img = null;
            } else {
                SoftReference<Bitmap> cache = null;
                // With _isCache false the map is neither read nor written, so every call fetches
                // and decodes again.
                if (_isCache) {
                    cache = cacheImgList.get(path);
                }
                if (cache != null)
                    img = cache.get();

                if (img == null) {
                    // The path is appended unencoded to the base URL from getUrl with an empty
                    // method name, so it must be relative to that base.
                    URL url = new URL(ConstantsHttp.getUrl(
                            "Attend/", "")
                            + path);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(true);

                    InputStream io = conn.getInputStream();
                    if (io == null)
                        return null;
                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // inSampleSize divides each dimension: 2 turns 800x600 into 400x300, and 4
                    // turns it into 200x150.
                    option.inPurgeable = true;
                    option.inSampleSize = inSampleSize;
                    // decodeStream gives null for data it cannot decode; that null is still
                    // wrapped, cached and returned, and the next cached call refetches because the
                    // reference yields null.
                    Bitmap bitmap = BitmapFactory.decodeStream(bis, null, option);

                    bis.close();
                    io.close();
                    conn.disconnect();

                    if (_isCache) {
                        cacheImgList.put(path, new SoftReference<Bitmap>(bitmap));
                    }
                    img = bitmap;
                }
            }
        } catch (MalformedURLException e) {
            LogTraceMin.EW(e);
        } catch (IOException e) {
            LogTraceMin.EW(e);
        } catch (OutOfMemoryError e) {
            LogTraceMin.EW(e);
        } finally {
            // Runs on the exception paths too, where the explicit disconnect above was never
            // reached.
            if (conn != null)
                conn.disconnect();
        }

        return img;
    }

    /**
     * 절대URL 이미지를 Bitmap 으로 반환 <br>
     * 매개변수 url이 null or empty, 예외발생등 이미지가 없는경우 <br>
     * null 반환
     *
     * @param imgFullURL
     * @param _isCache   - 메모리 cache 할것인지 여부.
     * @return
     */
    public static Bitmap getImageBitmapFromURL(String imgFullURL,
                                               boolean _isCache) {
        Bitmap img = null;
        HttpURLConnection conn = null;
        try {
            if (StringUtil.isEmpty(imgFullURL)) {
                img = null;
            } else {
                SoftReference<Bitmap> cache = null;
                if (_isCache) {
                    cache = cacheImgList.get(imgFullURL);
                }
                if (cache != null)
                    img = cache.get();

                if (img == null) {
                    // Unlike the path variant, the URL is used exactly as given and inSampleSize
                    // is fixed at 1, so the bitmap is full size.
                    URL url = new URL(imgFullURL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(true);

                    InputStream io = conn.getInputStream();
                    if (io == null)
                        return null;

                    BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    option.inPurgeable = true;

                    option.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeStream(bis, null, option);
                    bis.close();
                    io.close();
                    conn.disconnect();

                    if (_isCache) {
                        cacheImgList.put(imgFullURL, new SoftReference<Bitmap>(
                                bitmap));
                    }
                    img = bitmap;
                }
            }
        } catch (MalformedURLException e) {
            LogTraceMin.EW(e);
        } catch (IOException e) {
            LogTraceMin.EW(e);
        } catch (OutOfMemoryError e) {
            LogTraceMin.EW(e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return img;
    }

    /**
     * path 이미지 Drawable 반환 <br>
     * 매개변수 path 이미지가 없는경우 null 반환
     *
     * @param path
     * @return
     */
    public static Drawable getImageDrawableFromPath(String path) {
        Bitmap bitmap;
        try {
            bitmap = getImageBitmapFromPath(path);
            if (bitmap != null) {
                // Any Exception here, not only those the loader catches itself, ends in a null
                // return.
                return new BitmapDrawable(bitmap);
            }
        } catch (Exception e) {
            LogTraceMin.EW(e);
        }
        return null;
    }

    /**
     * EXIF 방향 정보에 맞춰 이미지 회전
     *
     * @param img
     * @param fileName
     * @return
     */
    public static Bitmap rotateSetting(Bitmap img, String fileName) {
        Bitmap convertImg = null;
        try {
            // fileName must be a local file path; if reading the EXIF data fails, the original
            // bitmap is returned unchanged and not recycled.
            ExifInterface exif = new ExifInterface(fileName);
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int exifDegree = exifOrientationToDegrees(exifOrientation);
            convertImg = rotate(img, exifDegree);
            // rotate returns the same object when nothing was rotated, so the input is released
            // only when a new bitmap replaced it.
            if (img != convertImg)
                clearBitmap(img);
        } catch (Exception e) {
            convertImg = img;
            LogTraceMin.EW(e);
        }
        return convertImg;
    }

    /**
     * 방향각도 정리
     *
     * @param exifOrientation
     * @return
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        // Only the three plain rotations map to degrees; NORMAL, mirrored and transposed
        // orientations give 0, so those images are left as they are.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Bitmap 메모리 반환
     *
     * @param bm
     */
    public static void clearBitmap(Bitmap bm) {
        // After this the bitmap must not be drawn or read again; System.gc only requests a
        // collection.
        bm.recycle();
        System.gc();
    }

    /**
     * 이미지 회전
     *
     * @param bitmap
     * @param degrees
     * @return
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // A zero angle or a null bitmap returns the input untouched.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotates about the centre, and createBitmap sizes the result to the rotated bounds,
            // so a 400x300 bitmap turned 90 degrees becomes 300x400.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2,
                    (float) bitmap.getHeight() / 2);
            try {
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
                        bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The source is recycled only when createBitmap produced a new object; on
                // OutOfMemoryError the unrotated original is returned.
                if (bitmap != converted) {
                    bitmap.recycle();
                    bitmap = converted;
                }
            } catch (OutOfMemoryError ex) {
                LogTraceMin.EW(ex);
            }
        }
        return bitmap;
    }

}
