package com.quanezo.BillionGraves.services;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Image loader downloads with the same Referer header as the services' requests, and their JWT
 * header when the image comes from the API's own host.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        connection.setRequestProperty("Referer", "http://media.host.example/");
        if (BaseService.isApiHost(connection.getURL().getHost())) {
            connection.setRequestProperty("authorization", "Bearer: " + BaseService.getJWTToken(url));
        }
        return connection;
    }
}
