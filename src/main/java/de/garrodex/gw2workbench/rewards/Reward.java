/*
 * Abstract reward with a done flag that stays false until setDone, with typeName supplied by each
 * subclass.
 */
package de.garrodex.gw2workbench.rewards;

public abstract class Reward {
    private boolean done = false;

    public abstract String typeName();

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
