/*
 * Shows one fractal, chosen by an "id" intent extra. The screen has a title and image, a table row
 * of its levels with a matching row of area ids, a day or night label, a pager with one
 * instability card per level, and a list of tips. The levels list is shared state: onCreate fills
 * it, then drops levels that have no instability entries, and the pager adapter reads its size and
 * items. Without an intent or with an id of 0, the fractal stays null. No cells are added, the
 * pager has no pages and the tip list is empty.
 */
package de.garrodex.gw2workbench.fractals;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.MaterialToolbar;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.instances.DungeonCatalog;
import de.garrodex.gw2workbench.instances.Fractal;
import de.garrodex.gw2workbench.instances.FractalCatalog;
import de.garrodex.gw2workbench.instances.Tip;
import de.garrodex.gw2workbench.model.ApiUrls;

import java.util.ArrayList;
import java.util.List;

public class FractalInfoActivity extends AppCompatActivity {

    private FractalCatalog fractalCatalog;

    private DungeonCatalog fractalRepository;

    /**
     * After onCreate it holds only levels that have instability data, in the fractal's order; the
     * pager's page count and page order come from it.
     */
    private List<Integer> levels = new ArrayList<>();

    private TextView dayNightText;

    private FractalPagerAdapter pagerAdapter;

    private Fractal fractal;

    private int fractalId;

    /**
     * Glide caches the downloaded source data on disk and shows the placeholder drawable until the
     * image arrives.
     */
    private RequestOptions imageOptions = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.fraktal_platzhalter);

    private TipsAdapter tipsAdapter;

    private RecyclerView recyclerView;

    private ImageView fractalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fractal_info);

        MaterialToolbar toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        enableUpNavigation();

        fractalImage = (ImageView) findViewById(R.id.fractal_image);

        fractalCatalog = LivePatchManager.getOrCreate(getApplicationContext()).getFractalData();
        fractalRepository = LivePatchManager.getOrCreate(getApplicationContext()).getInstabilityData();

        Intent intent = getIntent();
        if (intent != null) {
            fractalId = intent.getIntExtra("id", 0);
            // 0 is the default returned when the extra is missing, so it also means "no fractal".
            if (fractalId != 0) {
                fractal = fractalCatalog.findById(fractalId);
                setTitle(fractal.getName());
                String identifier = fractal.getImage();
                // Looks for a bundled drawable named by the image identifier first. getIdentifier
                // returns 0 when none exists, and only then is the JPG loaded from the URL built
                // from the same identifier.
                int resId = getResources().getIdentifier(identifier, "drawable", getPackageName());
                if (resId != 0) {
                    fractalImage.setImageResource(resId);
                } else {
                    Glide.with(this).load(ApiUrls.jpgImageUrl(identifier)).apply(imageOptions).into(fractalImage);
                }
            }
        }

        dayNightText = (TextView) findViewById(R.id.day_night_text);
        if (fractal != null) {
            levels.addAll(fractal.getLevels());
            List<Integer> hideLevels = new ArrayList<>();
            final TableRow levelRow = (TableRow) findViewById(R.id.level_row);
            // Both rows are built from the full list, so each level lines up in the same column as
            // its area id.
            for (int i = 0; i < levels.size(); i++) {
                TextView level = createTextCell();
                level.setText(String.valueOf(levels.get(i)));
                levelRow.addView(level);
                // simple check if there are any instabilities for this level.
                if (fractalRepository.findByLevel(levels.get(i)).size() == 0) {
                    // Hide levels without data from display.
                    hideLevels.add(levels.get(i));
                }
            }
            final TableRow arRow = (TableRow) findViewById(R.id.ar_row);
            for (int i = 0; i < levels.size(); i++) {
                TextView ar = createTextCell();
                ar.setText(String.valueOf(fractalCatalog.getAreaId(levels.get(i))));
                arRow.addView(ar);
            }
            String dayNightStr = getString(fractal.isDay() ? R.string.day : R.string.night);
            dayNightText.setText(dayNightStr);
            // Removal happens after both rows exist, so the table still lists every level while
            // the pager gets pages only for levels with instabilities. removeAll drops every
            // occurrence of each collected value.
            levels.removeAll(hideLevels);
        }

        pagerAdapter = new FractalPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit equal to the page count keeps every card around once it has been created,
        // instead of recreating it when the user swipes back.
        viewPager.setOffscreenPageLimit(levels.size());
        // View.setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            viewPager.setNestedScrollingEnabled(false);
        }
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.distance_m));

        viewPager.setAdapter(pagerAdapter);

        // Falls back to an empty list, so the adapter always gets a non-null list.
        List<Tip> data = fractal != null ? fractal.getTips() : new ArrayList<Tip>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tipsAdapter = new TipsAdapter(
                data,
                WikiMapHelper.instance.contentLanguage(getApplicationContext()),
                this);
        recyclerView.setAdapter(tipsAdapter);
    }

    /**
     * Builds one table cell with width 0 and weight 1, so all cells in a row share the width
     * equally and centre their text.
     */
    private TextView createTextCell() {
        TextView level = new TextView(this);
        level.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        level.setGravity(Gravity.CENTER_HORIZONTAL);
        TextViewCompat.setTextAppearance(level, R.style.AppTextAppearance_Body1);
        return level;
    }

    /**
     * The page count and each page are read from levels when called, so they reflect the filtered
     * list.
     */
    private class FractalPagerAdapter extends FragmentPagerAdapter {

        FractalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return levels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Page i receives the fractal id and the i-th kept level, so each card matches one
            // remaining level.
            return InstabilityCardFragment.newInstance(
                    fractalId,
                    levels.get(position));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow behaves like the back button, returning to whichever screen
            // opened this one.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * setSupportActionBar must run first; until then getSupportActionBar can return null, and the
     * up arrow is not shown.
     */
    private void enableUpNavigation() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

}
