/*
 * Keeps one in-memory index of the stored images and videos, grouped by cemetery, collection, day
 * taken and id, for screens to read. getInstance creates the single instance lazily, and its
 * constructor subscribes to the image and video upload worker observers, whose callbacks update
 * each item's upload state and notify the ObservableCollection listeners. The first reload call
 * runs load. Later calls rebuild the maps from the items already held. Both do their database work
 * on a background AsyncTask and swap in fresh maps. Then, on the main thread, they notify
 * listeners, refresh the upload bubble and fetch any unknown cemetery ids from CemeteryService one
 * after another.
 */
package com.quanezo.BillionGraves.collections;

import android.content.Context;
import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.UI.Photos.DisplayImage;
import com.quanezo.BillionGraves.database.Cemetery;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.database.Video;
import com.quanezo.BillionGraves.models.CollectionFromImages;
import com.quanezo.BillionGraves.services.CemeteryService;
import com.quanezo.BillionGraves.util.ListUtils;
import com.quanezo.BillionGraves.util.NotificationUtilsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners registered through ObservableCollection are notified after every change made here:
 * upload callbacks, finished loads and reloads, sorts, the end of cemetery fetching and the
 * refresh of the pending lists.
 */
public class ImageCollection extends ObservableCollection {

    /**
     * Set once by getInstance and returned on every later call.
     */
    private static ImageCollection instance;
    /**
     * SimpleDateFormat keeps internal state between calls, and this one shared instance is used
     * from background tasks and the main thread, so formatDay and getDates lock on it. Its pattern
     * of full weekday, day, month name and year gives the day strings used as imagesByDate keys.
     */
    protected static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEEE, d MMMM yyyy");
    /**
     * Holds the cemeteries that have stored images or videos, plus the id-0 placeholder and any
     * cemeteries fetched later. Load and reload replace it wholesale, and sortCemeteries reorders
     * it in place.
     */
    private List<Cemetery> cemeteries = new ArrayList<>();
    private List<CollectionFromImages> collections = new ArrayList<>();

    /**
     * Keyed by the cemetery id turned into a string, which is why lookups append an empty string
     * to the int id. It decides which ids get queued for fetching. Load and reload add to it but
     * never clear it.
     */
    private Map<String, Cemetery> cemeteriesById = new HashMap<>();
    /**
     * Maps an integer cemetery id to its images and videos. Key 0 holds the items that have no
     * cemetery.
     */
    private Map<Integer, List<DisplayImage>> imagesByCemetery = new HashMap<>();
    /**
     * Maps a collection id to its images. Only images with a non-null collection id are entered.
     */
    private Map<String, List<DisplayImage>> imagesByCollection = new HashMap<>();
    /**
     * Maps a cemetery id to the items whose isUploaded is false, filled through addPending. The
     * upload-finished callbacks remove items from these lists.
     */
    private Map<Integer, List<DisplayImage>> unUploadedImagesByCemetery = new HashMap<>();

    // Copy-on-write, because addImage appends on the main thread while a load or reload loops
    // over the list in the background.
    private List<Image> allImages = new CopyOnWriteArrayList<>();
    private List<Video> allVideos = new ArrayList<>();
    /**
     * Holds every image and video together. It is the source for the unUploaded filter and is
     * rebuilt by load and reload.
     */
    private List<DisplayImage> allDisplayImages = new ArrayList<>();
    private List<DisplayImage> unUploaded = new ArrayList<>();
    private List<Image> unUploadedImages = new ArrayList<>();
    private List<Video> unUploadedVideos = new ArrayList<>();
    /**
     * Set by load, so later reload calls rebuild from memory. resetHasLoaded clears it, so the
     * next reload reads everything from the database again.
     */
    private boolean hasLoaded = false;

    /**
     * Gives the direction for sortCemeteries. It is toggled when the same sort type is requested
     * twice in a row.
     */
    private boolean reverse = false;
    /**
     * Holds the last sort applied. Load reapplies it when its background work ends.
     */
    private CemeterySortType sortType = CemeterySortType.Name;

