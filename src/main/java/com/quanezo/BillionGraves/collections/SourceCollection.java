/*
 * Loads sources from the local database and from the server, and keeps them grouped by cemetery id
 * into the current user's sources and everyone else's. The database load replaces both groupings
 * and the flat list. A server load for one cemetery merges new sources into the groupings and
 * saves them back to the database in the background. Each load sets a loading flag and notifies
 * listeners once when it starts and again when its callback finishes, so observers can show
 * progress and then the data.
 */
package com.quanezo.BillionGraves.collections;

import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.database.Source;
import com.quanezo.BillionGraves.services.SourceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceCollection extends ObservableCollection {
    /**
     * Shared copy handed out by getInstance; the constructor is public, so other copies can also
     * exist.
     */
    public static SourceCollection instance;

    /**
     * Each flag is set when its load starts and cleared in that load's callback; isLoading reports
     * true while either is set.
     */
    private boolean loadingFromDatabase = false;
    private boolean loadingFromServer = false;
    private List<Source> sources = new ArrayList<>();
    /**
     * Keyed by cemetery id, with "none" standing for a null id; mySources holds the sources
     * isMine(userId) accepts, otherSources holds the rest.
     */
    private Map<String, List<Source>> mySources = new HashMap<>();
    private Map<String, List<Source>> otherSources = new HashMap<>();

    public static SourceCollection getInstance() {
        if (instance == null) {
            instance = new SourceCollection();
        }
        return instance;
    }

    public SourceCollection() {
        // Construction starts the database load at once, so listeners can be notified before any
        // data has arrived.
        loadSourcesFromDatabase();
    }

    public void loadSourcesFromDatabase() {
        loadingFromDatabase = true;
        final String userId = App.app().getUserId_2();
        Source.getAllSources(new Source.SourcesCallback() {
            @Override
            public void cb(List<Source> sources) {
                loadingFromDatabase = false;
                // The list is replaced even when the result is null, and getSources then returns
                // null.
                SourceCollection.this.sources = sources;
                if (sources != null) {
                    // Both maps are rebuilt from scratch, which drops anything a server load had
                    // merged in; a null result leaves the old maps in place.
                    mySources = new HashMap<>();
                    otherSources = new HashMap<>();
                    for (Source source: sources) {
                        String cemeteryId = source.getCemeteryId();
                        if (source.getCemeteryId() == null) {

                            cemeteryId = "none";
                        }
                        if (source.isMine(userId)) {
                            if (mySources.get(cemeteryId) == null) {
                                mySources.put(cemeteryId, new ArrayList<Source>());
                            }
                            mySources.get(cemeteryId).add(source);
                        } else {
                            if (otherSources.get(cemeteryId) == null) {

                                otherSources.put(cemeteryId, new ArrayList<Source>());
                            }
                            otherSources.get(cemeteryId).add(source);
                        }
                    }
                }
                notifyListeners();
            }
        });
        // Notifies right after the request is made so listeners see the loading state; the
        // callback notifies again once the data is in.
        notifyListeners();
    }

    public void loadSourcesFromServer(final String cemeteryId) {
        loadingFromServer = true;

        final String userId = App.app().getUserId_2();
        SourceService.cemeteryById(cemeteryId, new FutureCallback<List<Source>>() {
            @Override
            public void onCompleted(Exception e, final List<Source> sources) {
                loadingFromServer = false;

                // Check for new sources
                String formattedCemeteryId = cemeteryId;
                // Sources are filed under the cemetery id that was requested, not under each
                // source's own getCemeteryId.
                if (formattedCemeteryId == null) {
                    formattedCemeteryId = "none";
                }

                // Unlike the database load, this merges into the existing lists, and contains
                // relies on Source.equals to skip sources that are already held.
                if (sources != null) {
                    for (Source source: sources) {

                        if (source.isMine(userId)) {
                            if (mySources.get(formattedCemeteryId) == null) {
                                mySources.put(formattedCemeteryId, new ArrayList<Source>());
                            }

                            if (!mySources.get(formattedCemeteryId).contains(source)) {
                                mySources.get(formattedCemeteryId).add(source);
                            }
                        } else {
                            if (otherSources.get(formattedCemeteryId) == null) {
                                otherSources.put(formattedCemeteryId, new ArrayList<Source>());
                            }
                            if (!otherSources.get(formattedCemeteryId).contains(source)) {
                                otherSources.get(formattedCemeteryId).add(source);
                            }
                        }
                    }
                }

                // Every returned source is upserted on a background thread, including ones already
                // held. The sources field is not changed, so getSources still returns the database
                // list.
                if (sources != null && sources.size() > 0) {
                    // Save new sources to the DB
                    new AsyncTask<List<Source>, Void, Void>() {
                        @Override
                        protected Void doInBackground(List<Source>... args) {
                            List<Source> sources = args[0];
                            for (Source source: sources) {
                                source.upsert(App.app());
                            }
                            return null;
                        }
                    }.execute(sources);
                }

                notifyListeners();
            }
        }, App.app(), this);
        notifyListeners();
    }

    /**
     * A null id maps to "none", as in both loads; the stored list itself is returned, or null when
     * the cemetery has no entry.
     */
    public List<Source> getMySources(String cemeteryId) {
        String formattedCemeteryId = cemeteryId;
        if (formattedCemeteryId == null) {
            formattedCemeteryId = "none";
        }
        return mySources.get(formattedCemeteryId);
    }

    public List<Source> getOtherSources(String cemeteryId) {
        String formattedCemeteryId = cemeteryId;
        if (formattedCemeteryId == null) {
            formattedCemeteryId = "none";
        }
        return otherSources.get(formattedCemeteryId);
    }

    public boolean isLoading() {
        return loadingFromDatabase || loadingFromServer;
    }

    public boolean isLoadingFromDatabase() {
        return loadingFromDatabase;
    }

    public boolean isLoadingFromServer() {
        return loadingFromServer;
    }

    public List<Source> getSources() {
        return sources;
    }
}
