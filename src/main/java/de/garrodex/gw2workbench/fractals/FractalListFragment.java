/*
 * Shows a list of fractals for a mode passed as an argument, and in daily mode keeps the user's
 * marks across sessions. Once the view exists, loadFractals runs on a new thread, reads catalog
 * data from LivePatchManager, computes a UTC day number and requests the daily achievements.
 * onFractalsLoaded records the day, collects today's fractal ids and restores saved marks unless
 * the daily set changed or a day has passed. It then builds the adapter and posts it to the list.
 * onStop writes the adapter's selected ids back to preferences.
 */
package de.garrodex.gw2workbench.fractals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.api.DailyAchievementsRequest;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.instances.DungeonCatalog;
import de.garrodex.gw2workbench.instances.FractalCatalog;
import de.garrodex.gw2workbench.model.GameModeSkills;
import de.garrodex.gw2workbench.model.SkillRestriction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Zeigt eine liste von anzugehenden Fraktalen an.
 */
public class FractalListFragment extends Fragment {

    /**
     * Read from the arguments; only the value "daily" makes onStop save marks.
     */
    private String mode;

    private FractalListAdapter fractalAdapter;
    private ProgressBar progressBar;
    private RecyclerView recycler;
    private FractalCatalog fractalSettings;
    private DungeonCatalog instabilities;
    /**
     * Ids of today's fractals, added in onFractalsLoaded and handed to the adapter.
     */
    private List<Integer> markedIds;
    private Gson gson;
    private SharedPreferences prefs;
    /**
     * UTC day stamps of the form year*1000+day-of-year; lastUpdateDay is persisted under
     * "lastUpdate".
     */
    private int today;
    private int lastUpdateDay;
    private RequestExecutor repository;
    /**
     * Written by the load callback, which posts its UI work through runOnUiThread, and read in
     * onStop; volatile makes the write visible across threads.
     */
    private volatile boolean fractalsLoaded;

    private FractalListAdapter.FractalClickListener itemClickListener = this::openFractalInfo;

    /**
     * Erzeugt eine neue Instanz für den angegebenen Modus.
     */
    public static FractalListFragment newInstance(String mode) {
        FractalListFragment fragment = new FractalListFragment();
        Bundle args = new Bundle();
        args.putString("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Öffnet die FractalInfo-Activity für das angeklickte Fraktal.
     *
     * @param fractalId Id des Fraktals, das ausgewählt wurde.
     */
    private void openFractalInfo(int fractalId) {
        Intent intent = new Intent(getContext(), FractalInfoActivity.class);
        intent.putExtra("id", fractalId);
        startActivity(intent);
    }

    /**
     * Stoppt die Ladebanner
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Zeigt einen Fehler an
     */
    private void showLoadError() {
        Toast.makeText(getContext(), R.string.error_loading_data, Toast.LENGTH_LONG).show();
    }

    /**
     * Setzt den Fraktaladapter auf die Liste
     */
    private void showList() {
        recycler.setAdapter(fractalAdapter);
    }

    /**
     * Wird aufgerufen, sobald die Fraktale verfügbar sind.
     *
     * @param result geladene Tagesfraktale oder null bei einem Fehler
     */
    private void onFractalsLoaded(GameModeSkills result, boolean fromCache, boolean stale) {

        // Stays empty when loading fails, so the adapter then gets no saved marks.
        List<Integer> tomorrows = new ArrayList<>();
        Activity uiActivity = getActivity();
        if (uiActivity != null) {
            uiActivity.runOnUiThread(this::hideProgress);
        }
        // onStop saves marks only while this is true, so a failed load never overwrites the stored
        // marks.
        fractalsLoaded = result != null;
        if (result != null) {
            // Persisting today makes a later load on the same UTC day pass true as the second
            // argument of runRequest.
            prefs.edit().putInt("lastUpdate", today).apply();
            lastUpdateDay = today;

            // The sum of today's ids serves as a signature of the daily set: ids 3, 7 and 12 give
            // 22, and a set with a different sum discards the saved marks.
            long sum = 0;
            for (SkillRestriction rec : result.getFractals()) {
                markedIds.add(rec.getId());
                sum += rec.getId();
            }

            Type intType = new TypeToken<List<Integer>>() {
            }.getType();

            // Saved marks default to an empty JSON array when none are stored.
            tomorrows = gson.fromJson(prefs.getString("marked", "[]"), intType);
            // Marks are dropped when the sum differs from the stored one or when more than 24 h
            // (86,400,000 ms) have passed since lastTime. The reset stores the new time and sum,
            // so another load within a day with the same set keeps the marks.
            if (sum != prefs.getLong("lastSum", 0l)
                    || System.currentTimeMillis() - prefs.getLong("lastTime", 0) > 24l * 3600l * 1000l) {
                tomorrows.clear();
                prefs.edit().
                        putLong("lastTime", System.currentTimeMillis()).
                        putLong("lastSum", sum).
                        apply();
            }
        } else {
            Activity errorActivity = getActivity();
            if (errorActivity != null) {
                errorActivity.runOnUiThread(this::showLoadError);
            }
        }
        // The adapter is built on failure as well, with an empty tomorrows list.
        fractalAdapter = new FractalListAdapter(fractalSettings, instabilities, markedIds, mode, tomorrows, getContext());
        fractalAdapter.setOnFractalClickListener(itemClickListener);
        Activity listActivity = getActivity();
        if (listActivity != null) {
            listActivity.runOnUiThread(this::showList);
        }
    }

    /**
     * Lädt die Tagesfraktale.
     */
    private void loadFractals() {
        instabilities = LivePatchManager.getOrCreate(getContext()).getInstabilityData();
        fractalSettings = LivePatchManager.getOrCreate(getContext()).getFractalData();
        // Encodes the UTC date as year*1000+day-of-year, so day 45 of a year gives year*1000+45
        // and each day maps to one int.
        today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR) * 1000;
        today += Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_YEAR);
        // The second argument is true only when the last successful load happened on the same UTC
        // day.
        repository.runRequest(new DailyAchievementsRequest(false, this::onFractalsLoaded),
                lastUpdateDay == today);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = GsonProvider.getInstance().getGson();
        // These private preferences hold the marks ("marked"), the last load day ("lastUpdate"),
        // and the reset time and id sum ("lastTime", "lastSum").
        prefs = getContext().getSharedPreferences("settingsDailyFractals",
                Context.MODE_PRIVATE);
        if (getArguments() != null) {
            mode = getArguments().getString("mode");
        }
        WikiMapHelper.instance.contentLanguage(getContext());
        markedIds = new ArrayList<>();
        lastUpdateDay = prefs.getInt("lastUpdate", 0);
        repository = RequestExecutor.Companion.getInstance();
        // The executor's cache is initialised with this context before any request runs.
        repository.initCache(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fractal_list, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        recycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks are saved only in daily mode and only once the list has been built from a
        // successful load. onFractalsLoaded reads them back.
        if ("daily".equals(mode)) {
            if (fractalAdapter != null && fractalsLoaded) {
                String me = gson.toJson(fractalAdapter.getSelectedIds());
                prefs.edit().putString("marked", me).apply();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // loadFractals starts on a new thread once the views exist, because onFractalsLoaded needs
        // progressBar and recycler to be bound.
        new Thread(this::loadFractals).start();
    }

}
