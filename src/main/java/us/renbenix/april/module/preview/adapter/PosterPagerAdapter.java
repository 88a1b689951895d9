/*
 * Supplies ViewPager pages that show images from a PreviewSource by URI, taking bitmaps from
 * BitmapCacheManager. A page shows the large bitmap when it is cached and otherwise the small one,
 * and in that case it registers an observer that swaps in the bitmap from a later
 * BitmapLoadedEvent whose URI matches the page's tag. Each page is a plain ImageView that serves
 * as its own key object, and destroying a page drops its bitmap.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.bitmapcache.BitmapLoadedEvent;
import app.bitmapcache.BitmapCacheManager;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.april.module.view.ScaleImageView;

import previewdata.PreviewSource;

/**
 * 预览图片的数据适配器,需要支持返回大图的bitmap,然后再回退到小图的bitmap
 */
public class PosterPagerAdapter extends PagerAdapter {

    private PreviewSource dataSource;
    private Context context;

    public PosterPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * 这里需要支持Bitmap cache的处理逻辑
     */
    protected View createPageView(final int index) {
        // dataSource must be set before pages are created; getCount returns 0 while it is null, so
        // a pager requests no pages until then.
        final ImageView imageView = new ScaleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        // 直接去显示bitmap的内容数据
        final Uri uri = dataSource.getUri(index);
        Bitmap largeBitmap = BitmapCacheManager.getInstance().getLargeFromRepo(uri);
        if (largeBitmap != null) {
            imageView.setImageBitmap(largeBitmap);
        } else {
            final Bitmap smallBitmap = BitmapCacheManager.getInstance().getSmallFromRepo(uri);
            imageView.setImageBitmap(smallBitmap);
            // The observer matches events against this URI tag, and only pages still waiting for
            // the large image get one.
            imageView.setTag(uri);
            BitmapCacheManager.getInstance().addObserver(new ImageUpdateObserver(imageView));
        }

        return imageView;
    }

    public Uri getUri(int position) {
        if (dataSource == null) return null;
        return dataSource.getUri(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a new data
        // source takes effect at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) container.removeView((View) object);
        // Clearing the bitmap on destroy drops the removed view's reference to it.
        if (object instanceof ImageView) ((ImageView) object).setImageBitmap(null);
    }

    @Override
    public int getCount() {
        return dataSource == null ? 0 : dataSource.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(position);
        container.addView(view);
        return view;
    }

    public PreviewSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(PreviewSource dataSource) {
        this.dataSource = dataSource;
    }

    private class ImageUpdateObserver implements Observer {

        private ImageView imageView;

        public ImageUpdateObserver(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void update(Observable observable, Object data) {
            // The first BitmapLoadedEvent for this page's URI is applied, then the observer
            // unregisters. Until then it stays registered, even after its page is destroyed.
            if (data instanceof BitmapLoadedEvent) {
                BitmapLoadedEvent loadedEvent = (BitmapLoadedEvent) data;
                Object pageUri = imageView.getTag();
                // The comparison is null-safe, so a page with a null tag matches only an event
                // whose uri is also null.
                if (pageUri == null ? loadedEvent.uri != null : !pageUri.equals(loadedEvent.uri)) return;
                imageView.setImageBitmap(loadedEvent.bitmap);
                BitmapCacheManager.getInstance().deleteObserver(this);
            }
        }
    }
}
