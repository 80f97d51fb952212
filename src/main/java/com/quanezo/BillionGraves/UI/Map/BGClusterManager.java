/*
 * Cluster manager that switches to single-item clusters at high zoom. Items are clustered by the
 * grid algorithm installed with setAlgorithm, while a separate BGClusterAlgorithm is kept in
 * mAlgorithm. When the camera idles below MAX_CLUSTER_ZOOM, the library's normal flow runs. At or
 * above it, the renderer is told the camera moved, and bgCluster starts a background task. That
 * task takes the grid clusters as super clusters and hands the split-up result to the renderer on
 * the UI thread.
 */
package com.quanezo.BillionGraves.UI.Map;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;

import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BGClusterManager<T extends ClusterItem> extends ClusterManager<T> {

    /**
     * Holds no items itself; it only receives the grid result and the current projection.
     */
    private BGClusterAlgorithm<T> mAlgorithm;

    private final ReadWriteLock mAlgorithmLock = new ReentrantReadWriteLock();
    private final ReadWriteLock mClusterTaskLock = new ReentrantReadWriteLock();

    private GoogleMap mMap;
    /**
     * Only one task is live at a time; bgCluster cancels this one before replacing it.
     */
    private BGClusterManager<T>.ClusterTask mClusterTask = new BGClusterManager.ClusterTask();

    private CameraPosition mPreviousCameraPosition;

    public BGClusterManager(Context context, GoogleMap map) {
        super(context, map);

        mMap = map;

        mAlgorithm = new BGClusterAlgorithm<>();

        setAlgorithm(new GridBasedAlgorithm<T>());
    }

    public BGClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        super(context, map, markerManager);

        mMap = map;

        mAlgorithm = new BGClusterAlgorithm<>();

        setAlgorithm(new GridBasedAlgorithm<T>());
    }

    @Override
    public void onCameraIdle() {
        CameraPosition position = mMap.getCameraPosition();

        // The projection is stored before the zoom check so the splitting algorithm sees the
        // latest visible region.
        mAlgorithm.setCameraPosition(mMap.getProjection());

        if (position.zoom < BGClusterAlgorithm.MAX_CLUSTER_ZOOM) {
            super.onCameraIdle();
        } else {
            // Lets the renderer refresh its cached zoom and bounds, since super.onCameraIdle is
            // skipped in this branch.
            if (getRenderer() instanceof GoogleMap.OnCameraIdleListener) {
                ((GoogleMap.OnCameraIdleListener) getRenderer()).onCameraIdle();
            }
            mAlgorithm.setCameraPosition(mMap.getProjection());
            bgCluster();
        }
    }

    public void bgCluster()
    {
        mClusterTaskLock.writeLock().lock();
        try {
            // Attempt to cancel the in-flight request.
            mClusterTask.cancel(true);
            mClusterTask = new BGClusterManager.ClusterTask();
            // The zoom is read here on the calling thread and passed as the task's argument.
            mClusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    mMap.getCameraPosition().zoom);
        } finally {
            mClusterTaskLock.writeLock().unlock();
        }
    }

    private class ClusterTask extends AsyncTask<Float, Void, Set<? extends Cluster<T>>> {
        @Override
        protected Set<? extends Cluster<T>> doInBackground(Float... zoom) {
            mAlgorithmLock.readLock().lock();
            try {
                // The grid clusters at this zoom become the super clusters that mAlgorithm splits;
                // the cast assumes the grid returns Cluster<T> elements.
                Set<? extends Cluster<T>> clusters = getAlgorithm().getClusters(zoom[0]);
                mAlgorithm.setSuperClusters((Set<Cluster<T>>) clusters);
                return mAlgorithm.getClusters(zoom[0]);
            } finally {
                mAlgorithmLock.readLock().unlock();
            }
        }

        @Override
        protected void onPostExecute(Set<? extends Cluster<T>> clusters) {
            // Runs on the UI thread, where markers may be changed.
            getRenderer().onClustersChanged(clusters);
        }
    }
}
