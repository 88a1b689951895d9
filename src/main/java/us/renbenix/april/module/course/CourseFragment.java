/*
 * Shows a full-screen dialog of four bundled course images under a toolbar whose navigation button
 * closes it.
 */
package us.renbenix.april.module.course;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import imageloader.GlideUtil;

import us.renbenix.april.module.R;

public class CourseFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built; the full-screen theme without a
        // title bar makes the dialog cover the whole screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This runs before the dialog's content view is set, which requestWindowFeature requires;
        // the window animations come from the HelpDialog style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.HelpDialog;

        // For a dialog the container is null, so this returns the inflated layout without
        // attaching it anywhere.
        View view = inflater.inflate(R.layout.fragment_course, container);

        ImageView image1 = (ImageView) view.findViewById(R.id.course_content_image1);
        // SOURCE keeps the original image data in Glide's disk cache; the other three images load
        // the same way.
        GlideUtil.with(this).load(R.drawable.course_content_image1).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image1);

        ImageView image2 = (ImageView) view.findViewById(R.id.course_content_image2);
        GlideUtil.with(this).load(R.drawable.course_content_image2).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image2);

        ImageView image3 = (ImageView) view.findViewById(R.id.course_content_image3);
        GlideUtil.with(this).load(R.drawable.course_content_image3).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image3);

        ImageView image4 = (ImageView) view.findViewById(R.id.course_content_image4);
        GlideUtil.with(this).load(R.drawable.course_content_image4).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image4);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.course_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

}
