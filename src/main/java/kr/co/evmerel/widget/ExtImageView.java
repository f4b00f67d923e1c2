/*
 * An ImageView that loads its bitmap on a background thread, either from a URL or as a MediaStore
 * thumbnail of a phone image, and hands the result to mHandler on the thread that built the view.
 * Each load call records the requested path in mImgPath, interrupts any running loader thread and
 * starts a new daemon one. The handler shows a bitmap only if the path packed with it in DownImg
 * still equals mImgPath, so a result for an older request is dropped. While isLoading is false, a
 * repeat request for the current path returns at once.
 */
package kr.co.evmerel.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import kr.co.evmerel.R;
import kr.co.evmerel.util.ImageUtil;
import kr.co.evmerel.util.StringUtil;

public class ExtImageView extends ImageView {

	/**
	 * Becomes inSampleSize for URL decoding, so 2 halves each side: a 1000x800 image decodes to
	 * 500x400. It takes effect only at the next setImageURL call, where the options are rebuilt.
	 */
	private int sampleSize = 2;
	private String mImgPath = "";
	/**
	 * Read only on the external-URL path, where it is passed to ImageUtil.getImageBitmapFromURL.
	 */
	private boolean isImageCache = true;
	Context mContext;

	DisplayImageOptions options;
	/**
	 * The first loader thread run by this view skips the start delay, and later ones sleep 50 or
	 * 100 ms first. Loader threads read and write this field.
	 */
	boolean isFirstView = true;
	/**
	 * Set when a loader thread starts and cleared by any handler message. A failed phone load
	 * sends no message, so the flag stays true.
	 */
	boolean isLoading = false;
	public enum DefaultLoadingImage {Default, User, Book};

	static final int DOWN_SUCCESS = 0;
	static final int DOWN_FAILED =-1;
	static final int DOWN_CANCEL =-2;


	public ExtImageView(Context context) {
		super(context);
		this.mContext = context;
	}

	public ExtImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ExtImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public String getImageURL() {
		return mImgPath;
	}

	public boolean isImageCache() {
		return isImageCache;
	}

	public void setImageSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public void setImageCache(boolean isImageCache) {
		this.isImageCache = isImageCache;
	}

	public void setImageURL(String src, DefaultLoadingImage defaultLoadingImage) {
		setImageURL(src, defaultLoadingImage, false);
	}

	/**
	 * With isExtrURL true, the image comes from ImageUtil and no placeholder is set. Otherwise the
	 * shared ImageLoader decodes it with the options built below.
	 */
	public void setImageURL(String src, DefaultLoadingImage defaultLoadingImage, boolean isExtrURL) {

		// While a load is pending, even the same path is requested again and the running thread is
		// replaced.
		if (!isLoading && (StringUtil.nvl(mImgPath).equals(src))) {
			return;
		}

		mImgPath = src;
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inSampleSize = sampleSize;
		// Stored in a field because the loader thread reads options when it calls loadImageSync.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.decodingOptions(decodingOptions)
		.build();

		if(!isExtrURL) {
			// Only User and Book get a placeholder. Default keeps whatever drawable is already
			// shown.
			if (defaultLoadingImage == DefaultLoadingImage.User) {
				this.setImageResource(R.drawable.ic_profile);
			} else if (defaultLoadingImage == DefaultLoadingImage.Book) {
				this.setImageResource(R.drawable.loading_img);
			}
		}
		// An interrupted thread may still post a result, but the handler rejects it because its
		// path no longer matches.
		if (downloader != null && downloader.isAlive()) {
			downloader.interrupt();
			downloader = null;
		}
		// An empty path starts no thread and leaves isLoading as it was.
		if (!StringUtil.isEmpty(mImgPath)) {
			downloader = new AnsyncURLImageDown(isExtrURL, mImgPath);
			downloader.setDaemon(true);
			downloader.start();
			isLoading = true;
		}
	}

	//로컬폰 이미지
	public synchronized void setImagePhone(String src, int id) {
		setImagePhone(src, id, false);
	}

	/**
	 * src is both the cache key and the path that results are matched against, and id is the
	 * MediaStore image id. A bitmap from ImageUtil.getCacheImg is shown at once with no thread,
	 * and isLoading is left as it was.
	 */
	public synchronized void setImagePhone(String src, int id, boolean rotate) {
		if (StringUtil.isEmpty(src) || (!isLoading && mImgPath.equals(src))) {
			return;
		}

		mImgPath = src;
		// The loader thread reads this field when it runs rather than copying it, so a later call
		// before the thread runs changes which thumbnail it fetches.
		phoneImageId = id;

		Bitmap b = ImageUtil.getCacheImg(src);

		if (b != null) {
			setImageBitmap(null);
			setImageBitmap(b);
		} else {
			if ((downloader != null) && (downloader.isAlive())) {
				downloader.interrupt();
				downloader = null;
			}

			downloader = new AnsyncPhoneImageLoad(mImgPath, rotate);
			downloader.setDaemon(true);
			downloader.start();
			// The view stays empty until the thumbnail arrives.
			setImageBitmap(null);
			isLoading = true;
		}
	}




