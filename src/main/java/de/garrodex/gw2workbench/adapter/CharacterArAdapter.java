/*
 * Lists characters with their name and the AR values of weapon slots A and B shown as "A / B".
 * There is a single view type: onCreateViewHolder always builds a CharacterArViewHolder and
 * onBindViewHolder casts to it. The caller's list is used directly and a null list gives no rows.
 */
package de.garrodex.gw2workbench.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.model.Character;
import de.garrodex.gw2workbench.model.Equipment;

import java.util.List;

public class CharacterArAdapter extends RecyclerView.Adapter<CharacterArAdapter.ArHolderBase> {


    /**
     * Kept by reference; the adapter offers no method to replace it.
     */
    private List<Character> items;

    public CharacterArAdapter(List<Character> items) {
        this.items = items;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ArHolderBase holder, int position) {
        CharacterArViewHolder singleHolder = (CharacterArViewHolder) holder;
        Character character = items.get(position);
        Equipment equipment = character.getEquipment();

        singleHolder.nameView.setText(character.getName());

        // Example: slot values 150 and 162 produce the text "150 / 162".
        String arA = String.valueOf(equipment.getArForWeaponSlotA());
        String arB = String.valueOf(equipment.getArForWeaponSlotB());
        singleHolder.valueView.setText(arA + " / " + arB);
    }

    @Override
    public ArHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.characters_ar_item_view, parent, false);
        return new CharacterArViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Base type for the adapter's generic parameter; it adds nothing of its own.
     */
    static class ArHolderBase extends RecyclerView.ViewHolder {

        public ArHolderBase(View itemView) {
            super(itemView);
        }
    }

    static class CharacterArViewHolder extends ArHolderBase {

        TextView nameView;
        TextView valueView;

        public CharacterArViewHolder(View itemView) {
            super(itemView);
            // Views are found once per holder and reused across binds.
            nameView = itemView.findViewById(R.id.character_name);
            valueView = itemView.findViewById(R.id.ar_value_field);
        }
    }
}
