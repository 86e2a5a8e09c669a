/*
 * Room database for the user's own data, giving one data access object each for API keys, build
 * templates, favourite achievements, favourite Tp items and recipe lists.
 */
package de.garrodex.gw2workbench.repository.userdata;

import androidx.room.RoomDatabase;

public abstract class UserDataDb extends RoomDatabase {
    public abstract ApiKeyDao getApiKeyDao();

    public abstract SavedBuildTemplateDao getSavedBuildTemplateDao();

    public abstract FavoriteAchievementDao getFavoriteAchievementDao();

    public abstract FavTpItemDao getFavoriteTpItemDao();

    public abstract RecipeListDao getRecipeListItemDao();
}
