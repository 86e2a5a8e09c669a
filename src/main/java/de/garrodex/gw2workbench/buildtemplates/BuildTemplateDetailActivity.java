/*
 * Displays one build template and keeps its views in step with the view model's LiveData streams.
 * onCreate inflates the layout and picks a single load path from the intent extras: a named
 * character tab, a stored index, or a chat code. It then sets the title and profession, builds
 * characterStats and the flyout controller, and calls observeViewModel last, because the observers
 * and click listeners registered there read viewModel, characterStats and focusManager. Each
 * observer binds one slice of the build to fixed views looked up through findCachedView, loading
 * icons with Glide and the shared requestOptions. Tapping a skill, trait or upper icon fills the
 * shared skill_trait_view, marks the tapped view in the flyout controller and expands the info
 * flyout, and the options menu offers saving once a chat code has arrived.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewGroupKt;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.ViewIds;
import de.garrodex.gw2workbench.activities.BaseToolbarActivity;
import de.garrodex.gw2workbench.binding.BuildTemplateDetailsBinding;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;
import de.garrodex.gw2workbench.extensions.ViewUtilsKt;
import de.garrodex.gw2workbench.helper.WikiMapHelper;
import de.garrodex.gw2workbench.helper.transformations.BackgroundTransformation;
import de.garrodex.gw2workbench.helper.transformations.ImageCropTransformation;
import de.garrodex.gw2workbench.model.CharacterStats;
import de.garrodex.gw2workbench.model.Legend;
import de.garrodex.gw2workbench.model.Skill;
import de.garrodex.gw2workbench.model.Specialization2;
import de.garrodex.gw2workbench.model.Trait;
import de.garrodex.gw2workbench.model2.Resource;
import de.garrodex.gw2workbench.model2.ResourceStatus;
import de.garrodex.gw2workbench.views.InfoFlyoutView;
import de.garrodex.gw2workbench.views.SkillTraitView;

import java.util.HashMap;
import java.util.Iterator;

public final class BuildTemplateDetailActivity extends BaseToolbarActivity {
   /**
    * Assigned in onCreate before observeViewModel runs. SkillClickListener and the upgrade click
    * handlers also read it through getViewModel.
    */
   private BuildTemplateViewModel viewModel;
   /**
    * Null until onCreate builds it from the scroll view, the flyout and the bottom sheet space.
    * Every icon click handler calls selectView on it, so no click may arrive before onCreate
    * finishes.
    */
   private FlyoutLayoutController focusManager;
   /**
    * Kept after onCreate so infoFlyout can be taken from the binding when the flyout controller is
    * built.
    */
   private BuildTemplateDetailsBinding binding;
   /**
    * Built once in the constructor and applied to every icon and background load, so all Glide
    * requests share one disk cache strategy.
    */
   private final RequestOptions requestOptions;
   /**
    * Built in onCreate from the resolved profession, including when there is no intent. Every
    * trait, skill and legend detail shown in skill_trait_view receives this instance.
    */
   private CharacterStats characterStats;
   /**
    * Raw map from boxed view id to View, created lazily on the first findCachedView call and never
    * cleared.
    */
   private HashMap viewCache;

   public BuildTemplateDetailActivity() {
      // DiskCacheStrategy.DATA keeps only the fetched source data on disk, so each transformation
      // below (crop, background) is re-applied from the cached source instead of being stored per
      // transformed result.
      BaseRequestOptions options = (new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.DATA);
      this.requestOptions = (RequestOptions)options;
   }

   /**
    * Registers each observer with this activity as lifecycle owner, so updates only arrive while
    * the activity is started. Each new observer also receives the latest value already held, which
    * refills the views on recreation. It must run after viewModel, characterStats and focusManager
    * are set.
    */
   private final void observeViewModel() {
      this.viewModel.getBuildData().observe(this, new Observer<Resource<InGameBuildTemplate>>() {
         @Override
         public final void onChanged(Resource<InGameBuildTemplate> r) {
            // Build data only drives the refresh spinner here; the icons and names arrive through
            // the separate streams observed below.
            SwipeRefreshLayout layout = (SwipeRefreshLayout)BuildTemplateDetailActivity.this.findCachedView(ViewIds.swipe_refresh_layout);
            // A null resource leaves status null, so the spinner stops. Only LOADING shows it; for
            // example, SUCCESS or ERROR sets refreshing to false.
            ResourceStatus status = null;
            if(r != null) {
               status = r.getStatus();
            }

            boolean refreshing;
            if(status == ResourceStatus.LOADING) {
               refreshing = true;
            } else {
               refreshing = false;
            }

            layout.setRefreshing(refreshing);
         }
      });
      this.viewModel.getBackgroundUrl().observe(this, new Observer<String>() {
         @Override
         public final void onChanged(String url) {
            // A null URL is ignored and the previous background stays. A new URL is loaded with
            // the shared options, the BuildTemplateCropTransformation and a cross-fade.
            if (url != null) {
               Glide.with(BuildTemplateDetailActivity.this).load(url).apply(BuildTemplateDetailActivity.getRequestOptions(BuildTemplateDetailActivity.this)).transform(new BuildTemplateCropTransformation()).transition(DrawableTransitionOptions.withCrossFade()).into((ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.background_image));
            }

         }
      });
      // getPrimaryStatsA through E each deliver a Resource<Skill> bound to skill_image1 through
      // skill_image5 in that order. The observers differ only in the stream and the target view.
      this.viewModel.getPrimaryStatsA().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            // A null resource and a resource without data both give a null skill, which
            // bindSkillIcon turns into the empty-slot placeholder. A pending or failed load
            // therefore clears the slot instead of keeping an old skill.
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_image1);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getPrimaryStatsB().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_image2);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getPrimaryStatsC().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_image3);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getPrimaryStatsD().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_image4);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getPrimaryStatsE().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_image5);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      // getSecondaryStatsA through E feed the five aqua_skill_image views with the same
      // null-to-placeholder rule as the primary set.
      this.viewModel.getSecondaryStatsA().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.aqua_skill_image1);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getSecondaryStatsB().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.aqua_skill_image2);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getSecondaryStatsC().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.aqua_skill_image3);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getSecondaryStatsD().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.aqua_skill_image4);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      this.viewModel.getSecondaryStatsE().observe(this, new Observer<Resource<Skill>>() {
         @Override
         public final void onChanged(Resource<Skill> r) {
            BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
            Skill skill;
            if(r != null) {
               skill = r.getData();
            } else {
               skill = null;
            }

            ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.aqua_skill_image5);
            BuildTemplateDetailActivity.bindSkillSlot(activity, skill, imageView);
         }
      });
      // getSkillSlot0, 1 and 2 deliver BuildTraitLine data for specialization rows 1, 2 and 3. A
      // null resource or null data is ignored, so the row keeps whatever it showed before.
      this.viewModel.getSkillSlot0().observe(this, new Observer<Resource<BuildTraitLine>>() {
         @Override
         public final void onChanged(Resource<BuildTraitLine> r) {
            if(r != null) {
               BuildTraitLine line = r.getData();
               if(line != null) {
                  BuildTemplateDetailActivity activity1 = BuildTemplateDetailActivity.this;
                  // The specialization icon and the name text both come from the same
                  // Specialization2 inside the loaded specialization.
                  Specialization2 specialization = line.getSpecialization().getSpecialization();
                  ImageView specIcon = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.specialization1_icon);
                  BuildTemplateDetailActivity.loadSpecIconTarget(activity1, specialization, specIcon);
                  TextView nameView = (TextView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.specialization_name1);
                  nameView.setText(line.getSpecialization().getSpecialization().getName());
                  // The nine major traits are bound with setTagId true, so each icon's tag holds
                  // its trait id for applyTraitTint to compare with the selected traits. A null
                  // trait skips its slot, leaving that icon's previous image, listener and tag in
                  // place.
                  Trait trait1 = line.getSpecialization().getMajorTrait1();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon1);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait2();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon2);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait3();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon3);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait4();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon4);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait5();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon5);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait6();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon6);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait7();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon7);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait8();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon8);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait9();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_trait_icon9);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  // The three minor traits are bound without a tag. applyTraitTint therefore finds
                  // a null tag on these icons, unless one was set earlier, clears their tint and
                  // leaves them at full colour.
                  trait1 = line.getSpecialization().getMinorTrait1();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_minor_trait_icon1);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  trait1 = line.getSpecialization().getMinorTrait2();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_minor_trait_icon2);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  trait1 = line.getSpecialization().getMinorTrait3();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization1_minor_trait_icon3);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  // The container holds the icons of all three rows, so this loop visits every
                  // ImageView child. applyTraitTint only retints icons whose tag is a trait id of
                  // this line's specialization; the others keep the tint from their own row's
                  // update. The loop runs after the tags above are set, otherwise freshly bound
                  // major icons would be matched against stale ids.
                  ConstraintLayout container = (ConstraintLayout)BuildTemplateDetailActivity.this.findCachedView(ViewIds.buildtemplate_detail_specialization_container);
                  Iterator<View> iterator = ViewGroupKt.getChildren(container).iterator();

                  while(iterator.hasNext()) {
                     View view = iterator.next();
                     if(view instanceof ImageView) {
                        BuildTemplateDetailActivity.tintTraitIcon(BuildTemplateDetailActivity.this, (ImageView)view, line.getSpecialization(), line.getSelectedTraits());
                     }
                  }
               }
            }

         }
      });
      // Same binding as row 1, applied to the specialization2_* views. The tint pass again walks
      // the whole shared container.
      this.viewModel.getSkillSlot1().observe(this, new Observer<Resource<BuildTraitLine>>() {
         @Override
         public final void onChanged(Resource<BuildTraitLine> r) {
            if(r != null) {
               BuildTraitLine line = r.getData();
               if(line != null) {
                  BuildTemplateDetailActivity activity1 = BuildTemplateDetailActivity.this;
                  Specialization2 specialization = line.getSpecialization().getSpecialization();
                  ImageView specIcon = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.specialization2_icon);
                  BuildTemplateDetailActivity.loadSpecIconTarget(activity1, specialization, specIcon);
                  TextView nameView = (TextView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.specialization_name2);
                  nameView.setText(line.getSpecialization().getSpecialization().getName());
                  Trait trait1 = line.getSpecialization().getMajorTrait1();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon1);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait2();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon2);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait3();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon3);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait4();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon4);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait5();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon5);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait6();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon6);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait7();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon7);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait8();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon8);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait9();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_trait_icon9);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMinorTrait1();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_minor_trait_icon1);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  trait1 = line.getSpecialization().getMinorTrait2();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_minor_trait_icon2);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  trait1 = line.getSpecialization().getMinorTrait3();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization2_minor_trait_icon3);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  ConstraintLayout container = (ConstraintLayout)BuildTemplateDetailActivity.this.findCachedView(ViewIds.buildtemplate_detail_specialization_container);
                  Iterator<View> iterator = ViewGroupKt.getChildren(container).iterator();

                  while(iterator.hasNext()) {
                     View view = iterator.next();
                     if(view instanceof ImageView) {
                        BuildTemplateDetailActivity.tintTraitIcon(BuildTemplateDetailActivity.this, (ImageView)view, line.getSpecialization(), line.getSelectedTraits());
                     }
                  }
               }
            }

         }
      });
      // Same binding as row 1, applied to the specialization3_* views.
      this.viewModel.getSkillSlot2().observe(this, new Observer<Resource<BuildTraitLine>>() {
         @Override
         public final void onChanged(Resource<BuildTraitLine> r) {
            if(r != null) {
               BuildTraitLine line = r.getData();
               if(line != null) {
                  BuildTemplateDetailActivity activity1 = BuildTemplateDetailActivity.this;
                  Specialization2 specialization = line.getSpecialization().getSpecialization();
                  ImageView specIcon = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.specialization3_icon);
                  BuildTemplateDetailActivity.loadSpecIconTarget(activity1, specialization, specIcon);
                  TextView nameView = (TextView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.specialization_name3);
                  nameView.setText(line.getSpecialization().getSpecialization().getName());
                  Trait trait1 = line.getSpecialization().getMajorTrait1();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon1);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait2();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon2);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait3();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon3);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait4();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon4);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait5();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon5);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait6();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon6);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait7();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon7);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait8();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon8);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMajorTrait9();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView traitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_trait_icon9);
                     activity1.bindTraitIcon(trait1, traitIcon, true);
                  }

                  trait1 = line.getSpecialization().getMinorTrait1();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_minor_trait_icon1);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  trait1 = line.getSpecialization().getMinorTrait2();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_minor_trait_icon2);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  trait1 = line.getSpecialization().getMinorTrait3();
                  if(trait1 != null) {
                     activity1 = BuildTemplateDetailActivity.this;
                     ImageView minorTraitIcon = (ImageView)activity1.findCachedView(ViewIds.specialization3_minor_trait_icon3);
                     BuildTemplateDetailActivity.bindTraitSlot(activity1, trait1, minorTraitIcon, false);
                  }

                  ConstraintLayout container = (ConstraintLayout)BuildTemplateDetailActivity.this.findCachedView(ViewIds.buildtemplate_detail_specialization_container);
                  Iterator<View> iterator = ViewGroupKt.getChildren(container).iterator();

                  while(iterator.hasNext()) {
                     View view = iterator.next();
                     if(view instanceof ImageView) {
                        BuildTemplateDetailActivity.tintTraitIcon(BuildTemplateDetailActivity.this, (ImageView)view, line.getSpecialization(), line.getSelectedTraits());
                     }
                  }
               }
            }

         }
      });
      // getTraitSlot0 to 3 deliver Legend objects for upper_skill_image1, upper_skill_image2,
      // upper_aquaskill_image1 and upper_aquaskill_image2 in that order. A null legend is ignored.
      this.viewModel.getTraitSlot0().observe(this, new Observer<Resource<Legend>>() {
         @Override
         public final void onChanged(Resource<Legend> r) {
            if(r != null) {
               Legend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_skill_image1);
                  BuildTemplateDetailActivity.bindUpperSkill(activity, legend, imageView);
               }
            }

         }
      });
      this.viewModel.getTraitSlot1().observe(this, new Observer<Resource<Legend>>() {
         @Override
         public final void onChanged(Resource<Legend> r) {
            if(r != null) {
               Legend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_skill_image2);
                  BuildTemplateDetailActivity.bindUpperSkill(activity, legend, imageView);
               }
            }

         }
      });
      this.viewModel.getTraitSlot2().observe(this, new Observer<Resource<Legend>>() {
         @Override
         public final void onChanged(Resource<Legend> r) {
            if(r != null) {
               Legend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_aquaskill_image1);
                  BuildTemplateDetailActivity.bindUpperSkill(activity, legend, imageView);
               }
            }

         }
      });
      this.viewModel.getTraitSlot3().observe(this, new Observer<Resource<Legend>>() {
         @Override
         public final void onChanged(Resource<Legend> r) {
            if(r != null) {
               Legend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_aquaskill_image2);
                  BuildTemplateDetailActivity.bindUpperSkill(activity, legend, imageView);
               }
            }

         }
      });
      // getWeaponSpec0/1 and getUtilitySpec0/1 target the same four upper views as the Legend
      // streams. Whichever observer fires later sets the image and the click listener. Here
      // secondary is false and enabled is true, so tapping upper_skill_image1 sets the primary
      // flag to true, while the weaponSpec1 binding on upper_skill_image2 sets it to false.
      this.viewModel.getWeaponSpec0().observe(this, new Observer<Resource<LoadedLegend>>() {
         @Override
         public final void onChanged(Resource<LoadedLegend> r) {
            if(r != null) {
               LoadedLegend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_skill_image1);
                  BuildTemplateDetailActivity.bindUpgradeSlot(activity, legend, imageView, false, true);
               }
            }

         }
      });
      this.viewModel.getWeaponSpec1().observe(this, new Observer<Resource<LoadedLegend>>() {
         @Override
         public final void onChanged(Resource<LoadedLegend> r) {
            if(r != null) {
               LoadedLegend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_skill_image2);
                  BuildTemplateDetailActivity.bindUpgradeSlot(activity, legend, imageView, false, false);
               }
            }

         }
      });
      // The utility pair passes secondary true, so the aqua upper views toggle the secondary flag:
      // upper_aquaskill_image1 sets it to true and upper_aquaskill_image2 sets it to false.
      this.viewModel.getUtilitySpec0().observe(this, new Observer<Resource<LoadedLegend>>() {
         @Override
         public final void onChanged(Resource<LoadedLegend> r) {
            if(r != null) {
               LoadedLegend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_aquaskill_image1);
                  BuildTemplateDetailActivity.bindUpgradeSlot(activity, legend, imageView, true, true);
               }
            }

         }
      });
      this.viewModel.getUtilitySpec1().observe(this, new Observer<Resource<LoadedLegend>>() {
         @Override
         public final void onChanged(Resource<LoadedLegend> r) {
            if(r != null) {
               LoadedLegend legend = r.getData();
               if(legend != null) {
                  BuildTemplateDetailActivity activity = BuildTemplateDetailActivity.this;
                  ImageView imageView = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_aquaskill_image2);
                  BuildTemplateDetailActivity.bindUpgradeSlot(activity, legend, imageView, true, false);
               }
            }

         }
      });
      // Calling equals on the string literal also handles a null name, which gives false.
      this.viewModel.getProfessionData().observe(this, new Observer<String>() {
         @Override
         public final void onChanged(String legendName) {
            boolean isRanger;
            if("Ranger".equals(legendName)) {
               isRanger = true;
            } else {
               isRanger = false;
            }

            boolean isRevenant;
            if("Revenant".equals(legendName)) {
               isRevenant = true;
            } else {
               isRevenant = false;
            }

            ImageView upperSkill1 = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_skill_image1);
            // The four upper views share one rule: they are visible for "Ranger" or "Revenant" and
            // hidden for any other or null value.
            ViewUtilsKt.setVisible$default(upperSkill1, isRanger || isRevenant, 0, 2, null);
            ImageView upperSkill2 = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_skill_image2);
            ViewUtilsKt.setVisible$default(upperSkill2, isRanger || isRevenant, 0, 2, null);
            ImageView upperAquaSkill1 = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_aquaskill_image1);
            ViewUtilsKt.setVisible$default(upperAquaSkill1, isRanger || isRevenant, 0, 2, null);
            ImageView upperAquaSkill2 = (ImageView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.upper_aquaskill_image2);
            ViewUtilsKt.setVisible$default(upperAquaSkill2, isRanger || isRevenant, 0, 2, null);
         }
      });
      // A null resource or null data is ignored.
      this.viewModel.getChatCodeData().observe(this, new Observer<Resource<BuildChatCode>>() {
         @Override
         public final void onChanged(Resource<BuildChatCode> r) {
            if(r != null) {
               BuildChatCode chatCode = r.getData();
               if(chatCode != null) {
                  // invalidateOptionsMenu makes onPrepareOptionsMenu run again, now that chat code
                  // data exists, so the save item can appear.
                  BuildTemplateDetailActivity.this.invalidateOptionsMenu();
                  ((TextView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.edit_chatcode)).setText(chatCode.toString());
               }
            }

         }
      });
      ((ImageView)this.findCachedView(ViewIds.copy_chatcode_button)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The text is read from the view at tap time rather than from the LiveData value.
            // Before any chat code arrives, this copies whatever the layout's edit_chatcode
            // initially holds.
            TextView chatCodeView = (TextView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.edit_chatcode);
            String chatCode = chatCodeView.getText().toString();
            WikiMapHelper helper = WikiMapHelper.instance;
            Context context = it.getContext();
            helper.copyToClipboard(context, chatCode, 0, R.string.copy_to_clipboart_toast);
         }
      });
   }

   /**
    * Unlike the background and upper icons, specialization icons get no transformation, only the
    * shared options and a cross-fade. The returned Glide target is passed back through
    * loadSpecIconTarget.
    */
   private final ViewTarget<ImageView, Drawable> loadSpecIcon(Specialization2 specialization, ImageView view) {
      ViewTarget<ImageView, Drawable> target = Glide.with(this).load(specialization.getIconUrl()).apply(this.requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(view);
      return target;
   }

   /**
    * Decides each icon's tint from its tag. A null tag clears the tint. An Integer tag that this
    * specialization owns gets the unselected tint when absent from selectedTraits and no tint when
    * present. Any other tag leaves the tint list untouched. For example, an icon tagged with an id
    * of this specialization that is missing from selectedTraits is greyed by
    * colorIconUnselectedTraitTint.
    */
   private final void applyTraitTint(ImageView view, LoadedSpecialization specialization, Integer[] selectedTraits) {
      Object tag = view.getTag();
      // The mode is set on every visited ImageView, tagged or not. SRC_ATOP draws the tint only
      // over the icon's own pixels, so transparent areas stay clear.
      view.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
      if (view.getTag() == null) {
         view.setImageTintList((ColorStateList)null);
      } else if (tag instanceof Integer && specialization.hasTraitWithId((Integer)tag)) {
         // ArraysKt.contains compares with equals, so a boxed Integer tag matches a selected id by
         // value, not by identity.
         ImageViewCompat.setImageTintList(view, !ArraysKt.contains(selectedTraits, view.getTag()) ? ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorIconUnselectedTraitTint)) : null);
      }

   }

   /**
    * Does nothing when the legend has no swap skill, so the view keeps any image and listener
    * bound earlier, for example by bindUpperSkillIcon. The secondary flag chooses which view model
    * flag a tap changes, and enabled is the value it sets.
    */
   private final void bindUpgradeOption(final LoadedLegend legend, ImageView view, final boolean secondary, final boolean enabled) {
      Skill swap = legend.getSwap();
      if (swap != null) {
         Glide.with(this).load(swap.getIconUrl()).apply(this.requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(view);
         view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // The flag changes only when it differs from enabled, so repeated taps on the same
               // icon do nothing. The flyout is collapsed before the switch so that details of the
               // previous skill set are not left open.
               if (secondary) {
                  if (BuildTemplateDetailActivity.getViewModel(BuildTemplateDetailActivity.this).isSecondaryEnabled() != enabled) {
                     ((InfoFlyoutView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.info_flyout)).collapse();
                     BuildTemplateDetailActivity.getViewModel(BuildTemplateDetailActivity.this).setSecondaryEnabled(enabled);
                  }
               } else if (BuildTemplateDetailActivity.getViewModel(BuildTemplateDetailActivity.this).isPrimaryEnabled() != enabled) {
                  ((InfoFlyoutView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.info_flyout)).collapse();
                  BuildTemplateDetailActivity.getViewModel(BuildTemplateDetailActivity.this).setPrimaryEnabled(enabled);
               }

            }
         });
      }

   }

   /**
    * ImageCropTransformation(0.75F) runs first and BackgroundTransformation fills behind the
    * result with colorIconPetBackground; MultiTransformation applies them in argument order.
    */
   private final void bindUpperSkillIcon(final Legend legend, ImageView view) {
      MultiTransformation multiTransformation = new MultiTransformation<>(new ImageCropTransformation(0.75F), new BackgroundTransformation(ContextCompat.getColor(this.getApplicationContext(), R.color.colorIconPetBackground)));
      Glide.with(this).load(legend.getIconUrl()).apply(this.requestOptions).transform(multiTransformation).transition(DrawableTransitionOptions.withCrossFade()).into(view);
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The legend's record fills skill_trait_view with the shared characterStats; the
            // remaining arguments keep their defaults. The content is set before selectView and
            // expand, so the flyout opens already filled.
            SkillTraitView.setSkillDefault((SkillTraitView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_trait_view), legend.toRecord(), BuildTemplateDetailActivity.getCharacterStats(BuildTemplateDetailActivity.this), null, 4, null);
            BuildTemplateDetailActivity.getFocusManager(BuildTemplateDetailActivity.this).selectView(it);
            ((InfoFlyoutView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.info_flyout)).expand();
         }
      });
   }

   /**
    * A non-null skill gets its icon and a SkillClickListener. A null skill resets the view to the
    * placeholder.
    */
   private final void bindSkillIcon(Skill skill, ImageView view) {
      if (skill != null) {
         Glide.with(this).load(skill.getIconUrl()).apply(this.requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(view);
         // The listener captures only the skill; it reads the build's trait ids when the tap
         // happens.
         view.setOnClickListener(new SkillClickListener(skill, this, view));
      } else {
         // Clearing cancels any load still running for this view, so a late response cannot
         // overwrite the placeholder. Removing the listener makes taps on an empty slot do
         // nothing.
         Glide.with(this).clear(view);
         view.setOnClickListener(null);
         view.setImageResource(R.drawable.ic_no_skill_image);
      }

   }

   /**
    * On a cache miss this calls findViewById and stores the result. A null result is stored as
    * well, but get returns null again, so that lookup repeats on the next call. The cache is never
    * cleared, so entries stay valid only while the content view set in onCreate remains in place.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View)this.viewCache.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      BuildTemplateDetailsBinding inflatedBinding = BuildTemplateDetailsBinding.inflate(this.getLayoutInflater());
      this.binding = inflatedBinding;
      this.setContentView(inflatedBinding.getRoot());
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.findCachedView(ViewIds.swipe_refresh_layout);
      // Pull-to-refresh is disabled; the layout serves only as the loading spinner driven by the
      // build data observer.
      swipeRefreshLayout.setEnabled(false);
      ((SwipeRefreshLayout)this.findCachedView(ViewIds.swipe_refresh_layout)).setColorSchemeResources(R.color.colorSecondary);
      this.setupToolbar(true);
      // ViewModelProvider gives back the same instance across configuration changes, but the load
      // calls below still run on every onCreate.
      this.viewModel = new ViewModelProvider(this).get(BuildTemplateViewModel.class);
      // The default profession is used when neither a valid chat code nor a "profession" extra
      // supplies one.
      String profession = "Elementalist";
      Intent intent = this.getIntent();
      if (intent != null) {
         Bundle extras = intent.getExtras();
         int tabId;
         if (extras != null) {
            // Bundle.getInt without a default returns 0 for a missing key, so any extras bundle
            // gives tabId 0 or more. The named load then depends only on characterName, and -1
            // occurs only when there are no extras.
            tabId = extras.getInt("tabId");
         } else {
            tabId = -1;
         }

         String characterName = null;
         Bundle characterExtras = intent.getExtras();
         if (characterExtras != null) {
            characterName = characterExtras.getString("characterName");
         }
         if (characterName == null) {
            characterName = "";
         }

         Bundle storageExtras = intent.getExtras();
         Integer storageIndex;
         if (storageExtras != null) {
            // A missing key gives -1 here; storageIndex is null only when there are no extras.
            storageIndex = storageExtras.getInt("storageIndex", -1);
         } else {
            storageIndex = null;
         }

         String chatCode = null;
         Bundle chatCodeExtras = intent.getExtras();
         if (chatCodeExtras != null) {
            chatCode = chatCodeExtras.getString("chatcode");
         }
         if (chatCode == null) {
            chatCode = "";
         }

         // Only one source loads, in this priority order. For example, extras holding only
         // storageIndex 3 give tabId 0 and an empty name, so the first test fails and loadBuild(3)
         // runs. Extras holding only a valid chatcode fail the first two tests and fall through to
         // the chat code branch.
         if (tabId >= 0 && characterName.length() > 0) {
            this.viewModel.loadBuildNamed(tabId, characterName);
         } else if (storageIndex != null && storageIndex >= 0) {
            this.viewModel.loadBuild(storageIndex);
         } else if (!StringsKt.isBlank(chatCode)) {
            // A blank chat code loads nothing and shows nothing. A non-blank but invalid one shows
            // a long toast (1 is Toast.LENGTH_LONG) and loads nothing either.
            if (ExtensionsKt.isValidBuildTemplateChatCode(chatCode)) {
               this.viewModel.loadBuildFromChatCode(chatCode);
               // The profession read from the chat code replaces the default, but a "profession"
               // extra further down overrides it again.
               String chatCodeProfession = BuildChatCode.Companion.getProfessionIdFromChatCode(chatCode);
               if (chatCodeProfession != null) {
                  profession = chatCodeProfession;
               }
            } else {
               Toast.makeText(this, R.string.buildtemplates_invalid_chatcode, 1).show();
            }
         }

         String buildName = "";
         Bundle buildExtras = intent.getExtras();
         if (buildExtras != null) {
            String extraBuildName = buildExtras.getString("buildName");
            if (extraBuildName != null) {
               buildName = extraBuildName;
            }
         }

         // The title is set here even when empty; the fallback below replaces an empty title.
         this.setTitle(buildName);
         Bundle professionExtras = intent.getExtras();
         if (professionExtras != null) {
            String extraProfession = professionExtras.getString("profession");
            if (extraProfession != null) {
               profession = extraProfession;
            }
         }

         // setProfession is called only when an intent exists; without one the view model receives
         // no profession from this activity.
         this.viewModel.setProfession(profession);
      }

      // Built after the profession is resolved, so chat code and "profession" extra both affect
      // it. Without an intent it uses the Elementalist default.
      this.characterStats = new CharacterStats(80, profession);
      CharSequence title = this.getTitle();
      // An empty build name falls back to the unnamed-template string.
      if (title.length() == 0) {
         this.setTitle(this.getString(R.string.buildtemplates_unnamed_template_name));
      }

      NestedScrollView scrollView = (NestedScrollView)this.findCachedView(ViewIds.buildtemplate_detail_scroll_view);
      InfoFlyoutView infoFlyout = this.binding.infoFlyout;
      Space bottomSheetSpace = (Space)this.findCachedView(ViewIds.bottom_sheet_space);
      // The controller is created before observeViewModel because every icon click handler calls
      // selectView on it.
      this.focusManager = new FlyoutLayoutController(scrollView, infoFlyout, bottomSheetSpace);
      // Registering observers last makes sure every field they read is already set.
      this.observeViewModel();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // The save item's visibility is not decided here but in onPrepareOptionsMenu.
      this.getMenuInflater().inflate(R.menu.activity_buildtemplates_details_action_menu, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // Only action_save is handled here; every other item goes to the base class.
      if (item.getItemId() != R.id.action_save) {
         handled = super.onOptionsItemSelected(item);
      } else {
         // The dialog opens only when both the chat code and the build data hold data. Otherwise
         // the tap does nothing but is still reported as handled.
         Resource<BuildChatCode> chatCodeResource = this.viewModel.getChatCodeData().getValue();
         if (chatCodeResource != null) {
            BuildChatCode buildChatCode = chatCodeResource.getData();
            if (buildChatCode != null) {
               Resource<InGameBuildTemplate> buildResource = this.viewModel.getBuildData().getValue();
               if (buildResource != null) {
                  InGameBuildTemplate template = buildResource.getData();
                  if (template != null) {
                     // The dialog receives the chat code string, the build tab's build name and
                     // the template's specialization name, under the fragment tag
                     // "saveBuildTemplateDialog".
                     SaveTemplateDialogFragment.FACTORY.newInstance(buildChatCode.toString(), template.getBuildTab().getBuild().getName(), template.findSpecializationName()).show(this.getSupportFragmentManager(), "saveBuildTemplateDialog");
                  }
               }
            }
         }

         handled = true;
      }

      return handled;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // Runs again after invalidateOptionsMenu from the chat code observer. Save stays hidden
      // until chat code data exists and the activity was not started with a "chatcode" extra.
      if (menu != null) {
         MenuItem saveItem = menu.findItem(R.id.action_save);
         if (saveItem != null) {
            String chatCode = null;
            Resource<BuildChatCode> chatCodeResource = this.viewModel.getChatCodeData().getValue();
            boolean visible;
            if ((chatCodeResource != null ? chatCodeResource.getData() : null) != null) {
               Intent intent = this.getIntent();
               if (intent != null) {
                  Bundle extras = intent.getExtras();
                  if (extras != null) {
                     // getString returns null only for a missing key, so even an empty "chatcode"
                     // extra hides the save item.
                     chatCode = extras.getString("chatcode");
                  }
               }

               // Builds opened from a chat code cannot be saved again
               visible = chatCode == null;
            } else {
               visible = false;
            }

            saveItem.setVisible(visible);
         }
      }

      return true;
   }

   /**
    * setTagId is true for major traits, whose id becomes the tag that applyTraitTint matches with
    * instanceof Integer; minor traits pass false and keep their existing tag. Clicking shows the
    * trait with the shared characterStats, marks the view in the flyout controller and expands the
    * flyout, in that order.
    */
   private final void bindTraitIcon(final Trait trait, ImageView view, boolean setTagId) {
      if (setTagId) {
         view.setTag(trait.getId());
      }

      Glide.with(this).load(trait.getIconUrl()).apply(this.requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(view);
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            ((SkillTraitView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.skill_trait_view)).setTrait(trait, BuildTemplateDetailActivity.getCharacterStats(BuildTemplateDetailActivity.this));
            BuildTemplateDetailActivity.getFocusManager(BuildTemplateDetailActivity.this).selectView(it);
            ((InfoFlyoutView)BuildTemplateDetailActivity.this.findCachedView(ViewIds.info_flyout)).expand();
         }
      });
   }

   /**
    * Static forwarders like this one let the anonymous inner classes and SkillClickListener read
    * private fields. They must not be called before onCreate has assigned the field.
    */
   public static final CharacterStats getCharacterStats(BuildTemplateDetailActivity activity) {
      return activity.characterStats;
   }

   public static final FlyoutLayoutController getFocusManager(BuildTemplateDetailActivity activity) {
      return activity.focusManager;
   }

   public static final RequestOptions getRequestOptions(BuildTemplateDetailActivity activity) {
      return activity.requestOptions;
   }

   public static final BuildTemplateViewModel getViewModel(BuildTemplateDetailActivity activity) {
      return activity.viewModel;
   }

   /**
    * Forwards to loadSpecIcon and passes back its Glide target.
    */
   public static final ViewTarget loadSpecIconTarget(BuildTemplateDetailActivity activity, Specialization2 specialization, ImageView view) {
      return activity.loadSpecIcon(specialization, view);
   }

   /**
    * Forwards to applyTraitTint, which the trait line observers call once for each ImageView in
    * the specialization container.
    */
   public static final void tintTraitIcon(BuildTemplateDetailActivity activity, ImageView view, LoadedSpecialization specialization, Integer[] selectedTraits) {
      activity.applyTraitTint(view, specialization, selectedTraits);
   }

   /**
    * Forwards to bindUpgradeOption, passing secondary and enabled through unchanged.
    */
   public static final void bindUpgradeSlot(BuildTemplateDetailActivity activity, LoadedLegend legend, ImageView view, boolean secondary, boolean enabled) {
      activity.bindUpgradeOption(legend, view, secondary, enabled);
   }

   public static final void bindUpperSkill(BuildTemplateDetailActivity activity, Legend legend, ImageView view) {
      activity.bindUpperSkillIcon(legend, view);
   }

   public static final void bindSkillSlot(BuildTemplateDetailActivity activity, Skill skill, ImageView view) {
      activity.bindSkillIcon(skill, view);
   }

   /**
    * Lets code outside the instance bind a trait icon, with or without tagging it with the trait
    * id.
    */
   public static final void bindTraitSlot(BuildTemplateDetailActivity activity, Trait trait, ImageView view, boolean setTagId) {
      activity.bindTraitIcon(trait, view, setTagId);
   }
}