    private Map<String, List<DisplayImage>> imagesByState = new HashMap<>();
    /**
     * Maps a formatDay string to the items taken on that day.
     */
    private Map<String, List<DisplayImage>> imagesByDate = new HashMap<>();
    /**
     * Maps an image id to its Image and is used by the upload callbacks and getImage. Reload
     * removes the ids whose reload fails, but neither load nor reload clears the map.
     */
    private Map<Long, Image> imagesById = new HashMap<>();
    private Map<Long, Video> videosById = new HashMap<>();

    /**
     * Set by the isUploading callbacks of the worker observers, and read by isUploading and its
     * image and video variants.
     */
    private boolean areImagesUploading;
    private boolean areVideosUploading;

    /**
     * Both worker listeners are registered at construction, so upload events arrive from the first
     * getInstance call onward. Events for ids not yet indexed do nothing, because the id lookups
     * return null.
     */
    private ImageCollection() {

        App.app().getImageWorkerObserver().addListener(new ImageUploadWorkerListener() {
            @Override
            public void isUploading(boolean uploading) {
                // A change in the image worker's running state starts a rebuild, or the first
                // load. Listeners are also told at once, while the maps still hold the old data.
                areImagesUploading = uploading;
                reload(App.app());
                notifyListeners();
            }

            @Override
            public void uploadProgress(long id, int percent) {
                // Progress only updates the indexed Image object, and screens see it when the
                // listeners redraw.
                Image image = imagesById.get(id);
                if (image != null) {
                    image.setPercentUploaded((long) percent);
                    notifyListeners();
                }
            }

            @Override
            public void uploadStarted(long id) {
                Image image = imagesById.get(id);
                if (image != null) {
                    image.setIsUploading(true);
                    notifyListeners();
                }
            }

            @Override
            public void uploadFinished(long id) {
                Image image = imagesById.get(id);
                if (image != null) {
                    // The finished image is dropped from all three pending lists before
                    // reloadAsync runs. Listeners are notified now and again from the reloadAsync
                    // callback.
                    unUploadedImages.remove(image);
                    unUploaded.remove(image);

                    List<DisplayImage> list = unUploadedImagesByCemetery.get(image.getCemeteryId());
                    if (list != null) {
                        list.remove(image);
                    }
                    image.reloadAsync(App.app(), () -> {
                        notifyListeners();
                    });
                    notifyListeners();
                }
            }

            @Override
            public void uploadFailed(long id) {
                // A failed image upload leaves the image in its pending lists. Only reloadAsync
                // runs, and listeners are told from its callback.
                Image image = imagesById.get(id);
                if (image != null) {
                    image.reloadAsync(App.app(), () -> {
                        notifyListeners();
                    });
                }
            }
        });

        App.app().getVideoWorkerObserver().addListener(new VideoUploadWorkerListener() {
            @Override
            public void isUploading(boolean uploading) {
                areVideosUploading = uploading;
                reload(App.app());
                notifyListeners();
            }

            @Override
            public void uploadProgress(long id, int percent) {
                Video video = videosById.get(id);
                if (video != null) {
                    video.setPercentUploaded((long) percent);
                    // Progress also sets the uploading flag, so a progress event by itself is
                    // enough to show the video as uploading.
                    video.setIsUploading(true);
                    notifyListeners();
                }
            }

            @Override
            public void uploadStarted(long id) {
                Video video = videosById.get(id);
                if (video != null) {
                    video.setIsUploading(true);
                    notifyListeners();
                }
            }

            @Override
            public void uploadFinished(long id) {
                Video video = videosById.get(id);
                if (video != null) {
                    // The upload flags are set directly before the reload. Listeners are notified
                    // only from the reloadAsync callback, not at once as in the image case.
                    video.setIsUploading(false);
                    video.setUploaded(true);

                    unUploaded.remove(video);
                    unUploadedVideos.remove(video);

                    List<DisplayImage> list = unUploadedImagesByCemetery.get(video.getCemeteryId());
                    if (list != null) {
                        list.remove(video);
                    }
                    video.reloadAsync(App.app(), () -> {
                        notifyListeners();
                    });
                }
            }

            @Override
            public void uploadFailed(long id) {
                Video video = videosById.get(id);
                if (video != null) {
                    // A failed video is marked as neither uploading nor uploaded before its state
                    // is reread.
                    video.setIsUploading(false);
                    video.setUploaded(false);
                    video.reloadAsync(App.app(), () -> {
                        notifyListeners();
                    });
                }
            }
        });
    }

