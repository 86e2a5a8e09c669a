/*
 * Holds a product name and a condition word read from JSON, and checks an account against them.
 * "HasAccess" is met when the account's access list contains the product, "NoAccess" is met when
 * it does not, and any other condition word is never met.
 */
package de.garrodex.gw2workbench.model;

import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AccessCondition {
   private final String condition;
   private final String product;

   public static final AccessCondition.Companion Companion = new AccessCondition.Companion((DefaultConstructorMarker)null);

   public static final String NO_ACCESS = "NoAccess";
   public static final String HAS_ACCESS = "HasAccess";

   /**
    * A null object leaves both fields empty. optString without a default already returns an empty
    * string for a missing key, so the null fallbacks below only matter when the object itself is
    * null.
    */
   public AccessCondition(JSONObject object) {
      String product = object != null ? object.optString("product") : null;
      if (product == null) {
         product = "";
      }

      this.product = product;
      String condition = object != null ? object.optString("condition") : null;
      if (condition == null) {
         condition = "";
      }

      this.condition = condition;
   }

   public final boolean isSatisfiedBy(Account account) {
      Intrinsics.checkNotNullParameter(account, "account");
      String condition = this.condition;
      // The hash code only narrows the choice. Each branch still confirms with equals, so a
      // different string with a matching hash falls through to false.
      int hashCode = condition.hashCode();
      boolean satisfied = false;
      if (hashCode != 184286885) {
         if (hashCode == 1200257150 && condition.equals("HasAccess")) {
            satisfied = account.getAccess().contains(this.product);
         }
      } else if (condition.equals("NoAccess") && !account.getAccess().contains(this.product)) {
         satisfied = true;
      }

      return satisfied;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
