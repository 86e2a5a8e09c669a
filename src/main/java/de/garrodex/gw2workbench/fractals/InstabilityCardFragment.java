/*
 * Shows a card for one fractal level: a title with the level and up to three instabilities, each
 * with a name, a description and an icon, taken from the catalog that LivePatchManager provides.
 * newInstance stores the id and the level as arguments. onCreate reads the level and loads the
 * catalog, and onCreateView fills the card once from them.
 */
package de.garrodex.gw2workbench.fractals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.livepatch.LivePatchManager;
import de.garrodex.gw2workbench.instances.Dungeon;
import de.garrodex.gw2workbench.instances.DungeonCatalog;

import java.util.List;

/**
 * Zeigt die Informationen zu den Instabilities eines Fraktals auf einer View an.
 */
public class InstabilityCardFragment extends Fragment {

    private TextView levelText;
    private ImageView icon1;
    private TextView name1;
    private ImageView icon2;
    private TextView name2;
    private ImageView icon3;
    private TextView name3;
    private TextView description1;
    private TextView description2;
    private TextView description3;
    /**
     * Defaults to 0 when no arguments or no "level" entry are present.
     */
    private int level;
    private DungeonCatalog instabilities;

    /**
     * Erzeugt eine neue Instanz.
     *
     * @param id    Id des Fraktals.
     * @param level Stufe des Fraktals, für das die Informationen angezeigt werden sollen.
     * @return Neue Instanz
     */
    public static InstabilityCardFragment newInstance(int id, int level) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        b.putInt("level", level);
        InstabilityCardFragment fragment = new InstabilityCardFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The catalog is fetched in onCreate, so onCreateView only has to look up the level.
        instabilities = LivePatchManager.getOrCreate(getContext()).getInstabilityData();
        if (getArguments() != null) {
            level = getArguments().getInt("level", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fractal_instability_card, container, false);
        levelText = (TextView) view.findViewById(R.id.fractal_level_text);
        icon1 = (ImageView) view.findViewById(R.id.instability_icon1);
        icon2 = (ImageView) view.findViewById(R.id.instability_icon2);
        icon3 = (ImageView) view.findViewById(R.id.instability_icon3);
        name1 = (TextView) view.findViewById(R.id.instability_name1);
        name2 = (TextView) view.findViewById(R.id.instability_name2);
        name3 = (TextView) view.findViewById(R.id.instability_name3);
        description1 = (TextView) view.findViewById(R.id.instability_description1);
        description2 = (TextView) view.findViewById(R.id.instability_description2);
        description3 = (TextView) view.findViewById(R.id.instability_description3);
        levelText.setText(getString(R.string.fractals_instability_card_title, level));
        // Only the first three entries of this list are shown; any further entries are ignored.
        List<Dungeon> instability = instabilities.findByLevel(level);
        // With no instability, the first slot shows the "none" text with its icon but no
        // description, and the method returns early, so slots two and three keep the visibility
        // the layout gives them.
        if (instability.size() == 0) {
            name1.setText(R.string.none);
            name1.setVisibility(View.VISIBLE);
            icon1.setVisibility(View.VISIBLE);
            return view;
        }
        // Each check fills one more slot only if the list is long enough: a list of two entries
        // fills slots one and two and leaves slot three as the layout defines it.
        if (instability.size() > 0) {
            Dungeon info = instability.get(0);
            name1.setText(info.getName());
            name1.setVisibility(View.VISIBLE);
            description1.setText(info.getDescription());
            description1.setVisibility(View.VISIBLE);
            icon1.setVisibility(View.VISIBLE);
        }
        // The second slot is filled from the second entry in the same way as the first.
        if (instability.size() > 1) {
            Dungeon info = instability.get(1);
            name2.setText(info.getName());
            name2.setVisibility(View.VISIBLE);
            description2.setText(info.getDescription());
            description2.setVisibility(View.VISIBLE);
            icon2.setVisibility(View.VISIBLE);
        }
        // The third slot is the last one filled, so a fourth entry is never displayed.
        if (instability.size() > 2) {
            Dungeon info = instability.get(2);
            name3.setText(info.getName());
            name3.setVisibility(View.VISIBLE);
            description3.setText(info.getDescription());
            description3.setVisibility(View.VISIBLE);
            icon3.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
