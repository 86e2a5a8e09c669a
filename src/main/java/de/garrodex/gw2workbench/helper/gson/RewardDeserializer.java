/*
 * Turns a JSON object into the RecipeNode subtype named by its "type" property, then lets Gson
 * fill in that subtype's fields.
 */
package de.garrodex.gw2workbench.helper.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.garrodex.gw2workbench.model2.recipe.AchievementNode;
import de.garrodex.gw2workbench.model2.recipe.ItemNode;
import de.garrodex.gw2workbench.model2.recipe.MerchantNode;
import de.garrodex.gw2workbench.model2.recipe.RecipeNode;

import java.lang.reflect.Type;

public class RewardDeserializer implements JsonDeserializer<RecipeNode> {

    @Override
    public RecipeNode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject obj = json.getAsJsonObject();
        JsonElement element = obj.get("type");
        // getAsJsonObject above throws unless the element is an object. A missing "type" property
        // gives null here.
        String type = element == null ? null : element.getAsString();
        Class<? extends RecipeNode> clazz;

        // An absent "type" and an empty one are both rejected, so {"type":""} raises
        // JsonParseException.
        if(type == null || type.length() == 0) {
            throw new JsonParseException("Malformed Json. Missing type field.");
        }

        switch (type){
            case "merchant":
                clazz = MerchantNode.class;
                break;
            case "achievement":
                clazz = AchievementNode.class;
                break;
            // Any other non-empty value falls through to ItemNode, so {"type":"recipe"} becomes an
            // ItemNode.
            default:
            case "item":
                clazz = ItemNode.class;
                break;
        }

        // Deserializes the same object as the concrete class. This deserializer is bound to
        // RecipeNode itself, so it is not entered again.
        return context.deserialize(obj,clazz);
    }
}
