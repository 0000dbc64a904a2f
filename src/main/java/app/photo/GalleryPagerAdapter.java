/*
 * Pager adapter that builds one page per BackgroundSpec and picks how to load each image by its
 * type: a drawable name, an online URL, or otherwise a local file path. The constructor copies the
 * "local" entries into a separate list once. Tapping a drawable or online page opens PS_A. Tapping
 * a local page opens Page_A and passes the local-only list along with the photo's index in that
 * list. Each page's view is also the key object the pager tracks, which is what destroyItem and
 * isViewFromObject rely on.
 */
package app.photo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import model.BackgroundSpec;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.dialog.DebouncedClickListener;
import app.dialog.ImageLoader;

import seldavio.lovecounter.R;
import seldavio.lovecounter.love_ga.Page_A;
import seldavio.lovecounter.love_set.PS_A;

public class GalleryPagerAdapter extends PagerAdapter {
    /**
     * Filled only in the constructor, so later changes to the photos list are not reflected here.
     */
    List<BackgroundSpec> localPhotos = new ArrayList<>();
    Context context;
    private List<BackgroundSpec> photos;
    LayoutInflater inflater;
    public GalleryPagerAdapter(Context context, List<BackgroundSpec> images) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.photos = images;
        // The constructor requires a non-null list, and every entry needs a non-null type, because
        // equals is called on it.
        for (BackgroundSpec p : images) {
            if (p.getType().equals("local")) {
                localPhotos.add(p);
            }
        }
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast requires the
        // gallery_photo_item root to be a FrameLayout.
        container.removeView((FrameLayout) object);
    }
    @Override
    public int getCount() {
        // A null or empty list both give 0 pages; otherwise the count is the list size.
        if (photos == null) {
            return 0;
        }
        else if (photos.size() != 0) {
            return photos.size();
        }
        return 0;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.gallery_photo_item, container, false);
        ImageView imageView =  itemView.findViewById(R.id.imageView3);
        // An empty list shows the placeholder image and does not index the list.
        if (photos.size() == 0) {
            imageView.setImageResource(R.drawable.place_holder);
        }
        else {
            String _mode = photos.get(position).getType();
            String _path = photos.get(position).getPath();
            if (_mode.equals("drawable")) {
                // getIdentifier returns 0 when no drawable has that name, and that 0 is then
                // passed to the loader.
                int resId = context.getResources().getIdentifier(_path, "drawable", context.getPackageName());
                ImageLoader.load(context, null, null, resId, imageView, null);
                imageView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View clickedView) {
                        try {
                            Intent i = new Intent(context, PS_A.class);
                            context.startActivity(i);
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                });
            }
            else if (_mode.equals("online")) {
                ImageLoader.load(context, null, _path, 0, imageView, null);
                imageView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSingleClick(View clickedView) {
                        try {
                            Intent i = new Intent(context, PS_A.class);
                            context.startActivity(i);
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                });
            }
            else {
                // Any type other than "drawable" or "online" is treated as a file path; if the
                // file is missing, the page gets no image and no click listener.
                File imgFile = new  File(_path);
                if (imgFile.exists()) {
                    ImageLoader.load(context, imgFile, null, 0, imageView, null);
                    imageView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onSingleClick(View clickedView) {
                            try {
                                // Example: photos [drawable, local A, online, local B] gives
                                // localPhotos [A, B]; tapping page 3 sends position 1. indexOf
                                // relies on equals, so with duplicate entries it returns the first
                                // match.
                                Intent i = new Intent(context, Page_A.class);
                                // Sends the photo's index within the local-only list sent
                                // with it.
                                i.putExtra("position", localPhotos.indexOf(photos.get(position)));
                                // The cast succeeds because localPhotos is an ArrayList, but the
                                // extra can only be written if BackgroundSpec is serializable too.
                                i.putExtra("photos", (Serializable) localPhotos);
                                context.startActivity(i);
                            }
                            catch (IllegalStateException e) { e.printStackTrace(); }
                        }
                    });
                }
            }

        }
        // The view is attached before it is returned, so destroyItem can later remove this same
        // object.
        container.addView(itemView);
        return itemView;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }
}
