/*
 * Turns stored image references into absolute URLs and loads them into ImageViews with Glide,
 * attaching headers per URL. url() normalises protocol-relative, absolute and bucket-relative
 * paths. getHeaders adds a bearer token only for API hosts and a Referer for every URL. The
 * loadImageIntoImageView overloads differ only in the Glide context used and whether a thumbnail
 * request and a listener are attached.
 */
package com.quanezo.BillionGraves.services;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.quanezo.BillionGraves.App;

import java.io.File;

public class ImageService extends BaseService {
    /*
    Image stuff
 */
    private static String baseImageUrl = App.host("https://s3.amazonaws.com") + "/images-bucket.example/";
    public static final String TEMP_FILE_NAME = "temp.jpg";
    public static final int MAX_IMAGE_SIZE = 1600;

    private interface ResizeImageCallback {
        void success(File file);
        void failed(Throwable error);
    }

    public static void loadImageIntoImageView(String imageUrl, ImageView imageView) {
        GlideUrl url = new GlideUrl(ImageService.url(imageUrl), getHeaders(imageUrl));
        // Uses the application context, so the load follows the application's lifecycle rather
        // than any Activity or Fragment.
        Glide.with(App.app()).load(url).into(imageView);
    }

    public static void loadImageIntoImageView(String imageUrl, ImageView imageView, Context context) {
        GlideUrl url = new GlideUrl(ImageService.url(imageUrl), getHeaders(imageUrl));
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageIntoImageView(String imageUrl, String thumbUrl, ImageView imageView, Context context) {
        GlideUrl url = new GlideUrl(ImageService.url(imageUrl), getHeaders(imageUrl));
        GlideUrl thumb = new GlideUrl(ImageService.url(thumbUrl), getHeaders(thumbUrl));
        // The thumbnail request runs alongside the full one and is shown until the full-size image
        // is ready.
        Glide.with(context).load(url).thumbnail(Glide.with(context).load(thumb)).into(imageView);
    }

    public static void loadImageIntoImageView(String imageUrl, String thumbUrl, ImageView imageView, Context context, RequestListener<GlideUrl, GlideDrawable> listener) {
        GlideUrl url = new GlideUrl(ImageService.url(imageUrl), getHeaders(imageUrl));
        GlideUrl thumb = new GlideUrl(ImageService.url(thumbUrl), getHeaders(thumbUrl));
        // The listener is attached to the full-size request only, not to the thumbnail.
        Glide.with(context).load(url).listener(listener).thumbnail(Glide.with(context).load(thumb)).into(imageView);
    }

    // Only the API's own host gets the auth token; any failure falls back to the Referer header alone
    private static LazyHeaders getHeaders(String url) {
        LazyHeaders.Builder builder;
        try {
            Uri uri = Uri.parse(url);
            builder = new LazyHeaders.Builder();
            if (uri!=null&&isApiHost(uri.getHost())) {
                builder.setHeader("authorization", "Bearer: " + getJWTToken());
            }
            builder.addHeader("Referer", "http://image-host.example/");
            return builder.build();
        } catch (Exception ex) {
            return new LazyHeaders.Builder()
                    .addHeader("Referer", "http://image-host.example/")
                    .build();
        }
    }

    public static String url(String url) {

        if (url == null) { return ""; }

        if (url.startsWith("//")) {
            return "https:" + url;
        }

        if (url.contains("http")) { return url; }
        url = url.replace("media_obj/","");
        return baseImageUrl + url;
    }
}
