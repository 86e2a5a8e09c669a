/*
 * Account entry holding a plain coin count given at construction, labelled Coins by typeName.
 */
package de.garrodex.gw2workbench.rewards;

public class CoinReward extends AccountEntry {
    private final int count;

    public CoinReward(int coins) {
        this.count = coins;
    }

    @Override
    public String typeName() {
        return "Coins";
    }

    public int getCount() {
        return count;
    }
}
