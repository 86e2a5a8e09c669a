/*
 * Derives a character's baseline attributes from its level. The constructor builds one base value
 * from a per-level increment table and assigns it to power, toughness, vitality, precision and
 * armor, then computes percentage stats from those fields. Profession is stored but not used in
 * any calculation, and equality and hashing look only at level and profession. Two instances with
 * the same pair therefore compare equal whatever their derived fields hold.
 */
package de.garrodex.gw2workbench.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CharacterStats {
   private final int baseValue;
   private final float boonDuration;
   private int concentration;
   private int conditionDamage;
   private final float conditionDuration;
   private final int criticalBaseValue;
   private final float criticalChance;
   private final float criticalDamage;
   private int expertise;
   private int ferocity;
   private int healingPower;
   private final int level;
   private final int power;
   private final String profession;
   private final int toughness;
   private final int vitality;
   private final int precision;
   private final int armor;

   public CharacterStats(int level, String profession) {
      Intrinsics.checkNotNullParameter(profession, "profession");
      this.level = level;
      this.profession = profession;
      // This is computed once and then passed down the chain of assignments below, so power,
      // toughness, vitality, precision and armor all end up equal to it. For example, level 2
      // gives 37 + 7 = 44, and level 80 gives 1000.
      this.baseValue = this.baseValueForLevel(level);
      this.power = this.baseValue;
      this.toughness = this.power;
      this.vitality = this.toughness;
      this.precision = this.vitality;
      this.armor = this.precision;
      // Concentration still holds its default 0 when this runs, so the result is 0. The min caps
      // the value at 100.
      this.boonDuration = Math.min(100.0F, (float)this.concentration / 15.0F);
      byte criticalBase;
      // Only level 80 and above adds a flat 5 to critical chance; every lower level adds nothing.
      if (this.level >= 80) {
         criticalBase = (byte)5;
      } else {
         criticalBase = (byte)0;
      }

      this.criticalBaseValue = criticalBase;
      // This is computed from armor, which equals the base value. At level 80 it is 5 + 1000 / 21,
      // about 52.62, and the cap of 100 is not reached.
      this.criticalChance = Math.min(100.0F, (float)this.criticalBaseValue + (float)this.armor / 21.0F);
      // Ferocity is still 0 at this point, so critical damage comes out at exactly 150.
      this.criticalDamage = 150.0F + (float)this.ferocity / 15.0F;
      this.conditionDuration = Math.min(100.0F, (float)this.expertise / 15.0F);
   }

   // Falls back to level 80 when bit 0 of the mask is set.
   public CharacterStats(int level, String profession, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? 80 : level, profession);
   }

   // Sums the per-level increments from level 2 up to the given level, starting at 37.
   private int baseValueForLevel(int level) {
      int currentLevel = 2;
      int total = 37;
      int increment;
      // This guard is needed because the loop stops only when currentLevel equals level, and
      // currentLevel starts at 2. Any level below 2 would never match, so such levels return the
      // starting 37 untouched.
      if (level >= 2) {
         while(true) {
            // Each "break computeIncrement" leaves the labelled block with increment set. Levels
            // the chain does not list fall out of the block to the 0 default below. These are 25,
            // 45, 65, 75 and everything above 80.
            computeIncrement: {
               if (2 <= currentLevel) {
                  if (currentLevel <= 10) {
                     increment = 7;
                     break computeIncrement;
                  }

                  if (11 <= currentLevel) {
                     if (currentLevel <= 20) {
                        increment = 10;
                        break computeIncrement;
                     }

                     if (21 <= currentLevel) {
                        if (currentLevel <= 24) {
                           increment = 14;
                           break computeIncrement;
                        }

                        if (currentLevel == 26) {
                           increment = 15;
                           break computeIncrement;
                        }

                        if (27 <= currentLevel) {
                           if (currentLevel <= 30) {
                              increment = 16;
                              break computeIncrement;
                           }

                           if (31 <= currentLevel) {
                              if (currentLevel <= 40) {
                                 increment = 20;
                                 break computeIncrement;
                              }

                              if (41 <= currentLevel) {
                                 if (currentLevel <= 44) {
                                    increment = 24;
                                    break computeIncrement;
                                 }

                                 if (currentLevel == 46) {
                                    increment = 25;
                                    break computeIncrement;
                                 }

                                 if (47 <= currentLevel) {
                                    if (currentLevel <= 50) {
                                       increment = 26;
                                       break computeIncrement;
                                    }

                                    if (51 <= currentLevel) {
                                       if (currentLevel <= 60) {
                                          increment = 30;
                                          break computeIncrement;
                                       }

                                       if (61 <= currentLevel) {
                                          if (currentLevel <= 64) {
                                             increment = 34;
                                             break computeIncrement;
                                          }

                                          if (currentLevel == 66) {
                                             increment = 35;
                                             break computeIncrement;
                                          }

                                          if (67 <= currentLevel) {
                                             if (currentLevel <= 70) {
                                                increment = 36;
                                                break computeIncrement;
                                             }

                                             if (71 <= currentLevel) {
                                                if (currentLevel <= 74) {
                                                   increment = 44;
                                                   break computeIncrement;
                                                }

                                                if (currentLevel == 76) {
                                                   increment = 45;
                                                   break computeIncrement;
                                                }

                                                if (77 <= currentLevel) {
                                                   if (currentLevel <= 80) {
                                                      increment = 46;
                                                      break computeIncrement;
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               // Reached only when no range matched, so a level above 80 adds nothing more to the
               // total.
               increment = 0;
            }

            // Up to level 10 every level counts, above that only even levels.
            if (currentLevel <= 10 || currentLevel % 2 == 0) {
               // Worked example: levels 2 to 10 add 9 × 7 = 63, giving 100 at level 10. Levels 11
               // to 20 add only their five even levels × 10 = 50, giving 150 at level 20.
               total += increment;
            }

            // The check comes after the add, so the requested level's own increment is included.
            if (currentLevel == level) {
               break;
            }

            currentLevel = currentLevel + 1;
         }
      }

      return total;
   }

   public final int getPower() {
      return this.power;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (other != this) {
         if (other instanceof CharacterStats) {
            CharacterStats stats = (CharacterStats)other;
            // Only level and profession are compared. Every derived stat follows from level alone,
            // so equal pairs always carry equal stats.
            if (this.level == stats.level && Intrinsics.areEqual(this.profession, stats.profession)) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      int level = this.level;
      String profession = this.profession;
      int professionHash;
      if (profession != null) {
         professionHash = profession.hashCode();
      } else {
         professionHash = 0;
      }

      // Mixes the same two fields that equals compares, so equal objects get equal hashes: level ×
      // 31 plus the profession's hash.
      return level * 31 + professionHash;
   }

   @Override
   public String toString() {
      return "CharacterStats(level=" + this.level + ", profession=" + this.profession + ")";
   }
}