    /**
     * Builds the whole index from the database. hasLoaded is set before the task starts, so a
     * reload that arrives meanwhile takes the rebuild path instead of starting a second load.
     * cemeteriesToGet is filled in the background and read only in onPostExecute, after the
     * background work has ended.
     */
    private void load(final Context activity) {
        hasLoaded = true;
        final List<String> cemeteriesToGet = new ArrayList<>();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // cleanupBadImages runs before the queries below, so they read the data after its
                // changes. Within this class only load calls it.
                Image.cleanupBadImages(activity);
                List<Cemetery> images = Cemetery.getAllCemeteriesWithImages(activity);
                List<Cemetery> videos = Cemetery.getAllCemeteriesWithVideos(activity);
                collections = Image.getCollectionsWithImages(activity);
                // A HashSet merges the two cemetery lists, so a cemetery that has both images and
                // videos appears once when Cemetery's equals and hashCode match the two copies.
                // The list order is arbitrary until sortCemeteries runs in onPostExecute.
                Set<Cemetery> combinedCemeteries = new HashSet<>();
                if (images != null) {
                    combinedCemeteries.addAll(images);
                }
                if (videos != null) {
                    combinedCemeteries.addAll(videos);
                }

                cemeteries = new ArrayList<>();
                cemeteries.addAll(combinedCemeteries);

                if (cemeteries != null) {
                    for (Cemetery cem: cemeteries) {
                        cemeteriesById.put(cem.getCemetery_id() + "", cem);
                    }
                }

                // Wrapping the result in a new CopyOnWriteArrayList replaces the list that
                // addImage appends to.
                allImages = new CopyOnWriteArrayList<>(Image.getAllImages(activity));
                allVideos = Video.getAllVideos(activity);
                allDisplayImages = new ArrayList<>();

                // Each grouping map is replaced rather than cleared, so lists handed out earlier
                // by the lookup methods keep their old contents.
                imagesByState = new HashMap<>();
                imagesByDate = new HashMap<>();
                imagesByCemetery = new HashMap<>();
                imagesByCollection = new HashMap<>();
                unUploadedImagesByCemetery = new HashMap<>();

                for (Image image: allImages) {
                    allDisplayImages.add(image);
                    List<DisplayImage> img = imagesByCemetery.get(image.getCemeteryId());
                    // An image is filed by cemetery unless it has cemetery id 0 and a collection
                    // id; such an image is reachable only through imagesByCollection. For example,
                    // id 0 with collection "c" is skipped here, while id 0 with no collection goes
                    // under key 0.
                    if (image.getCemeteryId() != 0 || image.getCollectionId() == null) {
                        if (img == null) {
                            img = new ArrayList<>();
                        }
                        img.add(image);
                        imagesByCemetery.put(image.getCemeteryId(), img);
                    }
                    if (!image.isUploaded()) {
                        // Pending items go into their own list per cemetery, separate from the
                        // list that imagesByCemetery holds.
                        addPending(image.getCemeteryId(), image);
                    }

                    // An image with no date taken is filed under the day on which this loop runs.
                    String date = formatDay(image.getDateTaken() != null ?
                            image.getDateTaken().getTime() :
                            Calendar.getInstance().getTime());
                    List<DisplayImage> dates = imagesByDate.get(date);
                    if (dates == null) {
                        dates = new ArrayList<>();
                    }
                    dates.add(image);
                    imagesByDate.put(date, dates);
                    imagesById.put(image.getId(), image);

                    if (image.getCollectionId() != null) {
                        List<DisplayImage> collectionImages = imagesByCollection.get(image.getCollectionId());
                        if (collectionImages == null) {
                            collectionImages = new ArrayList<>();
                            imagesByCollection.put(image.getCollectionId(), collectionImages);
                        }
                        collectionImages.add(image);
                    }

                    // Each unknown cemetery id is queued once for fetching. Id 0 is never queued
                    // from images, because the placeholder stands for it.
                    if (cemeteriesById.get(image.getCemeteryId() + "") == null && !cemeteriesToGet.contains(image.getCemeteryId() + "") && image.getCemeteryId() != 0) {
                        cemeteriesToGet.add(image.getCemeteryId() + "");
                    }
                    // Images without a cemetery are grouped under a placeholder cemetery with id 0
                    if ((cemeteries.size() != cemeteriesById.size() || !cemeteriesById.containsKey("0")) && image.getCemeteryId() == 0) {
                        Cemetery cemetery = new Cemetery();
                        cemetery.setCemetery_id(0);
                        cemetery.setLastImageIcon(image.getThumbnailPath());
                        cemetery.setCemetery_name("Unknown Cemetery");
                        cemeteriesById.put("0", cemetery);
                        cemeteries.add(cemetery);
                    }
                }

                // Videos are always filed under their cemetery id, with no collection check, and
                // getCemeteryIdAsInt supplies the int key.
                for (Video video: allVideos) {
                    allDisplayImages.add(video);
                    int cemeteryId = video.getCemeteryIdAsInt();
                    List<DisplayImage> img = imagesByCemetery.get(cemeteryId);
                    if (img == null) {
                        img = new ArrayList<>();
                    }
                    img.add(video);
                    imagesByCemetery.put(cemeteryId, img);

                    if (!video.isUploaded()) {
                        addPending(cemeteryId, video);
                    }

                    // Videos are dated by the start of their capture, through getDateTakenStart.
                    String date = formatDay(video.getDateTakenStart().getTime());
                    List<DisplayImage> dates = imagesByDate.get(date);
                    if (dates == null) {
                        dates = new ArrayList<>();
                    }
                    dates.add(video);
                    imagesByDate.put(date, dates);
                    videosById.put(video.getId(), video);

                    if (cemeteriesById.get(video.getCemeteryId() + "") == null && !cemeteriesToGet.contains(video.getCemeteryId() + "")) {
                        cemeteriesToGet.add(video.getCemeteryId() + "");
                    }
                }

                // The three derived lists are built from the master lists through ListUtils.filter
                // with the isUploaded check. updateUnUploadedImages and reload build them the same
                // way.
                unUploaded = ListUtils.filter(allDisplayImages, DisplayImage::isUploaded);
                unUploadedImages = ListUtils.filter(allImages, Image::isUploaded);
                unUploadedVideos = ListUtils.filter(allVideos, Video::isUploaded);

                return null;
            }

