/*
 * Keeps the list of saved build templates and the current selection for a screen, and fills in
 * background images for templates that have none. The constructor maps the account store's
 * observed templates through a function that passes every template with an empty background URL to
 * fetchMissingNames, which hands them to UpdateNamesTask on the executor from ExecutorProvider.
 * That task requests up to three specializations per template from its chat code, picks a
 * background URL and writes all changed templates back in one replaceTransactions call. saveOrder
 * writes back only templates whose stored index differs from their position in the given list.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.SpecializationRequest;
import de.garrodex.gw2workbench.model.Specialization2;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;
import de.garrodex.gw2workbench.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

public final class BuildTemplateViewModel3 extends BaseViewModel {

   /**
    * Set with postValue, so it may be changed from any thread; null means nothing is selected.
    */
   private final MutableLiveData<SavedBuildTemplate> selectedTemplate =  new MutableLiveData<>();
   /**
    * Assigned once in the constructor; it emits the store's list unchanged and uses the mapping
    * only to start background lookups.
    */
   private final LiveData<List<SavedBuildTemplate>> templates;

   static final class UpdateNamesTask implements Runnable {
      private final List<SavedBuildTemplate> templates;
      private final RequestExecutor apiRequester;
      private final UserDataStore userDataStorage;
      private final String lang;

      public UpdateNamesTask(List<SavedBuildTemplate> savedBuildTemplates,
                             RequestExecutor apiRequester,
                             UserDataStore userDataStorage,
                             String lang) {
         templates = savedBuildTemplates;
         this.apiRequester = apiRequester;
         this.userDataStorage = userDataStorage;
         this.lang = lang;
      }

      /**
       * Callback handed to each SpecializationRequest; it appends every non-null specialization to
       * the list it was built with and ignores both flags and the other two constructor arguments.
       */
      final class ItemCollector extends Lambda<Unit> implements Function3<Specialization2, Boolean, Boolean, Unit> {
         final List collected;

         ItemCollector(List collected,
                       UpdateNamesTask task,
                       List updated){
            super(3);
            this.collected = collected;
         }

         @Override
         public Unit invoke(Specialization2 o1, Boolean o2, Boolean o3) {
            collect(o1, o2.booleanValue(), o3.booleanValue());
            return Unit.INSTANCE;
         }

         public final void collect(Specialization2 specialization, boolean last, boolean successful) {
            if(specialization != null) {
               collected.add(specialization);
            }
         }
      }

      @Override
      public void run() {
         // Gathers the updated copies for all templates so the store is written once at the end
         // instead of once per template.
         List<SavedBuildTemplate> replace = new ArrayList<>();
         for(SavedBuildTemplate template : templates){
            // Entries 1 to 3 of the chat code give the specialization ids; an entry that comes
            // back null is skipped below.
            Integer[] specsInTemplate = new Integer[]{
               BuildChatCode.Companion.getChatCodeEntry(template.getChatCode(), 1),
               BuildChatCode.Companion.getChatCodeEntry(template.getChatCode(), 2),
               BuildChatCode.Companion.getChatCodeEntry(template.getChatCode(), 3)
            };

            List<Integer> specIds = CollectionsKt.listOf(specsInTemplate);
            List<Specialization2> specs = new ArrayList<>();
            for(Integer specId : specIds){
               if(specId != null) {
                  // Each request gets a collector bound to this template's specs list, so results
                  // from different templates never mix.
                  SpecializationRequest request =
                     new SpecializationRequest(specId.intValue(),
                                               lang,
                                               new ItemCollector(specs,
                                                                 this,
                                                                 replace));
                  apiRequester.runRequest(request, true);
               }
            }

            // prefer the background of an elite specialization
            Specialization2 eliteSpec = null;
            for(Specialization2 spec : specs){
               if(spec.isElite()) {
                  eliteSpec = spec;
                  break;
               }
            }
            // The first elite spec wins only if its URL is non-null; otherwise the first collected
            // spec of any kind is used, else the empty string. For example specs [core A, elite B]
            // give B's URL, and [core A, core C] give A's.
            String backgroundUrl = eliteSpec != null ? eliteSpec.getBackgroundUrl() : null;
            if(backgroundUrl == null){
               Specialization2 fallbackSpec = (Specialization2) CollectionsKt.firstOrNull(specs);
               if(fallbackSpec != null) {
                  backgroundUrl = fallbackSpec.getBackgroundUrl();
               }
            }
            if(backgroundUrl == null){
               backgroundUrl = "";
            }

            // An empty URL leaves the template unchanged, so a template whose specs yielded no URL
            // keeps an empty background and is passed to fetchMissingNames again on the next
            // emission.
            if(backgroundUrl.length() > 0) {
               replace.add(SavedBuildTemplate.copy$default(template, 0, 0, null, backgroundUrl, null, 0, 55, null));
            }
         }
         // The store is written only when at least one template received a URL.
         if(!replace.isEmpty()){
            userDataStorage.replaceTransactions(replace);
         }
      }

   }

   public final void clearSelection(){
      selectedTemplate.postValue(null);
   }

   public final LiveData<SavedBuildTemplate> getSelectedTemplate() {
      return selectedTemplate;
   }

   public final LiveData<List<SavedBuildTemplate>> getTemplates() {
      return templates;
   }

   /**
    * index must lie within the current list, since list.get throws otherwise; nothing happens
    * before the first list has been emitted.
    */
   public final void selectTemplate(int index){
      List<SavedBuildTemplate> list = templates.getValue();
      if(list != null) {
         SavedBuildTemplate saved = list.get(index);
         accountStore.removeTransaction(saved.getId());
         selectedTemplate.postValue(saved);
      }
   }

   public final void deleteSelected(){
      SavedBuildTemplate value = selectedTemplate.getValue();
      if(value != null) {
         accountStore.saveTransaction(value);
         clearSelection();
      }
   }

   /**
    * Renumbers templates to their positions in newList. Example: stored indexes [0, 2, 1] produce
    * copies of the second with index 1 and the third with index 2, while the first is left alone.
    */
   public final void saveOrder(List<SavedBuildTemplate> newList){
      List<SavedBuildTemplate> replace = new ArrayList<>();
      int count = newList.size();
      for (int i = 0; i < count; i++) {
         SavedBuildTemplate template = newList.get(i);
         if(template.getIndex() != i) {
            replace.add(SavedBuildTemplate.copy$default(template, 0, i, null, null, null, 0, 61, null));
         }
      }
      if(!replace.isEmpty()) {
         accountStore.replaceTransactions(replace);
      }
   }

   public BuildTemplateViewModel3(Application app){
      super(app);
      LiveData<List<SavedBuildTemplate>> source = accountStore.observeTransactions();
      templates = Transformations.map(source, new androidx.arch.core.util.Function<List<SavedBuildTemplate>, List<SavedBuildTemplate>>() {
         @Override
         public List<SavedBuildTemplate> apply(List<SavedBuildTemplate> input1) {
            List<SavedBuildTemplate> inputList = input1;
            return collectUnnamed(inputList);
         }

         private List<SavedBuildTemplate> collectUnnamed(List<SavedBuildTemplate> inputList) {
            List<SavedBuildTemplate> other = new ArrayList<SavedBuildTemplate>();
            for (SavedBuildTemplate item : inputList) {
               // getBackgroundUrl is used as non-null here; an empty string marks a template that
               // still needs a background.
               if (item.getBackgroundUrl().length() == 0) {
                  other.add(item);
               }
            }
            // Runs on every emission, including ones where nothing is missing; fetchMissingNames
            // drops those empty lists.
            BuildTemplateViewModel3.this.fetchMissingNames(other);
            return inputList;
         }
      });
   }

   private void fetchMissingNames(List<SavedBuildTemplate> toBeAdded){
      if(!toBeAdded.isEmpty()){
         // taskRunner, accountStore and locale are not declared in this class; the task runs on
         // the executor from ExecutorProvider, not on the caller's thread.
         ExecutorProvider.getExecutor().execute(new UpdateNamesTask(toBeAdded, taskRunner, accountStore, locale));
      }
   }
}
