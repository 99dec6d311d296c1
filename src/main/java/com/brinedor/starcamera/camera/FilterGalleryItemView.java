/*
 * Shows one gallery item, either a FilterInfo or a PrismaFilterInfo. Both fill methods pass three
 * names to showName, which picks one by the device locale, and one picture location to
 * showPicture, which picks how to load it from the location's prefix.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.starcamera.camera.model.FilterInfo;

import java.io.InputStream;

import unnamed.DownloadCallback;
import unnamed.FileDownloader;
import unnamed.LanguageUtil;
import unnamed.PrismaFilterInfo;

/**
 * One gallery page: the item's picture over its localized name. The picture is read from the
 * assets ("file:///android_asset/..."), fetched over http, or read from a file; a grey box stands
 * in until it is there.
 */
public class FilterGalleryItemView extends LinearLayout {
    private static final String ASSET_PREFIX = "file:///android_asset/";
    final ImageView imageView;
    final TextView nameText;

    public FilterGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The grey background shows through wherever no bitmap is set.
        imageView.setBackgroundColor(0xFF888888);
        nameText = new TextView(context);
        nameText.setTextColor(0xFFFFFFFF);
        nameText.setGravity(Gravity.CENTER);
        // Zero height with weight 1 lets the picture take all the height left over after the
        // wrap-content name.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void filldataWithFilter(FilterInfo info) {
        showName(info.name, info.name_cn, info.name_tw);
        showPicture(info.icon);
    }

    public void filldataWithPrisma(PrismaFilterInfo info) {
        showName(info.name, info.name_cn, info.name_tw);
        showPicture(info.imageUrl);
    }

    private void showName(String name, String nameCn, String nameTw) {
        // LanguageUtil makes the two Chinese cases exclusive; any other locale keeps the default
        // name.
        if (LanguageUtil.isSimplifiedChinese()) {
            name = nameCn;
        } else if (LanguageUtil.isTraditionalChinese()) {
            name = nameTw;
        }
        nameText.setText(name);
    }

    private void showPicture(String url) {
        // An empty or missing location changes nothing, so the view keeps whatever picture it
        // already had.
        if (url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith(ASSET_PREFIX)) {
            try (InputStream in = getContext().getAssets().open(url.substring(ASSET_PREFIX.length()))) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (url.startsWith("http")) {
            // Any location that starts with "http", https included, is downloaded;
            // DownloadCallback delivers the result on the main thread, where the view may be
            // changed.
            new FileDownloader().get(getContext(), url, new DownloadCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(long current, long total) {
                }

                @Override
                public void onSuccess(int statusCode, byte[] data) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Data that does not decode gives a null bitmap, and the picture stays as it
                    // was.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(int statusCode, String message) {
                }
            });
        } else {
            // Anything else is read as a file path; when decodeFile cannot read it, it returns
            // null, which clears the image back to the grey background.
            imageView.setImageBitmap(BitmapFactory.decodeFile(url));
        }
    }
}
