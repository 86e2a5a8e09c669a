package de.garrodex.gw2workbench.model;

import de.garrodex.gw2workbench.helper.GameUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class with achievement values.
 *
 */
public class Achievement {
    /**
     * ID of the achievement
     */
    private int id;
    /**
     * Icon URL
     */
    private String icon;
    /**
     * Name of the achievement
     */
    private String name;
    /**
     * Description of the achievement
     */
    private String description;
    /**
     * Description of the goal of the achievement
     */
    private String requirement;
    /**
     * Text shown when the achievement is locked
     */
    private String lockedText;
    /**
     * Type of the achievement
     */
    private String type;
    /**
     * List of tags
     */
    private List<String> flags;
    /**
     * The steps of the achievement
     */
    private List<PointTally> tiers;
    /**
     * List of pre requisites
     */
    private List<Integer> prerequisites;
    /**
     * The rewards of the achievement
     */
    private List<RewardEntry> rewards;
    /**
     * The components of the achievement
     */
    private List<AchievementBit> achievementBits;
    /**
     * The point cap of the achievement
     */
    private int pointCap;

    /**
     * A null object leaves every list empty, id and pointCap 0, and the string fields null.
     * Otherwise missing strings become "", except icon, which stays null.
     */
    public Achievement(JSONObject jsonObject) {
        flags = new ArrayList<>();
        tiers = new ArrayList<>();
        prerequisites = new ArrayList<>();
        rewards = new ArrayList<>();
        achievementBits = new ArrayList<>();
        if (jsonObject == null)
            return;

        id = jsonObject.optInt("id");
        icon = jsonObject.optString("icon", null);
        name = jsonObject.optString("name", "");
        description = jsonObject.optString("description", "");
        requirement = jsonObject.optString("requirement", "");
        lockedText = jsonObject.optString("locked_text", "");
        type = jsonObject.optString("type", "");
        JSONArray tag = jsonObject.optJSONArray("flags");
        if (tag != null) {
            for (int i = 0; i < tag.length(); i++) {
                String content = tag.optString(i);
                if (content != null) {
                    flags.add(content);
                }
            }
        }
        // Tiers keep their JSON order, which getFinalTarget relies on.
        JSONArray tierArray = jsonObject.optJSONArray("tiers");
        if (tierArray != null) {
            for (int i = 0; i < tierArray.length(); i++) {
                JSONObject tierObject = tierArray.optJSONObject(i);
                if (tierObject != null) {
                    tiers.add(new PointTally(tierObject));
                }
            }
        }
        // Missing, non-numeric or negative entries are dropped, since -1 is the fallback and only
        // values above it are kept.
        JSONArray prereqArray = jsonObject.optJSONArray("prerequisites");
        if (prereqArray != null) {
            for (int i = 0; i < prereqArray.length(); i++) {
                int prereq = prereqArray.optInt(i, -1);
                if (prereq > -1) {
                    prerequisites.add(prereq);
                }
            }
        }
        JSONArray rewardsArray = jsonObject.optJSONArray("rewards");
        if (rewardsArray != null) {
            for (int i = 0; i < rewardsArray.length(); i++) {
                JSONObject rewardObject = rewardsArray.optJSONObject(i);
                if (rewardObject != null) {
                    rewards.add(new RewardEntry(rewardObject));
                }
            }
        }
        JSONArray bitsArray = jsonObject.optJSONArray("bits");
        if (bitsArray != null) {
            for (int i = 0; i < bitsArray.length(); i++) {
                JSONObject bitsObject = bitsArray.optJSONObject(i);
                if (bitsObject != null) {
                    achievementBits.add(new AchievementBit(bitsObject));
                }
            }
        }
        pointCap = jsonObject.optInt("point_cap", 0);
    }

    public List<AchievementBit> getAchievementBits() {
        return achievementBits;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * Get the map icon res id for the region of the first mastery reward.
     * @return the id if a mastery reward was found, otherwise 0.
     */
    public int getMasteryPoints() {
        // Only the first reward of type "Mastery" is used; its region decides the result.
        for (int i = 0; i < rewards.size(); i++) {
            if ("Mastery".equals(rewards.get(i).getType())) {
                return GameUtils.getMapIconRes(rewards.get(i).getRegion());
            }
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getRequirement() {
        return requirement;
    }

    public List<RewardEntry> getRewards() {
        return rewards;
    }

    public List<PointTally> getTiers() {
        return tiers;
    }

    /**
     * Summarize the points of all tiers.
     * @return total sum of the points of all tiers.
     */
    public int getTotalProgress() {
        // Example: tiers worth 5, 10 and 15 points give 30.
        int points = 0;
        for (int i = 0; i < tiers.size(); i++) {
            points += tiers.get(i).getPoints();
        }
        return points;
    }

    /**
     * Get the highest count target.
     * @return count of the bit in the highest tier.
     */
    public int getFinalTarget() {
        // Takes the count of the last tier, which is the highest only when tiers arrive in
        // ascending order. No tiers returns 0.
        if (tiers.size() > 0) {
            return tiers.get(tiers.size() - 1).getCount();
        }
        return 0;
    }

    /**
     * Check if the achievement has the reward type.
     * @param rewardType the reward type to check for.
     * @return true if the achievement has the reward type.
     */
    public boolean hasReward(String rewardType) {
        // rewardType must not be null, as equals is called on it; the match is case-sensitive.
        for (int i = 0; i < rewards.size(); i++) {
            if (rewardType.equals(rewards.get(i).getType())) {
                return true;
            }
        }
        return false;
    }

}
