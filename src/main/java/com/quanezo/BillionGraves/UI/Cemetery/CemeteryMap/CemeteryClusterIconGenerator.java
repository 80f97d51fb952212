package com.quanezo.BillionGraves.UI.Cemetery.CemeteryMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Map.Cluster.Cluster;
import com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem;
import com.quanezo.BillionGraves.UI.Map.Cluster.IconGenerator;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.AbsRecord;

/**
 * Icons of the grave map: a round badge with the item count for a cluster, and a pin coloured by
 * kind for one item (uploaded image, image not uploaded yet, record).
 */
public class CemeteryClusterIconGenerator implements IconGenerator<ClusterItem> {

    private final Context context;
    private final float density;

    public CemeteryClusterIconGenerator(Context context) {
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public BitmapDescriptor getClusterIcon(Cluster<ClusterItem> cluster) {
        int size = (int) (40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.orange));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(cluster.getItems().size()), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public BitmapDescriptor getClusterItemIcon(ClusterItem item) {
        // Hues: azure for uploaded images, orange for local ones, green for records.
        return BitmapDescriptorFactory.defaultMarker(item instanceof Image ? 30f : item instanceof AbsRecord ? 120f : 210f);
    }
}
