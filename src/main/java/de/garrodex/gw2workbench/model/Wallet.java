/*
 * Holds an account's currency balances, parsed from a JSON array of id and value pairs, and maps
 * currency ids to drawable resources for display. The CURRENCY_ constants name the ids that both
 * getCurrencyIcon and getAmountOf work with. Adding a currency therefore means adding a constant
 * and, if it needs an icon, a case in the switch. Balances are stored as long, and getAmountOf
 * finds them by a linear scan.
 */
package de.garrodex.gw2workbench.model;

import de.garrodex.gw2workbench.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallet {
    /**
     * Ids matched against the id field of each wallet entry. They are declared out of numeric
     * order, and there is no constant for 8, 17 or 21.
     */
    public static final int CURRENCY_COIN = 1;
    public static final int CURRENCY_ASCALON_TEAR = 5;
    public static final int CURRENCY_SHARD_OF_ZHAITAN = 6;
    public static final int CURRENCY_FRACTAL_RELIC = 7;
    public static final int CURRENCY_BADGE_OF_HONOR = 15;
    public static final int CURRENCY_GEODE = 25;
    public static final int CURRENCY_UNBOUND_MAGIC = 32;
    public static final int CURRENCY_GEM = 4;
    public static final int CURRENCY_LAUREL = 3;
    public static final int CURRENCY_KARMA = 2;
    public static final int CURRENCY_SEAL_OF_BEETLETUN = 9;
    public static final int CURRENCY_TRANSMUTATION_CHARGE = 18;
    public static final int CURRENCY_GUILD_COMMENDATION = 16;
    public static final int CURRENCY_WVW_TOURNAMENT_CLAIM_TICKET = 26;
    public static final int CURRENCY_BANDIT_CREST = 27;
    public static final int CURRENCY_KNOWLEDGE_CRYSTAL = 14;
    public static final int CURRENCY_PVP_LEAGUE_TICKET = 30;
    public static final int CURRENCY_DEADLY_BLOOM = 11;
    public static final int CURRENCY_MANIFEST_OF_THE_MOLETARIATE = 10;
    public static final int CURRENCY_FLAME_LEGION_CHARR_CARVING = 13;
    public static final int CURRENCY_AIRSHIP_PART = 19;
    public static final int CURRENCY_LEY_LINE_CRYSTAL = 20;
    public static final int CURRENCY_LUMP_OF_AURILLIUM = 22;
    public static final int CURRENCY_SPIRIT_SHARD = 23;
    public static final int CURRENCY_MAGNETIT_SHARD = 28;
    public static final int CURRENCY_PRISTINE_FRACTAL_RELIC = 24;
    public static final int CURRENCY_PROVISIONER_TOKEN = 29;
    public static final int CURRENCY_PROOF_OF_HEROICS = 31;
    public static final int CURRENCY_ASCENDED_SHARD_OF_GLORY = 33;
    public static final int CURRENCY_TRADE_CONTRACT = 34;
    public static final int CURRENCY_ELEGY_MARKS = 35;
    public static final int CURRENCY_SYMBOL_OF_KODA = 12;
    /**
     * Balance entries in input order. The constructor assigns this list before any null check, so
     * it is never null afterwards.
     */
    private List<CurrencyAmount> list;

    /**
     * A null array gives an empty wallet.
     */
    public Wallet(JSONArray jsonArray) {
        list = new ArrayList<>();
        if (jsonArray == null)
            return;
        // Elements that are not objects are skipped. Duplicate ids are kept as separate entries.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                // A missing id or value becomes 0. The value is read as a long, so balances beyond
                // the int range are kept.
                list.add(new CurrencyAmount(jsonObject.optInt("id", 0),
                                            jsonObject.optLong("value", 0)));
            }
        }
    }

    /**
     * Returns an Android drawable resource id for the currency. Ids without a case return 0, which
     * is not a valid resource id; this includes CURRENCY_COIN, which has no case.
     */
    public static int getCurrencyIcon(int currencyId) {
        switch (currencyId) {
            case CURRENCY_KARMA:
                return R.drawable.karma;
            case CURRENCY_LAUREL:
                return R.drawable.laurel;
            case CURRENCY_GEM:
                return R.drawable.gem;
            case CURRENCY_ASCALON_TEAR:
                return R.drawable.ascalon_tear;
            case CURRENCY_SHARD_OF_ZHAITAN:
                return R.drawable.shard_of_zhaitan;
            case CURRENCY_FRACTAL_RELIC:
                return R.drawable.fractal_relic;
            case CURRENCY_PRISTINE_FRACTAL_RELIC:
                return R.drawable.pristine_fractal_relic;
            case CURRENCY_GEODE:
                return R.drawable.geode;
            case CURRENCY_BADGE_OF_HONOR:
                return R.drawable.badge_of_honor;
            case CURRENCY_GUILD_COMMENDATION:
                return R.drawable.guild_commendation;
            case CURRENCY_WVW_TOURNAMENT_CLAIM_TICKET:
                return R.drawable.wvw_tournament_claim_ticket;
            case CURRENCY_BANDIT_CREST:
                return R.drawable.bandit_crest;
            case CURRENCY_MAGNETIT_SHARD:
                return R.drawable.magnetit_shard;
            case CURRENCY_PROVISIONER_TOKEN:
                return R.drawable.provisioner_token;
            case CURRENCY_PROOF_OF_HEROICS:
                return R.drawable.proof_of_heroics;
            case CURRENCY_PVP_LEAGUE_TICKET:
                return R.drawable.pvp_league_ticket;
            case CURRENCY_UNBOUND_MAGIC:
                return R.drawable.unbound_magic;
            case CURRENCY_ASCENDED_SHARD_OF_GLORY:
                return R.drawable.ascended_shard_of_glory;
            case CURRENCY_TRADE_CONTRACT:
                return R.drawable.trade_contract;
            case CURRENCY_ELEGY_MARKS:
                return R.drawable.elegy_marks;
            case CURRENCY_SEAL_OF_BEETLETUN:
                return R.drawable.seal_of_beetletun;
            case CURRENCY_MANIFEST_OF_THE_MOLETARIATE:
                return R.drawable.manifesto_of_the_moletariate;
            case CURRENCY_DEADLY_BLOOM:
                return R.drawable.deadly_bloom;
            case CURRENCY_SYMBOL_OF_KODA:
                return R.drawable.symbol_of_koda;
            case CURRENCY_FLAME_LEGION_CHARR_CARVING:
                return R.drawable.flame_legion_charr_carving;
            case CURRENCY_KNOWLEDGE_CRYSTAL:
                return R.drawable.knowledge_crystal;
            case CURRENCY_TRANSMUTATION_CHARGE:
                return R.drawable.transmutation_charge;
            case CURRENCY_AIRSHIP_PART:
                return R.drawable.airship_part;
            case CURRENCY_LEY_LINE_CRYSTAL:
                return R.drawable.ley_line_crystal;
            case CURRENCY_LUMP_OF_AURILLIUM:
                return R.drawable.lump_of_aurillium;
            case CURRENCY_SPIRIT_SHARD:
                return R.drawable.spirit_shard;
            default:
                return 0;
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<CurrencyAmount> getList() {
        return list;
    }

    /**
     * Scans the list in order and returns the first matching balance. With entries (2, 500) and
     * (2, 30), getAmountOf(2) gives 500. An id that is not present returns 0, the same as a zero
     * balance.
     */
    public long getAmountOf(int currencyId) {
        if (list == null)
            return 0;
        for (CurrencyAmount amount : list) {
            if (amount.getId() == currencyId)
                return amount.getAmount();
        }
        return 0;
    }

    /**
     * A non-static inner class, so each instance is tied to a Wallet; outside Wallet one must be
     * created as wallet.new CurrencyAmount(...). The id and amount have no setters, so they cannot
     * change after construction.
     */
    public class CurrencyAmount {
        private int id;
        private long amount;

        public CurrencyAmount(int id, long amount) {
            this.id = id;
            this.amount = amount;
        }

        public long getAmount() {
            return amount;
        }

        public int getId() {
            return id;
        }
    }
}