            @Override
            protected void onPostExecute(Void image) {
                super.onPostExecute(image);
                // Passing the current sort type makes sortCemeteries flip the reverse flag, so it
                // is flipped first to keep the order that was in effect before.
                reverse = !reverse;
                sortCemeteries(sortType);
                notifyListeners();
                NotificationUtilsKt.updateImageUploadBubble(activity);
                // Cemetery fetching starts only after the listeners have been shown the local
                // data.
                getMissingCemeteries(cemeteriesToGet);
            }
        }
        .execute();
    }

    /**
     * Fetches the queued ids strictly one at a time. Each answer, found or not, advances the
     * counter i in the anonymous continuation and starts the next request, and listeners are
     * notified once after the last id. For example, with ["12", "40"], "12" is requested, then
     * "40", then notifyListeners runs. An empty list makes no request and sends no notification.
     */
    private void getMissingCemeteries(final List<String> cemeteriesToGet) {
        if (cemeteriesToGet.size() > 0) {
            getMissingCemetery(cemeteriesToGet.get(0), new GetCemeteryContinuation() {
                // Indexes the id whose answer is pending. It lives in the continuation that is
                // passed to every request, so all the steps share it.
                int i = 0;
                List<Cemetery> cemeteries = new ArrayList<>();
                @Override
                public void gotCemetery(final Cemetery cemetery, final GetCemeteryContinuation getCemeteryContinuation) {
                    if (cemetery != null) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Saving runs off the main thread. The in-memory lists are updated
                                // only afterwards, in onPostExecute on the main thread.
                                cemetery.save(App.app());

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);

                                cemeteries.add(cemetery);
                                ImageCollection.this.cemeteries.add(cemetery);
                                cemeteriesById.put(cemetery.getCemetery_id() + "", cemetery);

                                // The next request starts only after this save finishes, which
                                // keeps the requests in sequence.
                                if (++i < cemeteriesToGet.size()) {
                                    getMissingCemetery(cemeteriesToGet.get(i), getCemeteryContinuation);
                                }
                                else {
                                    notifyListeners();
                                }
                            }
                        }
                        .execute();
                    }
                    else {
                        // A lookup that fails or returns nothing still advances to the next id, so
                        // one bad id does not stop the rest.
                        if (++i < cemeteriesToGet.size()) {
                            getMissingCemetery(cemeteriesToGet.get(i), getCemeteryContinuation);
                        }
                        else {
                            notifyListeners();
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks CemeteryService for one cemetery and passes the continuation the converted local
     * Cemetery, or null on an error or an empty result. The continuation is handed itself back, so
     * it can request the next id.
     */
    private void getMissingCemetery(String cemeteryId, final GetCemeteryContinuation getCemeteryContinuation) {
        CemeteryService.cemeteryForId(cemeteryId, new FutureCallback<com.quanezo.BillionGraves.models.Cemetery>() {
            @Override
            public void onCompleted(Exception error, com.quanezo.BillionGraves.models.Cemetery result) {
                Cemetery cem = error == null && result != null ? Cemetery.fromServerCemetery(result) : null;
                getCemeteryContinuation.gotCemetery(cem, getCemeteryContinuation);
            }
        }, App.app(), App.app());
    }

    /**
     * Formats a date as the day key used by imagesByDate and imagesForDate. Locking on the shared
     * formatter stops background and main-thread callers from using it at the same time.
     */
    private static String formatDay(Date date) {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(date);
        }
    }

    /**
     * Appends an item to its cemetery's pending list. The list is created and stored on first use,
     * so later items with the same id share it.
     */
    private void addPending(int cemeteryId, DisplayImage item) {
        List<DisplayImage> pending = unUploadedImagesByCemetery.get(cemeteryId);
        if (pending == null) {
            pending = new ArrayList<>();
            unUploadedImagesByCemetery.put(cemeteryId, pending);
        }
        pending.add(item);
    }

    /**
     * Only appends to allImages, without notifying listeners. The grouping maps and pending lists
     * pick up the image at the next reload, which rereads every entry of allImages.
     */
    public void addImage(Image image) {
        allImages.add(image);
    }

    /**
     * On the first call, or after resetHasLoaded, this hands off to load and returns. Otherwise it
     * rereads each item already held in allImages and allVideos instead of querying for all items
     * again, so images added through addImage are included. Items whose reload returns false are
     * dropped from the lists and from the id maps.
     */
    public void reload(final Context activity) {

        if (!hasLoaded) {
            load(activity);
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            // Kept as a field of the task, so doInBackground and onPostExecute see the same queue.
            List<String> cemeteriesToGet = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                List<Cemetery> images = Cemetery.getAllCemeteriesWithImages(activity);
                List<Cemetery> videos = Cemetery.getAllCemeteriesWithVideos(activity);

                collections = Image.getCollectionsWithImages(activity);

                Set<Cemetery> combinedCemeteries = new HashSet<>();
                if (images != null) {
                    combinedCemeteries.addAll(images);
                }
                if (videos != null) {
                    combinedCemeteries.addAll(videos);
                }

                cemeteries = new ArrayList<>();
                cemeteries.addAll(combinedCemeteries);

                // Images whose reload fails are collected here and removed after the loop ends.
                List<Image> toRemove = new ArrayList<>();
                allDisplayImages = new ArrayList<>();

                imagesByState = new HashMap<>();
                imagesByDate = new HashMap<>();
                imagesByCemetery = new HashMap<>();
                imagesByCollection = new HashMap<>();
                unUploadedImagesByCemetery = new HashMap<>();

                for (Image image: allImages) {
                    if (!image.reload(App.app())) {
                        toRemove.add(image);
                        imagesById.remove(image.getId());
                    }
                    else {
                        allDisplayImages.add(image);

                        List<DisplayImage> imagesForCemetery = imagesByCemetery.get(image.getCemeteryId());
                        // The same cemetery-or-collection rule as in load decides whether the
                        // image is filed by cemetery.
                        if (image.getCemeteryId() != 0 || image.getCollectionId() == null) {
                            if (imagesForCemetery == null) {
                                imagesForCemetery = new ArrayList<>();
                            }
                            imagesForCemetery.add(image);
                            imagesByCemetery.put(image.getCemeteryId(), imagesForCemetery);
                        }
                        if (!image.isUploaded()) {
                            addPending(image.getCemeteryId(), image);
                        }

                        String date = formatDay(image.getDateTaken() != null ?
                            image.getDateTaken().getTime() :
                            Calendar.getInstance().getTime());
                        List<DisplayImage> dates = imagesByDate.get(date);
                        if (dates == null) {
                            dates = new ArrayList<>();
                        }
                        dates.add(image);
                        imagesByDate.put(date, dates);
                        imagesById.put(image.getId(), image);

                        if (image.getCollectionId() != null) {
                            List<DisplayImage> imagesInCollection = imagesByCollection.get(image.getCollectionId());
                            if (imagesInCollection == null) {
                                imagesInCollection = new ArrayList<>();
                                imagesByCollection.put(image.getCollectionId(), imagesInCollection);
                            }
                            imagesInCollection.add(image);
                        }
                    }

                    if (cemeteriesById.get(image.getCemeteryId() + "") == null && !cemeteriesToGet.contains(image.getCemeteryId() + "") && image.getCemeteryId() != 0) {
                        cemeteriesToGet.add(image.getCemeteryId() + "");
                    }
                    // Images without a cemetery are grouped under a placeholder cemetery with id 0
                    if ((cemeteries.size() != cemeteriesById.size() || !cemeteriesById.containsKey("0")) && image.getCemeteryId() == 0) {
                        Cemetery cemetery = new Cemetery();
                        cemetery.setCemetery_id(0);
                        cemetery.setCemetery_name("Unknown Cemetery");
                        cemetery.setLastImageIcon(image.getThumbnailPath());

                        cemeteriesById.put("0", cemetery);
                        cemeteries.add(cemetery);
                    }
                }
                // Removal happens after iteration, and the copy-on-write list keeps the loop's
                // snapshot steady.
                allImages.removeAll(toRemove);
                List<Video> videosToRemove = new ArrayList<>();

                for (Video video: allVideos) {
                     if (!video.reload(App.app())) {
                         videosToRemove.add(video);
                         videosById.remove(video.getId());
                     }
                     else {

                         // A null cemetery id becomes 0. Integer.parseInt throws
                         // NumberFormatException when the id string is not a plain integer.
                         int cemeteryId = video.getCemeteryId() == null ? 0 : Integer.parseInt(video.getCemeteryId());
                         allDisplayImages.add(video);

                         List<DisplayImage> imagesForCemetery = imagesByCemetery.get(cemeteryId);
                         if (imagesForCemetery == null) {
                             imagesForCemetery = new ArrayList<>();
                         }
                         imagesForCemetery.add(video);
                         imagesByCemetery.put(cemeteryId, imagesForCemetery);
                         if (!video.isUploaded()) {
                             addPending(cemeteryId, video);
                         }

                         String date = formatDay(video.getDateTakenStart().getTime());
                         List<DisplayImage> dates = imagesByDate.get(date);
                         if (dates == null) {
                             dates = new ArrayList<>();
                         }
                         dates.add(video);
                         imagesByDate.put(date, dates);
                         videosById.put(video.getId(), video);
                     }
                     if (cemeteriesById.get(video.getCemeteryId() + "") == null && !cemeteriesToGet.contains(video.getCemeteryId() + "")) {
                         cemeteriesToGet.add(video.getCemeteryId() + "");
                     }
                }
                // Videos whose reload failed leave allVideos here, after their own loop ends.
                allVideos.removeAll(videosToRemove);
                unUploaded = ListUtils.filter(allDisplayImages, image -> image.isUploaded());
                unUploadedImages = ListUtils.filter(allImages, image -> image.isUploaded());
                unUploadedVideos = ListUtils.filter(allVideos, video -> video.isUploaded());

                return null;
            }

            @Override
            protected void onPostExecute(Void image) {
                super.onPostExecute(image);
                notifyListeners();
                NotificationUtilsKt.updateImageUploadBubble(activity);
                getMissingCemeteries(cemeteriesToGet);
            }
        }
        .execute();
    }

    /**
     * Choosing the current type again toggles the direction, and a new type starts with reverse
     * false. For example, Name then Name gives descending names, and State after that gives
     * ascending states. Sorting is in place, and listeners are notified afterwards. Unuploaded
     * leaves the order unchanged.
     */
    public void sortCemeteries(CemeterySortType sortType) {
        if (this.sortType == sortType) {
            reverse = !reverse;
        }
        else {
            reverse = false;
        }
        this.sortType = sortType;

        switch (sortType) {
            case Name:
                Collections.sort(cemeteries, new Comparator<Cemetery>() {
                    @Override
                    public int compare(Cemetery o1, Cemetery o2) {
                        // When reverse is set, swapping the arguments inverts the whole
                        // comparison, including the null handling below.
                        if (reverse) {
                            Cemetery temp = o2;
                            o2 = o1;
                            o1 = temp;
                        }
                        // A missing cemetery or name compares as smaller than a named one.
                        if (o1 == null || o1.getCemetery_name() == null) {
                            return -1;
                        }
                        if (o2 == null || o2.getCemetery_name() == null) {
                            return 1;
                        }
                        try {
                            return o1.getCemetery_name().compareTo(o2.getCemetery_name());
                        }
                        catch (NullPointerException ex) {
                            return -1;
                        }
                    }
                });
                break;
            case State:
                Collections.sort(cemeteries, new Comparator<Cemetery>() {
                    @Override
                    public int compare(Cemetery o1, Cemetery o2) {
                        if (reverse) {
                            Cemetery temp = o2;
                            o2 = o1;
                            o1 = temp;
                        }
                        if (o1 == null) {
                            return -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        // Cemeteries are ordered by state first, and names break ties within a
                        // state.
                        int compare = o1.getCemetery_state().compareTo(o2.getCemetery_state());
                        return compare == 0 ? o1.getCemetery_name().compareTo(o2.getCemetery_name()) : compare;
                    }
                });
                break;
            case Date:
                Collections.sort(cemeteries, new Comparator<Cemetery>() {
                    @Override
                    public int compare(Cemetery o1, Cemetery o2) {
                        if (reverse) {
                            Cemetery temp = o2;
                            o2 = o1;
                            o1 = temp;
                        }
                        if (o1 == null) {
                            return -1;
                        }
                        if (o2 == null) {
                            return 1;
                        }
                        // The arguments are compared as o2 against o1, so without reverse the most
                        // recent last-taken date comes first.
                        return o2.getLastDateTaken().compareTo(o1.getLastDateTaken());
                    }
                });
                break;
            case Unuploaded:

                break;
        }

        notifyListeners();
    }

    /**
     * Lazily creates the single instance. Because the constructor registers the upload listeners,
     * they are added once per instance.
     */
    public static ImageCollection getInstance() {
        if (instance == null) {
            instance = new ImageCollection();
        }

        return instance;
    }

    /**
     * Returns the live list from the map, or null for a cemetery with no filed items.
     */
    public List<DisplayImage> imagesForCemeteryId(int id) {
        return imagesByCemetery.get(id);
    }

    public List<DisplayImage> imagesForCollectionId(String id) {
        return imagesByCollection.get(id);
    }

    /**
     * Formats the date to its day key, so any time on the same day returns that day's list, or
     * null if there is none.
     */
    public List<DisplayImage> imagesForDate(Date date) {
        return imagesByDate.get(formatDay(date));
    }

    public List<Cemetery> getCemeteries() {
        return cemeteries;
    }

    public List<CollectionFromImages> getCollections(){
        return collections;
    }

    /**
     * Returns a new list of the day keys, parsed back with the shared formatter to sort them
     * oldest first. A key that fails to parse is logged and compares as equal.
     */
    public List<String> getDates() {
        List<String> dates = new ArrayList<>();
        dates.addAll(imagesByDate.keySet());
        Collections.sort(dates, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                try {
                    synchronized (dateTimeFormat) {
                        return dateTimeFormat.parse(o1).compareTo(dateTimeFormat.parse(o2));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        return dates;
    }

    public List<DisplayImage> getUnUploaded() {
        return unUploaded;
    }

    public List<Image> getUnUploadedImages() {
        return unUploadedImages;
    }

    public List<Video> getUnUploadedVideos() {
        return unUploadedVideos;
    }

    public List<Image> getAllImage(){
        return allImages;
    }

    /**
     * Recomputes the three derived lists from the master lists without rereading the database,
     * then notifies listeners.
     */
    public void updateUnUploadedImages() {
        unUploaded = ListUtils.filter(allDisplayImages, image -> image.isUploaded());
        unUploadedImages = ListUtils.filter(allImages, image -> image.isUploaded());
        unUploadedVideos = ListUtils.filter(allVideos, video -> video.isUploaded());
        notifyListeners();
    }

    /**
     * The next reload call will run a full load again, including cleanupBadImages.
     */
    public void resetHasLoaded() {
        hasLoaded = false;
    }

    /**
     * Returns the indexed Image for an id, or null for a null id. An unknown id builds a new Image
     * with that id, which is not entered into imagesById.
     */
    public Image getImage(Long id) {
        if (id == null) {
            return null;
        }
        if (imagesById.containsKey(id)) {
            return imagesById.get(id);
        }
        else {
            return new Image(id, App.app());
        }
    }

    public boolean isUploadingImages() {
        return areImagesUploading;
    }

    public boolean isUploadingVideos() {
        return areVideosUploading;
    }

    /**
     * True while either worker has last reported that it is uploading.
     */
    public boolean isUploading() {
        return areImagesUploading || areVideosUploading;
    }

    /**
     * Reads the unUploadedVideos list and reports whether it has any entries.
     */
    public boolean hasVideos() {
        List<Video> videos = unUploadedVideos;
        return videos != null && videos.size() != 0;
    }

    public static final String WORKER_IMAGE_UPLOAD_TAG = "WORKER_IMAGES";
    public static final String WORKER_VIDEO_UPLOAD_TAG = "WORKER_VIDEOS";
    public static final String WORKER_VIDEO_SAVE_TAG = "WORKER_SAVE_VIDEOS";
    public static final String WORKER_MEDIA_ID = "WORKER_MEDIA_ID";
    public static final String WORKER_IMAGE_ID = "WORKER_IMAGE_ID";
    public static final String WORKER_VIDEO_ID = "WORKER_VIDEO_ID";
    public static final String WORKER_VIDEO_PROGRESS = "WORKER_VIDEOS";
    public static final String WORKER_IMAGE_PROGRESS = "WORKER_IMAGE_PROGRESS";

    /**
     * Unuploaded is accepted by sortCemeteries but leaves the list order as it is.
     */
    public enum CemeterySortType{
        Name, Date, State, Unuploaded
    }

    /**
     * Callback for one cemetery lookup. It receives itself back, so the handler can chain the next
     * lookup with the same state.
     */
    private interface GetCemeteryContinuation {
        void gotCemetery(Cemetery cemetery, GetCemeteryContinuation getCemeteryContinuation);
    }
}