	/**
	 * Pairs a bitmap with the path it was requested for, so the handler can tell whether it is
	 * still wanted.
	 */
	public class DownImg {
		Bitmap b;
		String imgPath;

		public DownImg(String path, Bitmap _b) {
			this.b = _b;
			imgPath = path;
		}
	}

	/**
	 * Built with no Looper argument, so it runs on the thread that constructed the view and may
	 * update the view directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message ends the pending load, including DOWN_CANCEL, which is otherwise
			// ignored.
			isLoading = false;
			switch(msg.what) {
			case DOWN_FAILED: errorLoadCnt++; break;
			case DOWN_SUCCESS:

				downloader = null;
				if(msg.obj instanceof DownImg) {
					DownImg info = (DownImg)msg.obj;
					// If path A is requested, then B, and A finishes afterwards, A does not equal
					// B and A's bitmap is not shown.
					if(StringUtil.nvl(mImgPath).equals(info.imgPath)) {
						Bitmap b = info.b;
						setImageBitmap(null);
						setImageBitmap(b);
						isLoading = false;
					}
				} 

				break;

			} super.handleMessage(msg);
		}
	};

	Thread downloader = null;
	int phoneImageId = 0;
	int errorLoadCnt = 0;

	/**
	 * Fetches the MINI_KIND thumbnail for phoneImageId and can rotate it.
	 */
	class AnsyncPhoneImageLoad extends Thread {

		String loadingImg;
		private boolean rotate = false;

		public AnsyncPhoneImageLoad(String _path) {
			this.loadingImg = _path;
		}
		public AnsyncPhoneImageLoad(String _path, boolean rotate) {
			this.loadingImg = _path;
			this.rotate = rotate;
		}

		@Override
		public void run() {
			try {
				if(isFirstView) {
					isFirstView = false;
				} else {
					Thread.sleep(50);
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = true;
				options.inSampleSize = 1;
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(getContext().getContentResolver(), phoneImageId, MediaStore.Images.Thumbnails.MINI_KIND, options);
				// rotateSetting receives the current mImgPath, not the loadingImg this thread was
				// started with.
				if(rotate) {
					b = ImageUtil.rotateSetting(b, mImgPath);
				}
				mHandler.sendMessage(Message.obtain(mHandler, DOWN_SUCCESS, new DownImg(loadingImg, b)));

			} catch (Exception e) {
				Log.d("AnsyncPhoneImageLoad", e.getMessage(), e);
			} catch (OutOfMemoryError e) {
				Log.d("AnsyncPhoneImageLoad", e.getMessage(), e);
			}

		}
	}

	/**
	 * Downloads one URL image, either through ImageUtil or through the ImageLoader singleton.
	 */
	class AnsyncURLImageDown extends Thread {

		String loadingImg;
		boolean extraURL;

		public AnsyncURLImageDown(boolean _extraURL,String _path) {
			this.extraURL = _extraURL;
			this.loadingImg = _path;
		}

		@Override
		public void run() {
			Bitmap urlBitmap = null;
			try {

				if(isFirstView) {
					isFirstView = false;
				} else {
					Thread.sleep(100);
				}

				if(extraURL) {
					urlBitmap = ImageUtil.getImageBitmapFromURL(loadingImg, isImageCache);
				} else {
					ImageLoader imageLoader = ImageLoader.getInstance();
					// The singleton is shared by the whole process, so the first view to reach
					// this line configures it: 2 threads, a 2,097,152-byte memory cache, MD5
					// disc-cache file names and LIFO task order.
					if (!imageLoader.isInited()) {
						ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
						.threadPoolSize(2)
						.threadPriority(Thread.NORM_PRIORITY)
						.memoryCacheSize(1024 * 1024 * 2) // 2Mb
						.denyCacheImageMultipleSizesInMemory()
						.discCacheFileNameGenerator(new Md5FileNameGenerator())
						.imageDownloader(new BaseImageDownloader(mContext))
						.tasksProcessingOrder(QueueProcessingType.LIFO)
						.build();
						ImageLoader.getInstance().init(config);
					}

					// Blocks this thread until the image is loaded or has failed.
					urlBitmap = imageLoader.loadImageSync(loadingImg, options);
				}
				if (urlBitmap == null) {
					mHandler.sendMessage(Message.obtain(mHandler, DOWN_CANCEL, null));
				} else {
					mHandler.sendMessage(Message.obtain(mHandler, DOWN_SUCCESS, new DownImg(loadingImg, urlBitmap)));
				}

				
			} catch (Exception e) {
				Log.d("AnsyncImageDown", e.getMessage(), e);
			}
		}
	}

}
