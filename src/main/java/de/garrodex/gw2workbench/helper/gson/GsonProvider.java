/*
 * Builds the single Gson instance the app shares, once, when the class loads. It is configured for
 * polymorphic RecipeNode trees and for dropping @GsonExclude fields. Callers reach it through
 * getInstance().getGson().
 */
package de.garrodex.gw2workbench.helper.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;

public class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();

    private Gson gson;

    private GsonProvider(){

        // Maps each RecipeNode subtype to a label stored under "classtype". RewardDeserializer,
        // registered in the next statement for the same base type, picks the subtype from a "type"
        // property instead.
        RuntimeTypeAdapterFactory<RecipeNode> rtaf = RuntimeTypeAdapterFactory.of(RecipeNode.class,"classtype")
                .registerSubtype(ItemNode.class,"item")
                .registerSubtype(AchievementNode.class,"achievement")
                .registerSubtype(MerchantNode.class,"merchant");

        gson = new GsonBuilder()
                .registerTypeAdapterFactory(rtaf)
                .registerTypeAdapter(RecipeNode.class,new RewardDeserializer())
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .create();
    }

    public static GsonProvider getInstance(){
        return INSTANCE;
    }

    public Gson getGson(){
        return gson;
    }
}
