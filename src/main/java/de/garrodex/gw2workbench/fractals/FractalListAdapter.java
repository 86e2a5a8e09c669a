/*
 * Supplies a RecyclerView with one row per fractal level number, chosen by a mode string: every
 * level, one band of 25 levels, or for "daily" the recommended levels followed by up to one level
 * per 25-level band of each daily fractal. Each row looks up its fractal through FractalCatalog to
 * fill name, badges and area text, and asks DungeonCatalog for the instability count. Tapping the
 * level text toggles levels of that fractal in selectedIds, which is the caller's own list and is
 * handed back by getSelectedIds. Tapping elsewhere on the row reports the fractal id to the
 * registered listener.
 */
package de.garrodex.gw2workbench.fractals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.instances.DungeonCatalog;
import de.garrodex.gw2workbench.instances.Fractal;
import de.garrodex.gw2workbench.instances.FractalCatalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FractalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context context;
	private FractalCatalog repository;
	private DungeonCatalog catalog;

	/**
	 * Fixed at construction; populateItems runs only from the constructor, so changing the mode
	 * needs a new adapter.
	 */
	private String mode;
	private List<Integer> selectedIds;
	private List<Integer> recommendedIds;
	private List<Integer> dailyIds;
	private List<Integer> fractalIds;

	private List<Integer> items;

	private FractalClickListener listener;


	public interface FractalClickListener {
		void onFractalClick(int fractalId);
	}


	public FractalListAdapter(FractalCatalog repository, DungeonCatalog catalog, List<Integer> levels, String mode, List<Integer> selected, Context context) {
		this.items = new ArrayList<>();
		this.context = context;
		this.repository = repository;
		this.catalog = catalog;
		this.mode = mode;
		this.selectedIds = selected;
		this.fractalIds = levels;
		// Levels in dailyIds get the daily icon and levels in recommendedIds get the recommended
		// badge when bound.
		this.dailyIds = repository.findLevelsByIds(levels);
		this.recommendedIds = repository.getRecommendedLevels(levels);

		populateItems();
	}

	private void addDailyEntries() {
		// add recommended daily
		Collections.sort(recommendedIds);
		this.items.addAll(recommendedIds);
		// add one level per tier for each daily fractal
		List<Fractal> fractals = repository.findFractalsByIds(this.fractalIds);
		for(Fractal fractal : fractals) {
			List<Integer> dailyFractalLevels = new ArrayList<>();
			// Bands are 1–25, 26–50, 51–75 and 76–100; for i = 2, min is 25 and max is 50, so a
			// level 30 would be picked.
			for(int i = 1; i <=4; i++) {
				int level = findDailyLevel((i-1) * 25, i * 25, fractal.getLevels());
				// A band where the fractal has no level yields -1 and adds no row, so a fractal
				// gives between zero and four rows.
				if(level > 0) dailyFractalLevels.add(level);
			}
			this.items.addAll(dailyFractalLevels);
		}
	}

	/**
	 * Returns the first level, in list order, lying in (min, max], or -1; the lower bound is
	 * exclusive, so level 25 falls only in the first band.
	 */
	private int findDailyLevel(int min, int max, List<Integer> levels) {
		for(Integer level : levels) {
			if(level > min && level <= max) return level;
		}
		return -1;
	}

	public List<Integer> getSelectedIds() {
		return this.selectedIds;
	}

	private void onLevelClick(FractalViewHolder holder, View view) {
		// The position is read at click time rather than captured at bind, so the click follows
		// the row's current place in the list.
		int position = holder.getLayoutPosition();

		int level = items.get(position);

		Fractal fractal = repository.findByLevel(level);

		if(selectedIds.contains(level)) {
			// Deselecting removes every one of the fractal's levels, including any added more than
			// once.
			selectedIds.removeAll(fractal.getLevels());
		} else {
			if(fractal != null) {
				for(Integer i : fractal.getLevels()) {
					// Selecting adds each of the fractal's levels up to and including the clicked
					// one; for levels [5, 30, 60] a click on 30 adds 5 and 30.
					if(i <= level) {
						selectedIds.add(i);
					}
				}
			}
		}
		// Redraws every row, because the ticks on other rows of the same fractal may have changed
		// too.
		notifyDataSetChanged();
	}

	private void onDetailsClick(FractalViewHolder holder, View view) {
		int position = holder.getLayoutPosition();
		int level = items.get(position);

		Fractal fractal = repository.findByLevel(level);
		if(fractal == null) return;
		if(listener != null) {
			listener.onFractalClick(fractal.getId());
		}
	}

	private void populateItems() {
		items.clear();
		// A mode matching none of these strings leaves the list empty, giving zero rows.
		if ("all".equals(mode)) {
			for(int i = 1; i <= repository.getLevelCount(); i++) {
				items.add(i);
			}
		} else if ("tier1".equals(mode)) {
			for(int i = 1; i <= 25; i++) {
				items.add(i);
			}
		} else if ("tier2".equals(mode)) {
			for(int i = 26; i <= 50; i++) {
				items.add(i);
			}
		} else if ("tier3".equals(mode)) {
			for(int i = 51; i <= 75; i++) {
				items.add(i);
			}
		} else if ("tier4".equals(mode)) {
			for(int i = 76; i <= 100; i++) {
				items.add(i);
			}
		} else if ("daily".equals(mode)) {
			addDailyEntries();
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.fractal_item, parent, false);
		return new FractalViewHolder(view);
	}

	public void setOnFractalClickListener(FractalClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FractalViewHolder fractalHolder = (FractalViewHolder) holder;
		boolean daily = "daily".equals(mode);
		int level = items.get(position);

		Fractal fractal = repository.findByLevel(level);
		if(fractal != null) {
			fractalHolder.nameText.setText(fractal.getName());
			fractalHolder.recBadge.setVisibility(recommendedIds.contains(level) ? View.VISIBLE : View.INVISIBLE);
			fractalHolder.dailyIcon.setVisibility(dailyIds.contains(level) ? View.VISIBLE : View.INVISIBLE);
			int arID = repository.getAreaId(level);
			fractalHolder.arText.setText(context.getString(R.string.fractals_item_ar, "" + arID));
			int instabilities = catalog.countByLevel(level);
			// With a count of 2, the first two icons show and the third is hidden; daily mode
			// hides all of them.
			fractalHolder.instability1.setVisibility(instabilities >= 1 && daily == false ? View.VISIBLE : View.INVISIBLE);
			fractalHolder.instability2.setVisibility(instabilities >= 2 && daily == false ? View.VISIBLE : View.INVISIBLE);
			fractalHolder.instability3.setVisibility(instabilities >= 3 && daily == false ? View.VISIBLE : View.INVISIBLE);

			fractalHolder.arDivider.setVisibility(instabilities > 0 && daily == false ? View.VISIBLE : View.INVISIBLE);

		} else {
			// Holders are reused, so every view is reset here to keep a previous row's content
			// from showing.
			fractalHolder.nameText.setText(null);
			fractalHolder.recBadge.setVisibility(View.INVISIBLE);
			fractalHolder.dailyIcon.setVisibility(View.INVISIBLE);
			fractalHolder.arText.setText("");
			fractalHolder.instability1.setVisibility(View.INVISIBLE);
			fractalHolder.instability2.setVisibility(View.INVISIBLE);
			fractalHolder.instability3.setVisibility(View.INVISIBLE);
			fractalHolder.arDivider.setVisibility(View.INVISIBLE);
		}

		// daily mode shows a tick or the tier, other modes the level
		if(daily == true) {
			if(selectedIds.contains(level)) {
				fractalHolder.tickView.setVisibility(View.VISIBLE);
				fractalHolder.levelText.setText("");
			} else {
				fractalHolder.tickView.setVisibility(View.INVISIBLE);
				fractalHolder.levelText.setText(context.getString(R.string.fractals_tier_short, FractalCatalog.tierForLevel(level)));
			}
		} else {
				fractalHolder.levelText.setText("" + level);
		}
		// Listeners are set on every bind, replacing those from the holder's previous row.
		fractalHolder.levelText.setOnClickListener((view) -> onLevelClick(fractalHolder, view));
		fractalHolder.itemView.setOnClickListener((view) -> onDetailsClick(fractalHolder, view));
	}

	/**
	 * Looks up the row's child views once when the holder is created, so binding does not search
	 * the layout again.
	 */
	private class FractalViewHolder extends RecyclerView.ViewHolder {
		TextView levelText;
		TextView recBadge;
		TextView nameText;
		ImageView dailyIcon;
		TextView arText;
		ImageView instability1;
		ImageView instability2;
		ImageView instability3;
		ImageView arDivider;
		ImageView tickView;

		FractalViewHolder(View itemView) {
			super(itemView);
			levelText = (TextView) itemView.findViewById(R.id.fractal_level_text);
			recBadge = (TextView) itemView.findViewById(R.id.fractals_rec_badge);
			nameText = (TextView) itemView.findViewById(R.id.fractal_name);
			dailyIcon = (ImageView) itemView.findViewById(R.id.fractal_daily_icon);
			arText = (TextView) itemView.findViewById(R.id.fractal_ar);
			instability1 = (ImageView) itemView.findViewById(R.id.icon_fractal_instability_1);
			instability2 = (ImageView) itemView.findViewById(R.id.icon_fractal_instability_2);
			instability3 = (ImageView) itemView.findViewById(R.id.icon_fractal_instability_3);
			arDivider = (ImageView) itemView.findViewById(R.id.fractal_ar_divider);
			tickView = (ImageView) itemView.findViewById(R.id.tick_view);
		}
	}
}
